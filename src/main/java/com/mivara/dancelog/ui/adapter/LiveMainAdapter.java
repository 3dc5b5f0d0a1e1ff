/*
 * Shows live rooms as one cell per entry in a vlayout delegate section, with each entry read by
 * position from listInfos. setListInfos has to run before any data appears, because it sets the
 * cell count and triggers a refresh. Binding sizes each cover image from the screen width. A cover
 * tap goes to the external OnClickListener, and a share tap creates a LiveShareDialog.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.ui.views.LiveShareDialog;
import com.mivara.dancelog.ui.views.RoomDialog;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.LogUtils;

import java.util.List;

/**
 * 直播首页
 */
public class LiveMainAdapter extends BaseDelegeteAdapter {
    public static int TYPE = 1;
    private Context mContext;
    public List<RoomListInfo.DataBean.ListBean> listInfos;
    LiveShareDialog liveShareDialog;


    /**
     * listInfos must be non-null, because the cell count is taken straight from its size().
     */
    public void setListInfos(List<RoomListInfo.DataBean.ListBean> listInfos) {
        this.listInfos = listInfos;
        setCount(listInfos.size());
        notifyDataSetChanged();
    }

    public LiveMainAdapter(Context mContext, LayoutHelper helper) {
        // Registers item_live_main as the cell layout under view type TYPE.
        super(mContext, helper, R.layout.item_live_main, 0, TYPE);
        this.mContext = mContext;
    }


    OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(View view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int i) {
        super.onBindViewHolder(holder, i);
        SimpleDraweeView ivHead = holder.getView(R.id.iv);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
        // Two cells share the screen width minus 42dp. At 1080px wide and density 3, (1080 - 126)
        // / 2 = 477px wide, and (int)(477 * 1.68) = 801px tall.
        int width = (DeviceUtils.getResolution(mContext)[0] - DensityUtil.dp2px(42)) / 2;
        int height = (int) (width * 1.68);
        LogUtils.i("hrx", "--" + width + height);
        // The existing layout params object is changed in place, so the new size applies on the
        // view's next layout pass.
        rlp.width = width;
        rlp.height = height;
        // onClickListener is read when the tap happens, not when the cell is bound, so a listener
        // set after binding still receives cover taps.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        // With a null or empty list, or a null entry, title, name, room and images are left as
        // they already were.
        if (listInfos != null && listInfos.size() > 0 && listInfos.get(i) != null) {
            RoomListInfo.DataBean.ListBean listBean = listInfos.get(i);
            //标题
            holder.setText(R.id.tv_title, listBean.getLive_title());
            //姓名
            holder.setText(R.id.tv_name, listBean.getUsername());
            //房间
            if (!TextUtils.isEmpty(listBean.getRoom_id())) {
                // When the room id is empty, tv_room is not updated and keeps its earlier text.
                holder.setText(R.id.tv_room, "房号:" + listBean.getRoom_id());
            }

            //头像
            holder.setSimpleDraweeView(R.id.iv_user, listBean.getHead_img());
            //图标
            holder.setSimpleDraweeView(R.id.iv, listBean.getPic());

        }
        holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each call builds a new RoomDialog with style mydialog and stores it in roomDialog.
     * createDialog must run before show.
     */
    public void showDialog() {
        roomDialog = new RoomDialog(mContext, R.style.mydialog);
        roomDialog.createDialog();//设置内容
        roomDialog.show();//创建并显示
    }

    RoomDialog roomDialog;

    /**
     * Each call replaces liveShareDialog with a newly constructed LiveShareDialog for the
     * adapter's context.
     */
    public void showShare() {
        liveShareDialog = new LiveShareDialog(mContext);
    }

}
