/*
 * Shows the replies under one comment, each with an avatar, a header joining the replier's name
 * and the name replied to, and the reply text. A tap on the text reports the reply's id to
 * OnAskSecondListener unless the reply has id -2 or was written by the current user.
 * VideoDiscussAdapter makes one of these per comment row and passes it to its host, which can then
 * append a reply with addItemData.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.DiscussInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDiscussSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DiscussInfo.DataBean.ListBean.RepliesBean> list = new ArrayList<>();
    private Context context;
    private OnAskSecondListener onAskSecondListener;

    public VideoDiscussSecondAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DiscussInfo.DataBean.ListBean.RepliesBean> list) {
        this.list.clear();
        // Passing null leaves the reply list empty.
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<DiscussInfo.DataBean.ListBean.RepliesBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_show_discuss_second, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler vHodler = ((VHodler) holder);
        if (TextUtils.isEmpty(list.get(position).getPic())) {
            // A reply without a picture shows the launcher icon as its avatar.
            vHodler.ivPlatform.setImageResource(R.mipmap.ic_launcher);
        } else {
            vHodler.ivPlatform.setImageURI(list.get(position).getPic());
        }
        // Only the replied-to name goes through StringUtils.getStrText; the replier's name is
        // joined as it is.
        vHodler.tv_name.setText(list.get(position).getUsername() + "回复" + StringUtils.getStrText(list.get(position).getReply_username()));
        vHodler.tv_content.setText(list.get(position).getContent());
        vHodler.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(list.get(position).getId() == -2) return;
                // The reply's numeric user id is turned into text and compared with App's current
                // user id, so tapping one's own reply does nothing.
                if (!App.getInstance().getUserId_2().equals(list.get(position).getUser_id() + "")) {
                    if (onAskSecondListener != null)
                        onAskSecondListener.onAskSecond(list.get(position).getId() + "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Appends to the end, while VideoDiscussAdapter.addItemData puts new comments first.
     */
    public void addItemData(DiscussInfo.DataBean.ListBean.RepliesBean bean) {
        if (list == null) return;
        list.add(bean);
        notifyDataSetChanged();
    }

    public void setOnAskSecondListener(OnAskSecondListener onAskSecondListener) {
        this.onAskSecondListener = onAskSecondListener;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_name;
        TextView tv_content;

        public VHodler(View itemView) {
            super(itemView);
            ivPlatform = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnAskSecondListener {
        void onAskSecond(String id_1);
    }
    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only reused at the position it was
        // made for.
        return position;
    }
}
