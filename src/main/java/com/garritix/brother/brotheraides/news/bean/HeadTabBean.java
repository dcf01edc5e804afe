package com.garritix.brother.brotheraides.news.bean;

import java.util.List;

/**
 * The categories of a news type (toutiao/portal).
 */
public class HeadTabBean {
    public List<NewsTabBean> category_list;
}
