/*
 * Serializable model of a clean-message setting with a nested list of entries of the same shape;
 * both getDesc methods turn "关闭" into "请设置时间" and return any other desc, null included, unchanged.
 */
package com.garritix.brother.brotheraides.chat.group.bean;

import java.io.Serializable;
import java.util.List;

public class CleanMessage implements Serializable {
    public long clean_identification;
    private String desc;
    public List<CleanMessageEntity> list;
    public String title;

    public static class CleanMessageEntity implements Serializable {

        public long clean_identification;

        private String desc;

        public String title;

        public String getDesc() {
            return "关闭".equals(desc) ? "请设置时间" : desc;
        }
    }

    public String getDesc() {
        return "关闭".equals(desc) ? "请设置时间" : desc;
    }
}
