package com.mivara.dancelog.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivara.dancelog.views.tablayout.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the tab-strip screens: a fixed list of fragments with the tab titles as page
 * titles (paired by index). It is the shared fragment pager adapter under this name.
 */
public class TabStripPagerAdapter extends FragmentPagerAdapter {

    public TabStripPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
