/*
 * Reads this app's own package info, opens the system installer for a downloaded APK, and stops
 * one of the app's own services by class name. Each method works from the Context it is given and
 * keeps no state between calls.
 */
package com.calvivan.adt.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用信息、安装更新、停止服务
 */
public class AppUtils {

    /** FileProvider的authority，清单中的provider须与之一致 */
    private static String getFileProviderAuthority(Context context) {
        // The authority is built from the package id, so package "com.example" gives
        // "com.example.fileprovider". The manifest provider must declare exactly this string, or
        // getUriForFile fails.
        return context.getPackageName() + ".fileprovider";
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked and callers don't have to handle it.
            throw new IllegalStateException(e);
        }
    }

    /** 打开系统安装界面安装下载好的apk */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the Context may be an Application or a Service rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** 停止本应用中类名为className的服务 */
    public static void stopRunningService(Context context, String className) {
        Intent intent = new Intent();
        // This is an explicit component inside this package, so className must be fully qualified.
        intent.setClassName(context, className);
        context.stopService(intent);
    }
}
