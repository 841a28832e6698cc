/*
 * Runs the app the way a TV launcher would, under Robolectric. It starts StubServer on the app's
 * port, asks the package manager which activity answers the leanback launcher intent, builds that
 * activity, waits for it to finish and brings up the activity it started. It then waits until the
 * new screen shows more than six texts and prints the class names and the texts; it asserts
 * nothing.
 */
package com.zalvidex.fingertv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zalvidex.fingertv.application.TuoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * The README's start command (not a test): starts the stand-in backend, fires the manifest's
 * launcher intent as the TV launcher would, runs the splash and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer server = TestApp.startServer();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                    .setPackage(TuoApplication.instance.getPackageName());
            // Resolving the intent, rather than naming a class, goes by what the manifest
            // declares; with no match info is null and the next line fails.
            ResolveInfo info = TuoApplication.instance.getPackageManager().resolveActivity(launch, 0);
            launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity splash = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Launched: " + splash.getClass().getSimpleName());
            // The splash finishing is the sign that it has started the next screen.
            TestApp.idleUntil(() -> splash.isFinishing());
            final Activity screen = TestApp.follow(splash);
            final View root = screen.getWindow().getDecorView();
            // The result of idleUntil is ignored: after 10 s the texts print, however many there
            // are.
            TestApp.idleUntil(() -> TestApp.texts(root).size() > 6);
            System.out.println("Foreground: " + screen.getClass().getSimpleName());
            List<String> texts = TestApp.texts(root);
            System.out.println("Shows: " + String.join(" | ", texts));
        } finally {
            // Stopping in finally frees the port even when a step throws.
            server.stop();
        }
    }
}
