/*
 * Shows music categories in a three-column grid under a header with search, favorites and recently
 * played entries. onCreate builds the grid and the header in initView, then requests MUSIC_INDEX.
 * onRequestSuccess parses the reply, and initData fills the adapter and the two header counts.
 * Each header entry opens another screen and finishes this one.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicCategoryList;
import com.mivara.dancelog.ui.adapter.MusicCategoryListAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.mivara.dancelog.views.recyclerview.HeaderSpanSizeLookup;

import java.util.List;

public class ChouseMusicActivity extends BaseRecyclerListActivity {

    private MusicCategoryListAdapter adapter;
    /**
     * The same column count drives both the grid manager in getLayoutManager and the cell width
     * computed in initView.
     */
    private final int COLUMS = 3;
    private TextView myCollectTv;
    private TextView recentPlayTv;
    protected Context mContext;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChouseMusicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        mContext = this;
        initView();
        doRequestMusicList();
    }

    private void initView() {
        setTitle("选择舞曲");
        int[] resolution = DeviceUtils.getResolution(mContext);
        int width = resolution[0];
        int spec = DensityUtil.dp2px(mContext, 46);
        // Cell width is the screen width minus 46dp, split over three columns with integer
        // division before widening to double. For example, 1080 px wide with 46dp at 138 px gives
        // 942 / 3 = 314 px, which is passed to the adapter as an int.
        double column_spec = (width - spec) / COLUMS;
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing is applied as view padding rather than through outRect, and only to
                // items that take one span; other items keep their padding. Every one-span cell
                // gets 10dp bottom padding. The left column (span index 0) also gets 16dp on the
                // left, the right column (span index 2) gets 16dp on the right, and the middle
                // column gets nothing at the sides.
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanSize = lp.getSpanSize();
                    int spanIndex = lp.getSpanIndex();
                    if (spanSize == 1) {
                        if (spanIndex == 0) {
                            LogUtils.i("hrx", "---<<1");
                            view.setPadding(DensityUtil.dp2px(16), 0, DensityUtil.dp2px(0), DensityUtil.dp2px(10));
                        } else if (spanIndex == 2) {
                            LogUtils.i("hrx", "---<<3");
                            view.setPadding(DensityUtil.dp2px(0), 0, DensityUtil.dp2px(16), DensityUtil.dp2px(10));
                        } else {
                            LogUtils.i("hrx", "---<<2");
                            view.setPadding(0, 0, 0, DensityUtil.dp2px(10));
                        }
                    }
                }
            }
        });
        adapter = new MusicCategoryListAdapter(mContext, (int) column_spec);
        adapter.setType(1);
        setListAdapter(adapter);
        // getLayoutManager returns a new GridLayoutManager on each call, so this instance is the
        // one that gets the span lookup and is installed two lines later. The lookup casts the
        // RecyclerView's current adapter to HeaderAndFooterRecyclerViewAdapter, so setListAdapter
        // has to have run before this.
        GridLayoutManager mLayoutManager = (GridLayoutManager) getLayoutManager();
        mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) (recyclerView.getAdapter()), mLayoutManager.getSpanCount()));
        recyclerView.setLayoutManager(mLayoutManager);
        initViewHeader();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, COLUMS);
    }

    private void initViewHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.chouse_music_header, null);
        LinearLayout llCollect = (LinearLayout) headerView.findViewById(R.id.ll_my_collect);
        TextView tvSearch = (TextView) headerView.findViewById(R.id.tv_serch);
        LinearLayout llRecentPlay = (LinearLayout) headerView.findViewById(R.id.ll_near);
        // All three header entries open their screen and then finish this activity. The favorites
        // row passes 0 and the recent row passes 1 to DowloadMusicListActivity.
        tvSearch.setOnClickListener((View v) -> {
            MusicSearchActivity_old.start(this);
            finish();
        });
        llCollect.setOnClickListener((View v) -> {
            DowloadMusicListActivity.start(this, 0, "");
            finish();
        });
        llRecentPlay.setOnClickListener((View v) -> {
            DowloadMusicListActivity.start(this, 1, "");
            finish();
        });
        myCollectTv = (TextView) headerView.findViewById(R.id.tv_colect);
        recentPlayTv = (TextView) headerView.findViewById(R.id.tv_near);
        addHeaderView(headerView);
    }

    private void initDataFavorite(int num) {
        // For 12 favorites the label reads 共12首, and the recent count below uses the same format.
        myCollectTv.setText("共" + num + "首");
    }

    private void initDataRecently(int num) {
        recentPlayTv.setText("共" + num + "首");
    }

    private void doRequestMusicList() {
        sendRequest(getRequestUrl(UrlConstants.MUSIC_INDEX), null);
    }

    @Override
    public void onRequestSuccess(String method, String result, Object... args) {
        super.onRequestSuccess(method, result, args);
        // completeLoad reports success whenever this reply arrives, even if parsing gave null and
        // nothing changed on screen.
        if (getRequestUrl(UrlConstants.MUSIC_INDEX).equals(method)) {
            MusicCategoryList obj = JsonUtils.toBean(result, MusicCategoryList.class);
            if (obj != null) {
                initData(obj);
            }
            completeLoad(LIST_SUCCESS, "");
        }
    }

    private void initData(MusicCategoryList obj) {
        // An empty or missing category list leaves the grid and both header counts as they were.
        // Only a non-empty list replaces the items and shows favorite_num and play_num.
        if (obj != null && obj.data != null && obj.data.category_list != null && obj.data.category_list.size() > 0) {
            List<MusicCategoryList.MusicCategoryInfo> listInfos = obj.data.category_list;
            adapter.replaceAll(listInfos);
            initDataFavorite(obj.data.favorite_num);
            initDataRecently(obj.data.play_num);
        }
    }

}
