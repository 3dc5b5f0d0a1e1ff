/*
 * Runs SplashActivity against the test server from ServerTestBase and checks where each launch
 * leads. It covers the first-launch agreement and its exit dialog, and routing to LoginActivity,
 * BindPhoneActivity or MainActivity after the 3 s countdown or the skip view tv_tg. It also covers
 * the config and role the launch stores in PreferencesUtils, taps on the splash picture, and the
 * upgrade dialog with its download, forced-exit and storage-permission paths. Most tests first
 * call agreed() and signIn(state, token) and adjust the server's store before launching. settle
 * and upgradeDialog wait for server answers in real time without moving the clock, so timed steps
 * such as the countdown run only when a test calls ShadowLooper.idleMainLooper.
 */
package com.mivara.dancelog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.ui.login.BindPhoneActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.downloader.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestBase {

    // ---- first launch: the agreement ----

    @Test
    public void firstLaunchAcceptStoresConsentAndRoutesToLogin() {
        // There is no agreed() call here, so this is a first launch and the agreement is the
        // latest dialog right after launch.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        // Accepting stores "um" under "um_auto" and routes on at once, with no clock moved. With
        // no sign-in the route is LoginActivity.
        agreement.findViewById(R.id.tv_ok).performClick();

        assertEquals("um", PreferencesUtils.getString(app, "um_auto"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchRefuseOffersExitAndBlocksNavigation() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();

        // Refusing opens a second dialog over the agreement, and the agreement itself stays shown.
        agreement.findViewById(R.id.dis_argment).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("我再想想", ((TextView) exit.findViewById(R.id.tv_cancel)).getText().toString());
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        // the countdown runs out, but nothing moves on before the user has agreed
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(agreement.isShowing());

        // A second refusal brings the exit dialog back. Its confirm button quits without storing
        // consent, so "um_auto" stays unset.
        agreement.findViewById(R.id.dis_argment).performClick();
        exit = ShadowDialog.getLatestDialog();
        assertEquals("退出APP", ((TextView) exit.findViewById(R.id.tv_sure)).getText().toString());
        exit.findViewById(R.id.tv_sure).performClick();
        assertTrue(splash.isFinishing());
        assertNull(PreferencesUtils.getString(app, "um_auto"));
    }

    // ---- launch routing ----

    @Test
    public void signedInCountdownLandsOnMainAndStoresConfigAndRole() {
        agreed();
        signIn("LOGIN", "tok-wang-1003");
        // INPUT_TEXT is static, so it is cleared first and the final check sees only what this
        // launch wrote from the config.
        TrainActivity.INPUT_TEXT = null;
        // A push payload handed to the splash under "isLive" must reach MainActivity unchanged,
        // room id "42" included.
        Bundle push = new Bundle();
        push.putString("room_id", "42");
        SplashActivity splash = launch(SplashActivity.class, new Intent().putExtra("isLive", push));
        // The config answer is let in before the clock moves, so the countdown does not route on
        // before reg_url and service_url are stored.
        settle("the config", () -> PreferencesUtils.getString(app, "reg_url") != null);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the 3 s countdown runs out

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getBundleExtra("isLive").getString("room_id"));
        assertTrue(splash.isFinishing());
        assertEquals(server.baseUrl() + "pages/agreement.html", PreferencesUtils.getString(app, "reg_url"));
        assertEquals(server.baseUrl(), PreferencesUtils.getString(app, "service_url"));
        assertEquals("tok-wang-1003", LoginUtils.getToken(app)); // a token of its own is kept
        // the role request sent with the token
        waitFor("the role", () -> PreferencesUtils.getInt(app, "self_user_id") == 1003);
        assertEquals(LoginUtils.TYPE_TEACH, LoginUtils.getRoleType(app));
        assertEquals(1, PreferencesUtils.getInt(app, "live_auth"));
        assertEquals(server.baseUrl() + "img/app_qr.png", PreferencesUtils.getString(app, "apk_img"));
        assertEquals(server.store().config().getString("dance_num_coin_message"), TrainActivity.INPUT_TEXT);
    }

    @Test
    public void skipStoresTheRoleEvenWhenTheSplashIsGoneBeforeItsAnswer() {
        agreed();
        signIn("LOGIN", "tok-wang-1003");
        // Built by hand instead of through launch() so the test can drive the lifecycle to destroy
        // right after the skip.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        splash.get().findViewById(R.id.tv_tg).performClick();
        splash.pause().stop().destroy(); // the finished splash is destroyed before the role answer arrives

        // The role must still be stored after the splash is destroyed, so saving it cannot depend
        // on the activity being alive.
        waitFor("the role", () -> PreferencesUtils.getInt(app, "self_user_id") == 1003);
        assertEquals(1, PreferencesUtils.getInt(app, "live_auth"));
    }

    @Test
    public void skipWithUnboundAccountGoesToBindPhone() {
        agreed();
        // An "UNBOUND" sign-in state routes a skip to BindPhoneActivity.
        signIn("UNBOUND", "tok-tom-1002");
        launch(SplashActivity.class, new Intent()).findViewById(R.id.tv_tg).performClick();

        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipWithoutTokenGoesToLogin() {
        agreed();
        signIn("REG", "");
        // With an empty token and the config's android common_visitor_token removed, there is no
        // token to fall back on, so the skip routes to LoginActivity.
        server.store().config().getJSONObject("android").remove("common_visitor_token");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // Waiting for the config makes sure the trimmed config has been read before the skip.
        settle("the config", () -> PreferencesUtils.getString(app, "reg_url") != null);

        splash.findViewById(R.id.tv_tg).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverUnreachableShowsExitDialog() {
        agreed();
        // With the server stopped the config request fails, and the splash shows an AlertDialog
        // whose positive button exits.
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // A one-element array lets the lambda hand out the dialog it found, since a lambda cannot
        // assign a local variable.
        AlertDialog[] dialog = new AlertDialog[1];
        settle("the exit dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        TextView exit = dialog[0].getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.exit_app), exit.getText().toString());
        exit.performClick();
        // The exit only takes effect once the main looper is idled, so the finishing check comes
        // after.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    // ---- the splash advertisement ----

    @Test
    public void tapOnCachedSplashPictureOpensItInMain() {
        agreed();
        signIn("LOGIN", "tok-lily-1001");
        // a previous launch caches the server's first picture
        ActivityController<SplashActivity> previous = Robolectric.buildActivity(SplashActivity.class).setup();
        // The first launch stores the server's first picture as JSON under "splash_pic", and the
        // next launch shows that cached one.
        settle("the splash picture", () -> PreferencesUtils.getString(app, "splash_pic") != null);
        previous.pause().stop().destroy();
        // Clearing the started activities drops whatever the first launch started, so nextStarted
        // below can only return the tap's MainActivity.
        shadowOf(app).clearNextStartedActivities();

        launch(SplashActivity.class, new Intent()).findViewById(R.id.iv_splash).performClick();

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tapped picture travels as a serializable SplashInfo.PicInfo inside the "isBanner"
        // bundle, which is itself the "isBanner" extra.
        SplashInfo.PicInfo pic = (SplashInfo.PicInfo) next.getBundleExtra("isBanner").getSerializable("isBanner");
        assertEquals("url", pic.action_type);
        assertEquals(server.baseUrl() + "h5/summer-camp", pic.action_val);
    }

    @Test
    public void tapOnPictureWithoutActionIsIgnored() {
        agreed();
        signIn("LOGIN", "tok-lily-1001");
        // the server's plain picture (no action_type) is the cached one and the one this launch fetches
        server.store().splashPics().remove(0);
        // With the first picture removed, index 0 is the plain one. Caching it by hand makes the
        // shown picture one with no action_type.
        PreferencesUtils.putString(app, "splash_pic", server.store().splashPics().getJSONObject(0).toJSONString());
        SplashActivity splash = launch(SplashActivity.class, new Intent());

        splash.findViewById(R.id.iv_splash).performClick();

        // A tap on a picture without an action starts nothing and leaves the splash open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    // ---- upgrade ----

    @Test
    public void newerVersionDownloadsWithProgressAndCompletes() {
        agreed();
        // numbers, not text: 1.10.0 is newer than 1.9.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        // Compared part by part, 1.10.0 is newer than 1.9.0 because 10 > 9, while as text "1.10.0"
        // would sort before "1.9.0".
        server.store().setLatestVersion("1.10.0", "1");
        // A 20 ms delay per chunk keeps the download slow enough for a progress above zero to be
        // seen before it completes.
        server.store().setDownloadChunkDelayMs(20);
        // Granting storage up front skips the permission request, so the upgrade dialog comes
        // straight up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog update = upgradeDialog();
        assertEquals(app.getString(R.string.dialog_new_version, "1.10.0"), text(update, R.id.tv_update_title));

        update.findViewById(R.id.tv_update).performClick();
        // Tapping update replaces the dialog with a ProgressDialog and starts DownLoadService.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Robolectric does not run started services by itself, so the service is built from the
        // started intent and given one start command by hand.
        Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("download progress", () -> progress.getProgress() > 0);
        // Once the download completes, the splash finishes with the progress dismissed. The apk
        // path is stored under "upgrade_filepath", the file is named after the version, and it is
        // exactly as long as the server's download.
        waitFor("the upgrade to complete", splash::isFinishing);

        assertFalse(progress.isShowing());
        File apk = new File(PreferencesUtils.getString(app, "upgrade_filepath"));
        assertEquals("dancelog-1.10.0.apk", apk.getName());
        assertEquals(server.store().downloadSize(), apk.length());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpgradeLaterRoutesOn() {
        agreed();
        // These are the same version data as forcedUpgradeRefusedExits but with "1" in place of
        // "2"; with "1" the second button reads update_later instead of exit_app.
        server.store().setLatestVersion("1.1.0", "1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(SplashActivity.class, new Intent());
        Dialog update = upgradeDialog();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // no navigation while the dialog waits
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals(app.getString(R.string.update_later), text(update, R.id.tv_update_cancal));
        // Choosing later routes on, and with no signIn call the route is LoginActivity.
        update.findViewById(R.id.tv_update_cancal).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forcedUpgradeRefusedExits() {
        agreed();
        server.store().setLatestVersion("1.1.0", "2");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog update = upgradeDialog();

        assertEquals(app.getString(R.string.exit_app), text(update, R.id.tv_update_cancal));
        update.findViewById(R.id.tv_update_cancal).performClick();

        // Refusing a forced upgrade toasts cancel_download_and_exit_app and closes the splash
        // without routing anywhere.
        assertEquals(app.getString(R.string.cancel_download_and_exit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storagePermissionDeniedSkipsUpgrade() {
        agreed();
        server.store().setLatestVersion("1.1.0", "2"); // even a forced one
        // Storage is not granted here, so the launch asks for it before any upgrade dialog.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        settle("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Reading it takes it off the queue, so the later nextStarted
        // sees the route.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // the user denies it in the system's permission dialog
        splash.onRequestPermissionsResult(SplashActivity.RC_PERMISSIONS,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial is answered with an AlertDialog whose negative button gives up, and the launch
        // goes on to LoginActivity even for a forced version.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.go_to_set), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Lets the server's answers in without moving the clock, so the countdown waits for them. */
    private static void settle(String what, BooleanSupplier condition) {
        // A 15 s wall-clock limit fails the test with the name of what it waited for, rather than
        // letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background work, such as the server's answers, time to
                // post back to the main thread before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    private static Dialog upgradeDialog() {
        // The upgrade dialog is recognised by its tv_update view, so other dialogs shown meanwhile
        // are not taken for it.
        settle("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
