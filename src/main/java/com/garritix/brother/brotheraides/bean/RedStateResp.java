package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 领取红包后的状态
 */
public class RedStateResp implements Serializable {
	/**
	 * The last three fields are Strings here and null when absent, unlike the ints in
	 * RedStatePayResp.
	 */
	private static final long serialVersionUID = 3330369656982792155L;
	//状态代码 1:拆红包 2：不可拆 3：已结束 4：已领取 5：已抢完
    public int status;
    //是否有锁红包 0-没有 1-有
    public int whether_block;
    //是否有解锁红包 0-没有 1-有
    public int whether_unblock;
    //是否曾为可领取红包 0-否 1-是
    public String whether_receive;
    //领取数量(可有可无)
    public String number;
    //是否有人领取过你的红包 0-没有 1-有 (群和单发都有效果)
    public String is_receive;
}
