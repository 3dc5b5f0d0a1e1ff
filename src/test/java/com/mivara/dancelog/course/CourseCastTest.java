/*
 * Tests casting from the course detail screen, where the renderers on the LAN come from the
 * Renderer.PROPERTY system property, a comma-separated list of names. One test casts to one of two
 * TVs and then stops, checking the cast bar, the toast, and the renderer's URI and transport
 * state. The other tests cover an empty device list and a signed-out user being sent to login. The
 * property is cleared after each test, so later tests see no TVs.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.tv.service.manager.ClingManager;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.login.LoginActivity;

import org.fourthline.cling.controlpoint.Renderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Casting a lesson to a TV: the renderers on the LAN are the ones "cling.renderers" names. */
@RunWith(RobolectricTestRunner.class)
public class CourseCastTest extends CourseTestBase {

    @After
    public void noTvs() {
        System.clearProperty(Renderer.PROPERTY);
    }

    private static Dialog devices(CourseDetailActivity screen) {
        // The cast icon opens the device dialog, which must then be showing.
        screen.findViewById(R.id.iv_d_toupin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void castsTheLessonToTheChosenTvAndStops() {
        // Declares two renderers through the comma-separated list.
        System.setProperty(Renderer.PROPERTY, "Living Room TV,Bedroom TV");
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        // Waits until the cast manager has its registry before the device dialog is opened.
        waitFor("the lesson", () -> ClingManager.getInstance().getRegistry() != null);
        Dialog dialog = devices(screen);
        // The result of this lookup is unused; the row clicked next is the parent of the Living
        // Room TV entry.
        text(dialog.getWindow().getDecorView(), "Bedroom TV");
        ((View) text(dialog.getWindow().getDecorView(), "Living Room TV").getParent()).performClick();

        View bar = screen.findViewById(R.id.rl_toupin);
        waitFor("the cast bar", bar::isShown);
        assertEquals("正在投放", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("Living Room TV", ((TextView) screen.findViewById(R.id.tv_tp_name)).getText().toString());
        // The chosen renderer's state shows what was sent to it: the lesson's video URL and a
        // PLAYING state.
        Renderer tv = (Renderer) ClingManager.getInstance().getSelectedDevice().getDevice();
        assertEquals(server.baseUrl() + "video/lesson-101.mp4", tv.getUri());
        assertEquals("PLAYING", tv.getTransportState());

        // tv_end hides the bar and stops the renderer.
        screen.findViewById(R.id.tv_end).performClick();
        assertFalse(bar.isShown());
        assertEquals("STOPPED", tv.getTransportState());
    }

    @Test
    public void withNoTvTheListStaysEmpty() {
        CourseDetailActivity screen = openCourse("tok-lily-1001", 1);
        Dialog dialog = devices(screen);
        // With no property set there is no renderer, so the dialog shows the no-device text and
        // hides its list.
        text(dialog.getWindow().getDecorView(), "未找到可投屏的设备，请确认电视与手机在同一网络");
        assertFalse(dialog.findViewById(R.id.rv).isShown());
    }

    @Test
    public void signedOutCastingAsksForTheLogin() {
        CourseDetailActivity screen = openCourse(null, 1);
        screen.findViewById(R.id.iv_d_toupin).performClick();
        // When signed out, the cast icon starts the login screen instead of the dialog.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
