/*
 * Drives the settings and account screens in Robolectric against a stub server from TestHost,
 * logging in a user with a per-test phone number before every test. Each test builds an activity,
 * clicks its views, and waits with waitFor for background replies. It then checks toasts, started
 * intents, the locally stored user, and the server's record of the user read back through me().
 * Tests that edit the server's shared version notice restore it in a finally block, because
 * server.data outlives a single test. A receiver registered with EventManager records type 1
 * events, so tests can assert that a user change was broadcast.
 */
package com.velvatra.metacollection.android;

import static com.velvatra.metacollection.android.TestHost.next;
import static com.velvatra.metacollection.android.TestHost.started;
import static com.velvatra.metacollection.android.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velvatra.metacollection.android.controller.accountsafe.AccountSafetyActivity;
import com.velvatra.metacollection.android.controller.alertnickname.AlertNicknameActivity;
import com.velvatra.metacollection.android.controller.authidcard.AuthIdCardActivity;
import com.velvatra.metacollection.android.controller.customerservice.CustomerServiceActivity;
import com.velvatra.metacollection.android.controller.customerservice.adapter.CustomerServiceAdapter;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.controller.main.dialog.VersionDialog;
import com.velvatra.metacollection.android.controller.metaaddress.MetaAddressActivity;
import com.velvatra.metacollection.android.controller.operation.AlertPasswordActivity;
import com.velvatra.metacollection.android.controller.operation.InitPasswordActivity;
import com.velvatra.metacollection.android.controller.operation.OperationPasswordActivity;
import com.velvatra.metacollection.android.controller.question.QuestionActivity;
import com.velvatra.metacollection.android.controller.question.adapter.SelectPhotoAdapter;
import com.velvatra.metacollection.android.controller.setting.SettingActivity;
import com.velvatra.metacollection.android.controller.showimage.ShowImageActivity;
import com.velvatra.metacollection.android.controller.web.WebActivity;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.CustomerServiceModel;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

/** Settings and account screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Seeded from the nanosecond clock so separate runs tend to start at different phone numbers;
     * setUp advances it once per test, so tests within one run log in with different numbers.
     */
    private static int phones = (int) (System.nanoTime() % 5000);
    private StubServer server;
    private UserEntity user;
    private final List<Integer> events = new ArrayList<>();
    private final Object receiver = new Object() {
        @EventType(type = 1)
        void changed() {
            events.add(1);
        }
    };

    @Before
    public void setUp() {
        server = TestHost.server();
        // The modulo keeps the suffix to four digits: phones at 12345 formats as 2345, giving the
        // 11-digit number 13780842345, and the counter then moves to 12346 for the next test.
        user = TestHost.login(String.format("1378084%04d", phones++ % 10000));
        EventManager.register(receiver);
    }

    @After
    public void tearDown() {
        // Pairs with the register call in setUp so each test's receiver is removed when that test
        // ends, whatever the outcome.
        EventManager.unRegister(receiver);
    }

    @Test
    public void settingsShowVersionCheckForUpdateOpenEntriesAndLogOut() {
        // setup() carries the activity through create, start and resume, so views are inflated and
        // the version label is filled before it is read.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v1.0.1", text(setting, R.id.visiTextView));
        setting.findViewById(R.id.checkLinearView).performClick();
        // The update check replies asynchronously, so the toast is polled; the server's
        // VERSION_CODE is 1 here, since the update tests reset it to 1 when they finish.
        waitFor("latest", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        setting.findViewById(R.id.shareLinearLayout).performClick();
        // The share entry answers with a toast straight away instead of starting a screen, so no
        // wait is needed before reading it.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // entries and screens are parallel arrays: the click on entries[i] must start screens[i],
        // and started(setting) returns the class name of the next activity the setting screen
        // started.
        int[] entries = {R.id.addressLinearLayout, R.id.accountLinearLayout, R.id.contactUsLinearLayout, R.id.questLinearLayout};
        Class<?>[] screens = {MetaAddressActivity.class, AccountSafetyActivity.class, CustomerServiceActivity.class, QuestionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            setting.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(setting));
        }
        // Both text views open WebActivity rather than a native screen; the page address travels
        // in the WebActivity.KEY extra and must sit under the shared resource path.
        for (int id : new int[]{R.id.serverTextView, R.id.privateTextView}) {
            setting.findViewById(id).performClick();
            Intent web = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra(WebActivity.KEY).startsWith("https://share.example/res/"));
        }

        setting.findViewById(R.id.exitLinearLayout).performClick();
        // The exit entry only asks first; logout happens on the dialog's confirm button, after
        // which the user is logged out, the login screen is started and the setting screen
        // finishes.
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出数藏地球？", ask.getContentText());
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(UserManager.getManager().isLogin());
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void updateCheckOffersNewVersionThenDownloadsAndInstalls() {
        // server.data is shared by the whole run: raising VERSION_CODE to 2 makes the check offer
        // an update, and the finally block restores both the code and the original link.
        JsonObject version = server.data.getAsJsonObject("notice").getAsJsonObject("VERSION_INFO");
        version.addProperty("VERSION_CODE", 2);
        String link = version.get("DOWNLOAD_LINK").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The download is written to external storage and then handed to the installer, so the
            // storage permissions and the install-packages flag are granted before the check.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            // the host's part: external storage holds Pictures (the FileProvider root), FileDownloader's bound service answers
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
            // Bound service requests for FileDownloader's separate-process service are answered
            // with the binder of a service built in this process, so downloads run inside the
            // test.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.checkLinearView).performClick();
            waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
            VersionDialog dialog = (VersionDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本", dialog.getTitle().getText().toString());
            assertEquals("修复了已知问题。", dialog.getDesc().getText().toString());

            // Agreeing starts the download; the progress area must show at once, before any bytes
            // arrive.
            dialog.getAgreeTextView().performClick();
            assertEquals(View.VISIBLE, dialog.getDownLinearLayout().getVisibility());
            // The install intent is started from the application context, not from the setting
            // screen, so the application's shadow is polled for it.
            waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            version.addProperty("DOWNLOAD_LINK", link.replace("app.apk", "gone.apk")); // the package is gone from the server
            setting.findViewById(R.id.checkLinearView).performClick();
            // The second clause skips the first dialog, which is still the latest until the new
            // reply arrives; without it the wait would pass at once and click the old dialog.
            waitFor("second version dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog() != dialog);
            ((VersionDialog) ShadowDialog.getLatestDialog()).getAgreeTextView().performClick();
            // The link now points at a package the server no longer has, so this check sees the
            // failure path instead of an install.
            waitFor("download failed", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the shared notice so later tests see version 1 and the working link.
            version.addProperty("VERSION_CODE", 1);
            version.addProperty("DOWNLOAD_LINK", link);
        }
    }

    @Test
    public void updateCheckSaysLatestForTheInstalledVersionOrNoVersion() {
        JsonObject notice = server.data.getAsJsonObject("notice");
        JsonObject version = notice.getAsJsonObject("VERSION_INFO");
        Application app = RuntimeEnvironment.getApplication();
        // The installed package now reports version code 2, equal to the server's 2, so the check
        // must treat it as current and show the latest-version toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        version.addProperty("VERSION_CODE", 2);
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.checkLinearView).performClick();
            waitFor("latest", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the recorded toasts; otherwise the second wait would be satisfied by the
            // first toast before the new reply arrives.
            ShadowToast.reset();
            // With VERSION_INFO removed the reply carries no version at all, and the screen must
            // still answer with the latest-version toast instead of failing.
            notice.remove("VERSION_INFO");
            setting.findViewById(R.id.checkLinearView).performClick();
            waitFor("no version info", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            version.addProperty("VERSION_CODE", 1);
            // The same JsonObject is put back under VERSION_INFO, so later tests see the original
            // link and a version code of 1.
            notice.add("VERSION_INFO", version);
        }
    }

    @Test
    public void accountCancellationIsAppliedThenLogsOut() {
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.cancelAccountLinearLayout).performClick();
        // The cancel entry opens a confirmation dialog; the request is sent only when its agree
        // view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeTextView).performClick();
        // The request is asynchronous; the screen finishing marks the reply, after which the
        // toast, the logged-out state and the login screen are checked.
        waitFor("cancelled", safety::isFinishing);
        assertEquals("注销申请已提交，我们将在7个工作日内处理", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getManager().isLogin());
        assertEquals(LoginActivity.class.getName(), started(safety));
    }

    @Test
    public void nicknameChangesOnServerAndInStoredUser() {
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.nicknameLinearLayout).performClick();
        // next(...) gives the AlertNicknameActivity opened by the click, so its edit box can be
        // filled and submitted.
        AlertNicknameActivity nickname = next(safety, AlertNicknameActivity.class);
        assertEquals(user.getNICKNAME(), text(nickname, R.id.editText));
        ((TextView) nickname.findViewById(R.id.editText)).setText("星河旅人");
        nickname.findViewById(R.id.commitLinearLayout).performClick();
        // Saving waits on the server reply; the screen finishing signals success.
        waitFor("saved", nickname::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("星河旅人", UserManager.getManager().getUser().getNICKNAME());
        // The nickname is checked in both places: the locally stored user and the server's record
        // read back through me().
        assertEquals("星河旅人", me().get("NICKNAME").getAsString());
        assertTrue(events.contains(1));
    }

    @Test
    public void realNameChecksInputsVerifiesAndClearsTheHomeBar() {
        // The controller is kept, rather than only the activity, so the screen can be paused and
        // resumed after verification.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View bar = main.get().findViewById(R.id.authAccountFrameLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The home screen opens popups on start; draining every recorded start here keeps
        // next(...) from picking up one of those intents instead of the real-name screen.
        while (started(main.get()) != null) {
            continue; // drop what the start popups opened
        }
        main.get().findViewById(R.id.authTextView).performClick();
        AuthIdCardActivity auth = next(main.get(), AuthIdCardActivity.class);

        // submit taps once with both fields empty, which gives the name toast, then fills the name
        // with the given value and taps again, which gives the ID toast, so exactly two toasts
        // come back.
        assertEquals(List.of("姓名不能为空", "身份证不能为空"), submit(auth, R.id.commitLinearLayout, new int[]{R.id.nameEditText}, "张三"));
        ((TextView) auth.findViewById(R.id.idcardEditText)).setText("11010519491231002X");
        auth.findViewById(R.id.commitLinearLayout).performClick();
        waitFor("verified", auth::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", UserManager.getManager().getUser().getREAL_NAME_AUTHENTICATION());
        assertEquals("Y", me().get("REAL_NAME_AUTHENTICATION").getAsString());
        assertTrue(events.contains(1));

        // The bar's visibility is re-evaluated only when the home screen comes back, so a pause
        // and resume is needed before it reads GONE.
        main.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void operationPasswordIsSetThenResetOnlyByTheVerifiedIdentity() {
        // Identity is verified straight through the server API first, so this name and ID number
        // are the ones the reset step must match later.
        call("/metauser/identityAuthentication", "{\"NAME\":\"李四\",\"ID_CARD\":\"110105194912310037\"}");
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.operationLinearLayout).performClick();
        OperationPasswordActivity entry = next(safety, OperationPasswordActivity.class);
        assertEquals("未设置操作密码", text(entry, R.id.title));
        entry.findViewById(R.id.loginTextView).performClick();
        // Choosing to set a password opens InitPasswordActivity and finishes the entry screen, so
        // it is not left on the back stack.
        InitPasswordActivity init = next(entry, InitPasswordActivity.class);
        assertTrue(entry.isFinishing());
        // An empty tap yields the empty-password toast; five digits then yield the six-digit rule
        // toast.
        assertEquals(List.of("密码不能为空", "密码必须为6位数字"), submit(init, R.id.loginTextView, new int[]{R.id.contentTextView}, "12345"));
        ((TextView) init.findViewById(R.id.contentTextView)).setText("123456");
        init.findViewById(R.id.loginTextView).performClick();
        waitFor("set", init::isFinishing);
        assertEquals("操作密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", UserManager.getManager().getUser().getIS_SETTING_OPERATING_PASSWORD());
        assertEquals("Y", me().get("IS_SETTING_OPERATING_PASSWORD").getAsString());

        // A fresh entry screen is built so it reads the updated user and shows the already-set
        // title.
        entry = Robolectric.buildActivity(OperationPasswordActivity.class).setup().get();
        assertEquals("已设置操作密码", text(entry, R.id.title));
        entry.findViewById(R.id.loginTextView).performClick();
        AlertPasswordActivity alert = next(entry, AlertPasswordActivity.class);
        // Four toasts come back from four taps: all empty, then name set, then ID set, then a
        // one-digit password. The name deliberately differs from the verified one.
        assertEquals(List.of("姓名不能为空", "身份证号不能为空", "密码不能为空", "密码必须为6位数字"),
                submit(alert, R.id.loginTextView, new int[]{R.id.nameEditText, R.id.idcardEditText, R.id.contentTextView}, "王五", "110105194912310037", "1"));
        ((TextView) alert.findViewById(R.id.contentTextView)).setText("654321");
        alert.findViewById(R.id.loginTextView).performClick();
        // Local checks now pass, but the server rejects the mismatched name, so a toast appears
        // and the screen stays open.
        waitFor("wrong identity", () -> "姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alert.isFinishing());
        ((TextView) alert.findViewById(R.id.nameEditText)).setText("李四");
        alert.findViewById(R.id.loginTextView).performClick();
        waitFor("reset", alert::isFinishing);
        assertEquals("操作密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletAddressShowsAndCopies() {
        MetaAddressActivity address = Robolectric.buildActivity(MetaAddressActivity.class).setup().get();
        // The wallet address shown must be the one on the logged-in user.
        assertEquals(user.getBLOCK_CHAIN_ADDRESS(), text(address, R.id.contentTextView));
        address.findViewById(R.id.sendLinearLayout).performClick();
        assertEquals("地址已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) address.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying is checked both by its toast and by the first clipboard item, which must hold
        // the same address text.
        assertEquals(user.getBLOCK_CHAIN_ADDRESS(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webPageLoadsWithProgressAndPageTitle() {
        // Percent-encoded as it is, the address must match the last loaded URL exactly.
        String url = "https://share.example/res/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.KEY, url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // Progress below 100 keeps the bar visible; 100 hides it, as the next two checks show.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.progress_bar).getVisibility());
        // as the engine does: the page enters the history, then its title arrives (Robolectric's items carry the url as title)
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, url);
        // The received title becomes the action bar title, which Robolectric history items set to
        // the URL.
        assertEquals(url, web.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void customerServiceAnswersCannedQuestions() {
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Same list the adapter shows, so growth in messages reflects what the screen added.
        List<CustomerServiceModel> messages = ((CustomerServiceAdapter) list.getAdapter()).getData();
        assertEquals("您好，有什么可以帮您？", messages.get(0).getMessage());
        assertTrue(messages.get(1).getMessage().contains("常见问题"));

        // An empty send adds nothing; the list stays at the two opening messages.
        send(chat, "");
        assertEquals(2, messages.size());
        send(chat, "你好");
        assertEquals(3, messages.size());
        // The user's own message is item type 2 and carries the user's head portrait, and the
        // input box is cleared after sending.
        assertEquals(2, messages.get(2).getItemType());
        assertEquals(user.getHEAD_PORTRAIT(), messages.get(2).getImageUrl());
        assertEquals("", text(chat, R.id.edit_text));
        // asks and answers are parallel: each ask must end the list with a reply of item type 1
        // containing answers[i].
        String[] asks = {"常见问题", "1", "2", "3", "4"};
        String[] answers = {"请回复对应问题数字", "区块链出现短时间内的异常", "部分机型刚充值完会有延迟", "注销账号在设置里面", "下载链接有三个地方可以获取"};
        for (int i = 0; i < asks.length; i++) {
            send(chat, asks[i]);
            CustomerServiceModel answer = messages.get(messages.size() - 1);
            assertEquals(1, answer.getItemType());
            assertTrue(answer.getMessage(), answer.getMessage().contains(answers[i]));
        }
        // The list needs a layout pass before its rows hold text, so the looper is allowed to
        // settle first.
        TestHost.settle(100);
        assertTrue(TestHost.texts(list).contains("你好"));

        View emotion = chat.findViewById(R.id.emotion_btn);
        // The emotion button toggles between the emoji panel and the keyboard, and its selected
        // state follows the panel.
        emotion.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panel_emotion).getVisibility());
        assertTrue(emotion.isSelected());
        emotion.performClick(); // back to the keyboard
        assertEquals(View.GONE, chat.findViewById(R.id.panel_emotion).getVisibility());
        assertFalse(emotion.isSelected());
    }

    @Test
    public void feedbackAttachesUpToNinePhotosAndSubmits() throws Exception {
        // The photo strip needs storage and camera permissions before it can start picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // Submitting with no screenshot is refused locally with a toast.
        question.findViewById(R.id.goButtonTextView).performClick();
        assertEquals("至少上传一张截图", ShadowToast.getTextOfLatestToast());

        RecyclerView strip = question.findViewById(R.id.recyclerView);
        // With no photos yet, the only child of the strip is the add tile.
        strip.getChildAt(0).performClick(); // the add tile
        Intent pick = shadowOf(question).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData picked = null;
        // Nine files are copied from the server images, cycling d1001 to d1005 through i % 5 + 1.
        // For example, i = 5 maps to d1001 again.
        for (int i = 0; i < 9; i++) {
            File file = new File(question.getCacheDir(), "shot" + i + ".png");
            Files.copy(new File(System.getProperty("stub.server.dir", "stubs/server"), "images/d100" + (i % 5 + 1) + ".png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // The first item creates the ClipData; the remaining eight are appended, giving nine
            // picked URIs.
            if (picked == null) picked = new ClipData("shots", new String[]{"image/png"}, item);
            else picked.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(question).receiveResult(pick, Activity.RESULT_OK, result);
        // At nine photos the add tile is dropped, so position 0 holds a photo with view type 0,
        // while the add tile has type 1.
        waitFor("9 photos, no add tile", () -> strip.getAdapter().getItemCount() == 9 && strip.getAdapter().getItemViewType(0) == 0);
        List<String> files = new ArrayList<>();
        ((SelectPhotoAdapter) strip.getAdapter()).getData().forEach(photo -> files.add(photo.getPath()));
        // Stored paths point at compressed copies in a tiny directory rather than at the picked
        // files.
        assertTrue(files.get(0).contains("/tiny/")); // compressed copies

        // ✕ on the first photo brings the add tile back in front; the viewer still opens at the photo tapped
        waitFor("strip laid out", () -> strip.getChildCount() > 1);
        // Removing the first photo leaves eight, under the nine-photo cap, so the add tile returns
        // at position 0.
        strip.getChildAt(0).findViewById(R.id.cancel).performClick();
        TestHost.settle(100);
        assertEquals(1, strip.getAdapter().getItemViewType(0));
        waitFor("tile bound", () -> strip.findViewHolderForAdapterPosition(1) != null);
        // Adapter position 1 is the first remaining photo; the viewer receives the eight remaining
        // paths and index 0, not the adapter position.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        Intent viewer = shadowOf(question).getNextStartedActivity();
        assertEquals(files.subList(1, 9), viewer.getStringArrayListExtra(ShowImageActivity.KEY_LIST));
        assertEquals(0, viewer.getIntExtra(ShowImageActivity.KEY_LIST_INDEX, -1));

        ((TextView) question.findViewById(R.id.descEditText)).setText("藏品没有到账");
        question.findViewById(R.id.goButtonTextView).performClick();
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        // The main looper runs one task at a time, for up to 1500 steps with 20 ms sleeps when
        // idle, and each step records the dialog text, so the upload-percentage messages are
        // caught before the success text replaces them.
        for (int i = 0; i < 1500 && progress.getAlertType() != SweetAlertDialog.SUCCESS_TYPE; i++) {
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            else Thread.sleep(20);
            shown.add(progress.getContentText());
        }
        // At least one recorded text must be the upload message followed by a number and a percent
        // sign.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t != null && t.matches("图片已上传[\\d.]+%")));
        assertEquals("提交成功，感谢您的反馈", progress.getContentText());
        JsonObject committed = server.lastQuestion();
        assertEquals("藏品没有到账", committed.get("QUESTION_DESC").getAsString());
        // Eight images reach the server because one of the nine was removed before submitting.
        assertEquals(8, committed.getAsJsonArray("QUESTION_IMAGES").size());
        assertEquals(user.getUSERID(), committed.get("USERID").getAsString());
        // Confirming the success dialog finishes the feedback screen.
        progress.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(question.isFinishing());
    }

    @Test
    public void aPickedImageWithNoFileToSendAddsNoPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // a document the picker hands over without a file path, and no room for the compressed copy
        byte[] png = Files.readAllBytes(new File(System.getProperty("stub.server.dir", "stubs/server"), "images/d1001.png").toPath());
        Uri doc = Uri.parse("content://com.example.documents/image/1");
        // The content URI resolves only to these bytes, so any file must come from reading the
        // stream.
        shadowOf(question.getContentResolver()).registerInputStreamSupplier(doc, () -> new java.io.ByteArrayInputStream(png));
        com.zxy.tiny.Tiny.getInstance().init(RuntimeEnvironment.getApplication()); // this run's app, as in a fresh process
        // A plain empty file occupies the name tiny in the cache directory, where compressed
        // copies go, so compression cannot store its output there.
        Files.write(new File(question.getCacheDir(), "tiny").toPath(), new byte[0]);
        RecyclerView strip = question.findViewById(R.id.recyclerView);
        strip.getChildAt(0).performClick();
        // A single pick arrives as the result's data URI instead of ClipData.
        shadowOf(question).receiveResult(shadowOf(question).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        // The progress dialog closes once compression ends, whatever its outcome.
        waitFor("compressed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // A count of 1 means the failed pick added no photo.
        assertEquals(1, strip.getAdapter().getItemCount()); // the add tile alone
    }

    @Test
    public void feedbackTakesPicksWithNoFilePathOrThatCannotBeRead() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        com.zxy.tiny.Tiny.getInstance().init(app); // this run's app, as in a fresh process
        // a picker may hand out a content uri with no file path behind it (a tall screenshot here), or a photo since gone
        ByteArrayOutputStream tall = new ByteArrayOutputStream();
        // A 40 by 200 bitmap encoded as PNG in memory is served only through the content resolver,
        // so it has no file path.
        Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, tall);
        Uri tallUri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(tallUri, () -> new ByteArrayInputStream(tall.toByteArray()));
        // This file is never created, so the second pick points at nothing readable.
        File gone = new File(question.getCacheDir(), "gone.png");
        ((RecyclerView) question.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ClipData picked = new ClipData("shots", new String[]{"image/*"}, new ClipData.Item(tallUri));
        picked.addItem(new ClipData.Item(Uri.fromFile(gone)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(question).receiveResult(shadowOf(question).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        RecyclerView strip = question.findViewById(R.id.recyclerView);
        // Three items are two photos plus the add tile, which stays because the count is under
        // nine.
        waitFor("2 photos", () -> strip.getAdapter().getItemCount() == 3);
        List<String> paths = new ArrayList<>();
        ((SelectPhotoAdapter) strip.getAdapter()).getData().forEach(photo -> paths.add(photo.getPath()));
        assertTrue(paths.toString(), paths.contains(gone.getPath())); // listed by its path, as a failed compression is
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p != null && p.contains("/tiny/"))); // a real file to upload
    }

    @Test
    public void imageViewerSwipesAndClosesOnTap() {
        // Both images are served by the local server on TestHost.PORT.
        ArrayList<String> urls = new ArrayList<>(List.of("http://127.0.0.1:" + TestHost.PORT + "/images/d1001.png",
                "http://127.0.0.1:" + TestHost.PORT + "/images/d1002.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra(ShowImageActivity.KEY_LIST, urls).putExtra(ShowImageActivity.KEY_LIST_INDEX, 0)
                .putExtra(ShowImageActivity.KEY_IS_SHOW, ShowImageActivity.NOSHOW_ALL);
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        // The label shows position plus one over the list size, so index 0 of two reads 1/2.
        assertEquals("1/2", text(viewer, R.id.index_text));
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.index_text));

        // Both pages are kept attached, so child 1 is the page now showing.
        View photo = pager.getChildAt(1).findViewById(R.id.photo_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap, which closes the
        // viewer.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers ----

    /** Taps the submit button once empty and then after filling each field in turn; returns the toasts. */
    private static List<String> submit(Activity screen, int buttonId, int[] fields, String... values) {
        List<String> toasts = new ArrayList<>();
        View button = screen.findViewById(buttonId);
        // ShadowToast keeps the latest text, so a tap that shows no toast repeats the previous
        // entry in the list.
        button.performClick();
        toasts.add(ShadowToast.getTextOfLatestToast());
        // values[i] fills fields[i]; values must hold at least fields.length entries, and
        // fields.length + 1 toasts are returned.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) screen.findViewById(fields[i])).setText(values[i]);
            button.performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        return toasts;
    }

    private static void send(CustomerServiceActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.edit_text)).setText(text);
        // The text is set before the click, since the send button reads the input box.
        chat.findViewById(R.id.send).performClick();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user as the stand-in holds it. */
    private JsonObject me() {
        // checkToken returns the server's current record of the user under data.
        return call("/metauser/checkToken", "{}").getAsJsonObject("data");
    }

    private JsonObject call(String path, String json) {
        // Every call carries the logged-in user's token, so server changes apply to that user.
        return TestHost.call(path, json, user.getTOKEN());
    }
}
