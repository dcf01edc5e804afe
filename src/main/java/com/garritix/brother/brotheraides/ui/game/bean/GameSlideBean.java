package com.garritix.brother.brotheraides.ui.game.bean;

/**
 * A banner page: its picture and the page it opens.
 */
public class GameSlideBean {
    public String banner;
    public String url;
    public String type;
    public String xid;
}
