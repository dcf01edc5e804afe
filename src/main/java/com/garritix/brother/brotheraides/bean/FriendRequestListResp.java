/*
 * Serializable record for one friend request entry with public fields. Every String field except
 * response_status has a getter that turns null into an empty string, so callers can compare or
 * display values without null checks; the int getters return the value, which is 0 when absent.
 * toString reads the raw fields, so nulls show there as null.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class FriendRequestListResp implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;
    public String nickname;//": "string",
    /**
     * The only String field with no getter, so it may be null when read directly.
     */
    public String response_status;
    public String phone;//": "string",
    public String uid;//": "string",
    public String remarks;//": "string",
    public String source;//": "string",
    public String to_say;//": "string",
    /**
     * whether_friend is text here while whether_black below is an int; compare each with the
     * matching type.
     */
    public String whether_friend;//": "string",
    public int sex;//": "integer",
    public int role;//": "integer",
    public String headpic;//": "string",
    public int whether_black;//": "integer",
    public String request_id;//": "integer",

    /**
     * Static accessor for the serial version constant; it needs no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getNickname() {
        if (nickname == null) {
            return "";
        }
        return nickname;
    }

    public String getUid() {
        if (uid == null) {
            return "";
        }
        return uid;
    }

    public String getHeadpic() {
        if (headpic == null) {
            return "";
        }
        return headpic;
    }

    public String getPhone() {
        if (phone == null) {
            return "";
        }
        return phone;
    }

    public String getRemarks() {
        if (remarks == null) {
            return "";
        }
        return remarks;
    }

    public String getSource() {
        if (source == null) {
            return "";
        }
        return source;
    }

    public String getTo_say() {
        if (to_say == null) {
            return "";
        }
        return to_say;
    }

    public String getWhether_friend() {
        if (whether_friend == null) {
            return "";
        }
        return whether_friend;
    }

    public int getSex() {
        return sex;
    }

    public int getRole() {
        return role;
    }

    public int getWhether_black() {
        return whether_black;
    }

    public String getRequest_id() {
        if (request_id == null) {
            return "";
        }
        return request_id;
    }

    @Override
    public String toString() {
        // Example: with nickname null and sex 1, the output holds nickname='null' and sex=1,
        // because fields are read directly, not through the null-safe getters.
        return "FriendRequestListResp{" +
                "nickname='" + nickname + '\'' +
                ", response_status='" + response_status + '\'' +
                ", phone='" + phone + '\'' +
                ", uid='" + uid + '\'' +
                ", remarks='" + remarks + '\'' +
                ", source='" + source + '\'' +
                ", to_say='" + to_say + '\'' +
                ", whether_friend='" + whether_friend + '\'' +
                ", sex=" + sex +
                ", role=" + role +
                ", headpic='" + headpic + '\'' +
                ", whether_black=" + whether_black +
                ", request_id='" + request_id + '\'' +
                '}';
    }
}
