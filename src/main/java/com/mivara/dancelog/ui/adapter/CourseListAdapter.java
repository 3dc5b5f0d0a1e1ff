/*
 * Lists the lessons of one course and marks which lesson is playing. setList supplies the lessons
 * and a default lesson id. Binding labels each row either as playing or by its visible_status
 * through getTypeString, shows a purchase, group-buy or new badge, and formats the lesson length.
 * A tap clears the default id, moves the playing mark for playable statuses through setPlayPos,
 * and hands the lesson to the OnClick listener. getUrl, getExperienceUrl and getPayUrl let the
 * host pick which video address to use.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class CourseListAdapter extends BaseDelegeteAdapter {
    private List<LessonListInfo.DataBean.ListBean> list;
    private Context mContext;
    private int courseId;
    private int lessId;

    /**
     * Video type from the constructor; getTypeString compares it with 2001.
     */
    private int VIDEO_SELF;

    /**
     * Values of a lesson's visible_status, compared in getTypeString, getUrl, binding and the tap
     * handler.
     */
    public static final String order_finish = "order_finish";
    public static final String in_group_buying = "in_group_buying";
    public static final String visible = "visible";
    public static final String not_visible = "not_visible";
    public static final String non_purchased = "non_purchased";
    public static final int TYPE_WATCH = 1;
    public static final int TYPE_PLAY = 2;
    public static final int TYPE_PLAYING = 3;
    public static final int TYPE_MUST_PAY = 4;
    /**
     * View type passed to the base for every row.
     */
    public static final int TYPE = 1;
    /**
     * Index of the row showing the playing label, or -1 for none. It is set by setPlayPos, by
     * setPlayPosition, or during binding when a row's id equals lessId.
     */
    public int playPos = -1;


    OnClick onClick;

    /**
     * Row labels by index: 0 trial, 1 play, 2 playing, 3 free.
     */
    public static final String[] texts = {"试看", "播放", "播放中", "免费"};

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public CourseListAdapter(Context context, LayoutHelper helper,int videoType) {
        super(context, helper, R.layout.item_course_detail, TYPE);

        this.mContext = context;
        this.VIDEO_SELF=videoType;
    }


    /**
     * Maps a status to a row label. An empty status gives an empty string. With video type 2001,
     * any other status gives play. Otherwise visible and not_visible give free, order_finish gives
     * play, non_purchased and in_group_buying give trial, and anything else gives an empty string.
     */
    public String getTypeString(String status) {
        if (TextUtils.isEmpty(status)) {
            return "";
        }

        if (VIDEO_SELF == 2001) {
            return texts[1];
        }
        if (status.equals(visible)) {
            return texts[3];
        }
        if (status.equals(not_visible)) {
            return texts[3];
        }
        if (status.equals(order_finish)) {
            return texts[1];
        }
        if (status.equals(non_purchased)) {
            return texts[0];
        }
        if (status.equals(in_group_buying)) {
            return texts[0];
        }
        return "";
    }

    private String url;

    public void setUrl(String url) {
        this.url = url;
        notifyDataSetChanged();
    }

    /**
     * Chooses the address to play: the full video for order_finish or visible, and the trial video
     * for non_purchased. Each applies only when extra holds a non-empty address. Every other case,
     * including in_group_buying and not_visible, returns null.
     */
    public String getUrl(LessonListInfo.DataBean.ListBean dataBean) {
        String mUrl = null;
        if (!TextUtils.isEmpty(dataBean.getVisible_status())) {
            if (dataBean.getVisible_status().equals(order_finish) && dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getVideo_url())) {
                mUrl = dataBean.getExtra().getVideo_url();
            }
            if (dataBean.getVisible_status().equals(visible) && dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getVideo_url())) {
                mUrl = dataBean.getExtra().getVideo_url();
            }
            if (dataBean.getVisible_status().equals(non_purchased) && dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getExperience_video_url())) {
                mUrl = dataBean.getExtra().getExperience_video_url();
            }
        }

        return mUrl;
    }

    /**
     * Returns null when the lesson or its extra is null; the address itself may still be empty.
     */
    public String getExperienceUrl(LessonListInfo.DataBean.ListBean dataBean) {
        String url = null;
        if (dataBean != null && dataBean.getExtra() != null) {
            url = dataBean.getExtra().getExperience_video_url();
        }
        return url;
    }

    public String getPayUrl(LessonListInfo.DataBean.ListBean listBean) {
        String url = null;
        if (listBean != null && listBean.getExtra() != null) {
            url = listBean.getExtra().getVideo_url();
        }

        return url;
    }

    public List<LessonListInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Calls size on the list, so a null list throws. lesid becomes the default playing lesson,
     * which binding keeps marking until a row is tapped.
     */
    public void setList(List<LessonListInfo.DataBean.ListBean> list, int courseid,int lesid) {
        this.list = list;
        this.courseId = courseid;
        this.lessId =lesid;
        setCount(list.size());
        notifyDataSetChanged();
    }

    /**
     * Marks the row whose id matches. If several match, the last one wins and each match refreshes
     * the whole list. With no match, playPos keeps its value. Exceptions from the scan are
     * ignored.
     */
    public void setPlayPosition(int lessonId) {
        if (list != null && list.size() > 0) {
            List<LessonListInfo.DataBean.ListBean> lessonList = list;
            try {
                for (int i = 0; i < lessonList.size(); i++) {
                    if (lessonList.get(i) != null && lessonList.get(i).getId() == lessonId) {
                        setPlayPos(i);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        SimpleDraweeView ivCover = holder.getView(R.id.iv);
        TextView tvDesc = holder.getView(R.id.tv_desc);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvWatch = holder.getView(R.id.tv_watch);
        ImageView imageState = holder.getView(R.id.image_state);
        if ((list != null) && (list.size() > 0) && (list.get(position) != null)) {
            final LessonListInfo.DataBean.ListBean dataBean = list.get(position);
            // While lessId still holds the default lesson, every bind of that row pulls playPos
            // back to it, even after setPlayPos chose another row.
            if (lessId == dataBean.getId()){
                //默认播放
                playPos = position;
            }
            if (playPos == position) {
                tvWatch.setText(texts[2]);
            } else {
                if (!TextUtils.isEmpty(dataBean.getVisible_status())) {
                    tvWatch.setText(getTypeString(dataBean.getVisible_status()));
                }
            }
            // Badge priority is bought, then group buying, then new lesson; only one badge is
            // shown.
            if (order_finish.equals(dataBean.getVisible_status())){
                imageState.setImageResource(R.mipmap.image_buy_state);
                imageState.setVisibility(View.VISIBLE);
            }else if (in_group_buying.equals(dataBean.getVisible_status())){
                imageState.setImageResource(R.mipmap.image_group_state);
                imageState.setVisibility(View.VISIBLE);
            }else if (dataBean.isNew_lesson_mark()){
                imageState.setImageResource(R.mipmap.image_new_state);
                imageState.setVisibility(View.VISIBLE);
            }else {
                imageState.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataBean.getPic())) {
                ivCover.setImageURI(Uri.parse(dataBean.getPic()));
            }
            tvDesc.setText(dataBean.getName());

            // Spaces are removed before parsing, so "125 000" becomes 125000 for
            // formatMilliSecond. A value that still fails to parse leaves 0, and 0 is formatted.
            if (dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getLesson_time())) {
                long lessonTime = 0;
                try {
                    //时间解析的时候使用
                    lessonTime = Long.valueOf(dataBean.getExtra().getLesson_time().replaceAll(" ", ""));
                } catch (Exception e) {
                }
                tvTime.setText(StringUtils.formatMilliSecond(lessonTime));
            } else {
                tvTime.setText("");
            }
            holder.getView(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the default lesson first stops later binds from moving the playing
                    // mark back to it.
                    lessId = -1;
                    if (dataBean != null) {

                            // A not_visible lesson does not move the playing mark, but the
                            // listener is still told about the tap.
                            if (!TextUtils.isEmpty(dataBean.getVisible_status()) && (dataBean.getVisible_status().equals(order_finish)
                                    || dataBean.getVisible_status().equals(visible) || dataBean.getVisible_status().equals(non_purchased) || dataBean.getVisible_status().equals(in_group_buying))) {
                                setPlayPos(position);
                            }
                        if (onClick != null) {
                            onClick.onLession(dataBean);
                        }
                    }
                }
            });
        }

        tvWatch.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes every row, so the old playing row loses its label and the new one gains it.
     */
    public void setPlayPos(int playPos) {
        this.playPos = playPos;
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the host. A row tap calls onLession with the tapped lesson after any change to
     * the playing mark.
     */
    public interface OnClick {
        void onPlay(View view, String url, LessonListInfo.DataBean.ListBean lessonList);

        void onClick(View view, int id, String name, LessonListInfo.DataBean.ListBean listBean);
        void onLession(LessonListInfo.DataBean.ListBean listBean);
    }
}
