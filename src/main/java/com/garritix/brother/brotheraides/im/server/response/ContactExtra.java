package com.garritix.brother.brotheraides.im.server.response;

/** The JSON extra of a friend request notice: who sent or accepted it. */
public class ContactExtra {
    public String nickname;
}
