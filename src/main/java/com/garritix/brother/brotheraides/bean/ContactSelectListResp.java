/*
 * Serializable holder of one group's summary: id, name, announcement, picture and a total count,
 * with private fields behind getters and setters.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class ContactSelectListResp implements Serializable {
    /**
     * Same serial version as several other beans in this package; keep it fixed so stored forms
     * still deserialize.
     */
    private static final long serialVersionUID = 3330369656982792155L;
    private String group_id;
    private String group_name;
    private String announcement;
    private String group_pic;
    /**
     * Primitive int, so it reads as 0 when never set, not null.
     */
    private int total_num;

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getTotal_num() {

        return total_num;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getGroup_pic() {
        return group_pic;
    }

    public void setGroup_pic(String group_pic) {
        this.group_pic = group_pic;
    }
}
