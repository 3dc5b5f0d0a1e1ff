/*
 * Binds the tiles of a recommended short-video list for a vlayout delegate adapter, sizing each
 * tile to half the screen width less 44dp and showing its cover, title, formatted play count and
 * author. The data comes in through setList, which also sets the item count and redraws. Without a
 * list, rows are still sized but carry no content. A tap on the cover reports the video's id and
 * then its item id to the OnClick listener.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.RecomVideoInfo;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class VideoAdapter extends BaseDelegeteAdapter {

    private List<RecomVideoInfo.DataBean.ListBean> list;
    private Context mContext;
    OnClick onClick;


    public VideoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setList(List<RecomVideoInfo.DataBean.ListBean> list){
        this.list=list;
        // The list must not be null here, since its size becomes the item count.
        setCount(list.size());
        notifyDataSetChanged();
    }

    public VideoAdapter(Context context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, R.layout.item_short_video, 0, count);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The whole row follows the visibility field before any content is bound.
        holder.itemView.setVisibility(visibility);

        RelativeLayout rlVideo= (RelativeLayout) holder.getView(R.id.rl_video);
        ViewGroup.LayoutParams params1=rlVideo.getLayoutParams();
        // If 44dp converts to 132 px on a 1080 px wide screen, each tile is (1080 - 132) / 2 = 474
        // px wide.
        int vWidth=(DeviceUtils.getResolution(mContext)[0]-DensityUtil.dp2px(44.0F))/2;
        params1.width=vWidth;
        rlVideo.setLayoutParams(params1);



        TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        TextView tvUser = (TextView) holder.getView(R.id.tv_user);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.iv_video);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The cover is made square, its height equal to the tile width.
        int width = vWidth;
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);

        // Content is bound only when a list was set; position indexes it directly, so the count
        // must not exceed the list's size.
        if(list!=null){
            final RecomVideoInfo.DataBean.ListBean listBean=list.get(position);
            if(!TextUtils.isEmpty(listBean.getPic())){
                imageView.setImageURI(Uri.parse(listBean.getPic()));
            }else{
                // A null URI clears a cover left over from a recycled row.
                imageView.setImageURI((Uri) null);
            }
            if(!TextUtils.isEmpty(listBean.getName())){
                tvDesc.setText(listBean.getName());
            }else{
                tvDesc.setText("");
            }
            tvNum.setText(StringUtils.getNum(listBean.getPlay_num()));

            // 点击视频
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assertObjectNoData(listBean);
                    // With no listener set, neither id is reported.
                    if(onClick!=null){
                        onClick.onClick(listBean.getId());
                        onClick.onClickItem(listBean.getItem_id());
                    }
                }
            });

            tvUser.setText(StringUtils.getStrText(listBean.getAuthor_name()));

        }

        super.onBindViewHolder(holder, position);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Each tap calls onClick with the video id first and then onClickItem with the item id.
     */
    public interface OnClick{
        void onClick(int id);
        // 对应的item
        void onClickItem(int item_id);
    }

}
