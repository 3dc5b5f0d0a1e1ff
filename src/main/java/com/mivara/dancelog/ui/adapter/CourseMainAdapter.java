/*
 * Binds course summary cards in a RecyclerView from the list held by the base adapter. Each row
 * caches its views in ViewHolder when it is created. Binding fills badge, level, category, lesson
 * count, viewer count, latest lesson, price, name and cover, and sets a tap handler that logs an
 * event and opens the course detail screen. Every field is either set or cleared on each bind, so
 * recycled rows keep none of the previous course's content. Taps on all rows share one throttle in
 * isFastClick.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

public class CourseMainAdapter extends BaseRecyclerAdapter<HandpickCourseInfo.DataBean.ListBean> {
    private Context mContext;
    private long lastClickTime = 0;
    private final int FAST_CLICK_DELAY_TIME = 500;


    public CourseMainAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Item count for callers; 0 when no list has been set.
     */
    public int getCount() {
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_course_main, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SimpleDraweeView ivPlatform = viewHolder.ivPlatform;
        TextView tv_left = viewHolder.tv_left;
        TextView tv_right = viewHolder.tv_right;
        RelativeLayout relativeLayout = viewHolder.relativeLayout;
        if (datas != null) {
            HandpickCourseInfo.DataBean.ListBean dataBean = datas.get(position);
            // Without extra, the badge, level and category are hidden and the lesson count is
            // cleared.
            if (dataBean.getExtra() != null) {
                HandpickCourseInfo.DataBean.ListBean.ExtraBean extraBean = dataBean.getExtra();
                //判断是否是预售
                if (extraBean.getIs_pre_sale() == 1) {
                    viewHolder.image_update.setVisibility(View.VISIBLE);
                    viewHolder.image_update.setImageResource(R.mipmap.image_course_ys);
                } else {
                    //判断是否是新课更新
                    if (dataBean.isNew_lesson_mark()) {
                        viewHolder.image_update.setVisibility(View.VISIBLE);
                        viewHolder.image_update.setImageResource(R.mipmap.image_update_jxkc);
                    } else {
                        viewHolder.image_update.setVisibility(View.GONE);
                    }
                }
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
                    viewHolder.tv_num.setText("共" + extraBean.getTotal_lesson() + "节");
                } else {
                    viewHolder.tv_num.setText("");
                }
            } else {
                viewHolder.image_update.setVisibility(View.GONE);
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                viewHolder.tv_num.setText("");
            }
            //观看人数
            viewHolder.tv_person.setText(dataBean.getPlay_num() + "人观看");
            //最新章节
            if (!TextUtils.isEmpty(dataBean.getNew_lesson_name())) {
                viewHolder.tv_subtitle.setText(dataBean.getNew_lesson_name());
            } else {
                viewHolder.tv_subtitle.setText("");
            }

            //价格
            viewHolder.tv_money.setText(StringUtils.getCoursePrice(dataBean.getPrice()));
            //名字
            if (!TextUtils.isEmpty(dataBean.getName())) {
                viewHolder.tv_desc.setText(dataBean.getName());
            } else {
                viewHolder.tv_desc.setText("");
            }
            //图片
            if (!TextUtils.isEmpty(dataBean.getPic())) {
                ivPlatform.setImageURI(Uri.parse(dataBean.getPic()));
            } else {
                // A null URI clears the image, so a recycled row does not keep the previous cover.
                ivPlatform.setImageURI((Uri) null);
            }
            //进入详情
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read again by position at tap time instead of being captured at
                    // bind time, so the detail screen opens for whatever course sits at that index
                    // when the tap happens. The null check runs before the throttle, so tapping a
                    // null entry leaves the click time unchanged.
                    if (datas.get(position) != null) {
                        if (isFastClick()) {
                            return;
                        } else {
                            EventUtil.onEvent("课程列表进入课程详情");
                            CourseDetailActivity.start(mContext, datas.get(position).getId(), true);
                        }
                    }
                }
            });
        }
        //设置宽高
        int width = DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(32);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) (width * 0.45));
        layoutParams.leftMargin = DensityUtil.dp2px(16);
        layoutParams.rightMargin = DensityUtil.dp2px(16);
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

    /**
     * Looks up each child view once per created row, so binding reads fields instead of searching
     * the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlatform;
        TextView tv_left;
        TextView tv_right;
        TextView tv_num;
        TextView tv_money;
        TextView tv_desc;
        RelativeLayout relativeLayout;
        TextView tv_subtitle;
        ImageView image_update;
        TextView tv_person;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPlatform = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            image_update = (ImageView) itemView.findViewById(R.id.image_update);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
        }
    }
}
