package com.garritix.brother.brotheraides.news.bean;

import java.util.List;

/**
 * One page of articles of a category (toutiao/lists).
 */
public class NewsListBean {
    public List<NewsBean> list;

    /**
     * An article: its title and source, the page that shows it, and is_reward ("1" when reading it
     * counts toward the reading reward).
     */
    public static class NewsBean {
        public String title;
        public String source;
        public String web_url;
        public String is_reward;
    }
}
