/*
 * Shows products in a dialog where at most one product can be checked. The checked product is kept
 * by id in the static DataConstants.sparseGoodDialog map rather than in the beans, so it is shared
 * beyond this adapter. The constructor clears that map, so each new adapter starts with nothing
 * checked. A tap clears the map again, stores only the tapped id and rebinds all rows.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.StringUtils;

import java.util.List;

public class DialogGoodAdapter extends BaseDelegeteAdapter {

    public static final int TYPE = 1;

    private List<SelectProductInfo.DataBean> dataBeans;

    public void setDataBeans(List<SelectProductInfo.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        setCount(dataBeans.size());
        notifyDataSetChanged();
    }

    private Context mContext;

    public DialogGoodAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_good_dialog, TYPE);
        this.mContext = context;
        // The map is static and outlives adapters, so clearing it here drops any choice left over
        // from an earlier dialog.
        if(DataConstants.sparseGoodDialog != null) {
            DataConstants.sparseGoodDialog.clear();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
        ImageView iv_cb = (ImageView) holder.getView(R.id.iv_cb);
        if (dataBeans != null) {
            SelectProductInfo.DataBean dataBean = dataBeans.get(position);
            int id = dataBean.getId();
            // The lookup is by product id and not by position, so the check mark stays with the
            // product even if the list order differs.
            if (DataConstants.sparseGoodDialog.get(id)) {
                iv_cb.setSelected(true);
            } else {
                iv_cb.setSelected(false);
            }
            holder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before the put keeps at most one entry. For example, tapping id 5
                    // and then id 9 leaves only 9 checked.
                    if(DataConstants.sparseGoodDialog != null) {
                        DataConstants.sparseGoodDialog.clear();
                        DataConstants.sparseGoodDialog.put(id, true);
                        notifyDataSetChanged();
                    }
                }
            });

            if (!TextUtils.isEmpty(dataBean.getPic())) {
                iv.setImageURI(Uri.parse(dataBean.getPic()));
            }
            if (!TextUtils.isEmpty(dataBean.getName())) {
                holder.setText(R.id.tv_top, dataBean.getName());
            } else {
                holder.setText(R.id.tv_top, "");
            }
            // The price arrives as a string and is parsed to an int before StringUtils formats it.
            holder.setText(R.id.tv_bottom, StringUtils.getStringPrice(Integer.parseInt(dataBean.getPrice())));
        }
    }
}
