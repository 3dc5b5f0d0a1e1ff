/*
 * Shows one competition's photo album: a header with cover, title, counts, date and place, a strip
 * of upload-time filters, and a paged photo grid whose items can be bought, collected or viewed in
 * high definition. Loading is a chain: onCreate requests the album detail, its success stores
 * product_id and requests the time list, and that success requests the first photo page. Two
 * grids, two-column and three-column, are fed the same pages and share currentPage, upload_time
 * and loadingAlbum, with only one shown at a time. onRequestSuccess picks each reply's branch by
 * comparing its request URL.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AlbumDetailInfo;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.ImagePayInfo;
import com.mivara.dancelog.model.ImageTimeInfo;
import com.mivara.dancelog.ui.adapter.ImageTimeAdapter;
import com.mivara.dancelog.ui.adapter.WaterFullImage2Adapter;
import com.mivara.dancelog.ui.adapter.WaterFullImageAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.ui.views.PicPayDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.mivara.dancelog.views.guideview.HomeTabComponent;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class AblumDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv;
    TextView tvTitle;
    TextView tvRead;
    TextView tvTime;
    TextView tvLocation;
    ImageView ivWaterfull;
    RecyclerView rv;
    EmptyLayout emptyLayout;
    /**
     * Set from the detail reply only when non-empty; the smart-album button does nothing while it
     * is still null or empty.
     */
    String faceGroupId;
    ImageView iv_share;
    AlbumDetailInfo albumDetailInfo;
    RecyclerView recycler_time;
    LinearLayoutManager timeManager;
    ImageTimeAdapter timeAdapter;
    /**
     * Upload-time filter sent with every photo-stream request; the time strip changes it and
     * restarts paging from page 1.
     */
    private String upload_time = "";
    TextView iv_read;
    TextView iv_my;
    RecyclerView rvNomal;
    RefreshLayout refreshLayout;
    RefreshLayout refreshLayoutNormal;
    /**
     * Chooses which grid setWaterFullVisible shows: true means the two-column rv inside
     * refreshLayout, false the three-column rvNomal inside refreshLayoutNormal.
     */
    private boolean isVisible;
    /**
     * Set just before a photo-stream request and cleared on its success or failure, so the scroll
     * listeners do not start a second request for the same page.
     */
    private boolean loadingAlbum;

    /**
     * Both values go into the intent; a competition_id of 0 stops doRequestDetail, so the screen
     * then loads no data.
     */
    public static void start(Context context, int competition_id, int view_count) {
        Intent intent = new Intent(context, AblumDetailActivity.class);
        intent.putExtra("competition_id", competition_id);
        intent.putExtra("view_count", view_count);
        context.startActivity(intent);
    }

    TextView tv_number;
    private int view_count;
    String url;
    /**
     * Cleared in onDestroy so onRequestSuccess can drop replies that arrive after the screen is
     * gone.
     */
    private AblumDetailActivity activity;
    WaterFullImageAdapter waterFullAdapter;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    WaterFullImage2Adapter waterFullAdapter2;
    StaggeredGridLayoutManager staggeredGridLayoutManager2;
    /**
     * The photo last clicked or chosen in the pay dialog; the pay-check reply reads it, so it must
     * be set before doRequestCheckImage is sent.
     */
    AlbumInfo.DataBean.ListBean mAlbumInfo;
    /**
     * Filled from the detail reply and then reused by every time-list and photo-stream request,
     * including refreshes and scroll loads.
     */
    int product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_detail);
        activity = this;
        ImmersionBar.with(this).transparentBar().statusBarDarkFont(false).init();
        findView();
        initView();
        doRequestDetail();
    }


    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Both pull-to-refresh handlers do the same work, so a pull on either grid reloads from page 1
     * into both adapters.
     */
    public void refreshLayout() {

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The 100 ms delay lets the pull gesture finish before both lists are emptied and
                // page 1 is requested again.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新数据，从第一页重新拿数据
                        currentPage = 1;
                        // Both adapters are cleared because they always hold the same pages;
                        // clearing one only would leave the hidden grid showing old items.
                        waterFullAdapter.getDatas().clear();
                        waterFullAdapter2.getDatas().clear();
                        waterFullAdapter.notifyDataSetChanged();
                        waterFullAdapter2.notifyDataSetChanged();
                        doRequestAblum(product_id);
                    }
                }, 100);
            }
        });
        refreshLayoutNormal.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新数据，从第一页重新拿数据
                        currentPage = 1;
                        waterFullAdapter.getDatas().clear();
                        waterFullAdapter2.getDatas().clear();
                        waterFullAdapter.notifyDataSetChanged();
                        waterFullAdapter2.notifyDataSetChanged();
                        doRequestAblum(product_id);
                    }
                }, 100);
            }
        });
    }

    /**
     * Builds both adapters with the same click handler and adds the same bottom-of-list paging
     * listener to each grid.
     */
    private void initView() {
        setTitle("");
        isVisible = true;
        // Runs before the adapters exist, so the two-column grid is the one shown first.
        setWaterFullVisible();
        waterFullAdapter = new WaterFullImageAdapter(this);
        waterFullAdapter.setOnClick(new WaterFullImageAdapter.OnClick() {
            @Override
            public void onClick(View view, AlbumInfo.DataBean.ListBean mAlbumInfo) {
                AblumDetailActivity.this.mAlbumInfo = mAlbumInfo;
                doRequestCheckImage(mAlbumInfo.getId());
            }
        });
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(waterFullAdapter);

        waterFullAdapter2 = new WaterFullImage2Adapter(this);
        waterFullAdapter2.setOnClick(new WaterFullImage2Adapter.OnClick() {
            @Override
            public void onClick(View view, AlbumInfo.DataBean.ListBean mAlbumInfo) {
                AblumDetailActivity.this.mAlbumInfo = mAlbumInfo;
                doRequestCheckImage(mAlbumInfo.getId());
            }
        });
        staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvNomal.setLayoutManager(new GridLayoutManager(this, 3));
        rvNomal.setAdapter(waterFullAdapter2);
        rvNomal.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The grid uses GridLayoutManager, a subclass of LinearLayoutManager, so this cast
                // gives access to findLastVisibleItemPosition.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //所有条目的数量
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                //屏幕中最后一个可见子项的position
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //当前屏幕所看到的子项个数
                int visibleItemCount = recyclerView.getChildCount();

                // The pre-decrement turns the count into the last index: with 20 items, a stop at
                // position 19 triggers the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == --totalItemCount) {
                    //滚动到底部时加载下一页
                    if (visibleItemCount > 0) {
                        // currentPage already points at the next page, since each successful reply
                        // increments it; with totalPage 1, after page 1 it is 2 and paging stops.
                        if (currentPage <= totalPage && !loadingAlbum) {
                            doRequestAblum(product_id);
                        }
                    }
                }

            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //所有条目的数量
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                //屏幕中最后一个可见子项的position
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //当前屏幕所看到的子项个数
                int visibleItemCount = recyclerView.getChildCount();

                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == --totalItemCount) {
                    //滚动到底部时加载下一页
                    if (visibleItemCount > 0) {
                        if (currentPage <= totalPage && !loadingAlbum) {
                            doRequestAblum(product_id);
                        }
                    }
                }
            }
        });


    }

    /**
     * Sends the photo's id as image_id; the reply shows one toast for a result of 200 and another
     * for anything else.
     */
    public void doRequestPicCollect(int id) {
        RequestParams params = new RequestParams();
        params.put("image_id", id);
        sendRequest(getRequestUrl(UrlConstants.COLLECT_IMAGE), params);
    }

    /**
     * Without login it opens the login screen instead, and no reply will arrive to read
     * mAlbumInfo.
     */
    public void doRequestCheckImage(int id) {
        if (LoginUtils.getInstance().isLogin()) {
            RequestParams params = new RequestParams();
            params.put("image_id", id);
            sendRequest(getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO), params);
        } else {
            startActivity(LoginActivity.actionToView(this, true));
        }
    }


    /**
     * Also reads view_count here, before the detail reply that displays it, and wires the share,
     * personal-page, back, smart-album and layout-switch buttons.
     */
    private void findView() {
        view_count = getIntent().getIntExtra("view_count", 0);
        iv = (ImageView) findViewById(R.id.iv);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivWaterfull = (ImageView) findViewById(R.id.iv_waterfull);
        iv_my = (TextView) findViewById(R.id.iv_my);
        iv_share = findViewById(R.id.iv_share);
        iv_read = (TextView) findViewById(R.id.iv_read);
        recycler_time = (RecyclerView) findViewById(R.id.recycler_time);
        // The upload-time filters scroll horizontally; the manager is handed to the adapter again
        // in the time-list reply.
        timeManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_time.setLayoutManager(timeManager);
        timeAdapter = new ImageTimeAdapter(this);
        timeAdapter.setonItmeClickLister(new ImageTimeAdapter.OnItmeClickLister() {
            @Override
            public void itemClick(ImageTimeInfo.DataBean datas) {
                // The entry labelled 全部 is sent as an empty upload_time; any other entry sends its
                // own time text. Paging then restarts at page 1 with both grids cleared.
                AblumDetailActivity.this.upload_time = "全部".equals(datas.getUpload_time()) ? "" : datas.getUpload_time();
                currentPage = 1;
                AblumDetailActivity.this.waterFullAdapter.getDatas().clear();
                AblumDetailActivity.this.waterFullAdapter2.getDatas().clear();
                AblumDetailActivity.this.waterFullAdapter.notifyDataSetChanged();
                AblumDetailActivity.this.waterFullAdapter2.notifyDataSetChanged();
                AblumDetailActivity.this.doRequestAblum(product_id);
            }
        });
        recycler_time.setAdapter(timeAdapter);
        tv_number = (TextView) findViewById(R.id.tv_number);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the album summary from the detail reply; before it arrives, or if
                // the reply lacked it, the tap is ignored.
                if (albumDetailInfo == null || albumDetailInfo.getData() == null || albumDetailInfo.getData().getAlbum_summary() == null) {
                    return;
                } else {
                    initMyShareDialog(albumDetailInfo.getData().getAlbum_summary().getId(), albumDetailInfo.getData().getAlbum_summary().getProduct_id(), albumDetailInfo.getData().getAlbum_summary().getTitle(), albumDetailInfo.getData().getAlbum_summary().getPic());
                }
            }
        });
        // Waits 500 ms so the target view has been laid out before the guide highlights it.
        iv_my.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored value of 1 means the guide has already been shown; showGuideView writes
                // that value, so the guide appears only once.
                if (PreferencesUtils.getInt(AblumDetailActivity.this, "phone_guid") == 1) {

                } else {
                    showGuideView(iv_my, 16, -30);

                }
            }
        }, 500);
        iv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginUtils.getInstance().isLogin()) {
                    enterWebActivityByclass(AblumDetailActivity.this);
                } else {
                    startActivity(LoginActivity.actionToView(AblumDetailActivity.this, true));
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        rv = (RecyclerView) findViewById(R.id.rv);
        rvNomal = (RecyclerView) findViewById(R.id.rv_nomal);
        findViewById(R.id.iv_read).setOnClickListener(this);
        findViewById(R.id.iv_waterfull).setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.layout_refresh);
        refreshLayoutNormal = (RefreshLayout) findViewById(R.id.layout_refresh_nomal);
        emptyLayout = (EmptyLayout) findViewById(R.id.layout_empty);
        // Only installs the refresh handlers; they reference the adapters, which initView creates
        // before any pull can happen.
        refreshLayout();
    }

    /**
     * Share data and link are set only when both a login token and the stored h5_url exist;
     * otherwise the dialog still opens, just without that data.
     */
    public void initMyShareDialog(int id, int product_id, String title, String pic) {
        MyShareDialog dialog = new MyShareDialog(this);
        if (!(TextUtils.isEmpty(LoginUtils.getToken(this)) || TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")))) {
            dialog.setData(4, "智能相册", title,
                    PreferencesUtils.getString(App.getContext(), "h5_url") + "/h5/dist/#/smart-photo-detail?id=" + id + "&product_id=" + product_id, pic);
            dialog.setSubTitle("【智能相册】自拍查找大赛图片");
            dialog.setOnShareActionListener((dialog1, platform) -> LogUtils.E("", pic));
        }

        dialog.show();
    }

    /**
     * Counts guide steps shown so far and indexes guid_ress as comp_pos - 1, so it must start at
     * 0.
     */
    private int comp_pos = 0;
    private int[] guid_ress = new int[]{R.mipmap.image_com_phone_tab_1, R.mipmap.image_com_phone_tab_2};

    /**
     * Chains two guide steps: the first call targets iv_my with image 0, and its dismissal calls
     * again for iv_read with image 1; comp_pos then equals 2 and the chain stops.
     */
    private void showGuideView(TextView view, int direction, int y) {
        PreferencesUtils.putInt(this, "phone_guid", 1);
        comp_pos++;
        GuideBuilder builder = new GuideBuilder();
        // 180 sets the dim overlay's alpha, and the highlight around the target gets 20 of corner
        // rounding and padding.
        builder.setTargetView(view)
                .setAlpha(180)
                .setHighTargetCorner(20)
                .setHighTargetPadding(20);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {

                if (comp_pos < 2) {
                    showGuideView(iv_read, 48, 0);
                }
            }
        });

        builder.addComponent(new HomeTabComponent(guid_ress[comp_pos - 1], direction, y));
        builder.createGuide().show(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Opens the user's web page on its picture tab, with the token in the URL; nothing happens if
     * the token or h5_url is empty.
     */
    public void enterWebActivityByclass(Context context) {
        String token = LoginUtils.getToken(context);

        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) && token != null && !token.equals("")) {
            Intent w = WebFullActivity.actionToView(context, UrlConstants.getCommtNotWHUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), "home/" + App.getInstance().getUserId_2() + "?selected=picture", token), "", true);
            context.startActivity(w);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_read://查看智能相册
                if (LoginUtils.getInstance().isLogin()) {
                    if (!TextUtils.isEmpty(faceGroupId)) {
                        //查看智能相册
                        AblumSmartActivity.start(this, faceGroupId, product_id + "");
                    }
                } else {
                    startActivity(LoginActivity.actionToView(this, true));
                }
                break;
            // Switches grids based on which refresh layout is visible now; the button's selected
            // state is true while the three-column grid is shown.
            case R.id.iv_waterfull://切换
                if (refreshLayout.getVisibility() == View.VISIBLE) {
                    isVisible = false;
                    setWaterFullVisible();
                    ivWaterfull.setSelected(true);
                } else {
                    isVisible = true;
                    setWaterFullVisible();

                    ivWaterfull.setSelected(false);
                }
                break;
        }
    }

    /**
     * Keeps exactly one of the two refresh layouts visible; the empty layout branch in
     * onRequestSuccess hides both without calling this.
     */
    public void setWaterFullVisible() {
        if (isVisible) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayoutNormal.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            refreshLayoutNormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without a request when the intent has no competition_id, since the extra defaults to
     * 0.
     */
    public void doRequestDetail() {
        RequestParams params = new RequestParams();

        int competition_id = getIntent().getIntExtra("competition_id", 0);
        if (competition_id == 0) return;
        params.put("competition_id", competition_id);
        sendRequest(getRequestUrl(UrlConstants.GET_ALBUM_DETAIL), params);
    }

    /**
     * Requests 20 photos for currentPage with the current upload_time filter; the caller must
     * reset currentPage and clear the adapters first when starting over.
     */
    public void doRequestAblum(int id) {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", 20);
        params.put("product_id", id);
        params.put("upload_time", upload_time);
        LogUtils.E("234", "currentPage===" + currentPage);
        loadingAlbum = true;
        sendRequest(getRequestUrl(UrlConstants.GET_ALBUM_PIC_STREAM), params);
    }

    public void doRequestAblumTime(int id) {
        RequestParams params = new RequestParams();
        params.put("product_id", id);

        sendRequest(getRequestUrl(UrlConstants.GET_ALBUM_TIME), params);
    }

    @Override
    public void onRequestSuccess(String uri, String result, Object... attachObjects) {
        super.onRequestSuccess(uri, result, attachObjects);
        if (activity == null)
            return;
        if (getRequestUrl(UrlConstants.GET_ALBUM_DETAIL).equals(uri)) {//照片集详情
            albumDetailInfo = JsonUtils.toBean(result, AlbumDetailInfo.class);
            if (albumDetailInfo != null && albumDetailInfo.getData() != null) {
                // Fits the cover to the screen width at a 0.56 ratio: a 1080-pixel-wide screen
                // gives 1080 * 0.56 = 604.8, cast down to a 604-pixel height.
                RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                vl.width = DeviceUtils.getResolution(this)[0];
                vl.height = (int) (DeviceUtils.getResolution(this)[0] * 0.56);
                iv.setLayoutParams(vl);
                if (albumDetailInfo.getData().getAlbum_summary() != null) {
                    AlbumDetailInfo.DataBean.AlbumSummaryBean summaryBean = albumDetailInfo.getData().getAlbum_summary();
                    if (!TextUtils.isEmpty(summaryBean.getTitle())) {
                        tvTitle.setText(summaryBean.getTitle());//标题
                    }
                    tvRead.setText(StringUtils.getNum(summaryBean.getPic_num()));
                    // view_count comes from the launching intent, not from this reply.
                    tv_number.setText(StringUtils.getNum(view_count));
                    if (!TextUtils.isEmpty(summaryBean.getCompetition_date())) {
                        tvTime.setText(summaryBean.getCompetition_date());
                    }
                    if (!TextUtils.isEmpty(summaryBean.getAddress())) {
                        tvLocation.setText(summaryBean.getAddress());//地点
                    }
                    if (!TextUtils.isEmpty(summaryBean.getPic())) {
                        Glide.with(this).load(summaryBean.getPic()).into(iv);
                    }

                    product_id = summaryBean.getProduct_id();//id
                    // Starting the time-list request here is what keeps the order: product_id must
                    // be known before any time or photo request is built.
                    doRequestAblumTime(product_id);
                    if (!TextUtils.isEmpty(summaryBean.getFace_group_id())) {
                        faceGroupId = summaryBean.getFace_group_id();
                    }
                }
            }

        } else if (getRequestUrl(UrlConstants.GET_ALBUM_PIC_STREAM).equals(uri)) {//照片集对应照片的图片
            // Cleared before parsing so that even an empty or unparsable page lets the next scroll
            // try again.
            loadingAlbum = false;
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            if (refreshLayoutNormal != null)
                refreshLayoutNormal.refreshComplete();
            AlbumInfo info = JsonUtils.toBean(result, AlbumInfo.class);
            if (info != null
                    && info.getData() != null
                    && info.getData().getList() != null
                    && info.getData().getList().size() > 0) {
                // totalPage is updated only from non-empty pages, and the scroll listeners compare
                // it with currentPage.
                totalPage = info.getData().getTotal_page();

                if (waterFullAdapter != null) {
                    // Page 1 replaces the list, which also covers a refresh or filter change;
                    // later pages append.
                    if (currentPage == 1) {
                        waterFullAdapter.setDatas(info.getData().getList());
                    } else {
                        waterFullAdapter.addDatas(info.getData().getList());
                    }
                }
                if (waterFullAdapter2 != null) {
                    if (currentPage == 1) {
                        waterFullAdapter2.setDatas(info.getData().getList());
                    } else {
                        waterFullAdapter2.addDatas(info.getData().getList());
                    }
                }
                // Advanced only after a non-empty page, so a page that comes back empty is asked
                // for again on the next load.
                ++currentPage;
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                    // Restores whichever grid the layout switch last selected, after an empty
                    // result had hidden both.
                    setWaterFullVisible();
                }
            } else {
                // A reply with no list, or one that fails to parse, shows the empty message and
                // hides both grids.
                if (emptyLayout != null) {
                    emptyLayout.showError(getString(R.string.text_empty));
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    refreshLayoutNormal.setVisibility(View.GONE);
                }
            }

        } else if (getRequestUrl(UrlConstants.COLLECT_IMAGE).equals(uri)) {
            BaseResult result1 = JsonUtils.toBean(result, BaseResult.class);
            if (result1 != null && result1.getResult() == 200) {
                ToastUtils.show(this, getString(R.string.favorite_success));
            } else {
                ToastUtils.show(this, getString(R.string.text_collect));
            }
        } else if (getRequestUrl(UrlConstants.GET_ALBUM_TIME).equals(uri)) {//时间
            ImageTimeInfo timeInfo = JsonUtils.toBean(result, ImageTimeInfo.class);
            if (timeInfo != null && timeInfo.getData() != null) {
                // The time list is optional: the first photo page is requested below even when
                // this reply has no data.
                timeAdapter.setData(timeInfo.getData(), timeManager);
            }
            doRequestAblum(product_id);

        } else if (getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO).equals(uri)) {
            ImagePayInfo payInfo = JsonUtils.toBean(result, ImagePayInfo.class);
            if (payInfo != null && payInfo.getData() != null) {
                // A pay value of 0 opens the purchase dialog for the clicked photo; 1 opens the HD
                // viewer; any other value does nothing.
                if (payInfo.getData().getPay() == 0) {//未支付
                    showDialog(mAlbumInfo);
                } else if (payInfo.getData().getPay() == 1) {//支付
                    // The HD viewer opens only when the photo has extra data with a non-empty HD
                    // URL; without extra data a toast is shown instead.
                    if (mAlbumInfo.getExtra() != null) {
                        //浏览清晰图
                        if (!TextUtils.isEmpty(mAlbumInfo.getExtra().getHd_image_url())) {
                            ArrayList<String> stockInfos = new ArrayList<>();
                            stockInfos.add(mAlbumInfo.getExtra().getHd_image_url());
                            // Opens the viewer with a one-item list starting at index 0 and passes
                            // the photo id as text.
                            startActivity(ImageWatchActivity.actionToView(this, stockInfos, 0,
                                    "", mAlbumInfo.getId() + ""));
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.text_high_image));
                    }

                }
            }

        }
    }

    @Override
    public void onRequestFailure(String requstUrl, int errorCode, String responseString, String throwable, Object... attachObjects) {
        super.onRequestFailure(requstUrl, errorCode, responseString, throwable, attachObjects);
        if (getRequestUrl(UrlConstants.GET_ALBUM_PIC_STREAM).equals(requstUrl)) {
            loadingAlbum = false;
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            if (refreshLayoutNormal != null)
                refreshLayoutNormal.refreshComplete();
        }
    }

    /**
     * Fills the dialog with the photo's name, formatted price and picture; its buttons use
     * listBean, captured here, rather than the later value of mAlbumInfo.
     */
    public void showDialog(AlbumInfo.DataBean.ListBean listBean) {
        PicPayDialog picPayDialog = new PicPayDialog(this, R.style.mydialog);
        picPayDialog.createDialog();
        picPayDialog.text(listBean.getName(), StringUtils.getPrice(listBean.getPrice()), listBean.getPic());
        picPayDialog.setOnClick(new PicPayDialog.OnClick() {
            @Override
            public void onPay(View view) {
                if (listBean != null) {
                    EventUtil.onEvent("购买图片");
                    mAlbumInfo = listBean;
                    // Starts the payment screen with request code 1, then also sends a collect
                    // request for the same photo.
                    PayActivity.start(AblumDetailActivity.this, ClassUtil.getBasePayInfos(mAlbumInfo), 1);
                    doRequestPicCollect(listBean.getId());
                }
            }

            @Override
            public void onCollect(View view) {
                if (listBean != null) {
                    EventUtil.onEvent("收藏图片");
                    // Collect only sends the request; the toast that reports the result comes from
                    // the COLLECT_IMAGE branch of onRequestSuccess.
                    doRequestPicCollect(listBean.getId());
                }

            }
        });
        picPayDialog.show();
    }


}
