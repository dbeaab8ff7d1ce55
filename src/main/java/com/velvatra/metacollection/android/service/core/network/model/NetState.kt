/*
 * Carries a status code and optional error text, with no body.
 */
package com.velvatra.metacollection.android.service.core.network.model

class NetState(
    val code: Int,
    val error: String?
) {
    /**
     * Uses the same 200 through 299 success range as HttpRequestModel.
     */
    val isSuccess: Boolean
        get() = code >= 200 && code < 300
}
