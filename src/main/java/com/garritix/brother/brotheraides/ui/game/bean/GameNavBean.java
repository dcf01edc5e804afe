package com.garritix.brother.brotheraides.ui.game.bean;

/**
 * A game of the nav section: its icon and name, and the page it opens (type "1" adds the
 * nickname to the link; xid is the game's id).
 */
public class GameNavBean {
    public String icon;
    public String name;
    public String url;
    public String type;
    public String xid;
}
