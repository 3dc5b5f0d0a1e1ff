/*
 * Shows one row whose body is a horizontal RecyclerView of lesson cards, backed by a single
 * HomeLadCoursePalySecondAdapter that is created on first bind and reused afterwards. setList
 * stores the lessons, and each bind passes them to the inner adapter again. The inner adapter's
 * video-play callback is relayed to the listener registered through setOnVideoPlayLister.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HandpickV2CourseInfo;
import com.mivara.dancelog.model.RoomListInfo;

import java.util.List;

public class HomeLadCoursePalyAdapter extends BaseDelegeteAdapter {

    private Context mContext;
    private OnShareLister onShareLister;
    private OnVideoPlayLister onVideoPlayLister;
    private List<HandpickV2CourseInfo.DataBean.LessonsBean> list;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    RecyclerView.RecycledViewPool recycledViewPool;
    HomeLadCoursePalySecondAdapter courseMianSecoondAdapter;

    /**
     * The count is set to 1 even for a null or empty list, so the row is always bound; the inner
     * adapter then receives that list and shows zero cards for null.
     */
    public void setList(List<HandpickV2CourseInfo.DataBean.LessonsBean> list) {
        this.list = list;
        setCount(1);
        notifyDataSetChanged();
    }

    public HomeLadCoursePalyAdapter(Context context, LayoutHelper layoutHelper, int itemType, int presetCount, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_recycleview, itemType, presetCount);
        this.recycledViewPool = recycledViewPool;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        holder.itemView.setVisibility(visibility);
        final RecyclerView recyclerView = holder.getView(R.id.rv);
        final RelativeLayout rl = holder.getView(R.id.rl);
        // Resource id 0 removes any background from the row container.
        rl.setBackgroundResource(0);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // getAdapter returns the same instance on every bind, so this reattaches it and the next
        // line refreshes its data from the current list.
        recyclerView.setAdapter(getAdapter());
        getAdapter().setList(list);

        // A new relay is installed on each bind and replaces the previous one. It checks
        // onVideoPlayLister when the callback fires, so a listener set after binding still
        // receives calls.
        getAdapter().setOnVideoPlayLister(new HomeLadCoursePalySecondAdapter.OnVideoPlayLister() {
            @Override
            public void onVidePlay(FrameLayout videoView, String path) {
                if (null != onVideoPlayLister) {
                    onVideoPlayLister.onVidePlay(videoView, path);
                }
            }
        });

        super.onBindViewHolder(holder, pos);
    }


    /**
     * Lazily creates the inner adapter once with a fresh LinearLayoutHelper and a preset count of
     * 21. Later binds and setList calls reuse it.
     */
    private HomeLadCoursePalySecondAdapter getAdapter() {
        if (null == courseMianSecoondAdapter) {
            courseMianSecoondAdapter = new HomeLadCoursePalySecondAdapter(mContext, new LinearLayoutHelper(), 21);
        }
        return courseMianSecoondAdapter;
    }

    public void setOnShareLister(OnShareLister onShareLister) {
        this.onShareLister = onShareLister;
    }

    public interface OnShareLister {
        void onShare(RoomListInfo.DataBean.ListBean listBean);

    }


    public void setOnVideoPlayLister(OnVideoPlayLister onVideoPlayLister) {
        this.onVideoPlayLister = onVideoPlayLister;
    }

    public interface OnVideoPlayLister {
        void onVidePlay(FrameLayout videoView, String path);
    }

}
