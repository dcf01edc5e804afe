/*
 * Holds the reply for one member and has getters only, so its fields are set by whatever parses
 * the reply; a key missing from the reply leaves its field null.
 */
package com.garritix.brother.brotheraides.bean;

import java.util.List;

/** A member's card within a group (group/get_userinfo). */
public class GroupUserInfoBean {
    private String uid;
    private String nickname;
    private String headpic;
    private String remarks;
    private String phone;
    private String wechat_account;
    private String alipay_account;
    private String source;
    /**
     * The card's lines, one string each; LoginResp joins such a list with newlines when it reads
     * the same reply.
     */
    private List<String> description;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechat_account() {
        return wechat_account;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public String getSource() {
        return source;
    }

    public List<String> getDescription() {
        return description;
    }
}
