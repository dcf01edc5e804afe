/*
 * One exchange-history order with its account, amount, times, title, status, type and coin. Helper
 * methods turn order_status and order_type codes into checks or display text, and the bean reports
 * the historyOrder view type.
 */
package com.garritix.brother.brotheraides.mine.bean;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.mine.MineMenuType;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

/**
 * 奖励列表
 */

public class HistoryBean implements CommBean {
    public String order_account;
    public String order_amount;
    public String order_apply_time;
    public String order_complete_time;
    public String order_icon;
    public String order_title;
    public String order_status;
    public String order_type;
    public String order_coin;

    public String getOrderStatusDesc() {
        // Status "3" shows the complete string and every other value shows the in-progress string.
        // The text is read through ApplicationHelper, so it follows the app's resources.
        return "3".equals(order_status) ? ApplicationHelper.getStringById(R.string.history_status_complete) : ApplicationHelper.getStringById(R.string.history_status_dowithing);
    }

    public boolean isComplete() {
        // Uses the same "3" test as getOrderStatusDesc, so the check and the label stay
        // consistent.
        return "3".equals(order_status);
    }

    public boolean isAlipay() {
        // True only when order_type is exactly "1". A null value gives false.
        return "1".equals(order_type);
    }

    @Override
    public int getViewType() {
        return MineMenuType.historyOrder.getValue();
    }
}
