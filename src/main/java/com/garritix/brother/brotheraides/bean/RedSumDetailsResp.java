/*
 * Holds the totals of one red packet and the list of its receivers. Values are set through setters
 * and read back unchanged through getters, and nothing here computes or checks them. num and sum
 * are numbers, while amount, received_amount, received_num and self_amount are kept as text
 * exactly as set.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.RedPacket;

import java.util.List;

/**
 * Totals of a red packet with the list of who received what.
 */
public class RedSumDetailsResp {
    private int num;
    private double sum;
    private String amount;
    private String received_amount;
    private String received_num;
    private String self_amount;
    /**
     * Stored as handed in, not copied, so a list its owner changes later reads changed through the
     * getter. It is null until set.
     */
    private List<RedPacket> mRedDetailsListResp;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public void setReceived_amount(String received_amount) {
        this.received_amount = received_amount;
    }

    public String getReceived_num() {
        return received_num;
    }

    public void setReceived_num(String received_num) {
        this.received_num = received_num;
    }

    public String getSelf_amount() {
        return self_amount;
    }

    public void setSelf_amount(String self_amount) {
        this.self_amount = self_amount;
    }

    public List<RedPacket> getMRedDetailsListResp() {
        return mRedDetailsListResp;
    }

    public void setmRedDetailsListResp(List<RedPacket> mRedDetailsListResp) {
        this.mRedDetailsListResp = mRedDetailsListResp;
    }
}
