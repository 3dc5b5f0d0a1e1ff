/*
 * Drives the selfie photo search end to end against the test server. Each test signs Lily in,
 * reaches the smart-search screen and hands it a generated PNG through the gallery-pick flow that
 * upload reproduces. The picture's content decides the outcome, so three pixel rules stand for
 * Lily's face, a stranger and a blank picture. Results are checked on the single-album result
 * screen or the all-albums grouped screen, including the empty case and its fall-back list.
 */
package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.AblumActivity;
import com.mivara.dancelog.ui.activity.AblumResultActivity;
import com.mivara.dancelog.ui.activity.AblumResultAllActivity;
import com.mivara.dancelog.ui.activity.AblumSmartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;

/** Find my photos by a selfie (the seed's faces: Lily is a picture dark on its left half). */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchTest extends AlbumTestBase {
    /**
     * Each rule says whether pixel (x, y) of the 64x64 picture is dark. LILY_FACE darkens the
     * whole left half. STRANGER darkens where exactly one of x < 32 and y < 32 holds: (10, 40) is
     * dark, but (10, 10) and (40, 40) are light, which leaves the top-right and bottom-left
     * quadrants dark. NOTHING leaves every pixel light.
     */
    private static final BiPredicate<Integer, Integer> LILY_FACE = (x, y) -> x < 32, STRANGER = (x, y) -> x < 32 ^ y < 32,
            NOTHING = (x, y) -> false;

    /** The user uploads a 64x64 picture, dark where dark holds, picked from the album. */
    private void upload(AblumSmartActivity smart, BiPredicate<Integer, Integer> dark) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Only two flat colours are used, dark 0x202020 and light 0xf0e0d0, so the rule alone
        // fixes the picture.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, dark.test(x, y) ? 0x202020 : 0xf0e0d0);
        // The nanoTime suffix gives each upload its own file, so a second upload in the same test
        // does not reuse the first picture's path.
        File selfie = new File(app.getCacheDir(), "selfie" + System.nanoTime() + ".png");
        ImageIO.write(img, "png", selfie);
        smart.findViewById(R.id.tv_push).performClick();
        // tv_push opens a chooser dialog, and its entry labelled with the album string is clicked;
        // that click must fire a gallery pick intent.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), smart.getString(R.string.album));
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Robolectric does not run the gallery, so the pick result carrying the file Uri is
        // delivered straight to the search screen.
        shadowOf(smart).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(selfie)));
    }

    @Test
    public void selfieInAnAlbumFindsMyPhotosThereAndAnotherPhotoCanBeTried() throws IOException {
        returningUser(LILY);
        // iv_read on album 71's page is the entry to the search within that album.
        album(71).findViewById(R.id.iv_read).performClick();
        AblumSmartActivity smart = next(AblumSmartActivity.class);
        upload(smart, LILY_FACE);
        AblumResultActivity result = next(AblumResultActivity.class);
        // The search screen closes itself once the results open.
        assertTrue(smart.isFinishing());
        assertEquals("0f0f0f0f0f0f0f0f", result.getIntent().getStringExtra("faceToken"));
        rows(result.findViewById(R.id.rv), 4); // 8001, 8004, 8012, 8020
        assertEquals("共找到4张相似照片", ((TextView) result.findViewById(R.id.tv_similar_pic)).getText().toString());

        // Trying another face reopens the search for the same album, carrying its id, and closes
        // the result screen.
        result.findViewById(R.id.text_other_face).performClick();
        Intent again = nextStarted();
        assertEquals(AblumSmartActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("fg-7101", again.getStringExtra("id"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void searchInAllAlbumsGroupsMyPhotosByAlbum() throws IOException {
        returningUser(LILY);
        // image_all starts a search across every album instead of a single one.
        launch(AblumActivity.class, new Intent()).findViewById(R.id.image_all).performClick();
        upload(next(AblumSmartActivity.class), LILY_FACE);
        AblumResultAllActivity all = next(AblumResultAllActivity.class);
        RecyclerView groups = all.findViewById(R.id.rv_nomal);
        // There are two rows, one per album holding a match, each titled by its album name.
        rows(groups, 2);
        waitText(groups, "2026春季拉丁舞公开赛");
        waitText(groups, "街舞新星挑战赛");
    }

    @Test
    public void noFaceStopsTheScanAndAStrangerFindsNothingButTheUnindexedPhotos() throws IOException {
        returningUser(LILY);
        // The screen is launched directly with the same id that album 71's page passes, so the
        // album page is skipped.
        AblumSmartActivity smart = launch(AblumSmartActivity.class,
                new Intent(app, AblumSmartActivity.class).putExtra("id", "fg-7101").putExtra("product_id", "7101"));
        // A picture with no dark area yields the no-face toast, and the screen stays on its
        // scanning view.
        upload(smart, NOTHING);
        waitToast(smart.getString(R.string.text_face_none));
        assertEquals("正在扫描...", ((TextView) smart.findViewById(R.id.tv_scan)).getText().toString());
        assertTrue(shown(smart.findViewById(R.id.ll_scan)));

        smart.findViewById(R.id.tv_reupload).performClick();
        assertTrue(shown(smart.findViewById(R.id.ll_upload)));
        // Closes the latest dialog before upload opens the chooser again.
        ShadowDialog.getLatestDialog().dismiss();
        upload(smart, STRANGER);
        AblumResultActivity result = next(AblumResultActivity.class);
        TextView count = result.findViewById(R.id.tv_similar_pic);
        // When nothing matches, an empty layout appears and the count line becomes a link. Tapping
        // it lists the photos that have no face index.
        waitFor("no match", () -> "没有找到图片?点击查看更多图片".equals(count.getText().toString()));
        assertTrue(shown(result.findViewById(R.id.layout_empty)));
        count.performClick();
        rows(result.findViewById(R.id.rv), 3); // 8007, 8018, 8021: face indexing failed on them
    }
}
