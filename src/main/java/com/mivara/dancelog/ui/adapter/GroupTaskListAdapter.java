/*
 * Binds a group's tasks into rows with sticky section headers that separate finished from
 * unfinished tasks. Each row shows the name, member count, a date range with slashes and the
 * completion condition. groupType then chooses between two layouts: personal progress bars with a
 * finished badge, or group totals with a delete button. The header id and header text both come
 * from each task's status. Delete taps go to the hosting GroupDetailCreateActivity, and row taps
 * open TaskMemberListActivity, but only for roles "2" and "3".
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.TaskList;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.TaskMemberListActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.recyclerview.StickyHeaderAdapter;

public class GroupTaskListAdapter extends BaseRecyclerAdapter<TaskList.TaskInfo> implements StickyHeaderAdapter<GroupTaskListAdapter.ViewHolderHeader> {
    /**
     * A value of 1 selects the personal progress layout; any other value selects the group totals
     * layout.
     */
    private int groupType;
    private String groupId;
    /**
     * Only "2" or "3" here allows a tapped row to open the task's member list.
     */
    private String role;

    public GroupTaskListAdapter(Context context, String groupId, int groupType, String role) {
        super(context);
        this.groupId = groupId;
        this.groupType = groupType;
        this.role = role;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.group_task_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TaskList.TaskInfo taskInfo = datas.get(position);
        viewHolder.nameTv.setText(taskInfo.name);
        viewHolder.peopleTv.setText(Utils.getSafeString(R.string.people_num, taskInfo.user_num));
        StringBuffer timeBuffer = new StringBuffer();
        // Every "-" is replaced, so a YYYY-MM-DD date shows as YYYY/MM/DD. Both startdate and
        // enddate must be non-null here.
        timeBuffer.append(taskInfo.startdate.replaceAll("-", "/"))
                .append(" - ").append(taskInfo.enddate.replaceAll("-", "/"));
        viewHolder.timeTv.setText(Utils.getSafeString(R.string.time, timeBuffer.toString()));
        LogUtils.i("timeNum===>"+taskInfo.time_num);
        // The condition text combines time_num, formatted by Utils.getFriendlyTime, with the
        // required dance_num.
        String condition = Utils.getSafeString(R.string.condition_content, Utils.getFriendlyTime(taskInfo.time_num), taskInfo.dance_num);
        viewHolder.conditionTv.setText(condition);
        // Each branch sets the visibility of both sets of views, so a row's layout depends only on
        // groupType and not on earlier binds.
        if (1 == groupType) {
            viewHolder.delView.setVisibility(View.GONE);
            viewHolder.totalLayout.setVisibility(View.GONE);
            viewHolder.danceValueLayout.setVisibility(View.VISIBLE);
            viewHolder.danceValueProgress.setVisibility(View.VISIBLE);
            viewHolder.trainDurationLayout.setVisibility(View.VISIBLE);
            viewHolder.trainDurationProgress.setVisibility(View.VISIBLE);
            viewHolder.danceValueTv.setText(Utils.getSafeString(R.string.dance_value_input, TextUtils.isEmpty(taskInfo.my_dance_num) ? "0" : taskInfo.my_dance_num));
            viewHolder.danceValueGoalTv.setText(Utils.getSafeString(R.string.goal, TextUtils.isEmpty(taskInfo.dance_num) ? "0" : taskInfo.dance_num));
            // A plain "h" is appended to both the user's own hours and the goal hours.
            viewHolder.trainDurationTv.setText(Utils.getSafeString(R.string.train_duration_input, taskInfo.my_time_num + "h"));
            viewHolder.trainDurationGoalTv.setText(Utils.getSafeString(R.string.goal, taskInfo.time_num + "h"));
            // Each bar takes the goal as its maximum and the user's own value as its progress.
            // Values are parsed as doubles and cast to int, so "2.5" becomes 2. ProgressBar clamps
            // progress to its maximum, so a goal of 10 with an own value of 12 shows a full bar.
            viewHolder.danceValueProgress.setMax((int) Utils.String2Double(taskInfo.dance_num));
            viewHolder.danceValueProgress.setProgress((int) Utils.String2Double(taskInfo.my_dance_num));
            viewHolder.trainDurationProgress.setMax((int) Utils.String2Double(taskInfo.time_num));
            viewHolder.trainDurationProgress.setProgress((int) Utils.String2Double(taskInfo.my_time_num));
            viewHolder.finishIv.setVisibility("1".equals(taskInfo.my_finish_status) ? View.VISIBLE : View.GONE);//1已完成
        } else {
            viewHolder.delView.setVisibility(View.VISIBLE);
            viewHolder.totalLayout.setVisibility(View.VISIBLE);
            viewHolder.danceValueLayout.setVisibility(View.GONE);
            viewHolder.danceValueProgress.setVisibility(View.GONE);
            viewHolder.trainDurationLayout.setVisibility(View.GONE);
            viewHolder.trainDurationProgress.setVisibility(View.GONE);
            viewHolder.finishIv.setVisibility(View.GONE);
            // Only this layout shows the group's qualified-member count and qualification rate.
            viewHolder.qualifiedTv.setText(Utils.getSafeString(R.string.today_qualified_peopel_num, taskInfo.finish_num));
            viewHolder.qualifiedRateTv.setText(Utils.getSafeString(R.string.qualification_rate, taskInfo.percent));
        }
    }

    @Override
    public ViewHolderHeader onCreateHeaderViewHolder(ViewGroup parent) {
        return new ViewHolderHeader(layoutInflater.inflate(R.layout.group_task_list_header, parent, false));
    }

    @Override
    public long getHeaderId(int position) {
        // A position past the end is clamped to the last item. For example, with 5 tasks, position
        // 5 uses index 4. datas must not be empty, or the index becomes -1 and get throws.
        if (position >= datas.size()) {
            position = datas.size() - 1;
        }
        // status must parse as a number. Tasks whose status parses to the same number get the same
        // header id.
        return Long.valueOf(datas.get(position).status);
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolderHeader holder, int position) {
        // Only status "1" gets the finished title and a visible divider; any other status gets the
        // unfinished title. Unlike getHeaderId, this method does not clamp position.
        if ("1".equals(datas.get(position).status)) {//1已完成
            holder.tv.setText(Utils.getSafeString(R.string.finished_task));
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setText(Utils.getSafeString(R.string.unfinished_task));
            holder.divider.setVisibility(View.GONE);
        }
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView tv;
        private View divider;

        public ViewHolderHeader(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
            divider = view.findViewById(R.id.divider);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView peopleTv;
        private TextView timeTv;
        private TextView conditionTv;
        private TextView qualifiedTv;
        private TextView qualifiedRateTv;
        private View delView;

        private View totalLayout;
        private View danceValueLayout;
        private ProgressBar danceValueProgress;
        private TextView danceValueTv;
        private View trainDurationLayout;
        private ProgressBar trainDurationProgress;
        private TextView trainDurationTv;
        private TextView danceValueGoalTv;
        private TextView trainDurationGoalTv;
        private ImageView finishIv;

        public ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            peopleTv = (TextView) view.findViewById(R.id.tv_people);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            conditionTv = (TextView) view.findViewById(R.id.tv_condition);
            qualifiedTv = (TextView) view.findViewById(R.id.tv_qualified);
            qualifiedRateTv = (TextView) view.findViewById(R.id.tv_qualified_rate);
            delView = view.findViewById(R.id.iv_del);

            totalLayout = view.findViewById(R.id.layout_total);
            danceValueLayout = view.findViewById(R.id.layout_dance_value);
            danceValueProgress = (ProgressBar) view.findViewById(R.id.progress_dance_value);
            danceValueTv = (TextView) view.findViewById(R.id.tv_dance_value);
            trainDurationLayout = view.findViewById(R.id.layout_train_duration);
            trainDurationProgress = (ProgressBar) view.findViewById(R.id.progress_train_duration);
            trainDurationTv = (TextView) view.findViewById(R.id.tv_train_duration);
            danceValueGoalTv = (TextView) view.findViewById(R.id.tv_dance_value_goal);
            trainDurationGoalTv = (TextView) view.findViewById(R.id.tv_train_duration_goal);

            finishIv = (ImageView) view.findViewById(R.id.iv_finish);
            // Deletion is handed to GroupDetailCreateActivity with the task id. In any other host,
            // or when the holder has no position, the tap does nothing.
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof GroupDetailCreateActivity && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        TaskList.TaskInfo taskInfo = datas.get(getAdapterPosition());
                        ((GroupDetailCreateActivity) context).delTask(taskInfo.id);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member list opens with groupId and the tapped task's id. Any other role,
                    // including an empty one, makes the tap do nothing.
                    if (!TextUtils.isEmpty(role) && ("2".equals(role) || "3".equals(role)) && getAdapterPosition() != RecyclerView.NO_POSITION) {//2管理员3组长
                        TaskList.TaskInfo taskInfo = datas.get(getAdapterPosition());
                        context.startActivity(TaskMemberListActivity.actionToView(context, groupId, taskInfo.id));
                    }
                }
            });
        }

    }
}
