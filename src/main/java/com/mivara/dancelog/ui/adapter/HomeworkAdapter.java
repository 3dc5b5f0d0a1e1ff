/*
 * Binds homework rows for a vlayout delegate adapter. setDatas stores the list, passes its size to
 * setCount and refreshes. onBindViewHolder then fills each item_homework row from the first entry
 * of that row's sub list: a poster, a name, a formatted time, text, a star score and, when a video
 * is present, a cover that starts PortraitVideoPlayActivity. A share button opens MyShareDialog
 * with the entry's text and video. Until setDatas runs, onBindViewHolder only sets the default
 * star count and calls the base binding.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.StarLayout;

import java.util.List;

public class HomeworkAdapter extends BaseDelegeteAdapter {
    /**
     * View type handed to the base constructor together with the item_homework layout.
     */
    public static final int TYPE = 1;
    private Context mContext;
    private List<CourseHwInfo.DataBean.ListBean> datas;

    /**
     * The list must be non-null, since its size is read at once; the reference itself is kept, so
     * later changes to that list show up on the next bind.
     */
    public void setDatas(List<CourseHwInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());

        notifyDataSetChanged();
    }


    public HomeworkAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_homework, TYPE);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        StarLayout starLayout = (StarLayout) holder.getView(R.id.star_layout);
        // Two stars is the starting value, replaced by the entry's score level only when the entry
        // has content, so rows without content keep two.
        starLayout.setStar(2);

        SimpleDraweeView ivVideo = (SimpleDraweeView) holder.getView(R.id.iv_video);


        if (datas != null) {
            if (datas.get(position) != null) {
                CourseHwInfo.DataBean.ListBean listBean = datas.get(position);
                if (listBean.getSub_list() != null && listBean.getSub_list().size() > 0) {
                    // Only the first sub-list entry fills the row; with a null or empty sub list
                    // none of the row's text or images are set here.
                    CourseHwInfo.DataBean.ListBean.SubListBean subListBean = listBean.getSub_list().get(0);
                    holder.setSimpleDraweeView(R.id.iv,subListBean.getPic());
                    holder.setText(R.id.tv_name,subListBean.getUsername());
                    holder.setText(R.id.tv_time, StringUtils.getTime(subListBean.getCreate_time()));
                    if (subListBean.getContent() != null) {
                        holder.setText(R.id.tv_desc,subListBean.getContent().getText());
                        if (subListBean.getContent().getVideo() != null) {
                            holder.setSimpleDraweeView(R.id.iv_video,subListBean.getContent().getVideo().getVideo_pic());

                            holder.getView(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //播放视频
                                    if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getUrl())) {
                                        PortraitVideoPlayActivity.start(mContext, subListBean.getContent().getVideo().getUrl());
                                    }
                                }
                            });

                            holder.getView(R.id.rl_play).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.rl_play).setVisibility(View.GONE);
                            // Rows are recycled, so without clearing the listener, a view bound
                            // earlier for an entry with a video would still start that old video
                            // when tapped.
                            holder.getView(R.id.iv_video).setOnClickListener(null);
                        }

                        starLayout.setStar(subListBean.getScore_level());

                        /**
                         * 分享作业
                         */
                        holder.getView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog opens only when the entry has a video; without one
                                // the tap ends after these two calls.
                                assertObjectNoData(subListBean.getContent(), subListBean.getContent().getVideo());
                                assertObjectNoData(subListBean.getContent().getText(), subListBean.getPic());
                                if (subListBean.getContent().getVideo() == null) {
                                    return;
                                }

                                MyShareDialog dialog = new MyShareDialog(mContext);
                                // The share data is the fixed value 6 and an empty string,
                                // followed by the entry text, the video URL and the video cover
                                // image.
                                dialog.setData(6, "", subListBean.getContent().getText(), subListBean.getContent().getVideo().getUrl(),
                                        subListBean.getContent().getVideo().getVideo_pic());
                                dialog.show();
                            }
                        });
                    }

                }
            }
        }
        SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.iv);

        // The base binding runs last, after this row's views are filled.
        super.onBindViewHolder(holder, position);
    }


}
