/*
 * Binds one header row for a vlayout list: a title, an optional sub-title in tv_more, and a click
 * on the whole row that goes elsewhere. Callers set the title through a constructor or setTitle,
 * and may set type, teacherId and hideMore; onBindViewHolder and its click listener read these
 * fields when they run, so later changes apply on the next bind or click. The click does nothing
 * when hideMore is set and opens the live list when type is 1. Otherwise it branches on the stored
 * role type: role 1 opens a web page built from the stored h5_url, the teacher id and the login
 * token, and any other role opens the video screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

public class VideoHeadAdapter extends BaseDelegeteAdapter {
    private String mTitle;

    private String subTitle;

    private Context mContext;

    /**
     * When true, the row click does nothing and tv_more is hidden; only the second constructor
     * sets it.
     */
    private boolean hideMore;

    /**
     * -1 means no teacher id has been set; for role-1 users the click returns without opening
     * anything while it holds this value.
     */
    private int teacherId = -1;

    /**
     * Only 1 is checked: it sends the row click to the live list, while -1 and any other value
     * fall through to the role-based branch.
     */
    private int type = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTeacherId() {
        return teacherId;
    }

    /**
     * Either value may be null or empty; bind then leaves that view's current text as it is.
     */
    public void setTitle(String mTitle, String subTitle) {
        this.mTitle = mTitle;
        this.subTitle = subTitle;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public VideoHeadAdapter(Context mContext, LayoutHelper helper, int viewType, int itemCount, String title) {
        super(mContext, helper, R.layout.item_video_head, viewType, itemCount);
        this.mTitle = title;
        this.mContext = mContext;
    }

    public VideoHeadAdapter(Context mContext, LayoutHelper helper, int viewType, int itemCount, String title, boolean hideMore) {
        super(mContext, helper, R.layout.item_video_head, viewType, itemCount);
        this.mTitle = title;
        this.mContext = mContext;
        this.hideMore = hideMore;
    }

    /**
     * Sets no title, so bind leaves the header text alone unless setTitle is called later.
     */
    public VideoHeadAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // visibility is inherited from the base adapter; it is applied on every bind so a reused
        // view gets the current value.
        holder.itemView.setVisibility(visibility);
        //更多
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideMore) {
                    return;
                }
                if (type == 1) {
                    LiveMainActivity.start(mContext);
                } else {
                    // Role type 1 needs both a login token and a teacher id to build the page URL;
                    // if either is missing, the click has no effect.
                    if (LoginUtils.getRoleType(mContext) == 1) {
                        String token;
                        if (TextUtils.isEmpty(token = LoginUtils.getToken(mContext))) {
                            return;
                        }
                        if (teacherId == -1) {
                            //获取不到教师id
                            return;
                        }
                        String url;
                        if (TextUtils.isEmpty(url = PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                            return;
                        }
                        // The URL is h5_url + HOME_HEAD + teacherId + OTHER_HOME + token, with the
                        // selected tab fixed to pub-course; e.g. teacherId 42 puts "42" right
                        // after HOME_HEAD.
                        url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + teacherId + UrlConstants.OTHER_HOME + token + "&selected=pub-course";
                        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                    } else {
                        EventUtil.onEvent("首页进直播列表");
                        mContext.startActivity(VideoActivity.actionToView(mContext));
                    }
                }
            }
        });
        // The lookups and casts run inside try, so a layout without these views skips the text
        // setup instead of failing the bind.
        try {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_good_head);
            if (!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
            TextView tvMore = (TextView) holder.getView(R.id.tv_more);
            if (!TextUtils.isEmpty(subTitle)) {
                tvMore.setText(subTitle);
            }
            // Set in both branches so the view always matches hideMore, whatever state a reused
            // view was left in.
            if (hideMore) {
                tvMore.setVisibility(View.GONE);
            } else {
                tvMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            //未设置标题
        }
    }
}
