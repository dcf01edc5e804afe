package com.garritix.brother.brotheraides.guild.bean;

/**
 * The guild's group chat, as guild/set returns it when the group is created or joined.
 */
public class GuildGroupInfo {
    public String group_id;
    public String group_name;
}
