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

import java.io.File;

/**
 * "Run the app": boots the Application the manifest names, starts the manifest's launcher
 * activity, prints its view tree and saves a picture of the screen it shows. Not part of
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
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        File png = new File(System.getProperty("start.png", "target/first-screen.png")).getAbsoluteFile();
        Screens.savePng(decor, png);
        System.out.println("=== " + activity.getClass().getName() + " ===\n" + Screens.viewTree(decor)
                + "=== screenshot: " + png);
    }
}
