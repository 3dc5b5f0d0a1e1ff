/*
 * Shows homework entries inside a vlayout delegate adapter. Each row is bound from the first
 * element of the entry's sub_list: avatar, name, time, text, an optional video cover and a star
 * score. Entries live in a local list, and every change pushes the new size to the base class
 * through setCount and then calls notifyDataSetChanged. Tapping the score area opens ScoreDialog.
 * The chosen score updates the stars and the model at once and is reported, with the entry's
 * parent_id, through the OnScore callback set by addOnScore.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.ui.views.ScoreDialog;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.StarLayout;

import java.util.ArrayList;
import java.util.List;

public class WatchAllAdapter extends BaseDelegeteAdapter {
    public static final int TYPE =1;
    private Context mContext;
    private List<CourseHwInfo.DataBean.ListBean> datas = new ArrayList<>();

    public WatchAllAdapter(Context mContext, LayoutHelper layoutHelper) {
        super(mContext, layoutHelper, R.layout.item_homework_all, 1);
        this.mContext = mContext;
    }

    /**
     * 移除
     */
    public void remove(int pos) {
        // Indexes at or past the end are ignored. setCount must follow every list change so the
        // row count the base class uses matches the list.
        if (datas != null && pos < datas.size()) {
            datas.remove(pos);
            setCount(datas.size());
            notifyDataSetChanged();
        }
    }

    /**
     * 追加数据
     */
    public void addAll(List<CourseHwInfo.DataBean.ListBean> mDatas) {
        if (mDatas == null) {
            return;
        }
        // Appends to the existing rows; a null argument leaves the list and count untouched.
        datas.addAll(mDatas);
        setCount(datas.size());
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     *
     * @param mDatas
     */
    public void replaceAll(List<CourseHwInfo.DataBean.ListBean> mDatas) {
        // Copies the entries into the adapter's own list, so the caller's list is never modified
        // later by remove or addAll. A null argument clears all rows.
        datas.clear();
        if (mDatas != null) {
            datas.addAll(mDatas);
        }
        setCount(datas.size());
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so later remove and addAll calls modify that same
     * list. The argument must be non-null because datas.size() is called on it.
     */
    public void setDatas(List<CourseHwInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final StarLayout starLayout = (StarLayout) holder.getView(R.id.star_layout);
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.iv_video);
        final LinearLayout ll_score = (LinearLayout) holder.getView(R.id.ll_score);
        if (datas != null && datas.size() > 0 && datas.get(position) != null) {
            final CourseHwInfo.DataBean.ListBean listBean = datas.get(position);

            // Only the first sub_list element is shown; any further elements are not read.
            if (listBean.getSub_list() != null && listBean.getSub_list().size() > 0 && listBean.getSub_list().get(0) != null) {
                CourseHwInfo.DataBean.ListBean.SubListBean subListBean = listBean.getSub_list().get(0);

                holder.jumpMainPage(R.id.iv, subListBean.getUser_id(), mContext);
                holder.setSimpleDraweeView(R.id.iv, subListBean.getPic());
                holder.setText(R.id.tv_name, subListBean.getUsername());

                holder.setText(R.id.tv_time, StringUtils.getTime(subListBean.getCreate_time()));

                if (subListBean.getContent() != null) {
                    holder.setText(R.id.tv_desc, subListBean.getContent().getText());
                    // With a video, the cover is shown with the play overlay, and tapping it opens
                    // PortraitVideoPlayActivity only when the url is non-empty. Without a video,
                    // the overlay is hidden.
                    if (subListBean.getContent().getVideo() != null) {
                        holder.setSimpleDraweeView(R.id.iv_video, subListBean.getContent().getVideo().getVideo_pic());
                        holder.getView(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getUrl())) {
                                    PortraitVideoPlayActivity.start(mContext, subListBean.getContent().getVideo().getUrl());
                                }
                            }
                        });
                        holder.getView(R.id.rl_play).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.rl_play).setVisibility(View.GONE);
                    }

                    // A score_level above 0 means the entry is already rated, so the stars show
                    // and the rating prompt is hidden. A level of 0 or below shows the prompt
                    // instead.
                    if (subListBean.getScore_level() > 0) {
                        starLayout.setVisibility(View.VISIBLE);
                        starLayout.setStar(subListBean.getScore_level());
                        ll_score.setVisibility(View.GONE);
                    } else {
                        starLayout.setVisibility(View.GONE);
                        ll_score.setVisibility(View.VISIBLE);
                    }
                }

                //评分
                holder.getView(R.id.ll_score).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ScoreDialog dialog = new ScoreDialog(mContext, R.style.mydialog);
                        dialog.createDialog(subListBean.getScore_level());
                        dialog.addCallBack(new ScoreDialog.OnScoreCallBack() {
                            @Override
                            public void getScore(int score) {
                                // The stars and the model are updated before reporting, so a later
                                // rebind shows the new level. A score of 0 still switches to the
                                // star view but is not reported. The position passed on is the one
                                // captured at bind time.
                                starLayout.setStar(score);
                                subListBean.setScore_level(score);
                                starLayout.setVisibility(View.VISIBLE);
                                ll_score.setVisibility(View.GONE);
                                if (onScore != null && score != 0) {
                                    onScore.onScore(position, listBean.getParent_id(), score);
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }

        }
        super.onBindViewHolder(holder, position);
    }


    OnScore onScore;

    public void addOnScore(OnScore onScore) {
        this.onScore = onScore;
    }

    public interface OnScore {
        void onScore(int type_Position, int id, int score);
    }
}
