/*
 * Drives the 我的 tab of MainActivity through its record screens: orders split into status tabs,
 * paged loading with retry, NFT transfer records, unread system messages, redeem codes, and the
 * invite campaign with its shared poster. Each test first builds server-side state with direct
 * HTTP calls through TestHost, such as orders, payments, transfers and sign-ups. It then opens
 * MainActivity with openMine, taps an entry and reads the rendered text with texts and waitFor.
 * The tall screen qualifier keeps long lists laid out at once; one test overrides it so a page
 * needs scrolling.
 */
package com.velvatra.metacollection.android;

import static com.velvatra.metacollection.android.TestHost.call;
import static com.velvatra.metacollection.android.TestHost.texts;
import static com.velvatra.metacollection.android.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvatra.metacollection.android.controller.action.ActionActivity;
import com.velvatra.metacollection.android.controller.conversioncode.ConversionCodeActivity;
import com.velvatra.metacollection.android.controller.efrecord.ExamplesOfRecordActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.dialog.PayDialog;
import com.velvatra.metacollection.android.controller.main.fragments.MineFragment;
import com.velvatra.metacollection.android.controller.main.fragments.minesubs.MyNFTFragment;
import com.velvatra.metacollection.android.controller.orderlist.OrderListActivity;
import com.velvatra.metacollection.android.controller.orderlist.fragments.AllOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.AlreadyPayOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.CancelPayOrderListFragment;
import com.velvatra.metacollection.android.controller.orderlist.fragments.WaitingOrderListFragment;
import com.velvatra.metacollection.android.controller.systemmessage.SystemMessageActivity;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Records reached from 我的 (issue 11): orders, transfer records, messages, redeem code, invite campaign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RecordJobsTest {
    /**
     * Taken from TestHost in setUp. Tests that change its data settings put them back in finally
     * blocks, so later calls see the normal values.
     */
    private StubServer server;
    private MainActivity main;
    /**
     * Root view of MineFragment. Only openMine sets it, so entry and refresh(mine) need openMine
     * to run first.
     */
    private View mine;

    @Before
    public void setUp() {
        server = TestHost.server();
    }

    /** MainActivity with the 我的 tab open and loaded. */
    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        mine = fragment(main, MineFragment.class).getView();
        // The nickname fills in only after the user-info request returns, which is the sign that
        // the tab has loaded.
        waitFor("my info", () -> texts(mine.findViewById(R.id.nicknameTextView)).length() > 0);
    }

    /** Taps a 我的 entry and starts the screen it opened. */
    private <T extends Activity> T entry(int id, Class<T> screen) {
        mine.findViewById(id).performClick();
        return TestHost.next(main, screen);
    }

    /**
     * Checks each fragment of the activity and one level of its children, returning the first
     * instance of type. Deeper nesting is not searched, and no match fails the test.
     */
    private static Fragment fragment(androidx.fragment.app.FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rows(androidx.fragment.app.FragmentActivity a, Class<? extends Fragment> tab) {
        // All text of one tab's list as a single string, which the assertions split or match line
        // by line.
        return texts(fragment(a, tab).getView().findViewById(R.id.recyclerView));
    }

    /**
     * The tests rely on this starting the screen's reload and then wait for the new data.
     */
    private static void refresh(View root) {
        ((XNewRefreshLayout) root.findViewById(R.id.refreshLayout)).setRefreshing(true);
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so equality checks inside waitFor keep
        // polling instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String clipboard(Context c) {
        // Throws NullPointerException if nothing has been copied yet.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Signs up through the stand-in with an invite code (the app does the same on its SMS screen). */
    private UserEntity invited(String phone, String inviteCode) {
        // Requests a code first so lastSmsCode has one for this phone.
        call("/metauser/checkSendSMS", "{\"PHONE\":\"" + phone + "\"}", null);
        JsonObject answer = call("/metauser/phoneLogin", "{\"PHONE\":\"" + phone + "\",\"SMS_CODE\":\""
                + server.lastSmsCode(phone) + "\",\"INVITE_CODE\":\"" + inviteCode + "\"}", null);
        // Only the data member of the response becomes the user.
        return new Gson().fromJson(answer.get("data"), UserEntity.class);
    }

    private static void realName(UserEntity u) {
        call("/metauser/identityAuthentication", "{\"NAME\":\"李四\",\"ID_CARD\":\"11010519491231002X\"}", u.getTOKEN());
    }

    private static void order(UserEntity u, int payType) {
        // In the order rows below, payType 1 shows as an Alipay payment and 2 as a WeChat payment.
        call("/pay/pay?ID=1001&PAY_TYPE=" + payType, null, u.getTOKEN());
    }

    private static String firstNft(UserEntity u) {
        // Page 0 of the user's collection; the ID of its first entry.
        return call("/nft/findMineNFTs", "{\"PAGE\":\"0\"}", u.getTOKEN()).getAsJsonObject("data")
                .getAsJsonArray("DATAS").get(0).getAsJsonObject().get("ID").getAsString();
    }

    private static void transfer(UserEntity from, String nft, UserEntity to) {
        // The receiver is given by its block-chain address, with an empty password.
        call("/nft/examplesOfNFT", "{\"ID\":\"" + nft + "\",\"BLOCKCHAIN_ADDRESS\":\"" + to.getBLOCK_CHAIN_ADDRESS()
                + "\",\"PASSWORD\":\"\"}", from.getTOKEN());
    }

    @Test
    public void ordersSplitIntoFourTabsAndAnUnpaidOneOpensPayment() {
        UserEntity u = TestHost.login("13882081001");
        // a cancelled order (expired at once), one paid by test code, and an unpaid WeChat order
        server.data.addProperty("ORDER_EXPIRE_MINUTES", 0);
        try {
            order(u, 1);
        } finally {
            server.data.addProperty("ORDER_EXPIRE_MINUTES", 10);
        }
        order(u, 1);
        // Marks the pending order for item 1001 as paid, leaving the next order as the only unpaid
        // one.
        assertTrue(server.markOrderPaid("1001"));
        order(u, 2);

        openMine();
        OrderListActivity orders = entry(R.id.orderLinearLayout, OrderListActivity.class);
        assertTrue(texts(orders).contains("全部订单\n待付款\n已付款\n已取消"));
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1, false); // all four tabs within the offscreen limit
        // Splitting on the item title gives one more piece than there are rows, so 4 means all
        // three orders are listed.
        waitFor("all orders", () -> rows(orders, AllOrderListFragment.class).split("星河·初遇").length == 4);
        String all = rows(orders, AllOrderListFragment.class);
        // Newest first: the unpaid WeChat order, then the paid Alipay order with its four-digit
        // number over 1000, then the cancelled one. The leading [-\d :]+ matches each row's time.
        assertTrue(all, all.matches("(?s)[-\\d :]+\n待支付\n星河·初遇\n微信付款\n￥9\\.90\n"
                + "[-\\d :]+\n支付成功\n星河·初遇\n#\\d{4}/1000\n支付宝付款\n￥9\\.90\n"
                + "[-\\d :]+\n支付取消\n星河·初遇\n支付宝付款\n￥9\\.90\n.*"));
        waitFor("each tab", () -> rows(orders, CancelPayOrderListFragment.class).contains("支付取消"));
        String waiting = rows(orders, WaitingOrderListFragment.class);
        String paid = rows(orders, AlreadyPayOrderListFragment.class);
        String cancelled = rows(orders, CancelPayOrderListFragment.class);
        // Each status appears only in its own tab.
        assertTrue(waiting.contains("待支付") && !waiting.contains("支付成功") && !waiting.contains("支付取消"));
        assertTrue(paid.contains("支付成功") && !paid.contains("待支付") && !paid.contains("支付取消"));
        assertTrue(cancelled.contains("支付取消") && !cancelled.contains("待支付") && !cancelled.contains("支付成功"));

        // an unpaid row opens the pay sheet for its item
        RecyclerView list = fragment(orders, WaitingOrderListFragment.class).getView().findViewById(R.id.recyclerView);
        // The waiting tab holds only the unpaid order, so its first row opens payment for item
        // 1001.
        list.getChildAt(0).performClick();
        TestHost.settle(100);
        PayDialog pay = (PayDialog) orders.getSupportFragmentManager().findFragmentByTag("PayDialog");
        assertTrue(pay.getDialog().isShowing());
        assertEquals("1001", pay.map.get("ID"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a page overflows the screen, so load-more waits for a scroll
    public void aFailedOrdersPageOffersRetryAndSkipsNoOrders() {
        UserEntity u = TestHost.login("13882081010");
        server.data.addProperty("ORDER_EXPIRE_MINUTES", 0);
        try {
            for (int i = 0; i < 11; i++) order(u, 1); // each is cancelled when it expires at the next call
        } finally {
            server.data.addProperty("ORDER_EXPIRE_MINUTES", 10);
        }
        // Eleven paid orders and then one unpaid order, making 23 in all with the 11 cancelled
        // ones.
        for (int i = 0; i < 11; i++) {
            order(u, 1);
            server.markOrderPaid("1001");
        }
        order(u, 2);

        openMine();
        OrderListActivity orders = entry(R.id.orderLinearLayout, OrderListActivity.class);
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // all orders in three pages (the second fails once), paid and cancelled in two (a network error, a refusal)
        Object[][] tabs = {{AllOrderListFragment.class, "1", 23}, {AlreadyPayOrderListFragment.class, "404", 11},
                {CancelPayOrderListFragment.class, "1", 11}};
        // Each entry is {tab, refusal code, total}. A first page of 10 rows plus a footer gives 11
        // items. The next page is refused once, so the footer offers retry and the count stays 11.
        // Tapping the footer at position 10 loads on to the end, giving total + 1: 23 orders in
        // three pages for all, 11 in two for the others.
        for (Object[] tab : tabs) {
            RecyclerView list = fragment(orders, (Class<? extends Fragment>) tab[0]).getView().findViewById(R.id.recyclerView);
            waitFor("first page", () -> list.getAdapter().getItemCount() == 10 + 1);
            // Only the next matching request is refused, so the retry tapped below succeeds.
            server.refuseOnce("/metauser/mineOrderList", (String) tab[1], "系统繁忙");
            TestHost.scrollToEnd(list, "加载失败，点击重试");
            assertEquals(10 + 1, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(10).itemView.performClick();
            TestHost.scrollToEnd(list, "没有更多了");
            // The tab class in the message tells which tab failed.
            assertEquals(tab[0] + "", (int) tab[2] + 1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void transferRecordsShowTheOtherSidesAddress() {
        UserEntity me = TestHost.login("13882081002");
        UserEntity friend = TestHost.login("13882081003");
        UserEntity buyer = TestHost.login("13882081004");
        // The buyer pays for item 1001, so it owns an NFT to pass on.
        order(buyer, 1);
        server.markOrderPaid("1001");
        String nft = firstNft(buyer);
        transfer(buyer, nft, me);
        // The NFT goes from buyer to me and then to friend, so me has one received and one sent
        // record.
        transfer(me, nft, friend);

        // Makes me the app's current user, after friend and buyer were signed in.
        com.velvatra.metacollection.android.core.user.manager.UserManager.getManager().login(me);
        openMine();
        ExamplesOfRecordActivity records = entry(R.id.eoLinearLayout, ExamplesOfRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor("records", () -> texts(list).contains("已接收"));
        String shown = texts(list);
        // The sent record shows the receiver's address, and the received record shows the
        // sender's.
        assertTrue(shown, shown.matches("(?s)星河·初遇\n#\\d{4}/1000\n.*已转赠\n" + friend.getBLOCK_CHAIN_ADDRESS()
                + "\n星河·初遇\n#\\d{4}/1000\n.*已接收\n" + buyer.getBLOCK_CHAIN_ADDRESS() + "\n.*"));

        // Row 1 is the received record, so its copy button copies the buyer's address.
        list.getChildAt(1).findViewById(R.id.copyImageView).performClick();
        assertEquals("已拷贝", toast());
        assertEquals(buyer.getBLOCK_CHAIN_ADDRESS(), clipboard(records));
    }

    @Test
    public void messagesShowUnreadUntilTheServerMarksThemRead() {
        TestHost.login("13882081005");
        openMine();
        View badge = mine.findViewById(R.id.all_unread_number);
        // A new user starts with one unread message.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", texts(badge).trim());

        SystemMessageActivity messages = entry(R.id.messageLinearLayout, SystemMessageActivity.class);
        // Opening the message screen hides the badge at once, before any reload.
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor("messages", () -> texts(list).contains("欢迎加入！"));
        // The unread dot on the first row is still shown at this point.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.newMessageView).getVisibility());

        // read on the server: after a refresh the badge stays away and the dot is gone
        refresh(mine);
        waitFor("my info again", () -> !((XNewRefreshLayout) mine.findViewById(R.id.refreshLayout)).isRefreshing());
        assertEquals(View.GONE, badge.getVisibility());
        refresh(messages.getWindow().getDecorView());
        // Rows can be rebound during the refresh, so the check tolerates a missing dot view and
        // waits until it is gone.
        waitFor("read", () -> texts(list).contains("欢迎加入！") && list.getChildAt(0).findViewById(R.id.newMessageView) != null
                && list.getChildAt(0).findViewById(R.id.newMessageView).getVisibility() == View.GONE);
    }

    @Test
    public void redeemCodeGrantsOnceAndRefusesReuse() {
        // Makes code THOME0001 redeemable for item 1001.
        server.data.getAsJsonObject("conversionCodes").addProperty("THOME0001", "1001");
        TestHost.login("13882081006");
        openMine();
        ConversionCodeActivity redeem = entry(R.id.codeLinearLayout, ConversionCodeActivity.class);
        EditText code = redeem.findViewById(R.id.contentTextView);
        View send = redeem.findViewById(R.id.sendLinearLayout);

        // With the field empty, the request is refused locally with a toast.
        send.performClick();
        assertEquals("兑换码不能为空", toast());

        code.setText("THOME0001");
        send.performClick();
        waitFor("granted", () -> toast().equals("兑换成功"));
        refresh(mine);
        // The collection count and the item show only after the 我的 tab is refreshed.
        waitFor("in my collection", () -> texts(mine).contains("我的藏品(1)")
                && texts(fragment(main, MyNFTFragment.class).getView()).contains("星河·初遇"));

        send.performClick();
        waitFor("refused", () -> toast().equals("兑换码已被使用"));
        // A reused code leaves the screen open.
        assertFalse(redeem.isFinishing());
    }

    @Test
    public void inviteCampaignListsInviteesCopiesAndSharesTheCode() throws Exception {
        UserEntity me = TestHost.login("13882081007");
        // Two invitees use my invite code; only the first completes real-name verification.
        UserEntity verified = invited("13882081008", me.getINVITE_CODE());
        realName(verified);
        invited("13882081009", me.getINVITE_CODE());

        openMine();
        ActionActivity action = entry(R.id.actionFrameLayout, ActionActivity.class);
        waitFor("campaign", () -> texts(action).contains(me.getINVITE_CODE()));
        String shown = texts(action);
        for (String s : new String[]{"邀请好友 领好礼", "每邀请一位好友完成实名认证，奖励一枚碎片", "活动时间：长期有效",
                "好友注册时填写您的邀请码", "藏友1008\n138****1008", "藏友1009\n138****1009"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        RecyclerView invitees = action.findViewById(R.id.recyclerView);
        // Row 0, the verified invitee, shows the check icon; row 1 shows the alert icon.
        assertEquals(R.drawable.duihao, tag(invitees, 0));
        assertEquals(R.drawable.gantanhao_icon, tag(invitees, 1));
        // the reward material (one granted for the verified invitee)
        assertTrue(texts(action.findViewById(R.id.rewardRecyclerView)).contains("x1"));

        action.findViewById(R.id.coptImageView).performClick();
        assertEquals("邀请码已复制", toast());
        assertEquals(me.getINVITE_CODE(), clipboard(action));

        // Granted up front so the share button can save the poster without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        action.findViewById(R.id.loginTextView).performClick();
        Intent[] share = new Intent[1];
        // The array lets the lambda keep the intent it found.
        waitFor("share sheet", () -> (share[0] = shadowOf(action).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        assertEquals("分享到", share[0].getStringExtra(Intent.EXTRA_TITLE));
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream is the content URI of the saved poster, whose ID is reused below.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Reads the QR image's pixels and decodes them with ZXing; it must hold the share link
        // carrying my invite code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) action.findViewById(R.id.codeImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://share.example/html/login.html?INVITE_CODE=" + me.getINVITE_CODE(), link);

        // storage refuses the poster: nothing is shared
        long next = ContentUris.parseId(send.getParcelableExtra(Intent.EXTRA_STREAM)) + 1;
        // A second share saves under the next MediaStore ID. Making that output stream throw makes
        // the save fail, so no chooser is started.
        shadowOf(action.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next), () -> {
            throw new IllegalStateException("storage unavailable");
        });
        action.findViewById(R.id.loginTextView).performClick();
        TestHost.settle(1000);
        assertNull(shadowOf(action).getNextStartedActivity());
    }

    /**
     * Returns the drawable resource the row's tag image was created from, read through its
     * Robolectric shadow.
     */
    private static int tag(RecyclerView list, int row) {
        ImageView tag = list.getChildAt(row).findViewById(R.id.tagImageView);
        return shadowOf(tag.getDrawable()).getCreatedFromResId();
    }
}
