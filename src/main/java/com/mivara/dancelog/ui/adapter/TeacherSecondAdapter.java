/*
 * Binds teacher cards (avatar, name, follower and like counts, follow label) into a horizontal
 * list and decides what a tap opens. addAll copies the given items into its own list, so later
 * changes to the caller's list are not seen until addAll runs again. Tapping a card requires login
 * and, depending on type, opens the teacher's class page or home page in WebFullActivity. Tapping
 * the follow area reports the position, type and whole list to OnSelectListener, which
 * TeacherAdapter relays with this adapter attached.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LecturerInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LecturerInfo.DataBean.ListBean> list = new ArrayList<>();

    private Context mContext;
    /**
     * Stays -1 until setType; 0 makes a card tap open the class page instead of the home page.
     */
    private int type = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TeacherSecondAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<LecturerInfo.DataBean.ListBean> list1) {
        // A null argument is ignored and the current items stay.
        if (list1 == null) {
            return;
        }
        list.clear();
        list.addAll(list1);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {


        final LecturerInfo.DataBean.ListBean listBean = list.get(position);
        VHodler hodler = (VHodler) holders;

        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users who are not logged in are sent to LoginActivity instead.
                if (LoginUtils.getInstance().isLogin()) {
                    int id = listBean.getUser_id();

                    if (type == 0) {
                        enterWebActivityByclass(listBean.getUser_id());
                        return;
                    }

                    if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                        String token = LoginUtils.getToken(mContext);
                        // Without a stored h5_url base the tap does nothing.
                        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            return;
                        }
                        // The base from preferences is joined with the route parts, the teacher id
                        // and the token, and ends by selecting the pub-course tab.
                        String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + id + UrlConstants.OTHER_HOME + token + "&selected=pub-course";
                        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));

                    }
                } else {
                    //去登陆
                    mContext.startActivity(LoginActivity.actionToView(mContext, true));
                }

            }
        });

        // Empty pic or username leaves the view as it was; with one view type per position, a
        // holder is only reused for the same position.
        if (!TextUtils.isEmpty(listBean.getPic())) {
            hodler.iv_tacher.setImageURI(listBean.getPic());
        }

        if (!TextUtils.isEmpty(listBean.getUsername())) {
            hodler.tv_top.setText(listBean.getUsername());
        }
        // For 12 fans and 30 likes this reads "12关注  30被赞".
        hodler.tv_bottom.setText(listBean.getFans_num() + "关注  " + listBean.getPraise_num() + "被赞");
        hodler.tv_notice.setText(listBean.isSubscribe() ? R.string.attention : R.string.attention_add);
        // Passes the position captured at bind time rather than getAdapterPosition.
        hodler.ll_notice.setOnClickListener(v -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(position, type, list);
            }
        });
    }

    //通过路由地址跳转
    public void enterWebActivityByclass(int id) {
        String token = LoginUtils.getToken(mContext);
        // Returns without navigating when either the h5_url base or the token is empty.
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) || TextUtils.isEmpty(token)) {
            return;
        }
        //拼接字符串
        String url = UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, id);
        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
    }

    public class VHodler extends RecyclerView.ViewHolder {

        SimpleDraweeView iv_tacher;

        TextView tv_bottom;
        TextView tv_top;
        TextView tv_notice;
        LinearLayout ll_notice;

        public VHodler(View itemView) {
            super(itemView);
            iv_tacher = itemView.findViewById(R.id.iv_tacher);
            tv_bottom = itemView.findViewById(R.id.tv_bottom);
            tv_top = itemView.findViewById(R.id.tv_top);
            tv_notice = itemView.findViewById(R.id.tv_notice);
            ll_notice = itemView.findViewById(R.id.ll_notice);
        }
    }


    @Override
    public int getItemCount() {

        if (list == null) {

            return 0;
        }
        return list.size();
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions, and
        // onCreateViewHolder, which ignores the type, inflates one holder per position.
        return position;
    }

    public interface OnSelectListener {
        void onSelect(int position, int type, List<LecturerInfo.DataBean.ListBean> lastDatas);
    }
}
