package com.mivara.dancelog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import com.mivara.dancelog.ui.user.UserMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native profile tab (UserMainFragment) and editing my profile (UserInfoActivity) with its QR card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends UserTestBase {

    @Test
    public void profileTabShowsMeAndOpensItsLinks() {
        UserMainFragment mine = mine(LILY, "Lily");
        assertEquals("Latin every evening", ((TextView) mine.getView().findViewById(R.id.tv_sign)).getText().toString());
        assertEquals("1001", App.getInstance().getUserId_2());

        mine.getView().findViewById(R.id.tv_home).performClick();
        Intent home = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Lily", ((UserInfo) home.getSerializableExtra("userInfo")).obj.username);
        int[] links = {R.id.tv_near, R.id.tv_attention, R.id.tv_collect, R.id.tv_setting, R.id.layout_portrait, R.id.tv_device};
        Class<?>[] screens = {NearListActivity.class, UserAttentionActivity.class, UserCollectActivity.class, SettingActivity.class,
                UserInfoActivity.class, SearchDeviceActivity.class};
        for (int i = 0; i < links.length; i++) {
            mine.getView().findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        assertNull(home.getStringExtra("userId"));
    }
}
