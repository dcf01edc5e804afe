/*
 * Serializable pair of message strings, a fee message and a postal message, set and read through
 * accessors.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 带金额的文字
 */
public class TextAmountResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;
	private String fee_message;
	private String postal_message;

	public String getPostal_message() {
		return postal_message;
	}

	public void setPostal_message(String postal_message) {
		this.postal_message = postal_message;
	}

	public String getFee_message() {
		// Returns "" for a missing fee message, while getPostal_message returns null when unset,
		// so only the fee text is null-safe.
		return fee_message == null ? "" : fee_message;
	}

	public void setFee_message(String fee_message) {
		this.fee_message = fee_message;
	}
}
