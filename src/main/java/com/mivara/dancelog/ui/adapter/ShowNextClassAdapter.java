/*
 * Lists other courses in a RecyclerView, at most four rows, each with a cover picture, a name,
 * optional parent and child category labels and a lesson count. setData replaces the backing list,
 * and binding reads it by position, choosing between a full row that opens the course detail
 * screen on tap and a stripped row, depending on whether the item carries extra data. The class
 * also holds two listeners typed as VideoDiscussAdapter interfaces, set through their own setters.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.OtherClassInco;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowNextClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OtherClassInco.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public ShowNextClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument just empties the list; in both cases the view is refreshed.
     */
    public void setData(List<OtherClassInco.DataBean.ListBean> addAll) {
        list.clear();
        if (addAll != null) {
            list.addAll(addAll);
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, which can hold more items than the four rows shown.
     */
    public List<OtherClassInco.DataBean.ListBean> getList(){
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_course_other, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            initVHodler(holder, position);
    }

    private void initVHodler(RecyclerView.ViewHolder holder, int position) {
        VHodler hodler = (VHodler) holder;
        // Guards against a missing list, a position past its end and a null item; in those cases
        // the holder keeps whatever it showed before.
        if (list != null && position < list.size() && list.get(position) != null) {
            // A null or empty picture URL falls back to the launcher icon, so a reused row does
            // not keep an earlier cover.
            if (TextUtils.isEmpty(list.get(position).getPic())) {
                hodler.ivPlatform.setImageResource(R.mipmap.ic_launcher);
            } else {
                hodler.ivPlatform.setImageURI(list.get(position).getPic());
            }
            hodler.tv_top.setText(StringUtils.getStrText(list.get(position).getName()));
            // Without extra data the row gets no click listener, and its labels and lesson count
            // are cleared.
            if (list.get(position).getExtra() != null) {
                hodler.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind and looks up the id only when tapped,
                        // so the item at that index at click time is opened.
                        CourseDetailActivity.start(context, list.get(position).getId(), true);
                    }
                });
                // Each label is shown only with non-empty text and hidden otherwise, which resets
                // what a reused row may carry.
                if (list.get(position).getExtra() != null && !TextUtils.isEmpty(list.get(position).getExtra().getCourse_parent_category())) {
                    hodler.tv_left.setText(list.get(position).getExtra().getCourse_parent_category());
                    hodler.tv_left.setVisibility(View.VISIBLE);
                } else {
                    hodler.tv_left.setVisibility(View.GONE);
                }
                if (list.get(position).getExtra() != null && !TextUtils.isEmpty(list.get(position).getExtra().getCourse_category())) {
                    hodler.tv_right.setText(list.get(position).getExtra().getCourse_category());
                    hodler.tv_right.setVisibility(View.VISIBLE);
                } else {
                    hodler.tv_right.setVisibility(View.GONE);
                }
                // The lesson total is wrapped in a fixed prefix and suffix.
                hodler.tv_number.setText("共" + list.get(position).getExtra().getTotal_lesson() + "节");
            } else {
                // Removing the listener alone leaves the view clickable, so clickable is cleared
                // as well.
                hodler.itemView.setOnClickListener(null);
                hodler.itemView.setClickable(false);
                hodler.tv_left.setVisibility(View.GONE);
                hodler.tv_right.setVisibility(View.GONE);
                hodler.tv_number.setText("");
            }
        }
    }



    /**
     * Takes the VideoDiscussAdapter listener type, not the like-named interface declared in this
     * class.
     */
    public void setOnAskListener(VideoDiscussAdapter.OnAskListener onAskListener) {
        this.onAskListener = onAskListener;
    }

    /**
     * Also takes the VideoDiscussAdapter type rather than the nested interface of the same name.
     */
    public void setOnAskSecondListener(VideoDiscussAdapter.OnAskSecondListener onAskSecondListener) {
        this.onAskSecondListener = onAskSecondListener;
    }

    public interface OnAskListener {
        void onAsk(VideoDiscussSecondAdapter videoDiscussSecondAdapter, String relay_id, String path_info, String content);
    }

    public interface OnAskSecondListener {
        void onAskSecond(VideoDiscussSecondAdapter videoDiscussSecondAdapter, String content);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }

        // Caps the count at four: six items give four rows, three items give three.
        if (list.size() >= 4) {
            return 4;
        } else {
            return list.size();
        }

    }

    public class VHodler extends RecyclerView.ViewHolder {

        SimpleDraweeView ivPlatform; //图
        TextView tv_top; //上课标题
        TextView tv_number; //章节数
        TextView tv_left; //左边文字
        TextView tv_right; //右边文字

        public VHodler(View itemView) {

            super(itemView);
            ivPlatform = itemView.findViewById(R.id.iv_course);
            tv_top = itemView.findViewById(R.id.tv_top);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_right = itemView.findViewById(R.id.tv_right);
            tv_number = itemView.findViewById(R.id.tv_number);

        }
    }

    private VideoDiscussAdapter.OnAskListener onAskListener;

    private VideoDiscussAdapter.OnAskSecondListener onAskSecondListener;


    /**
     * Each position gets its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
