/*
 * Shows and hides a loading dialog on whatever activity is currently on top. Each call to show
 * replaces the stored dialog reference, and dismiss acts only on the most recent one.
 */
package com.velvatra.metacollection.android.service.core.network.helper

import androidx.appcompat.app.AlertDialog
import com.velvatra.metacollection.android.core.activity.ActivityManager
import com.velvatra.metacollection.android.core.utils.XLog
import com.velvatra.metacollection.android.core.view.dialog.XDialog

class RequestDialog {

    private var aAlertDialog: AlertDialog? = null

    fun show() {
        // Skipped when there is no top activity or it is finishing; any error from creating or
        // showing the dialog is logged, not thrown.
        if (ActivityManager.getInstance().currentActivity() != null && (!ActivityManager.getInstance().currentActivity().isFinishing)) {
            try {
                aAlertDialog = XDialog.create(ActivityManager.getInstance().currentActivity())
                if (aAlertDialog != null) {
                    aAlertDialog!!.show()
                }
            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }

    fun dismiss() {
        // Does nothing if show never created a dialog; errors while dismissing are logged.
        if (this.aAlertDialog != null && (this.aAlertDialog!!.context != null)) {
            try {
                aAlertDialog!!.dismiss()
            } catch (e: Exception) {
                XLog.e(e)
            }
        }

    }


}
