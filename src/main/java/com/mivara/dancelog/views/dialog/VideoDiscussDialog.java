/*
 * Shows a bottom sheet that lists comments in a RecyclerView inside a load-more layout, with a
 * field that opens a SendDialog to write a new comment or a reply. The caller supplies the first
 * page through setList and later pages through addList, and must then call isHideNoData to toggle
 * the empty message. Network work is left to two listeners: OnLoadMoreListener fires when the user
 * pulls up at the end of the list, and OnAskListener fires when text is sent, with type 0 for a
 * new comment and 1 for a reply. While a SendDialog is open, this sheet's window is made
 * transparent, and it is restored when that dialog closes.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.DiscussInfo;
import com.mivara.dancelog.ui.adapter.VideoDiscussAdapter;
import com.mivara.dancelog.ui.adapter.VideoDiscussSecondAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class VideoDiscussDialog {
    private View view;
    private Context context;
    private Dialog dialog;
    /**
     * The comments currently held, which getList and isHideNoData read.
     */
    private List<DiscussInfo.DataBean.ListBean> list;
    private VideoDiscussAdapter adapter;
    private SmartRefreshLayout swipe_refresh;
    private TextView tv_edit;
    private TextView tv_nodata;

    public List<DiscussInfo.DataBean.ListBean> getList() {
        return list;
    }

    /**
     * Replaces the whole list and redraws the adapter. The empty-message view is not updated here.
     */
    public void setList(List<DiscussInfo.DataBean.ListBean> list) {
        this.list = list;
        if (adapter != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * The adapter appends this page, and list keeps all pages loaded so far, so getList and
     * isHideNoData see every page.
     */
    public void addList(List<DiscussInfo.DataBean.ListBean> list) {
        List<DiscussInfo.DataBean.ListBean> merged = new ArrayList<>();
        if (this.list != null) merged.addAll(this.list);
        if (list != null) merged.addAll(list);
        this.list = merged;
        if (adapter != null) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();

        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public VideoDiscussDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_video_discuss, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // Pull-down refresh and automatic load-more are both off, so the next page is requested
        // only when the user pulls up at the bottom and the footer fires onLoadMore.
        swipe_refresh.setEnableRefresh(false);
        swipe_refresh.setEnableAutoLoadMore(false);
        swipe_refresh.setRefreshFooter(new ClassicsFooter(context));
        tv_edit = view.findViewById(R.id.tv_edit);
        tv_nodata = view.findViewById(R.id.tv_nodata);
        adapter = new VideoDiscussAdapter(context);
        adapter.setOnAskListener(new VideoDiscussAdapter.OnAskListener() {

            @Override
            public void onAsk(VideoDiscussSecondAdapter secondAdapter, String comment_id, String reply_to_uid, String repy_name) {
                // This cast requires the dialog to be built with an AppCompatActivity context. Any
                // other context fails here when a reply is started.
                AppCompatActivity activity = (AppCompatActivity) context;
                final SendDialog sendDialog = new SendDialog(activity);
                // The dismiss listener is registered before the sheet is hidden, so closing the
                // send dialog, including the dismiss right after sending, brings the sheet back to
                // full opacity.
                sendDialog.setOnDismissListener(di -> setAlpha(1.0f));
                setAlpha(0.0f);
                sendDialog.setmOnTextSendListener(new SendDialog.OnTextSendListener() {

                    @Override
                    public void onTextSend(String msg) {
                        if (onAskListener != null) {
                            // A reply passes type 1 with the comment id, reply target uid and name
                            // from the tapped row, together with both the top-level adapter and
                            // the nested reply adapter.
                            onAskListener.onAsk(adapter, secondAdapter, 1,msg, comment_id, reply_to_uid, repy_name);
                        }
                        sendDialog.dismiss();
                    }
                });
                sendDialog.show();
            }
        });
        adapter.setOnAskSecondListener(new VideoDiscussAdapter.OnAskSecondListener() {

            @Override
            public void onAskSecond(VideoDiscussSecondAdapter mVideoDiscussSecondAdapter, String comment_id) {

            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatActivity activity = (AppCompatActivity) context;
                final SendDialog sendDialog = new SendDialog(activity);
                sendDialog.setmOnTextSendListener(new SendDialog.OnTextSendListener() {

                    @Override
                    public void onTextSend(String msg) {
                        if (onAskListener != null) {
                            // A new top-level comment passes type 0, a null second adapter and
                            // empty ids, which tells it apart from a reply.
                            onAskListener.onAsk(adapter, null, 0,msg, "", "", "");
                        }
                        sendDialog.dismiss();
                    }
                });
                sendDialog.setOnDismissListener(di -> setAlpha(1.0f));
                setAlpha(0.0f);
                sendDialog.show();
            }
        });
        // Passes the load-more event on together with the adapter. This sheet never ends the
        // footer's loading state itself, so that is left to the listener.
        swipe_refresh.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(refreshLayout, adapter);
                }
            }
        });

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(adapter);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        //宽度铺满，在底部弹
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The sheet spans the full width, fits its height to the content, sits at the bottom and
        // uses the CustomDialog window animation.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes((WindowManager.LayoutParams) params);
        window.setWindowAnimations(R.style.CustomDialog);
    }

    public void show() {
        if (context != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean dialogIsShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows tv_nodata when list is null or empty and hides it otherwise. setList and addList do
     * not call this, so callers run it after each data change.
     */
    public void isHideNoData() {
        if (tv_nodata == null) return;
        if (list == null || list.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);
        }
    }

    public void dialogDissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The alpha is 0 while a SendDialog is open and 1 otherwise, and values in between fade the
     * sheet. Nothing happens when dialog is null.
     */
    public void setAlpha(float f) {
        if (dialog != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = f;
            dialog.getWindow().setAttributes(lp);
        }
    }

    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore(RefreshLayout refreshLayout, VideoDiscussAdapter adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnAskListener {

        void onAsk(VideoDiscussAdapter mVideoDiscussAdapter, VideoDiscussSecondAdapter mVideoDiscussSecondAdapter, int type,String conent, String comment_id, String reply_to_uid, String repy_name);
    }

    private OnAskListener onAskListener;

    public void setOnAskListener(OnAskListener mOnAskListener) {
        this.onAskListener = mOnAskListener;
    }

}
