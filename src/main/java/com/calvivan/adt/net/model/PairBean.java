/*
 * Describes one trading pair together with balances: decimal counts for both currencies, a price,
 * and for each of the main and secondary currency its name, counterparty, balance and frozen
 * amount. All values are Strings, so callers must parse them before doing arithmetic. Accessors
 * store and return fields unchanged, except getMainFreeze, which substitutes a zero for null.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 所有交易对
 *
 */
public class PairBean implements Serializable {
    /**
     * Decimal counts are strings such as 6 that must be parsed before they can serve as a scale.
     */
    private String baseDecimals;//base currency 小数点位数
    private String decimals;//counter currency 小数点位数
    private String bvcValue;//最新的标准价格
    private String id;//交易对
    private String mainCurrency;//主交易币种 货币名称
    private String mainCounterparty;//主交易币种 交易方
    private String mainValue;//主交易币种 余额
    private String mainFreeze;//主交易币种 冻结金额（委托单中交易的币种）
    private String partCurrency;//次货币
    private String partCounterparty;//次货币 交易方
    private String partValue;//次货币 余额
    private String partFreeze;//次货币 冻结金额

    public String getBaseDecimals() {
        return baseDecimals;
    }

    public void setBaseDecimals(String baseDecimals) {
        this.baseDecimals = baseDecimals;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }
    public String getBvcValue() {
        return bvcValue;
    }

    public void setBvcValue(String bvcValue) {
        this.bvcValue = bvcValue;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainCurrency() {
        return mainCurrency;
    }

    public void setMainCurrency(String mainCurrency) {
        this.mainCurrency = mainCurrency;
    }

    public String getMainCounterparty() {
        return mainCounterparty;
    }

    public void setMainCounterparty(String mainCounterparty) {
        this.mainCounterparty = mainCounterparty;
    }

    public String getMainValue() {
        return mainValue;
    }

    public void setMainValue(String mainValue) {
        this.mainValue = mainValue;
    }

    public String getMainFreeze() {
        // A null mainFreeze reads as "0" so callers can parse it at once; getPartFreeze has no
        // such default. A pair with only mainValue and partValue set gives "0" here and null from
        // getPartFreeze.
        if(mainFreeze==null){
            return "0";
        }
        return mainFreeze;
    }

    public void setMainFreeze(String mainFreeze) {
        this.mainFreeze = mainFreeze;
    }

    public String getPartCurrency() {
        return partCurrency;
    }

    public void setPartCurrency(String partCurrency) {
        this.partCurrency = partCurrency;
    }

    public String getPartCounterparty() {
        return partCounterparty;
    }

    public void setPartCounterparty(String partCounterparty) {
        this.partCounterparty = partCounterparty;
    }

    public String getPartValue() {
        return partValue;
    }

    public void setPartValue(String partValue) {
        this.partValue = partValue;
    }

    public String getPartFreeze() {
        return partFreeze;
    }

    public void setPartFreeze(String partFreeze) {
        this.partFreeze = partFreeze;
    }

    @Override
    public String toString() {
        // Reads mainFreeze directly rather than through its getter, so an unset value prints as
        // null, not 0; baseDecimals, decimals and bvcValue are not included.
        return "PairBean{" +
                "id='" + id + '\'' +
                ", mainCurrency='" + mainCurrency + '\'' +
                ", mainCounterparty='" + mainCounterparty + '\'' +
                ", mainValue='" + mainValue + '\'' +
                ", mainFreeze='" + mainFreeze + '\'' +
                ", partCurrency='" + partCurrency + '\'' +
                ", partCounterparty='" + partCounterparty + '\'' +
                ", partValue='" + partValue + '\'' +
                ", partFreeze='" + partFreeze + '\'' +
                '}';
    }
}
