package com.mivara.dancelog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;

import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.server.ApiServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * "Run the app": starts the replacement of the app's API server on this machine and points the
 * app at it, boots the Application the manifest names, starts the manifest's launcher activity,
 * waits for the server's first answer, prints the view tree of the screen it shows (and of a
 * dialog over it) and saves pictures of them. Not part of
 * the normal suite (the name does not match Surefire's *Test pattern); start it with:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        UrlConstants.BASE_URL_VERSION = server.baseUrl();
        System.out.println("=== API server replacement at " + server.baseUrl());
        System.out.println("=== application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", real one: " + App.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("=== launcher activity " + name + " is not in the build yet: nothing launched");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the server's answers arrive on the main looper
        for (int i = 0; i < 100 && App.getInstance().getServerUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        File png = new File(System.getProperty("start.png", "target/first-screen.png")).getAbsoluteFile();
        Screens.savePng(decor, png);
        System.out.println("=== " + activity.getClass().getName() + " ===\n" + Screens.viewTree(decor)
                + "=== screenshot: " + png);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            File dialogPng = new File(png.getParentFile(), "first-screen-dialog.png");
            Screens.savePng(dialogDecor, dialogPng);
            System.out.println("=== dialog over it ===\n" + Screens.viewTree(dialogDecor) + "=== screenshot: " + dialogPng);
        }
        server.stop();
    }
}
