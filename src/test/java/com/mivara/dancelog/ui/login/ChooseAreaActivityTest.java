/*
 * Robolectric tests walk the area chooser from country to province to city and finally to
 * BindPhoneActivity, checking the ZoneInfo extra that the last screen passes on. Each level is a
 * fresh ChooseAreaActivity launched from the intent the previous level started, and its rows load
 * from the test server. rows() forces the list to draw so the sticky-header decoration has headers
 * to find, then writes the list as text, with the header letter in brackets in front of each row
 * that starts a new group.
 */
package com.mivara.dancelog.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ShadowFrameScroller;
import com.mivara.dancelog.model.ZoneBean;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.views.recyclerview.StickyHeaderDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameScroller.class) // the list's pull-to-refresh header scrolls on load
public class ChooseAreaActivityTest extends ServerTestBase {

    /** Waits for the rows, then reads them as shown: "[letter]" where a letter header is drawn above a row. */
    private static String rows(ChooseAreaActivity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Rows arrive from the server, so the test waits until enough children exist and the last
        // wanted row has text, not just an empty holder.
        waitFor(count + " rows", () -> list.getChildCount() >= count
                && ((TextView) list.getChildAt(count - 1).findViewById(R.id.tv)).length() > 0);
        // Drawing onto an offscreen bitmap runs the item decorations, so the sticky-header
        // decoration has laid out its headers before they are looked up.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The sticky-header decoration is taken to be the last decoration added to the list.
        StickyHeaderDecoration headers = (StickyHeaderDecoration) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // A header drawn at x 1, one pixel above a row's top, marks that row as the start of a
            // letter group. For example, 中国香港 gets no header because it follows 中国 in the same [Z]
            // group.
            View header = headers.findHeaderViewUnder(1, row.getTop() - 1);
            if (header != null) {
                shown.append("[").append(((TextView) header.findViewById(R.id.tv)).getText()).append("]");
            }
            shown.append(((TextView) row.findViewById(R.id.tv)).getText()).append(" ");
        }
        // trim drops the space left after the last row.
        return shown.toString().trim();
    }

    private static void tap(ChooseAreaActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Only rows currently attached to the list are searched; if no visible row has the name,
        // the loop ends and an AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv);
            if (tv != null && name.contentEquals(tv.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * choose launches one level, waits for rowCount rows, taps the named row and returns the
     * intent that the tap started.
     */
    private Intent choose(Intent screen, String name, int rowCount) {
        ChooseAreaActivity activity = launch(ChooseAreaActivity.class, screen);
        rows(activity, rowCount);
        tap(activity, name);
        return nextStarted();
    }

    @Test
    public void countryProvinceCityLeadToBindPhoneWithTheZone() {
        LoginUtils.setToken(app, "tok-tom-1002");
        // The coordinates given here drive the located-zone label that is checked below.
        ChooseAreaActivity countries = launch(ChooseAreaActivity.class, ChooseAreaActivity.actionToView(app, 30.274, 120.155));

        assertEquals("[M]美国 [R]日本 [Z]中国 中国香港", rows(countries, 4));
        TextView located = countries.findViewById(R.id.tv_loc);
        waitFor("the located zone", () -> located.length() > 0);
        assertEquals("中国 - 浙江省", located.getText().toString());

        tap(countries, "中国");
        Intent provinces = nextStarted();
        // The chosen country's code travels to the province level as the countryCode extra.
        assertEquals("86", provinces.getStringExtra("countryCode"));

        ChooseAreaActivity provinceScreen = launch(ChooseAreaActivity.class, provinces);
        assertEquals("[B]北京市 [G]广东省 [S]上海市 [Z]浙江省", rows(provinceScreen, 4));
        tap(provinceScreen, "浙江省");
        Intent cities = nextStarted();

        // The city level for 浙江省 shows two rows, and picking 杭州市 ends the choice.
        Intent bind = choose(cities, "杭州市", 2);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        ZoneBean.ZoneInfo zone = (ZoneBean.ZoneInfo) bind.getSerializableExtra("selectedInfo");
        // Each level's code is kept in the zone: country 86, province 330000, city 330100.
        assertEquals("86/330000/330100", zone.country.code + "/" + zone.province.code + "/" + zone.city.code);
        assertEquals("中国 浙江省 杭州市", zone.country.name + " " + zone.province.name + " " + zone.city.name);
    }

    @Test
    public void closedCountryEndsTheChoiceAtOnce() {
        // Choosing 中国香港 starts BindPhoneActivity straight away with only a country code, 852, and
        // no province.
        Intent bind = choose(ChooseAreaActivity.actionToView(app, 0, 0), "中国香港", 4);

        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        ZoneBean.ZoneInfo zone = (ZoneBean.ZoneInfo) bind.getSerializableExtra("selectedInfo");
        assertEquals("852", zone.country.code);
        assertNull(zone.province);
    }
}
