/*
 * Maps numeric codes, both HTTP statuses and server business codes, to states that carry a
 * user-facing message.
 */
package com.velvatra.metacollection.android.service.core.network.helper

import kotlin.ranges.IntRange

/**
 * Each state owns an inclusive code range, and none of the ranges declared here overlap.
 */
enum class RequestState(var codeRange: IntRange, var desc: String?) {

    STATE_NET_CONTINUE(IntRange(100, 199), "未完成请求"),
    STATE_NET_SUCCESS(IntRange(200, 206), "网络正常"),
    STATE_NET_MOVED(IntRange(300, 307), "系统将重新发送请求"),
    STATE_NET_CLIENTERROR(IntRange(400, 417), "网络异常，请检查网络设置"),
    STATE_NET_SERVERERROR(IntRange(500, 505), "服务器异常，请稍后重试"),
    STATE_SYSTEM_ERROR(IntRange(10000, 10000), "系统异常，请稍后重试"),

    //业务通用错误码
    STATE_REQUEST_TOKENFAIL(IntRange(444, 444), "登录信息失效,请重新登录"),
    STATE_REQUEST_BANNED(IntRange(499, 499), "账号被封禁"),
    STATE_REQUEST_SUCCESS(IntRange(0, 0), "业务受理成功"),
    STATE_REQUEST_ERROR(IntRange(1, 1), "业务受理失败"),

    STATE_REQUEST_AUTH_ACCOUNT(IntRange(680, 680), "请先完成认证")
    ;

    companion object {

        fun match(code: Int): RequestState {
            // Scans in declaration order and returns the first range that contains the code, so
            // 404 gives STATE_NET_CLIENTERROR and 444 gives STATE_REQUEST_TOKENFAIL.
            for (aRequestState in values()) {
                if (aRequestState.codeRange.contains(code)) {
                    return aRequestState
                }
            }
            // Any code not covered by a range, such as 418 or 600, falls back to the system-error
            // state.
            return STATE_SYSTEM_ERROR
        }

    }


}
