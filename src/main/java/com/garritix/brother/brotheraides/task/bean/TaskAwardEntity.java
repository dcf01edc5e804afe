/*
 * Serializable holder for a sign-in reward result. It carries the gold amount, today's sign-in
 * status, the last time and the weekly sign-in total, each as a string.
 */
package com.garritix.brother.brotheraides.task.bean;

import java.io.Serializable;

public class TaskAwardEntity implements Serializable {
    private static final long serialVersionUID = -1197995577982102901L;
    public String gold;
    public String today_signin_status;

    public String last_time;

    public String week_signin_total;

}
