/*
 * Serializable model of a task-list response. It holds a type string, a times-box item, and
 * personal, guild and sign-in task lists of TaskListItemEntify. It also holds sign-in status
 * strings, ad banners and the guild join status. getAdlist and the BannerBean getters turn nulls
 * into an empty list or empty strings. The other fields are read directly and may be null.
 */
package com.garritix.brother.brotheraides.task.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskListEntity implements Serializable {
    private static final long serialVersionUID = 6033414751813265744L;

    public String type;
    public TaskListItemEntify times_box;
    public List<TaskListItemEntify> personal_task;
    public List<TaskListItemEntify> guild_task;
    public List<TaskListItemEntify> signin_task;
    public String today_signin_status;
    public String week_signin_total;
    public List<BannerBean> ad_list; //广告
    public TaskListGuildEntity guild_join_status;

    /**
     * When ad_list is null, each call returns a new empty ArrayList, so adding to the result does
     * not change this entity.
     */
    public List<BannerBean> getAdlist() {
        return ad_list == null ? new ArrayList<>() : ad_list;
    }

    /**
     * One ad banner entry with title, image, url, type and xid; every getter maps a null field to
     * an empty string.
     */
    public static class BannerBean {
        public String title;
        public String banner;
        public String url;
        public String type;
        public String xid;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getBanner() {
            return banner == null ? "" : banner;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getXid() {
            return xid == null ? "" : xid;
        }
    }
}
