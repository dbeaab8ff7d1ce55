/*
 * Prints the app's screens in start order: the server, LaunchActivity with its consent dialog, the
 * splash wait, and then MainActivity.
 */
package com.velvatra.metacollection.android;

import android.app.Activity;
import android.app.Dialog;

import com.velvatra.metacollection.android.controller.launch.LaunchActivity;
import com.velvatra.metacollection.android.controller.main.MainActivity;
import com.velvatra.metacollection.android.core.provider.ConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity under
 * Robolectric against the stand-in server and prints each screen that shows with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // This probes the port. A connect that succeeds means a server already listens, and
        // try-with-resources closes the probe at once; a refused connect throws IOException, and
        // the catch starts the server instead.
        try (Socket ignored = new Socket("127.0.0.1", TestHost.PORT)) {
            System.out.println("using the stand-in server already running on port " + TestHost.PORT);
            // TestHost.server() creates ConfigProvider itself, so only this branch needs the call;
            // this branch also skips that method's finishing of old activities and its logout.
            Robolectric.setupContentProvider(ConfigProvider.class);
        } catch (java.io.IOException notRunning) {
            TestHost.server();
        }

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("-- tapping 同意");
            consent.findViewById(R.id.sure).performClick();
        }
        // 1600 ms of looper and wall time outlasts the splash delay, which StartJobsTest bounds
        // between 1000 and 1600 ms, so next finds MainActivity's intent.
        TestHost.settle(1600);
        Activity main = TestHost.next(launch, MainActivity.class);
        TestHost.settle(3000);
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(TestHost.texts(activity));
        String dialog = TestHost.dialogTexts();
        if (!dialog.isEmpty()) System.out.print("== dialog ==\n" + dialog);
    }
}
