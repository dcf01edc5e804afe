package com.garritix.brother.brotheraides.guild.bean;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;

import java.util.List;

/**
 * A guild as guild/select returns it. The viewer's own entry and the president are found in
 * member_list; both getters give an empty member rather than null.
 */
public class GuildDetails {
    public String guild_id;
    public String guild_name;
    public int guild_num;
    public String guild_declaration;
    public String signin_condition_title;
    public String group_pic;
    public String group_id;
    public String group_name;
    /** "1" when the viewer is in the guild's group chat. */
    public String within_group;
    /** "1" once the guild is recruiting. */
    public String recruit;
    public String create_group_msg;
    public String join_group_msg;
    public List<GuildMember> member_list;

    public GuildMember getGuildSelf() {
        String uid = ComponentRegistry.getUserProfile().getUid();
        if (member_list != null && uid != null) {
            for (GuildMember member : member_list) {
                if (uid.equals(member.uid)) return member;
            }
        }
        return new GuildMember();
    }

    public GuildMember getPresident() {
        if (member_list != null) {
            for (GuildMember member : member_list) {
                if (member.isPresident()) return member;
            }
        }
        return new GuildMember();
    }

    public boolean isWithinGroup() {
        return "1".equals(within_group);
    }

    public boolean isRecruit() {
        return "1".equals(recruit);
    }

    public void setRecruit() {
        recruit = "1";
    }
}
