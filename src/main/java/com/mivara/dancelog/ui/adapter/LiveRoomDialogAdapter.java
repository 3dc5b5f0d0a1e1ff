/*
 * Turns a list of LiveChatInfo records into one text line each for the live-room dialog, shown
 * next to an avatar. Each record's type picks the text template. witchType, set through setType,
 * changes only how type 4 reads, and when it is 22 initDatas drops records. setDatas must supply
 * the list before binding, because it also sets the row count the base adapter uses. Tapping an
 * avatar opens that user's H5 home page and then notifies the registered OnClick.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

/**
 * 直播间聊天适配器
 */
public class LiveRoomDialogAdapter extends BaseDelegeteAdapter {

    /**
     * Same view type value as LiveRoomChatAdapter.TYPE.
     */
    public static final int TYPE = 333;

    /**
     * Values of LiveChatInfo.type; other numeric codes are matched directly in onBindViewHolder.
     */
    public static final int TYPE_ENTER = 1;//进入房间
    public static final int TYPE_EXIT = 2;//退出房间
    public static final int TYPE_CHAT = 3;//聊天信息
    public static final int TYPE_SUCCESS = 4;
    public Context mContext;
    public List<LiveChatInfo> datas;
    /**
     * Display mode read by initDatas and by the type-4 template; starts at 0.
     */
    private int witchType = 0;

    public int getType() {
        return witchType;
    }

    public void setType(int type) {
        this.witchType = type;
    }

    public LiveRoomDialogAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_live_dialog, 0, TYPE);
        this.mContext = context;
    }

    /**
     * Requires a non-null list, since its size is read. The row count stays at this size until
     * setDatas runs again.
     */
    public void setDatas(List<LiveChatInfo> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    /**
     * Acts only when witchType is 22. It walks the list by index and removes the entry at the
     * current index when its type is not TYPE_ENTER; null entries stay.
     */
    private void initDatas() {
        if (witchType == 22) {
            if (datas == null || datas.size() == 0) return;
            for (int i = 0; i < datas.size(); i++) {
                LiveChatInfo liveChatInfo = datas.get(i);
                if (liveChatInfo != null && liveChatInfo.type != TYPE_ENTER) {
                    datas.remove(i);
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows whose entry is null keep only the base binding, with no text or click handler set
        // here.
        if (datas != null && datas.size() > 0 && datas.get(position) != null) {
            LiveChatInfo liveChatInfo = datas.get(position);

            int type = liveChatInfo.type;
            // Unknown type codes match no branch and leave the text empty. For TYPE_ENTER with
            // name X and date D the line reads "X进入房间 D"; the space and date are added only when
            // the date is non-empty.
            StringBuilder str = new StringBuilder();
            if (type == TYPE_ENTER) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("进入房间");
                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }
            if (type == TYPE_EXIT) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("退出房间");

                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }

            // Chat lines put a colon after the name only when a name exists, so name X and message
            // hi give "X:hi", while a nameless message shows alone.
            if (type == TYPE_CHAT) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                    str.append(":");
                }
                if (!TextUtils.isEmpty(liveChatInfo.message)) {
                    str.append(liveChatInfo.message);
                }
            }
            if (type == TYPE_SUCCESS) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                // In mode 22 the purchasing phrase is left out, so only name and date show.
                if (witchType == 22) {
                    if (!TextUtils.isEmpty(liveChatInfo.date)) {
                        str.append(" ");
                        str.append(liveChatInfo.date);
                    }
                } else {
                    str.append("正在前往购买中");
                    if (!TextUtils.isEmpty(liveChatInfo.date)) {
                        str.append(" ");
                        str.append(liveChatInfo.date);
                    }
                }

            }
            // Types 16 and 88 share the system message template.
            if (type == 16 || type == 88) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("系统消息");

                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }
            if (type == 11) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("正在前往购买中");

                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }
            if (type == 10) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("分享了商品");

                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }
            // Types 12 and 13 pass the message through StringUtils.getStrText, and type 13 adds no
            // date.
            if (type == 12) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }

                str.append(StringUtils.getStrText(liveChatInfo.message));
                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }

            if (type == 6) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }
                str.append("分享了直播间");

                if (!TextUtils.isEmpty(liveChatInfo.date)) {
                    str.append(" ");
                    str.append(liveChatInfo.date);
                }
            }
            if (type == 13) {
                if (!TextUtils.isEmpty(liveChatInfo.name)) {
                    str.append(liveChatInfo.name);
                }

                str.append(StringUtils.getStrText(liveChatInfo.message));

            }
            LogUtils.i("hrx","--"+(liveChatInfo.pic==null?"null":liveChatInfo.pic));
            // Without a pic, the local live_logo image is shown instead.
            if (!TextUtils.isEmpty(liveChatInfo.pic))
                holder.setSimpleDraweeView(R.id.iv, liveChatInfo.pic);
            else
                holder.setSimpleDraweeView(R.id.iv, R.mipmap.live_logo);

            holder.setText(R.id.tv_content, str.toString());
            // The entry is looked up again by position at tap time. With a token and a user id,
            // the H5 page opens if h5_url is set and OnClick fires either way; a missing token or
            // user id makes the tap do nothing.
            holder.getView(R.id.iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                        if (!TextUtils.isEmpty(datas.get(position).user_id)) {
                            String token = LoginUtils.getToken(mContext);
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                String homeUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + datas.get(position).user_id + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, homeUrl, "", true));
                            }
                            if (onClick != null) {
                                onClick.onClick();
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Optional callback run after an avatar tap.
     */
    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick();
    }
}
