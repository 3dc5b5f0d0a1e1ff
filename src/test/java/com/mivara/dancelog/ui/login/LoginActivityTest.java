/*
 * Robolectric tests cover the login screen. The system property "sharesdk.account" chooses which
 * WeChat account the sign-in yields, and leaving it unset makes the sign-in end as cancelled. What
 * happens next depends on the test server's record: a bound account opens MainActivity, an unbound
 * one goes to BindPhoneActivity, and an unknown one is registered first. When the screen is opened
 * in return mode, it posts a LoginComment event instead of opening the main screen. The agreement
 * checkbox gates both sign-in and guest entry, and the agreement and privacy pages open addresses
 * that SplashActivity stores.
 */
package com.mivara.dancelog.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.event.LoginComment;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.SplashActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.utils.LoginUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    @After
    public void signOutOfWechat() {
        // System properties are shared by the whole JVM, so the account is cleared after each test
        // to keep it from leaking into the next one.
        System.clearProperty("sharesdk.account");
    }

    /** WeChat sign-in as account (null = the user cancels), agreement box ticked first. */
    private LoginActivity wechatLogin(Intent intent, String account) {
        // With a null account the property stays unset, which is what the cancel test relies on.
        if (account != null) System.setProperty("sharesdk.account", account);
        LoginActivity login = launch(LoginActivity.class, intent);
        // The agreement box is ticked first, because without it the sign-in click only shows a
        // hint.
        login.findViewById(R.id.cb_agreement).performClick();
        login.findViewById(R.id.ll_login).performClick();
        return login;
    }

    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Lets late answers arrive, then checks that nothing else was started. */
    private void assertNothingMoreStarted() {
        // The helper polls until a fixed second has passed, which gives late asynchronous answers
        // time to arrive; any extra screen started during that time then fails the null check.
        long end = System.currentTimeMillis() + 1000;
        waitFor("answers to settle", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatLoginOfBoundUserStoresSessionAndOpensMain() {
        LoginActivity login = wechatLogin(new Intent(), "wx-union-lily");

        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("tok-lily-1001", LoginUtils.getToken(app));
        // A bound account stores the student role alongside the token.
        assertEquals(LoginUtils.TYPE_STU, LoginUtils.getRoleType(app));
        assertEquals("LOGIN", LoginUtils.getInstance().getLoginInfo(app).type);
        assertTrue(login.isFinishing());
        assertNothingMoreStarted();
    }

    @Test
    public void unboundUserIsSentToBindPhone() {
        LoginActivity login = wechatLogin(new Intent(), "wx-union-tom");

        Intent next = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), started(next));
        // The account name is passed on to the bind screen as the nickname extra.
        assertEquals("wx-union-tom", next.getStringExtra("nickname"));
        assertEquals("tok-tom-1002", LoginUtils.getToken(app));
        assertEquals("UNBOUND", LoginUtils.getInstance().getLoginInfo(app).type);
        // The login screen stays open while the phone is being bound.
        assertFalse(login.isFinishing());
        assertNothingMoreStarted();
    }

    @Test
    public void unknownAccountRegistersAndIsSentToBindPhone() {
        wechatLogin(new Intent(), "wx-union-new");

        assertEquals(BindPhoneActivity.class.getName(), started(nextStarted()));
        LoginInfo info = LoginUtils.getInstance().getLoginInfo(app);
        assertEquals("REG", info.type);
        // The stored token must be the one the server created for the new account.
        assertEquals(server.store().userBySnsId("wx-union-new").getString("token"), LoginUtils.getToken(app));
        assertNothingMoreStarted();
    }

    public static class LoginEvents {
        LoginComment last;

        @Subscribe
        public void on(LoginComment event) {
            last = event;
        }
    }

    @Test
    public void loginOpenedToReturnPostsEventInsteadOfOpeningMain() {
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        // The default bus is shared by all tests, so unregistering in finally removes the
        // subscriber even when an assertion fails.
        try {
            LoginActivity login = wechatLogin(LoginActivity.actionToView(app, true), "wx-union-lily");
            // In return mode the guest entry is hidden.
            assertEquals(View.INVISIBLE, login.findViewById(R.id.tv_person).getVisibility());

            waitFor("the login to finish", login::isFinishing);
            assertNotNull(events.last);
            // The event carries login_refresh set to true, and no main screen is started.
            assertTrue(events.last.login_refresh);
            assertNothingMoreStarted();
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void cancelledWechatSignInShowsCancel() {
        wechatLogin(new Intent(), null);

        waitFor("the cancel toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        assertNothingMoreStarted();
    }

    @Test
    public void agreementUncheckedBlocksLoginAndGuest() {
        // An account is available here, so the refusals below come from the unticked agreement
        // alone.
        System.setProperty("sharesdk.account", "wx-union-lily");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        String hint = app.getString(R.string.toast_check_agreement);

        // Both the sign-in entry and the guest entry show the same agreement hint.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.tv_person).performClick();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertNothingMoreStarted();
    }

    @Test
    public void guestBrowsesToMain() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.cb_agreement).performClick();
        login.findViewById(R.id.tv_person).performClick();

        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyOpenTheConfiguredPages() {
        agreed();
        // The login screen is then launched from the intent the splash screen started.
        launch(SplashActivity.class, new Intent()); // stores the page addresses from VERSION_INDEX
        LoginActivity login = launch(LoginActivity.class, nextStarted());

        login.findViewById(R.id.tv_agreement).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), started(page));
        // Both page addresses are served under the test server's base URL.
        assertEquals(server.baseUrl() + "pages/agreement.html", page.getStringExtra("url"));
        login.findViewById(R.id.tv_screte).performClick();
        page = nextStarted();
        assertEquals(WebActivity.class.getName(), started(page));
        assertEquals(server.baseUrl() + "pages/privacy.html", page.getStringExtra("url"));
    }

    @Test
    public void pagesWithoutAddressShowFailure() {
        // No splash screen runs here, so no page addresses are stored; each link shows a failure
        // toast and starts no web page.
        LoginActivity login = launch(LoginActivity.class, new Intent());

        login.findViewById(R.id.tv_agreement).performClick();
        assertEquals(app.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.tv_screte).performClick();
        assertEquals(app.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
