/*
 * Grades a password string by testing it against three regular expressions in a fixed order, weak,
 * then center, then high, and reports the first match through a RegularCallback, or others() when
 * none matches. getInstance lazily creates one shared instance, so a callback passed to
 * setCallback stays in place for every later caller until it is replaced. The three tests are also
 * public static methods usable without the instance, and test and testPhones print sample results
 * to the console.
 */
package com.calvivan.adt.net.common;

import java.util.regex.Pattern;

public class RegularUtils {
    private static RegularUtils regular;
    private RegularCallback callback;

    public static RegularUtils getInstance() {
        if (regular == null) {
            regular = new RegularUtils();
        }
        return regular;
    }

    public RegularUtils setCallback(RegularCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * At most one callback method runs per call, and none when no callback is set. Each test uses
     * Pattern.matches, which must match the whole string, so anything shorter than 6, longer than
     * 12, or containing a character other than ASCII letters, digits and .!@#$%^&* ends in
     * others(). For example "abc123" is weak and "Aa1.bcd" is high. A null str throws
     * NullPointerException from the first match.
     */
    public RegularUtils verify(String str) {
        if (weakPwd(str)) {
            if (callback != null) {
                callback.weak();
            }
        } else if (centerPwd(str)) {
            if (callback != null) {
                callback.center();
            }
        } else if (highPwd(str)) {
            if (callback != null) {
                callback.high();
            }
        } else {
            if (callback != null) {
                callback.others();
            }
        }
        return this;
    }

    public interface RegularCallback {
        /**
         * 弱密码
         */
        void weak();

        /**
         * 普通密码
         */
        void center();

        /**
         * 高强度
         */
        void high();

        /**
         * 其他非要求密码
         */
        void others();
    }

    /**
     * 弱密码:
     * <p>
     * 纯数字、纯字母或数字加同一大小写字母，6位至12位
     * <p>
     * 正则表达式：(\d{6,12})|([A-Z]{6,12})|([a-z]{6,12})|([A-Za-z]{6,12})|([A-Z\d]{6,12})|([a-z\d]{6,12})
     * <p>
     * 解释：数字至少6个至多12个，全大写字母至少6个至多12个，全小写字母至少6个至多12个
     */
    public static boolean weakPwd(String str) {
        // Each alternative allows at most two character kinds and no symbols, so a string mixing
        // upper case, lower case and a digit, or containing a symbol, fails here.
        String regex = "(\\d{6,12})|([A-Z]{6,12})|([a-z]{6,12})|([A-Za-z]{6,12})|([A-Z\\d]{6,12})|([a-z\\d]{6,12})";
        boolean isMatch = Pattern.matches(regex, str);
        return isMatch;
    }

    /**
     * 普通密码:
     * <p>
     * 数字+大小写字母 或 数字+符号 或 纯符号 或 大写字母+符号 或 小写字母+符号，6位至12位
     */
    public static boolean centerPwd(String str) {
        // Every alternative caps the length at 12, which is why main prints false for its
        // 32-character sample even though that string has a digit, an upper case and a lower case
        // letter.
        String regex = "((?=.*\\d)(?=.*[A-Z])(?=.*[a-z])[A-Za-z\\d]{6,12})" +
                "|((?=.*\\d)(?=.*[.!@#$%^&*])[\\d.!@#$%^&*]{6,12})" +
                "|([.!@#$%^&*]{6,12})" +
                "|((?=.*[A-Z])(?=.*[.!@#$%^&*])[A-Z.!@#$%^&*]{6,12})" +
                "|((?=.*[a-z])(?=.*[.!@#$%^&*])[a-z.!@#$%^&*]{6,12})";
        boolean isMatch = Pattern.matches(regex, str);

        return isMatch;
    }

    /**
     * 高强度密码:
     * <p>
     * 包含特殊字符，且至少包含数字、大写字母、小写字母中的两种，6位至12位
     * <p>
     * 正则表达式：((?=.*[.!@#$%^&*])(?=.*[A-Z])(?=.*[a-z])[A-Za-z.!@#$%^&*]{6,12})
     * |((?=.*\d)(?=.*[.!@#$%^&*])(?=.*[A-Z])(?=.*[a-z])[A-Za-z\d.!@#$%^&*]{6,12})
     * |((?=.*\d)(?=.*[.!@#$%^&*])(?=.*[A-Z])[A-Z\d.!@#$%^&*]{6,12})
     * |((?=.*\d)(?=.*[.!@#$%^&*])(?=.*[a-z])[a-z\d.!@#$%^&*]{6,12})
     * <p>
     * 解释：
     * （?=.*[.!@#$%^&*])      至少一位特殊字符
     * <p>
     * （?=.*[A-Z])            至少一位大写字母
     * <p>
     * （?=.*[a-z])            至少一位小写字母
     * <p>
     * （?=.*\d）              至少一位数字
     * <p>
     * [A-Za-z\d.!@#$%^&*]     仅允许数字、字符或者可接受的特殊字符.!@#$%^&*
     * <p>
     * {6,12}                  最少6位，最多12位
     */
    public static boolean highPwd(String str) {
        String regex = "((?=.*[.!@#$%^&*])(?=.*[A-Z])(?=.*[a-z])[A-Za-z.!@#$%^&*]{6,12})" +
                "|((?=.*\\d)(?=.*[.!@#$%^&*])(?=.*[A-Z])(?=.*[a-z])[A-Za-z\\d.!@#$%^&*]{6,12})" +
                "|((?=.*\\d)(?=.*[.!@#$%^&*])(?=.*[A-Z])[A-Z\\d.!@#$%^&*]{6,12})" +
                "|((?=.*\\d)(?=.*[.!@#$%^&*])(?=.*[a-z])[a-z\\d.!@#$%^&*]{6,12})";
        boolean isMatch = Pattern.matches(regex, str);
        return isMatch;
    }

    /**
     * type 0, 1 and 2 select weakPwd, centerPwd and highPwd; any other type prints a fixed message
     * for each sample instead of a result.
     */
    private static void test(int type) {
        System.out.println("###############" + (type == 0 ? "低" : ((1 == type) ? "中" : ((2 == type) ? "高" : "")))
                + "密码测试    开始#####################");
        String[] strs = {"12345",
                "123456789012",
                "12345678901234567890",
                "123456",
                "ABCDEFGH",
                "abcedfghsf",
                "1234ASDF",
                "12345ascdvf",
                "ASASDSedad",
                "1212ASASSzzz",
                "1212ASASSzzzxsdd",
                "1212....",
                ".......",
                "ASDF...",
                "asdf...",
                "Aasdf...",
                "Aasdf...12",
                "A...12",
                "a...12",};
        for (int i = 0; i < strs.length; i++) {
            Object msg = null;
            if (type == 0) {
                msg = weakPwd(strs[i]);
            } else if (1 == type) {
                msg = centerPwd(strs[i]);
            } else if (2 == type) {
                msg = highPwd(strs[i]);
            } else {
                msg = "这等级没见过啊";
            }
            System.out.println(strs[i] + "\t\t" + msg);
        }
        System.out.println("###############" + (type == 0 ? "低" : ((1 == type) ? "中" : ((2 == type) ? "高" : "")))
                + "密码测试    结束#####################");
    }

    /**
     * Accepts only a three-character prefix from the listed groups followed by exactly eight
     * digits, eleven characters in all; for example "13100000001" matches and the ten-digit
     * "1310000000" does not.
     */
    private static boolean testPhone(String phoneString) {
        //电话正则表达式
        String regexString = "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$";
        boolean isMatch = Pattern.matches(regexString, phoneString);
        return isMatch;
    }

    private static void testPhones() {
        String[] phoneStrings = {"13100000001", "1310000000", "15000000002", "13888888888",
                "110", "15600000003", "80000000",
                "70000000000"};
        for (int i = 0; i < phoneStrings.length; i++) {
            System.out.println(phoneStrings[i] + "\t\t" + testPhone(phoneStrings[i]));
        }
    }

    public static void main(String[] args) {

        System.out.println(centerPwd("zzaass1A111111111111111111111111"));


    }
}
