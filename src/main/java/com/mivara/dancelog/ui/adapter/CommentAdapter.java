/*
 * Binds the reply rows nested under one homework entry, taking replies from a list whose element 0
 * is skipped, so row n shows element n+1. A reply with audio shows a play bar whose width grows
 * with its duration, and taps on it go to an OnAudioPlayListener. A reply with text shows a
 * two-colour name-and-text line instead. setDatas must run before rows bind, and the bar's width
 * bounds come from the screen width read once in the constructor.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.utils.LogUtils;

import java.util.List;

public class CommentAdapter extends BaseDelegeteAdapter {

    public final static int TYPE = 1111;
    public static int height;
    private List<CourseHwInfo.DataBean.ListBean.SubListBean> datas;
    private int minItemWidth;
    private int maxItemWidth;

    public void setDatas(List<CourseHwInfo.DataBean.ListBean.SubListBean> list) {
        this.datas = list;
        // The count leaves out element 0, which the parent row already shows, so a list of 4
        // replies yields 3 rows.
        setCount(list.size() - 1);
        notifyDataSetChanged();
    }

    public CommentAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_comment, TYPE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Bounds for the play bar width. On a 1080-pixel-wide screen, max is 648 and min is 162.
        maxItemWidth = (int) (displayMetrics.widthPixels * 0.6f);
        minItemWidth = (int) (displayMetrics.widthPixels * 0.15f);
    }


    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        TextView tvNoSound = (TextView) holder.getView(R.id.tv_no_sound);
        LinearLayout llSound = (LinearLayout) holder.getView(R.id.ll_sound);
        TextView tvName =  (TextView) holder.getView(R.id.tv_name);
        LinearLayout llPlaySound = (LinearLayout) holder.getView(R.id.ll_play_sound);
        LinearLayout llayout = (LinearLayout) holder.getView(R.id.ll_sound);
        holder.getView(R.id.id_recorder_anim);
        if (datas != null && datas.size() > 1) {
            // Shifts past the skipped first element, so row 0 binds element 1.
            final int num = position + 1;
            try {
                if (num >= datas.size()) {

                } else {
                    // A null element is passed over, leaving the row's views as an earlier bind
                    // left them.
                    if(datas.get(num)==null){

                    }else{
                        final CourseHwInfo.DataBean.ListBean.SubListBean subListBean = datas.get(num);
                        assertObjectNoData(subListBean.getContent());
                        if (subListBean.getContent().getAudio() != null) {

                            // Audio selects the voice layout first. If the reply also has text,
                            // the text branch below runs afterwards and switches the row back to
                            // the text view.
                            setVisible(tvNoSound,llSound,true);

                            if(!TextUtils.isEmpty(subListBean.getUsername())){
                                tvName.setText(subListBean.getUsername()+":  ");
                            }


                            if(!TextUtils.isEmpty(subListBean.getContent().getAudio().getAudio_duration())){

                                holder.setText(R.id.tv_seconds,subListBean.getContent().getAudio().getAudio_duration()+"\"");
                                LinearLayout mLayout = (LinearLayout) holder.getView(R.id.ll_play_sound);
                                LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) mLayout.getLayoutParams();

                                // A duration that isn't a whole number throws here. It is logged
                                // and the bar keeps its width; the rest of the row still binds.
                                try {
                                    Integer audioTime = Integer.valueOf(subListBean.getContent().getAudio().getAudio_duration());
                                    // Width is min plus max/60 per second, capped at max. With the
                                    // 1080-pixel bounds, a 30-second clip gives 162 + 10.8 × 30 =
                                    // 486. Any clip of 45 seconds or more reaches the 648 cap,
                                    // whatever the screen width.
                                    lparam.width = (int) Math.min(maxItemWidth, minItemWidth + maxItemWidth / 60f * audioTime);
                                } catch (NumberFormatException e) {
                                    LogUtils.i("hrx", "--" + this.getClass().getSimpleName() + e.getMessage());
                                }

                            }

                            llPlaySound.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (onAudioPlayListener != null) {
                                        assertStringNoData(subListBean.getContent().getAudio().getUrl());
                                        onAudioPlayListener.onAudioPlay(holder.itemView, subListBean.getContent().getAudio().getUrl());
                                    }
                                }
                            });
                        }


                        if (!TextUtils.isEmpty(subListBean.getContent().getText())) {
                            // The name must also be non-empty for the coloured line to be set.
                            // Otherwise the text view keeps its previous content but is still made
                            // visible.
                            if(!TextUtils.isEmpty(subListBean.getUsername())&&!TextUtils.isEmpty(subListBean.getContent().getText())){
                                String html = "<font color='#151515'> "+subListBean.getUsername()+":  "+
                                        "</font>"+"<font color='#A4A4A4'> "+subListBean.getContent().getText()+"</font>";
                                tvNoSound.setText(Html.fromHtml(html));
                            }

                            setVisible(tvNoSound,llSound,false);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while binding one reply is logged, and the row keeps whatever was
                // set before it. The base bind below still runs.
                LogUtils.i("hrx", "--" + this.getClass().getSimpleName() + e.getMessage());
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Switches between the plain text view and the voice layout, so exactly one of the two is
     * visible afterwards.
     */
    public void setVisible(TextView tvNoSound,LinearLayout llSound,boolean isVoice){
        if(isVoice){
            tvNoSound.setVisibility(View.GONE);
            llSound.setVisibility(View.VISIBLE);
        }else {
            tvNoSound.setVisibility(View.VISIBLE);
            llSound.setVisibility(View.GONE);
        }

    }

    /**
     * Set by the parent adapter. While it is null, taps on the play bar do nothing.
     */
    OnAudioPlayListener onAudioPlayListener;

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }

    public interface OnAudioPlayListener {
        void onAudioPlay(View view, String audioUrl);
    }
}
