/*
 * Serializable model of one task entry as received. It holds the gold reward, title, description,
 * type and rule ids, status and receive-display status, today's read flags and minutes, and
 * box-opening state, all kept as strings.
 */
package com.garritix.brother.brotheraides.task.bean;

import java.io.Serializable;

public class TaskListItemEntify implements Serializable {
    private static final long serialVersionUID = 7377066985748233813L;

    public String gold;
    public String description;
    public String show_receive_status;
    public String status;
    public String typeid;
    public String give_ruleid;
    public String title;
    public String today_personal_read_status;
    public String today_guild_read_status;
    public String today_readtime_minute;
    public String open_box_status;
    public String next_open_box_time;

}
