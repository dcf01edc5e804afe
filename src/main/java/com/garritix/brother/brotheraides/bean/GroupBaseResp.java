/*
 * Serializable summary of one group with private fields, each exposed through a getter and setter,
 * plus a comment listing which fields are filled in each membership situation. group_id and the
 * counters are ints, so fields left out in a situation read as 0 and strings read as null. Every
 * listed situation includes status, so use it to tell which other fields carry values.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class GroupBaseResp implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;
    /**
     * An int here, while other group beans in this package keep group_id as a String.
     */
    private int group_id;//integer
    private String group_pic;//string
    private String group_name;//string
    private String create_uid;//string
    /**
     * Absent in the removed, deleted, under-review, rejected and uninvited situations listed
     * below, where it stays 0.
     */
    private int within_group;//integer
    /**
     * Absent when removed, deleted or uninvited, so it reads 0 then.
     */
    private int group_member_num;//integer
    private int status;
    /**
     * Listed only for the two review situations; otherwise 0.
     */
    private int examine;
    /**
     * 群所有者(group_id,status,create_uid,group_name,group_member_num,within_group,group_pic)
     * 群组管理员(group_id,status,create_uid,group_name,group_member_num,within_group,group_pic)
     * 被移出群(group_id,status,create_uid,group_name,group_pic)
     * 已被删除的群组(group_id,status)
     * 正常群组成员(group_id,status,create_uid,group_name,group_member_num,within_group,group_pic)
     * 审核中(group_id,status,create_uid,group_name,group_member_num,examine,group_pic)
     * 审核不通过(group_id,status,create_uid,group_name,group_member_num,examine,group_pic)
     * 待审核(group_id,status,create_uid,group_name,group_member_num,within_group,group_pic)
     * 未被邀请的群组(group_id,status,group_pic)
     */

    public int getExamine() {
        return examine;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_member_num() {
        return group_member_num;
    }

    public void setGroup_member_num(int group_member_num) {
        this.group_member_num = group_member_num;
    }

    public int getWithin_group() {
        return within_group;
    }

    public void setWithin_group(int within_group) {
        this.within_group = within_group;
    }

    public String getGroup_pic() {
        return group_pic;
    }

    public void setGroup_pic(String group_pic) {
        this.group_pic = group_pic;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
