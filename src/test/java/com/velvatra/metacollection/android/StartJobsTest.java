/*
 * Tests the app's start and main shell under Robolectric against the local server that setUp
 * starts before each test. Each test builds LaunchActivity or MainActivity, then drives the main
 * looper with TestHost.settle or waitFor so that delayed posts and server answers arrive before it
 * checks dialogs, started intents, stored settings and tab colours. Tests that edit the server's
 * notice data through server.data put the edited fields back in a finally block. They give notices
 * and versions a fresh System.nanoTime ID so that a once-per-ID dialog shows again.
 */
package com.velvatra.metacollection.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velvatra.metacollection.android.controller.launch.LaunchActivity;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.fragments.HomeFragment;
import com.velvatra.metacollection.android.controller.main.fragments.MarketFragment;
import com.velvatra.metacollection.android.controller.main.fragments.MineFragment;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import stubserver.StubServer;

/** Issue 7: the start (consent, splash, quiet session refresh) and the main shell (tabs, notices, update, back key). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Kept so that tests can edit the JSON the server answers with, through server.data.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // TestHost.server() also finishes activities from earlier tests and logs the user out, so
        // every test starts signed out.
        server = TestHost.server();
    }

    @Test
    public void firstRunAsksConsent_linksOpenWeb_cancelExits_agreeStoresAndGoesOn() {
        // Stored consent of false makes LaunchActivity show the agreement dialog instead of going
        // straight to the splash.
        AppSetting.savePermissionsSetting(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.dialogTexts().contains("用户协议与隐私政策"));
        // The dialog is not cancelable, so back cannot close it; only its buttons can.
        assertFalse(shadowOf(consent).isCancelable());

        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.content)).getText();
        // The content text carries exactly two links. Each click starts WebActivity with a URL
        // under WebActivity.KEY, and getNextStartedActivity consumes that intent, so the next pass
        // of the loop sees only its own.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(consent.findViewById(R.id.content));
            Intent web = shadowOf(launch).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra(WebActivity.KEY).startsWith("https://docs.example/res/"));
        }

        // 取消 ends the process: the exit is refused here so that the test JVM lives on
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager record the exit code, since a
        // captured local must stay effectively final.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            // Allowing every other permission lets the test run on and lets the finally block put
            // the old manager back; only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The click reaches the JVM exit, whose checkExit records the status and throws, so
            // the SecurityException comes out of performClick.
            assertThrows(SecurityException.class, () -> consent.findViewById(R.id.cancel).performClick());
        } finally {
            // The old manager is restored even when the assertion fails, so later tests do not run
            // with exits refused.
            System.setSecurityManager(before);
        }
        // Status 0 shows that the cancel button asked for a normal exit, and consent stayed
        // unstored.
        assertEquals(0, status[0]);
        assertFalse(AppSetting.getPermissionsSetting());

        // Consent is still false, so a second launch shows the dialog again; 同意 closes it and
        // stores consent.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppSetting.getPermissionsSetting());
        // The splash still runs after agreeing, and 1600 ms covers its delay.
        TestHost.settle(1600);
        assertEquals(MainActivity.class.getName(), TestHost.started(again));
    }

    @Test
    public void splashOpensMainAfterDelayWithoutDialogOnceConsented() {
        AppSetting.savePermissionsSetting(true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With consent stored, no dialog shows at all.
        assertEquals("", TestHost.dialogTexts());
        // Nothing is started after 1000 ms, but MainActivity is started by 1600 ms, which puts the
        // splash delay in that window. TestHost.started consumes the intent it reads.
        TestHost.settle(1000);
        assertNull(TestHost.started(launch));
        TestHost.settle(600);
        assertEquals(MainActivity.class.getName(), TestHost.started(launch));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void checkTokenReplacesStoredUser_refusedTokenLeavesIt() {
        AppSetting.savePermissionsSetting(true);
        // Signs in through the server's SMS code and phoneLogin, and stores the user.
        UserEntity user = TestHost.login("13900070001");
        // This local nickname differs from the server's, so seeing 藏友0001 afterwards proves the
        // start replaced the stored user with the server's copy.
        user.setNICKNAME("旧昵称");
        UserManager.getManager().alert(user);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Polls in 20 ms steps, for at most 10 s of looper and wall time.
        TestHost.waitFor("checkToken", () -> "藏友0001".equals(AppSetting.extractUser().getNICKNAME()));

        UserEntity stale = AppSetting.extractUser();
        // The server refuses this token, and the start then shows 登录信息失效.
        stale.setTOKEN("refused");
        stale.setNICKNAME("旧昵称");
        UserManager.getManager().alert(stale);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        TestHost.waitFor("444 dialog", () -> TestHost.dialogTexts().contains("登录信息失效"));
        // A refused token keeps the stored user as it was, neither replaced nor cleared.
        assertEquals("旧昵称", AppSetting.extractUser().getNICKNAME());
        assertEquals("refused", UserManager.getManager().getUser().getTOKEN());
    }

    @Test
    public void tabsShowFragmentsWhenLoggedIn_loginWhenNot() {
        // setUp logged the user out, so the tab buttons start in the signed-out state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(Lifecycle.State.RESUMED, shown(main).getLifecycle().getCurrentState()); // what its observers see
        assertEquals(Color.parseColor("#FEFEFE"), ((TextView) main.findViewById(R.id.oneTextView)).getCurrentTextColor());

        // While signed out, the market and mine buttons open LoginActivity and the home tab stays
        // shown.
        main.findViewById(R.id.actionbar_chatroom_btn).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.started(main));
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.started(main));
        assertTrue(shown(main) instanceof HomeFragment);

        // Signing in after the activity is built still changes what the buttons do, so they check
        // login at click time.
        TestHost.login("13900070002");
        main.findViewById(R.id.actionbar_chatroom_btn).performClick();
        assertTrue(shown(main) instanceof MarketFragment);
        assertSelected(main, R.id.twoTextView, R.id.oneTextView, R.id.threeTextView);
        // Each switch also checks one icon by the drawable resource it was made from.
        assertEquals(R.drawable.wo_icon, icon(main, R.id.oneImageView));
        main.findViewById(R.id.actionbar_contact_btn).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        assertSelected(main, R.id.threeTextView, R.id.oneTextView, R.id.twoTextView);
        assertEquals(R.drawable.xiuba_icon, icon(main, R.id.twoImageView));
        main.findViewById(R.id.actionbar_msg_btn).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertSelected(main, R.id.oneTextView, R.id.twoTextView, R.id.threeTextView);
        assertEquals(R.drawable.mine_icon, icon(main, R.id.threeImageView));
    }

    @Test
    public void noticeShowsOncePerId() {
        JsonObject notice = server.data.getAsJsonObject("notice").getAsJsonObject("NOTICE_INFO");
        String id = notice.get("ID").getAsString();
        // A fresh ID the app has not seen, so the notice dialog shows.
        notice.addProperty("ID", "start-" + System.nanoTime());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestHost.waitFor("notice", () -> TestHost.dialogTexts().contains("平台公告"));
            assertTrue(TestHost.dialogTexts().contains("山海系列将于今日开售"));
            // agreeTextView closes the notice, after which no dialog shows.
            ShadowDialog.getLatestDialog().findViewById(R.id.agreeTextView).performClick();
            assertEquals("", TestHost.dialogTexts());

            // A new MainActivity with the same ID shows no notice within 1000 ms, because a seen
            // ID is remembered across activities.
            Robolectric.buildActivity(MainActivity.class).setup();
            TestHost.settle(1000);
            assertEquals("", TestHost.dialogTexts());
        } finally {
            // Puts the seeded ID back for later tests.
            notice.addProperty("ID", id);
        }
    }

    @Test
    public void newVersionDialog_cancelClosesOrDismisses_updateDownloadsAndInstalls() throws Exception {
        JsonObject version = server.data.getAsJsonObject("notice").getAsJsonObject("VERSION_INFO");
        // A deep copy of the seeded fields, written back in finally.
        JsonObject seed = version.deepCopy();
        // Code 2 brings up the dialog here, while the next test shows that an installed code of 2
        // keeps it away.
        version.addProperty("VERSION_CODE", 2);
        version.addProperty("ID", "start-" + System.nanoTime());
        try {
            version.addProperty("IS_MANDATORY", "Y");
            MainActivity mandatory = versionDialog();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView).performClick();
            // Cancelling a mandatory update finishes MainActivity.
            assertTrue(mandatory.isFinishing());

            version.addProperty("IS_MANDATORY", "N");
            version.addProperty("ID", "start-" + System.nanoTime());
            MainActivity optional = versionDialog();
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelTextView).performClick();
            assertEquals("", TestHost.dialogTexts());
            // Cancelling an optional update only closes the dialog.
            assertFalse(optional.isFinishing());

            version.addProperty("ID", "start-" + System.nanoTime());
            versionDialog();
            Application app = RuntimeEnvironment.getApplication();
            // Storage permissions and package-install rights let the update path run to its
            // install step.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            // as on a device, the public Pictures folder lies inside external storage (the FileProvider root)
            File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            // FileDownloader binds its own service; the host hands it the service's binder as Android would
            FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

            Dialog dialog = ShadowDialog.getLatestDialog();
            // Agreeing shows the download progress row inside the same dialog.
            dialog.findViewById(R.id.agreeTextView).performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.downLinearLayout).getVisibility());
            // The install intent is found on the application's shadow, not the activity's.
            TestHost.waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The content URI path is the file's path under storage with /external/ in front, so
            // /external/a/u.apk maps to storage/a/u.apk.
            File apk = new File(storage, install.getData().getPath().substring("/external/".length()));
            // The downloaded file holds the server's update content.
            assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("Stand-in for the update package"));
        } finally {
            // Writes each seeded field back, undoing the edits to the fields the seed holds.
            seed.entrySet().forEach(e -> version.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void noUpdateDialogOnceTheReportedVersionIsInstalled() {
        JsonObject notice = server.data.getAsJsonObject("notice");
        JsonObject version = notice.getAsJsonObject("VERSION_INFO"), seed = version.deepCopy();
        String id = notice.getAsJsonObject("NOTICE_INFO").get("ID").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code now equals the reported one, so even a mandatory update must
        // not show.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        version.addProperty("VERSION_CODE", 2);
        version.addProperty("IS_MANDATORY", "Y");
        // A fresh notice ID makes a dialog show, and waiting for 平台公告 proves that the latest
        // dialog is the notice, not the update.
        notice.getAsJsonObject("NOTICE_INFO").addProperty("ID", "start-" + System.nanoTime());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestHost.waitFor("notice, not the update", () -> TestHost.dialogTexts().contains("平台公告"));
        } finally {
            seed.entrySet().forEach(e -> version.add(e.getKey(), e.getValue()));
            notice.getAsJsonObject("NOTICE_INFO").addProperty("ID", id);
        }
    }

    @Test
    public void backTwiceLeavesToHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.started(main));
        // After 500 ms, a second press starts the home launcher intent and leaves the app.
        TestHost.settle(500);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Builds MainActivity and waits for the new-version dialog with its notes; the caller then
     * taps its buttons.
     */
    private MainActivity versionDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor("version dialog", () -> TestHost.dialogTexts().contains("发现新版本"));
        assertTrue(TestHost.dialogTexts().contains("修复了已知问题。"));
        return main;
    }

    /**
     * Returns the first fragment in the linear_fragment container that is not hidden, or null; the
     * tests take it as the current tab.
     */
    private static Fragment shown(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.linear_fragment && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * The resource id that the ImageView's drawable was created from, read through its Robolectric
     * shadow.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The selected label must be #FEFEFE, and every other listed label #909090.
     */
    private static void assertSelected(Activity activity, int selected, int... others) {
        assertEquals(Color.parseColor("#FEFEFE"), ((TextView) activity.findViewById(selected)).getCurrentTextColor());
        for (int id : others) {
            assertEquals(Color.parseColor("#909090"), ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
    }
}
