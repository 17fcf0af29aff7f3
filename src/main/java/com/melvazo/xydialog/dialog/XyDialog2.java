/*
 * Builder gathers title, message, button texts and listeners, gravity and top offset, and each
 * create method picks a layout and default button strings and calls create. create fills the
 * inflated view, hides what has no content, wires the buttons, then constructs the dialog, which
 * copies the view, gravity and offset from the Builder. onCreate installs the view and sizes and
 * places the window. The button handlers read the Builder's xyDialog field when clicked, and
 * create sets it before returning.
 */
package com.melvazo.xydialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvazo.xydialog.R;

/**
 * 通用提示对话框：标题、内容、确定/取消按钮
 */
public class XyDialog2 extends Dialog {

    private View view;
    /**
     * A Gravity value, Gravity.CENTER unless Builder.gravity changed it.
     */
    private int  localGravity;
    private int  marginTop;

    private XyDialog2(@NonNull Builder builder, int resStyle) {
        super(builder.mContext, resStyle);
        this.view = builder.view;
        this.localGravity = builder.localGravity;
        this.marginTop = builder.marginTop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Four fifths of the screen width, whatever the density.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        layoutParams.gravity = localGravity;
        // Offset from the edge the gravity names, in pixels.
        layoutParams.y = marginTop;
        window.setAttributes(layoutParams);
    }

    /**
     * The content view built by the Builder, for callers that change its texts after creation.
     */
    public View getView() {
        return view;
    }

    /**
     * t and dialog are both the clicked dialog; which is DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE.
     */
    public interface OnNoticeClickListener<T> {
        void onNotice(T t, Dialog dialog, int which);
    }

    /**
     * Each create method inflates a new view and returns a new dialog, so one Builder should build
     * one dialog. A button without a listener only dismisses.
     */
    public static class Builder {
        private Context   mContext;
        private String    title;
        private String    message;
        private String    positiveText;
        private String    negativeText;
        private int       localGravity = Gravity.CENTER;
        private int       marginTop;
        private View      view;
        /**
         * The click lambdas read this field at click time rather than capturing a dialog; create
         * assigns it before any click is possible.
         */
        private XyDialog2 xyDialog;

        /**
         * Typed with ? super XyDialog2 so a listener written for Dialog or Object can be used.
         */
        private OnNoticeClickListener<? super XyDialog2> positiveListener;
        private OnNoticeClickListener<? super XyDialog2> negativeListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved at once with the Builder's context.
         */
        public Builder title(@StringRes int title) {
            return title(mContext.getString(title));
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder gravity(int gravity) {
            this.localGravity = gravity;
            return this;
        }

        public Builder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setPositiveButtonListener(String text, OnNoticeClickListener<? super XyDialog2> listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Keeps any text set before; without one, the create method's default text is used.
         */
        public Builder setPositiveButtonListener(OnNoticeClickListener<? super XyDialog2> listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonListener(String text, OnNoticeClickListener<? super XyDialog2> listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A listener alone is enough to make the cancel button show, with the default text.
         */
        public Builder setNegativeButtonListener(OnNoticeClickListener<? super XyDialog2> listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * 普通提示框：没有取消监听时只显示确定按钮
         */
        public XyDialog2 createNoticeDialog() {
            // With neither negative text nor listener the cancel button and its divider are
            // hidden, leaving a single button.
            return create(R.layout.xy_dialog_notice, R.string.xy_ok, R.string.xy_cancel);
        }

        /**
         * 操作确认框：按钮上下排列
         */
        public XyDialog2 createNoticeDialog2() {
            return create(R.layout.xy_dialog_notice2, R.string.xy_ok, R.string.xy_cancel);
        }

        /**
         * 长内容提示框：内容可滚动
         */
        public XyDialog2 createNoticeRollDialog() {
            XyDialog2 dialog = create(R.layout.xy_dialog_notice_roll, R.string.xy_ok, R.string.xy_cancel);
            ((TextView) view.findViewById(R.id.message)).setMovementMethod(new ScrollingMovementMethod());
            return dialog;
        }

        /**
         * 需要先完成身份认证的提示框
         */
        public XyDialog2 createUSANoticeDialog2() {
            // Same layout as the notice dialog, with other default button texts; texts set on the
            // Builder still replace them.
            return create(R.layout.xy_dialog_notice, R.string.xy_verify_now, R.string.xy_not_now);
        }

        /**
         * 需要先填写银行卡的提示框
         */
        public XyDialog2 createUSANoticeDialog3() {
            return create(R.layout.xy_dialog_notice, R.string.xy_add_card_now, R.string.xy_not_now);
        }

        /**
         * 版本更新提示框
         */
        public XyDialog2 createUpdateDialog() {
            return create(R.layout.xy_dialog_notice, R.string.xy_update_now, R.string.xy_later);
        }

        /**
         * 未认证提示框：右上角可关闭
         */
        public XyDialog2 certify() {
            // The xy_close view in this layout is wired by create to dismiss the dialog.
            return create(R.layout.xy_dialog_certify, R.string.xy_ok, R.string.xy_cancel);
        }

        /**
         * 开启指纹登录时的指纹验证框
         */
        public XyDialog2 certifyFiFingerprin() {
            // A message set by the caller is kept; only a missing one is filled in.
            if (message == null) {
                message = mContext.getString(R.string.xy_fingerprint_open);
            }
            return create(R.layout.xy_dialog_fingerprint, R.string.xy_cancel, R.string.xy_cancel);
        }

        /**
         * 关闭指纹登录时的指纹验证框
         */
        public XyDialog2 certifyCancelFiFingerprin() {
            if (message == null) {
                message = mContext.getString(R.string.xy_fingerprint_close);
            }
            return create(R.layout.xy_dialog_fingerprint, R.string.xy_cancel, R.string.xy_cancel);
        }

        private XyDialog2 create(int layout, @StringRes int defPositive, @StringRes int defNegative) {
            // The view field is replaced on every call, so getView on an earlier dialog from this
            // Builder still returns that dialog's own view.
            view = LayoutInflater.from(mContext).inflate(layout, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvMessage = (TextView) view.findViewById(R.id.message);
            TextView tvPositive = (TextView) view.findViewById(R.id.xy_positive);
            TextView tvNegative = (TextView) view.findViewById(R.id.xy_negative);
            View close = view.findViewById(R.id.xy_close);

            // A layout that names a title of its own keeps it when none was given.
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else if (tvTitle != null && TextUtils.isEmpty(tvTitle.getText())) {
                // The title is hidden only when neither the caller nor the layout supplies one.
                tvTitle.setVisibility(View.GONE);
            }
            // Every layout is expected to have a message view; an empty or null message hides it.
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            // The caller's text wins, otherwise the default, e.g. createUpdateDialog without text
            // shows the xy_update_now string.
            tvPositive.setText(!TextUtils.isEmpty(positiveText) ? positiveText : mContext.getString(defPositive));
            tvPositive.setOnClickListener(v -> {
                // With a listener the dialog is not dismissed automatically; the listener must
                // call dismiss if it wants the dialog closed.
                if (positiveListener != null) {
                    positiveListener.onNotice(xyDialog, xyDialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    xyDialog.dismiss();
                }
            });
            // Layouts without a negative button skip this part entirely.
            if (tvNegative != null) {
                // The cancel button shows only when the caller asked for one.
                if (negativeListener != null || !TextUtils.isEmpty(negativeText)) {
                    tvNegative.setText(!TextUtils.isEmpty(negativeText) ? negativeText : mContext.getString(defNegative));
                    tvNegative.setOnClickListener(v -> {
                        if (negativeListener != null) {
                            negativeListener.onNotice(xyDialog, xyDialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            xyDialog.dismiss();
                        }
                    });
                } else {
                    tvNegative.setVisibility(View.GONE);
                    // The divider is hidden with the button so no stray line is left beside the
                    // single button.
                    View divider = view.findViewById(R.id.xy_button_divider);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
            }
            if (close != null) {
                // The close view dismisses without calling either listener.
                close.setOnClickListener(v -> xyDialog.dismiss());
            }
            // The constructor copies view, gravity and marginTop now, so Builder calls made after
            // this do not change this dialog's view, gravity or offset.
            xyDialog = new XyDialog2(this, R.style.XyDialog);
            return xyDialog;
        }
    }
}
