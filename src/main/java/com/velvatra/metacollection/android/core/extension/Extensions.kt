/*
 * Shows SweetAlert warning, error or success dialogs on ActivityManager's current activity, and
 * adds a Boolean? helper. Each dialog function dismisses the dialog held in
 * ExtensionConstant.dialog if it is showing, then builds a new one, stores it there and shows it.
 * Button clicks dismiss the dialog before running the caller's lambda. The Any receiver is never
 * used.
 */
package com.velvatra.metacollection.android.core.extension

import android.content.Context
import android.text.TextUtils

import cn.pedant.SweetAlert.SweetAlertDialog

import com.velvatra.metacollection.android.core.activity.ActivityManager

/**
 * 通用扩展
 */


/**
 * 弹出警告 Dialog 形成闭包
 */
fun Any.showWarningDialog(title : String , content : String , confirm : String , cancel : String? = null , confirmMethod : () -> Unit = {} , cancelMethod : () -> Unit = {}){
    // Any exception from dismissing the previous dialog is printed and swallowed, so the new
    // dialog can still be built.
    ExtensionConstant.dialog?.let {
        try {
            if(it.isShowing){
                it.dismiss()
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
    // With no usable activity this returns early, leaving ExtensionConstant.dialog pointing at the
    // old, already dismissed dialog.
    if(ActivityManager.getInstance().currentActivity() == null || ActivityManager.getInstance().currentActivity().isFinishing || ActivityManager.getInstance().currentActivity().isDestroyed){
        return
    }
    ExtensionConstant.dialog = SweetAlertDialog(ActivityManager.getInstance().currentActivity() as Context , SweetAlertDialog.WARNING_TYPE).apply {
       // A null or empty cancel label sets no cancel button and makes the dialog non-cancelable,
       // so only confirm closes it.
       if(TextUtils.isEmpty(cancel)){
           setCancelable(false)
       } else {
           cancelText = cancel
           setCancelable(true)
           setCancelClickListener {
               it.dismiss()
               cancelMethod()
           }
       }
        confirmText = confirm
        titleText = title
        contentText = content
        setConfirmClickListener {
            it.dismiss()
            confirmMethod()
        }
        show()
    }
}


/**
 * 弹出错误 Dialog 形成闭包
 */
fun Any.showErrorDialog(title : String , content : String , confirm : String , cancel : String , confirmMethod : () -> Unit = {} , cancelMethod : () -> Unit = {}){
    ExtensionConstant.dialog?.let{
        if(it.isShowing){
            it.dismiss()
        }
    }
    // The cancel button is set up without checking the label.
    ExtensionConstant.dialog = SweetAlertDialog(ActivityManager.getInstance().currentActivity() as Context , SweetAlertDialog.ERROR_TYPE).apply {
        cancelText = cancel
        setCancelClickListener {
            it.dismiss()
            cancelMethod()
        }
        confirmText = confirm
        titleText = title
        contentText = content
        setConfirmClickListener {
            it.dismiss()
            confirmMethod()
        }
        show()
    }
}


/**
 * 弹出成功 Dialog 形成闭包
 */
fun Any.showSuccessDialog(title : String , content : String , confirm : String , cancel : String , confirmMethod : () -> Unit = {} , cancelMethod : () -> Unit = {}){
    ExtensionConstant.dialog?.let{
        if(it.isShowing){
            it.dismiss()
        }
    }
    // Follows the error-dialog flow; only the dialog type differs.
    ExtensionConstant.dialog = SweetAlertDialog(ActivityManager.getInstance().currentActivity() as Context , SweetAlertDialog.SUCCESS_TYPE).apply {
        cancelText = cancel
        setCancelClickListener {
            it.dismiss()
            cancelMethod()
        }
        confirmText = confirm
        titleText = title
        contentText = content
        setConfirmClickListener {
            it.dismiss()
            confirmMethod()
        }
        show()
    }
}


/**
 * Boolean 扩展 形成闭包
 * 如果是 true 回调 action，否则不做任何操作。
 * @param `action` 高阶函数。
 */
inline fun Boolean?.isTrue(action: () -> Unit): Boolean? {
    // Returns the receiver unchanged for chaining; null and false both skip the action.
    if (this == true) action()
    return this
}
