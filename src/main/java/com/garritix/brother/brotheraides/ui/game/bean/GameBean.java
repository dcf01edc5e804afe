package com.garritix.brother.brotheraides.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the game page. gtype names the section (GameAdapter picks its row by it, and the
 * more-games list is asked for by it); only the list of that section is filled.
 */
public class GameBean {
    public static final String TYPE_SLIDE = "slide";
    public static final String TYPE_NAV = "nav";
    public static final String TYPE_RECENTLY = "recently";
    public static final String TYPE_NEW = "new";
    public static final String TYPE_WONDER = "wonder";

    public String gtype;
    public List<GameSlideBean> slide;
    public List<GameNavBean> nav;
    public List<GameRecentlyBean> recently;
    @SerializedName("new")
    public List<GameNewBean> gameNew;
    public List<GameWonderBean> wonder;
}
