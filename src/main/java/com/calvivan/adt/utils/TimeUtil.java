/*
 * Formats a count of seconds as MM:SS, or as HH:MM:SS from one hour up, padding each field to two
 * digits.
 */
package com.calvivan.adt.utils;

/**
 * 时间-显示简易转换工具
 */
public class TimeUtil {
    public static String getTimeString(int allSec) {
        int second = allSec % 60;
        int minute = allSec / 60;
        int hour;
        // For example, 3725 seconds gives 62 minutes, split into 1 hour and 2 minutes, shown as
        // "01:02:05", while 125 gives "02:05".
        if (minute >= 60) {
            //小时都到了
            hour = minute / 60;
            minute = minute % 60;
        } else {
            hour = 0;
        }

        String secondString;
        String minuteString;
        String hourString;

        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }

        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }

        // Hours are not capped at 24, so 90000 seconds prints "25:00:00".
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }

        if (hour != 0) {
            return hourString + ":" + minuteString + ":" + secondString;
        } else {
            return minuteString + ":" + secondString;
        }
    }

}
