/*
 * Holds one pushed market update: a MarketBean with per-exchange buy and sell quote lists, plus a
 * list of deals. The quote getters sort the stored list in place on every call, buys by falling
 * price and sells by rising price. Callers therefore get the best price first, and the field's own
 * order changes as well. getDeal never returns null.
 */
package com.calvivan.adt.net.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * wss推送的行情与成交数据
 */
public class WsMarketBean {

    /**
     * market : {"exchangesBuy":[{"exchange":"bitz","num":5.45454,"price":"0.023547"}],"exchangesSell":[{"exchange":"hadax","num":4.33,"price":"0.024367"}]}
     * deal : [{"amount":"10","direction":"buy","exchange":"binance","price":"0.024098"},{"amount":"10","direction":"sell","exchange":"binance","price":"0.024098"}]
     */

    private MarketBean market;
    private List<DealBean> deal;

    public MarketBean getMarket() {
        return market;
    }

    public void setMarket(MarketBean market) {
        this.market = market;
    }

    /**
     * When no deal list was set, this returns a new empty ArrayList without storing it. Items
     * added to that list are lost; use setDeal to attach a list to the bean.
     */
    public List<DealBean> getDeal() {
        if(deal == null){
            return new ArrayList<>();
        }
        return deal;
    }

    public void setDeal(List<DealBean> deal) {
        this.deal = deal;
    }

    public static class MarketBean {
        /**
         * exchangesBuy : [{"exchange":"bitz","num":5.45454,"price":"0.023547"}]
         * exchangesSell : [{"exchange":"hadax","num":4.33,"price":"0.024367"}]
         */

        private List<ExchangesBean2> exchangesBuy;
        private List<ExchangesBean2> exchangesSell;

        // 买单按价格从高到低排序
        public List<ExchangesBean2> getExchangesBuy() {
            // A null list is returned as null and an empty list is returned as is. A non-empty
            // list must be modifiable, or Collections.sort throws UnsupportedOperationException.
            if (exchangesBuy != null && exchangesBuy.size() > 0) {
                // The arguments are compared in swapped order, so the highest bid comes first. For
                // example, 0.023547 and 0.024098 sort as 0.024098, 0.023547. BigDecimal compares
                // by value, so 0.10 and 0.1 are equal, and the stable sort keeps them in their
                // existing order.
                Collections.sort(exchangesBuy, new Comparator<ExchangesBean2>() {
                    @Override
                    public int compare(ExchangesBean2 first, ExchangesBean2 second) {
                        // A null or non-numeric price makes BigDecimal throw. The exception is
                        // swallowed and the pair counts as equal, so such an entry is not moved to
                        // either end.
                        try {
                            BigDecimal firstPrice = new BigDecimal(first.getPrice());
                            BigDecimal secondPrice = new BigDecimal(second.getPrice());
                            return secondPrice.compareTo(firstPrice);
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });
                return exchangesBuy;
            }
            return exchangesBuy;
        }

        public void setExchangesBuy(List<ExchangesBean2> exchangesBuy) {
            this.exchangesBuy = exchangesBuy;
        }

        // 卖单按价格从低到高排序
        public List<ExchangesBean2> getExchangesSell() {
            if (exchangesSell != null && exchangesSell.size() > 0) {
                Collections.sort(exchangesSell, new Comparator<ExchangesBean2>() {
                    @Override
                    public int compare(ExchangesBean2 first, ExchangesBean2 second) {
                        try {
                            BigDecimal firstPrice = new BigDecimal(first.getPrice());
                            BigDecimal secondPrice = new BigDecimal(second.getPrice());
                            // The natural order puts the lowest ask first. For example, 0.024367
                            // sorts before 0.0245. Bad prices fall back to 0, as on the buy side.
                            return firstPrice.compareTo(secondPrice);
                        } catch (Exception e) {
                        }
                        return 0;
                    }
                });
                return exchangesSell;
            }
            return exchangesSell;
        }

        public void setExchangesSell(List<ExchangesBean2> exchangesSell) {
            this.exchangesSell = exchangesSell;
        }
    }
}
