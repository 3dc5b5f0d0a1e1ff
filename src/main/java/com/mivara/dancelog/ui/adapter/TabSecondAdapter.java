/*
 * Binds tab items, a title plus a Glide-loaded image, into a horizontal list and routes taps to
 * screens or web pages. addData swaps in the caller's list and refreshes. Binding rebuilds the
 * views list starting at position 0 and calls OnClick once the last position is bound, which
 * TabAdapter relays so its owner can read getViews. Taps pick a native screen from jump_to and,
 * separately, open a web page when jump_type is "hv".
 */
package com.mivara.dancelog.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AppIconInfo;
import com.mivara.dancelog.ui.activity.AblumActivity;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TabSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppIconInfo.DataBean.Layout1Bean> list = new ArrayList<>();

    private Context mContext;

    public TabSecondAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Item views in bind order, cleared whenever position 0 binds and appended to on every bind,
     * so binding a later position again without position 0 adds that view a second time.
     */
    private List<View> views = new ArrayList<>();

    public List<View> getViews() {
        return views;
    }

    /**
     * A null list is ignored and the previous items stay; otherwise the caller's list object is
     * kept as is.
     */
    public void addData(List<AppIconInfo.DataBean.Layout1Bean> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final AppIconInfo.DataBean.Layout1Bean listBean = list.get(position);
        if (position == 0) {
            views.clear();
        }
        ViewHolder hodler = (ViewHolder) holders;
        hodler.tv_tab.setText(listBean.getTitle());
        views.add(holders.itemView);
        Glide.with(mContext).load(StringUtils.getStrText(listBean.getPic())).into(hodler.iv_tab);
        // With 5 items this fires when position 4 binds, signalling that the views list now holds
        // each item bound since position 0.
        if (position == list.size() - 1) {
            if (onClick != null) {
                onClick.onClick();
            }
        }
        hodler.rl_tab_item.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                //handpick_course:精选课程  live_room_list:直播   face_album:智能相册
                switch (listBean.getJump_to() == null ? "" : listBean.getJump_to()) {
                    case "handpick_course":
                        //精选课程
                        CourseActivity.start(mContext);
                        EventUtil.onEvent("首页精选课程");
                        break;
                    case "live_room_list":
                        //直播
                        EventUtil.onEvent("首页直播");
                        LiveMainActivity.start(mContext);
                        break;
                    case "face_album":
                        //智能相册
                        EventUtil.onEvent("首页智能相册");
                        AblumActivity.start(mContext);
                        break;
                }
                //跳转到web页面
                if ("hv".equals(listBean.getJump_type())) {
                    String url = listBean.getJump_to();
                    if (!TextUtils.isEmpty(url)) {
                        url = UrlConstants.getMallUrls(url, LoginUtils.getToken(mContext));
                        Intent intent;
                        // An address containing has_header=true uses the overload with a title;
                        // any other uses the overload with an empty title.
                        if (url.contains("has_header=true")) {
                            intent = WebFullActivity.actionToView(false, mContext, url, "网页");
                        } else {
                            intent = WebFullActivity.actionToView(mContext, url, "", true);
                        }
                        LogUtils.E("myreceiver", "ur222==" + url);
                        // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP
                        // reuses a running instance in the task and closes the activities above
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                }
            }
        });


    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_tab;

        LinearLayout rl_tab_item;

        TextView tv_tab;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_tab = itemView.findViewById(R.id.iv_tab);
            tv_tab = itemView.findViewById(R.id.tv_tab);
            rl_tab_item = itemView.findViewById(R.id.rl_tab_item);
        }
    }


    @Override
    public int getItemCount() {

        if (list == null) {

            return 0;
        }
        return list.size();
    }

    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick();
    }


}
