/*
 * Lists participants of an activity in a vlayout section: the picture, the user name and a "dance
 * power" label with a formatted number. Tapping the row's ll container opens that user's main page
 * through the holder helper. setDatas sets the item count from the list size, so it needs a
 * non-null list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.ActJoinInfo;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class ActJoinAdapter extends BaseDelegeteAdapter {
    /**
     * Passed to the base constructor as this delegate's view type.
     */
    private static int TYPE = 1;
    private List<ActJoinInfo.DataBean.ListBean> datas;
    private Context mContext;

    public List<ActJoinInfo.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ActJoinInfo.DataBean.ListBean> datas) {
        this.datas = datas;
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public ActJoinAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_act_join, TYPE);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        if (datas != null) {
            if (datas.get(position) != null) {
                final ActJoinInfo.DataBean.ListBean listBean = datas.get(position);
                holder.setSimpleDraweeView(R.id.iv, listBean.getPic());
                holder.setText(R.id.tv_name,listBean.getUsername());
                // The prefix reads "dance power:" and is followed by the value formatted by
                // StringUtils.getNum.
                holder.setText(R.id.tv_num,"舞力值："+StringUtils.getNum(listBean.getDance_num()));
                // The holder helper wires the ll container to open the page of this row's user id.
                holder.jumpMainPage(R.id.ll,listBean.getUser_id(),mContext);
            }
        }
        super.onBindViewHolder(holder, position);
    }
}
