/*
 * Shows a list of products in a one-column vlayout grid and reports the selected product id
 * through OnCommit. createDialog binds the layout, wires the cancel and submit buttons, and builds
 * the list, sizing its height from the number of items. The selection is not stored in this
 * dialog. Submit reads it from the shared DataConstants.sparseGoodDialog at the moment of the tap.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.SelectProductInfo;
import com.mivara.dancelog.ui.adapter.DialogGoodAdapter;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;

import java.util.List;

/**
 * 礼物弹窗
 */
public class GoodsDialog extends Dialog {

    private Context context;
    RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    DialogGoodAdapter dialogGoodAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Set only when createDialog receives a non-empty list.
     */
    private List<SelectProductInfo.DataBean> datas;

    public GoodsDialog(Context context) {
        super(context);
    }

    public GoodsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GoodsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog(List<SelectProductInfo.DataBean> datas) {
        //绑定布局文件
        setContentView(R.layout.dialog_goods);
        setCanceledOnTouchOutside(true); //设置点击空白位置时,Dialog消失
        initView(datas);
    }

    private void initView(List<SelectProductInfo.DataBean> datas) {
        // Cancel closes the dialog and reports nothing. Submit reports the current selection and
        // does not dismiss the dialog, so the caller must do it.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取id值
                int product_id = DataConstants.getSelected(DataConstants.sparseGoodDialog);
                if (onCommit != null) {
                    onCommit.onGoodId(product_id);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A dedicated pool keeps up to 20 recycled holders of view type 0.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column, with 14dp between rows, no horizontal gap and a 14dp top margin.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(14));
        dialogGoodAdapter = new DialogGoodAdapter(getContext(), gridLayoutHelper);
        delegateAdapter.addAdapter(dialogGoodAdapter);
        recyclerView.setAdapter(delegateAdapter);
        // List height: one or two items get 84dp each, and three or more are capped at 261dp and
        // scroll. For example, 2 items give 168dp and 5 items give 261dp.
        int maxHeight = DensityUtil.dp2px(261);
        // With a null or empty list, the height from the layout is kept and the adapter receives
        // no data.
        if (datas != null && datas.size() > 0) {
            //按条目数计算列表高度
            int refreshLengh = maxHeight;
            if (datas.size() < 3) {
                refreshLengh = DensityUtil.dp2px(84) * datas.size();
            }
            // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = refreshLengh;
            recyclerView.setLayoutParams(layoutParams);
            this.datas = datas;
            dialogGoodAdapter.setDataBeans(this.datas);
        }
    }

    OnCommit onCommit;

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setOnCommit(OnCommit onCommit) {
        this.onCommit = onCommit;
    }

    public interface OnCommit {
        void onGoodId(int good_id);//商品id
    }

}
