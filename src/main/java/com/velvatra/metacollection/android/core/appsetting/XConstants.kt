/*
 * Holds app-wide settings: a mutable string map and a page-name key.
 */
package com.velvatra.metacollection.android.core.appsetting

/**
 * app 相关的配置项记录
 * */
object XConstants {

    val CACHE_IMAGEURLS = hashMapOf<String, String>()

    const val PAGE_NAME = "PAGE"
}
