/*
 * Serializable guild join status for the task list: a status string plus the guild's info.
 */
package com.garritix.brother.brotheraides.task.bean;

import java.io.Serializable;

public class TaskListGuildEntity implements Serializable {
    private static final long serialVersionUID = 7996245750886751278L;

    public TaskListGuildIItemEntity guild_info;
    public String status;
}
