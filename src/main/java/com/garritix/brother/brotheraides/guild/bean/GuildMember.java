package com.garritix.brother.brotheraides.guild.bean;

/**
 * A member of a guild (guild/select, member_list). role: 0 member, 2 vice president, 3 president,
 * so that sorting by role, highest first, puts the president on top.
 */
public class GuildMember {
    public String uid;
    public String nickname;
    public String headpic;
    public int role;
    /** Reading time of this week, in seconds. */
    public String week_readertime;
    public boolean whether_friend;

    public boolean isPresident() {
        return role == 3;
    }

    public boolean isVicePresident() {
        return role == 2;
    }

    public boolean isAdmin() {
        return isPresident() || isVicePresident();
    }

    public boolean isFriend() {
        return whether_friend;
    }

    /**
     * The identity label shown on the member rows and card.
     */
    public String getRole() {
        return isPresident() ? "会长" : isVicePresident() ? "副会长" : "会员";
    }
}
