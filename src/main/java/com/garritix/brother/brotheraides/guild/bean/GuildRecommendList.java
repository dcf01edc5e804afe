package com.garritix.brother.brotheraides.guild.bean;

import java.util.List;

/**
 * The reply to guild/recommend: one page of guilds.
 */
public class GuildRecommendList {
    public List<GuildRecommend> list;
}
