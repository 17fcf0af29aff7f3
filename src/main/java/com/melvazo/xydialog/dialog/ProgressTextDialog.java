/*
 * Builder.progress inflates the spinner-with-text layout and builds the dialog, which finds the
 * text view at once so setContext can change the line before or after showing. onCreate installs
 * the view and applies the touch-outside flag.
 */
package com.melvazo.xydialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvazo.xydialog.R;

/**
 * 带文字的加载中对话框：转圈进度下方显示当前步骤
 */
public class ProgressTextDialog extends Dialog {

    private View     view;
    private TextView tvContext;
    private boolean  cancelTouchout;

    private ProgressTextDialog(@NonNull Builder builder, int resStyle) {
        super(builder.mContext, resStyle);
        this.view = builder.view;
        // Looked up in the constructor rather than in onCreate, so setContext works even before
        // show.
        this.tvContext = (TextView) view.findViewById(R.id.xy_progress_text);
        this.cancelTouchout = builder.cancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // The back key still closes the dialog; the flag covers only a touch outside.
        setCanceledOnTouchOutside(cancelTouchout);
    }

    /**
     * Sets the text under the spinner; it can be called while the dialog is showing, and an empty
     * text hides the line.
     */
    public void setContext(String text) {
        tvContext.setText(text);
        tvContext.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private Context mContext;
        /**
         * True by default, so an outside touch closes the dialog unless switched off.
         */
        private boolean cancelTouchout = true;
        private View    view;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        /**
         * 转圈进度框，文字由 setContext 设置
         */
        public ProgressTextDialog progress() {
            // Each call inflates a new view and returns a new dialog.
            view = LayoutInflater.from(mContext).inflate(R.layout.xy_dialog_progress_text, null);
            return new ProgressTextDialog(this, R.style.XyDialog_Progress);
        }
    }
}
