/*
 * Serializable result of opening a red packet: a status code and several 0/1 flags plus a count,
 * all held as ints with public fields and matching accessors. RedStateResp, just below, carries
 * the same fields but keeps whether_receive, number and is_receive as strings.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 领取红包后的状态
 */
public class RedStatePayResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;
	//状态代码 1:拆红包 2：不可拆 3：已结束 4：已领取 5：已抢完
    public int status;
    //是否有锁红包 0-没有 1-有
    public int whether_block;
    //是否有解锁红包 0-没有 1-有
    public int whether_unblock;
    //是否曾为可领取红包 0-否 1-是
    public int whether_receive;
    //领取数量(可有可无)
    public int number;
    //是否有人领取过你的红包 0-没有 1-有 (群和单发都有效果)
    public int is_receive;


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getWhether_block() {
		return whether_block;
	}

	public void setWhether_block(int whether_block) {
		this.whether_block = whether_block;
	}

	public int getWhether_unblock() {
		return whether_unblock;
	}

	public void setWhether_unblock(int whether_unblock) {
		this.whether_unblock = whether_unblock;
	}

	public int getWhether_receive() {
		return whether_receive;
	}

	public void setWhether_receive(int whether_receive) {
		this.whether_receive = whether_receive;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}


	/**
	 * is_receive has a matching accessor like the other flags.
	 */
	public int getIs_receive() {
		return is_receive;
	}

	public void setIs_receive(int is_receive) {
		this.is_receive = is_receive;
	}
}
