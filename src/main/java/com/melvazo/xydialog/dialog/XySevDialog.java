/*
 * Builds an input dialog from one of two inflated layouts, a password-style one or an image-code
 * one, and reports what the user does through callbacks. A Builder create method inflates the
 * view, fills its texts and wires each button to Action or ActionListener, and only then
 * constructs the XySevDialog. The constructor copies the builder's view and window settings and
 * looks up the input, hint and image views. The click handlers read the builder's xySevDialog
 * field at click time, so they reach the dialog assigned at the end of the same create call.
 * onCreate attaches the view, then sizes and places the window.
 */
package com.melvazo.xydialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvazo.xydialog.R;

/**
 * 输入对话框：钱包密码、登录密码、谷歌验证码与图形验证码
 */
public class XySevDialog extends Dialog {

    /**
     * The view inflated by the Builder; the three view fields below are looked up in it once,
     * before setContentView, so they work even before the dialog is shown.
     */
    private View      view;
    private boolean   cancelTouchout;
    private boolean   allWidth;
    private int       localGravity;
    private EditText  input;
    private TextView  hint;
    private ImageView imageView;

    /**
     * Private, so a dialog exists only through a Builder create method, after that method has
     * wired the view's listeners.
     */
    private XySevDialog(@NonNull Builder builder, int resStyle) {
        super(builder.mContext, resStyle);
        this.view = builder.view;
        this.cancelTouchout = builder.cancelTouchout;
        this.allWidth = builder.allWidth;
        this.localGravity = builder.localGravity;
        this.input = (EditText) view.findViewById(R.id.xy_sev_input);
        this.hint = (TextView) view.findViewById(R.id.xy_sev_hint);
        this.imageView = (ImageView) view.findViewById(R.id.xy_code_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was inflated with no parent, so this call is what attaches it to the dialog's
        // window.
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (allWidth) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Integer math multiplies before dividing, so a 1080-pixel-wide screen gives 1080 * 4
            // / 5 = 864 pixels, and 1081 gives 4324 / 5 = 864.
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        }
        // Taken from the Builder, which uses Gravity.CENTER unless gravity() is called.
        layoutParams.gravity = localGravity;
        window.setAttributes(layoutParams);
        // Opens the keyboard with the dialog, since input is all it asks for.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The line under the input where callers put what is wrong with it.
     */
    public TextView getHint() {
        return hint;
    }

    /**
     * The input, for callers that clear it after a failed attempt.
     */
    public EditText getEditText() {
        return input;
    }

    /**
     * The picture of a code dialog, for callers that load the code image into it.
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Clears the input and gives it the focus, for a new code.
     */
    public void showInput() {
        input.setText("");
        input.requestFocus();
    }

    /**
     * 密码类对话框回调：func 为确认（输入已去空格），func1 为次要操作（忘记密码或取消）
     */
    public interface Action {
        void func(XySevDialog dialog, String text);

        void func1(XySevDialog dialog);
    }

    /**
     * 图形验证码对话框回调：确认时输入为空回调 empty，点击图片回调 refresh
     */
    public interface ActionListener {
        void confirm(XySevDialog dialog, String text);

        /**
         * The negative button calls this instead of dismissing, so the dialog stays open unless
         * the listener dismisses it.
         */
        void cancel(XySevDialog dialog);

        /**
         * Called in place of confirm when the trimmed input is empty or only whitespace.
         */
        void empty(XySevDialog dialog);

        void refresh(XySevDialog dialog);
    }

    /**
     * Each create method inflates a new view and returns a new dialog, so one Builder should build
     * one dialog.
     */
    public static class Builder {
        private Context        mContext;
        private String         title;
        /**
         * Touching outside cancels by default; cancelTouchout(false) turns this off.
         */
        private boolean        cancelTouchout = true;
        private boolean        allWidth;
        private int            localGravity   = Gravity.CENTER;
        private View           view;
        /**
         * The dialog built last; the click listeners read this field when clicked rather than
         * capturing a dialog, so they only work once the create method has assigned it.
         */
        private XySevDialog    xySevDialog;
        private Action         action;
        private ActionListener actionListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder allWidth(boolean allWidth) {
            this.allWidth = allWidth;
            return this;
        }

        public Builder gravity(int gravity) {
            this.localGravity = gravity;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder setCallback(Action action) {
            this.action = action;
            return this;
        }

        public Builder setActionListener(ActionListener listener) {
            this.actionListener = listener;
            return this;
        }

        /**
         * 登录密码
         */
        public XySevDialog createLoginDialog() {
            return createPassword(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    null, R.string.xy_cancel);
        }

        /**
         * 钱包密码，可跳转忘记密码
         */
        public XySevDialog createSeVDialog3() {
            return createPassword(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    null, R.string.xy_forgot_password);
        }

        /**
         * 谷歌验证码（6 位数字）
         */
        public XySevDialog createSeVDialog4() {
            // Secondary 0 hides the link, so this dialog offers no func1 action.
            XySevDialog dialog = createPassword(InputType.TYPE_CLASS_NUMBER, null, 0);
            // setFilters replaces the whole filter array, so this six-character limit is the only
            // filter on the input.
            dialog.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            dialog.input.setHint(R.string.xy_google_code_hint);
            return dialog;
        }

        /**
         * 下单时的钱包密码，显示买卖数量和占用的储备
         *
         * @param inc    下单占用的储备数量
         * @param type   "buy" 或 "sell"
         * @param amount 数量和币种
         */
        public XySevDialog createSeVDialog6(String inc, String type, String amount) {
            // Any type other than exactly "sell", including null, gets the buy wording.
            String side = mContext.getString("sell".equals(type) ? R.string.xy_order_sell : R.string.xy_order_buy, amount);
            String summary = side + "\n" + mContext.getString(R.string.xy_order_reserve, inc);
            return createPassword(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    summary, R.string.xy_forgot_password);
        }

        /**
         * 撤单时的钱包密码
         */
        public XySevDialog createSeVDialog7() {
            return createPassword(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    mContext.getString(R.string.xy_order_cancel), R.string.xy_forgot_password);
        }

        /**
         * 第三方应用支付时的钱包密码
         */
        public XySevDialog createSeVDialog9() {
            return createPassword(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    mContext.getString(R.string.xy_other_app_pay), R.string.xy_cancel);
        }

        /**
         * 图形验证码：点击图片刷新
         */
        public XySevDialog createCodeDialog() {
            // The title must be set on the Builder before this call: setTitle reads it now and the
            // view is not filled again later.
            view = LayoutInflater.from(mContext).inflate(R.layout.xy_dialog_sev_code, null);
            setTitle();
            final EditText etCode = (EditText) view.findViewById(R.id.xy_sev_input);
            view.findViewById(R.id.xy_code_image).setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.refresh(xySevDialog);
                }
            });
            view.findViewById(R.id.xy_negative).setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.cancel(xySevDialog);
                } else {
                    // With no listener, the cancel button still closes the dialog; the confirm
                    // button, by contrast, does nothing.
                    xySevDialog.dismiss();
                }
            });
            view.findViewById(R.id.xy_positive).setOnClickListener(v -> {
                if (actionListener == null) {
                    return;
                }
                // The code is trimmed, so "  ab " reaches confirm as "ab", and "   " goes to
                // empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    actionListener.empty(xySevDialog);
                } else {
                    actionListener.confirm(xySevDialog, code);
                }
            });
            // Assigned after the listeners are set, so a click can reach the dialog only after
            // this line, which holds because the view is not shown before then.
            xySevDialog = new XySevDialog(this, R.style.XyDialog);
            return xySevDialog;
        }

        /**
         * @param summary   a line above the input, or null for none
         * @param secondary the text of the link that calls func1, or 0 for none
         */
        private XySevDialog createPassword(int inputType, String summary, int secondary) {
            view = LayoutInflater.from(mContext).inflate(R.layout.xy_dialog_sev_password, null);
            setTitle();
            final EditText etInput = (EditText) view.findViewById(R.id.xy_sev_input);
            TextView tvSummary = (TextView) view.findViewById(R.id.xy_sev_summary);
            TextView tvSecondary = (TextView) view.findViewById(R.id.xy_sev_secondary);
            etInput.setInputType(inputType);
            // A null or empty summary hides the line with GONE, so it takes no space.
            if (!TextUtils.isEmpty(summary)) {
                tvSummary.setText(summary);
            } else {
                tvSummary.setVisibility(View.GONE);
            }
            // Zero means no link; any other value is used as a string resource id.
            if (secondary != 0) {
                tvSecondary.setText(secondary);
                tvSecondary.setOnClickListener(v -> {
                    if (action != null) {
                        action.func1(xySevDialog);
                    }
                });
            } else {
                tvSecondary.setVisibility(View.GONE);
            }
            // The close button always dismisses and never calls func1, whether or not an Action is
            // set.
            view.findViewById(R.id.xy_close).setOnClickListener(v -> xySevDialog.dismiss());
            view.findViewById(R.id.xy_positive).setOnClickListener(v -> {
                // A new attempt clears the previous complaint; func may set a new one.
                xySevDialog.getHint().setText("");
                if (action != null) {
                    // The dialog stays open after func; the text is trimmed and may be empty, as
                    // this path has no empty check.
                    action.func(xySevDialog, etInput.getText().toString().trim());
                }
            });
            xySevDialog = new XySevDialog(this, R.style.XyDialog);
            return xySevDialog;
        }

        private void setTitle() {
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            // With no title set, the layout's own text stays.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    }
}
