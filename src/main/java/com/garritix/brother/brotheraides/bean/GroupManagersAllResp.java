/*
 * Serializable pair of a single master entry and a list of admin entries, both
 * GroupManagersItemResp.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;
import java.util.List;

public class GroupManagersAllResp implements Serializable {
    private static final long serialVersionUID = -1L;
    public GroupManagersItemResp master;
    public List<GroupManagersItemResp> admin;
}
