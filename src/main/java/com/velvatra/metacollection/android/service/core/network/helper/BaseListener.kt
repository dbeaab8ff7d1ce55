/*
 * Callback contract for request results: onCallBack receives the model, and onError receives the
 * failed state and does nothing by default.
 */
package com.velvatra.metacollection.android.service.core.network.helper

import com.velvatra.metacollection.android.service.core.network.model.XModel

interface BaseListener<T> {

    fun onCallBack(aT: XModel<T>)

    fun onError(state: RequestState) {

    }

}
