/*
 * Robolectric tests of the studio screens outside the list: details with call and navigation, the
 * application form with its field checks and photo grid, the result screen, and the address
 * search. Each test first starts the main screen for a user with startMain. It then launches the
 * screen under test with the intent a caller would build and checks started intents, toasts, and
 * the dance_rooms array in the store's h5 section. studio and studioOf find rooms by id or by
 * owner. Tests also edit rooms before launching to set up a refused application or a full photo
 * grid. Asynchronous loads are awaited through waitFor on a visible condition.
 */
package com.mivara.dancelog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.ApplyHourseActivity;
import com.mivara.dancelog.ui.activity.ApplyResultActivity;
import com.mivara.dancelog.ui.activity.HouseDetailActivity;
import com.mivara.dancelog.ui.activity.SearchAdressActivity;
import com.mivara.dancelog.views.ListLayout.ListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A studio's details, the application form and its state, and the address search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudioScreensTest extends VideoTestBase {

    /**
     * Returns the first room with this id, or null when none matches; callers chain on the result
     * directly.
     */
    private JSONObject studio(int id) {
        for (Object o : server.store().section("h5").getJSONArray("dance_rooms")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Finds a room by owner, for an application created during the test whose id the test does not
     * know.
     */
    private JSONObject studioOf(int userId) {
        for (Object o : server.store().section("h5").getJSONArray("dance_rooms")) {
            if (((JSONObject) o).getIntValue("user_id") == userId) return (JSONObject) o;
        }
        return null;
    }

    /** HouseDetailActivity as a row of the studio list starts it. */
    private HouseDetailActivity detail(int id, String lat, String lon) {
        // lat and lon go as strings; they reach the navigation intent unchanged, as the dlat and
        // dlon check below shows.
        Intent i = new Intent(app, HouseDetailActivity.class).putExtra("lat", lat).putExtra("lon", lon).putExtra("id", id);
        HouseDetailActivity a = launch(HouseDetailActivity.class, i);
        waitFor("the details", () -> ((TextView) a.findViewById(R.id.tv_detail_title)).getText().length() > 0);
        return a;
    }

    /**
     * Polls until the latest toast equals text exactly, because these toasts follow server replies
     * or checks that run after the click.
     */
    private static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsCallAndNavigate() {
        startMain(LILY);
        HouseDetailActivity a = detail(804, "23.12", "113.27");
        assertEquals("Kevin Hip-hop Lab", ((TextView) a.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("联系电话：02066668888", ((TextView) a.findViewById(R.id.tv_detail_phone)).getText().toString());
        assertEquals("位置：广东省广州市越秀区北京路12 Beat Street", ((TextView) a.findViewById(R.id.tv_detail_adress)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_edit).getVisibility()); // not my studio

        a.findViewById(R.id.tv_call_phone).performClick();
        // The call button only opens the dialer: ACTION_DIAL with tel: and the same number shown
        // in the phone label.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02066668888", dial.getData().toString());

        a.findViewById(R.id.tv_daohang).performClick(); // no map app
        waitToast("请先安装高德或者百度地图");
        // Once a package with this name is installed, the same button starts an intent aimed at
        // it, and the data string carries the lat and lon given to detail as dlat and dlon.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        a.findViewById(R.id.tv_daohang).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().contains("dlat=23.12&dlon=113.27"));
    }

    @Test
    public void myApprovedStudioOpensTheEditForm() {
        startMain(LILY);
        HouseDetailActivity a = detail(801, "22.54", "113.95");
        // Studio 801 belongs to the LILY account, so the edit icon shows and opens the form in
        // edit mode, with isEt true and the id as a string extra.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_edit).getVisibility());
        a.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyHourseActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEt", false));
        assertEquals("801", edit.getStringExtra("id"));
    }

    @Test
    public void applicationFormChecksEachFieldThenGoesToReview() throws Exception {
        startMain(TOM);
        ApplyHourseActivity a = launch(ApplyHourseActivity.class, new Intent(app, ApplyHourseActivity.class));
        // Submit checks fields in a fixed order and toasts the first gap: the name, then the
        // address, then the photos. The address field is filled only through the search screen's
        // result.
        a.findViewById(R.id.tv_house_submit).performClick();
        waitToast("请先输入机构名称");
        ((EditText) a.findViewById(R.id.et_house_name)).setText("Tom Tango Loft");
        ((EditText) a.findViewById(R.id.et_use_name)).setText("Tom");
        ((EditText) a.findViewById(R.id.et_house_phone)).setText("13700137000");
        ((EditText) a.findViewById(R.id.et_house_id)).setText("7 Tango Lane");
        ((EditText) a.findViewById(R.id.et_house_time)).setText("10:00-20:00");
        a.findViewById(R.id.tv_house_submit).performClick();
        waitToast("请先选择地址");

        // the address, by the POI search screen
        a.findViewById(R.id.et_chouse_adress).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchAdressActivity.class.getName(), search.getComponent().getClassName());
        PoiItem poi = new PoiItem("p2", new LatLonPoint(23.13, 113.33), "天河路", "");
        poi.setProvinceName("广东省");
        poi.setCityName("广州市");
        poi.setAdName("天河区");
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", poi));
        // The address text joins province, city, district and the POI title with no separator.
        assertEquals("广东省广州市天河区天河路", ((EditText) a.findViewById(R.id.et_chouse_adress)).getText().toString());
        ((EditText) a.findViewById(R.id.et_house_content)).setText("Tango for beginners");
        a.findViewById(R.id.tv_house_submit).performClick();
        waitToast("请先选择图片");

        // a photo from the album, uploaded
        RecyclerView photos = a.findViewById(R.id.recy_add_imgae);
        pickFromAlbum(a, photos.getChildAt(0));
        // The adapter counts the add tile too, so two items mean one uploaded photo.
        waitFor("the uploaded photo", () -> photos.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.tv_house_submit).performClick();
        Intent review = nextScreen();
        assertEquals(review.toString(), ApplyResultActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("not_audit", review.getStringExtra("statu"));
        // The application is stored under owner id 1002 with status not_audit, the POI title as
        // street and one picture; on the not_audit result screen the tv_finsh button stays hidden.
        JSONObject mine = studioOf(1002);
        assertEquals("Tom Tango Loft", mine.getString("org_name"));
        assertEquals("not_audit", mine.getString("status"));
        assertEquals("天河路", mine.getString("street"));
        assertEquals(1, mine.getJSONArray("pics").size());
        ApplyResultActivity state = launch(ApplyResultActivity.class, review);
        assertEquals(View.GONE, state.findViewById(R.id.tv_finsh).getVisibility());
    }

    @Test
    public void refusedApplicationIsEditedAndSentAgain() {
        // Marking 802 refused in the store before start makes the server data agree with the
        // not_approve result screen launched next.
        studio(802).put("status", "not_approve");
        startMain(WANG);
        ApplyResultActivity state = launch(ApplyResultActivity.class,
                new Intent(app, ApplyResultActivity.class).putExtra("statu", "not_approve").putExtra("id", 802));
        assertTrue(((TextView) state.findViewById(R.id.tv_status_title)).getText().toString().startsWith("很抱歉"));
        state.findViewById(R.id.tv_finsh).performClick();
        Intent edit = shadowOf(state).getNextStartedActivity();
        ApplyHourseActivity a = launch(ApplyHourseActivity.class, edit);
        EditText name = a.findViewById(R.id.et_house_name);
        // Waiting for the loaded name before editing keeps the later form load from overwriting
        // the new text.
        waitFor("the filled form", () -> "Wang Street Dance".equals(name.getText().toString()));
        name.setText("Wang Street Dance Studio");
        a.findViewById(R.id.tv_house_submit).performClick();
        Intent next = nextScreen();
        assertEquals(next.toString(), ApplyResultActivity.class.getName(), next.getComponent().getClassName());
        // Resubmitting keeps id 802, stores the new name and puts the room back to not_audit.
        assertEquals("Wang Street Dance Studio", studio(802).getString("org_name"));
        assertEquals("not_audit", studio(802).getString("status"));
    }

    /** The grid shows count tiles, laid out, the last one the add tile. */
    private static boolean endsWithAddTile(RecyclerView photos, int count) {
        // No pending adapter updates is required too, so the children reflect the adapter's
        // settled state; the child at count - 1 must show its add placeholder.
        return photos.getChildCount() == count && !photos.hasPendingAdapterUpdates()
                && photos.getChildAt(count - 1).findViewById(R.id.ll_none).getVisibility() == View.VISIBLE;
    }

    @Test
    public void removingAndAddingPhotosTellsTheGridOfTheAddTile() throws Exception {
        // Nine copies of the room's first picture fill the grid; at nine the grid shows nine
        // children and, per the waits below, no add tile, while at eight it shows eight photos
        // plus the add tile.
        JSONArray pics = new JSONArray();
        for (int i = 0; i < 9; i++) pics.add(studio(801).getJSONArray("pics").getJSONObject(0));
        studio(801).put("pics", pics);
        startMain(LILY);
        ApplyHourseActivity a = launch(ApplyHourseActivity.class, new Intent(app, ApplyHourseActivity.class).putExtra("isEt", true).putExtra("id", "801"));
        RecyclerView photos = a.findViewById(R.id.recy_add_imgae);
        waitFor("nine photos", () -> photos.getChildCount() == 9);
        // the tile count the grid has been told of, by the adapter's notifications
        int[] told = {9};
        photos.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });

        photos.getChildAt(0).findViewById(R.id.iv_cancel).performClick(); // 8 photos and the add tile
        // From full, one removal brings the add tile back: minus one photo, plus one tile, so told
        // stays at 9, matching 8 photos and the tile.
        assertEquals(photos.getAdapter().getItemCount(), told[0]);
        waitFor("the add tile", () -> endsWithAddTile(photos, 9));
        photos.getChildAt(0).findViewById(R.id.iv_cancel).performClick(); // 7 photos and the add tile
        // The second removal only removes: 7 photos plus the tile make 8 children.
        waitFor("seven photos", () -> endsWithAddTile(photos, 8));

        // a photo from the album, uploaded: 8 photos and the add tile
        pickFromAlbum(a, photos.getChildAt(7));
        // The upload takes the grid from 8 items (7 photos and the tile) to 9, and told must
        // follow from 8 to 9.
        waitFor("the uploaded photo", () -> photos.getAdapter().getItemCount() == 9);
        assertEquals(9, told[0]);
        waitFor("the add tile after it", () -> endsWithAddTile(photos, 9));
    }

    /** Taps the add tile, picks 相册 and hands back a small photo as the album's answer. */
    private void pickFromAlbum(ApplyHourseActivity a, View addTile) throws java.io.IOException {
        // Storage permissions are granted first, so picking from the album is not interrupted by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addTile.findViewById(R.id.ll_none).performClick();
        ListLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_list);
        items.getChildAt(1).performClick(); // 相册
        Intent album = shadowOf(a).getNextStartedActivity();
        File photo = new File(app.getCacheDir(), "loft.jpg");
        // A real 40x30 JPEG is written with ImageIO, so the file can be decoded as an image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The album's answer carries the photo as a file URI in the result's data.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void addressSearchFindsNothingWithoutTheMapServerAndTakesACity() {
        startMain(LILY);
        SearchAdressActivity a = launch(SearchAdressActivity.class, new Intent(app, SearchAdressActivity.class));
        // The search screen opens on the current city.
        assertEquals("广州市", ((TextView) a.findViewById(R.id.tv_city_name)).getText().toString());
        ((EditText) a.findViewById(R.id.et_search_near)).setText("舞蹈");
        RecyclerView near = a.findViewById(R.id.rc_near);
        // With a keyword typed, the nearby list has no items and its label is not shown, because
        // no map server answers here.
        assertEquals(0, near.getAdapter().getItemCount());
        assertTrue(a.findViewById(R.id.tv_show_near).getVisibility() != View.VISIBLE);

        a.findViewById(R.id.tv_chage_city).performClick();
        Intent city = shadowOf(a).getNextStartedActivity();
        // The city picker answers with city and cityCode extras, and the label switches to the
        // returned city.
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", "深圳市").putExtra("cityCode", 755));
        assertEquals("深圳市", ((TextView) a.findViewById(R.id.tv_city_name)).getText().toString());
    }
}
