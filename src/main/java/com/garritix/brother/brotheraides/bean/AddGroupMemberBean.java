/*
 * Holds a list of GroupCloseInvite entries in refuse; its getter swaps a null list for a new empty
 * one.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberBean {
    public List<GroupCloseInvite> refuse;

    public List<GroupCloseInvite> getRefuse() {
        return refuse == null ? new ArrayList<>() : refuse;
    }


}
