/*
 * Checks the nearby-school list with its search, the famous-teacher list opened from the home tab,
 * and the separate tutor list, each started from the main screen. Each test reads the target
 * intent from the started activities, skipping entries without a component, which come from the
 * home tab's location request. It then builds the activity itself and reads its shown texts.
 * Location is simulated by feeding fixes to Robolectric's location manager until the app's stored
 * latitude matches.
 */
package com.mivara.dancelog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.SchoolAreaActivity;
import com.mivara.dancelog.ui.activity.SchoolTeacherActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** Nearby schools and school search (SchoolAreaActivity), famous teachers and tutors (SchoolTeacherActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SchoolsTest extends HomeTestBase {

    /**
     * The schools screen's decor view, which text lookups search.
     */
    private View root;

    /** SchoolAreaActivity's own start (no screen of the app starts it). */
    private SchoolAreaActivity openSchools() {
        // The main screen is the context the start call uses; its intent is read back from the
        // started activities.
        SchoolAreaActivity.start(startHome("tok-lily-1001"));
        Intent intent = nextStarted();
        while (intent.getComponent() == null) intent = nextStarted(); // the home tab's location request
        SchoolAreaActivity schools = Robolectric.buildActivity(SchoolAreaActivity.class, intent).setup().get();
        root = schools.getWindow().getDecorView();
        // A school name on screen means the list has loaded.
        waitText(root, "Latin House");
        return schools;
    }

    private void searchSchools(SchoolAreaActivity schools, String name) {
        EditText box = schools.findViewById(R.id.et_search);
        box.setText(name);
        // The search key on the keyboard is simulated through onEditorAction with
        // IME_ACTION_SEARCH.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void schoolsListedSearchedAndOpened() {
        SchoolAreaActivity schools = openSchools();
        // With no location fix, the list keeps the store's order, checked through each name's
        // position in the joined text.
        String shown = texts(schools.findViewById(R.id.recycler)); // no fix here: the seed's order
        assertTrue(shown, shown.indexOf("Star Dance School") < shown.indexOf("Rhythm Jazz Studio")
                && shown.indexOf("Rhythm Jazz Studio") < shown.indexOf("Latin House"));

        searchSchools(schools, "latin");
        // Lowercase "latin" still keeps "Latin House", so the match ignores case.
        waitFor("the search result", () -> withText(root, "Star Dance School") == null);
        ((View) withText(root, "Latin House").getParent()).performClick();
        Intent home = nextStarted();
        while (home.getComponent() == null) home = nextStarted(); // the location request came first
        // Tapping a school opens it in WebFullActivity.
        assertEquals(WebFullActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void allowedLocationLocatesTheUser() {
        SchoolAreaActivity schools = openSchools();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is passed directly with code 15, as the screen asked.
        schools.onRequestPermissionsResult(15, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // the AMap client asks the device for GPS updates (precise location allowed), and the GPS finds the user in Shenzhen
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A GPS request appears only once the AMap client has started locating.
        waitFor("the GPS request", () -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // a fix each second, as a GPS gives, so that one which AMap misses or lets go stale is followed by another
        long[] nextFix = {0};
        // The one-element array holds when the next fix is due, since the lambda cannot change a
        // local variable.
        waitFor("the fix", () -> {
            if (SystemClock.elapsedRealtime() >= nextFix[0]) {
                // Fixes are one second apart: one at the first poll, the next only after another
                // 1000 ms.
                nextFix[0] = SystemClock.elapsedRealtime() + 1000;
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(22.54);
                fix.setLongitude(114.06);
                fix.setAccuracy(5);
                // Current wall and elapsed times keep the fix from looking stale.
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
            }
            // A tolerance of 0.01 degrees allows for the datum shift.
            return Math.abs(App.getInstance().getLat() - 22.54) < 0.01; // AMap's map datum shifts it a little
        });
    }

    @Test
    public void emptyNameSearchesNothingAndNoMatchEmptiesTheList() {
        SchoolAreaActivity schools = openSchools();
        // An empty name sends no search, so after 300 ms the list still holds its schools.
        searchSchools(schools, "");
        settle(300);
        assertTrue(withText(root, "Latin House") != null);

        searchSchools(schools, "tango");
        // A name with no match shows the empty-state layout.
        waitFor("the empty state", () -> schools.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void homeTeachersMoreOpensFamousTeachersAndTheirClassPage() {
        MainActivity main = startHome("tok-lily-1001");
        // The header's parent is the control that opens the teacher list.
        View more = (View) waitText(main.findViewById(R.id.layout_main_content), "国际名师").getParent();
        more.performClick();
        Intent intent = nextStarted();
        while (intent.getComponent() == null) intent = nextStarted();
        assertEquals(SchoolTeacherActivity.class.getName(), intent.getComponent().getClassName());

        SchoolTeacherActivity teachers = Robolectric.buildActivity(SchoolTeacherActivity.class, intent).setup().get();
        View list = teachers.findViewById(R.id.recycler);
        waitText(list, "Carla");
        // Only lecturers are listed.
        assertNull(withText(list, "Dmitri")); // not a lecturer
        ((View) withText(list, "Carla").getParent()).performClick();
        assertEquals(WebFullActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recommendedTutorsAreTheirOwnList() {
        // With 0 as its second argument, the same activity shows the tutor list.
        SchoolTeacherActivity.start(startHome("tok-lily-1001"), 0);
        Intent intent = nextStarted();
        while (intent.getComponent() == null) intent = nextStarted();
        SchoolTeacherActivity tutors = Robolectric.buildActivity(SchoolTeacherActivity.class, intent).setup().get();
        View list = tutors.findViewById(R.id.recycler);
        waitText(list, "Carla");
        // "Kevin" is absent from this list, while "Carla" is in it.
        assertEquals(null, withText(list, "Kevin"));
    }
}
