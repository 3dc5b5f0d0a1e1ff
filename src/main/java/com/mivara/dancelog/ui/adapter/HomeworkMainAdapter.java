/*
 * Binds homework entries into a RecyclerView: each item of datas, held by BaseRecyclerAdapter,
 * becomes one item_homework row whose views are cached in ViewHolder. The first entry of an item's
 * sub list fills the row itself, and the whole sub list goes to a nested HomeWorkCommentAdapter
 * that is shown only when it holds more than one entry. Taps leave through callbacks. The share
 * button opens ShowWorkPopWindows, whose left button calls OnAskClickLister and whose right button
 * opens MyShareDialog, and audio taps in the nested list go on to OnAudioPlayListener. addComment
 * appends to a sub list and rebinds that row.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.StarLayout;
import com.mivara.dancelog.views.popview.ShowWorkPopWindows;

import java.util.List;

public class HomeworkMainAdapter extends BaseRecyclerAdapter<CourseHwInfo.DataBean.ListBean> {

    private Context mContext;

    /**
     * The ask callback is fixed at construction and may be null, in which case the popup's left
     * button does nothing.
     */
    public HomeworkMainAdapter(Context context, OnAskClickLister onAskClickLister) {
        super(context);
        this.mContext = context;
        this.onAskClickLister = onAskClickLister;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.item_homework, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from onCreateViewHolder, so the cast to this adapter's ViewHolder
        // holds.
        final ViewHolder viewHolder = (ViewHolder) holder;
        StarLayout starLayout = viewHolder.starLayout;
        RecyclerView rv_comment = viewHolder.rv_comment;
        // Two stars is the starting value; the score block below either replaces it or hides the
        // stars.
        starLayout.setStar(2);


        SimpleDraweeView iv_video = viewHolder.iv_video;
        SimpleDraweeView iv = viewHolder.iv;
        RelativeLayout rl_play = viewHolder.rl_play;

        if (datas != null) {
            if (datas.get(position) != null) {
                CourseHwInfo.DataBean.ListBean listBean = datas.get(position);
                if (listBean.getSub_list() != null && listBean.getSub_list().size() > 0) {
                    // The first sub-list entry is the homework itself; the later entries are only
                    // shown in the nested list.
                    final CourseHwInfo.DataBean.ListBean.SubListBean subListBean = listBean.getSub_list().get(0);

                    // Empty strings are skipped rather than written to the views or parsed as
                    // image URIs.
                    if (!TextUtils.isEmpty(subListBean.getPic()))
                        iv.setImageURI(Uri.parse(subListBean.getPic()));
                    if (!TextUtils.isEmpty(subListBean.getUsername()))
                        viewHolder.tv_name.setText(subListBean.getUsername());
                    if (!TextUtils.isEmpty(subListBean.getCreate_time()))
                        viewHolder.tv_time.setText(StringUtils.getTime(subListBean.getCreate_time()));
                    if (subListBean.getContent() != null) {
                        if (!TextUtils.isEmpty(subListBean.getContent().getText()))
                        viewHolder.tv_desc.setText(subListBean.getContent().getText());
                        if (subListBean.getContent().getVideo() != null) {
                            if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getVideo_pic()))
                                iv_video.setImageURI(Uri.parse(subListBean.getContent().getVideo().getVideo_pic()));
                            // The click reads the video URL at tap time and does nothing when it
                            // is empty.
                            iv_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //播放视频
                                    if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getUrl())) {
                                        PortraitVideoPlayActivity.start(mContext, subListBean.getContent().getVideo().getUrl());
                                    }
                                }
                            });
                            rl_play.setVisibility(View.VISIBLE);
                        } else {
                            rl_play.setVisibility(View.GONE);
                        }

                        // The score level picks the display: a level of 3 shows the layout with
                        // three stars, while 0 or a negative level hides the layout.
                        if(subListBean.getScore_level()>0){
                            starLayout.setVisibility(View.VISIBLE);
                            starLayout.setStar(subListBean.getScore_level());
                        }else {
                            starLayout.setVisibility(View.GONE);
                        }


                        /**
                         * 分享作业
                         */
                        viewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup offers two actions: the left one passes the item and
                                // its bind-time position to onAskClickLister, and the right one
                                // builds a share dialog.
                                ShowWorkPopWindows pw = new ShowWorkPopWindows(context, new ShowWorkPopWindows.OnLeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        if (onAskClickLister != null) {
                                            onAskClickLister.onAsk(listBean, position);
                                        }
                                    }
                                }, new ShowWorkPopWindows.OnRightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        //分享
                                        String text = "";
                                        String url = "";
                                        String video_url = "";


                                        if (subListBean.getContent() != null && subListBean.getContent().getVideo() != null) {
                                            if (!TextUtils.isEmpty(subListBean.getContent().getText())) {
                                                text = subListBean.getContent().getText();
                                            }

                                            if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getVideo_pic())) {
                                                url = subListBean.getContent().getVideo().getVideo_pic();
                                            }

                                            if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getUrl())) {
                                                video_url = subListBean.getContent().getVideo().getUrl();
                                            }
                                        }
                                        MyShareDialog dialog = new MyShareDialog(mContext);
                                        dialog.setData(6, "",text, video_url,
                                                url);
                                        dialog.show();
                                    }
                                });
                                pw.setTv_left("评论");
                                pw.setTv_right("分享");
                                // The left button is shown only when the item's can_reply equals
                                // 1; any other value hides it.
                                if (datas.get(position).getCan_reply()==1){
                                    pw.setShowLeft();
                                }else {
                                    pw.setHideLeft();
                                }

                                pw.show(viewHolder.ll_share);
                            }
                        });
                    }

                }
            }
            // This runs on every bind while datas is set, even for items without sub-list entries,
            // so the nested list always has a layout manager.
            rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
            // Touches on the nested list are passed to the row view and its result is returned, so
            // the row's own touch handling also sees gestures that start over the comments.
            rv_comment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewHolder.itemView.onTouchEvent(event);
                }
            });
            // A new comment adapter is made on every bind and stored in the shared field, which
            // therefore holds the adapter of the most recently bound row.
            commentAdapter = new HomeWorkCommentAdapter(mContext);
            if (datas != null) {
                // The nested list is shown only with two or more entries, because a single entry
                // is already shown in the row itself; it receives the whole sub list, first entry
                // included.
                if (datas.get(position).getSub_list() != null && datas.get(position).getSub_list().size() > 1) {
                    commentAdapter.setData(datas.get(position).getSub_list());
                    rv_comment.setVisibility(View.VISIBLE);
                } else {
                    rv_comment.setVisibility(View.GONE);
                }
            }
            // The forwarder reads onAudioPlayListener at tap time, so a listener set after binding
            // still receives the taps.
            commentAdapter.setOnAudioPlayListener(new HomeWorkCommentAdapter.OnAudioPlayListener() {
                @Override
                public void onAudioPlay(View view, String id) {
                    if (onAudioPlayListener != null) {
                        onAudioPlayListener.onAudioPlay(view, id);
                    }
                }
            });
            rv_comment.setAdapter(commentAdapter);

        }
    }

    private OnAskClickLister onAskClickLister;

    /**
     * Returns the adapter's own list, so changes made through it reach the rows once the adapter
     * is notified.
     */
    public List<CourseHwInfo.DataBean.ListBean> getData() {
        return datas;
    }

    /**
     * The new entry is appended to the sub list of the item at position, and the list is changed
     * in place. The row at position is rebound, which also shows its nested list once it holds two
     * entries.
     */
    public void addComment(CourseHwInfo.DataBean.ListBean.SubListBean listBean, int position) {
        // A null entry, a null item at position or a null sub list leaves the data unchanged and
        // sends no notification.
        if (listBean != null) {
            if (datas != null && datas.get(position) != null && datas.get(position).getSub_list() != null) {
                datas.get(position).getSub_list().add(listBean);
                notifyItemChanged(position);
            }
        }

    }


    HomeWorkCommentAdapter commentAdapter;

    /**
     * Set through setOnAudioPlayListener and may stay null, in which case audio taps in the nested
     * lists go nowhere.
     */
    OnAudioPlayListener onAudioPlayListener;


    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and reused on every later bind
     * of that row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        StarLayout starLayout;
        SimpleDraweeView iv_video;
        SimpleDraweeView iv;
        RecyclerView rv_comment;
        TextView tv_name;
        TextView tv_time;
        TextView tv_desc;
        RelativeLayout rl_play;
        LinearLayout ll_share;

        public ViewHolder(View itemView) {
            super(itemView);
            starLayout = itemView.findViewById(R.id.star_layout);
            iv_video = itemView.findViewById(R.id.iv_video);
            iv = itemView.findViewById(R.id.iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            rl_play = itemView.findViewById(R.id.rl_play);
            ll_share = itemView.findViewById(R.id.ll_share);
            rv_comment = itemView.findViewById(R.id.rv_comment);

        }

    }


    OnScore onScore;

    /**
     * Stores the score callback, replacing any earlier one.
     */
    public void addOnScore(OnScore onScore) {
        this.onScore = onScore;
    }


    public interface OnScore {
        void onScore(int type, int score, int position);
    }

    public interface OnAudioPlayListener {
        void onAudioPlay(View view, String sound);
    }

    /**
     * Called with the row's item and the position it had when the row was bound, not its position
     * at the time of the tap.
     */
    public interface OnAskClickLister {
        void onAsk(CourseHwInfo.DataBean.ListBean listBean, int position);
    }
}
