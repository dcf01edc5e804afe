/*
 * Serializable catch-all holder for many unrelated values: a status code, state and message text,
 * login data, conversation and group details, wallet and bank card data, a red packet limit object
 * and a list of LooseResp items. Most fields are private with a getter and setter pair, while poke
 * is public with none. Apart from getBance, which defaults a missing balance to "0.00", the
 * getters return fields as stored, so absent objects come back null and absent numbers as 0.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;
import java.util.List;

public class DataSelf implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;
    private String data;
    private String state;
    private int code;
    private String type;
    private String msg_notify;
    /**
     * Nested login data; getLoginResp hands back this same reference, so changes made through it
     * show here.
     */
    private LoginResp loginResp;
    private String mConversationType;
    private String newGroupName;
    private String TargetId;
    private String GroupPic;
    private String Friend;
    private String textmessage;
    /**
     * Public with no accessors, unlike its neighbours; code reads and writes the field directly.
     */
    public String poke;
    /**
     * Nested red packet limits object whose amounts are strings.
     */
    private BaRedpacketResp baRedpacketResp;

    public BaRedpacketResp getBaRedpacketResp() {
        return baRedpacketResp;
    }

    public void setBaRedpacketResp(BaRedpacketResp baRedpacketResp) {
        this.baRedpacketResp = baRedpacketResp;
    }

    /**
     * Whole-number amount, unlike the string balance; missing means 0.
     */
    private int onePostalAmount;
    private TextAmountResp postalmessage;

    public int getOnePostalAmount() {
        return onePostalAmount;
    }

    public void setOnePostalAmount(int onePostalAmount) {
        this.onePostalAmount = onePostalAmount;
    }

    public TextAmountResp getPostalmessage() {
        return postalmessage;
    }

    public void setPostalmessage(TextAmountResp postalmessage) {
        this.postalmessage = postalmessage;
    }

    public String getSource_uid() {
        return source_uid;
    }

    public void setSource_uid(String source_uid) {
        this.source_uid = source_uid;
    }

    private String source_uid;

    public String getTextmessage() {
        return textmessage;
    }

    public void setTextmessage(String textmessage) {
        this.textmessage = textmessage;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    private String pwd;
    private String own_order_id;

    public String getOwn_order_id() {
        return own_order_id;
    }

    public void setOwn_order_id(String own_order_id) {
        this.own_order_id = own_order_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

    public List<BankResp> getSupport_bank() {
        return support_bank;
    }

    public void setSupport_bank(List<BankResp> support_bank) {
        this.support_bank = support_bank;
    }

    private List<BankResp> support_bank;

    public String getNews_Detail() {
        return news_Detail;
    }

    public void setNews_Detail(String news_Detail) {
        this.news_Detail = news_Detail;
    }

    private String news_Detail;//新闻详情
    private String truename;//真实名字

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public CardResp getDefault_card() {
        return default_card;
    }

    public void setDefault_card(CardResp default_card) {
        this.default_card = default_card;
    }

    /**
     * A single CardResp object, not a list.
     */
    private CardResp default_card;
    private String cardholdname;

    public String getCardholdname() {
        return cardholdname;
    }

    public void setCardholdname(String cardholdname) {
        this.cardholdname = cardholdname;
    }

    public String getCardbank() {
        return cardbank;
    }

    public void setCardbank(String cardbank) {
        this.cardbank = cardbank;
    }

    private String cardbank;

    public long getBind_card_nums() {
        return bind_card_nums;
    }

    public void setBind_card_nums(long bind_card_nums) {
        this.bind_card_nums = bind_card_nums;
    }

    //绑定银行卡的张数
    private long bind_card_nums;
    /**
     * bind_card_nums and bind_card_num are two separate fields with their own accessors; setting
     * one leaves the other unchanged, so read the one that was filled.
     */
    private long bind_card_num;//绑定银行卡的张数
 /**
  * Kept as text and read back through getBance, which fills in "0.00" when nothing was set.
  */
 private String     balance;//余额
    public long getBind_card_num() {
        return bind_card_num;
    }

    public void setBind_card_num(long bind_card_num) {
        this.bind_card_num = bind_card_num;
    }

    /**
     * Stores into is_bind_card; the accessor names differ from the field name, so search for
     * setIsbind and getIsBind, not is_bind_card.
     */
    public void setIsbind(int is_bind_card) {
        this.is_bind_card = is_bind_card;
    }

    /**
     * Returns 0 when setIsbind was never called.
     */
    public int getIsBind() {
        return this.is_bind_card;
    }

    private int is_bind_card;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Example: with no balance set, or after setBalance(null), this returns "0.00"; after
     * setBalance("12.5") it returns "12.5" unchanged, with no reformatting.
     */
    public String getBance() {
        return balance==null?"0.00":balance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public LoginResp getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(LoginResp loginResp) {
        this.loginResp = loginResp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Primitive int, so 0 is returned both for an explicit zero and for a code never set.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg_notify() {
        return msg_notify;
    }

    public void setMsg_notify(String msg_notify) {
        this.msg_notify = msg_notify;
    }

    public String getmConversationType() {
        return mConversationType;
    }

    public void setmConversationType(String mConversationType) {
        this.mConversationType = mConversationType;
    }

    public String getTargetId() {
        return TargetId;
    }

    /**
     * Assigns without this. because the field TargetId is capitalised and so differs from the
     * parameter targetId.
     */
    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getNewGroupName() {
        return newGroupName;
    }

    public void setNewGroupName(String newGroupName) {
        this.newGroupName = newGroupName;
    }

    public String getGroupPic() {
        return GroupPic;
    }

    /**
     * Same pattern as setTargetId: capitalised field name, lowercase parameter.
     */
    public void setGroupPic(String groupPic) {
        GroupPic = groupPic;
    }

    public String getFriend() {
        return Friend;
    }

    public void setFriend(String friend) {
        Friend = friend;
    }

    /**
     * List of LooseResp; getList returns it as stored, so callers must handle null.
     */
    private List<LooseResp> list;


    public List<LooseResp> getList() {
        return list;
    }

    public void setList(List<LooseResp> list) {
        this.list = list;
    }
}
