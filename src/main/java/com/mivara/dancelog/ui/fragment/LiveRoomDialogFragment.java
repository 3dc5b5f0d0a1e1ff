/*
 * Lists live-room chat entries inside a LiveRoomDialog and chooses the source by a type constant.
 * newInstance puts the type and room id into the arguments and hands over the dialog.
 * onViewCreated reads them back, builds a single-column vlayout list in initView, fills it in
 * initData and installs a pull-to-refresh handler that repeats initData. The data lives in static
 * lists on DataConstants, so every instance of a given type reads the same shared list, and a
 * refresh re-reads that list instead of fetching anything.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.ui.adapter.LiveRoomDialogAdapter;
import com.mivara.dancelog.ui.views.LiveRoomDialog;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomDialogFragment extends BaseRecyclerListFragment {
    /**
     * These type values are only compared in initData and forwarded to the adapter; any other
     * value makes initData leave the adapter untouched.
     */
    public final static int TYPE_ALL = 11;
    public final static int TYPE_ENTER = 22;
    public final static int TYPE_EXIT = 33;

    /**
     * Both are filled from the arguments in onViewCreated; roomid is only consulted for TYPE_ALL.
     */
    public int type;
    public String roomid;
    /**
     * Held per instance. Each newInstance call sets it on the new fragment, and item clicks
     * dismiss the dialog passed for that fragment.
     */
    private LiveRoomDialog dialog;

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    LiveRoomDialogAdapter liveRoomDialogAdapter;

    /**
     * Instances should be created here, because onViewCreated calls getInt on the arguments and
     * would fail on a null bundle.
     */
    public static LiveRoomDialogFragment newInstance(int type, String roomid, LiveRoomDialog d) {
        LiveRoomDialogFragment fragment = new LiveRoomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", roomid);
        fragment.setArguments(bundle);
        fragment.dialog = d;
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        roomid = bundle.getString("id");

        // initView must run before initData, because initData only fills the adapter once it
        // exists.
        findView(view);
        initView();
        initData();
        performRefresh();
    }

    /**
     * Called once from onViewCreated to install the handler; when refreshLayout is absent, pulling
     * is not wired up at all.
     */
    @Override
    public void performRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // The activity check after the 100 ms delay returns early if the fragment was
                    // detached during that wait, when getActivity() would be null.
                    frame.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Re-reads the shared list for the current type, then ends the
                                    // pull animation.
                                    initData();
                                    refreshLayout.refreshComplete();
                                }
                            });
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // Each fragment gets its own VirtualLayoutManager and view pool, and its DelegateAdapter
        // carries just one sub-adapter.
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // A one-column grid lays items out as a vertical list, with 10 dp between rows and a 16 dp
        // margin above the first row, converted to pixels by DensityUtil.
        final GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(1);
        gridLayoutHelper2.setVGap(DensityUtil.dp2px(10.0f));
        gridLayoutHelper2.setMarginTop(DensityUtil.dp2px(16.0f));
        liveRoomDialogAdapter = new LiveRoomDialogAdapter(getActivity(), gridLayoutHelper2);
        liveRoomDialogAdapter.setType(type);
        // An item click in the adapter closes the dialog this fragment was created with, if one
        // was given.
        liveRoomDialogAdapter.setOnClick(new LiveRoomDialogAdapter.OnClick() {
            @Override
            public void onClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        delegateAdapter.addAdapter(liveRoomDialogAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Each case leaves the adapter's current data untouched when the adapter or the chosen list is
     * null. TYPE_EXIT shows the offline list and TYPE_ENTER the online list, both independent of
     * the room, while TYPE_ALL looks up the entries for roomid.
     */
    private void initData() {
        switch (type) {
            case TYPE_EXIT:
                if (liveRoomDialogAdapter != null) {
                    if (DataConstants.OFFLINE_CHAT_LIST != null) {
                        liveRoomDialogAdapter.setDatas(DataConstants.OFFLINE_CHAT_LIST);
                    }
                }
                break;
            case TYPE_ENTER:
                if (liveRoomDialogAdapter != null) {
                    if (DataConstants.ONLINE_CHAT_LIST != null) {
                        liveRoomDialogAdapter.setDatas(DataConstants.ONLINE_CHAT_LIST);
                    }
                }
                break;
            case TYPE_ALL:
                if (liveRoomDialogAdapter != null) {
                    if (roomid != null && DataConstants.getLiveChatInfo(roomid) != null) {
                        liveRoomDialogAdapter.setDatas(DataConstants.getLiveChatInfo(roomid));
                    }
                }
                break;

        }
    }

    private void initData2() {
        switch (type) {
            case TYPE_EXIT:
                if (liveRoomDialogAdapter != null) {
                    List<LiveChatInfo> list = new ArrayList<>();
                    if (DataConstants.OFFLINE_CHAT_LIST_HEAD != null && DataConstants.OFFLINE_CHAT_LIST_HEAD.size() > 0) {
                        list.addAll(DataConstants.OFFLINE_CHAT_LIST_HEAD);
                    }
                    if (liveRoomDialogAdapter != null) {
                        if (roomid != null && DataConstants.getLiveChatInfoOutLive(roomid) != null) {
                            list.addAll(DataConstants.getLiveChatInfoOutLive(roomid));
                        }
                    }
                    liveRoomDialogAdapter.setDatas(list);
                }
                break;
            case TYPE_ENTER:
                if (liveRoomDialogAdapter != null) {
                    List<LiveChatInfo> list = new ArrayList<>();
                    if (DataConstants.ONLINE_CHAT_LIST_HEAD != null && DataConstants.ONLINE_CHAT_LIST_HEAD.size() > 0) {
                        list.addAll(DataConstants.ONLINE_CHAT_LIST_HEAD);
                    }
                    if (roomid != null && DataConstants.getLiveChatInfoAtLive(roomid) != null) {
                        list.addAll(DataConstants.getLiveChatInfoAtLive(roomid));
                    }
                    liveRoomDialogAdapter.setDatas(list);
                }
                break;
            case TYPE_ALL:
                if (liveRoomDialogAdapter != null) {
                    if (roomid != null && DataConstants.getLiveChatInfo(roomid) != null) {
                        liveRoomDialogAdapter.setDatas(DataConstants.getLiveChatInfo(roomid));
                    }
                }
                break;

        }
    }


    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Returning null supplies no item decoration for this list.
        return null;
    }

    private void findView(View view) {

    }
}
