/*
 * Hosts the view of a group for a member who joined it, as four tabs: members, ranking, tasks and
 * group info. The role passed in is handed to the member, task and info fragments. Fragments are
 * created lazily, kept under fixed tags in one container, and switched by show and hide. Every
 * switch also records an analytics event through EventUtil. fm is assigned in initView before any
 * tab is selected, because onTabSelected relies on it.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 群详情(加入者视角)
 */
public class GroupDetailJoinActivity extends BaseActivity {

    private String groupId;
    private String groupName;
    private String showFragTag;
    /**
     * Handed unchanged to the member, task and info fragments; both actionToView builders put it.
     */
    private String role;//"0"为普通成员

    private TabLayout tabLayout;

    //region  所有碎片页的tag
    public static final String TAG_MEMBER = "member";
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
        // TAG_TASK opens tab 2, TAG_MAMAGER opens tab 3, and anything else, null included, opens
        // tab 0.
        showFragTag = getIntent().getStringExtra("showFragTag");
        role = getIntent().getStringExtra("role");
        setTitle(TextUtils.isEmpty(groupName) ? "" : groupName);

        // The order of R.array.tab_group_detail must match positions 0–3 below: members, ranking,
        // tasks, info.
        List<String> tabList = Arrays.asList(getResources().getStringArray(R.array.tab_group_detail));
        if (tabList == null) {
            return;
        }
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabList.get(i)));
        }
        // The first addTab already selected tab 0 without a callback. The listener must be
        // attached, and fm set, before the select() calls below.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        fm = getSupportFragmentManager();
        if (TAG_TASK.equals(showFragTag)){
            tabLayout.getTabAt(2).select();
        }else if (TAG_MAMAGER.equals(showFragTag)) {
            tabLayout.getTabAt(3).select();
        }else{
            // Tab 0 is already selected, so select() would only trigger onTabReselected; this call
            // adds the member list directly.
            onTabSelected(0);
        }
    }

    /**
     * 选择不同的碎片页面
     * 1、复用碎片，通过显隐实现
     * 2、tag的使用，方便后续通过tag值，来在activity中调用fragment的方法
     */
    private void onTabSelected(int position) {
        FragmentTransaction transaction = fm.beginTransaction();
        GroupMemberListFragment memberListFragment = (GroupMemberListFragment) fm.findFragmentByTag(TAG_MEMBER);
        GroupSortFragment groupSortFragment = (GroupSortFragment) fm.findFragmentByTag(TAG_SORT);
        GroupTaskListFragment taskListFragment = (GroupTaskListFragment) fm.findFragmentByTag(TAG_TASK);
        GroupInfoFragment groupInfoFragment = (GroupInfoFragment) fm.findFragmentByTag(TAG_MAMAGER);
        if (position == 0) {
            // The event is recorded on every switch to this tab, including the first display.
            EventUtil.onEvent("群信息之成员");
            if (memberListFragment == null) {
                // Unlike the creator screen, the second argument is the literal 1 and the role is
                // passed along.
                memberListFragment = GroupMemberListFragment.newInstance(groupId,1,role);
            }
            if (memberListFragment.isAdded()) {
                transaction.show(memberListFragment);
            } else {
                transaction.add(R.id.layout_content, memberListFragment, TAG_MEMBER);
            }
        } else if (position == 1) {
            EventUtil.onEvent("群信息之排行榜");
            if (groupSortFragment == null) {
                groupSortFragment = GroupSortFragment.newInstance(groupId);
            }
            if (groupSortFragment.isAdded()) {
                transaction.show(groupSortFragment);
            } else {
                transaction.add(R.id.layout_content, groupSortFragment, TAG_SORT);
            }
        } else if (position == 2) {
            EventUtil.onEvent("群信息之任务");
            if (taskListFragment == null) {
                // Gets the same literal 1 and role as the member list.
                taskListFragment = GroupTaskListFragment.newInstance(groupId,1,role);
            }
            if (taskListFragment.isAdded()) {
                transaction.show(taskListFragment);
            } else {
                transaction.add(R.id.layout_content, taskListFragment, TAG_TASK);
            }
        } else if (position == 3) {
            // The info fragment is stored under TAG_MAMAGER, so a lookup by that tag in this
            // activity returns a GroupInfoFragment, not the settings fragment.
            EventUtil.onEvent("群信息之群信息");
            if (groupInfoFragment == null) {
                // Created once; later switches only show it, so its loaded detail and any open QR
                // dialog are kept.
                groupInfoFragment = GroupInfoFragment.newInstance(groupId,role);
            }
            if (groupInfoFragment.isAdded()) {
                transaction.show(groupInfoFragment);
            } else {
                transaction.add(R.id.layout_content, groupInfoFragment, TAG_MAMAGER);
            }
        }
        // Hides only fragments that were added earlier. A fragment created in this call is not
        // added until the commit.
        if (position != 0 && (memberListFragment != null && memberListFragment.isAdded())) {
            transaction.hide(memberListFragment);
        }
        if (position != 1 && (groupSortFragment != null && groupSortFragment.isAdded())) {
            transaction.hide(groupSortFragment);
        }
        if (position != 2 && (taskListFragment != null && taskListFragment.isAdded())) {
            transaction.hide(taskListFragment);
        }
        if (position != 3 && (groupInfoFragment != null && groupInfoFragment.isAdded())) {
            transaction.hide(groupInfoFragment);
        }
        // The switch is committed even if the state has been saved; such a change may be missing
        // after the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            LogUtils.i("position==>" + position);
            // The qualifier is needed, or the call would resolve to the listener's own
            // onTabSelected(Tab).
            GroupDetailJoinActivity.this.onTabSelected(position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public static Intent actionToView(Context context, String groupId, String groupName,String role) {
        Intent intent = new Intent(context, GroupDetailJoinActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("role", role);
        return intent;
    }

    public static Intent actionToView(Context context, String groupId, String groupName,String role,String showFragTag) {
        // Reuses the four-argument builder, then adds the tab choice.
        Intent intent = actionToView(context,groupId,groupName,role);
        intent.putExtra("showFragTag",showFragTag);
        return intent;
    }
}
