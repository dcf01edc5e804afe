/*
 * Holds the coin balance and a list of income and spending entries. Each entry is a CommBean, with
 * detail_type matching TYPE_SHOURU or TYPE_ZHICHU.
 */
package com.garritix.brother.brotheraides.mine.bean;

import com.garritix.brother.brotheraides.mine.MineMenuType;

import java.io.Serializable;
import java.util.List;

/**
 * 收益明细
 */
public class ProfitDetailBean implements Serializable {
    public static final String TYPE_SHOURU = "1";    //收入
    public static final String TYPE_ZHICHU = "2";    //支出

    public static class IncomeEntity implements CommBean {
        public String task_gold;
        public String content;
        public long create_time;
        public String detail_type;

        /**
         * This field starts as the profitDetails type but is public and mutable. getViewType
         * returns whatever it currently holds.
         */
        public int viewType = MineMenuType.profitDetails.getValue();

        @Override
        public int getViewType() {
            return viewType;
        }
    }

    public String coin;
    public List<IncomeEntity> income;
}
