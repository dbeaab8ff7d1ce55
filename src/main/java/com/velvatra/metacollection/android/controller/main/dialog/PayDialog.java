/*
 * Bottom-sheet checkout. The user picks one of two payment channels, the sheet requests an order
 * from /pay/pay, and it hands the returned data to the Alipay or WeChat SDK. The shared map
 * carries the ID that pay() puts in, plus the PAY_TYPE added on each pay tap. A success on either
 * path posts PAY_SUCCESS and dismisses the sheet. The Alipay path acts directly on the payV2
 * result, while the WeChat path waits until a WX_PAY_NOTIFY event reaches wxPayNotify. The
 * registration made in initView is released in onDestroy.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.base.dialog.BaseBottomSheetFragmentDialog;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.core.thread.ThreadManager;
import com.velvatra.metacollection.android.service.model.WXPayEntity;

import java.util.HashMap;
import java.util.Map;

public class PayDialog extends BaseBottomSheetFragmentDialog {

    //	支付方式
    private int PAY_TYPE = 1;
    private String SELL_ID;
    /**
     * Request parameters. pay() stores ID before the sheet shows, and each pay tap overwrites
     * PAY_TYPE. Switching channel and tapping again therefore resends the same ID with the new
     * type.
     */
    public Map<String, String> map=new HashMap<>();

    /**
     * Entry point: builds the sheet, seeds ID, and shows it in the activity's support fragment
     * manager under the tag PayDialog.
     */
    public static void pay(AppCompatActivity activity, String id) {
        PayDialog payDialog = new PayDialog();
        payDialog.map.put("ID",id);
        payDialog.show(activity.getSupportFragmentManager(), "PayDialog");
    }


    @Override
    public int getLayoutId() {
        return R.layout.pay_dialog_layout;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registering here lets the event bus deliver WX_PAY_NOTIFY to wxPayNotify. The matching
        // unRegister is in onDestroy.
        EventManager.register(this);

        Utils.typefaceDinBold(view.findViewById(R.id.title));

        TextView title1TextView=view.findViewById(R.id.title1);
        TextView title2TextView=view.findViewById(R.id.title2);
        Utils.typefaceStroke(title1TextView);
        Utils.typefaceStroke(title2TextView);



        ImageView wxCheckImageView = view.findViewById(R.id.wxCheckImageView);
        ImageView zhifubaoCheckImageView = view.findViewById(R.id.zhifubaoCheckImageView);
        LinearLayout wxLinearLayout = view.findViewById(R.id.wxLinearLayout);
        LinearLayout zhifubaoLinearLayout = view.findViewById(R.id.zhifubaoLinearLayout);
        // These two handlers are the only places that change PAY_TYPE from its initial 1. Each one
        // shows its own check mark and hides the other's. If neither is tapped, pay uses the
        // Alipay branch.
        wxLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAY_TYPE = 2;
                wxCheckImageView.setVisibility(View.VISIBLE);
                zhifubaoCheckImageView.setVisibility(View.GONE);
            }
        });
        zhifubaoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAY_TYPE = 1;
                wxCheckImageView.setVisibility(View.GONE);
                zhifubaoCheckImageView.setVisibility(View.VISIBLE);
            }
        });
        LinearLayout payLinearLayout = view.findViewById(R.id.payLinearLayout);
        payLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With PAY_TYPE 1 the request expects a String, which goes to payV2. With 2 it
                // expects a WXPayEntity. Any other value sends nothing.
                if (PAY_TYPE == 1) {
                    map.put("PAY_TYPE", String.valueOf(PAY_TYPE));
                    new MetaLoad<String>().setInterface("/pay/pay").setListener(String.class, new MetaLoad.IListener<String>() {
                        @Override
                        public void onCallBack(XModel<String> model) {
                            if (model.isSuccess()) {
                                // The payV2 call runs on a cache thread. Its result is processed
                                // back on the UI thread below, because the toasts and dismiss work
                                // with views.
                                ThreadManager.getInstance().runCacheThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(ActivityManager.getInstance().currentActivity());
                                        // payV2 receives the string the server returned as model
                                        // data, and its map is read below under the resultStatus
                                        // key.
                                        final Map<String, String> result = alipay.payV2(model.getData(), true);
                                        // If no activity is current when payV2 returns, the result
                                        // is dropped with no toast and no event.
                                        if (null != ActivityManager.getInstance().currentActivity()) {
                                            ActivityManager.getInstance().currentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only 9000 posts PAY_SUCCESS and closes the dialog.
                                                    // Every other status shows a toast and leaves the
                                                    // dialog open for another attempt.
                                                    switch (result.get("resultStatus")) {
                                                        case "9000":
                                                            //                        支付成功
                                                            EventManager.post(EventConstant.PAY_SUCCESS);
                                                            dismiss();
                                                            break;
                                                        case "4000":
                                                            XToast.show("订单支付失败");
                                                            break;
                                                        case "5000":
                                                            XToast.show("重复请求");
                                                            break;
                                                        case "6001":
                                                            //                        支付取消
                                                            XToast.show("用户中途取消");
                                                            break;
                                                        case "6002":
                                                            //                        支付失败
                                                            XToast.show("网络连接出错");
                                                            break;
                                                        case "6004":
                                                            XToast.show("支付中");
                                                            break;
                                                        // Any resultStatus string not matched above ends up
                                                        // here.
                                                        default:
                                                            XToast.show("请刷新查看支付状态");
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // A failed order request shows the server's description and leaves
                                // PAY_TYPE and the sheet unchanged, so the user can tap pay again.
                                XToast.show(model.getDesc());
                            }
                        }
                    }).get(map, true);

                } else if (PAY_TYPE == 2) {
                    map.put("PAY_TYPE", String.valueOf(PAY_TYPE));
                    // This uses the same endpoint and map as the Alipay branch. Only the response
                    // type and the PAY_TYPE value differ.
                    new MetaLoad<WXPayEntity>().setInterface("/pay/pay").setListener(WXPayEntity.class, model -> {
                        if (model.isSuccess()) {
                            // The API object is created and registered with
                            // ConfigConstant.WX_APP_ID on every tap, before the request built from
                            // the server's fields is sent.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), ConfigConstant.WX_APP_ID);
                            wxapi.registerApp(ConfigConstant.WX_APP_ID);
                            // Each PayReq field is copied from the WXPayEntity getter of the
                            // corresponding name, with PACKAGE going to packageValue.
                            PayReq req = new PayReq();
                            req.appId = model.getData().getAPPID();
                            req.partnerId = model.getData().getPARTNERID();
                            req.prepayId = model.getData().getPREPAYID();
                            req.nonceStr = model.getData().getNONCESTR();
                            req.timeStamp = model.getData().getTIMESTAMP();
                            req.packageValue = model.getData().getPACKAGE();
                            req.sign = model.getData().getSIGN();
                            // sendReq only hands the request over. This callback neither posts
                            // PAY_SUCCESS nor dismisses the dialog.
                            wxapi.sendReq(req);
                        } else {
                            XToast.show(model.getDesc());
                        }
                    }).get(map, true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This ends the registration made in initView, so WX_PAY_NOTIFY stops reaching this
        // instance once it is destroyed.
        EventManager.unRegister(this);
    }


    /**
     * Handles WX_PAY_NOTIFY events carrying a success flag and a message. On success it mirrors the
     * 9000 path, posting PAY_SUCCESS and closing the dialog.
     */
    @EventType(type = EventConstant.WX_PAY_NOTIFY)
    public void wxPayNotify(boolean success, String message) {
        if (success) {
            EventManager.post(EventConstant.PAY_SUCCESS);
            dismiss();
        } else {
            // A failed notify only shows the message. The sheet stays open, and the user can
            // choose a channel and pay again.
            XToast.show(message);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
