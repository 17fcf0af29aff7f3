/*
 * Builds Android dialogs from a handful of preset layouts, anchored to the bottom of the screen by
 * default. The Builder collects window options and click callbacks. Each preset method inflates
 * its layout and wires each view's clicks to forward (view, dialog, position) to the matching
 * listener. It then overrides some window options and constructs the CustomDialog, which copies
 * the builder's window options once; onCreate later applies those copies to the dialog window.
 * Window options must therefore be set before the preset method runs, while listeners are read at
 * click time and still take effect if set on the builder afterwards.
 */
package com.calvivan.adt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.ExtraBean;
import com.calvivan.adt.net.model.OtcCurrency;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.ui.ctc.SelectCurrencyAdapter;
import com.calvivan.adt.ui.kyc.document.BottomSheetType4Adapter;
import com.calvivan.adt.ui.otc.account.merchantcerify.BottomSheetType2Adapter;
import com.calvivan.adt.ui.setting.SelectReminderAdapter;
import com.calvivan.adt.ui.wallet.PayMoneyActivity;

import java.util.List;

/**
 * Holds only window settings copied from a Builder; the content view and all click wiring come
 * from the builder's preset methods.
 */
public class CustomDialog extends Dialog {
    private Context context;
    private boolean cancelTouchOut;
    private boolean cancelAble;
    private View view;
    /**
     * Dim amount for the area behind the window, passed to setDimAmount; every preset method sets
     * it to 0.5.
     */
    private float alpha;
    /**
     * When true, onCreate caps the window height at half the screen height minus 50 pixels; when
     * false the height stays as the theme gives it.
     */
    private boolean max;
    private int gravity;
    /**
     * Window animation style resource, or -1 to keep the theme's animation.
     */
    private int anim;
    /**
     * Horizontal inset in pixels on each side; -1, or any other negative value, gives the full
     * screen width.
     */
    private int margin;

    /**
     * Private, so instances come only from Builder preset methods; values are copied here, so
     * later changes to the builder's window options do not reach a dialog already built.
     */
    private CustomDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        context = builder.context;
        cancelTouchOut = builder.cancelTouchOut;
        cancelAble = builder.cancelAble;
        alpha = builder.alpha;
        view = builder.view;
        max = builder.max;
        gravity = builder.gravity;
        anim = builder.anim;
        margin = builder.margin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOut);
        setCancelable(cancelAble);
        // The context must be an Activity because it is cast to reach the window manager; any
        // other context throws ClassCastException when the dialog is created.
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Example: a screen 1080 pixels wide with margin 80 gives 1080 - 160 = 920; margin 0 also
        // takes this branch and gives 1080.
        if (margin > -1) {
            lp.width = (size.x - margin * 2);
        } else {
            lp.width = size.x;
        }
        // Example: a screen 1920 pixels tall gives 1920 / 2 - 50 = 910, using integer division.
        if (max) {
            lp.height = size.y / 2 - 50;
        }
        lp.gravity = gravity;
        // lp is only a copy of the window attributes until it is passed back here, so the width,
        // height and gravity changes above take effect only through this call.
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(alpha);
        // Presets that set anim to -1 skip this and keep the animation from the dialog theme.
        if (anim > -1) {
            dialogWindow.setWindowAnimations(anim);
        }
    }

    /**
     * Fluent builder whose setters return this. It keeps the last dialog it built in customDialog,
     * and click handlers read that field only when clicked, so calling a second preset on the same
     * builder makes the first dialog's handlers receive the second dialog.
     */
    public static final class Builder {
        private Context context;
        private String title;
        private String content;
        private String ok;
        private String cancel;
        private String choose;
        private boolean cancelTouchOut = true;
        private boolean cancelAble = true;
        private OnNoticeClickListener okListener;
        private OnNoticeClickListener choose1Listener;
        private OnNoticeClickListener choose2Listener;
        private OnNoticeClickListener choose3Listener;
        private OnNoticeClickListener choose4Listener;
        private OnNoticeClickListener cancelListener;
        private OnNoticeClickListener itemListener;
        private CustomDialog customDialog;
        private View view;
        private boolean isShowSoftKeyboard = true;
        private float alpha;
        private DialogInterface.OnCancelListener onCancelListener;
        /**
         * Last adapter position tapped in a list preset; stays -1 until an item is tapped.
         */
        private int pos = -1;
        /**
         * These defaults (capped height, bottom gravity, the DialogAnimation style, full width)
         * survive only in language2 and showFlink; the other presets override max and anim, and
         * the list presets also force margin to 80.
         */
        private boolean max = true;
        private int gravity = Gravity.BOTTOM;
        private int anim = R.style.DialogAnimation;
        private int margin = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogInterface.OnCancelListener getOnCancelListener() {
            return onCancelListener;
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }


        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder anim(@IdRes int anim) {
            this.anim = anim;
            return this;
        }
        /**
         * Resolves the string resource through the context, then delegates to the String overload.
         */
        public Builder title(@StringRes int title) {
            return title(context.getString(title));
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int content) {
            return content(context.getString(content));
        }

        public Builder cancelTouchOut(boolean cancel) {
            cancelTouchOut = cancel;
            return this;
        }

        public Builder cancelAble(boolean cancel) {
            cancelAble = cancel;
            return this;
        }

        public Builder choose(String choose) {
            this.choose = choose;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder max(boolean max) {
            this.max = max;
            return this;
        }

        /**
         * Every preset method calls alpha(0.5f) itself, so a value set here before a preset is
         * replaced.
         */
        public Builder alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public <T> Builder setChoose1Listener(OnNoticeClickListener<T> choose1Listener) {
            this.choose1Listener = choose1Listener;
            return this;
        }

        public <T> Builder setChoose2Listener(OnNoticeClickListener<T> choose2Listener) {
            this.choose2Listener = choose2Listener;
            return this;
        }

        public <T> Builder setChoose3Listener(OnNoticeClickListener<T> choose3Listener) {
            this.choose3Listener = choose3Listener;
            return this;
        }

        public <T> Builder setChoose4Listener(OnNoticeClickListener<T> choose4Listener) {
            this.choose4Listener = choose4Listener;
            return this;
        }

        public <T> Builder setItemClickListener(OnNoticeClickListener<T> itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public <T> Builder setOkListener(OnNoticeClickListener<T> ok) {
            this.okListener = ok;
            return this;
        }

        public <T> Builder setCancelListener(OnNoticeClickListener<T> cancel) {
            this.cancelListener = cancel;
            return this;
        }

        /**
         * Writes the same okListener field as setOkListener, plus the button text.
         */
        public <T> Builder setPositiveButtonListener(String ok, OnNoticeClickListener<T> okListener) {
            this.ok = ok;
            this.okListener = okListener;
            return this;
        }


        public Builder isShowSoftKeyboard(boolean isShowSoftKeyboard) {
            this.isShowSoftKeyboard = isShowSoftKeyboard;
            return this;
        }

        /**
         * Two choice rows forward to choose1Listener and choose2Listener with position -1; the
         * cancel row dismisses the dialog itself instead of calling cancelListener.
         */
        public CustomDialog language2() {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_language2, null);
            TextView tvChoose1 = view.findViewById(R.id.tv_choose1);
            TextView tvChoose2 = view.findViewById(R.id.tv_choose2);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            tvChoose1.setOnClickListener(v -> {
                if (choose1Listener != null) {
                    choose1Listener.onNotice(v, customDialog, -1);
                }
            });
            tvChoose2.setOnClickListener(v -> {
                if (choose2Listener != null) {
                    choose2Listener.onNotice(v, customDialog, -1);
                }
            });
            tvCancel.setOnClickListener(v -> {
                customDialog.dismiss();
            });
            alpha(0.5f);
            // Construction has to come last: the constructor copies alpha, max, margin and anim,
            // so changes made after this line would not apply to the dialog.
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }

        /**
         * Like language2 but with no cancel row; the layout wires no dismiss of its own, so
         * closing relies on the listeners, a back press or an outside tap as cancelAble and
         * cancelTouchOut allow.
         */
        public CustomDialog showFlink() {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_flink, null);
            TextView tvChoose1 = view.findViewById(R.id.tv_choose1);
            TextView tvChoose2 = view.findViewById(R.id.tv_choose2);
            tvChoose1.setOnClickListener(v -> {
                if (choose1Listener != null) {
                    choose1Listener.onNotice(v, customDialog, -1);
                }
            });
            tvChoose2.setOnClickListener(v -> {
                if (choose2Listener != null) {
                    choose2Listener.onNotice(v, customDialog, -1);
                }
            });
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }

        /**
         * List preset: each item tap stores the adapter position in pos and passes it to
         * itemListener. The dialog is inset 80 pixels per side, keeps the theme animation and is
         * not height-capped.
         */
        public CustomDialog type3(List<TypeBean> list) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_currency, null);
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            BottomSheetType2Adapter adapter = new BottomSheetType2Adapter(context, list);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            max = false;
            margin = 80;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }
        /**
         * Same wiring and window settings as type3, with ExtraBean items and a different adapter.
         */
        public CustomDialog type4(List<ExtraBean> list) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_currency, null);
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            BottomSheetType4Adapter adapter = new BottomSheetType4Adapter(context, list);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            max = false;
            margin = 80;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }

        /**
         * The cancel row goes to cancelListener and the two option rows to choose1Listener and
         * choose2Listener, all with position -1.
         */
        public CustomDialog selectArea() {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_select_area, null);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            TextView tvPayZh = view.findViewById(R.id.tv_pay_zh);
            TextView tvPayNzh = view.findViewById(R.id.tv_pay_nzh);
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onNotice(v, customDialog, -1);
                }
            });
            tvPayZh.setOnClickListener(v -> {
                if (choose1Listener != null) {
                    choose1Listener.onNotice(v, customDialog, -1);
                }
            });
            tvPayNzh.setOnClickListener(v -> {
                if (choose2Listener != null) {
                    choose2Listener.onNotice(v, customDialog, -1);
                }
            });
            max = false;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            // Returning true for every key consumes all key events, so the dialog's default key
            // handling never runs; only a non-repeated back event dismisses, and a held back key
            // is swallowed.
            customDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return true;
            });
            return customDialog;
        }

        /**
         * Four option rows map in order to choose1Listener through choose4Listener, the cancel row
         * to cancelListener. Margin is not touched, so the width is full unless margin() was set
         * earlier.
         */
        public CustomDialog payWay() {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_select_pay_way, null);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            TextView tvPayZhi = view.findViewById(R.id.tv_pay_zhi);
            TextView tvPayWei = view.findViewById(R.id.tv_pay_wei);
            TextView tvPayInterac = view.findViewById(R.id.tv_pay_interac);
            TextView tvPayCard = view.findViewById(R.id.tv_pay_card);
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onNotice(v, customDialog, -1);
                }
            });
            tvPayZhi.setOnClickListener(v -> {
                if (choose1Listener != null) {
                    choose1Listener.onNotice(v, customDialog, -1);
                }
            });
            tvPayWei.setOnClickListener(v -> {
                if (choose2Listener != null) {
                    choose2Listener.onNotice(v, customDialog, -1);
                }
            });
            tvPayInterac.setOnClickListener(v -> {
                if (choose3Listener != null) {
                    choose3Listener.onNotice(v, customDialog, -1);
                }
            });
            tvPayCard.setOnClickListener(v -> {
                if (choose4Listener != null) {
                    choose4Listener.onNotice(v, customDialog, -1);
                }
            });
            max = false;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            customDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return true;
            });
            return customDialog;
        }

        /**
         * The list and the three strings go straight to SelectReminderAdapter; item taps report
         * the adapter position and the cancel row reports -1.
         */
        public CustomDialog reminder(List<String> list, String reminderText, String customReminderText, String clearReminder) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_select_reminder, null);
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            SelectReminderAdapter adapter = new SelectReminderAdapter(context, list, reminderText, customReminderText, clearReminder);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onNotice(v, customDialog, -1);
                }
            });
            max = false;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            customDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return true;
            });
            return customDialog;
        }

        /**
         * List preset with a cancel row; unlike the other presets, a back press here also finishes
         * the host activity.
         */
        public CustomDialog currency(List<CurrencyBean> list) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_select_currency, null);
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            SelectCurrencyAdapter adapter = new SelectCurrencyAdapter(context, list);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onNotice(v, customDialog, -1);
                }
            });
            max = false;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            // The context is cast to PayMoneyActivity, so this preset must be built from that
            // activity; any other context throws ClassCastException on the first back press.
            customDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    ((PayMoneyActivity) context).finish();
                }
                return true;
            });
            return customDialog;
        }

        /**
         * The male row goes to choose1Listener, the female row to choose2Listener and the cancel
         * row to cancelListener.
         */
        public CustomDialog selectSex(String sex) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_select_sex, null);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            TextView tvMale = view.findViewById(R.id.tv_male);
            TextView tvFemale = view.findViewById(R.id.tv_female);
            // "0" colors the male row and "1" the female row; any other value, null included,
            // leaves both uncolored, since equals is called on the literal.
            if ("0".equals(sex)) {
                tvMale.setTextColor(context.getResources().getColor(R.color.color_E75854));
            } else if ("1".equals(sex)) {
                tvFemale.setTextColor(context.getResources().getColor(R.color.color_E75854));
            }
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onNotice(v, customDialog, -1);
                }
            });
            tvMale.setOnClickListener(v -> {
                if (choose1Listener != null) {
                    choose1Listener.onNotice(v, customDialog, -1);
                }
            });
            tvFemale.setOnClickListener(v -> {
                if (choose2Listener != null) {
                    choose2Listener.onNotice(v, customDialog, -1);
                }
            });
            max = false;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            customDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return true;
            });
            return customDialog;
        }

        /**
         * Filters the caller's list in place before showing it, so untrusted entries are gone from
         * that list afterwards and positions reported to itemListener index the filtered list.
         */
        public CustomDialog currency2(List<OtcCurrency> list) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_currency, null);
            // After a removal, i steps back so the element shifted into slot i is checked too.
            // Example: [untrusted A, trusted B]: i=0 removes A, i becomes -1, the loop moves to 0
            // and keeps B.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isTrusted()) {
                    list.remove(i);
                    i--;
                }
            }
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            BottomSheetCurrency2Adapter adapter = new BottomSheetCurrency2Adapter(context, list);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            max = false;
            margin = 80;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }

        /**
         * Same layout and window settings as type3, backed by a plain list of strings.
         */
        public CustomDialog currency3(List<String> list) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_currency, null);
            RecyclerView rv = view.findViewById(R.id.recyclerview);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setLayoutManager(new LinearLayoutManager(context));
            BottomSheetCurrency3Adapter adapter = new BottomSheetCurrency3Adapter(context, list);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((view1, position) -> {
                pos = position;
                if (itemListener != null) {
                    itemListener.onNotice(view1, customDialog, pos);
                }
            });
            max = false;
            margin = 80;
            anim = -1;
            alpha(0.5f);
            customDialog = new CustomDialog(this, R.style.Dialog);
            return customDialog;
        }
    }

    /**
     * Callback for every preset click: it receives the clicked view, the built dialog and the item
     * position, or -1 for a button. No preset dismisses before calling it, so the listener decides
     * whether the dialog closes.
     */
    public interface OnNoticeClickListener<T> {
        void onNotice(T t, Dialog dialog, int pos);
    }
}
