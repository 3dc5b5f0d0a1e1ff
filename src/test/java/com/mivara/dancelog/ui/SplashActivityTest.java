package com.mivara.dancelog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestBase {

    @Test
    public void firstLaunchAcceptStoresConsentAndRoutesToLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.findViewById(R.id.tv_ok).performClick();

        assertEquals("um", PreferencesUtils.getString(app, "um_auto"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
