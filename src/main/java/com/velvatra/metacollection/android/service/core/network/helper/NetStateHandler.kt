/*
 * Routes each finished request's result to its listener, choosing first by the network state and
 * then by the server's business code. A null model, a failed network state or an empty code is
 * reported as an error. Codes 0 and 1 reach onCallBack. The token-failure, ban and
 * account-authentication codes show dialogs on the current top activity instead. Nothing happens
 * when there is no listener or no current activity, so callers cannot count on a callback always
 * arriving.
 */
package com.velvatra.metacollection.android.service.core.network.helper

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity
import com.velvatra.metacollection.android.controller.login.LoginActivity
import com.velvatra.metacollection.android.controller.main.dialog.AuthAccountAlertDialog
import com.velvatra.metacollection.android.core.activity.ActivityManager
import com.velvatra.metacollection.android.core.extension.showWarningDialog
import com.velvatra.metacollection.android.core.user.manager.UserManager
import com.velvatra.metacollection.android.core.view.XToast
import com.velvatra.metacollection.android.service.core.network.model.XModel

class NetStateHandler {

    companion object {

        var authAccountDialog: AlertDialog? = null

        fun <T> proxy(aListener: BaseListener<T>?, aTXModel: XModel<T>?) {

            if (aListener != null) {

                // With no current activity the result is dropped: there is no toast, no dialog and
                // no listener call.
                if (ActivityManager.getInstance().currentActivity() != null) {
                    // A null model shows the system-error toast and reports STATE_SYSTEM_ERROR to
                    // the listener.
                    if (aTXModel == null) {
                        XToast.show(RequestState.STATE_SYSTEM_ERROR.desc)
                        aListener.onError(RequestState.STATE_SYSTEM_ERROR)
                    } else if (aTXModel.netState != null && aTXModel.netState.isSuccess == false) {
                        // The network status code goes through RequestState.match, so 404 gives
                        // STATE_NET_CLIENTERROR; no toast is shown on this path.
                        aListener.onError(RequestState.match(aTXModel.netState.code))
                    } else {
                        // An empty business code has nothing to parse, so it is handled the same
                        // way as a null model.
                        if (TextUtils.isEmpty(aTXModel.code)) {
                            XToast.show(RequestState.STATE_SYSTEM_ERROR.desc)
                            aListener.onError(RequestState.STATE_SYSTEM_ERROR)
                        } else {
                            // The code string is parsed to an Int and matched. States without a
                            // branch here fall into the empty else: "7" matches no range, becomes
                            // STATE_SYSTEM_ERROR, and the listener hears nothing.
                            when (RequestState.match(aTXModel.code.toInt())) {
                                // Success and business failure both go to onCallBack, so the
                                // listener must read the model's code itself to tell them apart.
                                RequestState.STATE_REQUEST_SUCCESS -> aListener.onCallBack(aTXModel)
                                RequestState.STATE_REQUEST_ERROR -> aListener.onCallBack(aTXModel)
                                // Token failure never calls the listener; confirming the dialog
                                // logs the user out and opens LoginActivity from the top activity.
                                RequestState.STATE_REQUEST_TOKENFAIL -> showWarningDialog(
                                    "温馨提示", aTXModel.desc, "重新登录"
                                , confirmMethod = {
                                    UserManager.getManager().logout()
                                    val topActivity = ActivityManager.getInstance().currentActivity()
                                    topActivity.startActivity(
                                        Intent(
                                            topActivity,
                                            LoginActivity::class.java
                                        )
                                    )
                                })
                                RequestState.STATE_REQUEST_BANNED -> showWarningDialog(
                                    "温馨提示", aTXModel.desc, "确定"
                                , confirmMethod = {
                                    UserManager.getManager().logout()
                                    val topActivity = ActivityManager.getInstance().currentActivity()
                                    if (topActivity !is LoginActivity) {
                                        // Unlike the token case, the ban case skips starting
                                        // LoginActivity when the user is already on it.
                                        topActivity.startActivity(
                                            Intent(
                                                topActivity,
                                                LoginActivity::class.java
                                            )
                                        )
                                    }
                                })
                                RequestState.STATE_REQUEST_AUTH_ACCOUNT -> {
                                    // The listener is told first, and only then is the
                                    // authentication prompt built and shown.
                                    aListener.onError(RequestState.STATE_REQUEST_AUTH_ACCOUNT)
                                    val topActivity = ActivityManager.getInstance().currentActivity()
                                    // A new dialog is created for every response that carries this
                                    // code.
                                    val authAccountDialog = AuthAccountAlertDialog(topActivity)
                                    authAccountDialog.setAgreeListener {
                                        topActivity.startActivity(
                                            Intent(
                                                topActivity,
                                                AuthIdCardActivity::class.java
                                            )
                                        )
                                    }
                                    // Cancel dismisses the dialog, while the agree listener above
                                    // opens AuthIdCardActivity.
                                    authAccountDialog.setCancelListener {
                                        authAccountDialog.dismiss()
                                    }
                                    authAccountDialog.show()
                                }
                                else -> {}
                            }
                        }
                    }
                }

            }

        }

    }

}
