/*
 * Lists lessons as rows of a multi-select dialog, and a tap on a row's container toggles that row.
 * The selection lives in each bean's is_chouse_icon flag, so the list given to setDataBeans is
 * itself the selection state, and getDataBeans and isChouseAll read it back from there. A tap
 * flips the flag, calls the OnClikListener and then rebinds every row, so each checkbox and
 * background follows its flag.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class DialogCoursePayAdapter extends BaseDelegeteAdapter {

    public static final int TYPE = 111;

    private List<LessonListInfo.DataBean.ListBean> dataBeans;

    /**
     * The list's size is read at once, so a null list throws here. The base count is taken from
     * the list so that the delegate knows how many rows to bind.
     */
    public void setDataBeans(List<LessonListInfo.DataBean.ListBean> dataBeans) {
        this.dataBeans = dataBeans;
        setCount(dataBeans.size());
        notifyDataSetChanged();
    }

    public List<LessonListInfo.DataBean.ListBean> getDataBeans() {
        return dataBeans;
    }

    private Context mContext;
    private OnClikListener onClikListener;

    public DialogCoursePayAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_course_detail_dialog, TYPE);
        this.mContext = context;
    }

    /**
     * Returns true only for a non-empty list whose beans all have the flag set. For example, flags
     * true, true, false give false, and a null or empty list also gives false.
     */
    public boolean isChouseAll(){
        if(dataBeans == null || dataBeans.size() == 0){
            return false;
        }
        for(LessonListInfo.DataBean.ListBean listBean : dataBeans){
            if(!listBean.isIs_chouse_icon()){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        ImageView iv_cb = (ImageView) holder.getView(R.id.iv_cb);
        // While no list has been set, binding does nothing beyond the base class.
        if (dataBeans != null) {
            LessonListInfo.DataBean.ListBean dataBean = dataBeans.get(position);
            // Both branches set the checkbox state and the background, because a reused row would
            // otherwise keep the look of the bean it showed before.
            if (dataBean.isIs_chouse_icon()) {
                iv_cb.setSelected(true);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_0D000000));
            } else {
                iv_cb.setSelected(false);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            // A new listener is set on each bind and captures this row's bean, so a reused view
            // toggles the bean it now shows.
            holder.getView(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.isIs_chouse_icon()) {
                        dataBean.setIs_chouse_icon(false);
                    } else {
                        dataBean.setIs_chouse_icon(true);
                    }
                    // The listener runs after the flag has changed, so it can read the new state,
                    // for example through isChouseAll.
                    if (onClikListener != null) {
                        onClikListener.onClik();
                    }
                    notifyDataSetChanged();
                }
            });

            // Rows are reused, so an empty picture, name or lesson time clears what this view last showed.
            if (!TextUtils.isEmpty(dataBean.getPic())) {
                iv.setImageURI(Uri.parse(dataBean.getPic()));
            } else {
                iv.setImageURI((Uri) null);
            }
            if (!TextUtils.isEmpty(dataBean.getName())) {
                holder.setText(R.id.tv_desc, dataBean.getName());
            } else {
                holder.setText(R.id.tv_desc, "");
            }
            holder.setText(R.id.tv_money, StringUtils.getStringPrice(dataBean.getPrice()));
            // Extra may be null, and both a null extra and an empty lesson time leave the time
            // field blank.
            if(dataBean.getExtra() != null && !TextUtils.isEmpty(dataBean.getExtra().getLesson_time())){
                holder.setText(R.id.tv_time, StringUtils.getPlayTime(dataBean.getExtra().getLesson_time()));
            } else {
                holder.setText(R.id.tv_time, "");
            }
        }
    }

    public void setOnClikListener(OnClikListener onClikListener) {
        this.onClikListener = onClikListener;
    }

    /**
     * Takes no arguments, so listeners read the current selection from getDataBeans.
     */
    public interface OnClikListener {
        void onClik();
    }
}
