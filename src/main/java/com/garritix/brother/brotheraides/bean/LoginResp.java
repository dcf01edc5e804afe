package com.garritix.brother.brotheraides.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user as the login replies and the profile replies give them: the session (uid, token) and IM
 * token of the logged-in user, the profile and settings, and, seen by another user, the friend
 * and blacklist flags, remarks and the "protect" setting. status "0" is a blocked account, "2" a
 * frozen one; set_pwd is 1 when a login password is set.
 */
public class LoginResp {
    private String uid;
    private String token;
    private String rc_token;
    private String nickname;
    private String headpic;
    private String phone;
    private String sex;
    private String ctime;
    private String allow_search;
    private String news_detail;
    private String added_friend_whether_validate;
    private String msg_notify;
    private String remarks;
    private String whether_friend;
    private String whether_black;
    private String friend_remarks;
    private String target_master;
    private int set_pwd;
    @SerializedName("chuiniu_num")
    private String chuiniuNum;
    /** Text, or (group/get_userinfo) the member's card lines as a list. */
    private Object description;
    private List<String> phones;
    private boolean protect;
    @SerializedName("own_master")
    private boolean ownMaster;
    public String allow_chuiniu_search;
    public String jrmf_token;
    public String poke;
    public String group_validate;
    public String status;
    public String source;
    public String card;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRc_token() {
        return rc_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getCtime() {
        return ctime;
    }

    public String getAllow_search() {
        return allow_search;
    }

    public String getNews_detail() {
        return news_detail;
    }

    public String getAdded_friend_whether_validate() {
        return added_friend_whether_validate;
    }

    public String getMsg_notify() {
        return msg_notify;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getWhether_friend() {
        return whether_friend;
    }

    public String getWhether_black() {
        return whether_black;
    }

    public String getFriend_remarks() {
        return friend_remarks;
    }

    public String getTarget_master() {
        return target_master;
    }

    public int getSet_pwd() {
        return set_pwd;
    }

    public String getChuiniuNum() {
        return chuiniuNum;
    }

    public String getDescription() {
        return description instanceof List ? TextUtils.join("\n", (List<?>) description) : (String) description;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setWhether_friend(String whether_friend) {
        this.whether_friend = whether_friend;
    }

    public boolean isProtect() {
        return protect;
    }

    public boolean isOwnMaster() {
        return ownMaster;
    }
}
