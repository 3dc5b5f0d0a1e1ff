/*
 * Tests the full-screen picture viewer, opened through actionToView or through a plain intent
 * whose "images" list holds HD URLs from the test server. The first test swipes, favourites and
 * downloads as Lily. The second checks which launch options hide the download button, that a
 * missing image id disables favouriting, and that a refused storage permission ends in the
 * settings prompt. A download is traced through the DownLoadService intent the viewer starts,
 * which the test then runs itself.
 */
package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.utils.downloader.DownLoadService;
import com.mivara.dancelog.utils.downloader.FileDownLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Pictures full screen: swipe, download where the caller allows it, favourite. */
@RunWith(RobolectricTestRunner.class)
public class ImageWatchTest extends AlbumTestBase {

    /**
     * Builds the viewer's URL list; photos(8001) gives baseUrl + "img/photo_8001_hd.png".
     */
    private ArrayList<String> photos(int... ids) {
        ArrayList<String> urls = new ArrayList<>();
        for (int id : ids) urls.add(server.baseUrl() + "img/photo_" + id + "_hd.png");
        return urls;
    }

    private static String title(ImageWatchActivity w) {
        return ((TextView) w.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void picturesSwipeTheShownOneDownloadsAndThePhotoIsCollectedOnce() {
        returningUser(LILY);
        // Opens at index 1 of three pictures with image id 8002, so the title shows position + 1
        // over the count.
        ImageWatchActivity w = launch(ImageWatchActivity.class, ImageWatchActivity.actionToView(app, photos(8001, 8002, 8003), 1, "相册", "8002"));
        assertEquals("相册（2/3）", title(w));
        ((ViewPager) w.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("相册（3/3）", title(w));

        // Favouriting records Lily's user id 1001 among the photo's collectors. A second tap only
        // reports that the photo is already collected.
        w.findViewById(R.id.tv_colect).performClick();
        waitToast(w.getString(R.string.favorite_success));
        assertTrue(photo(8002).getJSONArray("collectors").contains(1001));
        w.findViewById(R.id.tv_colect).performClick();
        waitToast("已收藏"); // once is enough

        w.findViewById(R.id.tv).performClick();
        // Other services may be started first, so intents are skipped until the DownLoadService
        // one turns up.
        Intent download = shadowOf(app).getNextStartedService();
        while (!DownLoadService.class.getName().equals(download.getComponent().getClassName())) download = shadowOf(app).getNextStartedService();
        // The download is for the picture now shown, 8003 after the swipe, and not for the one the
        // viewer opened on.
        assertEquals("photo_8003_hd.png", FileDownLoad.getInstance().getFilename(download.getStringExtra("fileid")));
        // Robolectric does not run started services, so the service is built here and its start
        // command is run to complete the download.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        waitToast(w.getString(R.string.download_complete_image));
    }

    @Test
    public void callersThatForbidDownloadsHideItAndARefusedPermissionLeadsToTheSettings() {
        returningUser(LILY);
        // isNotDownLoad on a plain intent hides the download button, and the actionToView overload
        // given false does the same.
        Intent notes = new Intent(app, ImageWatchActivity.class).putExtra("images", photos(8001)).putExtra("isNotDownLoad", true);
        assertFalse(shown(launch(ImageWatchActivity.class, notes).findViewById(R.id.tv))); // a notice's picked pictures
        ImageWatchActivity web = launch(ImageWatchActivity.class, ImageWatchActivity.actionToView(app, photos(8001), 0, "", false, ""));
        assertFalse(shown(web.findViewById(R.id.tv)));
        web.findViewById(R.id.tv_colect).performClick(); // no image id: nothing to collect
        assertNull(toast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageWatchActivity w = launch(ImageWatchActivity.class, ImageWatchActivity.actionToView(app, photos(8001), 0, "", "8001"));
        w.findViewById(R.id.tv).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records permission requests but does not answer them, so the denial is fed
        // back to the activity directly.
        w.onRequestPermissionsResult(44444, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), w.getString(R.string.apply_permissions));
    }
}
