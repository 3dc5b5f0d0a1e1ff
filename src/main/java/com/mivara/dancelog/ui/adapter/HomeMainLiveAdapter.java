/*
 * Puts a horizontally scrolling strip of live rooms and replays into one vlayout row. setList
 * stores the room and replay lists and sets the row count to one. Each bind clears the row
 * background and gives the inner RecyclerView a horizontal LinearLayoutManager. It then wires the
 * shared inner MainLiveListAdapter's play and click callbacks, hands it both lists and attaches
 * it. A room click where is_self is false turns the room bean into a RoomListInfo list bean and
 * opens LiveIntroActivity; otherwise it opens LiveMainActivity. Share and video-play events go to
 * listeners set from outside, and each is skipped while its listener is null.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.BasePayInfo;
import com.mivara.dancelog.model.ReplayInfo;
import com.mivara.dancelog.model.RoomAndClassListInfo;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.ui.activity.LiveIntroActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;

import java.util.List;

public class HomeMainLiveAdapter extends BaseDelegeteAdapter {
    private Context mContext;
    /**
     * Set through setOnShareLister; may stay null, and onShare then does nothing.
     */
    private OnShareLister onShareLister;
    private RecyclerView.RecycledViewPool recycledViewPool;
    List<RoomAndClassListInfo.DataBean.RoomListBean> roomListBeans;
    List<ReplayInfo.DataBean.ReplayListBean> replayListBeans;
    /**
     * Created once by getAdapter and reused on every bind, so the inner strip keeps one adapter
     * instance across rebinds.
     */
    MainLiveListAdapter courseMianSecoondAdapter;
    private int viewTypeItem;
    RecyclerView.RecycledViewPool mRecycledViewPool;
    private OnVideoPlayLister onVideoPlayLister;



    /**
     * Both lists are stored even when null. The count becomes 1 only when at least one list is
     * non-null; with both null the count keeps its earlier value. No notify call is made here, so
     * an already bound row shows the new lists only on its next bind.
     */
    public void setList(List<RoomAndClassListInfo.DataBean.RoomListBean> roomListBeans, List<ReplayInfo.DataBean.ReplayListBean> replayListBeans) {
        this.roomListBeans = roomListBeans;
        this.replayListBeans = replayListBeans;
        if (replayListBeans== null&&roomListBeans==null){
            return;
        }
        setCount(1);
    }



    /**
     * The row layout is item_recycleview; count and view type go to the base adapter. The view
     * type is also kept locally.
     */
    public HomeMainLiveAdapter(Context mContext, LayoutHelper mLayoutHelper, int count, int viewTypeItem, RecyclerView.RecycledViewPool recycledViewPool) {
        super(mContext, mLayoutHelper, R.layout.item_recycleview, count, viewTypeItem);
        this.mContext = mContext;
        this.recycledViewPool = recycledViewPool;
        this.viewTypeItem = viewTypeItem;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // visibility comes from the base adapter and is applied on every bind, so a recycled row
        // takes the current state.
        holder.itemView.setVisibility(visibility);
        RecyclerView recyclerView = holder.getView(R.id.rv);
        RelativeLayout rl = holder.getView(R.id.rl);
        // Resource 0 removes any background the layout or an earlier bind left on the row.
        rl.setBackgroundResource(0);

        // A fresh horizontal, non-reversed manager is set on every bind, replacing the previous
        // one.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // The listeners are set again on each bind. Because the inner adapter is a single
        // instance, the latest one replaces the earlier one. That is harmless since every version
        // only forwards to this adapter's fields.
        getAdapter().setOnVideoPlayLister(new MainLiveListAdapter.OnVideoPlayLister() {
            @Override
            public void onVidePlay(FrameLayout holder, String path) {
                if (onVideoPlayLister != null) {
                    onVideoPlayLister.onVidePlay(holder, path);
                }

            }
        });



        getAdapter().setOnClickListener(new MainLiveListAdapter.OnClickListener() {
            @Override
            public void onClick(View view, boolean isplay, String tag, RoomAndClassListInfo.DataBean.RoomListBean bean, RoomAndClassListInfo.DataBean.ReplayListBean replayBean) {
                // Rooms whose is_self is false open the intro screen with a BasePayInfo built from
                // the room. Null image and title become empty strings, and the price is converted
                // with String.valueOf.
                if (bean != null && bean.isIs_self() == false) {
                    BasePayInfo info = new BasePayInfo();
                    info.id = bean.getProduct_item_id();
                    info.image = bean.getBack_pic() == null ? "" : bean.getBack_pic();
                    info.price = String.valueOf(bean.getPrice());
                    info.title = bean.getLive_title() == null ? "" : bean.getLive_title();
                    RoomListInfo.DataBean.ListBean bean1 = getListBean(bean);
                    // A live_status of "wait" passes 0 in the sixteenth argument; any other status
                    // passes 1. The other arguments are identical in both calls.
                    if (bean1.live_status.equals("wait")) {
                        LiveIntroActivity.start(mContext, bean1.getRoom_id(), bean1.getBack_pic(), info, bean1.getPic(), bean1.getUsername(),
                                bean1.getHead_img(), bean1.is_pay, bean1.subscribe_num, String.valueOf(bean1.getUser_id()), bean1.getUser_id(), bean1.getPrice(), bean1.getLive_status(), bean1.getAppoint_time(), bean1.getStop_time(), 0, bean1.getVideo_url(), isplay, "", bean1.getAppoint_order_id(), bean1);
                    } else {
                        LiveIntroActivity.start(mContext, bean1.getRoom_id(), bean1.getBack_pic(), info, bean1.getPic(), bean1.getUsername(),
                                bean1.getHead_img(), bean1.is_pay, bean1.subscribe_num, String.valueOf(bean1.getUser_id()), bean1.getUser_id(), bean1.getPrice(), bean1.getLive_status(), bean1.getAppoint_time(), bean1.getStop_time(), 1, bean1.getVideo_url(), isplay, "", bean1.getAppoint_order_id(), bean1);
                    }
                } else if (bean != null) {
                    LiveMainActivity.start(mContext, bean.getUser_id() + "");
                }
            }

            @Override
            public void onShare(RoomAndClassListInfo.DataBean.RoomListBean mlBean, RoomAndClassListInfo.DataBean.ReplayListBean replayBean) {
                // Sharing needs both a listener and a room bean. The room is converted first, so
                // the listener always receives a RoomListInfo list bean.
                if (onShareLister != null && mlBean != null) {
                    RoomListInfo.DataBean.ListBean Listbean = getListBean(mlBean);
                    onShareLister.onShare(Listbean);
                }
            }
        });

        // The lists are handed over before setAdapter, so the first layout of the inner strip
        // already sees them.
        getAdapter().setList(roomListBeans, replayListBeans);
        recyclerView.setAdapter(getAdapter());
        super.onBindViewHolder(holder, position);
    }


    /**
     * Lazily builds the single inner adapter with a LinearLayoutHelper and view type 211.
     */
    private MainLiveListAdapter getAdapter() {
        if (courseMianSecoondAdapter == null) {
            courseMianSecoondAdapter = new MainLiveListAdapter(mContext, new LinearLayoutHelper(), 211);
        }
        return courseMianSecoondAdapter;
    }

    /**
     * Copies the room fields the intro screen and sharing need into a new list bean. The room id
     * is turned into a String by concatenation. A null input yields an empty bean rather than
     * null.
     */
    private RoomListInfo.DataBean.ListBean getListBean(RoomAndClassListInfo.DataBean.RoomListBean mMLbean) {
        RoomListInfo.DataBean.ListBean Listbean = new RoomListInfo.DataBean.ListBean();

        if (mMLbean != null) {
            Listbean.setAppoint_order_id(mMLbean.getAppoint_order_id());
            Listbean.setUser_id(mMLbean.getUser_id());
            Listbean.setRoom_id(mMLbean.getRoom_id() +"");
            Listbean.setLive_title(mMLbean.getLive_title());
            Listbean.setPassword(mMLbean.isPassword());
            Listbean.setPic(mMLbean.getPic());
            Listbean.setProduct_id(mMLbean.getProduct_id());
            Listbean.setBack_pic(mMLbean.getBack_pic());
            Listbean.setVideo_url(mMLbean.getVideo_url());
            Listbean.setAppoint_time(mMLbean.getAppoint_time());
            Listbean.setLive_status(mMLbean.getLive_status());
            Listbean.setStop_time(mMLbean.getStop_time());
            Listbean.setUsername(mMLbean.getUsername());
            Listbean.setHead_img(mMLbean.getHead_img());
            Listbean.setProduct_item_id(mMLbean.getProduct_item_id());
            Listbean.setPrice(mMLbean.getPrice());
            Listbean.is_pay = mMLbean.isIs_pay();
            Listbean.is_self = mMLbean.isIs_self();
            Listbean.setScreen_align(mMLbean.getScreen_align());
        }
        return Listbean;
    }



    public void setOnShareLister(OnShareLister onShareLister) {
        this.onShareLister = onShareLister;
    }

    public void setOnVideoPlayLister(OnVideoPlayLister onVideoPlayLister) {
        this.onVideoPlayLister = onVideoPlayLister;
    }

    public interface OnVideoPlayLister {
        void onVidePlay(FrameLayout holder, String path);
    }

    public interface OnShareLister {
        void onShare(RoomListInfo.DataBean.ListBean Listbean);
    }

}
