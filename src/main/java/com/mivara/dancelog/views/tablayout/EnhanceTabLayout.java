package com.mivara.dancelog.views.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;

import java.util.List;

/**
 * A TabLayout whose tabs are a title over a short bar. The selected tab's title is larger and bold
 * and its bar is coloured. Tabs are built from a list of titles; setupWithViewPager makes a tab tap
 * turn the pager, while turning the tabs with the pager is left to a
 * TabLayout.TabLayoutOnPageChangeListener on getTabLayout().
 */
public class EnhanceTabLayout extends FrameLayout {
    /** More tabs than this scroll instead of sharing the width. */
    private static final int MAX_FIXED_TABS = 4;

    private final TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mPagerListener;

    private int mSelectTextColor;
    private int mUnSelectTextColor;
    private int mIndicatorColor;
    /** Title sizes in sp, set by subclasses for their look. */
    protected float mTextSize = 15;
    protected float mSelectTextSize = 16;
    /** When true the tabs always scroll. */
    protected boolean mAlwaysScrollable = false;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        // The bar in each tab replaces TabLayout's own indicator.
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClor(0);
    }

    /**
     * Chooses the colours: 0 for dark titles on a light background, anything else for white
     * titles on a dark one.
     */
    public void setClor(int type) {
        if (type == 0) {
            mSelectTextColor = 0xFF151515;
            mUnSelectTextColor = 0xFF999999;
            mIndicatorColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        } else {
            mSelectTextColor = Color.WHITE;
            mUnSelectTextColor = 0x99FFFFFF;
            mIndicatorColor = Color.WHITE;
        }
        updateTabs();
    }

    /**
     * Replaces the tabs with one per title; the first is selected.
     */
    public void addTab(List<String> titles) {
        mTabLayout.removeAllTabs();
        if (titles == null) {
            return;
        }
        boolean scrollable = mAlwaysScrollable || titles.size() > MAX_FIXED_TABS;
        mTabLayout.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(scrollable ? TabLayout.GRAVITY_CENTER : TabLayout.GRAVITY_FILL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String title : titles) {
            View tabView = inflater.inflate(R.layout.enhance_tab_item, mTabLayout, false);
            ((TextView) tabView.findViewById(R.id.tab_text)).setText(title);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabView));
        }
        updateTabs();
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Makes a tab tap show the pager's page of the same index, and selects the tab of the page
     * showing now. Calling it again moves the link to the new pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mPagerListener != null) {
            mTabLayout.removeOnTabSelectedListener(mPagerListener);
            mPagerListener = null;
        }
        if (viewPager == null) {
            return;
        }
        mPagerListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        mTabLayout.addOnTabSelectedListener(mPagerListener);
        setSelect(viewPager.getCurrentItem());
    }

    /**
     * Selects the tab at position, which also turns a linked pager.
     */
    public void setSelect(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            updateTab(tab, tab.isSelected());
        }
    }

    private void updateTab(TabLayout.Tab tab, boolean selected) {
        View view = tab != null ? tab.getCustomView() : null;
        if (view == null) {
            return;
        }
        TextView text = view.findViewById(R.id.tab_text);
        text.setTextColor(selected ? mSelectTextColor : mUnSelectTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectTextSize : mTextSize);
        text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        View indicator = view.findViewById(R.id.tab_indicator);
        indicator.setBackgroundColor(mIndicatorColor);
        indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
