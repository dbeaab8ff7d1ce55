/*
 * Handles WeChat OpenSDK callbacks the same way as WXEntryActivity. onCreate creates the IWXAPI
 * for ConfigConstant.WX_APP_ID and feeds the launching intent to handleIntent, onNewIntent feeds
 * later intents, and onResp reports pay results on WX_PAY_NOTIFY through EventManager before
 * finishing. The one difference is that it reads the code from a successful auth response.
 */
package com.velvatra.metacollection.android.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private ProgressDialog mProgressDialog;

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalState();
        iwxapi = WXAPIFactory.createWXAPI(this, ConfigConstant.WX_APP_ID, false);
        iwxapi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent first keeps getIntent in step with the intent that handleIntent
        // is processing.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }


    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {


    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {


        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            // Only ERR_OK casts the response to SendAuth.Resp to read code; other auth results
            // fall through untouched.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;
                    break;
                default:
                    break;

            }
        } else if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            PayResp payResp = (PayResp) resp;

            // Success posts true with a fixed message, cancel posts false, and ERR_COMM posts
            // false with the SDK's errStr, so listeners get one outcome for each handled code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventManager.post(EventConstant.WX_PAY_NOTIFY, true, "支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventManager.post(EventConstant.WX_PAY_NOTIFY, false, "取消支付");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    EventManager.post(EventConstant.WX_PAY_NOTIFY, false, payResp.errStr);
                    break;
                // Any other error code posts nothing, so WX_PAY_NOTIFY listeners receive no event
                // for it.
                default:
                    break;
            }
        }

        // Closing here for every response type keeps this activity from staying open after the
        // callback.
        finish();

    }


    /**
     * Builds and shows a spinner that back and outside taps cannot close, so code must call
     * dismiss on mProgressDialog to remove it.
     */
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("登录中，请稍后");
        mProgressDialog.show();
    }


}
