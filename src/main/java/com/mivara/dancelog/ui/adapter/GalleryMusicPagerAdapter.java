/*
 * Splits the shared recommended-music list into pages of four tracks and shows each page as a
 * one-column list inside a paged container. getCount and getCountArray both find the page count by
 * rounding the list size up to a multiple of four. instantiateItem uses getCountArray to set each
 * page's row count and list height. Rows are numbered across the whole list, not per page, and a
 * tap on a row passes that track's id to the callback set through setOnClick.
 */
package com.mivara.dancelog.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.RecomMusicInfo;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.views.MyViewPage;

import java.util.List;

/**
 * GalleryPage
 */
public class GalleryMusicPagerAdapter extends PagerAdapter {

    /**
     * Receiver of row taps; while it is null, taps do nothing.
     */
    OnClick onClick;

    /**
     * Set once the first page is built, so only that page's inner adapter gets the extra
     * data-changed call.
     */
    boolean isRresh = false;

    public interface OnClick{
        void onClick(int musicId);
    }

    @Override
    public int getCount() {
        if (DataConstants.recomMusicInfos == null) {
            return 0;
        }
        // Rounds up: 10 tracks give 10 / 4 = 2 plus 1 for the remainder, so 3 pages, while 8
        // tracks give exactly 2.
        return DataConstants.recomMusicInfos.size() % 4 == 0 ? DataConstants.recomMusicInfos.size() / 4 : (DataConstants.recomMusicInfos.size() / 4 + 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.widget_gallery_view_music, null);
        if(DataConstants.recomMusicInfos != null) {
            int[] mCountArray = getCountArray(DataConstants.recomMusicInfos);
            //获取recyclerView实例对象,为了实现回收复用，每个子条目需要共用一个回收池(RecyclerViewPool)
            RecyclerView recyclerView = view.findViewById(R.id.rv);
            //创建LayoutManager,放入虚拟布局VirtualLayoutManager
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(container.getContext());
            recyclerView.setLayoutManager(layoutManager);
            //给这个回收池设置一个回收上限,回收复用的时候，viewType要相同都是0
            int recyclerHeight = (DensityUtil.dp2px(36) *mCountArray[0])+ (DensityUtil.dp2px(10) * (mCountArray[0] - 1));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = recyclerHeight;//设置高度属性
            recyclerView.setLayoutParams(layoutParams);//这里必须赋值，不然以上的设置是无效的。
            // Each page gets a fresh pool, so rows are reused only within that page's list.
            RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
            recyclerView.setRecycledViewPool(recycledViewPool);
            recycledViewPool.setMaxRecycledViews(0, 10);
            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
            gridLayoutHelper.setVGap(DensityUtil.dp2px(10));
            // This page's row count is mCountArray[position]: with 10 tracks, pages 0 and 1 show 4
            // rows and page 2 shows 2.
            BaseDelegeteAdapter singLayoutAdapter = new BaseDelegeteAdapter(container.getContext(), gridLayoutHelper, R.layout.item_gallery_music, mCountArray[position],position) {
                @Override
                public void onBindViewHolder(BaseViewHolder holder, int partposition) {
                    TextView mTvMusic = (TextView) holder.getView(R.id.tv_music);
                    // Maps the row on this page to the shared list: page 1, row 2 reads index 1 ×
                    // 4 + 2 = 6.
                    RecomMusicInfo.DataBean.ListBean listBean = DataConstants.recomMusicInfos.get(position*4+partposition);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(listBean.getName())) {
                        // One-based numbers below 10 get a leading zero, so index 6 is labelled
                        // "07" and index 11 is labelled "12".
                        if (position*4+partposition+1 < 10) {
                            stringBuilder.append(0).append(position*4+partposition + 1);
                        } else {
                            stringBuilder.append(position*4+partposition + 1);
                        }
                        mTvMusic.setText(stringBuilder.append(" ").append(listBean.getName()).toString());
                    }
                    // The listener captures this row's track, so the id it sends is fixed when the
                    // row is bound.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listBean != null && onClick != null) {
                                onClick.onClick(listBean.getId());
                            }
                        }
                    });
                    super.onBindViewHolder(holder, partposition);
                }
            };
            if (!isRresh) {
                singLayoutAdapter.notifyDataSetChanged();
                isRresh = true;
            }
            delegateAdapter.addAdapter(singLayoutAdapter);
            recyclerView.setAdapter(delegateAdapter);
        }

        // With a null list the inflated page is still added, with no rows. The container must be a
        // MyViewPage, because the page is then registered with it for this position.
        container.addView(view);
        ((MyViewPage) container).setObjectForPosition(view, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 规则：4个条目为一组，余数是几就有几个条目
     */
    public int[] getCountArray(List<RecomMusicInfo.DataBean.ListBean> mData) {
        int arrayLength = mData.size() % 4 == 0 ? (mData.size() / 4) : (mData.size() / 4 + 1);//数组长度，根据pager数量来决定
        int[] intArray = new int[arrayLength];
        for (int i = 0; i < intArray.length; i++) {
            // Only the last slot can be short, and only when the size is not a multiple of four:
            // 10 tracks give {4, 4, 2}, 8 give {4, 4}, and an empty list gives an empty array.
            if (i == intArray.length - 1 && (mData.size() % 4 != 0)) {
                //最后一个条目 如果存在余数
                intArray[i] = mData.size() % 4;
            } else {
                intArray[i] = 4;
            }
        }
        return intArray;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 70% of the pager width, so part of the next page stays visible.
        return 0.7f;
    }
}
