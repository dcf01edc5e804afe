package com.garritix.brother.brotheraides.ui.game.bean;

/**
 * A new game: icon, name, how many play it now and an introduction, and the page it opens.
 */
public class GameNewBean {
    public String icon;
    public String name;
    public String playing_num;
    public String introduction;
    public String url;
    public String type;
    public String xid;
}
