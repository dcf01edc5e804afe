/*
 * Holds one blacklisted user's id, name and portrait address as plain public fields.
 */
package com.garritix.brother.brotheraides.third.db.bean;

/** A user on the blacklist. */
public class BlackList {
    public String userId;
    public String name;
    public String portraitUri;

    public BlackList(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
