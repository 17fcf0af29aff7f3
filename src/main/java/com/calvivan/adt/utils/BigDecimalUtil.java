/*
 * Every input string goes through string2BigDecimal, which trims it and parses it, so "1e3" reads
 * as 1000 and text that does not parse reads as 0. Results come back as plain-notation strings;
 * multiply and subtract are exact, and divide, the keep methods and formatKilo cut extra digits
 * toward zero. Most results pass through strip, which prints any zero as "0".
 */
package com.calvivan.adt.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额/数量的字符串运算与显示。
 * 空串、null或不是数字的文本按0处理；保留小数位时一律向下截取（不四舍五入）。
 */
public class BigDecimalUtil {

    /** 字符串转BigDecimal，空或非数字为0 */
    public static BigDecimal string2BigDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            // The BigDecimal constructor accepts exponent notation, which toPlainString later
            // writes out in full.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** 规范为普通数字写法（不用科学计数法），空或非数字为"0" */
    public static String string2String(String value) {
        return string2BigDecimal(value).toPlainString();
    }

    /** 去掉末尾的0："1.500" → "1.5"，"2.000" → "2" */
    public static String stripTrailingZeros(String value) {
        return strip(string2BigDecimal(value));
    }

    /** 同stripTrailingZeros，用于显示 */
    public static String getPrettyNumber(String value) {
        return stripTrailingZeros(value);
    }

    public static String multiply(String a, String b) {
        return strip(string2BigDecimal(a).multiply(string2BigDecimal(b)));
    }

    public static String subtract(String a, String b) {
        return strip(string2BigDecimal(a).subtract(string2BigDecimal(b)));
    }

    /** a / b，保留8位小数向下截取；除数为0时结果为"0" */
    public static String divide(String a, String b) {
        BigDecimal divisor = string2BigDecimal(b);
        // Dividing by zero would throw, so it is answered with "0"; for example divide("1","3")
        // gives "0.33333333".
        if (divisor.signum() == 0) {
            return "0";
        }
        return strip(string2BigDecimal(a).divide(divisor, 8, BigDecimal.ROUND_DOWN));
    }

    /** 保留scale位小数（向下截取），不足补0 */
    public static String keepNum(String value, int scale) {
        // Cutting is toward zero for negatives too: keepNum("-1.239", 2) gives "-1.23", and
        // keepNum("5", 2) gives "5.00".
        return string2BigDecimal(value).setScale(scale, BigDecimal.ROUND_DOWN).toPlainString();
    }

    public static String keep0(String value) {
        return keepNum(value, 0);
    }

    public static String keep2(String value) {
        return keepNum(value, 2);
    }

    public static String keep2String(String value) {
        return keepNum(value, 2);
    }

    public static String keep4(String value) {
        return keepNum(value, 4);
    }

    public static String keep6(String value) {
        return keepNum(value, 6);
    }

    /** 保留4位小数（向下截取）并去掉末尾的0 */
    public static String keep4no0(String value) {
        // Small values can vanish: "0.00009" is cut to 0.0000 and returned as "0".
        return strip(string2BigDecimal(value).setScale(4, BigDecimal.ROUND_DOWN));
    }

    /** 千分位显示，保留原有小数："1234567.5" → "1,234,567.5" */
    public static String format3(String value) {
        BigDecimal decimal = string2BigDecimal(value);
        DecimalFormat format = new DecimalFormat("#,##0");
        // The fraction limit equals the number's own significant decimals, so no rounding happens:
        // "12.50" becomes 12.5 with scale 1, while "1200" strips to scale -2, which is clamped to
        // 0. The separators follow the default locale.
        format.setMaximumFractionDigits(Math.max(decimal.stripTrailingZeros().scale(), 0));
        return format.format(decimal);
    }

    /** 价格显示：普通数字写法，去掉末尾的0 */
    public static String formatToNumber(String value) {
        return stripTrailingZeros(value);
    }

    /** 数量缩写：≥1000显示为K，≥1000000显示为M，保留2位小数：12345 → "12.34K" */
    public static String formatKilo(String value) {
        BigDecimal decimal = string2BigDecimal(value);
        BigDecimal abs = decimal.abs();
        if (abs.compareTo(new BigDecimal("1000000")) >= 0) {
            // The sign is kept: -2500000 becomes -2.50 and prints as "-2.5M".
            return strip(decimal.divide(new BigDecimal("1000000"), 2, BigDecimal.ROUND_DOWN)) + "M";
        }
        if (abs.compareTo(new BigDecimal("1000")) >= 0) {
            return strip(decimal.divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_DOWN)) + "K";
        }
        return keep4no0(value);
    }

    private static String strip(BigDecimal decimal) {
        // Zero is answered directly, so a zero with any scale, such as 0.000, prints as "0".
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.stripTrailingZeros().toPlainString();
    }
}
