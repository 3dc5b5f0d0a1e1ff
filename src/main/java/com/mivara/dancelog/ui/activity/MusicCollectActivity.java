/*
 * Shows favourited music split into category tabs. onCreate binds the tab strip and pager, then
 * asks the server for the music categories. When that request returns a non-empty category list,
 * setViewPager rebuilds the pages. It strips the fragments the support fragment manager holds,
 * then builds a leading tab plus one tab per category, each backed by a MusicListFragment. The
 * titles and fragments lists are shared, lazily created state that the pager adapter and the tab
 * layout are both given, so they are filled before the adapter is set.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicCollectInfo;
import com.mivara.dancelog.ui.music.MusicListFragment;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.tablayout.EnhanceTabLayout;
import com.mivara.dancelog.views.tablayout.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicCollectActivity extends BaseActivity {
    private EnhanceTabLayout headLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_collect);
        Utils.hideBottomUIMenu(this);
        initView();
        doRequestMusicType();
    }

    /**
     * Static entry point that starts the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicCollectActivity.class));
    }

    /**
     * Runs before the category request is sent, so headLayout and viewPager are bound before
     * setViewPager dereferences them.
     */
    private void initView() {
        setTitle("我的收藏");
        headLayout = findViewById(R.id.head_layout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void doRequestMusicType() {
        sendRequest(getRequestUrl(UrlConstants.GET_MUSIC_TYPE), null);
    }

    /**
     * Created on first use and then reused; setViewPager clears and refills this same instance
     * rather than replacing it.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        return fragments;
    }

    public List<String> getTitles() {
        if (titles == null) {
            titles = new ArrayList<>();
        }
        return titles;
    }

    /**
     * Expects a non-null list; onRequestSuccess only calls it with a non-empty one. For example,
     * two categories yield three titles and three fragments, with the leading tab always at index
     * 0.
     */
    private void setViewPager(List<MusicCollectInfo.DataBean.CategoryBean> list) {
        getTitles().clear();
        //移除之前已添加的Fragment
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // Each non-null fragment the manager holds is queued for removal, and commitNow runs
            // the removal immediately, before the new fragments reach the adapter.
            if (!fragmentList.isEmpty()) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null) {
                        ft.remove(f);
                    }
                }
            }
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getFragments().clear();
        getTitles().add("全部");
        // The leading tab gets the arguments 5 and the id -2 as a string; each category tab uses 5
        // and its own id.
        getFragments().add(MusicListFragment.newInstance(5, String.valueOf(-2)));
        for (int i = 0; i < list.size(); i++) {
            getTitles().add(list.get(i).getTitle());
            getFragments().add(MusicListFragment.newInstance(5, String.valueOf(list.get(i).getId())));
        }
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), getFragments(), getTitles()));
        headLayout.addTab(getTitles());
        // Swipes on the pager move the selected tab of the inner TabLayout, keeping the tab strip
        // in step with the visible page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(headLayout.getTabLayout()));
        headLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // The URL is rebuilt with getRequestUrl and compared by value to tell this response apart
        // from others arriving through the shared callback.
        if (getRequestUrl(UrlConstants.GET_MUSIC_TYPE).equals(url)) {
            MusicCollectInfo info = JsonUtils.toBean(response, MusicCollectInfo.class);
            // A null parse, missing data or an empty category list leaves the existing tabs
            // untouched and shows no message.
            if (info != null && info.getData() != null && info.getData().getCategory() != null
                    && info.getData().getCategory().size() > 0) {
                setViewPager(info.getData().getCategory());
            }
        }
    }


}
