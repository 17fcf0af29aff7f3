// Stand-in for cn.bertsir.zbar.QrConfig (zbarlibary 1.x), which no registry serves here: the settings
// of the scan screen (QRActivity).
package cn.bertsir.zbar;

import java.io.Serializable;

public class QrConfig implements Serializable {

    static final String EXTRA_THIS_CONFIG = "extra_this_config";

    /** Scan type that reads QR codes only; the other types read any format. */
    public static final int TYPE_QRCODE = 1;

    String desText;
    boolean showDes = true;
    boolean showTitle = true;
    boolean showAlbum = true;
    String titleText = "";
    int titleBackgroudColor = 0xFF000000;
    int titleTextColor = 0xFFFFFFFF;
    int scanType = TYPE_QRCODE;
    boolean playSound = true;

    /**
     * Sets up a QrConfig. The scan screen takes a photo instead of showing a live viewfinder, so the
     * viewfinder settings (light button, corner and line colour, line speed, frame type, custom
     * barcode format, centre-only reading) have nothing to act on and are not kept.
     */
    public static class Builder {

        private final QrConfig config = new QrConfig();

        public Builder setDesText(String desText) {
            config.desText = desText;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            return this;
        }

        public Builder setLineColor(int lineColor) {
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            return this;
        }

        public Builder setScanType(int scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            return this;
        }

        public Builder setCustombarcodeformat(int customBarcodeFormat) {
            return this;
        }

        public Builder setPlaySound(boolean playSound) {
            config.playSound = playSound;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            return this;
        }

        public Builder setTitleText(String titleText) {
            config.titleText = titleText;
            return this;
        }

        public Builder setTitleBackgroudColor(int titleBackgroudColor) {
            config.titleBackgroudColor = titleBackgroudColor;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            config.titleTextColor = titleTextColor;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
