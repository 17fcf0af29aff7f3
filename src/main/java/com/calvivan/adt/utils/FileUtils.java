/*
 * Writes a bitmap to disk as a PNG and announces the new file to the media scanner.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把图片存为 dirPath/fileName.png，并通知媒体库扫描
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".png");
        // An existing file with the same name is overwritten; the quality value has no effect for
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Loggers.e("saveBitmap: " + e);
            // null means the write failed, so callers must check before using the result.
            return null;
        }
        // The scan broadcast is sent only after the stream closes, so gallery apps find a complete
        // file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
