/*
 * Robolectric tests that drive the group screens, for a group the user created and one the user
 * joined, against the test server, whose live "group" seed section groupData() reads and edits.
 * The private helpers find a fragment page by its tag and wait for its list to hold enough rows
 * and stop refreshing, then read each row's visible texts. Each test launches a screen with
 * created or launch, then follows every screen the app starts with next or nextStarted. Some tests
 * edit the seed after a row was captured but before it is tapped, so the server's error answer is
 * what the toast shows.
 */
package com.mivara.dancelog.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.GroupMainActivity;
import com.mivara.dancelog.ui.group.CreateTaskActivity;
import com.mivara.dancelog.ui.group.EditGroupIntroActivity;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.group.MemberAllActivity;
import com.mivara.dancelog.ui.group.MemberEditListActivity;
import com.mivara.dancelog.ui.group.MemberInfoActivity;
import com.mivara.dancelog.ui.group.TaskMemberListActivity;
import com.mivara.dancelog.ui.user.UserInputActivity;
import com.mivara.dancelog.views.ListLayout.ListLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest extends GroupTestBase {

    /** The group screen of groupId (created by the user), opened on the page of tag. */
    private GroupDetailCreateActivity created(String token, String groupId, String tag) {
        // start(token) signs the account in and its MainActivity serves as the context of the
        // intent. The tests that pass a null tag go on to read the "member" page first.
        return launch(GroupDetailCreateActivity.class, GroupDetailCreateActivity.actionToView(start(token), groupId, "", tag));
    }

    private static View page(FragmentActivity a, String tag) {
        // Both the fragment and its view are waited for, because a fragment can be found by tag
        // before its view has been created.
        waitFor("the page " + tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The rows (less the list's footer) of the list on the page of tag once it holds at least n and is not refreshing. */
    private static List<View> rowsOf(FragmentActivity a, String tag, int n) {
        // The page is looked up again on each call instead of being kept, so a call made after a
        // tab switch still finds the current fragment's view.
        RecyclerView list = page(a, tag).findViewById(R.id.recycler);
        PtrFrameLayout refresh = page(a, tag).findViewById(R.id.layout_refresh);
        // The check for no refresh in progress keeps rows from a reload that has not finished from
        // being returned; the adapter check guards a list not yet bound.
        waitFor(n + " rows", () -> list.getAdapter() != null && items(list).size() >= n && !refresh.isRefreshing());
        return items(list);
    }

    /** The rows with any text: the footer that says the list's state has none while idle. */
    private static List<View> items(RecyclerView list) {
        List<View> out = new ArrayList<>();
        // A row counts only if its visible texts join to something non-empty; for example a row
        // whose texts are ["", ""] joins to "" and is left out.
        for (View row : rows(list)) if (!String.join("", texts(row)).isEmpty()) out.add(row);
        return out;
    }

    private static List<String> firstTexts(List<View> rows) {
        List<String> out = new ArrayList<>();
        // For a row whose texts are ["", "Lily", "Dancer"] this adds "Lily"; a row with no text
        // adds "", so the output keeps the input's positions.
        for (View row : rows) out.add(String.join("", texts(row)).isEmpty() ? "" : texts(row).stream().filter(t -> !t.isEmpty()).findFirst().get());
        return out;
    }

    /**
     * The cast fails unless the newest dialog is an androidx AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View rowNamed(List<View> rows, String name) {
        // List.contains compares whole strings, so "Tom" matches a TextView showing exactly "Tom"
        // and not "Tommy"; the first matching row wins.
        for (View row : rows) if (texts(row).contains(name)) return row;
        throw new AssertionError("no row " + name);
    }

    @Test
    public void openAGroupICreatedOnEachTab() {
        GroupMainActivity.start(start("tok-lily-1001"));
        GroupMainActivity groups = next(GroupMainActivity.class);
        // The first child of the "created by me" list is the group that opens below.
        ListLayout mine = groups.findViewById(R.id.layout_my_create);
        waitFor("the groups", () -> mine.getChildCount() > 0);
        mine.getChildAt(0).performClick();
        GroupDetailCreateActivity detail = next(GroupDetailCreateActivity.class);
        assertEquals("Street Dance Crew", detail.getTitle().toString());
        // The member page lists these four in this order: first texts are compared as a whole
        // list.
        assertEquals(Arrays.asList("Lily", "Coach Wang", "Mia", "Max"), firstTexts(rowsOf(detail, "member", 4)));

        TabLayout tabs = detail.findViewById(R.id.layout_tab);
        // Tab 2 is the task page, the only tab checked here where the add action is visible; on
        // tab 3, the settings page, it is hidden.
        tabs.getTabAt(2).select();
        assertTrue(detail.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
        assertEquals("Freestyle practice", firstTexts(rowsOf(detail, "task", 1)).get(0));
        tabs.getTabAt(3).select();
        TextView name = page(detail, "manager").findViewById(R.id.tv_name);
        waitFor("the settings", () -> "Street Dance Crew".equals(name.getText().toString()));
        assertFalse(detail.getToolbar().getMenu().findItem(R.id.action_add).isVisible());
        // After the switch to tab 3, the member page's view is still attached but no longer shown.
        assertFalse(page(detail, "member").isShown());
    }

    @Test
    public void openAGroupIJoinedShowsItsInfoAndReadOnlyIntro() {
        GroupDetailJoinActivity detail = launch(GroupDetailJoinActivity.class,
                GroupDetailJoinActivity.actionToView(start("tok-lily-1001"), "501", "Latin Night Class", "2", "manager"));
        View info = page(detail, "manager");
        waitFor("the group", () -> "Latin Night Class".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn).getVisibility());
        // From the joined screen the intro opens read-only: the field is disabled and the save
        // button is gone.
        info.findViewById(R.id.layout_notice).performClick();
        EditGroupIntroActivity intro = next(EditGroupIntroActivity.class);
        EditText et = intro.findViewById(R.id.et);
        assertEquals("Cha-cha, rumba and samba every Tuesday and Thursday evening.", et.getText().toString());
        assertFalse(et.isEnabled());
        assertEquals(View.GONE, intro.findViewById(R.id.btn).getVisibility());

        // a recommended group (role "0"): no quit button, and the member rows don't swipe
        GroupDetailJoinActivity other = launch(GroupDetailJoinActivity.class,
                GroupDetailJoinActivity.actionToView(app, "503", "Square Dance Morning", "0", "manager"));
        // With role "0" the bottom button is hidden.
        assertEquals(View.GONE, page(other, "manager").findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void pinAndAppointMembers() {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", null);
        // Group 501 has 25 members, so every row wait below asks for all 25 before searching by
        // name.
        View tom = rowNamed(rowsOf(detail, "member", 25), "Tom");
        assertEquals(detail.getString(R.string.top), ((TextView) tom.findViewById(R.id.tv_top)).getText().toString());
        tom.findViewById(R.id.layout_top).performClick();
        waitToast(detail.getString(R.string.set_top_success));
        // After pinning, the list reloads; Tom has to be among the first two names.
        waitFor("Tom among the pinned", () -> firstTexts(rowsOf(detail, "member", 25)).subList(0, 2).contains("Tom"));
        View pinned = rowNamed(rowsOf(detail, "member", 25), "Tom");
        assertEquals(detail.getString(R.string.cancel_top), ((TextView) pinned.findViewById(R.id.tv_top)).getText().toString());
        pinned.findViewById(R.id.layout_top).performClick();
        waitToast(detail.getString(R.string.set_cancel_top_success));

        rowNamed(rowsOf(detail, "member", 25), "Tom").findViewById(R.id.layout_manager).performClick();
        waitToast(detail.getString(R.string.change_manager_success));
        // The third member of the first seeded group must now hold role_id "2", checked straight
        // in the server's store.
        assertEquals("2", groupData().getJSONArray("groups").getJSONObject(0).getJSONArray("members").getJSONObject(2).getString("role_id"));
        waitFor("Tom a manager", () -> detail.getString(R.string.manager_cancel).equals(
                ((TextView) rowNamed(rowsOf(detail, "member", 25), "Tom").findViewById(R.id.tv_manager)).getText().toString()));
        // Lily's row shows the cancel action, so tapping it demotes her and gives the cancel
        // toast.
        rowNamed(rowsOf(detail, "member", 25), "Lily").findViewById(R.id.layout_manager).performClick();
        waitToast(detail.getString(R.string.cancel_manager_success));

        // a member who left meanwhile: the server's answer is shown
        View mia = rowNamed(rowsOf(detail, "member", 25), "Mia");
        // The seed entry at index 3 is removed after Mia's row was captured, so the tap hits a
        // member the server no longer has.
        groupData().getJSONArray("groups").getJSONObject(0).getJSONArray("members").remove(3);
        mia.findViewById(R.id.layout_top).performClick();
        waitToast("no such member");
    }

    @Test
    public void removeMembersAndSeeThemAll() {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", "manager");
        com.mivara.dancelog.views.GridRadioGroup grid = page(detail, "manager").findViewById(R.id.layout_grid);
        // The settings page shows ten member tiles; index 9 opens the edit list and index 8, in
        // another test, the count card.
        waitFor("the member tiles", () -> grid.getChildCount() == 10);
        grid.getChildAt(9).performClick();
        // nextStarted is used instead of next, so the started class is not asserted, only
        // launched.
        Intent edit = nextStarted();
        MemberEditListActivity list = launch(MemberEditListActivity.class, edit);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitFor("the members", () -> items(recycler).size() == 25);
        // Deleting with nothing selected only shows the check toast and sends nothing.
        list.onMenuItemClick(new RoboMenuItem(R.id.action_del));
        assertEquals(list.getString(R.string.delete_member_check), ShadowToast.getTextOfLatestToast());
        rowNamed(items(recycler), "Tom").performClick();
        rowNamed(items(recycler), "Mia").performClick();
        list.onMenuItemClick(new RoboMenuItem(R.id.action_del));
        waitToast(list.getString(R.string.delete_member_success));
        // Two of 25 removed leaves 23 rows.
        waitFor("the list without them", () -> items(recycler).size() == 23);
        list.onBackPressed();
        // Going back hands RESULT_OK to the caller, as the detail screen expects after a change.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        page(detail, "manager").findViewById(R.id.layout_all).performClick();
        MemberAllActivity all = next(MemberAllActivity.class);
        RecyclerView grid2 = all.findViewById(R.id.recycler);
        // The all-members screen loads from the server, so 23 here shows the removal was stored.
        waitFor("all members", () -> items(grid2).size() == 23);
    }

    @Test
    public void theGroupCardCountsEveryMember() {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", "manager");
        com.mivara.dancelog.views.GridRadioGroup grid = page(detail, "manager").findViewById(R.id.layout_grid);
        waitFor("the member tiles", () -> grid.getChildCount() == 10);
        TextView name = page(detail, "manager").findViewById(R.id.tv_name);
        // The settings must have loaded before the tile is tapped, or the card has no count to
        // show.
        waitFor("the group", () -> "Latin Night Class".equals(name.getText().toString()));
        grid.getChildAt(8).performClick();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint);
        // The hint is the total_people string formatted with "25", the member count of group 501.
        assertEquals(detail.getString(R.string.total_people, "25"), hint.getText().toString());
    }

    @Test
    public void danceValueRankingByPeriodPages() throws Exception {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", null);
        ((TabLayout) detail.findViewById(R.id.layout_tab)).getTabAt(1).select();
        // One page holds 20 ranking rows, plus the period header in row 0.
        List<View> rows = rowsOf(detail, "sort", 21); // the period header and a page of 20
        // Each ranking row starts with rank, name and dance value.
        assertEquals(Arrays.asList("1", "Coach Wang", "320"), texts(rows.get(1)).subList(0, 3));
        assertEquals(Arrays.asList("2", "Lily", "210"), texts(rows.get(2)).subList(0, 3));
        RecyclerView list = page(detail, "sort").findViewById(R.id.recycler);
        list.scrollToPosition(20);
        // The private dispatchOnScrollStateChanged is called by reflection to tell the scroll
        // listeners the list went idle, which a scrollToPosition in the test never triggers on its
        // own.
        java.lang.reflect.Method settled = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        settled.setAccessible(true);
        settled.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // 26 text-bearing rows means the load after the scroll added five rows to the 21 already
        // shown.
        waitFor("page 2", () -> items(list).size() == 26);

        // line2 in the header picks the all-time period, which reloads from the first page.
        rows.get(0).findViewById(R.id.line2).performClick(); // all time
        // The wait is for both 21 rows and the all-time value in the first ranking row, so the old
        // period's 26 rows can't pass it.
        waitFor("the all-time ranking", () -> items(list).size() == 21 && texts(items(list).get(1)).contains("5200"));
    }

    @Test
    public void tasksRunningFirstCreateDeleteAndTheirMembers() {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", "task");
        // The four tasks are asserted in this exact order.
        assertEquals(Arrays.asList("Warm-up week", "Daily cha-cha", "Latin basics", "Spring show rehearsal"),
                firstTexts(rowsOf(detail, "task", 4)));
        // The first task row has to show this text among its visible texts.
        assertTrue(texts(rowsOf(detail, "task", 4).get(0)).contains("今日达标人数：2"));

        detail.onMenuItemClick(new RoboMenuItem(R.id.action_add));
        Intent add = nextStarted();
        CreateTaskActivity create = launch(CreateTaskActivity.class, add);
        TextView value = create.findViewById(R.id.tv_dance_value);
        // The form is submitted only after the default value has loaded.
        waitFor("the default value", () -> "300".equals(value.getText().toString()));
        create.findViewById(R.id.btn).performClick();
        // Submitting without a name only shows the check toast.
        assertEquals(create.getString(R.string.write_task_name), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("Rumba week");
        create.findViewById(R.id.btn).performClick();
        waitToast(create.getString(R.string.submit_success));
        assertTrue(create.isFinishing());
        // The create and detail screens were launched separately, so the result is handed to the
        // detail screen by hand to make it reload its tasks.
        shadowOf(detail).receiveResult(add, Activity.RESULT_OK, null);

        waitFor("the new task", () -> firstTexts(rowsOf(detail, "task", 5)).contains("Rumba week"));

        rowNamed(rowsOf(detail, "task", 5), "Spring show rehearsal").findViewById(R.id.iv_del).performClick();
        confirm();
        waitToast(detail.getString(R.string.del_task_success));
        // Asking for at least one row only waits for the list to be idle; the size must then come
        // back to four.
        waitFor("the task gone", () -> rowsOf(detail, "task", 1).size() == 4);

        rowNamed(rowsOf(detail, "task", 4), "Warm-up week").performClick();
        TaskMemberListActivity members = next(TaskMemberListActivity.class);
        RecyclerView list = members.findViewById(R.id.recycler);
        waitFor("the task's members", () -> items(list).size() == 25);
        // Lily heads the task's member list.
        assertEquals("Lily", texts(items(list).get(0)).get(0));
        items(list).get(0).performClick();
        Intent dashboard = nextStarted();
        assertEquals(MemberInfoActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("501", dashboard.getStringExtra("groupId"));
        // The first member's screen gets the group id and that member's user id as extras.
        assertEquals("1001", dashboard.getStringExtra("userId"));
    }

    @Test
    public void aTaskDeletedMeanwhileIsReported() {
        GroupDetailCreateActivity detail = created("tok-wang-1003", "501", "task");
        View row = rowNamed(rowsOf(detail, "task", 4), "Latin basics");
        // The second task in the seed is removed after the "Latin basics" row was captured, so the
        // delete reaches a task the server no longer has.
        groupData().getJSONArray("tasks").remove(1);
        row.findViewById(R.id.iv_del).performClick();
        confirm();
        waitToast("no such task");
    }

    @Test
    public void renameAndDescribeTheGroup() {
        // Group 502, which Lily created, is the seed's second group, index 1 below.
        GroupDetailCreateActivity detail = created("tok-lily-1001", "502", "manager");
        View settings = page(detail, "manager");
        TextView name = settings.findViewById(R.id.tv_name);
        waitFor("the settings", () -> "Street Dance Crew".equals(name.getText().toString()));

        settings.findViewById(R.id.layout_name).performClick();
        Intent rename = nextStarted();
        UserInputActivity input = launch(UserInputActivity.class, rename);
        EditText et = input.findViewById(R.id.et);
        assertEquals("Street Dance Crew", et.getText().toString());
        // An empty name shows the check toast and does not leave the input screen.
        et.setText("");
        input.onMenuItemClick(new RoboMenuItem(R.id.action_sure));
        assertEquals(input.getString(R.string.update_group_name_check), ShadowToast.getTextOfLatestToast());
        et.setText("Street Crew");
        input.onMenuItemClick(new RoboMenuItem(R.id.action_sure));
        waitToast(input.getString(R.string.update_group_name_success));
        // The input screen's own result code is forwarded, so the detail screen reloads only if
        // the input reported a change.
        shadowOf(detail).receiveResult(rename, shadowOf(input).getResultCode(), null);
        waitFor("the new name", () -> "Street Crew".equals(name.getText().toString()));

        settings.findViewById(R.id.layout_notice).performClick();
        Intent describe = nextStarted();
        EditGroupIntroActivity intro = launch(EditGroupIntroActivity.class, describe);
        EditText text = intro.findViewById(R.id.et);
        text.setText("");
        intro.findViewById(R.id.btn).performClick();
        assertEquals(intro.getString(R.string.update_group_intro_check), ShadowToast.getTextOfLatestToast());
        text.setText("Popping on Mondays");
        intro.findViewById(R.id.btn).performClick();
        waitToast(intro.getString(R.string.update_group_intro_success));
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // The new intro is checked in the server's store, not on screen.
        assertEquals("Popping on Mondays", groupData().getJSONArray("groups").getJSONObject(1).getString("intro"));

        // the group was disbanded elsewhere: the failure is told
        intro = launch(EditGroupIntroActivity.class, describe);
        groupData().getJSONArray("groups").remove(1);
        intro.findViewById(R.id.btn).performClick();
        waitToast("no such group");
    }

    @Test
    public void changeTheCoverAndShowTheQrCard() throws Exception {
        GroupDetailCreateActivity detail = created("tok-lily-1001", "502", "manager");
        View settings = page(detail, "manager");
        waitFor("the settings", () -> "Street Dance Crew".equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        settings.findViewById(R.id.layout_cover).performClick();
        // Item 1 of the picture dialog is the album.
        chooseInDialog(1);
        // The bytes need not be an image, since pickPicture copies the file as the crop output
        // unchanged.
        pickPicture(detail, picture("street.jpg", "street-cover".getBytes()));
        waitToast(detail.getString(R.string.success_upload_pic));
        // The group's stored pic address is fetched, and its bytes must be exactly those uploaded.
        assertEquals("street-cover", new String(get(groupData().getJSONArray("groups").getJSONObject(1).getString("pic"))));

        settings.findViewById(R.id.layout_qrcode).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        // The card shows the group name and a member count text, both checked in the dialog's
        // whole view tree.
        assertTrue(texts(card.getWindow().getDecorView()).containsAll(Arrays.asList("Street Dance Crew", "共4人")));
        // The name is changed in the seed only, so just the card's refresh can bring "Crew 2" to
        // the screen.
        groupData().getJSONArray("groups").getJSONObject(1).put("name", "Crew 2");
        card.findViewById(R.id.tv_refresh).performClick();
        waitFor("the refreshed card", () -> texts(card.getWindow().getDecorView()).contains("Crew 2"));
    }

    @Test
    public void disbandAGroupAndQuitAnother() {
        GroupDetailCreateActivity detail = created("tok-lily-1001", "502", "manager");
        View settings = page(detail, "manager");
        waitFor("the settings", () -> "Street Dance Crew".equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        // On a group the user created, the bottom button disbands it after the confirm dialog.
        settings.findViewById(R.id.btn).performClick();
        confirm();
        waitToast(detail.getString(R.string.del_group_success));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // The seed holds three groups once 502 is gone.
        assertEquals(3, groupData().getJSONArray("groups").size());

        GroupDetailJoinActivity joined = launch(GroupDetailJoinActivity.class,
                GroupDetailJoinActivity.actionToView(app, "501", "Latin Night Class", "2", "manager"));
        // On the joined screen the same bottom button quits the group.
        page(joined, "manager").findViewById(R.id.btn).performClick();
        confirm();
        waitToast(joined.getString(R.string.quit_group_success));
        assertTrue(joined.isFinishing());
        // No member of the first group may have user_id 1001 once the quit has gone through.
        assertNull(groupData().getJSONArray("groups").getJSONObject(0).getJSONArray("members").stream()
                .filter(m -> ((com.alibaba.fastjson.JSONObject) m).getIntValue("user_id") == 1001).findFirst().orElse(null));
    }
}
