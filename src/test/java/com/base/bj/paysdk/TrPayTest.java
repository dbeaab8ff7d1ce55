/*
 * Robolectric tests that drive the TrPay payment SDK as an app would, from an activity that
 * initializes it in onCreate and collects its results, against a StubServer whose PayVendor
 * records registered devices and orders. Each test clears the SDK singleton by reflection so no
 * state carries over, and waitFor advances the main looper and real time together so both posted
 * work and other threads can progress.
 */
package com.base.bj.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.listener.PayResultListener;
import com.base.bj.paysdk.utils.TrPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PayVendor;
import stubserver.StubServer;

/** The pay SDK's jobs through TrPay, called by an app's activity, against the vendor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrPayTest {
    /**
     * Static, so the server starts once when the class loads and serves every test on TestHost's
     * port.
     */
    private static final StubServer server = StubServer.start(com.velvatra.metacollection.android.TestHost.PORT);

    /** An app's screen that pays through the SDK, as a caller would. */
    public static class ShopActivity extends Activity implements PayResultListener {
        /**
         * One entry per onPayFinish in arrival order: order number, result code, message and pay
         * type.
         */
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Initializing here means setUp's setup() already registers the device, which the
            // first test only waits for.
            TrPay.getInstance(this).initPaySdk("demo-appkey", "demo-channel");
        }

        @Override
        public void onPayFinish(Context context, String outTradeNo, int resultCode, String msg, int payType,
                                Long amount, String tradeName) {
            results.add(outTradeNo + " " + resultCode + " " + msg + " " + payType);
        }
    }

    private ShopActivity shop;

    @Before
    public void setUp() throws Exception {
        // Nulling the static field makes the next getInstance build a fresh instance.
        Field instance = TrPay.class.getDeclaredField("trPay"); // the SDK's singleton, fresh for each test
        instance.setAccessible(true);
        instance.set(null, null);
        shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    /**
     * Polls up to 500 times, each idling the main looper 20 ms and sleeping 20 ms, so it gives up
     * after about 10 s of real time and then fails on the final assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initPaySdkRegistersTheDevice() throws Exception {
        waitFor(() -> PayVendor.devices.values().stream().anyMatch(d -> "demo-appkey".equals(d.get("appkey"))));
        assertEquals(shop.getPackageName(), PayVendor.devices.values().iterator().next().get("package"));
    }

    @Test
    public void callAlipayCreatesTheOrderAndEndsUnpaid() throws Exception {
        // A null amount creates no order and shows no loading dialog, as the later check on A-1
        // confirms.
        TrPay.getInstance(shop).callAlipay("会员月卡", "A-1", null, "", null, "u1", shop); // no amount
        assertNull(ShadowDialog.getLatestDialog());

        // Robolectric's clock starts near 0, which Alipay's PayTask takes for a repeated call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TrPay.getInstance(shop).callAlipay("会员月卡", "A-2", 1L, "", null, "u1", shop);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !shop.results.isEmpty());
        assertEquals("NOTPAY", PayVendor.orders.get("A-2"));
        assertFalse(PayVendor.orders.containsKey("A-1"));
        // The Alipay call reports result code 2 and pay type 1; the actual entry is the failure
        // message.
        assertTrue(shop.results.get(0), shop.results.get(0).matches("A-2 2 .* 1"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void callWxPayLoadsThePayPageAndEndsUnpaid() throws Exception {
        TrPay.getInstance(shop).callWxPay("会员月卡", "W-1", 1L, "", null, "u1", shop);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Field field = TrPay.class.getDeclaredField("webView");
        field.setAccessible(true);
        // The SDK keeps its WebView in a private field; reading it lets the test see what page it
        // loads.
        WebView page = (WebView) field.get(TrPay.getInstance(shop));
        ShadowWebView browser = shadowOf(page);
        waitFor(() -> browser.getLastLoadedUrl() != null);
        assertEquals("http://pay.vendor.example/app/wxpay/page?outtradeno=W-1", browser.getLastLoadedUrl());

        // the page hands the payment to WeChat (Robolectric has no browser: the test plays the page)
        browser.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid%3Dstub");
        // Intercepting the weixin URL starts an activity with that URI instead of loading it in
        // the WebView.
        assertEquals("weixin://wap/pay?prepayid%3Dstub", shadowOf(shop).getNextStartedActivity().getDataString());
        waitFor(() -> !shop.results.isEmpty());
        // With the order still unpaid on the server, the SDK reports code 2 with pay type 2.
        assertEquals("W-1 2 支付失败 2", shop.results.get(0));

        PayVendor.orders.put("W-1", "SUCCESS"); // only test code pays: the next query reports it
        browser.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid%3Dstub");
        waitFor(() -> shop.results.size() == 2);
        // The same page action now yields code 1, since the server's order state is the only thing
        // that changed.
        assertEquals("W-1 1 支付成功 2", shop.results.get(1));
    }

    @Test
    public void callPayOpensTheCashierAndClosePayViewClosesIt() {
        TrPay.getInstance(shop).callPay("会员月卡", "P-1", 1L, "", null, "u1", shop);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        // callPay opens the SDK's own cashier activity with a serializable PayParam carrying the
        // app key from initPaySdk.
        assertEquals(TrPayAcitivity.class.getName(), intent.getComponent().getClassName());
        PayParam param = (PayParam) intent.getSerializableExtra("PayParam");
        assertEquals("demo-appkey P-1", param.appKey + " " + param.outTradeNo);

        Activity cashier = Robolectric.buildActivity(TrPayAcitivity.class, intent).setup().get();
        TextView order = (TextView) ((ViewGroup) cashier.findViewById(android.R.id.content)).getChildAt(0);
        // An amount of 1 shows as ¥0.01, so amounts are in hundredths of a yuan.
        assertEquals("会员月卡  ¥0.01", order.getText().toString());
        TrPay.getInstance(shop).closePayView();
        // closePayView finishes the cashier built from the same intent.
        assertTrue(cashier.isFinishing());
    }
}
