/*
 * Holds one group's name, member count and two text flags, burn and status, as a serializable
 * record with plain setters and getters and no logic between fields.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 群消息通用
 */
public class GroupStingResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;
	private String group_name;
    private int member_num;
    /**
     * burn and status start as empty strings, so reading them before any setter runs gives ""
     * rather than null, unlike group_name.
     */
    private String burn="";
    private String status="";
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_name() {
		return group_name;
	}
	public String getBurn() {
		return burn;
	}
	public void setBurn(String burn) {
		this.burn = burn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setMember_num(int member_num) {
		this.member_num = member_num;
	}
	public int getMember_num() {
		return member_num;
	}
    
}
