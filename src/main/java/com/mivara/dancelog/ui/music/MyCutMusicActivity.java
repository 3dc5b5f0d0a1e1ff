/*
 * Lists the user's merged music pieces from the server in a paged list with pull-to-refresh, and
 * deletes a row after a confirmation dialog. onCreate builds the adapter, installs the refresh
 * handler and fetches the first page. onRequestSuccess and onRequestFailure tell the list reply
 * from the delete reply by URL. The row chosen for deletion is held in deletePos between the
 * dialog and the server's answer, and it leaves the list only after a successful delete reply.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ClipMusicListInfo;
import com.mivara.dancelog.ui.adapter.MyCutListAdapter;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 我的合成音乐
 */
public class MyCutMusicActivity extends BaseRecyclerListActivity {
    private MyCutListAdapter myCutListAdapter;
    RelativeLayout layout_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        initView();
        // The refresh handler is installed before the first request so that a pull during loading
        // already uses it.
        performRefresh();
        doRequest();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCutMusicActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        setTitle("我的合成音乐");
        myCutListAdapter = new MyCutListAdapter(this);
        myCutListAdapter.setDeleteLisenster(new MyCutListAdapter.OnDeleteLisenster() {
            @Override
            public void dowload(final ClipMusicListInfo.DataBean.ListBean listBean, final int pos) {
                final ExitLiveDialog exitLiveDialog;
                exitLiveDialog = new ExitLiveDialog(MyCutMusicActivity.this, R.style.mydialog);
                exitLiveDialog.createDialog();
                exitLiveDialog.setTv_title("是否删除" + listBean.getTitle() + "这首歌曲?");
                exitLiveDialog.setOnClick(new ExitLiveDialog.OnClick() {
                    @Override
                    public void onClick(View view, boolean b) {

                    }

                    @Override
                    public void onSure(View view) {
                        // The position is remembered here because the delete reply carries no row
                        // index; onRequestSuccess removes this position.
                        deletePos = pos;
                        doRequestDelete(listBean.getId());
                    }
                });
                exitLiveDialog.show();
            }
        });

        layout_list = (RelativeLayout) findViewById(R.id.layout_list);
        layout_list.setBackgroundColor(getResources().getColor(R.color.white));
        setListAdapter(myCutListAdapter);
    }

    private void doRequest() {
        RequestParams params = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_CLIP_LIST), params);
    }
    /**
     * -1 means no delete is pending. The value is not cleared after a reply, so the next delete
     * overwrites it.
     */
    private int deletePos = -1;
    private void doRequestDelete(int id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        sendRequest(getRequestUrl(UrlConstants.DEL_CLIP_MUSIC), params);
    }

    @Override
    public void performRefresh() {
        // Replaces the pull handler with one that waits 100 ms, then resets to page 1 and reloads,
        // so the result replaces the list.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        doRequest();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequest();
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String responseString, String error, Object... obj) {
        // The progress dialog is dismissed for either request. A failed list load shows the empty
        // view, and a failed delete only shows a toast and keeps the row.
        super.onRequestFailure(url, statusCode, responseString, error, obj);
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_CLIP_LIST).equals(url)) {
            if( emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0, LIST_NO_DATA, "");
            }
        } else if (getRequestUrl(UrlConstants.DEL_CLIP_MUSIC).equals(url)) {
            ToastUtils.show(MyCutMusicActivity.this, "删除失败");
        }
    }

    @Override
    public void onRequestSuccess(String url, String responseString, Object... obj) {
        super.onRequestSuccess(url, responseString, obj);
        if (getRequestUrl(UrlConstants.GET_CLIP_LIST).equals(url)) {
            ClipMusicListInfo clipMusicInfo = JsonUtils.toBean(responseString, ClipMusicListInfo.class);
            if (null != clipMusicInfo && null != clipMusicInfo.getData()) {
                // The server's total count is stored so completeLoad can judge whether more pages
                // remain.
                this.total = clipMusicInfo.getData().getTotal_count();
                // A non-empty page is shown and the method returns early, which skips the
                // refreshComplete call further down.
                if (null != clipMusicInfo.getData().getList() && clipMusicInfo.getData().getList().size() > 0) {
                    initData(clipMusicInfo.getData().getList());
                    completeLoad(this.total, LIST_SUCCESS, "");
                    if( emptyLayout != null)
                        emptyLayout.setVisibility(View.GONE);
                    return;
                }
            }
            // An empty or unparsable list reply shows the empty view and reports no data, but only
            // when the empty layout exists.
            if( emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(0, LIST_NO_DATA, "");
            }
            if( refreshLayout != null)
                refreshLayout.refreshComplete();
        } else if(getRequestUrl(UrlConstants.DEL_CLIP_MUSIC).equals(url)) {
            // The position must still be inside the list. For example, with 3 rows, positions 0 to
            // 2 are removed and 3 is ignored.
            if (deletePos >= 0 && deletePos <= myCutListAdapter.getList().size() - 1) {
                myCutListAdapter.getList().remove(deletePos);
                myCutListAdapter.notifyDataSetChanged();
                // Removing the last row switches to the empty view.
                if(myCutListAdapter.getList().size()==0 && emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    completeLoad(0, LIST_NO_DATA, "");
                }
            }
        }
    }

    /**
     * Page 1 replaces the rows, which refresh relies on; later pages are appended.
     */
    private void initData(List<ClipMusicListInfo.DataBean.ListBean> list) {
        if (currentPage != 1) {
            myCutListAdapter.addAll(list);
        } else {
            myCutListAdapter.replaceAll(list);
        }
    }
}
