/*
 * Holds the one shared SweetAlertDialog reference that the dialog extension functions replace.
 */
package com.velvatra.metacollection.android.core.extension

import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * 全局配置
 */
object ExtensionConstant {

    var dialog : SweetAlertDialog? = null
}
