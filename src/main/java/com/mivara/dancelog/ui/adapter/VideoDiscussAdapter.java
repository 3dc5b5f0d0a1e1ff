/*
 * Shows the comments on a video, each with avatar, name, content and a nested list of replies, or
 * a single empty row when there are no comments. Each bind of a comment row creates a new
 * VideoDiscussSecondAdapter for its replies. That adapter is handed to the host through
 * OnAskListener when the comment text is tapped, or through OnAskSecondListener when a reply is
 * tapped, so the host can add a reply straight into that row. setData replaces the comments,
 * addData appends more and addItemData puts one at the top, each followed by a full redraw.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.DiscussInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never reassigned; setData and addData copy elements in, so the caller's list is not kept.
     */
    private List<DiscussInfo.DataBean.ListBean> list = new ArrayList<>();
    private Context context;
    private OnAskListener onAskListener;
    private OnAskSecondListener onAskSecondListener;

    public VideoDiscussAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing null leaves the list empty, which shows the empty row.
     */
    public void setData(List<DiscussInfo.DataBean.ListBean> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<DiscussInfo.DataBean.ListBean> list) {
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The live list is returned; changing it directly skips the redraw that the setters trigger.
     */
    public List<DiscussInfo.DataBean.ListBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // View type 0 is the empty row and 1 a comment row, matching getItemViewType.
        switch (viewType) {
            // 空视图
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_dialog_show_empty, parent, false);
                holder = new VHodlerEmpty(view);
                break;
// 有数据视图
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_dialog_show_discuss, parent, false);
                holder = new VHodler(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHodler) {
            initVHodler(holder, position);
        } else if (holder instanceof VHodlerEmpty) {
        }

    }

    private void initVHodler(RecyclerView.ViewHolder holder, int position) {
        VHodler vHodler = ((VHodler) holder);
        // A null entry leaves the row's views as they were.
        if (list.get(position) != null) {
            if (TextUtils.isEmpty(list.get(position).getPic())) {
                // A comment without a picture shows the launcher icon as its avatar.
                vHodler.ivPlatform.setImageResource(R.mipmap.ic_launcher);
            } else {
                vHodler.ivPlatform.setImageURI(list.get(position).getPic());
            }
            vHodler.tv_name.setText(StringUtils.getStrText(list.get(position).getUsername()));
            vHodler.tv_content.setText(list.get(position).getContent());

            // A reply added through this instance only lasts until the row is bound again, when a
            // new adapter is filled from getReplies().
            final VideoDiscussSecondAdapter videoDiscussSecondAdapter = new VideoDiscussSecondAdapter(context);
            vHodler.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Comments with id -2 ignore taps.
                    if (list.get(position).getId() == -2) {
                        return;
                    }
                    if (onAskListener != null) {
// 点击此评论 回复帖子
                        onAskListener.onAsk(videoDiscussSecondAdapter, list.get(position).getId() + "", list.get(position).getUser_id() + "",
                                list.get(position).getUsername());
                    }
                }
            });

            videoDiscussSecondAdapter.setOnAskSecondListener(new VideoDiscussSecondAdapter.OnAskSecondListener() {
                @Override
                public void onAskSecond(String id_) {
                    if (onAskSecondListener != null) {
// 点击此 二级评论列表 回复帖子
                        onAskSecondListener.onAskSecond(videoDiscussSecondAdapter, id_);
                    }
                }
            });
            vHodler.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            vHodler.recyclerView.setAdapter(videoDiscussSecondAdapter);
            // setData copies the replies; null gives an empty nested list.
            videoDiscussSecondAdapter.setData(list.get(position).getReplies());
        }
    }

    /**
     * Inserting at index 0 puts the newest comment first; on an empty list the count stays 1, but
     * the full redraw switches that row from the empty type to a comment.
     */
    public void addItemData(DiscussInfo.DataBean.ListBean bean) {
        if (list == null) return;
        list.add(0, bean);
        notifyDataSetChanged();
    }


    public void setOnAskListener(OnAskListener onAskListener) {
        this.onAskListener = onAskListener;
    }

    public void setOnAskSecondListener(OnAskSecondListener onAskSecondListener) {
        this.onAskSecondListener = onAskSecondListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 only occurs with no comments, and then getItemCount is 1, so only position 0
        // asks.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // For example, 0 comments give 1 item, the empty row, while 3 comments give 3 items.
        if (list.size() == 0)
            return 1;
        return list.size();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_name;
        TextView tv_content;
        RecyclerView recyclerView;

        public VHodler(View itemView) {
            super(itemView);
            ivPlatform = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_comment);
        }
    }

    public class VHodlerEmpty extends RecyclerView.ViewHolder {
        public VHodlerEmpty(View itemView) {
            super(itemView);
        }
    }

    public interface OnAskListener {
        void onAsk(VideoDiscussSecondAdapter secondAdapter, String discussId, String userId, String username);
    }

    public interface OnAskSecondListener {
        void onAskSecond(VideoDiscussSecondAdapter secondAdapter, String id_1);
    }

}
