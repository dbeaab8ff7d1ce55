/*
 * Serializable holder of payment fields. It is passed as an intent extra and turned into form
 * parameters by AlipayThread.orderParams.
 */
package com.base.bj.paysdk.domain;

import java.io.Serializable;

/**
 * 支付参数
 */
public class PayParam implements Serializable {
	public String tradeName;
	public String outTradeNo;
	/** 金额（分） */
	public Long amount;
	public String backParams;
	public String channel;
	public String appKey;
	public String notifyUrl;
	public String payUserId;
	public String packageName;
}
