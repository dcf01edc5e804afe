package com.garritix.brother.brotheraides.news.bean;

/**
 * The reading reward's state: receive_state "1" when it can be claimed now, else the seconds left
 * until it can (count_down_time, a number sent as text).
 */
public class NewsGoldBean {
    public String receive_state;
    public String count_down_time;

    public String getReceive_state() {
        return receive_state;
    }

    public String getCount_down_time() {
        return count_down_time;
    }
}
