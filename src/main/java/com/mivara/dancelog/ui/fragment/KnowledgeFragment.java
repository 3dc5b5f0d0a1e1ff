/*
 * Presents article categories as swipeable tabs, with one KnowledgeListFragment page per category.
 * onViewCreated binds the tab layout and pager, keeps the host activity and requests the category
 * list. onRequestSuccess parses the reply into CategoryInfo and, when its data and list are
 * present, passes it to setViewPager. The titles and fragments lists are created lazily by their
 * getters and filled in step, so title i labels page i, and both the pager adapter and the tab
 * layout read them.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.CategoryInfo;
import com.mivara.dancelog.ui.adapter.KnowledgeAdpter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.views.tablayout.FragmentPagerAdapter;
import com.mivara.dancelog.views.tablayout.KnowledgeEnhanceTabLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends BaseFragment {

    private KnowledgeEnhanceTabLayout headLayout;
    private ViewPager viewPager;
    private AppCompatActivity activity;
    private KnowledgeAdpter knowledgeAdpter;
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Builds the fragment with an empty argument bundle; the categories come from the network, not
     * from arguments.
     */
    public static KnowledgeFragment newInstance() {

        Bundle args = new Bundle();

        KnowledgeFragment fragment = new KnowledgeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Both lists are cleared first, so a repeated category response rebuilds the tabs instead of
     * appending duplicates. For a reply with three categories, titles and fragments each end with
     * three entries in the order of the response list.
     */
    private void setViewPager(CategoryInfo categoryInfo) {
        getTitles().clear();
        getFragments().clear();
        for (int i = 0; i < categoryInfo.getData().getList().size(); i++) {
            getTitles().add(categoryInfo.getData().getList().get(i).getTitle());
            // Each category id is concatenated with an empty string because
            // KnowledgeListFragment.newInstance takes the id as text, which that page then sends
            // as its category_id parameter.
            getFragments().add(KnowledgeListFragment.newInstance(categoryInfo.getData().getList().get(i).getId()+""));
        }
        activity.getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), getFragments(),
                getTitles());
        viewPager.setAdapter(fragmentPagerAdapter);
        headLayout.addTab(getTitles());
        // Forwards pager swipes to the inner TabLayout so its selected tab follows the visible
        // page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(headLayout.getTabLayout()));
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(4);
        headLayout.setSelect(0);
        viewPager.setCurrentItem(0);
        headLayout.setupWithViewPager(viewPager);
    }

    /**
     * Creates the list on first use; the same list object is then handed to the pager adapter in
     * setViewPager.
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

    private void doRequestDetail() {
        String url = getRequestUrl(UrlConstants.GET_ARTICLE_CATEGORY);
        sendRequest(url, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knwledge, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        findViews(view);
        initView();
        // The activity is stored before the request is sent because setViewPager, reached from the
        // success callback, dereferences it.
        activity = (AppCompatActivity) getActivity();
        doRequestDetail();

    }



    private void doRequestList() {
        RequestParams params = new RequestParams();
        String url = getRequestUrl(UrlConstants.GET_DANCEROOM_LIST);
        sendRequest(url, params);
    }

    private void initView() {

    }

    private void findViews(View view) {
        headLayout = (KnowledgeEnhanceTabLayout) getView().findViewById(R.id.knowlege);
        viewPager = (ViewPager) getView().findViewById(R.id.knowlege_viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestSuccess(String url, String responseStr, Object... args) {
        super.onRequestSuccess(url, responseStr, args);

        // Responses are routed by comparing against the full request URL; replies for any other
        // URL are ignored here.
        if (getRequestUrl(UrlConstants.GET_ARTICLE_CATEGORY).equals(url)) {
            CategoryInfo categoryInfo = JsonUtils.toBean(responseStr, CategoryInfo.class);
            // A reply that fails to parse, or lacks data or its list, leaves the existing tabs
            // unchanged.
            if (categoryInfo != null && categoryInfo.getData() != null && categoryInfo.getData().getList() != null) {
                setViewPager(categoryInfo);
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int httpStatusCode, String content, String errMsg, Object... args) {
        super.onRequestFailure(url, httpStatusCode, content, errMsg, args);
        if (getRequestUrl(UrlConstants.MUSIC_LIST).equals(url)) {
        } else if (getRequestUrl(UrlConstants.GET_RECENTLY_PLAY_MUSIC).equals(url)) {
        }
    }
}
