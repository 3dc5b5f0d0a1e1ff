/*
 * Lists teachers in two card layouts. Entries whose is_recommend is 1 use the larger item_hof_1
 * card, which has follow, share, chat, booking and home-page actions; all other entries use the
 * compact item_hof_2 card. getItemViewType picks the layout, onCreateViewHolder inflates it, and
 * onBindViewHolder fills it from the same list. Click handlers are attached once per holder and
 * find the current entry through getAdapterPosition at click time. Follow, share and chat clicks
 * go to the caller's onSelectListener. The home-page and booking actions build a web URL from the
 * stored h5_url and the login token and open WebFullActivity, and users who are not logged in are
 * sent to LoginActivity instead.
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
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.HotTeacherInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HOFAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives follow, share and chat clicks. While it is null, those clicks do nothing.
     */
    private onSelectListener onSelectListener;
    private Context mContext;
    /**
     * The caller's own list can replace this one through setList or setData, after which the
     * adapter and the caller share that list object.
     */
    private List<HotTeacherInfo.DataBean.ListBean> list = new ArrayList<>();

    public HOFAdpter(Context context) {
        mContext = context;
    }

    public List<HotTeacherInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Swaps the list without any notification, so the caller must refresh the RecyclerView itself.
     */
    public void setList(List<HotTeacherInfo.DataBean.ListBean> list) {
        this.list = list;
    }


    /**
     * Adopts the given list as it is and redraws every row. Null keeps the current list.
     */
    public void setData(List<HotTeacherInfo.DataBean.ListBean> data) {
        if (data == null) {
            return;
        }
        list = data;
        notifyDataSetChanged();
    }

    public void addAll(List<HotTeacherInfo.DataBean.ListBean> data) {
        if (data == null) {
            return;
        }
        this.list.addAll(data);
        // The start row is worked out after appending. With 10 rows and 4 added, getItemCount() is
        // 14 and rows 10 to 13 are reported as inserted.
        notifyItemRangeInserted(getItemCount() - data.size(), data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Type 1 comes from getItemViewType for recommended entries; every other type gets the
        // compact card.
        if (viewType == 1) {
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_hof_1, parent, false);
            holder = new VHodler_1(view1);

        } else {

            View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_hof_2, parent, false);
            holder = new VHodler_2(view2);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {

        // The entry is read before the holder type is checked. A null entry returns early, so the
        // holder keeps whatever it last displayed.
        final HotTeacherInfo.DataBean.ListBean bean = list.get(position);
        if (bean == null) {
            return;
        }
        if (h instanceof VHodler_1) {
            final VHodler_1 holder = (VHodler_1) h;

            holder.iv_hof.setImageURI(bean.getPic());
            holder.tv_tj_name.setText(bean.getUsername());
            holder.tv_tj_gz.setText("粉丝：" + bean.getFans_num());
            holder.tv_tj_dz.setText("课程数：" + bean.getCourse_num());
            // The recommendation text is still set afterwards, even when its view is hidden.
            if (TextUtils.isEmpty(bean.getRecommend_reason())) {
                holder.tv_tj_result.setVisibility(View.GONE);
            } else {
                holder.tv_tj_result.setVisibility(View.VISIBLE);
            }
            holder.tv_tj_result.setText(bean.getRecommend_reason());

            //订阅

            holder.tv_gz_hof.setVisibility((bean.getIs_subscribe() == 1 || App.getInstance().getUserId_2().equals("" + bean.getId())) ? View.GONE : View.VISIBLE);
            // The follow button above is hidden when the entry is already subscribed, or when the
            // entry's id as text equals the current user id. The booking button shows only when
            // have_appoint_course is 1, and the chat and home buttons are hidden on the user's own
            // entry.
            holder.tv_tj_yk.setVisibility((bean.getHave_appoint_course() == 1) ? View.VISIBLE : View.GONE);
            holder.tv_tj_ly.setVisibility(!App.getInstance().getUserId_2().equals("" + bean.getId()) ? View.VISIBLE : View.GONE);
            holder.tv_tj_home.setVisibility(!App.getInstance().getUserId_2().equals("" + bean.getId()) ? View.VISIBLE : View.GONE);


        }
        if (h instanceof VHodler_2) {
            final VHodler_2 holder2 = (VHodler_2) h;

            holder2.iv_2.setImageURI(bean.getPic());
            holder2.tv_hot_title.setText(bean.getUsername());
            // The compact card labels fans_num as follows and praise_num as likes received.
            holder2.tv_hot_gz.setText(bean.getFans_num() + "关注");
            holder2.tv_hot_dz.setText(bean.getPraise_num() + "被赞");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls through to type 2.
        if (list != null && list.size() != 0) {
            if (list.get(position).getIs_recommend() == 1) {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public int getItemCount() {

        return list.size();
    }


    /**
     * Listeners are attached once in the constructor. Each listener looks up its entry through
     * getAdapterPosition when clicked and returns on NO_POSITION, which the RecyclerView reports
     * when the holder's position is not known, such as after its item was removed but before the
     * next layout.
     */
    public class VHodler_1 extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_hof;
        public TextView tv_tj_gz;
        TextView tv_tj_yk;
        TextView tv_tj_home;
        TextView tv_tj_ly;
        public TextView tv_gz_hof;
        TextView tv_tj_dz;
        TextView tv_tj_name;
        TextView tv_tj_result;
        TextView tv_share_hof;
        public VHodler_1(View itemView) {
            super(itemView);
            iv_hof = itemView.findViewById(R.id.iv_hof);
            tv_tj_yk = itemView.findViewById(R.id.tv_tj_yk);
            tv_tj_home = itemView.findViewById(R.id.tv_tj_home);
            tv_tj_ly = itemView.findViewById(R.id.tv_tj_ly);
            tv_tj_dz = itemView.findViewById(R.id.tv_tj_dz);
            tv_tj_gz = itemView.findViewById(R.id.tv_tj_gz);
            tv_gz_hof = itemView.findViewById(R.id.tv_gz_hof);
            tv_tj_name = itemView.findViewById(R.id.tv_tj_name);
            tv_tj_result = itemView.findViewById(R.id.tv_tj_result);
            tv_share_hof = itemView.findViewById(R.id.tv_share_hof);


            tv_tj_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Chat hands the whole entry to the listener.
                        onSelectListener.onChat(list.get(getAdapterPosition()));
                    }
                }
            });


            //跳转其他主页

            iv_hof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the home-page flow, a logged-in user first triggers an analytics event.
                    // The URL is then built as h5_url + HOME_HEAD + id + OTHER_HOME + token. A
                    // missing token or h5_url ends the click without any feedback.
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("小视频进入作者主页");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        final HotTeacherInfo.DataBean.ListBean bean = list.get(getAdapterPosition());
                        if (bean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bean.getId() + "")) {
                            return;
                        }
                        if (TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            return;
                        }
                        String token = LoginUtils.getToken(mContext);
                        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            return;
                        }
                        String teacherHofUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + bean.getId() + UrlConstants.OTHER_HOME + token;
                        mContext.startActivity(WebFullActivity.actionToView(mContext, teacherHofUrl, "", true));
                    } else {

                        mContext.startActivity(LoginActivity.actionToView(mContext, true));
                    }


                }
            });

            // Follows the same home-page flow as the avatar click.
            tv_tj_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("小视频进入作者主页");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        final HotTeacherInfo.DataBean.ListBean bean = list.get(getAdapterPosition());
                        if (bean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bean.getId() + "")) {
                            return;
                        }
                        if (TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            return;
                        }
                        String token = LoginUtils.getToken(mContext);
                        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            return;
                        }
                        String teacherHofUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + bean.getId() + UrlConstants.OTHER_HOME + token;
                        mContext.startActivity(WebFullActivity.actionToView(mContext, teacherHofUrl, "", true));
                    } else {

                        mContext.startActivity(LoginActivity.actionToView(mContext, true));
                    }
                }
            });

            //预约课程
            tv_tj_yk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Booking passes the entry id to enterWebActivityByclass, which builds the
                    // URL.
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("名人堂进入预约小课");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        final HotTeacherInfo.DataBean.ListBean bean = list.get(getAdapterPosition());
                        enterWebActivityByclass(bean.getId());
                    } else {
                        mContext.startActivity(LoginActivity.actionToView(mContext, true));
                    }
                }
            });
            tv_gz_hof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onSelectListener != null && position != RecyclerView.NO_POSITION) {
                        // Follow passes the id as a string together with the position, so the
                        // listener can update this row.
                        onSelectListener.onSub(list.get(position).getId() + "", position);
                    }
                }
            });
            tv_share_hof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Share hands the whole entry to the listener, after the same position
                        // check as chat.
                        onSelectListener.onShare(list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public class VHodler_2 extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_2;
        TextView tv_hot_title;
        TextView tv_hot_gz;
        TextView tv_hot_dz;
        TextView tv_gz_hof;

        public VHodler_2(View itemView) {
            super(itemView);
            iv_2 = itemView.findViewById(R.id.iv_2);
            tv_hot_title = itemView.findViewById(R.id.tv_hot_title);
            tv_hot_gz = itemView.findViewById(R.id.tv_hot_gz);
            tv_hot_dz = itemView.findViewById(R.id.tv_hot_dz);
            tv_gz_hof = itemView.findViewById(R.id.tv_gz_hof);

            // On the compact card, tv_gz_hof opens the teacher's home page through the same URL
            // flow as VHodler_1, not the follow callback. It only logs a different event name.
            tv_gz_hof.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        EventUtil.onEvent("名人堂进入作者主页");
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        final HotTeacherInfo.DataBean.ListBean bean = list.get(getAdapterPosition());
                        if (bean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bean.getId() + "")) {
                            return;
                        }
                        if (TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            return;
                        }
                        String token = LoginUtils.getToken(mContext);
                        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            return;
                        }
                        String teacherHofUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + bean.getId() + UrlConstants.OTHER_HOME + token;
                        mContext.startActivity(WebFullActivity.actionToView(mContext, teacherHofUrl, "", true));
                    } else {

                        mContext.startActivity(LoginActivity.actionToView(mContext, true));
                    }
                }
            });


        }
    }

    /**
     * Must be called before follow, share or chat clicks have any effect.
     */
    public void setOnSelectListener(onSelectListener onSelectListener) {

        this.onSelectListener = onSelectListener;
    }

    /**
     * Opens nothing when h5_url or the token is empty. Otherwise UrlConstants.getTeacherClasslUrl
     * combines the two with the teacher id, and the result is opened in WebFullActivity.
     */
    public void enterWebActivityByclass(int id) {


        String token = LoginUtils.getToken(mContext);
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, id);
        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));

    }

    /**
     * Implemented by the screen hosting the list. onSub gets the teacher id as text and the row
     * position, while onShare and onChat get the whole entry.
     */
    public interface onSelectListener {
        void onSub(String s, int position);

        void onShare(HotTeacherInfo.DataBean.ListBean data);

        void onChat(HotTeacherInfo.DataBean.ListBean data);
    }
}
