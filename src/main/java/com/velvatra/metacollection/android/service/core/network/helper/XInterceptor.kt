/*
 * Adds identifying headers to every outgoing OkHttp request: app version, package, device type,
 * device id and model, and a timestamp. When a user is logged in, it also adds the user id, the
 * token, a fresh request id and a signature built from them. The original request object is left
 * unchanged, and a rebuilt copy with the headers is passed down the chain.
 */
package com.velvatra.metacollection.android.service.core.network.helper

import com.velvatra.metacollection.android.XApplication
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant
import com.velvatra.metacollection.android.core.user.manager.UserManager
import com.velvatra.metacollection.android.core.utils.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

class XInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val packageInfo = XApplication.getApplication().packageManager.getPackageInfo(XApplication.getApplication().packageName, 0)
        val builder = chain.request().newBuilder()
        //统一版本信息
        builder.addHeader("VERSIONCODE", packageInfo.versionCode.toString())
        builder.addHeader("VERSIONNAME", packageInfo.versionName.toString())
        builder.addHeader("PACKAGENAME", XApplication.getApplication().packageName)
        builder.addHeader("DEVICE_TYPE", "Android")
        builder.addHeader("DEVICE_ID", Utils.androidID)
        builder.addHeader("DEVICE_MOBEL", Utils.systemModel)
        // Milliseconds since the epoch, sent as a decimal string.
        builder.addHeader("TIME_MILLIS", System.currentTimeMillis().toString())
        //用户token
        if (UserManager.getManager().isLogin) {
            builder.addHeader("USERID", UserManager.getManager().user.getUSERID())
            builder.addHeader("TOKEN", UserManager.getManager().user.getTOKEN())

            //REQUEST_ID
            val requestId = UUID.randomUUID().toString()
            // A new UUID is made for each request, so the signature below differs each time even
            // when the token stays the same.
            builder.addHeader("REQUEST_ID", requestId)

            //sign
            val signSource = StringBuilder()
            signSource.append(UserManager.getManager().user.getTOKEN()).append(requestId).append(ConfigConstant.AES_KEY)
            // The token, the request id and ConfigConstant.AES_KEY are joined in that order, then
            // RSA-encrypted with the user's public key.
            val sign = RSAEncrypt.encrypt(signSource.toString(), UserManager.getManager().user.getPUBLIC_KEY())

            builder.addHeader("DATA_SIGN", sign)
        }
        return chain.proceed(builder.build())
    }


}
