/*
 * Builds the music home screen as one RecyclerView whose DelegateAdapter stacks a header section,
 * an interest-category section and a category-list section, each with its own adapter and
 * one-column GridLayoutHelper. Data comes from the MUSIC_INDEX request on view creation and on
 * pull-down refresh. A parsed success fills the sections and caches the raw JSON under
 * "music_home_data"; a failure falls back to that cache only when no network is available. A
 * bottom bar, rebuilt on resume, when shown again and on each UpadateNextPlayerEvent, shows the
 * first saved "music_sort_near" entry and plays, pauses or opens its source through the shared
 * AudioPlayer.
 */
package com.mivara.dancelog.ui.music;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.UpadateNextPlayerEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicCategoryList;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.activity.MusicCollectActivity;
import com.mivara.dancelog.ui.adapter.MusicMainChouseAdapter;
import com.mivara.dancelog.ui.adapter.MusicMainHeadAdapter;
import com.mivara.dancelog.ui.adapter.MusicMainSortAdapter;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐首页
 */
public class MusicMainFragment extends BaseRecyclerListBySwFragment implements View.OnClickListener {

    /**
     * Section adapters; the addAdapter order in initView (head, chouse, sort) sets their
     * top-to-bottom order on screen.
     */
    private MusicMainHeadAdapter headAdapter;
    private MusicMainSortAdapter musicMainSortAdapter;
    private MusicMainChouseAdapter chouseAdapter;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private final int SPACING = 4;
    /**
     * Column count that splits the screen width in initView.
     */
    private final int COLUMS = 3;

    /**
     * Bottom-bar views, looked up in initNearView from the fragment's root view; they stay null
     * until then.
     */
    private SimpleDraweeView iv_music_near;
    private TextView tv_music_name;
    private ImageView im_paly;
    private TextView tv_sub;
    private TextView tv_sub_all;
    private LinearLayout ll_all;
    private LinearLayout ll_music_bottom;

    public MusicMainFragment() {

    }

    public static MusicMainFragment newInstance() {
        // Attaches an empty arguments Bundle; nothing in this class reads arguments back.
        Bundle args = new Bundle();
        MusicMainFragment fragment = new MusicMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id that initNearView looks up, or those fields
        // stay null.
        return inflater.inflate(R.layout.recycler_layout_by_music, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the request so the section adapters exist by the time
        // onRequestSuccess calls initData.
        initView();
        doRequestMusicList();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No decoration comes through this hook; the per-column padding is added directly in
        // initView instead.
        return null;
    }


    private void initView() {
        // Guarded because EventBus rejects registering the same subscriber twice, which could
        // happen if a new view is created for this same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        layoutManager = new VirtualLayoutManager(getActivity());
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // Screen width minus 46dp, split into COLUMS; e.g. a 1080px-wide screen at 3x density
        // gives (1080 - 138) / 3 = 314px.
        int itemWidth = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(mContext, 46f)) / COLUMS;
        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        // For span-size-1 items in a grid, pads the leftmost column 16dp on the left and the
        // rightmost 16dp on the right, and every such item 10dp at the bottom; items spanning more
        // columns or with other layout params are left as they are.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanSize = layoutParams.getSpanSize();
                    if (spanSize == 1) {
                        // Span index 0 is the leftmost column and 2 the rightmost; any other index
                        // gets only the bottom gap.
                        if (layoutParams.getSpanIndex() == 0) {
                            LogUtils.i("hrx", "---<<1");

                            view.setPadding(DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(0f), DensityUtil.dp2px(10f));
                        } else if (layoutParams.getSpanIndex() == 2) {
                            LogUtils.i("hrx", "---<<3");

                            view.setPadding(DensityUtil.dp2px(0f), 0, DensityUtil.dp2px(16f), DensityUtil.dp2px(10f));
                        } else {
                            LogUtils.i("hrx", "---<<2");

                            view.setPadding(0, 0, 0, DensityUtil.dp2px(10f));
                        }
                    }

                }
            }
        });

        // Each section gets its own one-column helper with a 1dp horizontal gap.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setHGap(DensityUtil.dp2px(1.0f));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);

        // Each section adapter starts with no list; initData fills it after the index request
        // returns.
        headAdapter = new MusicMainHeadAdapter(getActivity(), gridLayoutHelper, 0, 47, null);
        delegateAdapter.addAdapter(headAdapter);


        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(1);
        gridLayoutHelper2.setHGap(DensityUtil.dp2px(1.0f));

        chouseAdapter = new MusicMainChouseAdapter(getActivity(), gridLayoutHelper2, 0, 49, null);
        delegateAdapter.addAdapter(chouseAdapter);


        GridLayoutHelper gridLayoutHelper3 = new GridLayoutHelper(1);
        gridLayoutHelper3.setHGap(DensityUtil.dp2px(1.0f));
        musicMainSortAdapter = new MusicMainSortAdapter(getActivity(), gridLayoutHelper3, 0, 46, null);
        delegateAdapter.addAdapter(musicMainSortAdapter);


        // Keeps up to three off-screen item views cached so they can come back without rebinding.
        recyclerView.setItemViewCacheSize(3);

        initNearView();
    }

    private void initNearView() {
        // getView() is non-null here because this runs from onViewCreated through initView.
        iv_music_near = getView().findViewById(R.id.iv_music_near);
        ll_music_bottom = getView().findViewById(R.id.ll_music_bottom);
        tv_music_name = getView().findViewById(R.id.tv_music_name);
        im_paly = getView().findViewById(R.id.im_paly);
        ll_all = getView().findViewById(R.id.ll_all);
        tv_sub = getView().findViewById(R.id.tv_sub);
        tv_sub_all = getView().findViewById(R.id.tv_sub_all);
    }

    /**
     * Rebuilds the bottom bar from the JSON list saved under "music_sort_near", using only its
     * first element for labels, cover and the screen the "all" link opens. The bar stays hidden
     * when the saved value is empty, fails to parse or parses to an empty list. Click listeners
     * are replaced on each non-empty rebuild and capture that call's list.
     */
    private void initNearData() {
        String musicByNear = PreferencesUtils.getString(getActivity(), "music_sort_near");
        if (TextUtils.isEmpty(musicByNear)) {
            ll_music_bottom.setVisibility(View.GONE);
        } else {
            List<MusicInfo> musicInfos = JsonUtils.toList(musicByNear, MusicInfo.class);
            // Hidden first, so a parse that yields null or an empty list leaves the bar hidden.
            ll_music_bottom.setVisibility(View.GONE);

            if (musicInfos != null && musicInfos.size() != 0) {
                ll_music_bottom.setVisibility(View.VISIBLE);

                String name = musicInfos.get(0).name;
                tv_music_name.setText(name);

                // paly_type 1 selects the collection texts and image, 2 the recent-play texts and
                // image; any other value uses the recent-play ones when category_id is empty,
                // otherwise texts built from category_name and the cover at category_pic.
                if (musicInfos.get(0).paly_type == 1) {
                    tv_sub.setText("我的收藏");
                    tv_sub_all.setText("全部");
                    iv_music_near.setActualImageResource(R.mipmap.img_my_collect);
                } else if (musicInfos.get(0).paly_type == 2) {
                    tv_sub.setText("最近播放");
                    tv_sub_all.setText("全部");
                    iv_music_near.setActualImageResource(R.mipmap.img_music_edit);
                } else {
                    if (TextUtils.isEmpty(musicInfos.get(0).category_id)) {
                        tv_sub.setText("最近播放");
                        tv_sub_all.setText("全部");
                        iv_music_near.setActualImageResource(R.mipmap.img_music_edit);
                    } else {
                        tv_sub.setText("接着听 - " + musicInfos.get(0).category_name);
                        tv_sub_all.setText("全部" + musicInfos.get(0).category_name + "舞曲");
                        iv_music_near.setImageURI(musicInfos.get(0).category_pic);
                    }
                }

                // Icon and cover rotation mirror the player state at rebuild time: playing shows
                // the pause icon and spins the cover.
                if (AudioPlayer.get().isPlaying()) {
                    startCDAnim();
                    im_paly.setImageResource(R.mipmap.im_music_near_pause);
                } else {
                    iv_music_near.clearAnimation();
                    im_paly.setImageResource(R.mipmap.im_music_near_paly);
                }

                ll_music_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the player is idle, the saved list is queued from index 0 before
                        // PlayActivity opens; otherwise the current queue is left alone and only
                        // the screen opens.
                        if (AudioPlayer.get().isIdle()) {
                            AudioPlayer.get().replaceAllAndPlay(musicInfos, 0);
                            startActivity(PlayActivity.actionToView(getActivity()));
                        } else {
                            startActivity(PlayActivity.actionToView(getActivity()));
                        }
                    }
                });

                // Destination follows the same branch order as the labels above, so the "all" text
                // and the screen it opens match.
                ll_all.setOnClickListener(v -> {
                    if (musicInfos.get(0).paly_type == 1) {
                        MusicCollectActivity.start(mContext);
                    } else if (musicInfos.get(0).paly_type == 2) {
                        mContext.startActivity(MusicListActivity.actionToView(mContext, MusicListActivity.TYPE_RECENTLY));
                    } else if (TextUtils.isEmpty(musicInfos.get(0).category_id)) {
                        mContext.startActivity(MusicListActivity.actionToView(mContext, MusicListActivity.TYPE_RECENTLY));
                    } else {
                        // This branch needs category_id to be a decimal integer string, as
                        // Integer.parseInt throws NumberFormatException otherwise.
                        startActivity(MusicAlbumDetailActivity.actionToView(getActivity(),
                                Integer.parseInt(musicInfos.get(0).category_id),
                                musicInfos.get(0).category_pic,
                                musicInfos.get(0).category_name,
                                musicInfos.get(0).id));
                    }
                });

                // Steps through three player states: idle queues the saved list from index 0 and
                // plays, playing pauses, pausing resumes; in any other state a tap does nothing.
                // Icon and rotation change with each step.
                im_paly.setOnClickListener(v -> {
                    if (AudioPlayer.get().isIdle()) {
                        startCDAnim();
                        AudioPlayer.get().replaceAllAndPlay(musicInfos, 0);
                        im_paly.setImageResource(R.mipmap.im_music_near_pause);
                    } else if (AudioPlayer.get().isPlaying()) {
                        iv_music_near.clearAnimation();
                        AudioPlayer.get().pausePlayer();
                        im_paly.setImageResource(R.mipmap.im_music_near_paly);
                    } else if (AudioPlayer.get().isPausing()) {
                        startCDAnim();
                        AudioPlayer.get().startPlayer();
                        im_paly.setImageResource(R.mipmap.im_music_near_pause);
                    }
                });

            }
        }
    }

    /**
     * Offline fallback after a failed index request: only when no network is available, the cached
     * "music_home_data" body is parsed, shown and the load marked successful. With a network, an
     * empty cache or an unparsable cache, the earlier LIST_ERROR stands.
     */
    private void unConnet() {
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            String musicCategoryListData = PreferencesUtils.getString(getActivity(), "music_home_data");
            if (!TextUtils.isEmpty(musicCategoryListData)) {
                MusicCategoryList musicCategoryList = JsonUtils.toBean(musicCategoryListData, MusicCategoryList.class);
                if (musicCategoryList != null) {
                    initData(musicCategoryList);
                    completeLoad(LIST_SUCCESS, "");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bar on each resume to pick up whatever was saved under "music_sort_near"
        // meanwhile.
        initNearData();
    }

    //更新底部音频条
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UpadateNextPlayerEvent event) {
        // Skips the rebuild while the bar views have not been looked up yet.
        if (ll_music_bottom == null) {
            return;
        }
        initNearData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The header (counts and shortcuts) is always updated. Each list section is updated only when
     * its list is non-empty. A missing or empty section keeps whatever its adapter already shows.
     */
    private void initData(MusicCategoryList musicCategoryList) {
        if (musicCategoryList != null && musicCategoryList.data != null) {
            headAdapter.setList(musicCategoryList.data);
            if (musicCategoryList.data.category_list != null
                    && musicCategoryList.data.category_list.size() > 0) {
                List<MusicCategoryList.MusicCategoryInfo> list = musicCategoryList.data.category_list;
                musicMainSortAdapter.setList(list);
            }
            if (musicCategoryList.data.interest_category != null && musicCategoryList.data.interest_category.size() > 0) {
                chouseAdapter.setList(musicCategoryList.data.interest_category);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each shortcut logs an analytics event before opening its screen; other view ids are
        // ignored.
        switch (v.getId()) {
            case R.id.layout_my_collect:
                EventUtil.onEvent("舞曲之我的收藏");
                MusicCollectActivity.start(mContext);
                break;
            case R.id.layout_recent_play:
                EventUtil.onEvent("舞曲之最近播放");
                startActivity(MusicListActivity.actionToView(mContext, MusicListActivity.TYPE_RECENTLY));
                break;
        }
    }

    @Override
    protected void onPullDownRefresh() {
        // Pull-down refresh re-sends the same index request as the first load.
        doRequestMusicList();
    }

    private void doRequestMusicList() {
        // The full URL from getRequestUrl is also what the success and failure callbacks compare
        // against to recognise this request.
        sendRequest(getRequestUrl(UrlConstants.MUSIC_INDEX), null);
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);
        // Responses for other URLs go only to super.
        if (getRequestUrl(UrlConstants.MUSIC_INDEX).equals(url)) {
            MusicCategoryList musicCategoryList = JsonUtils.toBean(result, MusicCategoryList.class);
            // Only a body that parsed is cached, so the offline fallback reads back only data that
            // parsed once; completeLoad still reports success when parsing fails, ending the
            // refresh.
            if (musicCategoryList != null) {
                initData(musicCategoryList);
                PreferencesUtils.putString(getActivity(), "music_home_data", result);
            }
            completeLoad(LIST_SUCCESS, "");
        }
    }

    @Override
    public void onRequestFailure(String url, int errorCode, String msg, String rawResult, Object... obj) {
        super.onRequestFailure(url, errorCode, msg, rawResult, obj);
        if (getRequestUrl(UrlConstants.MUSIC_INDEX).equals(url)) {
            // The error state is reported first; unConnet may then replace it with LIST_SUCCESS
            // when cached data can be shown offline.
            completeLoad(LIST_ERROR, "");
            unConnet();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show switch does not run onResume, so the bar is rebuilt here when the fragment
        // becomes visible again.
        if (!hidden) {
            initNearData();
        }
    }

    //启动CD专辑动画
    private void startCDAnim() {
        // Returns early while a rotation is already running, so repeated calls from initNearData
        // and the play button do not restart the spin from zero.
        if (iv_music_near.getAnimation() != null
                && iv_music_near.getAnimation().hasStarted()) {
            return;
        }
        Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_cd_home);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转

        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            iv_music_near.startAnimation(circle_anim);  //开始动画
        }
    }

}
