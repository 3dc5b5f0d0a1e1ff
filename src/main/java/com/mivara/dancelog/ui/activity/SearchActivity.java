/*
 * Runs a search screen: before any search it shows hot keywords fetched from the server and the
 * user's past searches, both as tappable chips. A search sends six category requests (course,
 * goods, short video, music, teacher, school) plus a paged article list. Every response returns
 * through onRequestSuccess or onRequestFailure, which dispatch on the URI. Each category is a
 * header adapter and a content adapter stacked in one vlayout DelegateAdapter. The header count is
 * set to 1 or 0 to show or hide the title. The shared counters hasData and requestTime decide when
 * the empty view appears. Tapping a music or video item sends a visit record and a media detail
 * request, and the detail response opens the player or the video list.
 */
package com.mivara.dancelog.ui.activity;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ArticleListInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.model.KeyWordsInfo;
import com.mivara.dancelog.model.LecturerInfo;
import com.mivara.dancelog.model.MediaMusicInfo;
import com.mivara.dancelog.model.MediaVideoInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.RecomGoodsInfo;
import com.mivara.dancelog.model.RecomMusicInfo;
import com.mivara.dancelog.model.RecomVideoInfo;
import com.mivara.dancelog.model.SeachSchoolInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.CourseItemAdapter;
import com.mivara.dancelog.ui.adapter.GoodsAdapter;
import com.mivara.dancelog.ui.adapter.LineViewAdapter;
import com.mivara.dancelog.ui.adapter.MusicHeadAdapter;
import com.mivara.dancelog.ui.adapter.MusicSearchAdapter;
import com.mivara.dancelog.ui.adapter.SchoolSearchAdapter;
import com.mivara.dancelog.ui.adapter.SchoolTeacherAdapter;
import com.mivara.dancelog.ui.adapter.SearchKnowledgeAdpter;
import com.mivara.dancelog.ui.adapter.VideoAdapter;
import com.mivara.dancelog.ui.adapter.VideoHeadAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 搜索主页面
 */
public class SearchActivity extends BaseRecyclerListActivity implements View.OnClickListener {
    private TextView tvOld,totalTv;
    /**
     * hotLayout receives one chip per server keyword; oldLayout receives one chip per history
     * entry and is rebuilt each time initDataOld runs.
     */
    private FlexboxLayout hotLayout, oldLayout;

    private EditText searchEt;
    private ImageView ivClose;
    private TextView tvSearch;
    RelativeLayout layoutList;
    /**
     * Keyword of the current search. It is read from the text box only when currentPage is 1, so
     * load-more and pull refresh reuse it even if the box text has since changed.
     */
    private String search;
    /**
     * Search history, persisted under the preference key "SEARCH_OLD". Being a HashSet, repeated
     * keywords are stored once and chip order follows the set's iteration order, not the order of
     * searching.
     */
    private HashSet<String> oldSearchData;
    /**
     * Loading dialog, replaced on each loading search and closed through dismiss().
     */
    ProgressDialog dialog;

    //推荐数据
    GoodsAdapter closAdapter;
    /**
     * Header for the goods section. Each section pairs a header adapter with a content adapter,
     * and the header's count is toggled between 1 and 0 by the matching setX method.
     */
    VideoHeadAdapter closHeadAdapter;
    RecomGoodsInfo recomGoodsInfo;

    VideoHeadAdapter videoHeadAdapter;
    VideoAdapter videoAdapter;
    RecomVideoInfo recomVideoInfo;

    HandpickCourseInfo handpickCourseInfo;
    CourseItemAdapter courseItemAdapter;
    VideoHeadAdapter courseHeadAdapter;

    MusicHeadAdapter musicHeadAdapter;
    MusicSearchAdapter musicSearchAdapter;
    RecomMusicInfo recomMusicInfo;

    LecturerInfo lecturerInfo;
    VideoHeadAdapter teachHeadAdapter;
    SchoolTeacherAdapter schoolTeacherAdapter;

    VideoHeadAdapter schoolHeadAdapter;
    SeachSchoolInfo relateSchoolInfo;
    SchoolSearchAdapter schoolAdapter;

    VideoHeadAdapter knolowgeHeadAdapter;
    SearchKnowledgeAdpter knowledgeAdpter;

    private View defaultLayout ;
    /**
     * Passed as the type argument to each section's header adapter.
     */
    public static final int TYPE_0=666;
    public static final int TYPE_1=111;
    public static final int TYPE_2=222;
    public static final int TYPE_3=333;
    public static final int TYPE_4=444;
    public static final int TYPE_5=555;
    /**
     * Tags sent as extra request data with media detail and visit record requests, so
     * onRequestSuccess can tell from datas[0] whether to parse music or video.
     */
    public static final String REQUEST_MUSIC="REQUEST_MUSIC";
    public static final String REQUEST_VIDEO="REQUEST_VIDEO";
    /**
     * Section titles by index: 0 course, 1 goods, 2 short video, 3 music, 4 teacher, 5 school, 6
     * knowledge.
     */
    private String[] heads = {"课程","商品","小视频","舞曲","老师","学校","知识"};
    /**
     * Number of sections that came back with a non-empty list since the last doSearch, which
     * resets it to 0.
     */
    int hasData=0;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;

    /**
     * Number of finished search-related requests since the last doSearch; together with hasData it
     * drives showEmptyWhenNoData.
     */
    private int requestTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView, because the hot keyword and list setup paths use
        // searchEt, the layouts and tvOld.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        findViewsBysearch();
        initView();
    }
    /**
     * Loads the history from preferences and builds the VirtualLayoutManager and DelegateAdapter.
     * It then adds the sections in the order course, goods, video, music, teacher, school,
     * knowledge, and the call order is the on-screen order. A 16dp spacer follows last. Pull
     * refresh calls it again after clearing the delegate adapter, so every section adapter is
     * recreated and the fields point to the new ones.
     */
    private void initRecycleView() {
        oldSearchData = PreferencesUtils.getObject(this, "SEARCH_OLD", HashSet.class);
        if (oldSearchData == null) {
            oldSearchData = new HashSet<>();
        }
        isShowError=false;
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // With true, sub-adapters that report the same item view type can share view holders from
        // the pool set above.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        initCourse();
        initClos();
        initShortViedo();
        initMusic();
        initTeacher();
        initSchool();
        initKnolowge();
        LineViewAdapter lineViewAdapter = new LineViewAdapter(this, DensityUtil.dp2px(16));
        delegateAdapter.addAdapter(lineViewAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
    /**
     * Binds views and click listeners; pressing the keyboard's search key runs the same doSearch
     * as the search button.
     */
    public void findViewsBysearch(){
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        layoutList = (RelativeLayout) findViewById(R.id.layout_list);
        tvOld = (TextView) findViewById(R.id.tv_old);
        totalTv = (TextView) findViewById(R.id.tv_total);
        hotLayout = (FlexboxLayout) findViewById(R.id.layout_hot);
        oldLayout = (FlexboxLayout) findViewById(R.id.layout_old);
        defaultLayout = findViewById(R.id.layout_default);
        findViewById(R.id.ll_back).setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    doSearch();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }
    private void initView() {
        // The hot keyword request is only queued here; its chips are built later when the response
        // reaches onRequestSuccess.
        doRequestHot();
        initRecycleView();
    }

    /**
     * Adds one chip per hot keyword to hotLayout without clearing it first. Tapping a chip copies
     * the title into the box, puts the cursor at the end and runs a fresh search. A chip with an
     * empty title does nothing.
     */
    private void initDataHot(List<KeyWordsInfo.DataBean.KeysBean> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0, len = arrayList.size(); i < len; i++) {
            View view = inflater.inflate(R.layout.hot_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            final String name = arrayList.get(i).getTitle();
            tv.setText(name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    searchEt.setText(name);
                    searchEt.setSelection(name.length());
                    doSearch();
                }
            });
            // Chips wrap their text; 6dp side margins give 12dp between neighbours in a row, and
            // 13dp top margin spaces the rows.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtil.dp2px(this,6.0f);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = DensityUtil.dp2px(this,13);
            hotLayout.addView(tv, layoutParams);
        }
    }
    /**
     * Hides the history header when there is no history. Otherwise it removes the old chips and
     * recreates one per stored keyword, with the same tap-to-search behaviour and spacing as the
     * hot chips.
     */
    private void initDataOld(){
        if (oldSearchData == null || oldSearchData.size() == 0) {
            tvOld.setVisibility(View.GONE);
        } else {
            tvOld.setVisibility(View.VISIBLE);
            if(oldLayout.getChildCount() >0){
                oldLayout.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            Iterator<String> iterator = oldSearchData.iterator();
            while (iterator.hasNext()) {
                View view = inflater.inflate(R.layout.hot_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                final String name = iterator.next();
                tv.setText(name);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        searchEt.setText(name);
                        searchEt.setSelection(name.length());
                        doSearch();
                    }
                });
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);
                int margin = DensityUtil.dp2px(this,6.0f);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.topMargin = DensityUtil.dp2px(this,13);
                oldLayout.addView(tv, layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            // The close icon returns to the pre-search state: empty box, keyboard open, default
            // panel shown and result list hidden.
            showSeach(true);
            searchEt.setText("");
            KeyboardUtils.showKeyboard(searchEt);//显示软键盘
            defaultLayout.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            break;
        case R.id.tv_search:
            doSearch();
            break;
        case R.id.ll_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Starts a new search: counters reset, the empty view is hidden and the page returns to 1 so
     * doRequestSearch re-reads the text box. The loading dialog is requested.
     */
    private void doSearch() {
        hasData=0;
        requestTime = 0;
        if(emptyLayout!=null){
            emptyLayout.setVisibility(View.GONE);
        }
        currentPage = 1;
        DeviceUtils.hideSoftInput(this, searchEt);
        doRequestSearch(true);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        if (null!=delegateAdapter){
            delegateAdapter.clear();
        }
        initRecycleView();
        doRequestSearch(false);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestSearch(false);
    }
    private void doRequestHot() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_SEARCH_KEYS), params);
    }
    private void doRequestCourse(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_COURSE), params);
    }
    /**
     * Sends the six category requests and the article list for one keyword. Responses arrive one
     * by one and in any order, each updating only its own section. The dialog is shown only when
     * loading is true.
     */
    public void doSeachRequest(String tag,boolean loading) {
        doRequestCourse(tag);
        doRequestProduct(tag);
        doRequestVideo(tag);
        doRequestMusic(tag);
        doRequestTeacher(tag);
        doRequestSchool(tag);
        if (loading) {
            showProgressDialog(loading);
        }
        doRequestList(tag);
        KeyboardUtils.hideKeyboard(searchEt);
    }

    /**
     * Closes any dialog still showing before making a new one so only one is tracked in the field.
     * It can be cancelled with back but not by touching outside, and is not shown while the
     * activity is finishing.
     */
    private ProgressDialog showProgressDialog( boolean loading) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtils.progress(this, getString(R.string.get_data_loading));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void doRequestProduct(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_PRODUCT), params);
    }
    private void doRequestVideo(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_VIDEO), params);
    }
    private void doRequestMusic(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_AUDIO), params);
    }
    private void doRequestTeacher(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_TEACHER), params);
    }
    private void doRequestSchool(String tag) {
        RequestParams params = new RequestParams();
        params.put("title",tag);
        sendRequest(getRequestUrl(UrlConstants.DO_SEARCH_SCHOOL), params);
    }
    /**
     * Both branches keep the search button visible; only the close icon is toggled.
     */
    public void showSeach(boolean show){
        if(show){
            ivClose.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.VISIBLE);
        }else {
            ivClose.setVisibility(View.GONE);
            tvSearch.setVisibility(View.VISIBLE);
        }

    }
    /**
     * An empty keyword shows the default panel, hides the result list and the close icon, and
     * stops. Otherwise it logs an analytics event "search_activity" with the keyword, sends all
     * requests, and saves the keyword to history. The history chips are then rebuilt. Searching
     * "waltz" twice leaves a single "waltz" entry in the set.
     */
    private void doRequestSearch(boolean loading) {
    	//currentPage只在用户点击搜索进行初始化，上拉刷新或者下拉刷新的其余两种情况，
    	//直接使用旧值来进行请求
        if (currentPage == 1) {
            search = searchEt.getText().toString();
        }

        if (TextUtils.isEmpty(search)) {
            defaultLayout.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
            showSeach(false);
            return;
        }

        layoutList.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(search)) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("search_name", search);
        EventUtil.onEvent("search_activity", data);
        doSeachRequest(search,loading);
        if (oldSearchData != null) {
            oldSearchData.add(search);
            PreferencesUtils.putObject(this, "SEARCH_OLD", oldSearchData);
            initDataOld();
        }
    }

    /**
     * Closes the dialog 250ms later on the UI thread. Nothing happens if the dialog is not showing
     * or the base class handler is null.
     */
    public void dismiss(){
        if (null != dialog && dialog.isShowing()) {
            if (null != handler) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 这里必须要主动结束对话框
                        SearchActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }, 250);
            }
        }
    }

    @Override
    public void onRequestSuccess(String uri, String result,Object... datas) {
        super.onRequestSuccess(uri, result,datas);
        // Every search reply closes the dialog, shows the close icon, counts one finished request
        // and ends the refresh animation. One search produces seven replies, so requestTime
        // reaches 7 once all succeed.
        if(!getRequestUrl(UrlConstants.GET_SEARCH_KEYS).equals(uri) && !getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(uri) && !getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(uri)) {
            dismiss();
            showSeach(true);
            requestTime++;
            if(null != refreshLayout){
                refreshLayout.refreshComplete();
            }
        }
        // Hot keyword chips are built only for a non-empty list, but the history chips are built
        // on every hot keyword reply.
        if(getRequestUrl(UrlConstants.GET_SEARCH_KEYS).equals(uri)){
            KeyWordsInfo data = JsonUtils.toBean(result, KeyWordsInfo.class);
            if (data != null && data.getData()!=null && data.getData().getKeys()!=null && data.getData().getKeys().size()>0) {
                initDataHot(data.getData().getKeys());
            }
            initDataOld();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_AUDIO).equals(uri)){
            if (recomMusicInfo!=null)recomMusicInfo=null;
            recomMusicInfo = JsonUtils.toBean(result, RecomMusicInfo.class);
            setMusic();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_VIDEO).equals(uri)){
            if (recomVideoInfo!=null)recomVideoInfo=null;
            recomVideoInfo = JsonUtils.toBean(result, RecomVideoInfo.class);
            setVideo();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_TEACHER).equals(uri)){
            if (lecturerInfo!=null)lecturerInfo=null;
            lecturerInfo = JsonUtils.toBean(result, LecturerInfo.class);
            setLecturer();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_COURSE).equals(uri)){
            if (handpickCourseInfo!=null){
                handpickCourseInfo=null;
            }
            handpickCourseInfo=JsonUtils.toBean(result, HandpickCourseInfo.class);
            setCourse();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_PRODUCT).equals(uri)){
            if (recomGoodsInfo!=null)recomGoodsInfo=null;
            recomGoodsInfo = JsonUtils.toBean(result, RecomGoodsInfo.class);
            setClos();
        }else if(getRequestUrl(UrlConstants.DO_SEARCH_SCHOOL).equals(uri)){
            if (relateSchoolInfo!=null)relateSchoolInfo=null;
            relateSchoolInfo = JsonUtils.toBean(result, SeachSchoolInfo.class);
            setSchool();
        }else if(getRequestUrl(UrlConstants.GET_ARTICLE_LIST).equals(uri)){
            ArticleListInfo data = JsonUtils.toBean(result, ArticleListInfo.class);
            if (data != null && data.getData()!=null && data.getData().getList()!=null && data.getData().getList().size()!=0) {
                knowledgeAdpter.setList(data.getData().getList());
                hasData++;
                if (null!=knolowgeHeadAdapter){
                    knolowgeHeadAdapter.setCount(1);
                }
            }else {
                if (null!=knowledgeAdpter){
                    knowledgeAdpter.setCount(0);
                }
                if (null!=knolowgeHeadAdapter){
                    knolowgeHeadAdapter.setCount(0);
                }
            }
        }else if(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(uri)){
            if (null!=datas){
                try {
                    String type= (String) datas[0];
                    if (!TextUtils.isEmpty(type)){
                        if (type.equals(REQUEST_MUSIC)){
                            MediaMusicInfo s = JsonUtils.toBean(result, MediaMusicInfo.class);
                            ArrayList<MusicInfo> musicInfos =ClassUtil.getMusicInfo(s);
                            if (musicInfos==null||musicInfos.size()==0)return;
                            if (LoginUtils.getInstance().isLogin()){
                                AudioPlayer.get().replaceAllAndPlay(musicInfos,0);
                                startActivity(PlayActivity.actionToView(this));
                            }else {
                                startActivity(LoginActivity.actionToView(this, true));
                            }
                        }
                        if (type.equals(REQUEST_VIDEO)){
                            MediaVideoInfo s = JsonUtils.toBean(result, MediaVideoInfo.class);
                            ArrayList<VideoList.VideoInfo> videoInfos=ClassUtil.getVideoInfo(s);
                            if (videoInfos==null||videoInfos.size()==0)return;
                            VideoListActivity.start(this,videoInfos);
                        }
                    }
                }catch (Exception e){

                }
            }

        }else if(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(uri)) {
            BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
            if (baseResult.getResult() == 200) {
                String type = (String) datas[0];
            }

        }
        showEmptyWhenNoData();
    }

    /**
     * The empty view appears only when no section has data and more than five requests have
     * finished. For example, if all seven replies are empty, the sixth one makes requestTime 6
     * with hasData 0, and the empty view shows. A single non-empty section keeps it hidden.
     */
    private void showEmptyWhenNoData() {
        if (null!=emptyLayout) {
            if(hasData!=0||requestTime<=5){
                emptyLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.showEmpty("暂无数据");
            }
        }
    }
    @Override
    public void onRequestFailure(String uri, int statusCode, String content, String error, Object... datas) {
        if(!getRequestUrl(UrlConstants.GET_SEARCH_KEYS).equals(uri)) {
            requestTime++;
        }
        if(!getRequestUrl(UrlConstants.GET_SEARCH_KEYS).equals(uri) && !getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(uri) && !getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(uri)) {
            dismiss();
            if(null != refreshLayout){
                refreshLayout.refreshComplete();
            }
            showEmptyWhenNoData();
        }
       if (getRequestUrl(UrlConstants.MUSIC_HOTKEY).equals(uri)){
        }else if(getRequestUrl(UrlConstants.MUSIC_SEARCH).equals(uri)){
            super.onRequestFailure(uri, statusCode, content, error, datas);
        }
    }

    /**
     * Opens the search screen with no extras.
     */
    public static void actionToView(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
    /**
     * No dividers; spacing comes from each layout helper's gaps and margins and the trailing
     * spacer adapter.
     */
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
    /**
     * A non-empty goods list is handed to the content adapter, made visible, given a header and
     * counted in hasData. An empty or missing list sets both counts to 0. If parsing returned
     * null, nothing changes and the previous results stay on screen.
     */
    public void setClos() {
        if (null != recomGoodsInfo) {
            if (recomGoodsInfo.getData() != null && recomGoodsInfo.getData().getList() != null && recomGoodsInfo.getData().getList().size() > 0) {
                if (null != closAdapter) {
                    closAdapter.setList(recomGoodsInfo.getData().getList());
                    closAdapter.setVisible(View.VISIBLE);
                }
                if (null != closHeadAdapter) {
                    closHeadAdapter.setCount(1);
                }
                hasData++;
            } else {
                if (null != closAdapter) {
                    closAdapter.setCount(0);
                }
                if (null != closHeadAdapter) {
                    closHeadAdapter.setCount(0);
                }

            }
        }
    }
    /**
     * Same pattern as setClos, except that a null data object also leaves the section untouched.
     */
    public void setVideo() {
        if (null != recomVideoInfo && recomVideoInfo.getData()!=null) {
            if (recomVideoInfo.getData().getList() != null && recomVideoInfo.getData().getList().size() > 0) {
                if (null != videoAdapter){
                    videoAdapter.setList(recomVideoInfo.getData().getList());
                    videoAdapter.setVisible(View.VISIBLE);
                }
                if(null!=videoHeadAdapter){
                    videoHeadAdapter.setCount(1);
                }
                hasData++;
            } else {
                if (null!=videoAdapter){
                    videoAdapter.setCount(0);
                }if (null!=videoHeadAdapter){
                    videoHeadAdapter.setCount(0);
                }
            }
        }
    }
    /**
     * Same pattern as setClos; here the list goes in through setData.
     */
    public void setMusic(){
        if (null != recomMusicInfo) {
            if (recomMusicInfo.getData() != null && recomMusicInfo.getData().getList() != null && recomMusicInfo.getData().getList().size() > 0) {
                musicSearchAdapter.setData(recomMusicInfo.getData().getList());
                musicSearchAdapter.setVisible(View.VISIBLE);
                if (null!= musicHeadAdapter){
                    musicHeadAdapter.setCount(1);
                }
                hasData++;
            } else {
                if(null!= musicSearchAdapter){
                    musicSearchAdapter.setCount(0);
                }
                if(null!= musicHeadAdapter){
                    musicHeadAdapter.setCount(0);
                }
            }
        }
    }
    /**
     * Same pattern; the teacher adapter only receives the list and is not made visible separately.
     */
    public void setLecturer(){
        if (null != lecturerInfo && lecturerInfo.getData()!=null) {
            if (lecturerInfo.getData().getList() != null && lecturerInfo.getData().getList().size() > 0) {
                if(null!=schoolTeacherAdapter){
                schoolTeacherAdapter.setList(lecturerInfo.getData().getList());
                }
                if(null!=teachHeadAdapter){
                    teachHeadAdapter.setCount(1);
                }
                hasData++;
            } else {
                if(null!=schoolTeacherAdapter){
                    schoolTeacherAdapter.setCount(0);
                }
                if(null!=teachHeadAdapter){
                    teachHeadAdapter.setCount(0);
                }
            }
        }
    }
    /**
     * The course adapter must exist for the reply to count as data; otherwise the section is
     * hidden like an empty reply.
     */
    public void setCourse(){
        if (null != handpickCourseInfo) {
            if (handpickCourseInfo.getData() != null && handpickCourseInfo.getData().getList() != null && handpickCourseInfo.getData().getList().size() > 0 && null!= courseItemAdapter) {
                courseItemAdapter.setDatas(handpickCourseInfo.getData().getList());
                courseItemAdapter.setVisible(View.VISIBLE);
                hasData++;
                if(null!= courseHeadAdapter){
                    courseHeadAdapter.setCount(1);
                }
            } else {
                if(null!= courseHeadAdapter){
                    courseHeadAdapter.setCount(0);
                }
                if(null!= courseItemAdapter){
                    courseItemAdapter.setCount(0);
                }
            }
        }
    }
    /**
     * Unlike the other setX methods, a null reply, null data or null list also hides the school
     * section.
     */
    public void setSchool(){
        if (null!=relateSchoolInfo &&null!=relateSchoolInfo.getData() && relateSchoolInfo.getData().getList()!=null){
            if (relateSchoolInfo.getData().getList().size() > 0) {
                schoolAdapter.setList(relateSchoolInfo.getData().getList());
                if (null != schoolHeadAdapter) {
                    schoolHeadAdapter.setCount(1);
                }
                hasData++;
            }else{
                if (null != schoolHeadAdapter) {
                    schoolHeadAdapter.setCount(0);
                }
                if (null != schoolAdapter) {
                    schoolAdapter.setCount(0);
                }
            }
        }else {
            if (null != schoolHeadAdapter) {
                schoolHeadAdapter.setCount(0);
            }
            if (null != schoolAdapter) {
                schoolAdapter.setCount(0);
            }
        }
    }
    /**
     * Teacher section: titled header, then a single-column grid with 16dp side margins and 14dp
     * between rows.
     */
    private void initTeacher() {
        teachHeadAdapter = new VideoHeadAdapter(this, new LinearLayoutHelper(), 0, TYPE_4, heads[4], true);
        delegateAdapter.addAdapter(teachHeadAdapter);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setMarginLeft(DensityUtil.dp2px(16));
        gridLayoutHelper.setMarginRight(DensityUtil.dp2px(16));
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        schoolTeacherAdapter = new SchoolTeacherAdapter(this, gridLayoutHelper);
        delegateAdapter.addAdapter(schoolTeacherAdapter);
    }
    /**
     * Music section: a single-column list. Tapping a row sends a visit record and a media detail
     * request for the value passed by the adapter; the detail reply later starts playback.
     */
    private void initMusic() {
        musicHeadAdapter=new MusicHeadAdapter(this,new LinearLayoutHelper(),0,TYPE_3,heads[3]);
        delegateAdapter.addAdapter(musicHeadAdapter);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        musicSearchAdapter=new MusicSearchAdapter(this,gridLayoutHelper);
        musicSearchAdapter.setOnClick(new MusicSearchAdapter.OnClick() {
            @Override
            public void onClick(int postion) {
               // The adapter's callback value is sent as item_id in both requests.
               doRequestMusicAction(postion);
               doRequestMusic(postion);
            }
        });
        delegateAdapter.addAdapter(musicSearchAdapter);
    }
    /**
     * Records a music play visit; its reply only parses the result code.
     */
    private void doRequestMusicAction(int id) {
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "music");
        params.put("type", "music_play");
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params, "", REQUEST_MUSIC);
    }
    /**
     * Integer overload: fetches playable detail for one item, unlike the String overload, which
     * searches by title.
     */
    public void doRequestMusic(int id) {
        RequestParams params = new RequestParams();
        params.put("product_type", "music");
        params.put("item_id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL), params, "", REQUEST_MUSIC);
    }
    /**
     * Short video section: two columns with 16dp side margins and 11dp gaps both ways. With
     * autoExpand off, a lone last item keeps its half width. Tapping an item works like the music
     * section.
     */
    private void initShortViedo() {
        videoHeadAdapter = new VideoHeadAdapter(this, new LinearLayoutHelper(), 0, TYPE_2, heads[2], true);
        delegateAdapter.addAdapter(videoHeadAdapter);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMarginLeft(DensityUtil.dp2px(16));
        gridLayoutHelper.setMarginRight(DensityUtil.dp2px(16));
        gridLayoutHelper.setVGap(DensityUtil.dp2px(11));
        gridLayoutHelper.setHGap(DensityUtil.dp2px(11));
        videoAdapter = new VideoAdapter(this, gridLayoutHelper,13);
        videoAdapter.setOnClick(new VideoAdapter.OnClick() {
            @Override
            public void onClickItem(int position) {
                doRequestVideoAction(position);
                doRequestVideo(position);
            }

            @Override
            public void onClick(int type) {

            }
        });
        delegateAdapter.addAdapter(videoAdapter);
    }
    /**
     * Records a video play visit, tagged REQUEST_VIDEO.
     */
    private void doRequestVideoAction(int id) {
        RequestParams params = new RequestParams();
        params.put("item_id", id);
        params.put("product_type", "video");
        params.put("type", "video_play");
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params, "", REQUEST_VIDEO);
    }
    /**
     * Integer overload: fetches video detail for one item; its reply opens the video list.
     */
    public void doRequestVideo(int id) {
        RequestParams params = new RequestParams();
        params.put("product_type", "video");
        params.put("item_id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL), params, "", REQUEST_VIDEO);
    }
    /**
     * The only paged request: base class paging parameters plus the keyword.
     */
    private void doRequestList(String tag) {
        RequestParams params = getLoadMoreRequestParams();
        params.put("keyword", tag);
        sendRequest(getRequestUrl(UrlConstants.GET_ARTICLE_LIST), params);
    }
    /**
     * Goods section: the header starts hidden, and setClos reveals it through its count. The
     * content is a two-column grid with 16dp side margins, 14dp row gap and 11dp column gap;
     * autoExpand off keeps a lone last item at half width.
     */
    private void initClos() {
        LinearLayoutHelper linearLayoutHelper2=new LinearLayoutHelper();
        closHeadAdapter = new VideoHeadAdapter(this, linearLayoutHelper2, 0, TYPE_1, heads[1], true);
        closHeadAdapter.setVisible(View.GONE);
        delegateAdapter.addAdapter(closHeadAdapter);
        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(2);
        gridLayoutHelper2.setAutoExpand(false);
        //设置子元素之间的间距
        gridLayoutHelper2.setMarginLeft(DensityUtil.dp2px(16));
        gridLayoutHelper2.setMarginRight(DensityUtil.dp2px(16));
        gridLayoutHelper2.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper2.setHGap(DensityUtil.dp2px(11));
        closAdapter = new GoodsAdapter(this, gridLayoutHelper2,8);
        delegateAdapter.addAdapter(closAdapter);
    }
    /**
     * School section: titled header, then a single-column list with 14dp between rows.
     */
    private void initSchool() {
        LinearLayoutHelper linearLayoutHelper2=new LinearLayoutHelper();
        schoolHeadAdapter = new VideoHeadAdapter(this, linearLayoutHelper2, 0, TYPE_5, heads[5], true);
        delegateAdapter.addAdapter(schoolHeadAdapter);
        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(1);
        //设置子元素之间的间距
        gridLayoutHelper2.setVGap(DensityUtil.dp2px(14));
        schoolAdapter = new SchoolSearchAdapter(this, gridLayoutHelper2,0);
        delegateAdapter.addAdapter(schoolAdapter);
    }
    /**
     * Knowledge section, filled from the article list replies: a header with the heads[6] title,
     * then a single-column list.
     */
    private void initKnolowge() {
        LinearLayoutHelper linearLayoutHelper2=new LinearLayoutHelper();
        knolowgeHeadAdapter = new VideoHeadAdapter(this, linearLayoutHelper2, 0, TYPE_5, heads[6], true);
        delegateAdapter.addAdapter(knolowgeHeadAdapter);
        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(1);
        //设置子元素之间的间距
        gridLayoutHelper2.setVGap(DensityUtil.dp2px(14));
        knowledgeAdpter = new SearchKnowledgeAdpter(this, gridLayoutHelper2,0);
        delegateAdapter.addAdapter(knowledgeAdpter);
    }
    /**
     * Course section, first on screen: a header, then a single-column list with 14dp between rows.
     */
    private void initCourse() {
        LinearLayoutHelper linearLayoutHelper2=new LinearLayoutHelper();
        courseHeadAdapter = new VideoHeadAdapter(this, linearLayoutHelper2, 0, TYPE_0, heads[0], true);
        delegateAdapter.addAdapter(courseHeadAdapter);
        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(1);
        //设置子元素之间的间距
        gridLayoutHelper2.setVGap(DensityUtil.dp2px(14));
        courseItemAdapter = new CourseItemAdapter(this, gridLayoutHelper2,0,9);
        delegateAdapter.addAdapter(courseItemAdapter);
    }
}
