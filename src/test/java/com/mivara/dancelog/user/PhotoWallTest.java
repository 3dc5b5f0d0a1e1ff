/*
 * Drives the photo wall on the signed-in user's homepage (UserDetailActivity with its
 * PhotosFragment) against the test server. Each check is made twice: once as the number of tiles
 * on screen and once as the photos the server's store holds. photosOf reads the store's shared
 * "photos" array and filters it by owner. Each test first opens the homepage from the profile tab,
 * then taps tiles and answers the bottom list dialog. An album result is fed back, and the test
 * waits for the toast before reading the list again.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.user.PhotosFragment;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.user.ViewPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My photo wall (PhotosFragment on my homepage): add, delete, view full screen (ViewPhotosActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest extends UserTestBase {

    /**
     * Keeps the "pic" of each entry in the store's photos array whose user_id matches, in array
     * order, so get(2) is that user's third photo; an unknown id gives an empty list.
     */
    private List<String> photosOf(int userId) {
        List<String> out = new ArrayList<>();
        for (Object o : (JSONArray) section("user").get("photos")) {
            if (((JSONObject) o).getIntValue("user_id") == userId) out.add(((JSONObject) o).getString("pic"));
        }
        return out;
    }

    @Test
    public void addDeleteAndViewMyPhotos() throws Exception {
        UserDetailActivity home = open(mine(LILY, "Lily"), R.id.tv_home, UserDetailActivity.class);
        PhotosFragment photos = fragment(home, PhotosFragment.class);
        RecyclerView rv = list(photos.getView(), 3); // two photos and the "+" tile
        // With two photos, index 2 is the "+" tile, and tapping it opens the camera/album dialog.
        rv.getChildAt(2).performClick();
        chooseInDialog(1); // album
        pickPicture(home, picture("studio.png", new byte[]{1, 2, 3}));
        waitToast(app.getString(R.string.upload_photo_success));
        // The upload adds one tile, so there are now three photos plus "+". The new photo's
        // address points at the server's files endpoint.
        rv = list(photos.getView(), 4);
        assertEquals(3, photosOf(1001).size());
        assertTrue(photosOf(1001).get(2).startsWith(server.baseUrl() + "files?id="));

        // A long press on the first photo opens the delete dialog, whose item 0 deletes.
        rv.getChildAt(0).performLongClick();
        chooseInDialog(0); // delete
        waitToast(app.getString(R.string.del_photo_success));
        rv = list(photos.getView(), 3);
        assertEquals(2, photosOf(1001).size());

        // With two photos left, index 1 is the second one, so the viewer's title reads the album
        // name with position 2 of 2.
        rv.getChildAt(1).performClick();
        ViewPhotosActivity view = next(ViewPhotosActivity.class);
        assertNotNull(withText(view.getWindow().getDecorView(), app.getString(R.string.album) + "（2/2）"));
    }

    @Test
    public void anEmptyPictureIsRefusedAndAnotherWallHasNoAddTile() throws Exception {
        UserDetailActivity home = open(mine(LILY, "Lily"), R.id.tv_home, UserDetailActivity.class);
        RecyclerView rv = list(fragment(home, PhotosFragment.class).getView(), 3);
        rv.getChildAt(2).performClick();
        chooseInDialog(1);
        // A zero-byte picture reaches the server, whose refusal text comes back as the toast; the
        // store keeps its two photos.
        pickPicture(home, picture("empty.png", new byte[0]));
        waitToast("no file in fileobj");
        assertEquals(2, photosOf(1001).size());

        // Wang's wall: his two photos; the last opens as itself
        UserDetailActivity wang = launch(UserDetailActivity.class, UserDetailActivity.actionToView(app, "1003"));
        // Another user's wall counts only his two photos, because no "+" tile is added there.
        rv = list(fragment(wang, PhotosFragment.class).getView(), 2);
        rv.getChildAt(1).performClick();
        ViewPhotosActivity view = next(ViewPhotosActivity.class);
        assertNotNull(withText(view.getWindow().getDecorView(), app.getString(R.string.album) + "（2/2）"));
    }
}
