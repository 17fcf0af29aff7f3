/*
 * Builder.progress inflates the spinner layout and passes that view and the touch-outside flag to
 * the private constructor; onCreate then installs the view and applies the flag when the dialog is
 * first created.
 */
package com.melvazo.xydialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.melvazo.xydialog.R;

/**
 * 加载中对话框：居中的转圈进度，无文字
 */
public class ProgressDialog extends Dialog {

    private View    view;
    private boolean cancelTouchout;

    /**
     * Reachable only through Builder.progress, which inflates the view before calling here.
     */
    private ProgressDialog(@NonNull Builder builder, int resStyle) {
        super(builder.mContext, resStyle);
        this.view = builder.view;
        this.cancelTouchout = builder.cancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // The back key still closes it; only a touch outside is governed by the Builder.
        setCanceledOnTouchOutside(cancelTouchout);
    }

    public static class Builder {
        private Context mContext;
        /**
         * True by default, so the dialog closes on an outside touch unless cancelTouchout(false)
         * is called.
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
         * 转圈进度框
         */
        public ProgressDialog progress() {
            // Each call inflates a new view and returns a new dialog.
            view = LayoutInflater.from(mContext).inflate(R.layout.xy_dialog_progress, null);
            return new ProgressDialog(this, R.style.XyDialog_Progress);
        }
    }
}
