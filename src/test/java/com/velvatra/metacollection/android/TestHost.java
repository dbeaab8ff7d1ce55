package com.velvatra.metacollection.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.appsetting.ConfigConstant;
import com.velvatra.metacollection.android.core.provider.ConfigProvider;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.service.model.UserEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** The host's part for tests: the stand-in server, the manifest provider, the looper, the next activity. */
public final class TestHost {
    /** 18080 as in assets/system.properties; a parallel run may take another (-Dstub.server.port=...). */
    public static final int PORT = Integer.getInteger("stub.server.port", 18080);

    private TestHost() {
    }

    /**
     * Starts the stand-in once and creates the manifest provider (it loads service_url before the app runs).
     * The app's own statics outlive a test in Robolectric: the activities and the user of an earlier test go.
     */
    public static StubServer server() {
        ActivityManager.getInstance().finishAllActivity();
        UserManager.getManager().logout();
        StubServer server = StubServer.start(PORT);
        Robolectric.setupContentProvider(ConfigProvider.class);
        if (PORT != 18080) ConfigConstant.ROOT = "http://127.0.0.1:" + PORT;
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Lets answers in flight arrive: runs the main looper for the given wall time. */
    public static void settle(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    /** Scrolls a paged list to its footer (load-more asks there for the next page) until the list shows the text. */
    public static void scrollToEnd(RecyclerView list, String text) {
        waitFor(text, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains(text);
        });
    }

    /** Starts the activity that the given one started last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The class name of the activity started last from the given one, or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The texts shown in a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, or "" when none shows. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Signs a user in on the stand-in (code by SMS, then phoneLogin) and stores it as the app does. */
    public static UserEntity login(String phone) {
        StubServer server = StubServer.start(PORT);
        post("/metauser/checkSendSMS", "{\"PHONE\":\"" + phone + "\"}");
        JsonObject answer = post("/metauser/phoneLogin",
                "{\"PHONE\":\"" + phone + "\",\"SMS_CODE\":\"" + server.lastSmsCode(phone) + "\"}");
        UserEntity user = new Gson().fromJson(answer.get("data"), UserEntity.class);
        UserManager.getManager().login(user);
        return user;
    }

    private static JsonObject post(String path, String json) {
        return call(path, json, null);
    }

    /** Calls the stand-in directly (test setup): POST with the JSON body, or GET when it is null; TOKEN when given. */
    public static JsonObject call(String path, String json, String token) {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + PORT + path);
        if (token != null) request.header("TOKEN", token);
        if (json != null) request.post(RequestBody.create(json, MediaType.get("application/json")));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
