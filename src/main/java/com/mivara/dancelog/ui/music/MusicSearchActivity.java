/*
 * Runs a music search screen in which typed keywords, server-supplied hot keywords and a stored
 * search history all lead to paged search requests that fill a music list. onCreate binds views
 * and listeners through findViewsbymuic. initView then shows the saved history, asks for hot
 * keywords, creates the adapter and runs a first search, and the activity registers on the event
 * bus. doSearch resets to page 1 and calls doRequestSearch, which records the keyword, switches
 * between the default panel and the result list and sends the request. onRequestSuccess tells the
 * hot-keyword reply from the search reply by URL, and bus events update the status and isFavarate
 * fields of rows already shown.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.event.MusicEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.HotList;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.MusicNewInfo;
import com.mivara.dancelog.ui.adapter.MusicListAdapter;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicSearchActivity extends BaseRecyclerListActivity implements View.OnClickListener {


    private EditText searchEt;
    /**
     * Keyword of the current search. It is read from the box only on page 1, so later pages and
     * refreshes keep querying the last submitted term even if the box was edited since.
     */
    private String search;
    /**
     * Created in initView; onEvent checks it for null in case an event arrives before that.
     */
    private MusicListAdapter adapter;
    private FlexboxLayout hotLayout;
    private FlexboxLayout oldLayout;
    /**
     * Exactly one of defaultLayout (hot keywords and history) and listLayout (results) is made
     * visible, chosen by doRequestSearch from whether the keyword is empty.
     */
    private View defaultLayout;
    private View listLayout;
    private TextView tvOld;
    private TextView totalTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_search_layout);
        findViewsbymuic();
        initView();
        // Registration is guarded because EventBus refuses to register the same subscriber twice;
        // onDestroy unregisters so the bus drops its reference to this finished activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Must run before initView, which uses tvOld, oldLayout, hotLayout and searchEt bound here.
     */
    public void findViewsbymuic() {
        tvOld = (TextView) findViewById(R.id.tv_old);
        totalTv = (TextView) findViewById(R.id.tv_total);
        hotLayout = (FlexboxLayout) findViewById(R.id.layout_hot);
        oldLayout = (FlexboxLayout) findViewById(R.id.layout_old);
        defaultLayout = findViewById(R.id.layout_default);
        listLayout = findViewById(R.id.layout_list);
        findViewById(R.id.divider_header).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_list).setVisibility(View.GONE);

        findViewById(R.id.ll_back).setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box runs a search with an empty term, which makes doRequestSearch
                // bring back the default panel instead of leaving stale results. Non-empty edits
                // never search by themselves.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    doSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key submits the keyword. Returning false leaves the
                // editor's own handling of the action in place.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    MusicSearchActivity.this.doSearch();
                }
                return false;
            }
        });
    }

    /**
     * 收藏或下载状态变化时更新对应的列表项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEvent musicEvent) {
        // Nothing to update before the adapter exists or holds data.
        if (adapter == null || adapter.getDatas() == null) {
            return;
        }
        int tempMusicSize = adapter.getDatas().size();
        for (int i = 0; i < tempMusicSize; i++) {
            MusicInfo tempInfo = adapter.getDatas().get(i);
            // Only the first row whose id matches is changed, since every branch returns after
            // notifying it. isClollect is tested before isFavarate, so an event carrying both
            // applies only the status change: 1 sets status to 1 and 2 sets it to 0.
            if (tempInfo.id.equals(musicEvent.songId)) {
                if (musicEvent.isClollect == 1) {
                    tempInfo.status = 1;
                    adapter.notifyItemChanged(i);
                    return;
                } else if (musicEvent.isClollect == 2) {
                    tempInfo.status = 0;
                    adapter.notifyItemChanged(i);
                    return;
                }

                if (musicEvent.isFavarate == 1) {
                    // 收藏
                    tempInfo.isFavarate = true;
                    adapter.notifyItemChanged(i);
                    return;
                } else if (musicEvent.isFavarate == 2) {
                    // 取消收藏
                    tempInfo.isFavarate = false;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }


    private void initView() {

        // Returns null when no history was saved, which initDataOld handles by hiding the history
        // header. Because it is a HashSet, the chips follow hash order rather than the order of
        // searches.
        oldSearchData = PreferencesUtils.getObject(this, "SEARCH_OLD", HashSet.class);
        initDataOld(oldSearchData);
        // The reply arrives asynchronously and is handled in onRequestSuccess, which calls
        // initDataHot.
        doRequestHot();

        adapter = new MusicListAdapter(this, 4);
        setListAdapter(adapter);

        // With the box empty at start, this first search only shows the default panel and sends no
        // request.
        doSearch();
    }

    private void initData(List<MusicInfo> list) {
        // Page 1 replaces the list, so a new keyword never mixes with old results; any later page
        // is appended.
        if (currentPage == 1) {
            adapter.replaceAll(list);
        } else {
            adapter.addAll(list);
        }
    }

    /**
     * Adds one chip per hot keyword to hotLayout without clearing it first, unlike initDataOld, so
     * it relies on being called once per hot-keyword reply.
     */
    private void initDataHot(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // The item layout is inflated with no parent, and only its inner TextView is added to
            // the flex layout under fresh params: 6dp left and right margins and 13dp on top.
            View view = inflater.inflate(R.layout.music_search_hot_item, null);

            final TextView tv = (TextView) view.findViewById(R.id.tv);

            final String name = list.get(i);
            tv.setText(name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting non-empty text fires onTextChanged without searching there, so each
                    // tap runs exactly one search through doSearch.
                    searchEt.setText(name);
                    doSearch();
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dp2px(this, 6);
            params.rightMargin = DensityUtil.dp2px(this, 6);
            params.topMargin = DensityUtil.dp2px(this, 13);
            hotLayout.addView(tv, params);
        }
    }


    /**
     * Called after every search, so it clears oldLayout and rebuilds one chip per stored keyword;
     * an empty or missing set hides the history header instead.
     */
    private void initDataOld(HashSet<String> data) {
        if (data == null || data.size() == 0) {
            tvOld.setVisibility(View.GONE);
            return;
        }
        tvOld.setVisibility(View.VISIBLE);
        // 重新绘制历史记录，避免重复添加
        oldLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        Set<String> set = data;

        for (final String name : set) {
            View view = inflater.inflate(R.layout.music_search_hot_item, null);

            final TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEt.setText(name);
                    doSearch();
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dp2px(this, 6);
            params.rightMargin = DensityUtil.dp2px(this, 6);
            params.topMargin = DensityUtil.dp2px(this, 13);
            oldLayout.addView(tv, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                doSearch();
                break;
        }
    }

    /**
     * Resetting to page 1 makes doRequestSearch read the box again and replace the list. The soft
     * keyboard is hidden before the request.
     */
    private void doSearch() {
        currentPage = 1;
        DeviceUtils.hideSoftInput(this, searchEt);
        doRequestSearch(true);
    }


    /**
     * Refresh and load-more pass false so no loading dialog is shown, and they leave currentPage
     * as it is, so they reuse the stored keyword.
     */
    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestSearch(false);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestSearch(false);
    }

    private void doRequestHot() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.MUSIC_HOTKEY), params);
    }

    /**
     * Keywords searched so far, shared by initView, doRequestSearch and initDataOld and stored
     * under the key SEARCH_OLD.
     */
    private HashSet<String> oldSearchData;

    private void doRequestSearch(boolean isProgress) {
        if (currentPage == 1)
            search = searchEt.getText().toString();

        // An empty keyword shows the default panel and returns before any request, analytics event
        // or history entry.
        if (TextUtils.isEmpty(search)) {
            defaultLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            return;
        } else {
            listLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
        }


        // Reports a search_music analytics event carrying the keyword before the request goes out.
        Map<String, Object> param = new HashMap<>();
        param.put("search_name", search);
        EventUtil.onEvent("search_music", param);

        RequestParams params = getRequestParams();
        params.put("keyword", search);
        params.put("type", 1);

        // A loading message is passed only for searches started by the user; otherwise an empty
        // string is passed.
        sendRequest(getRequestUrl(UrlConstants.MUSIC_SEARCH), params, isProgress ? getString(R.string.get_data_loading) : "");

        // Every request, including refreshes and further pages, adds the keyword again. Because
        // this is a set, a repeat leaves one entry, and the set is saved and the chips redrawn
        // each time.
        if (oldSearchData == null || oldSearchData.size() == 0) {
            oldSearchData = new HashSet<>();
        }
        oldSearchData.add(search);
        PreferencesUtils.putObject(MusicSearchActivity.this, "SEARCH_OLD", oldSearchData);
        initDataOld(oldSearchData);

    }


    @Override
    public void onRequestSuccess(String url, String responseString, Object... obj) {
        super.onRequestSuccess(url, responseString, obj);

        // Both requests share this callback, so the URL decides which reply this is.
        if (getRequestUrl(UrlConstants.MUSIC_HOTKEY).equals(url)) {
            HotList hotList = JsonUtils.toBean(responseString, HotList.class);
            if (hotList != null && hotList.list != null && hotList.list.size() > 0) {
                initDataHot(hotList.list);
            }
        } else if (getRequestUrl(UrlConstants.MUSIC_SEARCH).equals(url)) {

            MusicNewInfo info = JsonUtils.toBean(responseString, MusicNewInfo.class);
            // A reply that cannot be parsed or has no data yields a null list and a total of 0.
            List<MusicInfo> list = (info == null || info.data == null) ? null : ClassUtil.getNewMusicInfo(info.data.list);

            int total = (info == null || info.data == null) ? 0 : info.data.total_count;

            if (list == null) {
                initData(null);
            } else {
                initData(list);
            }

            // c is the server total whenever a list was parsed. For example, an empty page with
            // total_count 20 still passes 20 to completeLoad, together with LIST_NO_DATA.
            int c;
            if (list == null)
                c = 0;
            else
                c = total;
            // A non-empty page shows the server total in the label; an empty or missing page shows
            // 0.
            if (list != null && list.size() != 0) {
                totalTv.setText(getString(R.string.music_total, String.valueOf(total)));
                completeLoad(c, LIST_SUCCESS, "");
            } else {
                totalTv.setText(getString(R.string.music_total, "0"));
                completeLoad(c, LIST_NO_DATA, "");
            }


        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String responseString, String error, Object... obj) {
        // A failed hot-keyword request is ignored, so the hot area simply stays empty. Only search
        // failures reach the base class handling.
        if (getRequestUrl(UrlConstants.MUSIC_HOTKEY).equals(url)) {

        } else if (getRequestUrl(UrlConstants.MUSIC_SEARCH).equals(url)) {
            super.onRequestFailure(url, statusCode, responseString, error, obj);
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Starts the screen with no extras; it always begins with an empty box.
     */
    public static void actionToView(Context context) {
        Intent intent = new Intent(context, MusicSearchActivity.class);
        context.startActivity(intent);
    }
}
