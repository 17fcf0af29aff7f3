// Stand-in for cn.bertsir.zbar.QrManager (zbarlibary 1.x), which no registry serves here: starts the
// scan screen (QRActivity) and holds the callback that gets the scanned text.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private QrConfig options = new QrConfig();
    private OnScanResultCallback resultCallback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig options) {
        this.options = options;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        Intent intent = new Intent(activity, QRActivity.class);
        intent.putExtra(QrConfig.EXTRA_THIS_CONFIG, options);
        activity.startActivity(intent);
    }

    OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Gets the text of a code the scan read.
     */
    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
