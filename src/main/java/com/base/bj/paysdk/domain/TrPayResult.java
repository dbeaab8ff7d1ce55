/*
 * Payment outcome codes. getId returns 1 for success and 2 for failure.
 */
package com.base.bj.paysdk.domain;

/**
 * 支付结果码
 */
public enum TrPayResult {
	RESULT_CODE_SUCC(1),
	RESULT_CODE_FAIL(2);

	private final int id;

	TrPayResult(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
