/*
 * Robolectric tests cover the dance-style picker in its two modes, with styles loaded from the
 * test server as a list of checkboxes. In registration mode, confirming saves the checked codes to
 * the user's server record and opens InputUserInfoActivity; with nothing checked it only shows a
 * toast. In edit mode, the screen preselects the codes it is given and hands the new selection
 * back as its result without saving. When the style request fails, the screen shows the types held
 * by App instead.
 */
package com.mivara.dancelog.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseDanceTypeActivityTest extends ServerTestBase {

    /** Waits for the style boxes and returns them, in the order shown. */
    private static List<CheckBox> boxes(Activity screen, int count) {
        ViewGroup list = screen.findViewById(R.id.layout_list);
        // The list is filled from a server answer, so the test waits for the exact number of
        // styles.
        waitFor(count + " dance styles", () -> list.getChildCount() == count);
        List<CheckBox> boxes = new ArrayList<>();
        // Each child row holds its checkbox under the id cb.
        for (int i = 0; i < count; i++) boxes.add(list.getChildAt(i).findViewById(R.id.cb));
        return boxes;
    }

    private static String shown(List<CheckBox> boxes) {
        StringBuilder s = new StringBuilder();
        // Each box is written as "[x]name" or "[ ]name", in list order.
        for (CheckBox b : boxes) s.append(b.isChecked() ? "[x]" : "[ ]").append(b.getText()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void registrationSavesTheCheckedStylesAndGoesOnToBodyInfo() {
        LoginUtils.setToken(app, "tok-tom-1002");
        ChooseDanceTypeActivity screen = launch(ChooseDanceTypeActivity.class, ChooseDanceTypeActivity.actionToView(app));
        List<CheckBox> boxes = boxes(screen, 5);
        assertEquals("[ ]广场舞 [ ]拉丁舞 [ ]街舞 [ ]民族舞 [ ]爵士舞", shown(boxes));

        // Boxes 1 and 4 are 拉丁舞 and 爵士舞; the server then stores their codes comma-joined as "2,5".
        boxes.get(1).performClick();
        boxes.get(4).performClick();
        screen.findViewById(R.id.btn).performClick();

        Intent next = nextStarted();
        assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2,5", server.store().userById(1002).getString("like_type"));
        // The screen may close after the save request finishes, so the test waits instead of
        // asserting at once.
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void nothingCheckedIsNotSent() {
        LoginUtils.setToken(app, "tok-tom-1002");
        ChooseDanceTypeActivity screen = launch(ChooseDanceTypeActivity.class, ChooseDanceTypeActivity.actionToView(app));
        boxes(screen, 5);

        screen.findViewById(R.id.btn).performClick();

        assertEquals(app.getString(R.string.check_choose_dance_type), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // like_type stays empty because no request was made.
        assertEquals("", server.store().userById(1002).getString("like_type"));
    }

    @Test
    public void editModeReturnsTheSelectionWithoutSaving() {
        LoginUtils.setToken(app, "tok-lily-1001");
        // Edit mode is opened with "2,5", so 拉丁舞 and 爵士舞 start out checked.
        ChooseDanceTypeActivity screen = launch(ChooseDanceTypeActivity.class, ChooseDanceTypeActivity.actionToView(app, true, "2,5"));
        List<CheckBox> boxes = boxes(screen, 5);
        assertEquals("[ ]广场舞 [x]拉丁舞 [ ]街舞 [ ]民族舞 [x]爵士舞", shown(boxes));

        // Clicking box 1 unchecks code 2 and clicking box 2 checks 街舞, code 3, which leaves codes
        // 3 and 5 selected.
        boxes.get(1).performClick();
        boxes.get(2).performClick();
        screen.findViewById(R.id.btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> codes = new ArrayList<>();
        // The "selected" extra is a serialized list of TypeInfo, and its codes are gathered in
        // list order.
        for (Object t : (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("selected")) codes.add(((TypeInfo) t).code);
        assertEquals(Arrays.asList("3", "5"), codes);
        // The user's stored styles stay "2,5", since edit mode only returns the result.
        assertEquals("2,5", server.store().userById(1001).getString("like_type"));
    }

    @Test
    public void failedStyleListFallsBackToTheAppsTypes() {
        TypeInfo salsa = new TypeInfo();
        salsa.code = "9";
        salsa.name = "萨尔萨";
        // App's type list is set to a single known entry so the fallback content can be
        // recognised.
        App.getInstance().setDanceType(new ArrayList<>(Arrays.asList(salsa)));
        // BASE_URL_VERSION is a static field, so this change applies to every request made after
        // it in this test.
        UrlConstants.BASE_URL_VERSION = server.baseUrl() + "gone/"; // the server answers "no such endpoint"

        ChooseDanceTypeActivity screen = launch(ChooseDanceTypeActivity.class, ChooseDanceTypeActivity.actionToView(app));

        assertEquals("[ ]萨尔萨", shown(boxes(screen, 1)));
    }
}
