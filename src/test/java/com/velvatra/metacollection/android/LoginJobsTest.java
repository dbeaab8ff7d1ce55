/*
 * Drives the login flow in Robolectric against the StubServer from TestHost. It covers the
 * agreement dialog and web links on LoginActivity, the SMS code screen with its resend countdown,
 * and the refused and accepted codes. It also covers how server refusals (a bad token, a 499 ban,
 * a 680 real-name code) become dialogs. Each test builds real activities, taps their views, and
 * polls with TestHost.waitFor until network results land, then reads UserManager, toasts and shown
 * dialogs. Every SendSMSActivity built through open is kept in opened so tearDown can destroy it
 * after the test.
 */
package com.velvatra.metacollection.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity;
import com.velvatra.metacollection.android.controller.launch.LaunchActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.login.SendSMSActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.dialog.AuthAccountAlertDialog;
import com.velvatra.metacollection.android.controller.main.fragments.MineFragment;
import com.velvatra.metacollection.android.controller.main.fragments.homesubs.NumberNFTFragment;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** Issue 8: login by SMS code, and the session rules of NetStateHandler. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Set fresh in setUp; tests read the SMS code it issued for a phone and the last TOKEN header,
     * and queue one-off refusals with refuseOnce.
     */
    private StubServer server;
    /**
     * Filled only by open(Intent); tearDown destroys each controller listed here.
     */
    private final List<ActivityController<SendSMSActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestHost.server();
    }

    /**
     * Covers two passes. With the box unticked, the login tap shows the agreement dialog, whose
     * confirm ticks the box and stores the permission flag before the SMS screen opens with invite
     * code "N". With a phone already registered through TestHost.login and the box ticked by hand,
     * no dialog appears and the SMS screen hides its invite field.
     */
    @Test
    public void loginAsksAgreementThenOpensSmsScreen_registeredPhoneHidesInviteCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both agreement links must open WebActivity; TestHost.started reads the activity a tap
        // launched.
        login.findViewById(R.id.userTextView).performClick();
        assertEquals(WebActivity.class.getName(), TestHost.started(login));
        login.findViewById(R.id.privateTextView).performClick();
        assertEquals(WebActivity.class.getName(), TestHost.started(login));

        ((EditText) login.findViewById(R.id.editText)).setText("13900080001");
        login.findViewById(R.id.loginTextView).performClick();
        assertTrue(TestHost.dialogTexts().contains("用户协议与隐私政策"));
        // Confirming must both tick the check image (the xuanzhong drawable) and persist the
        // permission setting before the SMS screen is requested.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(R.drawable.xuanzhong, shadowOf(((ImageView) login.findViewById(R.id.checkImageView)).getDrawable()).getCreatedFromResId());
        assertTrue(AppSetting.getPermissionsSetting());
        // The SMS screen starts only after a server round trip (the 499 case below shows the tap
        // calls /metauser/checkSendSMS), so poll until an intent is queued.
        TestHost.waitFor("SendSMSActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent sms = shadowOf(login).getNextStartedActivity();
        assertEquals(SendSMSActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("13900080001", sms.getStringExtra("PHONE"));
        assertEquals("N", sms.getStringExtra("IS_HIND_INVITE_CODE"));

        TestHost.login("13900080002");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.checkImageView).performClick();
        ((EditText) again.findViewById(R.id.editText)).setText("13900080002");
        again.findViewById(R.id.loginTextView).performClick();
        // No dialog text means the pre-ticked box skipped the agreement prompt.
        assertEquals("", TestHost.dialogTexts());
        TestHost.waitFor("SendSMSActivity", () -> shadowOf(again).peekNextStartedActivity() != null);
        SendSMSActivity registered = open(shadowOf(again).getNextStartedActivity());
        assertEquals(View.GONE, registered.findViewById(R.id.inviteFrameLayout).getVisibility());
        // Logging out first means the isLogin wait below can only pass through this screen's own
        // login request.
        UserManager.getManager().logout();
        ((EditText) registered.findViewById(R.id.editText)).setText(server.lastSmsCode("13900080002"));
        registered.findViewById(R.id.loginTextView).performClick();
        TestHost.waitFor("login without invite code", () -> UserManager.getManager().isLogin());
        assertEquals("13900080002", UserManager.getManager().getUser().getPHONE());
    }

    @Test
    public void smsScreenSendsCodeAndCountsDownToResend() {
        SendSMSActivity sms = open("13900080003");
        assertTrue(TestHost.texts(sms).contains("验证码已发送至 13900080003"));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.inviteFrameLayout).getVisibility());
        String code = server.lastSmsCode("13900080003");
        assertTrue(code.matches("\\d{6}"));

        TextView send = sms.findViewById(R.id.sendTextView);
        sms.midTime = 2; // the 60 s countdown, shortened
        TestHost.waitFor("重新发送", () -> "重新发送".equals(send.getText().toString()));
        send.performClick();
        // A resend tap restarts the countdown, and while it runs the button has no click listener
        // at all, so it cannot be tapped again.
        TestHost.waitFor("countdown again", () -> send.getText().toString().endsWith("s 后重新发送"));
        assertFalse(send.hasOnClickListeners());
    }

    @Test
    public void logInWithCode_emptyAndWrongCodeRefused_userStaysLoggedInAcrossRestart() throws Exception {
        // This user exists only to lend its invite code; logging out lets the new phone log in
        // fresh.
        UserEntity inviter = TestHost.login("13900080004");
        UserManager.getManager().logout();
        // A one-element array so the anonymous listener can flip a flag the test reads.
        boolean[] refreshed = {false};
        Object listener = new Object() {
            // EventManager calls methods by the type in @EventType; type 2 is the refresh the
            // login must post.
            @EventType(type = 2)
            void refresh() {
                refreshed[0] = true;
            }
        };
        EventManager.register(listener);
        try {
            SendSMSActivity sms = open("13900080005");
            EditText code = sms.findViewById(R.id.editText);
            sms.findViewById(R.id.loginTextView).performClick();
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

            String right = server.lastSmsCode("13900080005");
            // Picks any six digits other than the issued code: if the right code is 000000, 111111
            // is sent instead, so the two never match.
            code.setText(right.equals("000000") ? "111111" : "000000");
            sms.findViewById(R.id.loginTextView).performClick();
            TestHost.waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(UserManager.getManager().isLogin());

            code.setText(right);
            ((EditText) sms.findViewById(R.id.codeText)).setText(inviter.getINVITE_CODE());
            sms.findViewById(R.id.loginTextView).performClick();
            TestHost.waitFor("login", () -> UserManager.getManager().isLogin());
            assertTrue(refreshed[0]);
            assertTrue(sms.isFinishing());
            MainActivity main = TestHost.next(sms, MainActivity.class);
            main.findViewById(R.id.actionbar_contact_btn).performClick();
            // With a user logged in, the mine button starts no activity and the visible fragment
            // is MineFragment.
            assertNull(TestHost.started(main));
            assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment && !f.isHidden()));
        } finally {
            EventManager.unRegister(listener);
        }

        // a restart: the in-memory user is gone, the stored one remains and checkToken accepts it
        String token = UserManager.getManager().getUser().getTOKEN();
        // Nulling UserManager's private user field by reflection drops the in-memory user while
        // the stored one stays; getDeclaredField throws if the field is renamed.
        java.lang.reflect.Field cached = UserManager.class.getDeclaredField("user");
        cached.setAccessible(true);
        cached.set(UserManager.getManager(), null);
        // The launch screen is opened with the permission setting already true.
        AppSetting.savePermissionsSetting(true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets the launch screen's timers and requests run; by then the server must have seen the
        // saved token in the TOKEN header.
        TestHost.settle(1600);
        assertEquals(token, server.lastHeader("TOKEN"));
        MainActivity main = TestHost.next(launch, MainActivity.class);
        assertTrue(UserManager.getManager().isLogin());
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        assertNull(TestHost.started(main));
    }

    @Test
    public void expiredOrBannedDialogLogsOutToLogin_realNameCodeOffersAuth() {
        UserEntity user = TestHost.login("13900080006");
        // The altered user is handed to alert, so the mine tab's request carries the bad token and
        // the server refuses it.
        user.setTOKEN("expired");
        UserManager.getManager().alert(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        TestHost.waitFor("444", () -> showing(SweetAlertDialog.class) != null);
        SweetAlertDialog expired = showing(SweetAlertDialog.class);
        assertEquals("登录信息失效,请重新登录", expired.getContentText());
        assertEquals("重新登录", expired.getConfirmText());
        expired.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertFalse(UserManager.getManager().isLogin());
        LoginActivity login = TestHost.next(main, LoginActivity.class);

        // 499 while the login screen shows: logged out, no second login screen
        TestHost.login("13900080006");
        server.refuseOnce("/metauser/checkSendSMS", "499", "账号已被封禁");
        login.findViewById(R.id.checkImageView).performClick();
        ((EditText) login.findViewById(R.id.editText)).setText("13900080006");
        login.findViewById(R.id.loginTextView).performClick();
        TestHost.waitFor("499", () -> showing(SweetAlertDialog.class) != null);
        SweetAlertDialog banned = showing(SweetAlertDialog.class);
        assertEquals("账号已被封禁", banned.getContentText());
        assertEquals("确定", banned.getConfirmText());
        banned.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertFalse(UserManager.getManager().isLogin());
        assertNull(TestHost.started(login));

        // 680: the list's onError stops its spinner, and the dialog's agree opens AuthIdCardActivity
        TestHost.server();
        TestHost.login("13900080006");
        // Only the first home-list request is refused with 680, which is the one MainActivity
        // makes on setup.
        server.refuseOnce("/nft/gainHomeList", "680", "请先完成认证");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor("680", () -> showing(AuthAccountAlertDialog.class) != null);
        Dialog auth = showing(AuthAccountAlertDialog.class);
        assertTrue(TestHost.texts(auth.getWindow().getDecorView()).contains("您还未实名认证"));
        // NumberNFTFragment sits in the child manager of the first top-level fragment, not in the
        // activity's own manager.
        Fragment list = home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof NumberNFTFragment).findFirst().get();
        assertFalse(((SwipeRefreshLayout) list.getView().findViewById(R.id.refreshLayout)).isRefreshing());
        auth.findViewById(R.id.agreeTextView).performClick();
        assertEquals(AuthIdCardActivity.class.getName(), TestHost.started(home));
    }

    /** The dialog of this type shown last, if it still shows (a notice dialog may come in later on top). */
    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, skipping any that were dismissed but remain in
        // Robolectric's list.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        // Null keeps the waitFor predicates above false until the dialog appears.
        return null;
    }

    @After
    public void tearDown() {
        // destroyed as the host would, so their SMS handlers and timers stop
        opened.forEach(ActivityController::destroy);
    }

    /**
     * Builds the intent as LoginActivity does for a new phone: "N" keeps the invite-code field
     * visible.
     */
    private SendSMSActivity open(String phone) {
        return open(new Intent().putExtra("PHONE", phone).putExtra("IS_HIND_INVITE_CODE", "N"));
    }

    /** Opens the code screen as LoginActivity does and waits until the code is sent and the countdown runs. */
    private SendSMSActivity open(Intent intent) {
        // setup runs the full create/start/resume cycle, which makes the screen request the code
        // at once.
        ActivityController<SendSMSActivity> controller = Robolectric.buildActivity(SendSMSActivity.class, intent).setup();
        opened.add(controller);
        SendSMSActivity sms = controller.get();
        TextView send = sms.findViewById(R.id.sendTextView);
        // The countdown suffix appears only once sending has started, so callers get a screen
        // whose code is already on the server.
        TestHost.waitFor("countdown", () -> send.getText().toString().endsWith("s 后重新发送"));
        assertNotEquals("发送验证码", send.getText().toString());
        return sms;
    }
}
