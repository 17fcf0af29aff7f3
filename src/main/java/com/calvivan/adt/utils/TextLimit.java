/*
 * Shortens or masks strings for display. limitString keeps a set number of leading and trailing
 * characters around a filler. limit2String does the same but treats text containing @ as an
 * address. limit25 caps text at 25 characters. limitCard, limit3 and limitEmail replace the hidden
 * middle with one asterisk per character. Empty or null input yields "", "..." or "**" depending
 * on the method.
 */
package com.calvivan.adt.utils;

import android.text.TextUtils;

public class TextLimit {
    public static String limitString(String str, int startLength, int endLength) {
        return limitString(str, "....", startLength, endLength);
    }

    /**
     * 功能: 例如 limitString("WEN", "..", 0, 2) -> ..EN
     */
    public static String limitString(String str, String outOfLengthLimit, int startLength, int endLength) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int length = str.length();
        // A string is returned whole only when it is shorter than either bound; if both parts
        // together cover it, characters repeat, e.g. "ABCDE" with 3 and 3 gives "ABC....CDE".
        if (length < startLength || length < endLength) {
            return str;
        }
        return str.substring(0, startLength) + outOfLengthLimit + str.substring((length - endLength), length);
    }

    public static String limit2String(String str, String outOfLengthLimit, int startLength, int endLength) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int length = str.length();

        String strArry[] = str.split("@");
        if (strArry.length > 1) {
            if (strArry[0].length() <= 3) {
                return strArry[0] + outOfLengthLimit + "@" + strArry[1];
            } else {
                return strArry[0].substring(0, 3) + outOfLengthLimit + "@" + strArry[1];
            }
        } else {
            // Without an @, a string shorter than both parts together keeps its full text and just
            // gets the filler appended: "ABC" with 2 and 2 and ".." gives "ABC..".
            if (length < startLength + endLength) {
                return str + outOfLengthLimit;
            } else {
                return str.substring(0, startLength) + outOfLengthLimit + str.substring(length - endLength, length);
            }
        }
    }

    public static String limit25(String str) {
        if (TextUtils.isEmpty(str)) {
            return "...";
        }
        if (str.length() > 25) {
            return str.substring(0, 25) + "...";
        }
        return str;
    }

    /**
     * 银行卡号只显示前后两位数字，其他均以*替代
     */
    public static final String limitCard(String number) {
        if (TextUtils.isEmpty(number)) {
            return "**";
        }
        int length = number.length();
        // Keeps two leading and two trailing characters: "6222021234" becomes "62******34", and a
        // 4-character input comes back unchanged.
        int showLength = 4;
        if (length < showLength) {  //小于输入的显示位数
            return number;
        }

        StringBuilder sb = new StringBuilder();
        int dif = length - showLength;
        for (int i = 0; i < dif; i++) {
            sb.append("*");
        }
        String front = number.substring(0, showLength / 2);
        String back = number.substring(length - showLength / 2, length);
        return front + sb + back;
    }

    /**
     * 只显示前三位和后三位，其他均以*替代
     */
    public static final String limit3(String number) {
        if (TextUtils.isEmpty(number)) {
            return "**";
        }
        int length = number.length();
        // Same scheme with three on each side: "13812345678" becomes "138*****678".
        int showLength = 6;
        if (length < showLength) {  //小于输入的显示位数
            return number;
        }

        StringBuilder sb = new StringBuilder();
        int dif = length - showLength;
        for (int i = 0; i < dif; i++) {
            sb.append("*");
        }
        String front = number.substring(0, showLength / 2);
        String back = number.substring(length - showLength / 2, length);
        return front + sb + back;
    }

    /**
     * 只显示邮箱前三位和@后的字符，两者中间为***
     */
    public static final String limitEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "**";
        }
        int addr = email.indexOf("@");
        if (addr <= 3) {
            return email.substring(0, addr) + "***" + email.substring(addr, email.length());
        }

        //前3
        String front = email.substring(0, 3);

        //星号
        int length = email.substring(3, addr).length();
        StringBuilder sb = new StringBuilder();
        for(int i = 0 ; i < length; i++){
            sb.append("*");
        }
        //后
        String back = email.substring(addr, email.length());
        return front + sb + back;
    }
}
