/*
 * Holds the coin summary returned for the user. It carries the coin balance with its display text
 * and tips, and the read time with its text. A nested share rule sits under task.
 */
package com.garritix.brother.brotheraides.mine.bean;

import java.io.Serializable;

/**
 * 金币 Bean
 */

public class CoinBean implements Serializable {

    /**
     * Nested groups mirror the data's shape, giving task a share block with a rule id and a type
     * id.
     */
    public static class TaskEntity {

        public static class ShareEntity {
            public String give_ruleid;
            public String typeid;
        }

        public ShareEntity share;
    }

    public String coin;
    public String coin_txt;
    public String coin_tips;
    public String read_time;
    public String read_time_txt;

    public TaskEntity task;

}
