/*
 * Binds recommended-platform cards, each with a picture, Chinese name, play count and intro, sized
 * from the screen width. setList supplies the rows and sets the count to match. Tapping a card
 * stores its id in DataConstants.mapDance and its name in DataConstants.DANCE_DATA, then starts
 * CourseActivity.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.RecomPlatformInfo;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

/**
 * 推荐平台的列表 itemview
 */
public class PlatformAdapter extends BaseDelegeteAdapter {

    private List<RecomPlatformInfo.DataBean.ListBean> list;
    private Context mContext;

    /**
     * The count follows the list size, so positions index the list directly; a null list throws at
     * size().
     */
    public void setList(List<RecomPlatformInfo.DataBean.ListBean> list) {
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    public PlatformAdapter(Context context, LayoutHelper layoutHelper, int count, int viewType) {
        super(context, layoutHelper, R.layout.item_platform, count , viewType);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Applies the base adapter's visibility field to every card.
        holder.itemView.setVisibility(visibility);
        SimpleDraweeView ivPlatform = holder.getView(R.id.iv_platform);
        TextView tvTop = holder.getView(R.id.tv_top);
        TextView tvBottomLeft = holder.getView(R.id.tv_bottom_left);
        TextView tvBottomRight = holder.getView(R.id.tv_bottom_right);

        RelativeLayout rlPlatform = holder.getView(R.id.rl_platform);
        // Width is the screen width less 32dp, and height is 45% of that, truncated. On a 1080px
        // screen at density 3: 1080 − 96 = 984, and 984 × 0.45 = 442.8, which becomes 442.
        int widthPixels = DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(32);
        int height = (int) (widthPixels * 0.45);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.height = height;
        rlPlatform.setLayoutParams(params);
        // The margins are written into the same params object after it has been set on rlPlatform.
        params.leftMargin = DensityUtil.dp2px(16);
        params.rightMargin = DensityUtil.dp2px(16);

        if (list != null) {
            RecomPlatformInfo.DataBean.ListBean dataBean = list.get(position);

            // A null picture leaves the image untouched, so a reused view keeps the earlier card's
            // image.
            if (dataBean.getPic() != null) {
                ivPlatform.setImageURI(Uri.parse(dataBean.getPic()));
            }
            // Name and intro are cleared when empty, so a reused view does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(dataBean.getName_zh())) {
                tvTop.setText(dataBean.getName_zh());
            } else {
                tvTop.setText("");
            }

            // The play count is formatted by StringUtils.getNum.
            tvBottomLeft.setText(StringUtils.getNum(dataBean.getPlay_num()));

            if (!TextUtils.isEmpty(dataBean.getIntro_zh())) {
                tvBottomRight.setText(dataBean.getIntro_zh());
            } else {
                tvBottomRight.setText("");
            }

            rlPlatform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean != null) {
                        // Both static fields are written before CourseActivity starts, so they
                        // already hold this card's id and name at launch.
                        DataConstants.mapDance.put(dataBean.getId(), true);
                        DataConstants.DANCE_DATA = dataBean.getName_zh();
                    }
                    CourseActivity.start(mContext);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }
}
