package com.garritix.brother.brotheraides.entity;

import java.util.List;

/** One page of the user's Alipay red packets, with the bound account and the sum. */
public class AliPayRedEntity {
    public String payee_logon_id;
    public String sum;
    public String is_all_data;
    public List<ListBean> list;

    public static class ListBean {
        public String redpacket_id;
        public String signature;
        public String amount;
    }
}
