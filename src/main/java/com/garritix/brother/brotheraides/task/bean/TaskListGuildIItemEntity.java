/*
 * Serializable guild info holding the guild id, name and guild_num, each stored as a string.
 */
package com.garritix.brother.brotheraides.task.bean;

import java.io.Serializable;

public class TaskListGuildIItemEntity implements Serializable {
    private static final long serialVersionUID = 8062993756302572249L;

    public String guild_id;
    public String guild_name;
    public String guild_num;
}
