package com.garritix.brother.brotheraides.ui.game.bean;

/**
 * A featured game: icon, name and introduction, and the page it opens.
 */
public class GameWonderBean {
    public String icon;
    public String name;
    public String introduction;
    public String url;
    public String type;
    public String xid;
}
