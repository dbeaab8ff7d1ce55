/*
 * Receives callbacks from the WeChat OpenSDK and turns payment results into app events. onCreate
 * builds an IWXAPI for ConfigConstant.WX_APP_ID and passes the launching intent to handleIntent
 * with this activity as the handler. onNewIntent does the same for a fresh intent and relies on
 * the field set in onCreate. onResp posts WX_PAY_NOTIFY through EventManager with a success flag
 * and a message for pay responses, does nothing for auth responses and requests, then closes the
 * activity.
 */
package com.velvatra.metacollection.android.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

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
        // Replacing the stored intent keeps getIntent in step with the intent now being handled.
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

        } else if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            // The cast rests on the pay-type check just above; errStr is read from it only in the
            // ERR_COMM case.
            PayResp payResp = (PayResp) resp;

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
                // Other error codes post no event, so listeners waiting on WX_PAY_NOTIFY hear nothing
                // for them.
                default:
                    break;
            }
        }

        // finish runs for every response, including auth responses and unhandled error codes, so
        // the activity never stays open after a callback.
        finish();

    }


    /**
     * Shows a spinner dialog that the back key and outside taps cannot close, so it stays up until
     * code calls dismiss on mProgressDialog; each call replaces the field with a new dialog.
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
