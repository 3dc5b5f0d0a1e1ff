/*
 * Shows a group's members as swipeable rows, each with name, avatar, weekly and total counts, and
 * a panel dragged in from the right that holds a pin action and a manager action. onBindViewHolder
 * reads each member's role_id and orderno to choose the name badge and the panel labels, and reads
 * groupType to decide whether the row can swipe at all. The click listeners in ViewHolder look up
 * the member again at the holder's current adapter position. They pass panel actions to the
 * hosting GroupDetailCreateActivity, or open the member's profile page in WebFullActivity.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MemberList;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.DonutProgress;

public class GroupMemberListAdapter extends BaseRecyclerAdapter<MemberList.MemberInfo> {
    /**
     * When this is 1, every row is bound with swiping disabled, so the pin and manager panel
     * cannot be reached.
     */
    private int groupType;
    private String groupId;
    private String role;

    public GroupMemberListAdapter(Context context, String groupId, int groupType) {
        super(context);
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public GroupMemberListAdapter(Context context, String groupId, int groupType, String role) {
        super(context);
        this.groupId = groupId;
        this.groupType = groupType;
        this.role = role;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.group_member_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MemberList.MemberInfo memberInfo = datas.get(position);
        viewHolder.nameTv.setText(memberInfo.username);
        // Role ids "2" and "3" both get the orange manager icon after the name.
        // setCompoundDrawables draws with the bounds already on the drawable, so the bounds are
        // first set to its minimum size.
        if ("2".equals(memberInfo.role_id) || "3".equals(memberInfo.role_id)) {
            Drawable drawable = App.getContext().getResources().getDrawable(R.mipmap.ic_manager_orange);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.nameTv.setCompoundDrawables(null, null, drawable, null);
        } else {// 普通成员
            // The icon is cleared explicitly because a recycled row may still carry it from a
            // manager bound earlier.
            viewHolder.nameTv.setCompoundDrawables(null, null, null, null);
        }
        // Role "3" hides the manager action completely. Role "2" offers to cancel the manager
        // role. Any other value, null included, offers to make the member a manager.
        if ("3".equals(memberInfo.role_id)) {
            viewHolder.managerLayout.setVisibility(View.GONE);//组长
        } else if ("2".equals(memberInfo.role_id)) {
            viewHolder.managerLayout.setVisibility(View.VISIBLE);//取消管理员
            viewHolder.managerTv.setText(R.string.manager_cancel);
        } else {
            viewHolder.managerLayout.setVisibility(View.VISIBLE);//设置管理员
            viewHolder.managerTv.setText(R.string.manager);
        }
        // Only orderno "1" shows the cancel-pin label. The pin click listener below uses the same
        // test to report the current state.
        if ("1".equals(memberInfo.orderno)) {
            viewHolder.topTv.setText(R.string.cancel_top);
        } else {
            viewHolder.topTv.setText(R.string.top);
        }
        viewHolder.iv.setImageURI(Uri.parse(Utils.getImgUrl(memberInfo.user_avatar)));
        // The drag view is attached to the right edge again on every bind of the same holder.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.dragLayout);
        viewHolder.swipeLayout.setClickToClose(true);
        viewHolder.historyTv.setVisibility(View.VISIBLE);
        // An empty or null count shows as "0" in both the weekly and total labels.
        viewHolder.valueTv.setText(Utils.getSafeString(R.string.group_list_dance_value, TextUtils.isEmpty(memberInfo.week_dance_num) ? "0" : memberInfo.week_dance_num));
        viewHolder.historyTv.setText(Utils.getSafeString(R.string.group_list_history, TextUtils.isEmpty(memberInfo.dance_num) ? "0" : memberInfo.dance_num));
        // Swiping is set both ways because a reused holder keeps whatever state it had from its
        // last bind.
        if (1 == groupType) {//禁止侧滑
            viewHolder.swipeLayout.setSwipeEnabled(false);
        } else {
            viewHolder.swipeLayout.setSwipeEnabled(true);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private DonutProgress progress;
        private SimpleDraweeView iv;
        private TextView nameTv;
        private TextView valueTv;
        private TextView historyTv;
        private SwipeLayout swipeLayout;
        private View dragLayout;
        private View managerLayout;
        private View topLayout;
        private TextView managerTv;
        private TextView topTv;

        public ViewHolder(View view) {
            super(view);
            progress = (DonutProgress) view.findViewById(R.id.progress);
            iv = (SimpleDraweeView) view.findViewById(R.id.iv);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            valueTv = (TextView) view.findViewById(R.id.tv_value);
            historyTv = (TextView) view.findViewById(R.id.tv_history);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.layout_swipe);
            dragLayout = view.findViewById(R.id.layout_drag);
            managerLayout = view.findViewById(R.id.layout_manager);
            topLayout = view.findViewById(R.id.layout_top);
            managerTv = (TextView) view.findViewById(R.id.tv_manager);
            topTv = (TextView) view.findViewById(R.id.tv_top);
            // Tapping the row body opens a profile page. Its URL is the stored h5_url, then
            // HOME_HEAD, the member's no_user_id, OTHER_HOME and the login token. Nothing happens
            // when h5_url is empty.
            view.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder has no position while it is being removed or while layout is
                    // pending, and datas.get(-1) would throw, so the click is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MemberList.MemberInfo memberInfo = datas.get(getAdapterPosition());
                    String token = LoginUtils.getToken(context);
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + memberInfo.no_user_id + UrlConstants.OTHER_HOME + token;
                        context.startActivity(WebFullActivity.actionToView(context, url, "", true));
                    }
                }
            });
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Panel actions only work when the adapter's context is
                    // GroupDetailCreateActivity; in any other host the tap does nothing.
                    if (context instanceof GroupDetailCreateActivity) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MemberList.MemberInfo memberInfo = datas.get(getAdapterPosition());
                        // The current pinned state is passed along with user_id, so the activity
                        // knows which way to toggle.
                        boolean top = "1".equals(memberInfo.orderno);
                        ((GroupDetailCreateActivity) context).setTop(memberInfo.user_id, top);
                    }
                }
            });
            managerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof GroupDetailCreateActivity) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        MemberList.MemberInfo memberInfo = datas.get(getAdapterPosition());
                        // This is the same "2" or "3" test that chooses the badge, so the activity
                        // receives the member's present manager state.
                        boolean isManager = "2".equals(memberInfo.role_id) || "3".equals(memberInfo.role_id);
                        ((GroupDetailCreateActivity) context).changeRole(memberInfo.user_id, isManager);
                    }
                }
            });
        }
    }
}
