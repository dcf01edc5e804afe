/*
 * Serializable group profile holding banner data, permission flags, group details, a member list
 * of FriendRequestListResp, a CleanMessage and a list of GroupCloseInvite refusals. Fields are
 * public, and only some have accessors. getMemberList, getRefuse and getGroup_pic replace null
 * with an empty list or empty string, while the other getters return fields as stored. toString
 * covers the main string fields and members but leaves out the banner fields, permission flags,
 * status, group_member_num, clean_msg and refuse.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.chat.group.bean.CleanMessage;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupResp implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;

    public int banner_id;
    public String banner_url;
    public String banner_title;

    /**
     * Int flag, while most other flags in this class are Strings, so compare each with the right
     * type.
     */
    public int is_allow_receive_redpacket;//是否允许收红包 0 不允许 1允许

    public int apply;

    /*
 群组资料包含:group_pic,group_name,contacts,remarks,gossip,examine,new_apply,announcement,screenshot_notify,burn,create_uid
     */
    public String examine;
    public String group_pic;
    public String group_id;
    public String group_name;
    public String contacts;
    public String remarks;
    public String gossip;
    /**
     * Text flag; check with "1".equals(new_apply), not a numeric comparison.
     */
    public String new_apply;//is new request，1 has request，0 no has request
    public String announcement;
    public String screenshot_notify;
    public String burn;
    public String create_uid;
    /**
     * Text, so compare with string values such as "1", "0" or "-1" rather than ints.
     */
    public String status;//in the group 1,not in group 0,already disbanded -1


    public String am_update_time;// is admin update time
    public String group_member_num;// is member number
    public String group_number;
    public List<FriendRequestListResp> memberList;

    /**
     * Nested CleanMessage object with no accessor here.
     */
    public CleanMessage clean_msg;

    /**
     * Returns a new empty list when memberList is null, so items added to that list are not kept
     * in this object; when it is non-null the same list is returned, and changes show here.
     */
    public List<FriendRequestListResp> getMemberList() {
        return memberList == null ? new ArrayList<>() : memberList;
    }

    public List<GroupCloseInvite> refuse;

    /**
     * Same null handling as getMemberList, applied to refuse.
     */
    public List<GroupCloseInvite> getRefuse() {
        return refuse == null ? new ArrayList<>() : refuse;
    }

    public String getNew_apply() {
        return new_apply;
    }

    public void setNew_apply(String new_apply) {
        this.new_apply = new_apply;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public void setGossip(String gossip) {
        this.gossip = gossip;
    }

    public String getGossip() {
        return gossip;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getScreenshot_notify() {
        return screenshot_notify;
    }

    public void setScreenshot_notify(String screenshot_notify) {
        this.screenshot_notify = screenshot_notify;
    }

    public String getBurn() {
        return burn;
    }

    public void setBurn(String burn) {
        this.burn = burn;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    /**
     * Static accessor for the serial version constant, which several other beans here share.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * A null group_pic comes back as "", so an emptiness check covers both missing cases;
     * group_name has no such default.
     */
    public String getGroup_pic() {
        return group_pic == null ? "" : group_pic;
    }

    public void setGroup_pic(String group_pic) {
        this.group_pic = group_pic;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    @Override
    public String toString() {
        // Example: with group_id "7", burn null and memberList null, the output starts
        // GroupResp{group_id='7' and shows burn='null' and memberList=null; a non-null member list
        // prints through FriendRequestListResp.toString.
        return "GroupResp{" +
                "group_id='" + group_id + '\'' +
                ", group_pic='" + group_pic + '\'' +
                ", group_name='" + group_name + '\'' +
                ", contacts='" + contacts + '\'' +
                ", remarks='" + remarks + '\'' +
                ", gossip='" + gossip + '\'' +
                ", examine='" + examine + '\'' +
                ", new_apply='" + new_apply + '\'' +
                ", announcement='" + announcement + '\'' +
                ", screenshot_notify='" + screenshot_notify + '\'' +
                ", burn='" + burn + '\'' +
                ", create_uid='" + create_uid + '\'' +
                ", am_update_time='" + am_update_time + '\'' +
                ", group_number='" + group_number + '\'' +
                ", memberList=" + memberList +
                '}';
    }
}
