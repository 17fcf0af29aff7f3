/*
 * Validates buy and sell order input and normalises numeric strings for a trading screen.
 * checkTradeBuy and checkTradeSell run their checks in a fixed order and return the code of the
 * first one that fails, or 4096 when all pass. The checks cover amount and price being present,
 * distinct currencies, allowed characters and a single point, non-zero values after getMoney,
 * balance and limit comparisons in BigDecimal, and at most six decimals. getMoney strips redundant
 * zeros from a decimal string. getTrade packs amount, total and price into a TradeBean.
 */
package com.calvivan.adt.utils;

import android.text.TextUtils;

import com.calvivan.adt.net.model.TradeBean;

import java.math.BigDecimal;

public class TradeUtils {
    private static final char ZERO_CHAR = '0';
    private static final char POINT_CHAR = '.';

    private static final String CURRENCY = "BVC";//定义法币
    private static final String ZERO = "0";

    private static final String ZERO_POINT_ZERO = "0.0";
    private static final String POINT = ".";

    /**
     * Whitelist for limitInput, holding a point and the ten digits, so signs, exponents and spaces
     * are refused.
     */
    private static final String RAX = ".1234567890";


    /**
     * 描述：检查交易买
     * type:0:限价    1:市价
     *
     * @param type
     * @param amount          最多6位小数
     * @param price
     * @param tolla           法币/持币
     * @param money           法币或持币
     * @param bvc             BVC
     * @param coin_balance    持币
     * @param fee             委托费
     * @param limit_bvc_quote bvc限额
     * @param balance         余额
     * @return int
     */
    public static int checkTradeBuy(int type, String amount, String price, String tolla, String money,
                                    String bvc, String coin_balance, String fee,
                                    String limit_bvc_quote, String balance) {
        // Amount and price reach the BigDecimal constructors only after these checks, so they are
        // known to be digits with at most one point.
        if (TextUtils.isEmpty(amount)) {
            return 4129;
        }
        if (TextUtils.isEmpty(price)) {
            return 4130;
        }
        // tolla is dereferenced and must be non-null; an order whose two currencies are equal is
        // rejected before any numeric check.
        if (tolla.equals(money)) {
            return 4131;
        }
        // A lone "." is refused, while "1." and ".5" pass and are read by BigDecimal as 1 and 0.5.
        if (!checkInputMoney(amount)) {
            return 4132;
        }
        if (!checkInputMoney(price)) {
            return 4133;
        }

        //交易额
        BigDecimal bprice = new BigDecimal(price);
        BigDecimal bamount = new BigDecimal(amount);
        // The product is exact, with the sum of both scales, e.g. 2.5 × 0.04 = 0.100; it is
        // trimmed later before its decimals are counted.
        BigDecimal total = bprice.multiply(bamount);

        // A missing balance or bvc counts as zero, but coin_balance, fee and limit_bvc_quote are
        // parsed as given and must be valid numbers, or BigDecimal throws NumberFormatException.
        if (TextUtils.isEmpty(balance)) {
            balance = ZERO;
        }
        if (TextUtils.isEmpty(bvc)) {
            bvc = ZERO;
        }
        // getMoney collapses forms such as "0", "00.000" and ".0" to "0", which is how a zero
        // value is detected.
        if (getMoney(amount).equals(ZERO)) {
            //T6-交易量不能为0
            return 4134;
        }
        if (getMoney(price).equals(ZERO)) {
            //T7-交易额不能为0
            return 4135;

        }

        BigDecimal coin = new BigDecimal(bvc);
        BigDecimal coin_baldecl = new BigDecimal(coin_balance);//可持币数
        BigDecimal bfee = new BigDecimal(fee);//委托费
        BigDecimal bvc_balance = new BigDecimal(limit_bvc_quote);//bvc限额
        if (type == 0) {
            // For a limit order quoted in BVC, price × amount is compared with balance minus bvc;
            // compareTo == 1 means strictly greater, so with balance 100 and bvc 10 a total of 90
            // passes and 90.01 fails.
            if (total.compareTo(money.equals("BVC") ? new BigDecimal(balance).subtract(coin) : new BigDecimal(balance)) == 1) {
                //T8-余额不足
                return 4136;
            }
            // Holding plus fee may equal the BVC limit but not exceed it.
            if ((coin_baldecl.add(bfee)).compareTo(bvc_balance) == 1) {
                //T9-价格过高或余额不足
                return 4146;
            }
        } else if (type == 1) {
            // A market order compares the price field alone with the balance, and uses tolla
            // rather than money to decide whether bvc is subtracted.
            if (bprice.compareTo(tolla.equals("BVC") ? new BigDecimal(balance).subtract(coin) : new BigDecimal(balance)) == 1) {
                //T8-余额不足
                return 4136;
            }

        }
        // bamount keeps the input scale, so "1.0000000" with seven decimals fails here even though
        // its value has no fraction.
        if (!limitSix(bamount.toPlainString())) {
            //T10-最大精度6位
            return 4137;
        }
        //总数
        String result = total.stripTrailingZeros().toPlainString();
        // stripTrailingZeros plus toPlainString avoids exponent form, so 0.100 becomes 0.1 and
        // 1E+3 becomes 1000 before the digits after the point are counted.
        if (!limitSix(result)) {
        //T10-不能大于6位
        return 4144;
    }
        // Reached only when every check passed; each failure above returns a code other than 4096.
        return 4096;
    }
    /**
     * 描述：检查交易卖
     *
     * @param amount          最多6位小数
     * @param price
     * @param number1         法币/持币
     * @param number2         法币或持币
     * @param bvc             BVC
     * @param coin_balance    持币
     * @param fee             委托费
     * @param limit_bvc_quote bvc限额
     * @param balance         预估可用
     * @return int
     */
    public static int checkTradeSell(String amount, String price, String number1,
                                     String number2, String bvc, String coin_balance, String fee,
                                     String limit_bvc_quote, String balance) {
        if (TextUtils.isEmpty(amount)) {
            return 4129;
        }
        if (TextUtils.isEmpty(price)) {
            return 4130;
        }
        if (number1.equals(number2)) {
            return 4131;
        }
        if (!checkInputMoney(amount)) {
            return 4132;
        }
        if (!checkInputMoney(price)) {
            return 4133;
        }

        //交易额
        BigDecimal bprice = new BigDecimal(price);
        BigDecimal bamount = new BigDecimal(amount);
        BigDecimal total = bprice.multiply(bamount);
        BigDecimal coin = new BigDecimal(coin_balance);
        BigDecimal bfee = new BigDecimal(fee);//委托费
        BigDecimal bvc_balance = new BigDecimal(limit_bvc_quote);//bvc限额

        if (TextUtils.isEmpty(balance)) {
            balance = ZERO;
        }
        // In this method bvc gets no empty-string default, unlike balance, so it must already be a
        // valid number.
        BigDecimal cny = new BigDecimal(bvc);
        BigDecimal cny_balace = "BVC".equals(number1) ?
                new BigDecimal(balance).subtract(cny) : new BigDecimal(balance);
        // When number1 is BVC the limit check uses balance itself, otherwise fee plus bvc; e.g.
        // fee 0.5, bvc 2 and limit 2.4 give 2.5 > 2.4 and code 4146.
        BigDecimal coin_balace = "BVC".equals(number1) ?
                new BigDecimal(balance) : bfee.add(cny);
        if (getMoney(amount).equals(ZERO)) {
            //T6-交易量不能为0
            return 4134;
        }
        if (getMoney(price).equals(ZERO)) {
            //T7-交易额不能为0
            return 4135;
        }
        // Price alone is checked against the raw balance before the limit check, so 4147 is
        // returned when both would fail.
        if (bprice.compareTo(new BigDecimal(balance)) == 1) {
            //T11-BVC余额不足
            return 4147;
        }
        if (coin_balace.compareTo(bvc_balance) == 1) {
            //T9-价格过高或余额不足
            return 4146;
        }

        // Same scale-sensitive decimal count as in checkTradeBuy.
        if (!limitSix(bamount.toPlainString())) {
            //T10-最大精度6位
            return 4137;
        }
        //总数
        String result = total.stripTrailingZeros().toPlainString();
        if (!limitSix(result)) {
            //T10-不能大于6位
            return 4144;
        }

        return 4096;
    }


    /**
     * Both strings go straight into BigDecimal with no validation. number1 gets the amount,
     * number2 gets the unstripped product (for example "0.100"), and ratio gets the price.
     */
    public static TradeBean getTrade(String inputprice, String inputamount) {
        //交易额
        BigDecimal bmount = new BigDecimal(inputamount);
        BigDecimal bprice = new BigDecimal(inputprice);
        BigDecimal total = bmount.multiply(bprice);
        TradeBean model = new TradeBean();
        model.setNumber1(bmount.toPlainString());
        model.setNumber2(total.toPlainString());
        model.setRatio(bprice.toPlainString());
        return model;
    }

    //----------------------------------其他方法-----------------------------------------------//

    /**
     * 描述：检查输入金额
     *
     * @param inputMoney
     * @return boolean
     */
    private static boolean checkInputMoney(String inputMoney) {
        // All three checks must pass; e.g. "1.2.3" fails the point count and "1e5" fails the
        // character whitelist.
        if (TextUtils.isEmpty(inputMoney)) {
            return false;
        }
        char[] input = inputMoney.toCharArray();

        if (!limitInput(inputMoney, input)) {
            return false;
        }
        if (!checkFormat(input)) {
            return false;
        }
        if (inputMoney.equals(POINT)) {
            return false;
        }

        return true;
    }

    /**
     * 描述：获取金额
     */
    public static String getMoney(String inputMoney) {

        // Expects input already accepted by checkInputMoney. Examples: "007" gives "7", "0.500"
        // gives "0.5", "12.000" gives "12", "5." gives "5", ".25" gives "0.25".
        String money = null;
        // 以"."开始
        if (startPoint(inputMoney)) {
            inputMoney = ZERO + inputMoney;
        }
        // 以"."结尾
        if (endPoint(inputMoney)) {
            inputMoney = inputMoney + ZERO;
        }

        Loggers.i("inputMoney：" + inputMoney);
        // With a leading zero, "00" and "000" collapse to "0", and the integer part of a decimal
        // loses its leading zeros, e.g. "010.50" gives "10.5".
        if (inputMoney.startsWith(ZERO)) {   //以0开头
            if (!inputMoney.contains(POINT)) { //是否包含小数点

                if (allZero(inputMoney)) {
                    money = ZERO;
                } else {
                    money = deleteZeroBefore(inputMoney);
                }
            } else { //包含小数点
                String left = inputMoney.substring(0, inputMoney.indexOf(POINT_CHAR));
                String right = inputMoney.substring(inputMoney.indexOf(POINT_CHAR) + 1,
                        inputMoney.length());
                Loggers.i("have 0:   left:" + left + "   right:" + right);
                if (allZero(left)) {
                    left = ZERO;
                } else {
                    left = deleteZeroBefore(left);
                }
                if (allZero(right)) {
                    right = ZERO;
                } else {
                    right = deleteZeroAfter(right);
                }
                if (!right.equals(ZERO)) {
                    left = left + POINT + right;
                }
                if (left.equals(ZERO_POINT_ZERO)) {
                    money = ZERO;
                } else {
                    money = left;
                }
            }
        } else {  //不是以0开头

            // Without a leading zero, the integer part is kept as typed and only trailing zeros
            // after the point are removed.
            if (inputMoney.contains(POINT)) { //包含小数点
                String left = inputMoney.substring(0, inputMoney.indexOf(POINT_CHAR));
                String right = inputMoney.substring(inputMoney.indexOf(POINT_CHAR) + 1,
                        inputMoney.length());
                Loggers.i("don't have 0:   left:" + left + "   right:" + right);

                if (allZero(right)) {
                    right = ZERO;
                } else {
                    right = deleteZeroAfter(right);
                }

                // 右边是0
                if (right.equals(ZERO)) {
                    money = left;
                } else {  // 右边不是0
                    money = left + POINT + right;
                }

                if (right.equals(ZERO)) {  // 左0 右0
                    money = left;
                }
            } else {

                // An integer without a leading zero is returned unchanged.
                money = inputMoney;
            }

        }
        return money;
    }

    // 限制输入范围
    private static boolean limitInput(String inputMoney, char[] input) {
        boolean isConform = true;// 符合输入规则
        for (char inupt : input) {
            int index = RAX.indexOf(inupt);
            if (index == -1) {
                isConform = false;
                break;
            }
        }
        return isConform;
    }

    // 检查格式
    private static boolean checkFormat(char[] input) {
        // Only the number of points is checked, not their position, so ".5" and "5." pass and
        // getMoney pads them later.
        boolean isCorrectFormat = true;// 符合输入规则
        int point_num = 0;
        for (char inupt : input) {
            if (inupt == POINT_CHAR) {
                point_num++;
            }
        }
        if (point_num >= 2) {
            isCorrectFormat = false;
        }
        return isCorrectFormat;
    }

    // 以"."开始
    private static boolean startPoint(String inputMoney) {
        return inputMoney.startsWith(POINT);
    }

    // 以"."结束
    private static boolean endPoint(String inputMoney) {
        return inputMoney.endsWith(POINT);
    }

    // 全部都是ZERO_CHAR    是返回true  否则返回false
    private static boolean allZero(String input) {
        // An empty string counts as all zeros.
        boolean allZero = true;
        char[] chars = input.toCharArray();
        for (char c : chars) {
            if (c != ZERO_CHAR) {
                allZero = false;
                break;
            }
        }
        return allZero;
    }

    // 删除ZERO_CHAR   再次过程已经避免了全部都是ZERO_CHAR的情况
    private static String deleteZeroBefore(String input) {
        // Drops leading '0' chars one at a time, e.g. "0070" gives "70"; the all-zero guard keeps
        // the loop from emptying the string.
        String result = input;
        if (allZero(result)) {
            return ZERO;
        }
        while (result.startsWith(ZERO)) {
            result = result.substring(1, result.length());
        }
        return result;
    }

    // 删除ZERO_CHAR   再次过程已经避免了全部都是ZERO_CHAR的情况
    private static String deleteZeroAfter(String input) {
        // Mirror image for the fraction part, e.g. "5300" gives "53".
        String result = input;
        if (allZero(result)) {
            return ZERO;
        }
        while (result.endsWith(ZERO)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    // 小数部分不超过6位
    private static boolean limitSix(String originalInput) {
        // Counts every character after the first point; with one point allowed this is the
        // fraction length, so "0.1234567" has 7 and fails.
        int firstPointIndex = originalInput.indexOf(POINT_CHAR);
        if (originalInput.contains(POINT)) {
            String right = originalInput.substring(firstPointIndex + 1, originalInput.length());
            if (right.length() > 6) {
                Loggers.i("--------right-------" + right);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

}
