/*
 * Hosts the creator's view of a group as four tabs: members, ranking, tasks and settings. Each
 * tab's fragment is created only when first needed and is then kept, and one container switches
 * between them by showing and hiding. Each fragment is registered under a fixed tag. The activity
 * looks it up by that tag to refresh the task list after a task is created, to pass some activity
 * results to the settings fragment, and to relay delTask, setTop and changeRole. The toolbar add
 * action opens task creation for a result. fm must be assigned in initView before any tab is
 * selected, because onTabSelected and every lookup use it.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 群详情(创建者视角)
 */
public class GroupDetailCreateActivity extends BaseActivity {

    /**
     * onActivityResult matches this code to refresh the task list after a task is created.
     */
    private static final int REQUESTCODE_ADD_TASK = 11;

    private String groupId;
    private String groupName;
    /**
     * Read with a default of 0. Neither actionToView in this class puts "groupType", so intents
     * from them always give 0.
     */
    private int groupType;
    /**
     * Picks the starting tab: TAG_TASK gives 2, TAG_MAMAGER gives 3, and any other value, null
     * included, gives 0.
     */
    private String showFragTag;

    private TabLayout tabLayout;

    //region  所有碎片页的tag
    public static final String TAG_MEMBER = "member";
    /**
     * These values are the fragment-manager keys. The lookups in onTabSelected, onActivityResult
     * and the relay methods depend on them staying the same.
     */
    public static final String TAG_SORT = "sort";
    public static final String TAG_TASK = "task";
    public static final String TAG_MAMAGER = "manager";
    //endregion

    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        findViews();
        initView();
    }

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
    }

    private void initView() {
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        groupType = getIntent().getIntExtra("groupType",0);
        showFragTag = getIntent().getStringExtra("showFragTag");
        // A null or empty group name gives a blank title.
        setTitle(TextUtils.isEmpty(groupName) ? "" : groupName);

        // The order of R.array.tab_group_manager must match positions 0–3 in onTabSelected
        // (members, ranking, tasks, settings).
        List<String> tabList = Arrays.asList(getResources().getStringArray(R.array.tab_group_manager));
        if (tabList == null) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabList.get(i)));
        }
        // The first addTab already selected tab 0 before this listener was attached, so no
        // fragment has been added yet. The listener has to be in place before the select() calls
        // below.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        fm = getSupportFragmentManager();
        // For example, showFragTag "task" selects tab 2; the listener then calls onTabSelected(2),
        // which adds the task list fragment.
        if (TAG_TASK.equals(showFragTag)){
            tabLayout.getTabAt(2).select();
        }else if (TAG_MAMAGER.equals(showFragTag)) {
            tabLayout.getTabAt(3).select();
        }else{
            // Tab 0 is already selected, so calling select() would reach only onTabReselected. The
            // member fragment is therefore added by a direct call.
            onTabSelected(0);
        }
    }

    /**
     * 选择不同的碎片页面
     * 1、复用碎片，通过显隐实现
     * 2、tag的使用，方便后续通过tag值，来在activity中调用fragment的方法
     */
    private void onTabSelected(int position) {
        // One transaction per switch: the chosen fragment is shown or added, and every other
        // fragment already added is hidden.
        FragmentTransaction transaction = fm.beginTransaction();
        GroupMemberListFragment memberListFragment = (GroupMemberListFragment) fm.findFragmentByTag(TAG_MEMBER);
        GroupSortFragment groupSortFragment = (GroupSortFragment) fm.findFragmentByTag(TAG_SORT);
        GroupTaskListFragment taskListFragment = (GroupTaskListFragment) fm.findFragmentByTag(TAG_TASK);
        GroupSettingFragment groupSettingFragment = (GroupSettingFragment) fm.findFragmentByTag(TAG_MAMAGER);
        if (position == 0) {
            getToolbar().getMenu().findItem(R.id.action_add).setVisible(false);
            if (memberListFragment == null) {
                // A new instance is made only when the tag lookup finds none, so each fragment is
                // created once and keeps its state while hidden.
                memberListFragment = GroupMemberListFragment.newInstance(groupId,groupType);
            }
            // A fragment found by tag is already added and is only shown. A newly created one is
            // added under its tag so later lookups find it.
            if (memberListFragment.isAdded()) {
                transaction.show(memberListFragment);
            } else {
                transaction.add(R.id.layout_content, memberListFragment, TAG_MEMBER);
            }
        } else if (position == 1) {
            getToolbar().getMenu().findItem(R.id.action_add).setVisible(false);
            if (groupSortFragment == null) {
                groupSortFragment = GroupSortFragment.newInstance(groupId);
            }
            if (groupSortFragment.isAdded()) {
                transaction.show(groupSortFragment);
            } else {
                transaction.add(R.id.layout_content, groupSortFragment, TAG_SORT);
            }
        } else if (position == 2) {
            // Add-task is offered only on the task tab, and not when groupType is 1. Every other
            // tab hides the item.
            getToolbar().getMenu().findItem(R.id.action_add).setVisible(1 != groupType);
            if (taskListFragment == null) {
                taskListFragment = GroupTaskListFragment.newInstance(groupId,groupType,"3");
            }
            if (taskListFragment.isAdded()) {
                transaction.show(taskListFragment);
            } else {
                transaction.add(R.id.layout_content, taskListFragment, TAG_TASK);
            }
        } else if (position == 3) {
            getToolbar().getMenu().findItem(R.id.action_add).setVisible(false);
            if (groupSettingFragment == null) {
                groupSettingFragment = GroupSettingFragment.newInstance(groupId);
            }
            if (groupSettingFragment.isAdded()) {
                transaction.show(groupSettingFragment);
            } else {
                transaction.add(R.id.layout_content, groupSettingFragment, TAG_MAMAGER);
            }
        }
        // A fragment created in this call is not yet added until the commit, so it is never hidden
        // here. For example, switching from 0 to 2 hides the member list and shows or adds the
        // task list.
        if (position != 0 && (memberListFragment != null && memberListFragment.isAdded())) {
            transaction.hide(memberListFragment);
        }
        if (position != 1 && (groupSortFragment != null && groupSortFragment.isAdded())) {
            transaction.hide(groupSortFragment);
        }
        if (position != 2 && (taskListFragment != null && taskListFragment.isAdded())) {
            transaction.hide(taskListFragment);
        }
        if (position != 3 && (groupSettingFragment != null && groupSettingFragment.isAdded())) {
            transaction.hide(groupSettingFragment);
        }
        // Allowing state loss lets a switch go through even after the activity state has been
        // saved. A visibility change made then may be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getMenuResId() {
        // This menu supplies action_add, which onTabSelected shows or hides for each tab.
        return R.menu.task;
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            LogUtils.i("position==>" + position);
            // The qualifier is required. Inside the listener, an unqualified onTabSelected would
            // resolve to the listener's own onTabSelected(Tab) and would not compile with an int.
            GroupDetailCreateActivity.this.onTabSelected(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Opens task creation for a result; the base handler still runs afterwards.
            startActivityForResult(CreateTaskActivity.actionToView(this, groupId), REQUESTCODE_ADD_TASK);
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (REQUESTCODE_ADD_TASK == requestCode) {
            GroupTaskListFragment taskListFragment = (GroupTaskListFragment) fm.findFragmentByTag(TAG_TASK);
            if (taskListFragment != null) {
                // If the task tab was never opened there is no fragment, and nothing is refreshed.
                taskListFragment.performRefresh();
            }
        } else if (22222 == requestCode || 11111 == requestCode || 55555 == requestCode) {
            //转交给群设置页处理
            GroupSettingFragment groupSettingFragment = (GroupSettingFragment) fm.findFragmentByTag(TAG_MAMAGER);
            // Results for codes 22222, 11111 and 55555 are passed on unchanged. If the settings
            // tab was never opened, they are dropped.
            if (groupSettingFragment != null) {
                groupSettingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Relays to the task fragment found by tag; does nothing if that tab has never been shown.
     */
    public void delTask(String taskId) {
        GroupTaskListFragment taskListFragment = (GroupTaskListFragment) fm.findFragmentByTag(TAG_TASK);
        if (taskListFragment != null) {
            taskListFragment.delTask(taskId);
        }
    }

    /**
     * Relays to the member fragment found by tag; does nothing if it was never created.
     */
    public void setTop(String memberId, boolean isTop) {
        GroupMemberListFragment memberListFragment = (GroupMemberListFragment) fm.findFragmentByTag(TAG_MEMBER);
        if (memberListFragment != null) {
            memberListFragment.setTop(memberId, isTop);
        }
    }

    /**
     * Like setTop, this reaches the member list only if that tab has been opened.
     */
    public void changeRole(String memberId, boolean isManager) {
        GroupMemberListFragment memberListFragment = (GroupMemberListFragment) fm.findFragmentByTag(TAG_MEMBER);
        if (memberListFragment != null) {
            memberListFragment.changeRole(memberId, isManager);
        }
    }

    /**
     * Puts no showFragTag, so the screen opens on the members tab.
     */
    public static Intent actionToView(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, GroupDetailCreateActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        return intent;
    }

    public static Intent actionToView(Context context, String groupId, String groupName,String showFragTag) {
        Intent intent = new Intent(context, GroupDetailCreateActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("showFragTag",showFragTag);
        return intent;
    }
}
