package com.garritix.brother.brotheraides.entity;

/** Whether a phone number is registered (/user/registered): is_register "1" or "0". */
public class CommEntity {
    public String is_register;

    public boolean isRegister() {
        return "1".equals(is_register);
    }
}
