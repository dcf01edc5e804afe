package com.garritix.brother.brotheraides.guild.bean;

/**
 * A request to join a guild (guild/apply_list). status: "0" pending, "1" agreed, "2" ignored.
 */
public class GuildAdmissionApply {
    public String request_id;
    public String status;
    public String apply_uid;
    public String apply_nickname;
    public String headpic;
    /** Seconds since the epoch. */
    public long create_time;
    public String week_readertime;
    public boolean whether_friend;

    public boolean isWhether_friend() {
        return whether_friend;
    }
}
