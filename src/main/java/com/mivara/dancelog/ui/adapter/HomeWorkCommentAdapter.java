/*
 * Lists the replies under a homework entry, each shown either as an audio clip or as a text
 * comment. setData copies entries into the adapter's own list. The first entry is never shown: the
 * count is size minus one, and row n binds entry n + 1. Audio rows show the name and duration, and
 * a tap reports the row view and audio URL to OnAudioPlayListener. Text rows show the name in dark
 * and the text in grey through Html.fromHtml. The constructor computes width bounds of 60% and 15%
 * of the screen width.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.CourseHwInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and never reassigned, so it is never null. getList returns this same
     * list, so outside changes skip notification.
     */
    private List<CourseHwInfo.DataBean.ListBean.SubListBean> datas = new ArrayList<>();
    private Context context;
    OnAudioPlayListener onAudioPlayListener;

    private int maxItemWidth;
    private int minItemWidth;


    public HomeWorkCommentAdapter(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        maxItemWidth = (int) (outMetrics.widthPixels * 0.6f);
        minItemWidth = (int) (outMetrics.widthPixels * 0.15f);
    }


    /**
     * The old entries are cleared first, so the list holds only the new ones, including the
     * skipped first entry.
     */
    public void setData(List<CourseHwInfo.DataBean.ListBean.SubListBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public List<CourseHwInfo.DataBean.ListBean.SubListBean> getList() {
        return datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_work_comment, viewGroup, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // With zero or one entry getItemCount is 0, so this guard matches the count.
        if (datas == null || datas.size() <= 1) {
            return;
        }
        // The first entry is skipped: row "position" shows datas[position + 1].
        try {
            // Row position maps to entry position + 1; for five entries, rows 0 to 3 show entries
            // 1 to 4.
            if ((position + 1) < datas.size()) {
                if (datas.get(position + 1) == null) {
                    return;
                }
                final CourseHwInfo.DataBean.ListBean.SubListBean subListBean = datas.get(position + 1);
                if (subListBean.getContent() == null) {
                    return;
                }

                // The audio and text checks are independent. An entry with both ends up as text,
                // because the text branch runs second and hides the audio layout.
                if (subListBean.getContent().getAudio() != null) {
                    ((VHodler) viewHolder).ll_sound.setVisibility(View.VISIBLE);
                    ((VHodler) viewHolder).tvNosound.setVisibility(View.GONE);
                    // Name and duration are set only when non-empty. Since each position has its
                    // own view type, a holder only ever shows the same position again.
                    if (!TextUtils.isEmpty(subListBean.getUsername())) {
                        ((VHodler) viewHolder).tvName.setText(subListBean.getUsername() + ":" + "  ");
                    }
                    if (!TextUtils.isEmpty(subListBean.getContent().getAudio().getAudio_duration())) {
                        ((VHodler) viewHolder).tv_seconds.setText(subListBean.getContent().getAudio().getAudio_duration() + "\"");
                    }
                    ((VHodler) viewHolder).llPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At tap time the handler checks again that a listener is set and the
                            // audio URL is non-empty before reporting the row view and URL.
                            if (onAudioPlayListener != null && subListBean.getContent() != null
                                && subListBean.getContent().getAudio() != null && !TextUtils.isEmpty(subListBean.getContent().getAudio().getUrl())) {
                                onAudioPlayListener.onAudioPlay(viewHolder.itemView, subListBean.getContent().getAudio().getUrl());
                            }
                        }
                    });
                }
                // Any exception while binding is caught by the surrounding try and ignored,
                // leaving the row's views as they were.
                if (!TextUtils.isEmpty(subListBean.getContent().getText())) {
                    ((VHodler) viewHolder).tvNosound.setVisibility(View.VISIBLE);
                    ((VHodler) viewHolder).ll_sound.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(subListBean.getUsername()) && !TextUtils.isEmpty(subListBean.getContent().getText())) {
                        // Name and text are HTML-escaped before Html.fromHtml, so markup inside
                        // them appears literally. The name is dark and the text grey. Without a
                        // name, only the text is shown.
                        String html = "<font color=\'#151515\'>" + " " + TextUtils.htmlEncode(subListBean.getUsername()) + ":" + "  " + "</font>" + "<font color=\'#A4A4A4\'>" + " " + TextUtils.htmlEncode(subListBean.getContent().getText()) + "</font>";
                        ((VHodler) viewHolder).tvNosound.setText(Html.fromHtml(html));
                    } else {
                        ((VHodler) viewHolder).tvNosound.setText(subListBean.getContent().getText());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        // Five entries give four rows; an empty list gives 0 through Math.max instead of -1.
        return Math.max(0, datas.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders are reused only for
        // the same position and never carry another row's text.
        return position;
    }


    /**
     * Holds the views the bind fills; id_recorder_anim is looked up here as well.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        TextView tvNosound;
        TextView tvName;
        LinearLayout llPlay;
        LinearLayout ll_sound;
        View id_recorder_anim;
        TextView tv_seconds;

        public VHodler(View view) {
            super(view);
            tvNosound = (TextView) view.findViewById(R.id.tv_no_sound);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            llPlay = (LinearLayout) view.findViewById(R.id.ll_play_sound);
            ll_sound = (LinearLayout) view.findViewById(R.id.ll_sound);
            id_recorder_anim = (View) view.findViewById(R.id.id_recorder_anim);
            tv_seconds = (TextView) view.findViewById(R.id.tv_seconds);
        }
    }

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }

    public static int height;


    /**
     * Receives the tapped row view and the non-empty audio URL.
     */
    public interface OnAudioPlayListener {
        public void onAudioPlay(View view, String url);
    }
}
