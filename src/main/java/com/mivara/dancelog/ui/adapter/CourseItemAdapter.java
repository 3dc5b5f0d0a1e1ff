/*
 * Shows handpicked course cards in a virtual-layout section. setDatas stores the list and sets the
 * item count. Each bind fills level, category, lesson count, price, name and cover from one entry,
 * sizes the card to the screen, and opens the course detail screen on tap. Taps are throttled
 * through isFastClick, whose last-click time is shared by every card in the adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class CourseItemAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    private long lastClickTime;
    private final int FAST_CLICK_DELAY_TIME = 500;
    private List<HandpickCourseInfo.DataBean.ListBean> datas;

    /**
     * Calls size on the list, so a null list throws. The count set here bounds the positions
     * passed to binding.
     */
    public void setDatas(List<HandpickCourseInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public CourseItemAdapter(Context mContext, LayoutHelper layoutHelper, int viewType) {
        super(mContext, layoutHelper, R.layout.item_course, viewType);
        this.mContext = mContext;
    }

    /**
     * Gives the base an initial count before any data exists. Until setDatas is called, datas is
     * null, so binding skips the data part and only sizes the card.
     */
    public CourseItemAdapter(Context mContext, LayoutHelper layoutHelper, int viewType, int count) {

        super(mContext, layoutHelper, R.layout.item_course, viewType, count);
        this.mContext = mContext;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SimpleDraweeView ivPlatform = holder.getView(R.id.iv);
        TextView tv_left = holder.getView(R.id.tv_left);
        TextView tv_right = holder.getView(R.id.tv_right);
        RelativeLayout relativeLayout = holder.getView(R.id.rl);
        if (datas != null) {
            final HandpickCourseInfo.DataBean.ListBean listBean = datas.get(position);
            // Cleared first because a recycled view may still show the previous course's lesson
            // count when the new entry has none.
            holder.setText(R.id.tv_num, "");
            if (listBean.getExtra() != null) {
                HandpickCourseInfo.DataBean.ListBean.ExtraBean extraBean = listBean.getExtra();
                //等级
                if (!TextUtils.isEmpty(extraBean.getCourse_level())) {
                    tv_left.setVisibility(View.VISIBLE);
                    tv_left.setText(extraBean.getCourse_level());
                } else {
                    tv_left.setVisibility(View.GONE);
                }
                //舞种
                if (!TextUtils.isEmpty(extraBean.getCourse_category())) {
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText(extraBean.getCourse_category());
                } else {
                    tv_right.setVisibility(View.GONE);
                }
                //总集数
                if (!TextUtils.isEmpty(extraBean.getTotal_lesson())) {
                    holder.setText(R.id.tv_num, "共" + extraBean.getTotal_lesson() + "节");
                }
            }
            //价格
            holder.setText(R.id.tv_money, StringUtils.getCoursePrice(listBean.getPrice()));
            //名称
            holder.setText(R.id.tv_desc, listBean.getName());
            //封面
            holder.setSimpleDraweeView(R.id.iv, listBean.getPic());
            //点击事件
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastClick()) {
                        return;
                    }
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or the tap throws ClassCastException.
                    CourseDetailActivity.start((Activity) mContext, listBean.getId(),true);
                }
            });
        }
        //设置宽高
        int width = DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(32);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) (width * 0.45));
        layoutParams.leftMargin = DensityUtil.dp2px(16);
        layoutParams.rightMargin = DensityUtil.dp2px(16);
        relativeLayout.setLayoutParams(layoutParams);
        super.onBindViewHolder(holder, position);
    }

    /**
     * 是否是快速点击
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

}
