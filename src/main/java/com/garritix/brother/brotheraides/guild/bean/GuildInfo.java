package com.garritix.brother.brotheraides.guild.bean;

/**
 * The reply to guild/create: the new guild's id and the gold task its creation completed.
 */
public class GuildInfo {
    public String guild_id;
    public Task task;

    public Task getTask() {
        if (task == null) task = new Task();
        return task;
    }

    public static class Task {
        public String title;
        public int coin;
    }
}
