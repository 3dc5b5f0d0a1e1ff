/*
 * Robolectric tests cover the profile-entry screen, where height, weight, sex, birthday and dance
 * level are each chosen in a dialog opened by tapping a row. Every test starts the screen under
 * user 1002's token. On a complete submit the answers are saved to the server and
 * SearchDeviceActivity opens with fromType 0. Submits with missing answers show one toast per
 * missing field, in a fixed order. The toolbar's skip action asks for confirmation and then moves
 * on without saving. The helpers tap a row, wait until the matching picker dialog is showing, and
 * then turn or pick from it.
 */
package com.mivara.dancelog.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.views.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputUserInfoActivityTest extends ServerTestBase {
    private InputUserInfoActivity screen;

    @Before
    public void open() {
        LoginUtils.setToken(app, "tok-tom-1002");
        screen = launch(InputUserInfoActivity.class, InputUserInfoActivity.actionToView(app));
    }

    /** Taps a row and waits for its picker (the one showing the given view). */
    private Dialog tapForPicker(int row, int pickerView) {
        screen.findViewById(row).performClick();
        // A one-element array lets the lambda store the dialog it finds, because a lambda cannot
        // assign to a local variable.
        Dialog[] shown = new Dialog[1];
        // The dialog must be showing and must contain the requested view, so an older dialog or
        // the wrong picker is never used.
        waitFor("a picker", () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(pickerView) != null);
        return shown[0];
    }

    /** Turns the number wheel to value and confirms. */
    private void pickNumber(int row, int min, int value) {
        Dialog picker = tapForPicker(row, R.id.wv0);
        ((WheelView) picker.findViewById(R.id.wv0)).setCurrentItem(value - min);
        picker.findViewById(R.id.tv_sure).performClick();
    }

    /** Taps entry index of a list picker. */
    private void pickFromList(int row, int index) {
        ViewGroup items = tapForPicker(row, R.id.layout_list).findViewById(R.id.layout_list);
        // The index picks a child of the dialog's list; for sex, index 1 shows 女.
        items.getChildAt(index).performClick();
    }

    private void pickBirthday() {
        // The birthday wheels are confirmed as they stand, and they show 1990-01-01.
        tapForPicker(R.id.layout_age, R.id.wv2).findViewById(R.id.tv_sure).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void submitExpecting(int message) {
        screen.findViewById(R.id.btn).performClick();
        // The toast is checked right after the click, so the empty-field checks must run on the
        // click itself without waiting for a server.
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allAnswersAreSavedAndPairingTheShoeFollows() {
        pickNumber(R.id.tv_height, 100, 170);
        pickNumber(R.id.tv_weight, 30, 55);
        pickFromList(R.id.layout_sex, 1);
        pickBirthday();
        pickFromList(R.id.layout_dance_status, 2); // levels load from the server on first open
        assertEquals("170 55 女 1990-01-01 中级", text(R.id.tv_height) + " " + text(R.id.tv_weight) + " "
                + text(R.id.tv_sex) + " " + text(R.id.tv_age) + " " + text(R.id.tv_dance_status));

        screen.findViewById(R.id.btn).performClick();

        Intent next = nextStarted();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fromType", -1));
        assertTrue(screen.isFinishing());
        JSONObject tom = server.store().userById(1002);
        // The server stores codes rather than the shown text: 女 is saved as gender "2" and list
        // index 2, 中级, as class_level "3".
        assertEquals("2 3 1990-01-01 170 55", tom.getString("gender") + " " + tom.getString("class_level") + " "
                + tom.getString("birthday") + " " + tom.getString("height") + " " + tom.getString("weight"));
    }

    @Test
    public void missingAnswersAreAskedForInOrder() {
        // Each submit reports only the first missing answer, so the fields are filled one at a
        // time to walk the order height, weight, sex, birthday, dance status.
        submitExpecting(R.string.check_input_height);
        pickNumber(R.id.tv_height, 100, 160);
        submitExpecting(R.string.check_input_weight);
        pickNumber(R.id.tv_weight, 30, 50);
        submitExpecting(R.string.check_choose_sex);
        pickFromList(R.id.layout_sex, 0);
        submitExpecting(R.string.check_choose_birthday);
        pickBirthday();
        submitExpecting(R.string.check_dance_status);

        assertNull(shadowOf(app).getNextStartedActivity());
        // Height is still empty on the server because every submit was refused.
        assertEquals("", server.store().userById(1002).getString("height"));
    }

    @Test
    public void skipAfterConfirmGoesOnWithoutSaving() {
        // The skip action is triggered through the toolbar menu, the same way a menu tap would
        // trigger it.
        screen.getToolbar().getMenu().performIdentifierAction(R.id.action_skip, 0);
        // The confirmation appears as the latest dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_skip_input_user_info), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fromType", -1));
        assertTrue(screen.isFinishing());
        // Skipping opens the next screen but leaves the profile fields unsaved.
        assertEquals("", server.store().userById(1002).getString("height"));
    }
}
