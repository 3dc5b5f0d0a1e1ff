/*
 * A tabbed room panel shown as a DialogFragment. onCreateView runs initView, which calls
 * initDatas, which calls initMagicIndicator. That chain builds three tab titles and three
 * LiveRoomDialogFragment pages, then binds a MagicIndicator tab strip to a ViewPager. Tab titles
 * include online and offline counts read from BaseLiveActivity when initDatas runs. onStart then
 * sizes and places the window: a 360 dp right-hand panel in landscape, or a bottom sheet
 * otherwise. Selecting a tab records its index in currentPage. Everything depends on a non-null
 * context, which only the one- and four-argument constructors supply.
 */
package com.mivara.dancelog.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.BaseLiveActivity;
import com.mivara.dancelog.ui.fragment.LiveRoomDialogFragment;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class LiveRoomDialog extends DialogFragment {
    private Context context;
    public String roomid="";

    /**
     * This constructor leaves context null. As a result initDatas returns at once, no tabs or
     * pages are built, and onStart skips the window styling.
     */
    public LiveRoomDialog(){
        super();
    }

    public LiveRoomDialog(Context context){
        super();
        this.context = context;
    }

    public LiveRoomDialog(Context context, String roomid, boolean isPush, boolean isLandscape) {
        super();
        this.context = context;
        this.roomid = roomid;
        this.isPush = isPush;
        this.isLandscape = isLandscape;
    }

    public boolean isPush = false;
    private boolean isLandscape;

    MagicIndicator mMagicIndicator;
    ViewPager mViewPager;
    /**
     * Starts at 0 and is updated only in the tab onSelected callback. It holds the index of the
     * tab last selected in the navigator.
     */
    public int currentPage = 0;

    CommonNavigator commonNavigator;
    /**
     * Makes the navigator ask its adapter again for the count and title views, which read the
     * shared titles array at that moment. Before initMagicIndicator runs, the navigator is null
     * and the call does nothing.
     */
    public void notifyNavigator() {
        if (commonNavigator != null) {
            commonNavigator.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set. onCreateView runs
        // before that happens, so the request takes effect here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_live_room, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // ll_container is assigned in initView, which onCreateView runs before onStart. The
        // null-context case skips this block and never touches it.
        if (window != null && context != null) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_white));

            WindowManager.LayoutParams params = window.getAttributes();
            if (isLandscape) {
                // landscape: full-height side panel on the right
                DialogUtils.hideSystemUI(getDialog());
                // The panel is 360 dp wide, converted to pixels by DensityUtil, and spans the full
                // height. Right gravity pins it to that edge.
                params.width = DensityUtil.dp2px(360);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.RIGHT;
                // The rounded-edge background is chosen to match the side that faces the screen:
                // left corners for the side panel, top corners for the bottom sheet.
                ll_container.setBackgroundResource(R.drawable.bg_white_10_left);
            } else {
                // Full width, wrap-content height, anchored to the bottom.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                ll_container.setBackgroundResource(R.drawable.bg_white_10_top);
            }
            window.setAttributes(params);
            // Both orientations use the same window animation style.
            window.setWindowAnimations(R.style.dialog_bottom_animation);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private RelativeLayout ll_container;
    private void initView(View view) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.viewpager);
        ll_container = view.findViewById(R.id.ll_container);
        initDatas();
    }

    /**
     * This array is static, so it is shared by every instance. getCount and getTitleView read it
     * when called, so a later initDatas on any instance changes what this navigator shows after
     * its next refresh.
     */
    public static String[] titles = null;
    public List<Fragment> fragments;

    public void initDatas() {
        if (context == null) {
            return;
        }
        // Push mode differs only in the format resource for the second title. The first title is
        // fixed. The second and third embed the online and offline counts as they stand now, and
        // they do not update unless initDatas runs again.
        if (isPush) {
            titles = new String[]{context.getString(R.string.text_live_tab_1),String.format(context.getString(R.string.text_live_tab_22), BaseLiveActivity.onLineNum),String.format(context.getString(R.string.text_live_tab_3), BaseLiveActivity.offLineNum)};
        } else {
            titles = new String[]{context.getString(R.string.text_live_tab_1),String.format(context.getString(R.string.text_live_tab_2), BaseLiveActivity.onLineNum),String.format(context.getString(R.string.text_live_tab_3), BaseLiveActivity.offLineNum)};
        }

        fragments = new ArrayList<>();
        // The three pages are created in tab order, each with its own code (11, 22, 33), the room
        // id and this dialog. Index i in fragments pairs with titles[i].
        fragments.add(LiveRoomDialogFragment.newInstance(11,roomid, this));
        fragments.add(LiveRoomDialogFragment.newInstance(22,roomid, this));
        fragments.add(LiveRoomDialogFragment.newInstance(33,roomid, this));
        initMagicIndicator();
    }

    public void initMagicIndicator() {
        commonNavigator = new CommonNavigator(context);
        // In adjust mode the titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // This is 3 once initDatas has run, matching the three fragments.
                return titles != null ? titles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View headView = LayoutInflater.from(context).inflate(R.layout.tab_head, null);
                TextView tabTitle = (TextView) headView.findViewById(R.id.tv_title);
                View tabLine = headView.findViewById(R.id.tab_line);
                tabTitle.bringToFront();
                if (titles != null) {
                    tabTitle.setText(titles[index]);
                }
                commonPagerTitleView.setContentView(headView);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    // This index parameter shadows the outer one. It is the tab the navigator
                    // reports as selected, and the pager is moved there and the index recorded.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tabTitle.setSelected(true);
                        tabLine.setVisibility(View.VISIBLE);
                        mViewPager.setCurrentItem(index);
                        currentPage = index;
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tabTitle.setSelected(false);
                        tabLine.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }

                });

                // A tap only moves the pager. The bind in initMagicIndicator forwards the page
                // change back to the indicator, which then calls onSelected and updates
                // currentPage.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Without an indicator, selection is shown only by each tab's line visibility and
                // selected state.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers appear only between titles. The 17 dp padding is applied at both ends of each
        // divider.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(context,17));
        titleContainer.setDividerDrawable(context.getResources().getDrawable(R.drawable.bg_line));
        // Using the child fragment manager ties the tab pages to this dialog's lifecycle.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(viewPagerAdapter);
        // Binding last means the adapter and navigator both exist before scroll and selection
        // events start flowing between them.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    public ViewPagerAdapter viewPagerAdapter;
    /**
     * FragmentPagerAdapter calls getItem only for a position it has no fragment for yet, so each
     * page comes straight from the list built in initDatas.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // When fragments is null, getCount returns 0, so the pager never asks for an item and
            // this null branch is not reached through paging.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
