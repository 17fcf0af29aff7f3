/*
 * Shows short, centred toast messages. The two showToast overloads share one static Toast created
 * from the application Context. The first call builds and shows it, and later calls either show it
 * again with the same text or replace the text first. Each overload remembers its last text in its
 * own field, and both write the shared time fields. showToastCenter and showToastCenter2 build a
 * new Toast on every call, centring the text inside the view or the whole toast on screen.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Description: 吐司工具
 */
public class ToastUtils {
    // 原始Toast提示语
    private static String oldMsg;
    // 全局Toast对象
    private static Toast toast;
    // 第一次出现时间
    private static long oneTime;
    // 第二次出现时间
    private static long twoTime;

    // 显示字符串
    public static void showToast(Context context, String msg) {
        // Runs on the first call to either overload; after that the same Toast is reused, so new
        // text goes in through setText.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            // Toast居中显示
            int messageTextViewId = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView messageTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(messageTextViewId);
            if (messageTextView != null) {
                messageTextView.setGravity(Gravity.CENTER);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // oldMsg is not set when the toast is created, so repeating that first message still
            // goes through the setText branch once.
            if (msg.equals(oldMsg)) {
                // oneTime holds twoTime from the previous call, so the same text is shown again
                // once the clock has moved on.
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // Runs on both paths, so oneTime always ends as the last twoTime, which is still 0 until a
        // call takes the reuse branch.
        oneTime = twoTime;
    }

    private static String oldiMsg;

    // 显示字符串ID
    public static void showToast(Context context, int id) {
        // Resolves the id first, so an unknown resource id throws before the toast is touched.
        String msg = context.getString(id);
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);

            // Toast居中显示
            int messageTextViewId = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView messageTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(messageTextViewId);
            if (messageTextView != null) {
                messageTextView.setGravity(Gravity.CENTER);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Compared with this overload's own last text, so a String call in between doesn't
            // change what is checked here.
            if (msg.equals(oldiMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldiMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }

    public static void showToastCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        int messageTextViewId = Resources.getSystem().getIdentifier("message", "id", "android");
        // From Android 11 a text toast may have no view of its own; then only the text is shown.
        TextView messageTextView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(messageTextViewId);
        if (messageTextView != null) {
            messageTextView.setGravity(Gravity.CENTER);
        }

        // Unlike showToast, this keeps the toast's default screen position and centres only the
        // text inside it.
        toast.show();
    }
    public static void showToastCenter2(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Centres the whole toast on screen but leaves the text alignment at its default.
        toast.setGravity(Gravity.CENTER,0,0);

        toast.show();
    }


}
