/*
 * Exercises MetaLoad end to end under Robolectric against a StubServer on port 18080. Each test
 * sends requests through call and then checks one of four things: the typed XModel, the
 * RequestState passed to onError, the headers the server recorded, or the SweetAlertDialog the
 * layer shows. setUp must run first so that ConfigProvider has loaded the service root and no user
 * is logged in. A test that logs in leaves that user in UserManager until the next setUp logs out.
 */
package com.velvatra.metacollection.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.provider.ConfigProvider;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.core.network.helper.AESUtil;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.CheckRegisterModel;
import com.velvatra.metacollection.android.service.model.UserEntity;
import com.velvatra.metacollection.android.service.model.WXPayEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** The network layer through MetaLoad against the in-process backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Static, so one server outlives the per-test instances JUnit creates; nothing here resets
     * what it records between tests.
     */
    private static final StubServer server = StubServer.start(18080);
    private LoginActivity activity;

    /** What reached the listener: a model or an error state. */
    private static class Result<T> {
        /**
         * Stays null until onCallBack runs, and call's polling loop treats a non-null value as
         * completion, as it does for error.
         */
        XModel<T> model;
        RequestState error;
    }

    @Before
    public void setUp() {
        // the host creates manifest providers (ConfigProvider reads service_url into ROOT); Robolectric does not
        Robolectric.setupContentProvider(ConfigProvider.class);
        // Runs before the activity is built so every test starts without a token; otherwise a user
        // logged in by an earlier test would get its requests signed.
        UserManager.getManager().logout();
        // The activity is the context MetaLoad is built with and the window any alert dialog
        // attaches to.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Starts one request and waits for it. The result holds what the listener received, or is
     * empty when the layer shows a SweetAlertDialog instead of calling back, or when the wait runs
     * out.
     */
    private <T> Result<T> call(String path, Class<T> type, Map<String, String> params, boolean post) {
        Result<T> r = new Result<>();
        MetaLoad<T> load = new MetaLoad<T>(activity).setInterface(path).setListener(type, new MetaLoad.IListener<T>() {
            @Override
            public void onCallBack(XModel<T> model) {
                r.model = model;
            }

            @Override
            public void onError(RequestState state) {
                r.error = state;
            }
        });
        if (post) load.post(params, false);
        else load.get(params, false);
        // Up to 300 rounds of 20 ms looper time plus 20 ms of real sleep, so the request thread
        // can progress while posted main-thread callbacks are drained. A SweetAlertDialog left by
        // an earlier call in the same test ends the loop on its first check.
        for (int i = 0; i < 300 && r.model == null && r.error == null && !(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        return r;
    }

    /**
     * Pairs consecutive arguments as key and value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void postJsonComesBackTypedAndBusinessFailureCarriesDesc() {
        Result<CheckRegisterModel> ok = call("/metauser/checkSendSMS", CheckRegisterModel.class, map("PHONE", "13900000001"), true);
        assertTrue(ok.model.isSuccess());
        assertEquals("N", ok.model.getData().getIS_REGISTER());

        // A wrong code is a business failure: the listener still gets a model carrying code "1"
        // and the server's description, and onError is not called.
        Result<UserEntity> bad = call("/metauser/phoneLogin", UserEntity.class, map("PHONE", "13900000001", "SMS_CODE", "x"), true);
        assertEquals("1", bad.model.getCode());
        assertEquals("验证码错误", bad.model.getDesc());
    }

    @Test
    public void loggedInGetWithParamsIsSignedAndUnknownTokenGets444() {
        call("/metauser/checkSendSMS", CheckRegisterModel.class, map("PHONE", "13900000002"), true);
        // The code the server issued for the checkSendSMS call just above, so the login that
        // follows succeeds.
        String code = server.lastSmsCode("13900000002");
        UserEntity user = call("/metauser/phoneLogin", UserEntity.class, map("PHONE", "13900000002", "SMS_CODE", code), true).model.getData();
        // From here on, requests carry the USERID and DATA_SIGN headers checked below.
        UserManager.getManager().login(user);

        Result<WXPayEntity> pay = call("/pay/pay", WXPayEntity.class, map("ID", "1001", "PAY_TYPE", "2"), false);
        assertTrue(pay.model.isSuccess());
        assertEquals("Sign=WXPay", pay.model.getData().getPACKAGE());
        assertEquals(user.getUSERID(), server.lastHeader("USERID"));
        assertNotNull(server.lastHeader("DATA_SIGN"));

        // The server does not know this token, so the next request is refused. No model reaches
        // the listener and the layer shows a re-login alert instead.
        user.setTOKEN("unknown");
        Result<WXPayEntity> denied = call("/pay/pay", WXPayEntity.class, map("ID", "1001", "PAY_TYPE", "2"), false);
        assertNull(denied.model);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals("登录信息失效,请重新登录", ((SweetAlertDialog) dialog).getContentText());
    }

    @Test
    public void aKeyThatCannotSignSendsNoPlainToken() {
        UserEntity user = TestHost.login("13900000003");
        // A key that cannot be parsed leaves the request unsignable; the header still must not
        // expose the raw token.
        user.setPUBLIC_KEY("not-a-key");
        call("/pay/pay", WXPayEntity.class, map("ID", "1001", "PAY_TYPE", "2"), false);
        assertFalse(server.lastHeader("DATA_SIGN").contains(user.getTOKEN()));
        assertEquals("签名校验失败,请重新登录", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void aesUtilDecryptsWhatItEncryptsAndFailsWithNull() {
        assertEquals("明文 text", AESUtil.decrypt(AESUtil.encrypt("明文 text", "YOUR_AES_KEY")));
        // A null key makes encrypt return null instead of throwing.
        assertNull(AESUtil.encrypt("明文 text", null));
    }

    @Test
    public void unreachableServerReachesOnError() {
        String root = ConfigConstant.ROOT;
        // Nothing normally listens on port 9 of loopback, so the connection fails and the layer
        // reports a client error. ROOT is a mutable static, so the finally block restores it for
        // the tests that follow.
        ConfigConstant.ROOT = "http://127.0.0.1:9";
        try {
            Result<UserEntity> r = call("/metauser/gainNoticeInfo", UserEntity.class, map(), false);
            assertNull(r.model);
            assertEquals(RequestState.STATE_NET_CLIENTERROR, r.error);
        } finally {
            ConfigConstant.ROOT = root;
        }
    }
}
