/*
 * Payment channels, each with the numeric code sent to the server as payType.
 */
package com.base.bj.paysdk.domain;

/**
 * 支付方式
 */
public enum PayType {
	TR_PAY_TYPE_ALIPAY(1),
	TR_PAY_TYPE_WEIXIN(2);

	public final int code;

	PayType(int code) {
		this.code = code;
	}
}
