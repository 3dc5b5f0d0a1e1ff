/*
 * Checks the city picker the way a caller uses it: open starts it for a result from a plain
 * Activity through ChageCityActivity.start, then launches the intent that call produced. Tests
 * read the RecyclerView's laid-out rows as text with letter headers, filter through et_input, and
 * check the result code and extras set when a row or the current-location view is tapped. Row
 * counts come from the RecyclerView's children, so the tall h1000dp screen is what lets all eight
 * cities be laid out at once.
 */
package com.mivara.dancelog.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every city row
public class ChageCityActivityTest extends ServerTestBase {

    /** Opens the picker the way the address search does: start(activity, requestCode). */
    private ChageCityActivity open() {
        // start is called on a plain, set-up Activity so the request code it passes, 1234, can be
        // read back along with the intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChageCityActivity.start(caller, 1234);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1234, request.requestCode);
        return launch(ChageCityActivity.class, request.intent);
    }

    /** The rows as shown, "[letter]" before a row that starts a letter group. */
    private static String rows(ChageCityActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rc_near);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView letter = list.getChildAt(i).findViewById(R.id.item_city_alpha);
            // A letter shows only on the first row of its group, so "[S]上海市 深圳市" means both cities
            // share S.
            if (letter.getVisibility() == View.VISIBLE) shown.append("[").append(letter.getText()).append("]");
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.item_city_name)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    private static void waitForRows(ChageCityActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.rc_near);
        // A RecyclerView only creates children for rows it lays out, so this count equals the city
        // count only while every row fits.
        waitFor(count + " cities", () -> list.getChildCount() == count);
    }

    private static void tap(ChageCityActivity screen, String city) {
        RecyclerView list = screen.findViewById(R.id.rc_near);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares with the row's CharSequence without turning it into a String
            // first.
            if (city.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.item_city_name)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + city);
    }

    @Test
    public void typingFiltersAndTheTappedCityIsReturned() {
        ChageCityActivity screen = open();
        waitForRows(screen, 8);
        // The list is checked only as a prefix, up to the [Z] header.
        assertTrue(rows(screen), rows(screen).startsWith("[B]北京市 [C]成都市 [G]广州市 [H]杭州市 [S]上海市 深圳市 [Z]"));

        ((EditText) screen.findViewById(R.id.et_input)).setText("州");
        // Filtering on "州" keeps 广州市 and 杭州市, each starting its own letter group.
        waitForRows(screen, 2);
        assertEquals("[G]广州市 [H]杭州市", rows(screen));
        tap(screen, "杭州市");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("杭州市", result.getStringExtra("city"));
        // A tapped row returns cityCode as an int extra, 330100 for 杭州市.
        assertEquals(330100, result.getIntExtra("cityCode", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearingTheFilterShowsEveryCityAgain() {
        ChageCityActivity screen = open();
        waitForRows(screen, 8);
        EditText input = screen.findViewById(R.id.et_input);
        input.setText("海");
        waitForRows(screen, 1);

        input.setText("");

        // Emptying the input brings back all eight rows rather than keeping the last filter.
        waitForRows(screen, 8);
    }

    @Test
    public void anEmptyCityListClosesTheLoadingDialog() {
        // With the store's city list cleared the answer is empty. The ProgressDialog shown on open
        // must still close, and no rows appear.
        server.store().cityList().clear();
        ChageCityActivity screen = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);

        waitFor("the loading dialog closed", () -> !loading.isShowing());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rc_near)).getChildCount());
    }

    @Test
    public void currentLocationIsReturnedWhenKnown() {
        App.getInstance().setCity("深圳市");
        App.getInstance().setCityCode("440300");
        ChageCityActivity screen = open();
        TextView here = screen.findViewById(R.id.tv_local);
        assertEquals("深圳市", here.getText().toString());

        here.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("深圳市", shadowOf(screen).getResultIntent().getStringExtra("city"));
        // The current location returns cityCode as the String it was set with, "440300", not as an
        // int like a tapped row.
        assertEquals("440300", shadowOf(screen).getResultIntent().getStringExtra("cityCode"));
    }

    @Test
    public void unknownLocationIsNotReturned() {
        App.getInstance().setCity(null);
        ChageCityActivity screen = open();

        // With no city known, tapping tv_local sets no result and the screen stays open.
        screen.findViewById(R.id.tv_local).performClick();

        assertFalse(screen.isFinishing());
    }
}
