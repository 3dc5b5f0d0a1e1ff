/*
 * Tests what a tap on a photo row of album 71 leads to for Lily, depending on whether she has
 * bought the photo and whether it has an HD copy. An unbought photo opens a dialog to buy or
 * collect it. A bought one opens the viewer on its HD URL, which viewerOpensOn checks, and a
 * bought photo without HD shows a toast. The purchase goes through PayActivity with dance coins,
 * and the test server's store confirms buyers and collectors.
 */
package com.mivara.dancelog.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.AblumDetailActivity;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.ui.activity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buy, favourite or view a photo's HD copy. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPayTest extends AlbumTestBase {

    /**
     * Gives the HD URL the viewer is expected to receive; hd(8002) is baseUrl +
     * "img/photo_8002_hd.png".
     */
    private String hd(int id) {
        return server.baseUrl() + "img/photo_" + id + "_hd.png";
    }

    /** The viewer opens next, on the HD copy of photo id. */
    private void viewerOpensOn(int id) {
        Intent watch = nextStarted();
        assertEquals(ImageWatchActivity.class.getName(), watch.getComponent().getClassName());
        // The viewer gets the HD URL as its first image and the photo id as a string extra.
        assertEquals(hd(id), watch.getStringArrayListExtra("images").get(0));
        assertEquals(String.valueOf(id), watch.getStringExtra("imageId"));
    }

    @Test
    public void unpaidPhotoIsBoughtWithDanceCoinsAndThenOpensInHd() {
        returningUser(LILY);
        AblumDetailActivity d = album(71);
        RecyclerView photos = d.findViewById(R.id.rv);
        tapRow(photos, 1); // 8002: Tom's photo, not bought by Lily
        Dialog buy = dialogWith(R.id.tv_pay);
        assertEquals("拉丁公开赛 #2", text(buy, R.id.tv_pic_name));
        // The buy dialog shows the photo's title and price before payment.
        assertEquals("¥5.00", text(buy, R.id.tv_money));
        buy.findViewById(R.id.tv_pay).performClick();
        PayActivity pay = next(PayActivity.class);
        waitToast(d.getString(R.string.favorite_success)); // buying collects it too
        assertTrue(photo(8002).getJSONArray("collectors").contains(1001));

        // The pay screen fills in its price after it opens, so the test waits for it before
        // choosing the payment method.
        waitFor("the price", () -> ((TextView) pay.findViewById(R.id.tv_money)).getText().length() > 0);
        clickText(pay.findViewById(R.id.recycler), "舞币支付");
        pay.findViewById(R.id.tv_pay).performClick();
        // tv_sure confirms the coin payment in the dialog that the pay button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        viewerOpensOn(8002);
        assertTrue(photo(8002).getJSONArray("buyers").contains(1001));

        tapRow(photos, 1); // bought now: straight to the HD copy
        viewerOpensOn(8002);
    }

    @Test
    public void paidPhotosOpenOrHaveNoHdAndAnUnpaidOneIsCollected() {
        returningUser(LILY);
        AblumDetailActivity d = album(71);
        RecyclerView photos = d.findViewById(R.id.rv);
        tapRow(photos, 0); // 8001: bought
        viewerOpensOn(8001);
        tapRow(photos, 4); // 8005: bought, but has no HD copy
        // A bought photo with no HD copy opens nothing and reports that with a toast.
        waitToast(d.getString(R.string.text_high_image));

        tapRow(photos, 2); // 8003: not bought
        // The unbought dialog also offers tv_collect, which favourites the photo without buying
        // it.
        dialogWith(R.id.tv_collect).findViewById(R.id.tv_collect).performClick();
        waitToast(d.getString(R.string.favorite_success));
        assertTrue(photo(8003).getJSONArray("collectors").contains(1001));
    }
}
