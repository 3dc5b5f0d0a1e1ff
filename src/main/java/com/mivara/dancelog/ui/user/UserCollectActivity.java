/*
 * Shows the user's collections as two tabs backed by a ViewPager: a video list in collect mode and
 * a music collection category page. Tab titles come from a string array resource, and the pager
 * adapter pairs them with the fragments by list order. Activity results for the music page's edit
 * request are handed straight to that page.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.adapter.TabStripPagerAdapter;
import com.mivara.dancelog.ui.music.MusicCollectCategoryFragment;
import com.mivara.dancelog.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人中心-我的收藏
 */

public class UserCollectActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager pager;
    private TabStripPagerAdapter adapter;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_with_viewpager_layout);
        findViews();
        initView();
    }

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        pager = (ViewPager) findViewById(R.id.layout_pager);
    }

    private void initView() {
        setTitle(getString(R.string.my_collect));

        // The order of the titles in the resource array must match the order of the fragments
        // added below.
        List<String> tabTitles = Arrays.asList(getResources().getStringArray(R.array.tab_my_collect));

        if (tabTitles == null) return;

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }

        // Index 0 is the collected-video list and index 1 is the music page, the same order the
        // titles use.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VideoListFragment.newInstance("", VideoListFragment.ACTION_COLLECT));
        fragments.add(MusicCollectCategoryFragment.newInstance());

        fm = getSupportFragmentManager();
        adapter = new TabStripPagerAdapter(fm, fragments, tabTitles);
        pager.setAdapter(adapter);
        // Set the number of pages that should be retained to either side of the current page in the view hierarchy in
        // an idle state.
        pager.setOffscreenPageLimit(fragments.size());
        // Links tab taps and pager swipes so either one moves the other.
        tabLayout.setupWithViewPager(pager);
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Only logs the selected position; the other two callbacks do nothing.
            LogUtils.i("position==>" + tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public static Intent actionToView(Context context) {
        return new Intent(context, UserCollectActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the music collect page's edit request go to that page
        if (requestCode == MusicCollectCategoryFragment.REQUESTCODE_EDIT) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            // Picks the fragment at index 1, the slot the music page was given in the pager, and
            // passes it the result directly.
            fragments.get(1).onActivityResult(requestCode, resultCode, data);
        } else {
            // Every other request code follows the base activity's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
