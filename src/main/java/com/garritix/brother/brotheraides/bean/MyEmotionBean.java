/*
 * Serializable record of one saved emotion image: ids, remote path, type, pixel size, a file code
 * and an int selection marker. Fields are only stored and returned by their accessors, with no
 * parsing or defaults.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class MyEmotionBean implements Serializable {
	private static final long serialVersionUID = -1;
	private String id;
	private String uid;
	private String remote_path;
	private String typeid;
	/**
	 * Width and height are kept as strings, so any size arithmetic must parse them first.
	 */
	private String pixW;
	private String pixH;
	private String filecode;//图片资源的id

	public void setPixW(String pixW) {
		this.pixW = pixW;
	}
	public void setPixH(String pixH) {
		this.pixH = pixH;
	}
	
	public String getPixW() {
		return pixW;
	}
	public String getPixH() {
		return pixH;
	}


	/**
	 * An int rather than a boolean, so callers decide which numbers mean selected; an unset bean
	 * reads 0.
	 */
	private int isSelect;

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setFilecode(String filecode) {
		this.filecode = filecode;
	}

	/**
	 * The getter is spelled getFileCode with a capital C while the setter is setFilecode, so
	 * callers must use these exact names.
	 */
	public String getFileCode() {
		return filecode;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setRemote_path(String remote_path) {
		this.remote_path = remote_path;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	
	public String getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public String getRemote_path() {
		return remote_path;
	}
	public String getTypeid() {
		return typeid;
	}

}
