/*
 * Lists the check-in members of a group with name, total time, dance value and avatar, and opens a
 * member's detail screen on tap. The items, inflater and context come from BaseRecyclerAdapter.
 * The group id given at construction goes along with every tap, so the detail screen knows which
 * group the member belongs to.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.group.MemberInfoActivity;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.DonutProgress;

/**
 * 打卡成员列表adapter
 */
public class TaskMemberListAdapter extends BaseRecyclerAdapter<MemberList.MemberInfo> {

    private String groupId;

    public TaskMemberListAdapter(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.group_task_member_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        MemberList.MemberInfo bean = datas.get(position);
        vh.nameTv.setText(bean.username);
        // time_num gets an "h" suffix before being formatted into the string resource, so 12 shows
        // as "12h" inside the total-time text.
        vh.timeTv.setText(Utils.getSafeString(R.string.task_total_time, bean.time_num + "h"));
        vh.danceValueTv.setText(Utils.getSafeString(R.string.task_total_dance_value, bean.dance_num));
        // The avatar path goes through Utils.getImgUrl and is parsed to a Uri for the Fresco
        // SimpleDraweeView.
        vh.iv.setImageURI(Uri.parse(Utils.getImgUrl(bean.user_avatar)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView danceValueTv;
        private TextView timeTv;
        private SimpleDraweeView iv;
        private DonutProgress progress;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            danceValueTv = (TextView) itemView.findViewById(R.id.tv_value);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            progress = (DonutProgress) itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind, so the tap uses
                    // whichever member now sits there; NO_POSITION means the holder is being
                    // removed or not yet laid out, and datas.get would fail on it.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MemberList.MemberInfo bean = datas.get(pos);
                    context.startActivity(MemberInfoActivity.actionToView(context, groupId, bean.user_id));
                }
            });
        }
    }

}
