/*
 * Robolectric tests of the home tab and the item details screen, run through real activities
 * against TestHost's StubServer: banner and login or real-name bars on MainActivity, the paged
 * drops list with live countdowns and pull-to-refresh, the calendar grouped by sale minute, and on
 * NFTDetailsActivity the clipboard copy, calendar reminder, real-name gate and pay sheet. Tests
 * that edit server data such as presale times or banners keep the old value and put it back in
 * finally, so later tests see the original catalogue.
 */
package com.velvatra.metacollection.android;

import static com.velvatra.metacollection.android.TestHost.PORT;
import static com.velvatra.metacollection.android.TestHost.call;
import static com.velvatra.metacollection.android.TestHost.settle;
import static com.velvatra.metacollection.android.TestHost.started;
import static com.velvatra.metacollection.android.TestHost.texts;
import static com.velvatra.metacollection.android.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.fragments.HomeFragment;
import com.velvatra.metacollection.android.controller.main.fragments.homesubs.CalendarFragment;
import com.velvatra.metacollection.android.controller.main.fragments.homesubs.NumberNFTFragment;
import com.velvatra.metacollection.android.controller.nftdetails.NFTDetailsActivity;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.model.UserEntity;
import com.velvatra.metacollection.android.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** Home tab jobs (issue 9): banner, bars, drops, calendar, item details and purchase, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeJobsTest {
    /**
     * Same pattern as the server's SELL_TIME strings, so characters 5 to 9 of such a value are
     * month and day and 11 to 15 are hour and minute.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private StubServer server;

    @Before
    public void setUp() {
        // Taken before each test so its data can be edited and restored.
        server = TestHost.server();
    }

    /**
     * Looks only inside HomeFragment's child fragments for the first one of the given class and
     * returns its recyclerView; if none is found the test fails.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return c.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The details screen as a list row opens it (extra "ID"), after its first answer. */
    private static NFTDetailsActivity details(String id) {
        // The wait below uses a non-empty title as the sign that the first details reply has been
        // shown.
        NFTDetailsActivity a = Robolectric.buildActivity(NFTDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NFTDetailsActivity.class).putExtra("ID", id)).setup().get();
        waitFor("details of " + id, () -> ((TextView) a.findViewById(R.id.titleTextView)).length() > 0);
        return a;
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text null, so equals and contains checks
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String sellTime(String id) {
        // Asks the server directly, bypassing the app, so tests can compare screens with the exact
        // sell time.
        return call("/nft/findNFTDetailsById", "{\"ID\":\"" + id + "\"}", null).getAsJsonObject("data").get("SELL_TIME").getAsString();
    }

    private static UserEntity realNamedUser(String phone) {
        UserEntity u = TestHost.login(phone);
        call("/metauser/identityAuthentication", "{\"NAME\":\"张三\",\"ID_CARD\":\"11010519491231002X\"}", u.getTOKEN());
        // Marks the local copy verified as well and stores it through UserManager.
        u.setREAL_NAME_AUTHENTICATION("Y");
        UserManager.getManager().alert(u);
        return u;
    }

    private static String inSeconds(int s) {
        return LocalDateTime.now().plusSeconds(s).withNano(0).format(TIME);
    }

    @Test
    public void bannerOpensWebAndBarsFollowTheLoginState() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ViewGroup banner = main.findViewById(R.id.banner);
        // Waits for the banner data to arrive and the banner to show.
        waitFor("banner", () -> banner.getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertTrue(texts(banner).contains("星河系列 火热发售中"));
        // Moving to page 1 brings the second title into the view tree.
        pages.setCurrentItem(1, false);
        assertTrue(texts(banner).contains("邀请好友 领取五行碎片"));
        // A page click starts WebActivity with the banner's image URL as its WebActivity.KEY
        // extra.
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + PORT + "/images/banner1.png", web.getStringExtra(WebActivity.KEY));

        // logged out: the login bar opens login; ✕ hides it
        assertTrue(shown(main, R.id.loginAlertFrameLayout));
        assertFalse(shown(main, R.id.authAccountFrameLayout));
        main.findViewById(R.id.loginTextView).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // Pausing and resuming returns to MainActivity after the login screen was started, as a
        // user coming back would.
        c.pause().resume();
        main.findViewById(R.id.cancelImageView).performClick();
        assertFalse(shown(main, R.id.loginAlertFrameLayout));

        // logged in without real-name (re-read on resume): the real-name bar opens verification; ✕ hides it
        TestHost.login("13882080001");
        c.pause().resume();
        assertFalse(shown(main, R.id.loginAlertFrameLayout));
        assertTrue(shown(main, R.id.authAccountFrameLayout));
        main.findViewById(R.id.authTextView).performClick();
        assertEquals(AuthIdCardActivity.class.getName(), started(main));
        c.pause().resume();
        main.findViewById(R.id.cancelAuthImageView).performClick();
        assertFalse(shown(main, R.id.authAccountFrameLayout));

        // an empty banner list hides the banner
        JsonArray banners = server.data.getAsJsonArray("banners");
        // The original list was kept in banners and is restored in finally even if an assert
        // fails.
        server.data.add("banners", new JsonArray());
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The drops check makes the banner check run only after the home data has been read.
            waitFor("drops", () -> list(again, NumberNFTFragment.class).getAdapter().getItemCount() > 0);
            waitFor("banner hidden", () -> !shown(again, R.id.banner));
        } finally {
            server.data.add("banners", banners);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // the drops overflow the screen, so load-more waits for a scroll
    public void aFailedDropsPageOffersRetry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drops = list(main, NumberNFTFragment.class);
        // Five items plus one footer row.
        waitFor("first page", () -> drops.getAdapter().getItemCount() == 5 + 1);
        // The next drops page request fails once, so scrolling to the end shows the retry footer.
        server.refuseOnce("/nft/gainHomeList", "404", "");
        TestHost.scrollToEnd(drops, "加载失败，点击重试");
        // Position 5 is the footer; clicking it asks again, and that answer is an empty page.
        drops.findViewHolderForAdapterPosition(5).itemView.performClick();
        TestHost.scrollToEnd(drops, "没有更多了");
        // The retry added no rows.
        assertEquals(5 + 1, drops.getAdapter().getItemCount());
    }

    @Test
    public void dropsShowTheirStateRefreshPageAndOpenDetails() {
        // presale returns the previous sell time; 1003's is read now because the test changes it
        // later and its current value is also shown in the list.
        String old1002 = server.presale("1002", inSeconds(1800)), old1003 = sellTime("1003");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView drops = list(main, NumberNFTFragment.class);
            // page 0 on open; the end of the list asks for page 1, which the stand-in answers empty
            waitFor("load-more end", () -> texts(drops).contains("没有更多了"));
            String rows = texts(drops);
            assertEquals(5 + 1, drops.getAdapter().getItemCount());
            // Each row's text runs name, limit label, edition size, sale state and price, one per
            // line.
            assertTrue(rows, rows.contains("星河·初遇\n限量\n1000份\n开售中\n￥9.90\n"));
            // A sale 1800 s away first shows 00:30:00 and then counts down, so the pattern accepts
            // 00:20:00 to 00:39:59 to allow for test time.
            assertTrue(rows, rows.matches("(?s).*山海·青鸾\n限量\n500份\n即将开售 00:[23]\\d:\\d\\d\n￥19.90\n.*"));
            // A later sale shows only its month and day, cut from the stored sell time.
            assertTrue(rows, rows.contains("云阶·月影\n限量\n800份\n敬请期待 " + old1003.substring(5, 10) + "\n￥29.90\n"));
            assertTrue(rows, rows.contains("长歌·白鹤\n限量\n300份\n已售罄\n￥15.90\n"));
            // Child 1 is the second row, the one counting down.
            TextView countdown = drops.getChildAt(1).findViewById(R.id.sellTime);
            String before = countdown.getText().toString();
            // A change in the text proves the countdown ticks on its own.
            waitFor("a live tick", () -> !countdown.getText().toString().equals(before));

            // pull-to-refresh reads page 0 again and replaces the rows
            server.presale("1003", inSeconds(7200));
            ((XNewRefreshLayout) ((View) drops.getParent()).findViewById(R.id.refreshLayout)).setRefreshing(true);
            // 1003 now starts just under two hours away, which reads 01: and then minutes and
            // seconds once refreshing reloads page 0.
            waitFor("refreshed", () -> texts(drops).contains("云阶·月影\n限量\n800份\n即将开售 01:"));
            // Still six rows, so the refreshed page replaced the list instead of being appended.
            assertEquals(5 + 1, drops.getAdapter().getItemCount());

            // The first row opens details for item 1001 through the ID extra.
            drops.getChildAt(0).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(NFTDetailsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("1001", open.getStringExtra("ID"));
        } finally {
            server.presale("1002", old1002);
            server.presale("1003", old1003);
        }
    }

    @Test
    public void calendarGroupsRowsByDayAndTimeAndOpensDetails() {
        // two drops that go on sale at the same minute share one date and one time label
        String old = server.presale("1003", sellTime("1002"));
        // old holds 1003's previous sell time for the finally block.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
            // Page 1 of the home pager, selected just above, holds the calendar list.
            RecyclerView calendar = list(main, CalendarFragment.class);
            waitFor("calendar", () -> calendar.getAdapter().getItemCount() >= 3);
            // Lets the rows lay out before their text is read.
            settle(100);
            String first = sellTime("1001"), second = sellTime("1002");
            // The third row carries no date or time of its own because it shares the second row's
            // minute.
            assertEquals(first.substring(5, 10) + "\n" + first.substring(11, 16) + "\n星河·初遇\n1000份\n￥9.90\n"
                    + second.substring(5, 10) + "\n" + second.substring(11, 16) + "\n山海·青鸾\n500份\n￥19.90\n"
                    + "云阶·月影\n800份\n￥29.90\n", texts(calendar));

            // The label-less third row still opens its own item, 1003.
            calendar.getChildAt(2).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(NFTDetailsActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("1003", open.getStringExtra("ID"));
        } finally {
            server.presale("1003", old);
        }
    }

    @Test
    public void detailsShowTheItemAndCopyTheContractAddress() {
        NFTDetailsActivity a = details("1001");
        String shown = texts(a);
        // Every one of these texts must appear somewhere in the screen's text.
        for (String s : new String[]{"星河·初遇", "1000份", "￥9.90", "星河数字艺术", "星河文创", "开售中",
                "0x5f1c3a9e2b7d4c60a8e1f2b3c4d5e6f708192a3b", "星河系列首发藏品，限量发行。", "立即购买"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // DESCRIBES: one text row and one image row
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.parentLinearLayout)).getChildCount());
        // An item already on sale hides the sale-state block and offers no reminder.
        assertFalse(shown(a, R.id.sellStateLinearLayout));
        assertFalse(shown(a, R.id.alertLinearLayout));

        a.findViewById(R.id.coptImageView).performClick();
        assertEquals("已拷贝", toast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy icon puts the contract address on the clipboard as plain text.
        assertEquals("0x5f1c3a9e2b7d4c60a8e1f2b3c4d5e6f708192a3b", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void presaleCountsDownToTheBuyButtonAndAddsAReminder() throws Exception {
        // Five seconds ahead, so the countdown ends while the test runs.
        String sellTime = inSeconds(5);
        String old = server.presale("1002", sellTime);
        try {
            NFTDetailsActivity a = details("1002");
            assertFalse(shown(a, R.id.buyTextView));
            assertTrue(texts(a).contains("暂不可购买"));
            // Under ten seconds left, so the countdown reads 00:00:0 followed by one digit.
            assertTrue(texts(a), texts(a).matches("(?s).*即将开售 00:00:0\\d\n.*"));

            // the reminder row adds a calendar event 10 min before SELL_TIME (the device has a calendar account)
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
            // Calendar permissions were granted just above so the reminder click can write the
            // event, and the resolver shadow records that write.
            ShadowContentResolver resolver = shadowOf(a.getContentResolver());
            // A one-row cursor with calendar id 1 answers the app's query for calendars.
            RoboCursor account = new RoboCursor();
            account.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
            account.setResults(new Object[][]{{1L}});
            resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, account);
            assertTrue(shown(a, R.id.alertLinearLayout));
            a.findViewById(R.id.alertLinearLayout).performClick();
            assertEquals("已添加提醒", toast());
            assertFalse(shown(a, R.id.alertLinearLayout));
            // Picks the first insert into the events table from everything the resolver recorded.
            ContentValues event = resolver.getInsertStatements().stream()
                    .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get().getContentValues();
            // A sale at 12:00:05 expects DTSTART at 11:50:05, 600000 ms earlier.
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sellTime).getTime() - 10 * 60 * 1000;
            assertEquals(at, (long) event.getAsLong(CalendarContract.Events.DTSTART));
            assertEquals("抢购藏品《山海·青鸾》", event.getAsString(CalendarContract.Events.DESCRIPTION));
            // a reminder already set is not offered again
            assertFalse(shown(details("1002"), R.id.alertLinearLayout));

            // when the countdown ends the buy button appears
            waitFor("on sale", () -> shown(a, R.id.buyTextView));
            assertTrue(texts(a).contains("开售中"));
            assertFalse(shown(a, R.id.sellStateLinearLayout));
        } finally {
            server.presale("1002", old);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void countdownsStopWhenTheirRowOrScreenGoes() throws Exception {
        String old = server.presale("1002", inSeconds(1800));
        try {
            // Threads alive before the screens open, so only threads they start are examined
            // later.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView drops = list(c.get(), NumberNFTFragment.class);
            drops.setItemViewCacheSize(0); // as in a longer list: a row that scrolls off is reused for another item
            waitFor("countdown", () -> texts(drops).contains("即将开售"));
            // Scrolls down up to 20 times by 200 px while more content remains, letting layout
            // settle each time.
            for (int i = 0; i < 20 && drops.canScrollVertically(1); i++) {
                drops.scrollBy(0, 200);
                settle(40);
            }
            // Long enough for any countdown left on a reused row to tick at least once.
            settle(1500);
            for (int i = 0; i < drops.getChildCount(); i++) {
                String row = texts(drops.getChildAt(i));
                // Only the presale item may show a countdown; any other row with one would show a
                // countdown left from its previous item.
                assertFalse(row, row.contains("即将开售") && !row.contains("山海·青鸾"));
            }
            // back at the top the row counts down again; the list's and the details' countdown threads
            // end with their screens
            drops.scrollToPosition(0);
            waitFor("countdown again", () -> texts(drops).contains("即将开售"));
            ActivityController<NFTDetailsActivity> d = Robolectric.buildActivity(NFTDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NFTDetailsActivity.class).putExtra("ID", "1002")).setup();
            waitFor("details countdown", () -> texts(d.get()).contains("即将开售"));
            // New threads named Timer-, the default name java.util.Timer gives its thread, are the
            // countdowns of the list and the details screen.
            Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
            timers.removeAll(before);
            timers.removeIf(t -> !t.getName().startsWith("Timer-"));
            // At least one timer must exist for the check below to mean anything.
            assertFalse(timers.isEmpty());
            c.pause().stop().destroy();
            d.pause().stop().destroy();
            // Each timer thread gets up to 2 s to end after both screens are destroyed.
            for (Thread t : timers) {
                t.join(2000);
                assertFalse(t.getName(), t.isAlive());
            }
        } finally {
            server.presale("1002", old);
        }
    }

    @Test
    public void realNameDialogLeadsToVerificationOrCloses() {
        TestHost.login("13882080002");
        NFTDetailsActivity a = details("1001");
        // Opening details for a signed-in user without real-name verification shows the gate
        // dialog at once.
        assertTrue(TestHost.dialogTexts().contains("购买藏品需先完成实名认证"));
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeTextView).performClick();
        assertEquals(AuthIdCardActivity.class.getName(), started(a));
        // Agreeing starts verification and closes the details screen.
        assertTrue(a.isFinishing());

        NFTDetailsActivity b = details("1001");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView).performClick();
        assertNull(started(b));
        // Cancelling closes the screen without starting anything.
        assertTrue(b.isFinishing());
    }

    @Test
    public void buyNeedsLoginThenPaysUnpaidUntilWeChatReportsSuccess() {
        NFTDetailsActivity guest = details("1001");
        guest.findViewById(R.id.buyTextView).performClick();
        // A guest's buy tap leads to login instead of the pay sheet.
        assertEquals(LoginActivity.class.getName(), started(guest));

        UserEntity user = realNamedUser("13882080003");
        NFTDetailsActivity a = details("1001");
        a.findViewById(R.id.buyTextView).performClick();
        // Gives the pay dialog fragment time to be added and shown.
        settle(100);
        DialogFragment pay = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PayDialog");
        // The sheet is the dialog window's root view, searched for all pay controls.
        View sheet = pay.getDialog().findViewById(R.id.payLinearLayout).getRootView();
        // Alipay is preselected.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.zhifubaoCheckImageView).getVisibility());

        // Alipay (default): an unpaid order on the stand-in; the SDK ends without paying, the code toasts its result
        ShadowToast.reset();
        // Toasts were cleared just above so the wait below sees only the toast this payment
        // produces.
        sheet.findViewById(R.id.payLinearLayout).performClick();
        // Any of these end messages is accepted, since the SDK finishes without a real payment.
        List<String> alipay = Arrays.asList("订单支付失败", "重复请求", "用户中途取消", "网络连接出错", "支付中", "请刷新查看支付状态");
        waitFor("alipay result", () -> alipay.contains(toast()));
        // The server lists exactly one order for this user under TYPE 4 after the Alipay attempt.
        JsonObject unpaid = call("/metauser/mineOrderList", "{\"PAGE\":\"0\",\"TYPE\":\"4\"}", user.getTOKEN());
        assertEquals(1, unpaid.getAsJsonObject("data").getAsJsonArray("DATAS").size());
        assertTrue(pay.getDialog().isShowing());

        // WeChat: no WeChat app here, nothing happens and the sheet stays
        ShadowToast.reset();
        // Choosing WeChat moves the check mark to its row.
        sheet.findViewById(R.id.wxLinearLayout).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.wxCheckImageView).getVisibility());
        sheet.findViewById(R.id.payLinearLayout).performClick();
        settle(500);
        // No toast at all within 500 ms; the attempt leaves no trace on screen.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(pay.getDialog().isShowing());

        // test code plays WeChat: a successful PayResp delivered to WXPayEntryActivity
        PayResp resp = new PayResp();
        // The response is written into a bundle, which the message args carry to
        // WXPayEntryActivity.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = a.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send starts an activity from a, which the shadow captures instead of delivering it.
        MMessageActV2.send(a, args);
        Intent wx = shadowOf(a).getNextStartedActivity();
        // The intent gets the token extra before WXPayEntryActivity reads it.
        wx.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        settle(100);
        // A successful response shows the delayed-delivery notice.
        assertEquals("支付成功，藏品可能会延迟到账，请耐心等待！", toast());
        assertTrue(entry.isFinishing());
        // The pay dialog has been removed from the details screen.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("PayDialog"));
    }
}
