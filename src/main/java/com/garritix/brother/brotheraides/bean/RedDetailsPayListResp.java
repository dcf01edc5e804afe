/*
 * Serializable summary for a red packet's details screen: the sender's nickname, total and count,
 * received amount and count, the viewer's own amount, a completeness flag and the list of
 * RedPacket entries. Fields are only stored and returned through accessors, with no computation
 * between them.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.RedPacket;

import java.io.Serializable;
import java.util.List;

/**
 * 红包详情
 */
public class RedDetailsPayListResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;

	private String nickname;

	/**
	 * sum is a double and num a long while the received and self amounts are strings, so mixing
	 * them needs parsing first; a missing sum reads 0.0.
	 */
	private double sum;

	private long num;

	/**
	 * received_amount and received_num arrive as text, for example "2.50" and "3".
	 */
	private String received_amount;

	private String received_num;

	private String self_amount;
	private String amount;

	/**
	 * is_all_data is a string flag; nothing here interprets it.
	 */
	private String is_all_data;

	/**
	 * Entries are held by reference; the accessors, named with the m prefix as
	 * getmRedDetailsListResp and setmRedDetailsListResp, neither copy the list nor replace null.
	 */
	private List<RedPacket> mRedDetailsListResp;

	public String getIs_all_data() {
		return is_all_data;
	}

	public void setIs_all_data(String is_all_data) {
		this.is_all_data = is_all_data;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public String getReceived_amount() {
		return received_amount;
	}

	public void setReceived_amount(String received_amount) {
		this.received_amount = received_amount;
	}

	public String getReceived_num() {
		return received_num;
	}

	public void setReceived_num(String received_num) {
		this.received_num = received_num;
	}

	public String getSelf_amount() {
		return self_amount;
	}

	public void setSelf_amount(String self_amount) {
		this.self_amount = self_amount;
	}

	/**
	 * Static getter that exposes the class's serialVersionUID constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<RedPacket> getmRedDetailsListResp() {
		return mRedDetailsListResp;
	}

	public void setmRedDetailsListResp(List<RedPacket> mRedDetailsListResp) {
		this.mRedDetailsListResp = mRedDetailsListResp;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
