package com.mivara.dancelog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.List;

/**
 * A screen of tabbed pages: the layout holds R.id.magic_indicator (MagicIndicator) and
 * R.id.view_pager (ViewPager). initPageData fills titles and fragments (same order) and then calls
 * initMagicIndicator() and initViewPaper(); it may run again to rebuild the pages.
 * currentPage follows the selected tab.
 */
public abstract class BaseViewPagerActivity extends BaseActivity {

    protected MagicIndicator mMagicIndicator;
    protected ViewPager mViewPager;
    protected String[] titles;
    protected List<Fragment> fragments;
    /** Unread replies, counted on the homework tab (R.string.text_course_hw) when it is built. */
    protected int unRead;
    private boolean pagerBound;

    {
        currentPage = 0;
    }

    public abstract void initPageData();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /** One title per tab (R.layout.tab_head); the selected one is highlighted and underlined. */
    public void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View headView = LayoutInflater.from(context).inflate(R.layout.tab_head, null);
                final TextView tabTitle = (TextView) headView.findViewById(R.id.tv_title);
                final View tabLine = headView.findViewById(R.id.tab_line);
                String title = titles[index];
                if (unRead > 0 && getString(R.string.text_course_hw).equals(title)) {
                    title = title + "(" + unRead + ")";
                }
                tabTitle.setText(title);
                titleView.setContentView(headView);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int totalCount) {
                        tabTitle.setSelected(true);
                        tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tabLine.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int i, int totalCount) {
                        tabTitle.setSelected(false);
                        tabTitle.setTextColor(getResources().getColor(R.color.text_gray));
                        tabLine.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLeave(int i, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int i, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The tab_line of the selected title marks the selection.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    /** Pages are kept alive, so the fragments in the list always have their views. */
    public void initViewPaper() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles != null && position < titles.length ? titles[position] : "";
            }
        });
        // After the new adapter: a rebuild must not lay out the old one over the new fragment list.
        mViewPager.setOffscreenPageLimit(fragments == null ? 1 : Math.max(1, fragments.size()));
        // A rebuild keeps the listeners of the first call.
        if (!pagerBound) {
            pagerBound = true;
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }
            });
            ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        }
    }
}
