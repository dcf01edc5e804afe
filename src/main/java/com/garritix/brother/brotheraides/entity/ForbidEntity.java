package com.garritix.brother.brotheraides.entity;

/** Whether the user is barred from red packets in a group (exists "1"), with the wallet token. */
public class ForbidEntity {
    public String exists;
    public String jrmf_token;

    public boolean exists() {
        return "1".equals(exists);
    }
}
