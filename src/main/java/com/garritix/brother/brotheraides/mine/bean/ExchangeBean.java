/*
 * Holds the exchange page data, which is the coin balance plus the available exchange types and
 * amounts. Each entry class is a CommBean that reports its own view type from MineMenuType. The
 * getters return an empty string or an empty list in place of null.
 */
package com.garritix.brother.brotheraides.mine.bean;

import com.garritix.brother.brotheraides.mine.MineMenuType;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换列表
 */

public class ExchangeBean {

    public static class ExchangeAmountEntity implements CommBean {
        public String exchange_amount_id;
        public String amount; //兑换金额
        public String gold; //兑换需要扣除的砖石
        public String desc;
        public int is_selected;

        /**
         * Selection is stored as an int, and only 1 counts as selected, so 0, 2 or a missing value
         * all read as false.
         */
        public boolean isSelected() {
            return 1 == is_selected;
        }

        @Override
        public int getViewType() {
            // Ties this entry to the exchangeAmount view type so mixed lists can choose its
            // layout.
            return MineMenuType.exchangeAmount.getValue();
        }
    }

    public static class ExchangeTypeEntity implements CommBean {
        public String type;
        public String name; //提现类型
        public int is_selected;

        public boolean isSelected() {
            // Same convention as the amount entry, where only 1 means selected.
            return 1 == is_selected;
        }

        @Override
        public int getViewType() {
            return MineMenuType.exchangeType.getValue();
        }
    }

    public String coin;
    public String coin_tips;
    public List<ExchangeTypeEntity> exchange_type;
    public List<ExchangeAmountEntity> exchange_amount;

    /**
     * Callers get "" rather than null, so the result can go straight into a text view.
     */
    public String getCoin() {
        return coin == null ? "" : coin;
    }

    public List<ExchangeTypeEntity> getExchange_type() {
        // A null field returns a new empty list on every call. Items added to that list are not
        // kept in exchange_type.
        return exchange_type == null ? new ArrayList<>() : exchange_type;
    }

    public List<ExchangeAmountEntity> getExchange_amount() {
        return exchange_amount == null ? new ArrayList<>() : exchange_amount;
    }
}
