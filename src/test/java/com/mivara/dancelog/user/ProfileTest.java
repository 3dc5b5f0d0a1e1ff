/*
 * Covers the native profile tab (UserMainFragment) and editing the signed-in user's profile in
 * UserInfoActivity. Every test signs in as Lily through mine() and reaches UserInfoActivity by
 * tapping the portrait row. Edits are made through the same dialogs, wheels and child screens a
 * user would use, with child-screen answers injected through Robolectric's receiveResult. The
 * saved values are then checked in the test server's store rather than only on screen. pickNumber
 * is shared by the height and weight steps and always reads the dialog shown last.
 */
package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import android.content.Intent;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.user.NearListActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.ui.user.UserAttentionActivity;
import com.mivara.dancelog.ui.user.UserCollectActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.user.UserInfoActivity;
import com.mivara.dancelog.ui.user.UserInputActivity;
import com.mivara.dancelog.ui.user.UserMainFragment;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.views.wheel.WheelView;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.model.TypeInfo;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The native profile tab (UserMainFragment) and editing my profile (UserInfoActivity) with its QR card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends UserTestBase {

    @Test
    public void profileTabShowsMeAndOpensItsLinks() {
        UserMainFragment mine = mine(LILY, "Lily");
        assertEquals("Latin every evening", ((TextView) mine.getView().findViewById(R.id.tv_sign)).getText().toString());
        // Once the tab has loaded, App's user id reflects the signed-in account's id.
        assertEquals("1001", App.getInstance().getUserId_2());

        mine.getView().findViewById(R.id.tv_home).performClick();
        Intent home = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Lily", ((UserInfo) home.getSerializableExtra("userInfo")).obj.username);
        int[] links = {R.id.tv_near, R.id.tv_attention, R.id.tv_collect, R.id.tv_setting, R.id.layout_portrait, R.id.tv_device};
        Class<?>[] screens = {NearListActivity.class, UserAttentionActivity.class, UserCollectActivity.class, SettingActivity.class,
                UserInfoActivity.class, SearchDeviceActivity.class};
        // links and screens are paired by index, so each tapped view must start the screen at the
        // same position.
        for (int i = 0; i < links.length; i++) {
            mine.getView().findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        assertNull(home.getStringExtra("userId"));
    }

    /** Picks value in the number dialog shown last (wheel from min). */
    private static void pickNumber(int value, int min) {
        // The wheel's first item is min, so the index is value - min; for example, a height of 170
        // with min 100 selects item 70.
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wv0)).setCurrentItem(value - min);
        d.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void editMyProfileAndShowMyCard() throws Exception {
        UserInfoActivity info = open(mine(LILY, "Lily"), R.id.layout_portrait, UserInfoActivity.class);
        // Waiting for the nickname ensures the profile has been loaded before the other fields are
        // read.
        waitText(info.findViewById(R.id.tv_nick), "Lily");
        assertEquals("1992-05-20 165 52 初级 拉丁舞,爵士舞", String.join(" ", text(info, R.id.tv_birthday), text(info, R.id.tv_height),
                text(info, R.id.tv_weight), text(info, R.id.tv_dance_level), text(info, R.id.tv_dance_type)));

        info.findViewById(R.id.layout_qrcode).performClick(); // my QR card
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Lily", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The QR card is closed so the next getLatestDialog calls see the dialogs opened after it.
        card.dismiss();

        info.findViewById(R.id.layout_sex).performClick();
        // Item 0 is boy, and the save later stores gender "1".
        chooseInDialog(0); // boy
        info.findViewById(R.id.layout_height).performClick();
        pickNumber(170, 100);
        info.findViewById(R.id.layout_weight).performClick();
        pickNumber(55, 30);
        info.findViewById(R.id.layout_dance_status).performClick();
        // Item 3 is stored as class_level "4" on save.
        chooseInDialog(3); // 高级
        info.findViewById(R.id.layout_dance_type).performClick();
        Intent styles = nextStarted();
        // The style picker is given the current codes as "2,5". Its answer, holding only street
        // dance (code "3"), replaces the selection, so like_type is saved as "3".
        assertEquals("2,5", styles.getStringExtra("selected"));
        TypeInfo street = new TypeInfo();
        street.code = "3";
        street.name = "街舞";
        shadowOf(info).receiveResult(styles, Activity.RESULT_OK, new Intent().putExtra("selected", new ArrayList<>(List.of(street))));
        info.findViewById(R.id.layout_sign).performClick();
        Intent sign = nextStarted();
        assertEquals(UserInputActivity.class.getName(), sign.getComponent().getClassName());
        // The signature input screen is opened with a 30-character limit.
        assertEquals(30, sign.getIntExtra("limit", 0));
        shadowOf(info).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("input", "Salsa on Sundays"));
        info.findViewById(R.id.layout_nick).performClick(); // emptied: the name is left as it was
        // An empty answer from the nickname input leaves "Lily" unchanged, as the saved username
        // shows.
        shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("input", ""));
        info.findViewById(R.id.layout_portrait).performClick();
        chooseInDialog(1); // album, then the crop screen
        File face = picture("face.png", new byte[]{7, 7, 7});
        // Returning a picture from the album starts the crop screen, which is told where to write
        // its output.
        shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        Intent crop = nextStarted();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop screen runs here, so the test itself writes the picture to the crop output path
        // before returning that uri as the crop result.
        Files.copy(face.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // Saving goes back to MainActivity with type 3. The store then holds every edited field,
        // and the portrait is uploaded to the files endpoint.
        info.onMenuItemClick(new RoboMenuItem(R.id.action_save));
        waitToast(app.getString(R.string.save_success));
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(3, back.getIntExtra("type", 0));
        JSONObject lily = user(1001);
        assertEquals("Lily 1 170 55 4 Salsa on Sundays 3", String.join(" ", lily.getString("username"), lily.getString("gender"),
                lily.getString("height"), lily.getString("weight"), lily.getString("class_level"), lily.getString("intro"), lily.getString("like_type")));
        assertTrue(lily.getString("pic").startsWith(server.baseUrl() + "files?id="));
    }

    @Test
    public void theHeightAndWeightPickersStartAtTheLoadedValues() {
        UserInfoActivity info = open(mine(LILY, "Lily"), R.id.layout_portrait, UserInfoActivity.class);
        waitText(info.findViewById(R.id.tv_height), "165");
        info.findViewById(R.id.layout_height).performClick();
        // Confirming without moving the wheel must keep the loaded value. That only happens if the
        // wheel opened at 165 (and 52 for weight) rather than at its minimum.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        info.findViewById(R.id.layout_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("165 52", text(info, R.id.tv_height) + " " + text(info, R.id.tv_weight));
    }

    @Test
    public void unsavedChangesAskBeforeLeavingAndARefusedSaveTellsSo() {
        // The stored styles include code 99, which the app does not offer.
        user(1001).put("like_type", "2,99"); // a dance style the app no longer offers
        UserInfoActivity info = open(mine(LILY, "Lily"), R.id.layout_portrait, UserInfoActivity.class);
        waitText(info.findViewById(R.id.tv_nick), "Lily");
        info.findViewById(R.id.layout_sex).performClick();
        chooseInDialog(0);
        // Pressing back with an unsaved change shows a reminder dialog, and the screen stays open.
        info.onBackPressed();
        assertFalse(info.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the reminder

        info.onMenuItemClick(new RoboMenuItem(R.id.action_save));
        // With that stored style list, saving ends in save_failed; the store keeps gender "2" and
        // the screen stays open.
        waitToast(app.getString(R.string.save_failed));
        assertEquals("2", user(1001).getString("gender"));
        assertFalse(info.isFinishing());
    }
}
