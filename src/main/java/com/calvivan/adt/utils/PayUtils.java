/*
 * Checks a transfer before it is sent and works out how much of a currency can be spent. checkPay
 * runs its checks in a fixed order and returns the code of the first one that fails. It reads the
 * logged-in user, and through balance the cached balances, from SaveObjectTools. balance looks up
 * the balance list stored under the user's account id, subtracts the cached reserve for the main
 * currency, and floors the result at zero.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.MoneyBean;
import com.calvivan.adt.net.model.UserBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 转账前的检查与可用余额
 */
public class PayUtils {

    /** 检查通过 */
    private static final int PAY_OK = 4096;
    /** 收款地址为空 */
    private static final int ADDRESS_EMPTY = 4097;
    /** 收款地址格式错误 */
    private static final int ADDRESS_INVALID = 4098;
    /** 金额为空 */
    private static final int MONEY_EMPTY = 4099;
    /** 金额不是大于0的数字 */
    private static final int MONEY_INVALID = 4100;
    /** 可用余额不足 */
    private static final int BALANCE_NOT_ENOUGH = 4101;
    /** 不能转给自己 */
    private static final int ADDRESS_SELF = 4102;

    /** 账本地址：r开头，base58字符，共25-35位 */
    private static final Pattern ADDRESS = Pattern.compile("^r[1-9A-HJ-NP-Za-km-z]{24,34}$");

    /** 主币，可用 = 余额 - 冻结的储备金 */
    private static final String MAIN_CURRENCY = "BVC";

    /**
     * 检查收款地址和金额，返回 PAY_OK 或 4097-4102 中的错误码
     */
    public static int checkPay(Context context, String address, String currency, String money) {
        if (TextUtils.isEmpty(address)) {
            return ADDRESS_EMPTY;
        }
        if (!ADDRESS.matcher(address).matches()) {
            return ADDRESS_INVALID;
        }
        // The self-transfer check is skipped when no user is cached.
        UserBean userBean = SaveObjectTools.getInstance(context).getObjectData("userBean");
        if (userBean != null && address.equals(userBean.getAccount())) {
            return ADDRESS_SELF;
        }
        if (TextUtils.isEmpty(money)) {
            return MONEY_EMPTY;
        }
        BigDecimal amount;
        try {
            // trim lets input with surrounding spaces such as " 12.5 " parse; text that is not a
            // number, such as "abc", throws NumberFormatException.
            amount = new BigDecimal(money.trim());
        } catch (NumberFormatException e) {
            return MONEY_INVALID;
        }
        // Zero and negative amounts such as "0" or "-1" fail here.
        if (amount.signum() <= 0) {
            return MONEY_INVALID;
        }
        // compareTo compares by value, so "5.0" equals "5", and an amount equal to the available
        // balance passes.
        if (amount.compareTo(balance(context, currency).getCanUse()) > 0) {
            return BALANCE_NOT_ENOUGH;
        }
        return PAY_OK;
    }

    /**
     * 缓存余额中该币种的可用数量（不小于0）
     */
    public static MoneyBean balance(Context context, String currency) {
        SaveObjectTools tools = SaveObjectTools.getInstance(context);
        BigDecimal canUse = BigDecimal.ZERO;
        UserBean userBean = tools.getObjectData("userBean");
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserAccountId())) {
            List<BalanceBean> balances = tools.getObjectData(userBean.getUserAccountId());
            // Looks up this currency in the cached list and converts its value to a BigDecimal;
            // with no user or account id the amount stays zero.
            canUse = BigDecimalUtil.string2BigDecimal(ListUtils.getValue(currency, balances));
            if (MAIN_CURRENCY.equals(currency)) {
                canUse = canUse.subtract(BigDecimalUtil.string2BigDecimal(tools.getObjectData("freeze")));
            }
        }
        // A reserve larger than the balance would give a negative amount; with a balance of 10 and
        // a reserve of 20, the result becomes 0.
        if (canUse.signum() < 0) {
            canUse = BigDecimal.ZERO;
        }
        MoneyBean bean = new MoneyBean();
        // 去掉末尾的0，且toString不出现科学计数法
        bean.setCanUse(new BigDecimal(canUse.stripTrailingZeros().toPlainString()));
        return bean;
    }

    /** 输入金额的规范写法 */
    public static String getMoney(String money) {
        return BigDecimalUtil.string2String(money);
    }
}
