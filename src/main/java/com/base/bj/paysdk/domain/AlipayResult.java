/*
 * Wraps the Map returned by Alipay's payV2 and keeps only the resultStatus and memo entries. A key
 * that is absent leaves its field null.
 */
package com.base.bj.paysdk.domain;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果
 */
public class AlipayResult {
	public String resultStatus;
	public String memo;

	public AlipayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		memo = rawResult.get("memo");
	}
}
