/*
 * Builds the settings screen. onCreate wires each row of the layout to a click handler that opens
 * another screen, shares a web page to WeChat, checks the server for a newer version, or logs out
 * after a confirmation dialog. The update path is a chain of nested callbacks: a server request, a
 * version dialog, a storage permission request, and a file download that drives the dialog's
 * progress bar. When the download completes, the APK install starts on the UI thread. The
 * downloaded file path is kept in apkPath so that onActivityResult can pass it back to ApkInstall
 * when the install flow returns a result.
 */
package com.velvatra.metacollection.android.controller.setting;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.accountsafe.AccountSafetyActivity;
import com.velvatra.metacollection.android.controller.customerservice.CustomerServiceActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.dialog.VersionDialog;
import com.velvatra.metacollection.android.controller.metaaddress.MetaAddressActivity;
import com.velvatra.metacollection.android.controller.question.QuestionActivity;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.filedownload.FileDownloadManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ApkInstall;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.utils.permission.PermissionListener;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.NoticeInfoModel;

/**
 * Apart from the share row, the only state the activity keeps is the path of the last downloaded
 * APK; all other behavior lives in listeners created in onCreate.
 */
public class SettingActivity extends BaseActivity {
    private LinearLayout shareLinearLayout;
    /**
     * Written only in the download completion callback, on the UI thread. It stays null until a
     * download finishes in this instance, and onActivityResult passes it on either way.
     */
    String apkPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per onCreate and captured by the share listener below; the app id comes
        // from ConfigConstant.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, ConfigConstant.WX_APP_ID);
        totalState();
        TextView visiTextView = findViewById(R.id.visiTextView);
        topReservedSpace(findViewById(R.id.topView));
        visiTextView.setText("v1.0.1");
        shareLinearLayout = findViewById(R.id.shareLinearLayout);
        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is attempted only when WeChat is installed on the device; otherwise a
                // toast is shown and no request is built.
                if(api.isWXAppInstalled()){
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl =  "https://share.example/html/index.html";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "数藏地球App";
                    msg.description = "区块链数字藏品平台，一起开启艺术欣赏、收藏与分享数字文化生活。";

                    // The launcher icon is decoded and turned into bytes by Utils.bmpToByteArrayX;
                    // those bytes are the thumbnail the shared message carries.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                    msg.thumbData = Utils.bmpToByteArrayX(thumb);
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the transaction id, so each
                    // share request gets its own value unless two are sent within the same
                    // millisecond.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession targets a chat conversation rather than the timeline or
                    // favorites.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }else{
                    XToast.show("请先安装微信");
                }
            }
        });
        findViewById(R.id.addressLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MetaAddressActivity.class));
            }
        });
        findViewById(R.id.serverTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(SettingActivity.this,"https://share.example/res/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
            }
        });
        findViewById(R.id.checkLinearView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server for notice info, which includes version info. The request is
                // sent by the trailing get(true) once the listener is attached.
                MetaLoad<NoticeInfoModel> metaLoad = new MetaLoad<>();
                metaLoad.setInterface("/metauser/gainNoticeInfo")
                        .setListener(NoticeInfoModel.class, new MetaLoad.IListener<NoticeInfoModel>() {
                            @Override
                            public void onCallBack(XModel<NoticeInfoModel> model) {
                                // The dialog path runs only on a successful reply; a failed reply
                                // leaves the screen unchanged, with no message from this handler.
                                if (model.isSuccess()) {
                                    // No update is offered when the reply has no version info or
                                    // its version code equals the installed one; any other code,
                                    // higher or lower, opens the dialog. Example: installed 3 and
                                    // server 3 gives the toast, while server 4 or server 2 shows
                                    // the dialog.
                                    if (model.getData().getVERSION_INFO() == null || model.getData().getVERSION_INFO().getVERSION_CODE() == Utils.getVersionCode()) {
                                        XToast.show("已是最新版本");
                                    } else {
                                        // The version record id is saved before the dialog
                                        // appears, so it is stored even if the user then cancels.
                                        AppSetting.saveVersionRecord(model.getData().getVERSION_INFO().getID());
                                        VersionDialog versionDialog = new VersionDialog(SettingActivity.this);
                                        // Back press cannot close the dialog; the cancel text made
                                        // visible below is the way out.
                                        versionDialog.setCancelable(false);
                                        versionDialog.getTitle().setText(model.getData().getVERSION_INFO().getNOTICE_TITLE());
                                        versionDialog.getDesc().setText(model.getData().getVERSION_INFO().getNOTICE_CONTENT());
                                        versionDialog.getCancelTextView().setVisibility(View.VISIBLE);
                                        versionDialog.getDesc().setVisibility(View.VISIBLE);
                                        versionDialog.setAgreeListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Tapping agree requests both storage permissions.
                                                // The download can start only from
                                                // permissionGranted.
                                                Utils.requestPermission(SettingActivity.this, new PermissionListener() {
                                                    @Override
                                                    public void permissionGranted(@NonNull String[] permissions) {
                                                        // Proceeds only when the granted array holds both
                                                        // requested permissions; with fewer, nothing happens
                                                        // and the dialog stays as it was.
                                                        if (permissions.length == 2) {
                                                            versionDialog.setAgreeListener(null);
                                                            try {
                                                                // Shows the progress area and resets the bar and
                                                                // percentage to zero before the first progress
                                                                // callback arrives.
                                                                versionDialog.getDownLinearLayout().setVisibility(View.VISIBLE);
                                                                versionDialog.getProgressBar().setProgress(0);
                                                                versionDialog.getProgressTextView().setText("0%");
                                                                // The download always uses the same fixed file name.
                                                                FileDownloadManager.getInstance().download(model.getData().getVERSION_INFO().getDOWNLOAD_LINK(), "meta_collection.apk", new FileDownloadManager.IDownloadListener() {
                                                                    @Override
                                                                    public void progress(long size, long progress) {
                                                                        // Size and progress are longs narrowed to int for
                                                                        // the ProgressBar, and max is set again on every
                                                                        // callback. Utils.percentage builds the text from
                                                                        // the same two values, for example 512 of 2048
                                                                        // bytes.
                                                                        versionDialog.getProgressBar().setMax((int) size);
                                                                        versionDialog.getProgressBar().setProgress((int) progress);
                                                                        versionDialog.getProgressTextView().setText(Utils.percentage(progress, size));
                                                                    }

                                                                    @Override
                                                                    public void completed(String file) {
                                                                        // The path is stored and the installer started only
                                                                        // inside a Runnable posted to the UI thread, so
                                                                        // apkPath is written on the main thread, where
                                                                        // onActivityResult reads it.
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                apkPath = file;
                                                                                ApkInstall.installApk(file);
                                                                            }
                                                                        });

                                                                    }

                                                                    @Override
                                                                    public void error(Throwable e) {
                                                                        // A failed download only shows a toast; the dialog
                                                                        // stays open with its progress area visible.
                                                                        XToast.show("下载失败");
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                // Exceptions raised while setting up the download
                                                                // are printed and otherwise dropped, so the dialog
                                                                // stays as it is.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                                            }
                                        });
                                        // Cancel only dismisses the dialog; the version record
                                        // saved above is kept.
                                        versionDialog.setCancelListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                versionDialog.dismiss();
                                            }
                                        });
                                        versionDialog.show();
                                    }
                                }
                            }
                        }).get(true);
            }
        });
        findViewById(R.id.accountLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AccountSafetyActivity.class));
            }
        });
        findViewById(R.id.privateTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(SettingActivity.this,"https://share.example/res/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html");
            }
        });
        findViewById(R.id.cancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.exitLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout must be confirmed in a warning dialog that back press cannot close.
                final SweetAlertDialog remindDialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE);
                remindDialog.setCancelText("取消");
                remindDialog.setCancelClickListener(sweetAlertDialog -> {
                    remindDialog.dismiss();
                });
                remindDialog.setConfirmText("退出");
                remindDialog.setTitleText("温馨提示");
                remindDialog.setContentText("是否退出数藏地球？");
                // Confirm dismisses the dialog, clears the session through UserManager, opens the
                // login screen and finishes this activity, so back does not return to settings.
                remindDialog.setConfirmClickListener(sweetAlertDialog -> {
                    remindDialog.dismiss();
                    UserManager.getManager().logout();
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                });
                remindDialog.setCancelable(false);
                remindDialog.show();
            }
        });
        findViewById(R.id.contactUsLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, CustomerServiceActivity.class));
            }
        });
        findViewById(R.id.questLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, QuestionActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to ApkInstall together with the last
        // downloaded path; that path is null if no download has completed in this instance.
        ApkInstall.onActivityResult(requestCode, resultCode, data, apkPath);
    }
}
