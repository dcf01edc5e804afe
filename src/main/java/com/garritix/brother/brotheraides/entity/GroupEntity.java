package com.garritix.brother.brotheraides.entity;

import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.chat.group.bean.CleanMessage;

import java.util.List;

/**
 * A group as a chat needs it: name, picture, members, its state (status "1" normal, "0"
 * disbanded), whether the user is in it, the banner, the red packet switches and its plugin.
 */
public class GroupEntity {
    public String group_id;
    public String group_name;
    public String group_pic;
    public String group_member_num;
    public List<FriendRequestListResp> memberList;
    public String gossip;
    public CleanMessage clean_msg;
    public String status;
    public String within_group;
    public int banner_id;
    public String banner_title;
    public String banner_url;
    public String open_redpacket;
    public String open_aliredpacket;
    public String open_jrmfredpacket;
    public String is_show_redpacket_amount;
    public String plugin_id;
    public String plugin_auth;
    public String plugin_h5_url;
}
