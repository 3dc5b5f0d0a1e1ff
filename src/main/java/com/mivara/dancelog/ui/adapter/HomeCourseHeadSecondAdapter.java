/*
 * Adapter for the horizontal category tab strip. addAll copies the categories into its own list
 * and scrolls toward the first one flagged as chosen. Binding styles each tab from that flag. A
 * tap moves the flag to the tapped tab, reports the tab's id through onSelectListener and rebinds
 * every tab so one shows as selected.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.FavorCategoryInfo;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseHeadSecondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private int old_pos = 0;
    private Context mContext;
    /**
     * Own list that addAll clears and refills, so the caller's list object is not kept. The item
     * objects are shared, though, and their chosen flags are changed on tap.
     */
    private List<FavorCategoryInfo.DataBean.FavorCategoryBean> list = new ArrayList<>();


    public HomeCourseHeadSecondAdapter(Context context) {
        this.mContext = context;

    }


    public void addAll(List<FavorCategoryInfo.DataBean.FavorCategoryBean> list, LinearLayoutManager manager) {
        // A null argument returns before clearing, so the previous items stay in place.
        if (list == null) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        if (this.list == null){
            return;
        }
        // Only the first chosen item counts. When it sits past index 3, the strip scrolls to three
        // before it; for example, chosen at 6 scrolls to 3, leaving earlier tabs in view. At index
        // 0 to 3 no scroll is made.
        for (int i = 0; i < this.list.size(); i++) {
            if(this.list.get(i).isChouse()){
                if (i > 3) {
                    manager.scrollToPosition(i-3);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_head_home, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VHodler hodler = (VHodler) holder;
        final FavorCategoryInfo.DataBean.FavorCategoryBean listBean = list.get(position);

        if (list != null && list.size() > 0 && listBean != null) {
            // The selected tab shows its indicator and an 18sp black title. The others use
            // INVISIBLE, which keeps the indicator's space so tab height stays the same, and a
            // 14sp title.
            if (listBean.isChouse()) {
                hodler.tab_item_indicator.setVisibility(View.VISIBLE);
                hodler.tv_title.setTextSize(18);
                hodler.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                hodler.tab_item_indicator.setVisibility(View.INVISIBLE);
                hodler.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_151515));
                hodler.tv_title.setTextSize(14);
            }
            hodler.tv_title.setText(StringUtils.getStrText(listBean.getTitle()));

            hodler.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag on the index captured at bind time and clears it everywhere
                    // else, so one item stays chosen.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setChouse(true);
                        } else {
                            list.get(i).setChouse(false);
                        }
                    }
                    EventUtil.onEvent("首页热门课程标签点击");
                    if(onSelectListener!=null){
                        // Passes the item's id, not its index, despite the parameter name.
                        onSelectListener.onSelect(listBean.getId());
                    }
                    // Rebinds all tabs so the styling reflects the moved flag.
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_title;
        View tab_item_indicator;

        public VHodler(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tab_item_indicator = (View) v.findViewById(R.id.tab_item_indicator);
        }
    }

    private  onSelectListener onSelectListener;

    public void setOnSelectListener(HomeCourseHeadSecondAdapter.onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface onSelectListener{
        void onSelect(int position);
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
