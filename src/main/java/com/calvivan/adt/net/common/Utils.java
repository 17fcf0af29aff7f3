/*
 * Formats a number given as a string or BigDecimal to a fixed count of decimal places: getPrice
 * cuts extra digits toward zero (ROUND_DOWN) and getPriceUp rounds half up, both using scale 2
 * unless a precision is passed. For example "1.239" gives "1.23" from getPrice, "1.235" gives
 * "1.24" from getPriceUp, and "5" gives "5.00". A string that fails to parse, including null, is
 * returned unchanged.
 */
package com.calvivan.adt.net.common;

import java.math.BigDecimal;

/**
 * Description:精度计算
 *
 */

public class Utils {
    /**
     * 根据精度输出价格，（小数点自动退一法）
     *
     * @param price     价格
     * @param precision 精度
     * @return 返回String值的价格
     */
    public static String getPrice(String price, int precision) {
        try {
            BigDecimal pr = new BigDecimal(price);
            return pr.setScale(precision, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            return price;
        }
    }

    public static String getPrice(String price) {
        try {
            BigDecimal pr = new BigDecimal(price);
            return pr.setScale(2, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            return price;
        }
    }

    public static String getPrice(BigDecimal price) {
        try {
            return price.setScale(2, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {
            // setScale with these rounding modes fails here only when price is null, and then
            // price.toString() throws NullPointerException out of the method.
            return price.toString();
        }
    }


    public static String getPriceUp(BigDecimal price) {
        try {
            return price.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return price.toString();
        }
    }

    public static String getPriceUp(String price, int precision) {
        try {
            BigDecimal pr = new BigDecimal(price);
            return pr.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return price;
        }
    }

    public static String getPriceUp(String price) {
        try {
            BigDecimal pr = new BigDecimal(price);
            return pr.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return price;
        }
    }
}
