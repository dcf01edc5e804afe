/*
 * Serializable reply for starting a red-packet payment: trade and order numbers, amount, timeout,
 * packet id, blessing, count, signature strings, an authorization code, app and partner ids, key
 * strings, a gateway URL and an order-info string, plus a nested RedResp. Each field is only
 * stored and returned by its accessor, with no defaults, so all are null, or 0 for the count,
 * until set.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 红包过期详情
 */
public class RedPayResp implements Serializable {
	private static final long serialVersionUID = 3330369656982792155L;

	/**
	 * sign and signature are separate fields with separate accessors; nothing here relates them.
	 */
	private String sign;

	private String trade_no;

	/**
	 * The amount is text, so it must be parsed before any arithmetic.
	 */
	private String amount;

	private String pay_timeout;

	private String redpacket_id;

	/**
	 * Nested RedResp is held by reference and returned as is.
	 */
	private RedResp redResp;

	private String blessing;
	// 授权码
	private String auth_no;

	/**
	 * The only numeric field; it reads 0 when unset.
	 */
	private int redpacket_num;

	private String signature;

	/**
	 * out_request_no and out_order_no are distinct identifiers, each with its own accessor.
	 */
	private String out_request_no;

	private String out_order_no;

	/**
	 * The app id, partner id, key strings and gateway URL are plain strings passed through
	 * unchanged; nothing here reads or checks them.
	 */
	private String appid;
	private String pid;
	private String rsa_private_key;
	private String alipay_rsa_public_key;
	private String gat_way_url;

	//微信字段
	private String orderinfo;


	public String getBlessing() {
		return blessing;
	}

	public void setBlessing(String blessing) {
		this.blessing = blessing;
	}

	public RedResp getRedResp() {
		return redResp;
	}

	public void setRedResp(RedResp redResp) {
		this.redResp = redResp;
	}

	public String getAuth_no() {
		return auth_no;
	}

	public void setAuth_no(String auth_no) {
		this.auth_no = auth_no;
	}

	public int getRedpacket_num() {
		return redpacket_num;
	}

	public void setRedpacket_num(int redpacket_num) {
		this.redpacket_num = redpacket_num;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getOrderinfo() {
		return orderinfo;
	}

	public void setOrderinfo(String orderinfo) {
		this.orderinfo = orderinfo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPay_timeout() {
		return pay_timeout;
	}

	public void setPay_timeout(String pay_timeout) {
		this.pay_timeout = pay_timeout;
	}

	public String getRedpacket_id() {
		return redpacket_id;
	}

	public void setRedpacket_id(String redpacket_id) {
		this.redpacket_id = redpacket_id;
	}

	public String getOut_order_no() {
		return out_order_no;
	}

	public void setOut_order_no(String out_order_no) {
		this.out_order_no = out_order_no;
	}

	public String getOut_request_no() {
		return out_request_no;
	}

	public void setOut_request_no(String out_request_no) {
		this.out_request_no = out_request_no;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getRsa_private_key() {
		return rsa_private_key;
	}

	public void setRsa_private_key(String rsa_private_key) {
		this.rsa_private_key = rsa_private_key;
	}

	public String getAlipay_rsa_public_key() {
		return alipay_rsa_public_key;
	}

	public void setAlipay_rsa_public_key(String alipay_rsa_public_key) {
		this.alipay_rsa_public_key = alipay_rsa_public_key;
	}

	public String getGat_way_url() {
		return gat_way_url;
	}

	public void setGat_way_url(String gat_way_url) {
		this.gat_way_url = gat_way_url;
	}
}
