package com.garritix.brother.brotheraides.ui.game.bean;

import java.util.List;

/**
 * The discover list: the sections of the game page, in order.
 */
public class GameListBean {
    public List<GameBean> list;
}
