/*
 * Carries a status code, optional error text and response body.
 */
package com.velvatra.metacollection.android.service.core.network.model

class HttpRequestModel(
    val code: Int,
    val error: String?,
    val content: String?
) {
    /**
     * True only for codes 200 through 299, so 300 fails.
     */
    val isSuccess: Boolean
        get() = code >= 200 && code < 300
}
