package com.garritix.brother.brotheraides.entity;

/** The IM token of the logged-in user (user/get_rc_token). */
public class TokenEntity {
    public String rc_token;
}
