/*
 * Builds the app's barcode-scanner settings and hands them to the scanner library. qrConfig reads
 * the title and description texts from string resources and takes both scan colours from the theme
 * colour. getInstance passes a freshly built config to the library's shared QrManager on every
 * call. ScanCallBack lets callers implement a single result method, and its default onScanSuccess
 * forwards the scanned text there.
 */
package com.calvivan.adt.utils;

import android.content.Context;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.calvivan.adt.R;

/********************************
 * 功能：二维码识别配置
 ********************************/
public class QrUtils {
    /**
     * The description text is set but hidden by setShowDes(false), so the title string is the only
     * text on the scan screen.
     */
    private static QrConfig qrConfig(Context context) {
        return new QrConfig.Builder()
                .setDesText(ResStringUtils.getString(context, R.string.common_qr))    //扫描框下文字
                .setShowDes(false)                    //是否显示扫描框下面文字
                .setShowLight(true)                 //显示手电筒按钮
                .setShowTitle(true)                  //显示Title
                .setShowAlbum(true)                  //显示从相册选择按钮
                .setCornerColor(context.getResources().getColor(R.color.theme))    //设置扫描框颜色
                .setLineColor(context.getResources().getColor(R.color.theme))    //设置扫描线颜色
                .setLineSpeed(3000)                 //设置扫描线速度
                .setScanType(1)                   //设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(1)                  //设置扫描框类型（取景框，探针框，默认为取景框）
                .setCustombarcodeformat(25)          
                .setPlaySound(true)  //是否扫描成功后响声
                .setIsOnlyCenter(false)              //是否只识别框中内容(默认为全屏识别)
                .setTitleText(ResStringUtils.getString(context, R.string.common_qr_open))   //设置Title文字
                .setTitleBackgroudColor(context.getResources().getColor(R.color.translation))   //设置Title颜色
                .setTitleTextColor(0xFFFFFFFF)            //设置Title文字颜色
                .create();
    }

    public static QrManager getInstance(Context context) {
        // Each call re-initialises the shared manager, so the most recent caller's Context decides
        // which strings and colours are used.
        return QrManager.getInstance().init(qrConfig(context));
    }

    /**
     * Scan result callback in the app's own words: the scanned text arrives in result.
     */
    public interface ScanCallBack extends QrManager.OnScanResultCallback {
        void result(String result);

        @Override
        default void onScanSuccess(String text) {
            // Passes the decoded text on unchanged, with no trimming or null check.
            result(text);
        }
    }
}
