/*
 * Robolectric tests that drive the group screens against the test server's live seed data. Each
 * test signs in with a token and opens the group list, either directly or from the training
 * screen's button. It then checks three things: what the created, joined and recommended sections
 * show, which detail screen and role extra each row tap starts, and how the create screen
 * validates, uploads a cover and stores the new group. Data assertions read `groupData()`, which
 * is the server's live section, so changes a test makes to it before opening a screen change what
 * the app loads.
 */
package com.mivara.dancelog.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.GroupMainActivity;
import com.mivara.dancelog.ui.group.CreateGroupActivity;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.views.ListLayout.ListLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupMainTest extends GroupTestBase {

    /**
     * `start(token)` signs in and returns the `MainActivity` that serves as the launch context.
     * `next` checks that the intent the app starts is `GroupMainActivity` and launches it. The
     * lists load asynchronously, and the recommend layout turning visible marks the end of the
     * load, so callers can read all three sections after this returns.
     */
    private GroupMainActivity openGroups(String token) {
        GroupMainActivity.start(start(token));
        GroupMainActivity groups = next(GroupMainActivity.class);
        waitFor("the groups", () -> groups.findViewById(R.id.layout_recommend).getVisibility() == View.VISIBLE);
        return groups;
    }

    @Test
    public void browseCreatedJoinedAndRecommendedGroups() {
        GroupMainActivity groups = openGroups("tok-lily-1001");
        ListLayout created = groups.findViewById(R.id.layout_my_create);
        ListLayout joined = groups.findViewById(R.id.layout_my_join);
        ListLayout recommended = groups.findViewById(R.id.layout_recommend);
        // `texts` returns every visible `TextView` under the row in layout order, so a row's first
        // two entries are its name and its score line, and any later texts are ignored.
        assertEquals(Arrays.asList("Street Dance Crew", "平均舞力值：2253"), texts(created.getChildAt(0)).subList(0, 2));
        assertEquals(1, created.getChildCount());
        assertEquals("Latin Night Class", texts(joined.getChildAt(0)).get(0));
        assertEquals(2, recommended.getChildCount());
        assertEquals("Jazz Beginners", texts(recommended.getChildAt(1)).get(0));

        // Each tap must start one activity, and `nextStarted` consumes it, so every assertion sees
        // the intent of the tap just before it. A created group opens the create-side detail
        // screen with its id, a joined group has role "2" and a recommended one role "0".
        created.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(GroupDetailCreateActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("groupId"));
        joined.getChildAt(0).performClick();
        detail = nextStarted();
        assertEquals(GroupDetailJoinActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("role"));
        recommended.getChildAt(0).performClick();
        assertEquals("0", nextStarted().getStringExtra("role"));
    }

    @Test
    public void joinedSectionHidesWhenTheUserIsInNoOtherGroup() {
        // The section is live, so removing the first group before the screen opens changes what
        // the server returns. With that group gone the user created and joined nothing, so both
        // sections hide and the recommended list holds three groups.
        JSONArray groupList = groupData().getJSONArray("groups");
        groupList.remove(0); // Tom's only group
        GroupMainActivity groups = openGroups("tok-tom-1002");
        assertEquals(View.GONE, groups.findViewById(R.id.layout_my_create).getVisibility());
        assertEquals(View.GONE, groups.findViewById(R.id.tv_my_join_title).getVisibility());
        assertEquals(3, ((ListLayout) groups.findViewById(R.id.layout_recommend)).getChildCount());
    }

    @Test
    public void createGroupWithCover() throws Exception {
        GroupMainActivity groups = openGroups("tok-tom-1002");
        groups.findViewById(R.id.tv_create).performClick();
        CreateGroupActivity create = next(CreateGroupActivity.class);

        // An empty form is rejected with a toast. The name is checked before the introduction, so
        // each field is filled only after its own toast has appeared.
        create.findViewById(R.id.btn).performClick();
        assertEquals(create.getString(R.string.please_input_group_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Salsa Friday");
        create.findViewById(R.id.btn).performClick();
        assertEquals(create.getString(R.string.please_input_group_introduce), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_group_des)).setText("Salsa for couples");

        // The bytes need not be a picture. The final check downloads the stored cover URL and
        // compares bytes, which holds because `pickPicture` copies the file unchanged into any
        // crop output.
        byte[] cover = "cover-picture-bytes".getBytes();
        File file = picture("cover.jpg", cover);
        create.findViewById(R.id.layout_upload).performClick();
        // Item 1 of the picture dialog is the album, and `pickPicture` answers the album intent
        // with this file.
        chooseInDialog(1);
        pickPicture(create, file);
        create.findViewById(R.id.btn).performClick();
        waitToast(create.getString(R.string.success_create_group));

        // After a successful create the screen starts `MainActivity` and finishes itself.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(create.isFinishing());
        JSONArray all = groupData().getJSONArray("groups");
        // The new group is appended last. Its first member is the creator, with user id 1002 (the
        // token's user) and role "3".
        JSONObject made = all.getJSONObject(all.size() - 1);
        assertEquals("Salsa Friday", made.getString("name"));
        assertEquals("Salsa for couples", made.getString("intro"));
        assertEquals("3", made.getJSONArray("members").getJSONObject(0).getString("role_id"));
        assertEquals(1002, made.getJSONArray("members").getJSONObject(0).getIntValue("user_id"));
        assertArrayEquals(cover, get(made.getString("pic")));
    }

    @Test
    public void theTrainingScreensGroupButtonOpensTheGroups() throws Exception {
        // `callMine` calls the "mine" page's JS bridge method `smartDance`, which must open
        // `TrainActivity`, and that screen's group button opens the group list.
        callMine("tok-lily-1001", "smartDance"); // the "mine" page's smart-shoe entry
        TrainActivity train = next(TrainActivity.class);
        train.findViewById(R.id.ll_group).performClick();
        GroupMainActivity groups = next(GroupMainActivity.class);
        waitFor("the groups", () -> groups.findViewById(R.id.layout_recommend).getVisibility() == View.VISIBLE);
    }
}
