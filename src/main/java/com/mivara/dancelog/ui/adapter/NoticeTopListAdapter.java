/*
 * Lists notification messages in a RecyclerView and sends a tapped message to the screen named by
 * its jump target. onBindViewHolder fills in the avatar, unread marker, time, title and a
 * name/sub-name pair whose content depends on the message's area, and it installs a click handler
 * on each bind. A click marks the item read in place and rebinds it, then reports the message id
 * to an optional OnSelectListener. It then dispatches on jump_to to a web page, a native activity
 * or, for videos, a second listener call.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MeassageListInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

public class NoticeTopListAdapter extends BaseRecyclerAdapter<MeassageListInfo.DataBean.ListBean> {

    /**
     * Optional; when it is null, clicks still mark messages read and navigate, but nothing is
     * reported to the host.
     */
    private OnSelectListener onSelectListener;
    public NoticeTopListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_notice_top_list, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holderView = (ViewHolder)holder;
        final MeassageListInfo.DataBean.ListBean info = datas.get(position);
        if(info!=null){
            // A new listener is attached on every bind, so it captures this bind's info and
            // position.
            holderView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting read_status to 1 and calling notifyItemChanged reruns
                    // onBindViewHolder for this row, where any status other than 0 hides the
                    // unread marker.
                    info.setRead_status(1);
                    notifyItemChanged(position);
                    if(onSelectListener!=null){
                        // This first report always passes an empty video id and false, so for a
                        // video message the listener is called twice: once here and once below
                        // with the item id and true.
                        onSelectListener.onSelect("",info.getId()+"",false);
                    }
                    // Messages with no jump or no jump_to are only marked read and reported; a
                    // jump_to value that matches no branch does nothing further.
                    if (info.getJump()!=null && info.getJump().getJump_to()!=null){
                        if (info.getJump().getJump_to().equals("activity") && !TextUtils.isEmpty(info.getJump().getActivity_url())) {
                            // Activity links combine the message's own activity_url with the login
                            // token and open full-screen in WebFullActivity.
                            String url = UrlConstants.getMallUrls(info.getJump().getActivity_url(), LoginUtils.getToken(context));
                            context.startActivity(WebFullActivity.actionToView(context, url, "", true));
                        } else if (info.getJump().getJump_to().equals("order_distribution")) {
                            String token = LoginUtils.getToken(context);
                            // The order_distribution, order and user targets build their URL from
                            // the h5_url preference; when that preference is empty, the tap opens
                            // nothing.
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                String commtUrl = UrlConstants.getCommtUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), "sale/order-list", token);
                                context.startActivity(WebFullActivity.actionToView(context, commtUrl, "", true));
                            }
                        } else if (info.getJump().getJump_to().equals("order")) {
                            String token = LoginUtils.getToken(context);
                            //跳转订单页面
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                // The order id becomes part of the path; for example, order id 42
                                // gives the path mall/order/42, which is passed to getCommtUrl
                                // together with the token.
                                String commtUrl = UrlConstants.getCommtUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), "mall/order/" + info.getJump().getOrder_id(), token);
                                context.startActivity(WebFullActivity.actionToView(context, commtUrl, "", true));
                            }
                        } else if (info.getJump().getJump_to().equals("video")) {

                            if(onSelectListener!=null){
                                onSelectListener.onSelect(StringUtils.getStrText(info.getJump().getItem_id()),info.getId()+"",true);
                            }
                        }else if (info.getJump().getJump_to().equals("teacher_task")) {
                            // Only a page value of exactly student_page opens HomeworkActivity;
                            // any other value, including null, opens WatchHomeworkActivity.
                            if("student_page".equals(info.getJump().getPage())){
                                HomeworkActivity.start(context);
                            } else {
                                WatchHomeworkActivity.startByJP(context);
                            }
                        }else if (info.getJump().getJump_to().equals("user")) {
                            String token = LoginUtils.getToken(context);
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                StringBuilder builder = new StringBuilder();
                                // The profile URL is plain concatenation in this order: h5_url,
                                // HOME_HEAD, the user id, OTHER_HOME, then the token.
                                String commtUrl = builder.append(PreferencesUtils.getString(App.getContext(), "h5_url")).append(UrlConstants.HOME_HEAD).append(info.getJump().getUser_id()).
                                        append(UrlConstants.OTHER_HOME).append(token).toString();
                                context.startActivity(WebFullActivity.actionToView(context, commtUrl, "", true));
                            }
                        }else if (info.getJump().getJump_to().equals("course_task")) {
                            // course_id arrives as a string and is parsed to an int before being
                            // passed on.
                            CourseDetailActivity.startByJP(context,Integer.parseInt(info.getJump().getCourse_id()),true);
                        }else if(info.getJump().getJump_to().equals("update")){
                            context.startActivity(SettingActivity.actionToView(context));
                        }else if(info.getJump().getJump_to().equals("group_buying")){
                            GroupWorkDetailActivity.start(context,info.getJump().getOrder_id(),false);
                        }
                    }
                }
            });
            // An empty pic falls back to the launcher icon, so a recycled row does not keep an old
            // image.
            if(TextUtils.isEmpty(info.getPic())){
                holderView.iv.setImageResource(R.mipmap.ic_launcher);
            }else{
                holderView.iv.setImageURI(info.getPic());
            }
            // Only read_status 0 shows the unread marker; any other value hides it.
            if (info.getRead_status() == 0) {
                holderView.tv_number_top_notice.setVisibility(View.VISIBLE);
            } else {
                holderView.tv_number_top_notice.setVisibility(View.GONE);
            }
            holderView.tv_time.setText(info.getCreate_time());
            holderView.tv_title.setText(info.getMessage_header());

            // The area decides what the two lines under the title show. For activity it is the
            // item name only, for order the item name plus an optional amount, for comment the
            // commenter's name and message, and for any other area the message alone.
            if(info.getArea().equals("activity")){
                if(info.getJump()!=null){
                    holderView.tv_name.setText(StringUtils.getStrText(info.getJump().getItem_name()));
                    holderView.tv_sub_name.setVisibility(View.GONE);
                }
            }else if (info.getArea().equals("order")){
                if(info.getJump()!=null){
                    holderView.tv_name.setText(StringUtils.getStrText(info.getJump().getItem_name()));
                    // A null money hides the amount line. Otherwise group_buying orders label the
                    // amount as a refund and all other orders label it as a distribution amount,
                    // both formatted by StringUtils.getPrice.
                    if(info.getJump().getMoney()==null){
                        holderView.tv_sub_name.setVisibility(View.GONE);
                    }else{
                        holderView.tv_sub_name.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(info.getJump().getJump_to())&&info.getJump().getJump_to().equals("group_buying")){
                            holderView.tv_sub_name.setText("退款金额："+StringUtils.getPrice(info.getJump().getMoney()));
                        }else{
                            holderView.tv_sub_name.setText("分销金额："+StringUtils.getPrice(info.getJump().getMoney()));
                        }
                    }
                }
            }else if (info.getArea().equals("comment")){
                if(info.getJump()!=null){
                    holderView.tv_name.setText(StringUtils.getStrText(info.getJump().getUsername()));
                    holderView.tv_sub_name.setText(StringUtils.getStrText(info.getJump().getMessage()));
                    holderView.tv_sub_name.setVisibility(View.VISIBLE);
                }
            }else{
                holderView.tv_sub_name.setVisibility(View.GONE);
                if(info.getJump()!=null){
                    holderView.tv_name.setText(StringUtils.getStrText(info.getJump().getMessage()));
                }
            }
        }
    }


    /**
     * A later call replaces the previous listener; clicks made before any call report nothing.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    /**
     * Holds the six views looked up once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView iv;
        TextView tv_sub_name;
        TextView tv_name;
        TextView tv_number_top_notice;
        TextView tv_title;
        TextView tv_time;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_sub_name = itemView.findViewById(R.id.tv_sub_name);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number_top_notice = itemView.findViewById(R.id.tv_number_top_notice);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Callback through which the host learns which message was tapped and whether a video should
     * be opened.
     */
    public interface OnSelectListener{
        /**
         *
         * @param id 视频id
         * @param msgId  消息通知id
         * @param isClickVideo  是否点击了视频
         */
        void onSelect(String id,String msgId,boolean isClickVideo);
    }
}
