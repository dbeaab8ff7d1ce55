/*
 * Exercises the 我的 tab and the screens behind it in Robolectric: profile counts and entries, the
 * paged collection list, an owned item's share, avatar and certificate actions, transfer,
 * synthesis, the choose dialog across recreation, EventManager dispatch and ImageLoad's default
 * avatar. Each test takes a StubServer from TestHost and makes users with login(). It gives them
 * items by writing conversion codes into server.data and redeeming them through TestHost.call, so
 * state is set by requests rather than through the UI. The receiver is registered for event 2
 * around each test and records refreshes in events. Async results are awaited by polling, and
 * fragment searches nested fragment managers for tab pages.
 */
package com.velvatra.metacollection.android;

import static com.velvatra.metacollection.android.TestHost.started;
import static com.velvatra.metacollection.android.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatra.metacollection.android.controller.action.ActionActivity;
import com.velvatra.metacollection.android.controller.certificate.CertificateActivity;
import com.velvatra.metacollection.android.controller.conversioncode.ConversionCodeActivity;
import com.velvatra.metacollection.android.controller.efrecord.ExamplesOfRecordActivity;
import com.velvatra.metacollection.android.controller.examplesof.ExamplesOfActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.fragments.MineFragment;
import com.velvatra.metacollection.android.controller.main.fragments.minesubs.MyDropFragment;
import com.velvatra.metacollection.android.controller.main.fragments.minesubs.MyNFTFragment;
import com.velvatra.metacollection.android.controller.minenft.MineNFTDetailActivity;
import com.velvatra.metacollection.android.controller.orderlist.OrderListActivity;
import com.velvatra.metacollection.android.controller.setting.SettingActivity;
import com.velvatra.metacollection.android.controller.synthetic.SyntheticActivity;
import com.velvatra.metacollection.android.controller.systemmessage.SystemMessageActivity;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.core.view.tablayout.SlidingTabLayout;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** 我的: profile, my collection, owned item, transfer, certificate and synthesis against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone-sized screen: the default one leaves the tab pages no height
public class MineJobsTest {
    /**
     * The starting value is the nanoTime remainder, so it varies by run; login() formats it modulo
     * 10000 as four digits, e.g. 4999 gives 13780834999 and 10000 wraps to 13780830000.
     */
    private static int phones = (int) (System.nanoTime() % 5000);
    /**
     * Replaced in each setUp; give writes into its live data and tests queue refusals on it.
     */
    private StubServer server;
    /** Event 2 (refresh my info) as a subscriber sees it. */
    private final List<Integer> events = new ArrayList<>();
    private final Object receiver = new Object() {
        @EventType(type = 2)
        void refresh() {
            events.add(2);
        }
    };

    @Before
    public void setUp() {
        server = TestHost.server();
        // Registered before each test and removed in tearDown, so events only holds refreshes
        // posted during that test.
        EventManager.register(receiver);
    }

    @After
    public void tearDown() {
        EventManager.unRegister(receiver);
    }

    @Test
    public void profileShowsServerCountsAndOpensEntries() {
        UserEntity user = login();
        give(user, "1001", "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        View mine = fragment(main, MineFragment.class).getView();
        // The profile arrives by a request after the tab switch; a matching nickname means it has
        // loaded.
        waitFor("mineInfo", () -> text(mine, R.id.nicknameTextView).equals(user.getNICKNAME()));

        assertEquals(user.getBLOCK_CHAIN_ADDRESS(), text(mine, R.id.addressTextView));
        mine.findViewById(R.id.coptImageView).performClick();
        assertEquals("区块链地址已拷贝到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getBLOCK_CHAIN_ADDRESS(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        SlidingTabLayout tabs = mine.findViewById(R.id.tabLayout);
        assertEquals("我的藏品(2)", tabs.getTitleView(0).getText().toString());
        assertEquals("合成藏品(1)", tabs.getTitleView(1).getText().toString());
        assertEquals("3", text(mine, R.id.all_unread_number)); // welcome + two grants
        assertEquals(View.VISIBLE, mine.findViewById(R.id.actionFrameLayout).getVisibility());
        assertEquals("邀请好友", text(mine, R.id.title));

        // No app for this tile is installed here, so the tap only toasts.
        mine.findViewById(R.id.wxLinearLayout).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Parallel arrays: tapping entries[i] must start screens[i].
        int[] entries = {R.id.settingImageView, R.id.codeLinearLayout, R.id.orderLinearLayout, R.id.eoLinearLayout,
                R.id.messageLinearLayout, R.id.actionFrameLayout};
        Class<?>[] screens = {SettingActivity.class, ConversionCodeActivity.class, OrderListActivity.class,
                ExamplesOfRecordActivity.class, SystemMessageActivity.class, ActionActivity.class};
        // Clears screens queued by start-up popups so each started call below sees only its own
        // tap.
        drain(main);
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        // After the taps, the messages screen among them, the unread badge is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.all_unread_number).getVisibility());

        // pull-to-refresh reloads the counts; event 2 reloads the card's state
        give(user, "1001");
        ((XNewRefreshLayout) mine.findViewById(R.id.refreshLayout)).setRefreshing(true);
        waitFor("refreshed count", () -> tabs.getTitleView(0).getText().toString().equals("我的藏品(3)"));
        assertEquals("4", text(mine, R.id.all_unread_number)); // still unread on the server, one more grant
        // server.data is live state; setting IS_SHOW_ACTION to N makes the next read hide the
        // card, and finally restores it for later tests.
        JsonObject action = server.data.getAsJsonObject("action");
        action.addProperty("IS_SHOW_ACTION", "N");
        try {
            EventManager.post(2);
            waitFor("card hidden", () -> mine.findViewById(R.id.actionFrameLayout).getVisibility() == View.GONE);
        } finally {
            action.addProperty("IS_SHOW_ACTION", "Y");
        }
    }

    @Test
    public void myCollectionListsPagesAndOpensTheItem() {
        UserEntity user = login();
        String[] drops = new String[12];
        java.util.Arrays.fill(drops, "1001");
        give(user, drops);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        MyNFTFragment mine = fragment(main, MyNFTFragment.class);
        RecyclerView list = mine.getView().findViewById(R.id.recyclerView);
        waitFor("first page", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("星河·初遇", text(row, R.id.title));
        // The serial shows as # and four digits over the edition size 1000.
        assertTrue(text(row, R.id.limitTextView).matches("#\\d{4}/1000"));
        assertTrue(text(row, R.id.priceTextView).matches("收藏于 \\d{4}年\\d{2}月\\d{2}日"));

        // load-more: scrolling to the footer asks for page 1
        waitFor("load-more", () -> {
            // Scrolling inside the poll repeats the footer scroll until the next page is appended,
            // since one scroll can come before the adapter grows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= 12;
        });
        // pull-to-refresh on 我的 reloads page 0: the newest item comes first
        JsonObject newest = give(user, "2001");
        list.scrollToPosition(0);
        ((XNewRefreshLayout) fragment(main, MineFragment.class).getView().findViewById(R.id.refreshLayout)).setRefreshing(true);
        waitFor("refreshed", () -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.title).equals("五行碎片·金"));

        // Empties the start queue so getNextStartedActivity below returns the row tap's screen.
        drain(main);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MineNFTDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newest.get("ID").getAsString(), intent.getStringExtra("ID"));
    }

    @Test
    public void ownedItemSharesMakesAvatarAndShowsCertificate() {
        UserEntity user = login();
        JsonObject nft = give(user, "1001");
        // Grants storage and camera beforehand so sharing and saving run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MineNFTDetailActivity detail = detail(nft);
        String hash = nft.get("NFT_HASH").getAsString(), serial = nft.get("SERIAL_NUMBER").getAsString();
        shows(detail, hash, serial, user.getNICKNAME(), "星河数字艺术", nft.get("CREATETIME").getAsString());

        // Baseline of content-resolver inserts, against which the avatar save is measured.
        int images = shadowOf(detail.getContentResolver()).getInsertStatements().size();
        detail.findViewById(R.id.showLinearLayout).performClick();
        TestHost.settle(100);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        detail.findViewById(R.id.useLinearLayout).performClick();
        TestHost.settle(100);
        // The choose options live in a DialogFragment found by its ChooseDialog tag.
        DialogFragment choose = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ChooseDialog");
        RecyclerView options = choose.getView().findViewById(R.id.recyclerView);
        assertEquals("生成头像", text(options.getChildAt(0), R.id.title));
        options.getChildAt(0).findViewById(R.id.frame_layout).performClick();
        TestHost.settle(100);
        assertEquals("头像已保存到本地", ShadowToast.getTextOfLatestToast());
        // Saving the avatar adds exactly two inserts over the baseline.
        assertEquals(images + 2, shadowOf(detail.getContentResolver()).getInsertStatements().size());

        detail.findViewById(R.id.cerificateLienarLayout).performClick();
        shows(TestHost.next(detail, CertificateActivity.class), "星河·初遇", "星河数字艺术", "星河文创", hash, serial, user.getBLOCK_CHAIN_ADDRESS());
    }

    @Test
    public void transferChecksAddressAndPasswordThenMovesTheItem() {
        UserEntity receiver = login();
        // login() stores each new user as the app's user, so this second call leaves user as the
        // one running the app.
        UserEntity user = login();
        JsonObject nft = give(user, "1001");
        // Sets the operation password by request; the password field then shows on the transfer
        // screen.
        TestHost.call("/metauser/initOperationPassword", "{\"PASSWORD\":\"123456\"}", user.getTOKEN());
        MineNFTDetailActivity detail = detail(nft);
        detail.findViewById(R.id.examplesofLinearLayout).performClick();
        ExamplesOfActivity transfer = TestHost.next(detail, ExamplesOfActivity.class);
        assertEquals(nft.get("SERIAL_NUMBER").getAsString(), text(transfer, R.id.limitTextView));
        // The password row appears only after the screen learns a password exists, hence the wait.
        waitFor("op-password field", () -> transfer.findViewById(R.id.passwordLinearLayout).getVisibility() == View.VISIBLE);

        transfer.findViewById(R.id.loginTextView).performClick();
        assertEquals("区块链地址不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) transfer.findViewById(R.id.addressEditText)).setText(receiver.getBLOCK_CHAIN_ADDRESS());
        ((TextView) transfer.findViewById(R.id.passwordEditText)).setText("000000");
        confirmTransfer(transfer);
        waitFor("wrong password", () -> "操作密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());

        ((TextView) transfer.findViewById(R.id.passwordEditText)).setText("123456");
        confirmTransfer(transfer);
        waitFor("transferred", transfer::isFinishing);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(2));
        // Both ownership checks ask the server directly for page 0 of each user's items.
        assertEquals(0, mineNfts(user).size());
        assertEquals(nft.get("ID").getAsString(), mineNfts(receiver).get(0).getAsJsonObject().get("ID").getAsString());
    }

    @Test
    public void synthesisNeedsEveryMaterialThenConsumesThem() {
        UserEntity user = login();
        give(user, "2001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        RecyclerView recipes = fragment(main, MyDropFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("recipes", () -> recipes.getChildCount() > 0);
        View row = recipes.getChildAt(0);
        assertEquals("五行之心", text(row, R.id.title));
        assertEquals("集齐金、木碎片即可合成", text(row, R.id.priceTextView));
        drain(main);
        row.performClick();
        SyntheticActivity synthetic = TestHost.next(main, SyntheticActivity.class);
        RecyclerView materials = synthetic.findViewById(R.id.recyclerView);
        waitFor("recipe", () -> materials.getChildCount() == 2);
        assertEquals("持有者可优先参与后续发售。", text(synthetic, R.id.quanyiTextView));
        assertEquals("x1", text(materials.getChildAt(0), R.id.textView));
        assertEquals("x0", text(materials.getChildAt(1), R.id.textView));
        assertEquals(View.VISIBLE, materials.getChildAt(1).findViewById(R.id.yinyingView).getVisibility());
        assertFalse(synthetic.findViewById(R.id.buyTextView).hasOnClickListeners());

        give(user, "2002");
        ((XNewRefreshLayout) synthetic.findViewById(R.id.refreshLayout)).setRefreshing(true);
        waitFor("both owned", () -> materials.getChildCount() == 2 && text(materials.getChildAt(1), R.id.textView).equals("x1"));
        synthetic.findViewById(R.id.buyTextView).performClick();
        waitFor("synthesized", synthetic::isFinishing);
        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(2));
        List<JsonElement> owned = mineNfts(user);
        assertEquals(1, owned.size());
        assertEquals("五行之心", owned.get(0).getAsJsonObject().get("NFT_NAME").getAsString());

        // a refused detail request shows why, and the screen stays usable
        server.refuseOnce("/nft/gainMineSyntheticDetails", "1", "配方暂不可用");
        // The rebuilt screen reuses the old intent; refuseOnce makes its first detail request fail
        // with code 1.
        Robolectric.buildActivity(SyntheticActivity.class, synthetic.getIntent()).setup();
        waitFor("refused", () -> "配方暂不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chooseDialogComesBackAfterRotation() {
        JsonObject nft = give(login(), "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineNFTDetailActivity.class).putExtra("ID", nft.get("ID").getAsString());
        ActivityController<MineNFTDetailActivity> c = Robolectric.buildActivity(MineNFTDetailActivity.class, intent).setup();
        waitFor("owned item", () -> text(c.get(), R.id.titleTextView).equals("星河·初遇"));
        c.get().findViewById(R.id.useLinearLayout).performClick();
        TestHost.settle(100);
        c.recreate();
        TestHost.settle(100);
        DialogFragment choose = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("ChooseDialog");
        choose.getView().findViewById(R.id.cancelLinearLayout).performClick();
        TestHost.settle(100);
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("ChooseDialog"));
    }

    // ---- helpers ----

    /** Drops the screens the start popups opened, so the next tap's screen comes first. */
    private static void drain(Activity main) {
        // Relies on each started call taking one queued start off the queue; the loop ends when it
        // returns null.
        while (started(main) != null) {
            continue;
        }
    }

    /**
     * The submit tap opens a confirmation dialog, and the transfer is only sent by its agree
     * button.
     */
    private void confirmTransfer(Activity transfer) {
        transfer.findViewById(R.id.loginTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeTextView).performClick();
    }

    @Test
    public void refreshEventReachesEveryReceiverThoughOneLeavesOrTakesOtherArgs() {
        Object once = new Object() {
            @EventType(type = 2)
            void refresh() {
                EventManager.unRegister(this); // leaves while the event is dispatched
            }
        };
        Object other = new Object() {
            @EventType(type = 2)
            void refresh(String reason) { // event 2 carries no args
            }
        };
        // Re-registering moves receiver behind the two unusual subscribers.
        EventManager.unRegister(receiver);
        EventManager.register(once);
        EventManager.register(other);
        EventManager.register(receiver);
        try {
            EventManager.post(2);
            assertEquals(List.of(2), events);
            assertFalse(EventManager.isRegistered(once));
        } finally {
            // once has already left, and receiver is left for tearDown to remove.
            EventManager.unRegister(other);
        }
    }

    @Test
    public void emptyAvatarUrlShowsTheDefaultThoughTheOldPictureIsStillLoading() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView[] views = new ImageView[4]; // avatar, blurred avatar, and the same pictures left to load
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(main);
            views[i].setLayoutParams(new ViewGroup.LayoutParams(90, 90));
        }
        // A unique query string per run keeps an earlier load of this picture from being reused.
        String url = "http://127.0.0.1:" + TestHost.PORT + "/images/d1001.png?user=" + System.nanoTime();
        ImageLoad.loadUserRoundImage(main, url, views[0]);
        ImageLoad.loadUserRoundImage(main, url, views[2]);
        ImageLoad.loadBlurRoundImage(main, url, views[1], 8);
        ImageLoad.loadBlurRoundImage(main, url, views[3], 8);
        ImageLoad.loadUserRoundImage(main, "", views[0]); // the rows are bound again, to a user with no avatar
        ImageLoad.loadBlurRoundImage(main, "", views[1], 8);
        // Waits for the untouched pair to get the picture, then settles, so any late result for
        // views 0 and 1 has arrived before the check.
        waitFor("pictures", () -> views[2].getDrawable() != null && views[3].getDrawable() != null);
        TestHost.settle(200);
        assertEquals(R.drawable.man_def_icon, shadowOf(views[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.man_def_icon, shadowOf(views[1].getDrawable()).getCreatedFromResId());
    }

    private MineNFTDetailActivity detail(JsonObject nft) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineNFTDetailActivity.class).putExtra("ID", nft.get("ID").getAsString());
        MineNFTDetailActivity detail = Robolectric.buildActivity(MineNFTDetailActivity.class, intent).setup().get();
        // The item's name on screen shows its detail request has returned.
        waitFor("owned item", () -> text(detail, R.id.titleTextView).equals(nft.get("NFT_NAME").getAsString()));
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity main, Class<T> type) {
        // Breadth-first search: each fragment's children are appended while walking; an index loop
        // avoids the ConcurrentModificationException a for-each would throw on the growing list.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return (T) all.get(i);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Fails the test when no fragment of the type exists at any depth.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void shows(Activity screen, String... values) {
        // One joined text of the screen; the message shows it so a failure reveals what was there.
        String shown = TestHost.texts(screen);
        for (String value : values) assertTrue(value + " not in " + shown, shown.contains(value));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A new user on the stand-in, stored as the app's user. */
    private static UserEntity login() {
        // Uses the shared phones counter, so each call registers a new number.
        return TestHost.login(String.format("1378083%04d", phones++ % 10000));
    }

    /** Grants the user one item of each drop through conversion codes made for this run; returns the last. */
    private JsonObject give(UserEntity user, String... drops) {
        for (String drop : drops) {
            // nanoTime keeps each code unique, so no redeem hits a code used before.
            String code = "TMINE" + System.nanoTime();
            server.data.getAsJsonObject("conversionCodes").addProperty(code, drop);
            // The server answers code "0" when a code is redeemed.
            assertEquals("0", TestHost.call("/metauser/conversionCode", "{\"CODE\":\"" + code + "\"}", user.getTOKEN()).get("code").getAsString());
        }
        // Returns the first item of page 0, the newest as the refresh test relies on.
        return mineNfts(user).get(0).getAsJsonObject();
    }

    private static List<JsonElement> mineNfts(UserEntity user) {
        List<JsonElement> all = new ArrayList<>();
        // Reads page 0 only; the counts checked through this helper stay within it.
        TestHost.call("/nft/findMineNFTs", "{\"PAGE\":\"0\"}", user.getTOKEN()).getAsJsonObject("data").getAsJsonArray("DATAS").forEach(all::add);
        return all;
    }
}
