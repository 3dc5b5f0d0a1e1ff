/*
 * Hosts four tabbed pages in a NoScrollViewPager under a FindEnhanceTabLayout header. setViewPager
 * first removes every fragment held by the activity's support fragment manager. It then fills the
 * shared titles and fragments lists index for index, and connects the child-manager adapter, tab
 * header and page listener to them. The video list at index 0 can lock paging through its switch
 * callback. onHiddenChanged passes this fragment's visibility on to that page by calling its
 * onPause or onResume directly.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.ui.video.DanceHouseFrament;
import com.mivara.dancelog.ui.video.VideoPalyListFragment;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.NoScrollViewPager;
import com.mivara.dancelog.views.tablayout.FindEnhanceTabLayout;
import com.mivara.dancelog.views.tablayout.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {
    private FindEnhanceTabLayout headLayout;
    private NoScrollViewPager viewPager;

    private List<Fragment> fragments;
    private List<String> titles;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setViewPager uses headLayout and viewPager.
        initView();
        setViewPager();
    }

    /**
     * 1.初始化ui
     */
    private void initView() {
        // getView() returns the view just passed to onViewCreated, so these lookups find the
        // inflated layout.
        headLayout = getView().findViewById(R.id.head_layout);
        viewPager = getView().findViewById(R.id.viewPager);
    }

    /**
     * 2.tab标题及fragment
     */
    private void setViewPager() {
        // Clearing the titles first stops a repeated call from doubling the tabs.
        getTitles().clear();
        try {
            // Every non-null fragment in the activity's manager is removed and committed at once,
            // with state loss allowed; an empty list is skipped, and any exception is printed
            // while setup goes on.
            FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();

            List<Fragment> fg = getActivity().getSupportFragmentManager().getFragments();
            if (!fg.isEmpty()) {
                for (int i = 0; i < fg.size(); i++) {
                    if (fg.get(i) != null)
                        transaction2.remove(fg.get(i));
                }
                transaction2.commitNowAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The old page instances are dropped so that only the four created below stay.
        getFragments().clear();

        // Titles and fragments match by index: 0 video list, 1 knowledge, 2 HOF, 3 dance house.
        getTitles().add("视频");
        getTitles().add("知识");
        getTitles().add("名人堂");
        getTitles().add("舞蹈室");

        getFragments().add(VideoPalyListFragment.newInstance(1, null, 0));
        getFragments().add(KnowledgeFragment.newInstance());
        getFragments().add(HOFFragment.newInstance());
        getFragments().add(DanceHouseFrament.newInstance(0, ""));

        getActivity().getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();

        // The pages live in the child fragment manager, not in the activity manager that was
        // cleared above.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), getFragments(), getTitles()));
        headLayout.addTab(getTitles());
        // When the pager is swiped, this listener moves the header's selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((headLayout.getTabLayout())));
        headLayout.setSelect(0);

        viewPager.setCurrentItem(0);
        // With four pages, a limit of 4 keeps every page attached once it is created.
        viewPager.setOffscreenPageLimit(4);

        headLayout.setupWithViewPager(viewPager);

        // The cast depends on index 0 holding the VideoPalyListFragment added above.
        VideoPalyListFragment videoPalyListFragment = (VideoPalyListFragment) getFragments().get(0);
        if (videoPalyListFragment != null)
            videoPalyListFragment.setOnSwichPagerLister(new VideoPalyListFragment.OnSwichPagerLister() {
                @Override
                public void onSwichpage(boolean isScroll) {
                    // The video list's isScroll flag goes straight to setNoScroll, so that page
                    // decides when swiping is locked.
                    viewPager.setNoScroll(isScroll);
                }
            });

    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        return fragments;
    }

    /**
     * Created on first use like the fragment list, and kept in the same order as the pages.
     */
    public List<String> getTitles() {
        if (titles == null) {
            titles = new ArrayList<>();
        }
        return titles;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.E("5566", "hidden111===" + hidden);
        VideoPalyListFragment videoPalyListFragment = (VideoPalyListFragment) getFragments().get(0);
        if (videoPalyListFragment != null) {
            // The video page is told it is visible when this fragment is not hidden, then paused
            // or resumed to match.
            videoPalyListFragment.setisVisibleToUser(!hidden);
            if (hidden) {
                videoPalyListFragment.onPause();
            } else {

                videoPalyListFragment.onResume();
            }
        }
    }
}
