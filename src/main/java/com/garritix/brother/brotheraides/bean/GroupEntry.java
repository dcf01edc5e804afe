/*
 * Group details with mostly String fields, counts and times included as text, plus a list of
 * nested MemberListEntity members.
 */
package com.garritix.brother.brotheraides.bean;

import java.util.List;

public class GroupEntry {

    public String group_id;//群ID
    public String group_pic;//群头像
    public String group_name;//群名字
    /**
     * contacts and announcement are typed Object, so their values must be cast or type-checked
     * before use.
     */
    public Object contacts;//是否是 表中联系人
    public String status;
    public Object announcement;//公告
    public String screenshot_notify;//是否启动后截屏通知
    public String burn;
    public String create_uid;
    public String create_time;//创建时间
    public String last_update_time;//更新时间
    public String am_update_time;//管理员更新时间
    public String group_member_num;//群成员数量
    public String within_group;
    private String examine;
    public List<MemberListEntity> memberList;//群成员列表

    public static class MemberListEntity {

        public String headpic;
        public String nickname;
        /**
         * Member uid is an int, while create_uid above is a String.
         */
        public int uid;
        public String phone;
        public String remarks;
        public int role;
    }
}
