/*
 * Shows the list of users who joined an activity as a single-column vlayout list inside a
 * pull-to-refresh frame. newInstance stores the activity id in the arguments. onViewCreated builds
 * the list, sends the first request and installs the pull handler, which repeats the same request
 * after a 100 ms delay. Every response comes back through onRequestSuccess, which acts only on the
 * user-list URL and either fills the adapter or switches the base class to its no-data state.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActJoinInfo;
import com.mivara.dancelog.ui.adapter.ActJoinAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActJoinFragment extends BaseRecyclerListFragment {
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    ActJoinAdapter actJoinAdapter;

    @Override
    protected View createView(LayoutInflater vi, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return vi.inflate(R.layout.recycler_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        // The first load is sent directly; later pulls go through the handler installed next.
        doRequest();
        performRefresh();

    }

    @Override
    public void performRefresh() {
        // Only installs the handler. The request itself runs 100 ms after a pull begins, posted on
        // the frame.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                    }
                }, 100);
            }
        });
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 10 recycled views of item type 0.
        recycledViewPool.setMaxRecycledViews(0, 10);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // One column with 20 dp above, below and between rows.
        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setMarginTop(DensityUtil.dp2px(20));
        helper.setMarginBottom(DensityUtil.dp2px(20));
        helper.setVGap(DensityUtil.dp2px(20));
        actJoinAdapter=new ActJoinAdapter(getActivity(),helper);
        delegateAdapter.addAdapter(actJoinAdapter);
        recyclerView.setAdapter(delegateAdapter);

    }

    /**
     * The index is stored under "id", which doRequest reads back and sends as the request's id
     * parameter.
     */
    public static ActJoinFragment newInstance(int idx) {
        ActJoinFragment f = new ActJoinFragment();
        Bundle args = new Bundle();
        args.putInt("id", idx);
        f.setArguments(args);
        return f;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content, String data, Object... obj) {
        super.onRequestFailure(url, statusCode, content, data, obj);
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);

        // Every response is delivered here, so only the user-list URL is handled. The refresh
        // indicator is stopped before parsing, so it ends whether or not the list has rows.
        if (getRequestUrl(UrlConstants.GET_ACT_USER_LIST).equals(url)) {

            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            ActJoinInfo bean = JsonUtils.toBean(result, ActJoinInfo.class);

            // A null bean, null data or a list the adapter's asserNotNull rejects all fall to the
            // no-data branch.
            if (bean != null && bean.getData() != null && actJoinAdapter.asserNotNull(bean.getData().getList())) {

                actJoinAdapter.setDatas(bean.getData().getList());
            } else {
                // Passes a count of 0 with LIST_NO_DATA and paints the empty view white.
                completeLoad(0, LIST_NO_DATA, "");
                if (emptyLayout != null) {
                    emptyLayout.setBackground(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }
        }

    }

    public void doRequest() {
        // getArguments() is non-null only when the fragment came from newInstance; a bare
        // constructor leaves it null and this line throws.
        int id=getArguments().getInt("id");

        RequestParams params = new RequestParams();
        params.put("id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_ACT_USER_LIST), params);
    }
}
