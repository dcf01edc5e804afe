/*
 * Carries one user's profile as seen inside a group: id, nickname, avatar path, sex, a remark and
 * two int flags for friendship and blocking. It is serializable, and each field is set and read
 * independently through its own accessor, with no checks or defaults.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 群用户共同信息
 */
public class GroupUserInfoResp implements Serializable {
	/**
	 * The same serialVersionUID value appears in GroupStingResp and several other beans here; it
	 * only needs to stay fixed per class for stored or sent instances to deserialize.
	 */
	private static final long serialVersionUID = 3330369656982792155L;
	private String uid;
    private String nickname;
    private int sex;
    private String headpic;
    /**
     * Both flags are plain ints, so an unset instance reports 0 for each; callers compare against
     * the numeric codes themselves.
     */
    private int whether_friend;
    private int whether_black;
    private String remarks;//用户备注
    
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public void setWhether_friend(int whether_friend) {
		this.whether_friend = whether_friend;
	}
	public void setWhether_black(int whether_black) {
		this.whether_black = whether_black;
	}
	public String getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public int getSex() {
		return sex;
	}
	public String getHeadpic() {
		return headpic;
	}
	public int getWhether_friend() {
		return whether_friend;
	}
	public int getWhether_black() {
		return whether_black;
	}
}
