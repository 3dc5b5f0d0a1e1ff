/*
 * Plain RecyclerView adapter that lists small-class bookings from its own copy of the data. The
 * type field picks the fields each card shows: type 0 shows the teacher's photo and name, and any
 * other value shows the user's. The status drives the button's selected state and the badge image.
 * Tapping the button forwards the booking to the listener for a logged-in user and opens login
 * otherwise. Nothing happens when no listener is registered.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LittleClassInfo;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLittleSecondAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The default -1 behaves like any non-zero type, so cards show user fields until setType(0) is
     * called.
     */
    private int type = -1;
    public void setType(int type) {
        this.type = type;
    }private List<LittleClassInfo.DataBean.ListBean> list = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public int getType() {
        return type;
    }

    public HomeLittleSecondAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument keeps the current items, while an empty list clears them. The items are
     * copied, so later changes to the caller's list are not seen here.
     */
    public void addAll(List<LittleClassInfo.DataBean.ListBean> data) {
        if (null == data) {
            return;
        }
        this.list.clear();
        this.list.addAll(data);
        // the old items were replaced, so the whole list is refreshed
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_little_class, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VHodler mVHodler = (VHodler) holder;
        final LittleClassInfo.DataBean.ListBean listBean = list.get(position);
        // Price and duration are joined into one label. For example, a pay_price of 99 and 30
        // minutes gives "￥99/30分钟".
        mVHodler.tv_price.setText("￥" + listBean.getPay_price() + "/" + listBean.getMinutes() + "分钟");
        mVHodler.tv_course_time.setText("预约时间：" + StringUtils.getStrText(listBean.getStart_time()));
        // A photo is set only when its URL is non-empty. Otherwise the image view keeps whatever
        // it showed before.
        if (type == 0) {
            if (!TextUtils.isEmpty(listBean.getTeacher_pic())) {
                mVHodler.iv_course.setImageURI(listBean.getTeacher_pic());
            }
            mVHodler.tv_top.setText(StringUtils.getStrText(listBean.getTeacher_name()));
        } else {
            if (!TextUtils.isEmpty(listBean.getUser_pic())) {
                mVHodler.iv_course.setImageURI(listBean.getUser_pic());
            }

            mVHodler.tv_top.setText(StringUtils.getStrText(listBean.getUser_name()));
        }


        // The constant is on the left, so a null status falls into the else branch, which shows
        // the button selected and the other badge.
        if ("in_class".equals(listBean.getStatus())) {
            mVHodler.tv_class.setSelected(false);
            mVHodler.image_new.setImageResource(R.mipmap.image_little_class);
        } else {
            mVHodler.tv_class.setSelected(true);
            mVHodler.image_new.setImageResource(R.mipmap.imge_little_unlive);
        }

        // The click captures this position's booking, and it reads type when tapped.
        mVHodler.tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check happens only when a listener exists, so without one a tap does
                // nothing, even for a logged-out user.
                if (null != onSelectListener) {
                    if (LoginUtils.getInstance().isLogin()) {
                        onSelectListener.onSelect(listBean, listBean.getStatus(), type);
                    } else {
                        mContext.startActivity(LoginActivity
                                .actionToView(mContext, true));
                    }
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(LittleClassInfo.DataBean.ListBean listsBean, String status, int type);
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder built for
        // one position at another.
        return position;
    }

    /**
     * Caches the card's child views, found once when the holder is created in onCreateViewHolder.
     */
    public class VHodler extends RecyclerView.ViewHolder {
        ImageView image_new;
        TextView tv_class;
        TextView tv_course_time, tv_top, tv_price;
        SimpleDraweeView iv_course;

        public VHodler(View itemView) {
            super(itemView);
            iv_course = itemView.findViewById(R.id.iv_course);
            tv_course_time = itemView.findViewById(R.id.tv_course_time);
            tv_top = itemView.findViewById(R.id.tv_top);
            tv_price = itemView.findViewById(R.id.tv_price);
            image_new = itemView.findViewById(R.id.image_new);
            tv_class = itemView.findViewById(R.id.tv_class);
        }
    }
}
