/*
 * Drives the notice editor and the notice detail screen against the test server, each test
 * starting from a main screen signed in with a given token. The editor tests add pictures through
 * the add tile and wait on the editor's private picture list until each picture has a URL. They
 * then publish and check the result intent and the server's stored notices. One test takes the
 * camera path from a refused permission to a granted one. A publish by an account the server
 * refuses must leave the editor open, and the detail screen is started directly with its text and
 * two image URLs.
 */
package com.mivara.dancelog.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MultiImageInfo;
import com.mivara.dancelog.ui.activity.EditNotifyActivity;
import com.mivara.dancelog.ui.activity.NotifyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nothing in the app starts these screens (their adapter has no host): they open by their own start. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends GroupTestBase {

    /**
     * Starts the editor with empty text and an empty picture list from the main screen that
     * start(token) returns, then takes the activity that start launched, so each test begins with
     * nothing filled in.
     */
    private EditNotifyActivity editor(String token) {
        EditNotifyActivity.start(start(token), "", new ArrayList<MultiImageInfo>());
        return next(EditNotifyActivity.class);
    }

    /**
     * The add tile is the last row of the grid, so the click goes to the final tile's ll_none
     * view. Entry 1 of the dialog picks from the album, and the picked file's bytes are the given
     * text, so the server-side check later can tell the uploads apart.
     */
    private void addPicture(EditNotifyActivity edit, String name, String bytes) throws Exception {
        RecyclerView images = edit.findViewById(R.id.rv);
        List<View> tiles = rows(images);
        tiles.get(tiles.size() - 1).findViewById(R.id.ll_none).performClick();
        chooseInDialog(1); // 相册
        pickPicture(edit, picture(name, bytes.getBytes()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void publishANoticeWithPictures() throws Exception {
        EditNotifyActivity edit = editor("tok-wang-1003");
        edit.findViewById(R.id.tv_push).performClick();
        // Publishing with no text is refused at once: the latest toast must be the input-required
        // string.
        assertEquals(edit.getString(R.string.text_notify_input), ShadowToast.getTextOfLatestToast());

        // The editor keeps its pictures in a private field named list. Reading it by reflection
        // lets the waits below treat a non-null URL on an entry as that picture's upload having
        // finished.
        java.lang.reflect.Field picked = EditNotifyActivity.class.getDeclaredField("list");
        picked.setAccessible(true);
        List<MultiImageInfo> pictures = (List<MultiImageInfo>) picked.get(edit);
        addPicture(edit, "stage.jpg", "stage-photo");
        // Waiting before the next add keeps the uploads in order, so index 0 is the stage photo
        // and index 1 the shoes photo that the server check below relies on.
        waitFor("the first upload", () -> pictures.size() == 1 && pictures.get(0).getUrl() != null);
        addPicture(edit, "shoes.jpg", "shoes-photo");
        waitFor("the second upload", () -> pictures.size() == 2 && pictures.get(1).getUrl() != null);
        assertEquals(3, rows(edit.findViewById(R.id.rv)).size()); // the two pictures and the add tile
        ((EditText) edit.findViewById(R.id.et_input)).setText("Dress rehearsal on Saturday, bring your shoes.");
        edit.findViewById(R.id.tv_push).performClick();
        // Publishing runs asynchronously. Waiting for the success toast means the result intent
        // and the server's notices are read only after the publish is done.
        waitToast(edit.getString(R.string.success_release));

        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Dress rehearsal on Saturday, bring your shoes.", result.getStringExtra("text"));
        // The new notice is the last entry of the server's notices array. Its second image URL is
        // fetched back and must hold the shoes bytes, which shows the images keep the order they
        // were added in.
        JSONArray notices = groupData().getJSONArray("notices");
        JSONObject notice = notices.getJSONObject(notices.size() - 1);
        assertEquals(2, notice.getJSONArray("images").size());
        assertEquals("shoes-photo", new String(get(notice.getJSONArray("images").getString(1))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoTakenOnceTheCameraIsAllowedIsAdded() throws Exception {
        // The camera permission starts out denied, so choosing the camera entry makes the editor
        // ask for the permission instead of opening the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        EditNotifyActivity edit = editor("tok-wang-1003");
        List<View> tiles = rows(edit.findViewById(R.id.rv));
        tiles.get(tiles.size() - 1).findViewById(R.id.ll_none).performClick();
        chooseInDialog(0); // 拍照: the app asks for the camera first
        // No permission dialog appears under Robolectric. The grant is set on the shadow
        // application, and the result is delivered by hand for the editor's own permsCamera array,
        // with every entry marked granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int[] granted = new int[edit.permsCamera.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        edit.onRequestPermissionsResult(33333, edit.permsCamera, granted);

        // The first started intent must be the capture request. The loop then drains all later
        // intents.
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        for (Intent again; (again = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction()); // the camera opens once
        }
        // The capture intent names its output file by URI. The test writes the photo bytes under
        // Config.PHOTO_PATH with that URI's last path segment before reporting RESULT_OK, so the
        // editor finds a real file.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Config.PHOTO_PATH, out.getLastPathSegment()).toPath(), "stage-photo".getBytes());
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        java.lang.reflect.Field picked = EditNotifyActivity.class.getDeclaredField("list");
        picked.setAccessible(true);
        List<MultiImageInfo> pictures = (List<MultiImageInfo>) picked.get(edit);
        // A single picture with a non-null URL shows that the captured file was uploaded.
        waitFor("the upload", () -> pictures.size() == 1 && pictures.get(0).getUrl() != null);
    }

    @Test
    public void aRefusedNoticeSaysWhy() {
        // The server refuses this publish for account 1002. The toast carries the server's reason,
        // and the editor must not be finishing.
        EditNotifyActivity edit = editor("tok-tom-1002");
        ((EditText) edit.findViewById(R.id.et_input)).setText("Party tonight");
        edit.findViewById(R.id.tv_push).performClick();
        waitToast("only teachers publish notices");
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void readANoticeWithItsPictures() {
        // The detail screen is started directly with the text and two image URLs on the test
        // server. Its list puts the text in the first row, so two pictures give three rows, and
        // the last picture row must show its image view.
        NotifyDetailActivity.start(start("tok-lily-1001"), "Thursday class moves to studio B this week.",
                Arrays.asList(server.baseUrl() + "img/notice_studio_b.png", server.baseUrl() + "img/notice_map.png"));
        NotifyDetailActivity detail = next(NotifyDetailActivity.class);
        List<View> rows = rows(detail.findViewById(R.id.recycler));
        assertEquals("Thursday class moves to studio B this week.", texts(rows.get(0)).get(0));
        assertEquals(3, rows.size());
        assertTrue(rows.get(2).findViewById(R.id.iv).isShown());
    }
}
