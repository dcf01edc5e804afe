/*
 * Serializable fee breakdown for a recharge: amount, fee, total, a fee value and a fee message,
 * all strings with plain accessors and no computation.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class ServiceRechargeResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;
	
	/**
	 * No total is derived here; total_amount is stored as given, so any relation to amount plus
	 * fee rests with the caller.
	 */
	private String amount;
	private String fee;
	private String total_amount;
	/**
	 * fee_val and fee_msg are separate fields, one a value and one the message text.
	 */
	private String fee_val;
	private String fee_msg;
	public String getFee_msg() {
		return fee_msg;
	}
	public void setFee_msg(String fee_msg) {
		this.fee_msg = fee_msg;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getFee_val() {
		return fee_val;
	}
	public void setFee_val(String fee_val) {
		this.fee_val = fee_val;
	}
	
}
