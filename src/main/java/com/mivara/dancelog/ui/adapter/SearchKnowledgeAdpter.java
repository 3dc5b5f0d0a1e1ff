/*
 * Binds article search results into a vlayout delegate section, where each row shows picture,
 * title, subtitle, an optional category, creation time and read count. Tapping a row opens the
 * article detail screen with the article id. setList replaces the list, passes its size to
 * setCount and refreshes, so rows are only filled once a list has been set.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.ArticleListInfo;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;

import java.util.List;

public class SearchKnowledgeAdpter extends BaseDelegeteAdapter {
    private static int TYPE=1113;
    private Context mContext;

    public List<ArticleListInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list throws at list.size().
     */
    public void setList(List<ArticleListInfo.DataBean.ListBean> list) {
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    List<ArticleListInfo.DataBean.ListBean> list ;

    public SearchKnowledgeAdpter(final Context mContext, LayoutHelper helper, int count) {
        super(mContext,helper,R.layout.item_knowledge_search,count,TYPE);
        this.mContext=mContext;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // With no list or an empty one, the row keeps its inflated content and only the base
        // binding runs.
        if(list!=null&&list.size()>0){
            final ArticleListInfo.DataBean.ListBean bean = list.get(position);
            SimpleDraweeView ivCourse = (SimpleDraweeView) holder.getView(R.id.iv_course);
            TextView tvTop = (TextView) holder.getView(R.id.tv_top);
            TextView tvCourseSub = (TextView) holder.getView(R.id.tv_course_sub);
            TextView tvLeft = (TextView) holder.getView(R.id.tv_left);
            TextView tvTimeKn = (TextView) holder.getView(R.id.tv_time_kn);
            TextView tvReadKn = (TextView) holder.getView(R.id.tv_read_kn);
            LinearLayout rlCourse = (LinearLayout) holder.getView(R.id.rl_course);

            rlCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list at click time with the position captured at bind, and the
                    // empty-string prefix turns the id into a String.
                    KnowledgeDetailActivity.start(mContext,""+list.get(position).getId());
                }
            });
            ivCourse.setImageURI(bean.getPic());
            tvTop.setText(bean.getTitle());
            tvCourseSub.setText(bean.getSub_title());
            String category = bean.getCategory();
            // Both branches set visibility because a reused row may still carry the state of an
            // earlier item.
            if(TextUtils.isEmpty(category)){
                tvLeft.setVisibility(View.GONE);
            }else{
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(category);

            }
            tvTimeKn.setText(bean.getCreate_time());
            // The read count is followed by a fixed label.
            tvReadKn.setText(bean.getRead_num()+"阅读");
        }
        // Runs after the row fields are filled, whether or not the list had data.
        super.onBindViewHolder(holder, position);
    }
}
