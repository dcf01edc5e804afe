/*
 * One pager tab: type is passed to its fragment and title is shown on the tab.
 */
package com.garritix.brother.brotheraides.mine.bean;

/**
 * tab Bean
 */

public class TabBean {

    public String type;
    public String title;

}
