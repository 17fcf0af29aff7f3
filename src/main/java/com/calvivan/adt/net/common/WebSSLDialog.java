/*
 * Asks the user whether to continue when a WebView reports an SSL error, and settles the pending
 * SslErrorHandler from the answer: the positive button calls proceed() and the negative one calls
 * cancel(). Constructing the object builds and shows the dialog at once with the WebView's
 * context, so it must be constructed on the UI thread.
 */
package com.calvivan.adt.net.common;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.calvivan.adt.R;

public class WebSSLDialog {

    public WebSSLDialog(WebView webView, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setMessage(R.string.web_ssl_tips);
        builder.setPositiveButton(R.string.web_ssl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(R.string.web_ssl_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

}
