/*
 * Builds and shows a width-limited dialog from one of several inflated layouts. The Builder
 * collects text, flags, gravity, style and listeners. A build method then inflates a layout, fills
 * or hides its views, wires click handlers and creates the dialog from the Builder's fields. The
 * dialog copies the view, cancel flags and gravity at construction and applies them in onCreate,
 * where it also sizes the window from the screen width. Click handlers read the Builder's zzDialog
 * field at click time, so they see the dialog created at the end of the build method.
 */
package com.melvazo.xydialog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvazo.xydialog.R;

/**
 * 内容通用对话框
 */
public class ZzDialog extends Dialog {

    /**
     * Must be an Activity, because onCreate casts it to reach the window manager and display.
     */
    private Context   context;
    private View      view;
    private boolean   cancelTouchout;
    private boolean   cancelAble;
    /**
     * Window gravity applied in onCreate; the Builder defaults it to center.
     */
    private int       localGravity;

    private ZzDialog(Builder builder) {
        super(builder.mContext);
        this.context = builder.mContext;
        this.cancelTouchout = builder.cancelTouchout;
        this.cancelAble = builder.cancelAble;
        this.view = builder.view;
        this.localGravity = builder.localGravity;
    }

    //custome style dialog
    public ZzDialog(@NonNull Builder builder, int resStyle) {
        // All fields are copied from the Builder here, so Builder setter calls after construction
        // do not change this dialog.
        super(builder.mContext, resStyle);
        this.context = builder.mContext;
        this.cancelTouchout = builder.cancelTouchout;
        this.cancelAble = builder.cancelAble;
        this.view = builder.view;
        this.localGravity = builder.localGravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is the Builder's view, which stays null unless setView or a build method set it.
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        setCancelable(cancelAble);
        //获取屏幕宽高
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        //获取当前对话框信息
        Window window = getWindow();
        // getAttributes gives the window's params; the changes below take effect only once they
        // are passed back through setAttributes at the end.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //点形式
        Point outSize = new Point();
        //获取
        display.getSize(outSize);
        //Android 版本号不低于21时，宽度为屏幕宽度减200，否则减40
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Width is in pixels. Example: a 1080 px wide screen gives 880 px here on API 21 and
            // up, and 1040 px on older versions.
            layoutParams.width = outSize.x - 200;
        } else {
            layoutParams.width = outSize.x - 40;
        }
        //显示位置
        layoutParams.gravity = localGravity;
        window.setAttributes(layoutParams);
    }


    /**
     * Callback for confirm-style clicks; the build methods pass the clicked View as t and -1 as
     * position.
     */
    public interface OnNoticeClickListener<T> {
        void onNotice(T t, Dialog dialog, int position);
    }

    public interface OnCancelClickListener<T> {
        void onCancel(T t, Dialog dialog);
    }

    /**
     * Password callback used by checkTradePwdDialog; password is the trimmed text of the input
     * field.
     */
    public interface OnNoticeClickListener2<T> {
        void onNotice2(T t, Dialog dialog, String password);
    }


    /**
     * Fluent builder whose setters return this for chaining. Each build method inflates a new
     * layout into view, creates a new ZzDialog and stores it in zzDialog, replacing any earlier
     * one.
     */
    public static class Builder {
        private Context                mContext;
        /**
         * Defaults make the dialog cancelable by the back key and by an outside touch, and place
         * it centered.
         */
        private boolean                cancelTouchout = true;
        private boolean                cancelAble     = true;
        private int                    localGravity   = Gravity.CENTER;
        private String                 title;
        private String                 message;
        private String                 btnText;
        private View                   view;
        /**
         * -1 means no custom style, so the build methods use R.style.Dialog instead.
         */
        private int                    resStyle=-1;
        /**
         * Last dialog built; click handlers read this field at click time, after the build method
         * has assigned it.
         */
        private ZzDialog zzDialog;

        private OnNoticeClickListener  okListener;
        private OnNoticeClickListener2 okListener2;
        private OnCancelClickListener cancelListener;

        /**
         * The context inflates layouts and is cast to Activity in onCreate and in
         * checkTradePwdDialog, so it must be an Activity.
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCancelListener(OnCancelClickListener listener){
            this.cancelListener=listener;
            return this;
        }

        public Builder setOkListener2(OnNoticeClickListener2 listener) {
            this.okListener2 = listener;
            return this;
        }

        public OnNoticeClickListener getOkListener() {
            return okListener;
        }

        public Builder setOkListener(OnNoticeClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setCancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Context getmContext() {
            return mContext;
        }

        /**
         * Affects only later builds; an already built dialog keeps the context it copied.
         */
        public Builder setmContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getBtnText() {
            return btnText;
        }

        public Builder setBtnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public View getView() {
            return view;
        }

        /**
         * A view set here is replaced when any build method runs, because each one inflates its
         * own layout into view.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle=resStyle;
            return this;
        }


        /**
         * 自定义消息提示框
         */
        public ZzDialog messageDialogTips() {
            // Inflated without a parent, so the dialog window supplies the layout params once the
            // view becomes its content.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_zz_layout, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView tv_message = (TextView) view.findViewById(R.id.message);
            TextView tv_negative = (TextView) view.findViewById(R.id.negativeButton);
            TextView tv_cancel=(TextView)view.findViewById(R.id.cancelButton);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
            // A null or empty title, message or button text hides its view with GONE, so it takes
            // no space.
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            else
                tv_title.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message))
                tv_message.setText(message);
            else
                tv_message.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(btnText))
                tv_negative.setText(btnText);
            else
                tv_negative.setVisibility(View.GONE);

            // Confirm does not dismiss by itself; the listener receives the dialog and decides.
            // With no listener, the click does nothing.
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onNotice(v, zzDialog, -1);
                    }
                }
            });

            // zzDialog is assigned below, before the method returns, so it is non-null by the time
            // a user can click.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zzDialog.dismiss();
                }
            });
            // Both branches use the style constructor and pass the Builder itself, so the dialog
            // copies the fields as they stand now.
            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }

        /**
         * 自定义消息提示框
         */
        public ZzDialog messageDialogTips2() {
            // Shares dialog_layout7 with listSelectDialog; here a tap on the button row only
            // dismisses, and no listener is called.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout7, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView tv_message = (TextView) view.findViewById(R.id.message);
            TextView tv_negative = (TextView) view.findViewById(R.id.negativeButton);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            else
                tv_title.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message))
                tv_message.setText(message);
            else
                tv_message.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(btnText))
                tv_negative.setText(btnText);
            else
                tv_negative.setVisibility(View.GONE);

            // The whole button row is the click target, not just the button text view.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zzDialog.dismiss();
                }
            });

            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }

        /**
         * 自定义消息提示框
         */
        public ZzDialog messageDialogTips3() {
            // Message-only dialog; no click handlers are set here, so it closes through the cancel
            // flags or a dismiss call.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout11, null);
            TextView tv_message = (TextView) view.findViewById(R.id.message);

            if (!TextUtils.isEmpty(message))
                tv_message.setText(message);
            else
                tv_message.setVisibility(View.GONE);

            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }

        /**
         * 自定义消息提示框
         */
        public ZzDialog messageDialogTips4() {
            // Message plus a confirm view; as in messageDialogTips, confirm goes to okListener and
            // does not dismiss.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout12, null);
            TextView tv_message = (TextView) view.findViewById(R.id.message);
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

            if (!TextUtils.isEmpty(message))
                tv_message.setText(message);
            else
                tv_message.setVisibility(View.GONE);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onNotice(v, zzDialog, -1);
                    }
                }
            });

            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }

        /**
         * 自定义消息提示框
         */
        public ZzDialog listSelectDialog() {
            // Same layout as messageDialogTips2, but a tap on the button row calls okListener
            // instead of dismissing.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout7, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView tv_message = (TextView) view.findViewById(R.id.message);
            TextView tv_negative = (TextView) view.findViewById(R.id.negativeButton);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            else
                tv_title.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message))
                tv_message.setText(message);
            else
                tv_message.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(btnText))
                tv_negative.setText(btnText);
            else
                tv_negative.setVisibility(View.GONE);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onNotice(v, zzDialog, -1);
                    }
                }
            });

            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }
        /**
         * 交易密码校验框
         */
        public ZzDialog checkTradePwdDialog() {
            // Trade password prompt. Confirm hands the trimmed input to okListener2, and the close
            // icon finishes the host Activity rather than dismissing the dialog.
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_pwd9, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
            final EditText et_password = (EditText) view.findViewById(R.id.et_password);
            Button btn_confirm = (Button) view.findViewById(R.id.confirm);

            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            else
                tv_title.setVisibility(View.GONE);

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener2 != null) {
                        // Read at click time, so the listener gets the current input. Trim drops
                        // leading and trailing spaces, so input made only of spaces arrives as an
                        // empty string.
                        String password = et_password.getText().toString().trim();
                        okListener2.onNotice2(v, zzDialog, password);
                    }
                }
            });

            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) mContext).finish();
                }
            });

            // Created last, so it copies the view just inflated by this method.
            if (resStyle!=-1)
                zzDialog=new ZzDialog(this,resStyle);
            else
                 zzDialog = new ZzDialog(this, R.style.Dialog);
            return zzDialog;
        }
    }
}
