/*
 * Builds the header section of the music home page: an ad banner plus shortcut entries for recent
 * plays, collected tracks and music clips, each with a count. setList stores the data and sets the
 * count to one; until it is called the section has no cell, and a bind with null data does
 * nothing. Each shortcut opens its screen only for a logged-in user and sends everyone else to the
 * login screen. The clip count comes from a local database query and the other two counts come
 * from the data bean.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.model.MusicCategoryList;
import com.mivara.dancelog.ui.activity.MusicCollectActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.CutMusicListActivity;
import com.mivara.dancelog.ui.music.MusicListActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class MusicMainHeadAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private boolean isShowMore=true;
    private MusicCategoryList.DataBean dataBean;

    public MusicMainHeadAdapter(Context context, LayoutHelper layoutHelper, int viewCount, int layoutId, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.music_header, viewCount, layoutId);
        mRecycledViewPool = recycledViewPool;
        mContext =context;
    }

    public void setList(MusicCategoryList.DataBean dataBean){

        this.dataBean =dataBean;
        setCount(1);
    }
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // With no data, nothing is bound: no click listeners and no counts.
        if(dataBean==null) return;

        // Visibility follows the inherited visibility field.
        holder.itemView.setVisibility(visibility);
        // Recent plays records an event and opens MusicListActivity with 1; logged-out users go to
        // the login screen instead.
        holder.getView(R.id.layout_recent_play).setOnClickListener(v -> {
            if (LoginUtils.getInstance().isLogin()) {
                EventUtil.onEvent("舞曲之最近播放");
                mContext.startActivity(MusicListActivity.actionToView(mContext, 1));
            } else {
                mContext.startActivity(LoginActivity.actionToView(mContext, true));
            }
        });
        holder.getView(R.id.layout_my_collect).setOnClickListener(v -> {
            if (LoginUtils.getInstance().isLogin()) {
                EventUtil.onEvent("舞曲之我的收藏");
                MusicCollectActivity.start(mContext);
            } else {
                mContext.startActivity(LoginActivity.actionToView(mContext, true));
            }
        });

        LinearLayout layoutMyCollect = (LinearLayout) holder.getView(R.id.layout_my_collect);
        LinearLayout layoutMusicEdit = (LinearLayout) holder.getView(R.id.layout_music_edit);

        LinearLayout layoutRecentPlay = (LinearLayout) holder.getView(R.id.layout_recent_play);
        TextView tvMusicEdit = (TextView) holder.getView(R.id.tv_music_edit);
        Banner banner = (Banner) holder.getView(R.id.banner);

        TextView tvMyCollect = (TextView) holder.getView(R.id.tv_my_collect);
        TextView tvRecentPlay = (TextView) holder.getView(R.id.tv_recent_play);
        // The clip entry shows the size of the local list returned for "1"; when the query returns
        // null, the label keeps its previous text.
        List list = DbDowloadInfo.queryCutInfoList("1");
        if(list!=null){
            tvMusicEdit.setText("音乐剪辑("+list.size()+")");
        }
        // Opens the clip list for logged-in users only; no event is recorded for this entry.
        layoutMusicEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (LoginUtils.getInstance().isLogin()) {
                    CutMusicListActivity.start(mContext);
                } else {
                    mContext.startActivity(LoginActivity.actionToView(mContext, true));
                }

            }
        });

        banner.getLayoutParams();
        // The banner gets an adapter and a centered circle indicator only when ads exist; with no
        // ads it is left as it was.
        if(dataBean.ads_list!=null&&dataBean.ads_list.size()>0) {
            banner.setAdapter(new MusicImageAdapter(dataBean.ads_list,mContext));
            //指示器
            banner.setIndicator(new CircleIndicator(mContext));
            banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        }

        // Counts are shown as label(count); for example, a favorite_num of 8 reads 我的收藏(8).
        tvMyCollect.setText("我的收藏("+String.valueOf(dataBean.favorite_num)+")");
        tvRecentPlay.setText("最近播放("+String.valueOf(dataBean.play_num)+")");

        super.onBindViewHolder(holder, position);
    }
}
