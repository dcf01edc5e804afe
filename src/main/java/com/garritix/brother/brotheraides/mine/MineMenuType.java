/*
 * Lists menu kinds for the mine section, each with an int code and a display label. exchangeType
 * and exchangeAmount share one label, so only getValue tells them apart.
 */
package com.garritix.brother.brotheraides.mine;

public enum MineMenuType {

    profitDetails(1, "收益明细"),
    readingTime(2, "阅读时长"),
    exchangeType(3, "提现兑换"),
    exchangeAmount(4, "提现兑换"),
    historyOrder(5, "提现记录"),
    profitDetailsBtmTips(6, "收益明细底部提示");

    private int value;
    private String content;

    MineMenuType(int value, String content) {
        this.value = value;
        this.content = content;
    }

    public int getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }
}
