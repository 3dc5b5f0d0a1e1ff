/*
 * Exercises SettingActivity and account deletion through LogOffActivity, each reached from Lily's
 * or Wang's profile tab. The settings screen's effects are checked in several places: toasts, the
 * intents it starts, the notification switch's icon, LoginUtils' stored session and the server's
 * store. The version check is driven by changing the installed versionName through the package
 * manager shadow and the latest version the store announces. The screen is then relaunched so it
 * asks again.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.user.LogOffActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings (SettingActivity): cache, help, notifications, version, log out; deleting my account (LogOffActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserTestBase {
    /**
     * This is the token LoginUtils must hold after signing out or deleting the account, in place
     * of the user's own token.
     */
    private static final String VISITOR = "visitor-token-0001";

    private int switchIcon(SettingActivity s) {
        // Reads the resource the switch's drawable was created from, which is how toggle_on is
        // told apart from toggle_off.
        return shadowOf(((ImageView) s.findViewById(R.id.iv_notice)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clearCacheHelpNotificationsAndLogOut() {
        SettingActivity s = open(mine(LILY, "Lily"), R.id.tv_setting, SettingActivity.class);
        s.findViewById(R.id.tv_clear_cache).performClick();
        // The cache toast is read without waiting, so it is expected to appear at once.
        assertEquals(app.getString(R.string.finish_clear_cache), ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.tv_help).performClick();
        Intent help = nextStarted();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The help page is opened in WebActivity at the server's pages/help.html.
        assertEquals(server.baseUrl() + "pages/help.html", help.getStringExtra("url"));

        // System notifications are on by default here, so the label reads 已开启, and tapping the row
        // opens the system's app notification settings.
        assertEquals("已开启", text(s, R.id.tv_notifi));
        s.findViewById(R.id.layout_notifi).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());
        s.findViewById(R.id.layout_notifi_own).performClick(); // the in-app switch
        // The in-app switch flips on each tap: first on, then off.
        assertEquals(R.mipmap.toggle_on, switchIcon(s));
        s.findViewById(R.id.layout_notifi_own).performClick();
        assertEquals(R.mipmap.toggle_off, switchIcon(s));

        s.findViewById(R.id.btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the assertions below would run before the sign-out
        // happens.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the tap on through the looper
        // Signing out leaves the visitor token, role 0 and no login info, then returns to
        // MainActivity with type 2 and finishes settings.
        assertEquals(VISITOR, LoginUtils.getToken(app));
        assertEquals(0, LoginUtils.getRoleType(app));
        assertNull(LoginUtils.getInstance().getLoginInfo(app));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("type", 0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void deletingMyAccountSignsMeOut() {
        SettingActivity s = open(mine(LILY, "Lily"), R.id.tv_setting, SettingActivity.class);
        s.findViewById(R.id.layout_logoff).performClick();
        LogOffActivity off = next(LogOffActivity.class);
        // log_off_cancal is the button that goes on with the deletion; tv_sure then confirms it in
        // the dialog.
        off.findViewById(R.id.log_off_cancal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitToast("注销成功");
        assertEquals(VISITOR, LoginUtils.getToken(app));
        // After deletion, the store no longer finds any user by Lily's token.
        assertNull(server.store().userByToken(LILY));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(off.isFinishing());
    }

    @Test
    public void aLiveHostsAccountIsNotDeleted() {
        SettingActivity s = open(mine(WANG, "Coach Wang"), R.id.tv_setting, SettingActivity.class);
        s.findViewById(R.id.layout_logoff).performClick();
        LogOffActivity off = next(LogOffActivity.class);
        off.findViewById(R.id.log_off_cancal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The server refuses to delete a live host's account with this text. The token stays
        // Wang's and LogOffActivity stays open.
        waitToast("live hosts cannot delete their account; ask to stop hosting first");
        assertEquals(WANG, LoginUtils.getToken(app));
        assertFalse(off.isFinishing());
    }

    @Test
    public void versionsCompareAsNumbersAndMissingPagesOrPermissionsShow() {
        mine(LILY, "Lily");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        // Versions are compared part by part as numbers. With 1.9.0 installed and 1.10.0
        // announced, 10 beats 9, so an update is found; a plain string compare would rank "1.9.0"
        // higher.
        server.store().setLatestVersion("1.10.0", "1");
        SettingActivity s = launch(SettingActivity.class, SettingActivity.actionToView(app));
        waitText(s.findViewById(R.id.tv_version), app.getString(R.string.find_new_version));
        s.findViewById(R.id.layout_version).performClick(); // the upgrade offer
        waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title) != null);
        assertEquals(app.getString(R.string.dialog_new_version, "1.10.0"),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title)).getText().toString());

        // 1.10.0 installed, 1.9.0 announced: nothing newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        server.store().setLatestVersion("1.9.0", "1");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, SettingActivity.actionToView(app)).setup();
        SettingActivity later = c.get();
        // The screen is read only once its versionInfo field is filled, that is, once the server's
        // answer has arrived.
        waitFor("the version answer", () -> ReflectionHelpers.getField(later, "versionInfo") != null);
        // With no newer version, the label shows the installed one prefixed with "V".
        assertEquals("V1.10.0", text(later, R.id.tv_version));

        // An empty help address makes the help row show get_data_failed instead of opening a page.
        PreferencesUtils.putString(app, "help_url", "");
        later.findViewById(R.id.tv_help).performClick();
        assertEquals(app.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Pausing and resuming makes the screen read the notification state again, now 已关闭.
        c.pause().resume(); // back from the system's settings
        assertEquals("已关闭", text(later, R.id.tv_notifi));
    }
}
