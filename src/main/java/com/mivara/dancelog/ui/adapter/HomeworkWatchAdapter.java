/*
 * Renders a list of homework submissions, each row showing the first entry of its sub_list as the
 * submission (avatar, name, time, text, video cover and star score) and a nested comment list when
 * more entries exist. Callers fill the rows through setList or addList, then listen through three
 * callbacks: onAskClickLister for the comment action, onAudioPlayListener relayed from each nested
 * comment adapter, and onScore after a star rating is chosen. Nested adapters are kept per
 * position in commentAdapters, so addComment can append to a row's sub_list and refresh only that
 * row's comment list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.ui.views.ScoreDialog;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.StarLayout;
import com.mivara.dancelog.views.popview.ShowWorkPopWindows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeworkWatchAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private List<CourseHwInfo.DataBean.ListBean> list=new ArrayList<>();
    /**
     * Maps an adapter position to the comment adapter created in its most recent bind; each bind
     * replaces the entry for its position.
     */
    private HashMap<Integer,HomeWorkCommentAdapter> commentAdapters=new HashMap<>();


    public HomeworkWatchAdapter(Context context, OnAskClickLister onAskClickLister) {
        mContext = context;
        this.onAskClickLister = onAskClickLister;

    }

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }


    /**
     * Takes the caller's list by reference instead of copying it; the previous list is cleared
     * only when a different instance is passed, so any other holder of that old list sees it
     * emptied.
     */
    public void setList(List<CourseHwInfo.DataBean.ListBean> list){
        if (this.list!=null&&this.list!=list){
            this.list.clear();
        }
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * Goes through getList so that appending works even after setList(null) left the field null.
     */
    public void addList(List<CourseHwInfo.DataBean.ListBean> list){
        getList().addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_all,parent,false);
        return new VHodler(itemView);
    }

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Each position gets its own view type, so RecyclerView never rebinds one row's holder to a
     * different position; fields left unset for missing data therefore cannot show another row's
     * values.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  int position) {
        VHodler hodler=(VHodler) holder;
        StarLayout starLayout = hodler.starLayout;
        // A default of two stars, overwritten below when the submission has a positive score level
        // and hidden when it has none.
        starLayout.setStar(2);
        SimpleDraweeView iv_video = hodler.iv_video;
        SimpleDraweeView iv = hodler.iv;
        RelativeLayout rl_play = hodler.rl_play;
        LinearLayout ll_score = hodler.ll_score;
        RecyclerView rv_comment = hodler.rv_comment;
        if (list!=null){
            if (list.get(position)!=null){
                CourseHwInfo.DataBean.ListBean bean = list.get(position);
                // Submission details are filled only when the row has at least one sub_list entry,
                // and index 0 is treated as the submission itself.
                if (bean.getSub_list()!=null&&bean.getSub_list().size()>0){
                    CourseHwInfo.DataBean.ListBean.SubListBean subListBean = bean.getSub_list().get(0);
                    if (!TextUtils.isEmpty(subListBean.getPic())){
                        iv.setImageURI(Uri.parse(subListBean.getPic()));
                    }
                    if (!TextUtils.isEmpty(subListBean.getUsername())){
                        hodler.tv_name.setText(subListBean.getUsername());
                    }
                    if (!TextUtils.isEmpty(subListBean.getCreate_time())){
                        hodler.tv_time.setText(StringUtils.getTime(subListBean.getCreate_time()));
                    }
                    if (subListBean.getContent()!=null){
                        if (!TextUtils.isEmpty(subListBean.getContent().getText())){
                            hodler.tv_desc.setText(subListBean.getContent().getText());
                        }
                        // The play overlay and cover click exist only when the submission has a
                        // video; the URL is read at click time and an empty URL makes the click do
                        // nothing.
                        if (subListBean.getContent().getVideo()!=null){
                            if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getVideo_pic())){
                                iv_video.setImageURI(Uri.parse(subListBean.getContent().getVideo().getVideo_pic()));
                            }
                            iv_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(subListBean.getContent().getVideo().getUrl())){
                                        PortraitVideoPlayActivity.start(mContext,subListBean.getContent().getVideo().getUrl());
                                    }
                                }
                            });
                            rl_play.setVisibility(View.VISIBLE);
                        }else {
                            rl_play.setVisibility(View.GONE);
                        }
                        // The star widget is visible only for a score level above zero; zero or
                        // negative means unscored and hides it.
                        if (subListBean.getScore_level()>0){
                            starLayout.setVisibility(View.VISIBLE);
                            starLayout.setStar(subListBean.getScore_level());
                        }else {
                            starLayout.setVisibility(View.GONE);
                        }
                        ll_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pop-up takes two actions: the first opens the score dialog,
                                // and the second forwards the row's bean and position to
                                // onAskClickLister.
                                ShowWorkPopWindows windows = new ShowWorkPopWindows(mContext, () -> {
                                    ScoreDialog dialog = new ScoreDialog(mContext, R.style.mydialog);
                                    // The dialog starts from the submission's current score level.
                                    dialog.createDialog(subListBean.getScore_level());
                                    dialog.addCallBack(new ScoreDialog.OnScoreCallBack() {
                                        @Override
                                        public void getScore(int star) {
                                            starLayout.setStar(star);
                                            subListBean.setScore_level(star);
                                            starLayout.setVisibility(View.VISIBLE);
                                            if (onScore!=null){
                                                if (star!=0){
                                                    onScore.onScore(position,bean.getParent_id(),star);
                                                }
                                            }
                                        }
                                    });
                                    dialog.show();

                                }, () -> {
                                    if (onAskClickLister!=null){
                                        onAskClickLister.onAsk(bean,position);
                                    }

                                });
                                windows.setTv_left("打分");
                                windows.setTv_right("评论");
                                // Once a score exists the scoring action is hidden, so a
                                // submission can be scored from the pop-up only while its score
                                // level is zero or below.
                                if (subListBean.getScore_level()>0){
                                    windows.setHideLeft();
                                }else {
                                    windows.setShowLeft();
                                }
                                windows.show(ll_score);
                            }
                        });



                    }

                }
                rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
                rv_comment.setNestedScrollingEnabled(false);
                // A fresh nested adapter is built on every bind and registered under this
                // position, replacing the one addComment would previously have refreshed.
                HomeWorkCommentAdapter adapter = new HomeWorkCommentAdapter(mContext);
                commentAdapters.put(position,adapter);
                if (list!=null){
                    // Comments appear only when sub_list has more than one entry (the submission
                    // plus at least one comment); the nested adapter receives the whole sub_list,
                    // including index 0.
                    if (list.get(position).getSub_list()!=null&&list.get(position).getSub_list().size()>1){
                        adapter.setData(list.get(position).getSub_list());
                        rv_comment.setVisibility(View.VISIBLE);
                    }else {
                        rv_comment.setVisibility(View.GONE);
                    }
                }
                // Audio playback requests from nested comments are passed straight through to the
                // outer listener, if one is set.
                adapter.setOnAudioPlayListener(new HomeWorkCommentAdapter.OnAudioPlayListener() {
                    @Override
                    public void onAudioPlay(View view, String url) {
                        if (onAudioPlayListener!=null){
                            onAudioPlayListener.onAudioPlay(view,url);
                        }
                    }
                });
                rv_comment.setAdapter(adapter);
            }
        }

    }

    /**
     * Mutates the list passed in, not necessarily this adapter's field, by appending the comment
     * to the row's sub_list; a null comment, position -1, or a row without a sub_list leaves
     * everything unchanged. Only the nested adapter registered for that position is notified, so
     * the outer row is not rebound.
     */
    public void addComment(List<CourseHwInfo.DataBean.ListBean> list, CourseHwInfo.DataBean.ListBean.SubListBean comment,int position){
        HomeWorkCommentAdapter adapter = commentAdapters.get(position);
        if (comment!=null&&position!=-1){
            if (list!=null){
                if (list.get(position)!=null){
                    if (list.get(position).getSub_list()!=null){
                        list.get(position).getSub_list().add(comment);
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazily replaces a null list with an empty one, so callers always get a list they can add to.
     */
    public List<CourseHwInfo.DataBean.ListBean> getList() {
        if (list==null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Caches the item layout's views once per holder so binding avoids repeated lookups.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        StarLayout starLayout;
        SimpleDraweeView iv_video;
        SimpleDraweeView iv;
        TextView tv_name;
        TextView tv_time;
        TextView tv_desc;
        RelativeLayout rl_play;
        LinearLayout ll_score;
        RecyclerView rv_comment;


        public VHodler(View itemView) {
            super(itemView);
            starLayout = (StarLayout) itemView.findViewById(R.id.star_layout);
            iv_video = (SimpleDraweeView) itemView.findViewById(R.id.iv_video);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            rl_play = (RelativeLayout) itemView.findViewById(R.id.rl_play);
            ll_score = (LinearLayout) itemView.findViewById(R.id.ll_score);
            rv_comment = (RecyclerView) itemView.findViewById(R.id.rv_comment);
        }
    }

    OnAudioPlayListener onAudioPlayListener;
    OnAskClickLister onAskClickLister;


    public interface OnAskClickLister {
        void onAsk(CourseHwInfo.DataBean.ListBean listBean,int postion);
    }

    public interface OnAudioPlayListener {
        void onAudioPlay(View v,String url);
    }

    OnScore onScore;

    public void addOnScore(OnScore onScore) {
        this.onScore = onScore;
    }

    public interface OnScore{
        /**
         * postion is the adapter row, actionId is the row bean's parent_id, and score is a
         * non-zero star count.
         */
        void onScore(int postion,int actionId,int score);
    }
}
