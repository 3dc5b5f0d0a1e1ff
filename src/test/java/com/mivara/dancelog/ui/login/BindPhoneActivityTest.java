/*
 * Robolectric tests drive the phone-binding screen against the test server that ServerTestBase
 * provides. Before each test, a WeChat user who has no phone is stored as the session, and only
 * then is the activity built. Each test fills the phone and code fields, clicks, and checks the
 * toasts, the next started activity, the stored login type and the server's user records. After
 * each test the activity is taken through pause, stop and destroy so it does not outlive the test.
 */
package com.mivara.dancelog.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends ServerTestBase {
    /**
     * The same number is typed into the form and used as the key for reading back the issued code
     * and the bound user from the server's store.
     */
    private static final String PHONE = "13700137000";
    private ActivityController<BindPhoneActivity> controller;
    private BindPhoneActivity bind;

    /** Tom has signed in with WeChat and has no phone yet, as LoginActivity stores it. */
    @Before
    public void openAsUnboundUser() {
        LoginInfo tom = new LoginInfo();
        // The success test checks that this type turns into "LOGIN" once the phone is bound.
        tom.type = "UNBOUND";
        // This token belongs to server user 1002, which is why the assertions below look up that
        // id.
        tom.token = "tok-tom-1002";
        LoginUtils.setToken(app, tom.token);
        LoginUtils.getInstance().setLoginUser(app, tom);
        // The session above must be stored before this call, because setup() runs the screen's
        // create, start and resume at once.
        controller = Robolectric.buildActivity(BindPhoneActivity.class, BindPhoneActivity.actionToView(app)).setup();
        bind = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy(); // stops the countdown timer
    }

    /**
     * setText fires the field's text listeners just as typing does, and the ready-state test
     * depends on that.
     */
    private void type(int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        bind.findViewById(id).performClick();
    }

    @Test
    public void bindPhoneWithSmsCodeLogsInAndOpensMain() {
        TextView getCode = bind.findViewById(R.id.tv_code);
        type(R.id.et_phone, PHONE);
        tap(R.id.tv_code);

        // The expected label is the countdown text formatted with 59, its first tick, so a match
        // shows the code was sent and the countdown has started.
        String counting = app.getString(R.string.text_code_send, 59);
        // The send request is asynchronous, so the test polls until the label changes instead of
        // asserting at once.
        waitFor("the countdown", () -> counting.contentEquals(getCode.getText()));
        assertFalse(getCode.isClickable());
        // The test reads the code the server recorded for this phone instead of receiving an SMS;
        // null would mean no code was issued.
        String code = server.store().smsCode(PHONE);
        assertNotNull(code);

        type(R.id.et_code, code);
        tap(R.id.btn);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.bind_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("LOGIN", LoginUtils.getInstance().getLoginInfo(app).type);
        // The phone now belongs to user 1002, the owner of the session token.
        assertEquals(1002, server.store().userByPhone(PHONE).getIntValue("id"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void emptyPhoneIsRejectedBeforeAnyRequest() {
        // A phone of only spaces counts as empty, so the check looks past whitespace; the code
        // field is filled to show that the phone is checked first.
        type(R.id.et_phone, "   ");
        type(R.id.et_code, "123456");
        tap(R.id.tv_code);
        assertEquals(app.getString(R.string.check_phone_empty), ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next assertion cannot pass on the toast left by the first
        // tap.
        ShadowToast.reset();
        tap(R.id.btn);
        assertEquals(app.getString(R.string.check_phone_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCodeIsRejected() {
        type(R.id.et_phone, PHONE);
        tap(R.id.btn);
        assertEquals(app.getString(R.string.check_code_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() {
        type(R.id.et_phone, PHONE);
        type(R.id.et_code, "123456"); // no code was sent to this phone
        tap(R.id.btn);

        // The rejection comes back from the server asynchronously, so the test waits for any toast
        // before reading it.
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong or expired verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A failed bind leaves the user's stored phone empty.
        assertEquals("", server.store().userById(1002).getString("telphone"));
    }

    @Test
    public void bindButtonLooksReadyOnlyWithBothFields() {
        // The button's selected state tracks whether both fields have text: phone only gives
        // false, adding a code gives true, and clearing the phone gives false again.
        type(R.id.et_phone, PHONE);
        assertFalse(bind.findViewById(R.id.btn).isSelected());
        type(R.id.et_code, "123456");
        assertTrue(bind.findViewById(R.id.btn).isSelected());
        type(R.id.et_phone, "");
        assertFalse(bind.findViewById(R.id.btn).isSelected());
    }
}
