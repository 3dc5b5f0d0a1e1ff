/*
 * Lists past live broadcasts in a RecyclerView, one row per entry in the base class's datas list.
 * Each bind fills in the cover, start time, duration, viewer count and buyer count. It also wires
 * three actions. A row tap opens the recording by room id. The edit label opens an H5 page built
 * from the stored h5_url, the login token and the stream. The retry label hands the room id to the
 * OnClickLister passed to the constructor.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.mivara.dancelog.model.LiveRecordInfo;
import com.mivara.dancelog.ui.activity.WatchLiveRecordActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

public class LiveRecordAdapter extends BaseRecyclerAdapter<LiveRecordInfo.DataBean.ListBean> {
    private Context mContext;
    public static int TYPE = 444;
    private OnClickLister onClickLister;

    public LiveRecordAdapter(Context context, OnClickLister onClickLister) {
        super(context);
        mContext = context;
        this.onClickLister = onClickLister;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_alive_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null list or a null entry leaves the row's views as they were.
        if (datas == null || datas.get(position) == null) {
            return;
        }
        final LiveRecordInfo.DataBean.ListBean listBean = datas.get(position);
        // Rows with no room id get their listener removed and are made unclickable, so a recycled
        // row cannot keep the action of the record it showed before.
        if (!TextUtils.isEmpty(listBean.getRoom_id())) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room id is checked again at tap time before WatchLiveRecordActivity is
                    // started with it.
                    if (!TextUtils.isEmpty(listBean.getRoom_id())) {
                        WatchLiveRecordActivity.start(context, listBean.getRoom_id());
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
        if (!TextUtils.isEmpty(listBean.getPic())) {
            viewHolder.iv.setImageURI(Uri.parse(listBean.getPic()));
        } else {
            // Clearing the image stops a recycled row from showing the previous record's cover.
            viewHolder.iv.setImageURI((Uri) null);
        }


        // Only values longer than six characters are shown, with their first five characters cut
        // off. Shorter or empty values leave tv_time_start unchanged.
        if (!TextUtils.isEmpty(listBean.getPublish_time()) && listBean.getPublish_time().length() > 6) {
            viewHolder.tv_time_start.setText("开播时间：" + listBean.getPublish_time().substring(5));
        }

        // Visibility is set in both branches so a recycled row never keeps the edit label from an
        // editable record.
        if (listBean.isCan_edit()) {
            viewHolder.tv_edit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_edit.setVisibility(View.GONE);
        }
        // The listener is attached even when the label is hidden. On a tap it logs the event and
        // then calls enterWebActivity, which ignores an empty stream.
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.onEvent("直播历史编辑直播");
                enterWebActivity(listBean.getStream());
            }
        });

        // Zero parts are left out. For example, 1 hour 30 minutes gives "1时30分钟", 2 hours 0
        // minutes gives "2时", and 0 and 0 give an empty value after the label.
        StringBuilder sb = new StringBuilder();
        if (listBean.getDuration_hour()!=0){
            sb.append(listBean.getDuration_hour());
            sb.append("时");
        }
        if (listBean.getDuration_minute()!=0){
            sb.append(listBean.getDuration_minute());
            sb.append("分钟");
        }
        viewHolder.tv_duration.setText("播放时长："+sb.toString());
        viewHolder.tv_people.setText("观看人数：" + listBean.getTotal_people() + "人");
        // A count of zero or less hides the buyer line, so only positive counts are shown.
        if (listBean.getPay_count() > 0) {
            viewHolder.tv_buypeople.setVisibility(View.VISIBLE);
            viewHolder.tv_buypeople.setText("购买人数:" + listBean.getPay_count() + "人");
        } else {
            viewHolder.tv_buypeople.setVisibility(View.GONE);
        }

        viewHolder.tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickLister != null) {
                    // The room id is passed as stored, even if it is empty.
                    onClickLister.click(listBean.getRoom_id());
                }

            }
        });
    }

    /**
     * Looks up the row's views once when it is created, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv;
        TextView tv_edit, tv_time_start, tv_duration, tv_people, tv_buypeople, tv_retry;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_time_start = itemView.findViewById(R.id.tv_time_start);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_people = itemView.findViewById(R.id.tv_people);
            tv_buypeople = itemView.findViewById(R.id.tv_buypeople);
            tv_retry = itemView.findViewById(R.id.tv_retry);
            tv_edit = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * 跳转到webH5
     */
    public void enterWebActivity(String stream) {
        // An empty stream returns at once and opens nothing.
        if (TextUtils.isEmpty(stream)) {
            return;
        }
        String token = LoginUtils.getToken(context);
        // A page is opened only when both the stored h5_url preference and the login token are
        // non-empty. If either is missing, the tap does nothing.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))
                && !TextUtils.isEmpty(token)) {
            String url = UrlConstants.getEditLiveVideolUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, stream);
            context.startActivity(WebFullActivity.actionToView(context, url, "", true));
        }
    }

    /**
     * Receives the room id of the row whose retry label was tapped.
     */
    public interface OnClickLister {
        void click(String room_id);
    }
}
