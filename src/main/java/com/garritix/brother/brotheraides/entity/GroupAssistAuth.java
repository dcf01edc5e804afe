package com.garritix.brother.brotheraides.entity;

import java.io.Serializable;

/** The signed data a group's plugin page is opened with. */
public class GroupAssistAuth implements Serializable {
    public AuthData auth_data;

    public static class AuthData implements Serializable {
        public String plugin_id;
        public String group_id;
        public String unionid;
        public String owner_unionid;
        public String nonce;
        public String sign;
    }
}
