/*
 * Opens the coupon picker for a signed-in user and checks which seeded coupons are listed, how an
 * amount in cents is shown and what appears when the user has none. Picking a coupon finishes the
 * screen with DiscountActivity.RESULT_CODE and that coupon's id in the "id" extra.
 */
package com.mivara.dancelog.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.DiscountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest extends PayTestBase {

    private DiscountActivity open(String token) {
        // The user is signed in before launch, so the coupon request carries that user's token.
        returningUser(token);
        return launch(DiscountActivity.class, new Intent(app, DiscountActivity.class));
    }

    @Test
    public void validCouponsListedAndPickedOneIsReturned() {
        DiscountActivity coupons = open(LILY);
        View list = coupons.findViewById(R.id.recycler);
        waitFor("the coupons", () -> findText(list, "满50元可用") != null);
        assertNotNull(findText(list, "无门槛"));
        // The coupon with the 20 threshold has expired and is left out of the list.
        assertNull(findText(list, "满20元可用")); // expired
        assertNotNull(findText(list, "10"));

        // The search starts from the window's root; the id asserted below, 71, is the coupon that
        // was picked.
        clickText(findText(list, "满50元可用").getRootView(), "立即使用");
        assertTrue(coupons.isFinishing());
        assertEquals(DiscountActivity.RESULT_CODE, shadowOf(coupons).getResultCode());
        assertEquals(71, shadowOf(coupons).getResultIntent().getIntExtra("id", 0));
    }

    @Test
    public void aCouponOfCentsShowsItsFraction() {
        // prize_num is in cents, so 599 is shown as 5.99 with its fraction kept.
        server.store().section("pay").getJSONArray("coupons").getJSONObject(1).put("prize_num", 599);
        DiscountActivity coupons = open(LILY);
        View list = coupons.findViewById(R.id.recycler);
        waitFor("the coupons", () -> findText(list, "无门槛") != null);
        assertNotNull(findText(list, "5.99"));
    }

    @Test
    public void noCouponsShowsTheEmptyView() {
        // The seed gives Tom no coupons.
        DiscountActivity coupons = open(TOM);
        View empty = coupons.findViewById(R.id.layout_empty);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
    }
}
