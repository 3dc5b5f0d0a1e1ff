/*
 * Shows a centered dialog with two sections: the next scheduled course, and a two-column grid of
 * other classes. The constructor only builds the view. The dialog appears when initNextStudy or
 * initOtherStudy delivers data; each call reveals its own section and calls show. Because show
 * skips a dialog that is already showing, calling both shows it once with both sections visible.
 * Outside taps and the back key also close it.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.NexyClassInfo;
import com.mivara.dancelog.model.OtherClassInco;
import com.mivara.dancelog.ui.adapter.ShowNextClassAdapter;
import com.mivara.dancelog.ui.adapter.VideoDiscussAdapter;
import com.mivara.dancelog.ui.adapter.VideoDiscussSecondAdapter;
import com.mivara.dancelog.utils.DateUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class ShowNextClassDialog {

    private Context context;
    private Dialog dialog;
    private View view;
    private LinearLayout ll_next,ll_other,ll_close;
    private TextView tv_study,tv_time,tv_title;
    private boolean nextHasData = false;
    private boolean nextClassHasData = false;



    private ShowNextClassAdapter adapter;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public ShowNextClassDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_next_class, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);

        RecyclerView recyclerView =  view.findViewById(R.id.recycler_view);
         tv_study = (TextView) view.findViewById(R.id.tv_study);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);

        ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
        ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
        adapter = new ShowNextClassAdapter(context);
        // The close area and the study button both only dismiss the dialog; neither starts
        // anything else in this class.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDissmiss();
            }
        });
        tv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDissmiss();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.setAdapter(adapter);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.copyFrom(dialogWindow.getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.CustomDialog);
    }

    public void show(){
        // Any exception from dialog.show is caught and ignored, so a show requested after the
        // hosting Activity's window is gone returns quietly. One example is
        // WindowManager.BadTokenException.
        try {
            if (context != null &&dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){

        }

    }


    /**
     * data must be non-null, because its title and start time are read without a check. The start
     * time goes through DateUtils.stampToDate and is joined to an empty string to make text. The
     * dialog is then shown if it is not already up.
     */
    public void initNextStudy(NexyClassInfo.DataBean.NextCourseBean data){
        if (ll_next != null){
            ll_next.setVisibility(View.VISIBLE);
        }
        if (tv_title != null){
            tv_title.setText(StringUtils.getStrText(data.getCourse_title()));
        }
        if (tv_time != null){
            tv_time.setText(""+DateUtils.stampToDate(data.getStart_time()));
        }

        nextHasData = true;
        show();
    }
    /**
     * Hands the list to the grid adapter and reveals the other-classes section. A dialog already
     * opened by initNextStudy stays as it is, because show skips a showing dialog.
     */
    public void initOtherStudy(List<OtherClassInco.DataBean.ListBean> list){
        if (ll_other != null){
            ll_other.setVisibility(View.VISIBLE);
        }
        if (adapter != null){
            adapter.setData(list);
        }
        nextClassHasData = true;
        show();
    }

    /**
     * 对话框是否正在显示
     * @return
     */
    public boolean dialogIsShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * 关闭对话框
     */
    public void dialogDissmiss(){
        // Dismisses only while the dialog is showing, so calling it twice, or on a dialog never
        // shown, has no effect.
        if (context != null && dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    private OnLoadMoreListener mOnLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 加载更多回调
     */
    public interface OnLoadMoreListener{
        void onLoadMore(RefreshLayout refreshLayout, VideoDiscussAdapter videoDiscussAdapter);
    }

    private OnAskListener onAskListener;

    public void setOnAskListener(OnAskListener onAskListener){
        this.onAskListener = onAskListener;
    }


    /**
     * 发表回答
     */
    public interface OnAskListener {
        /**
         * @param videoDiscussAdapter 一级评论适配器
         * @param position 一级评论话术位置
         * @param content 回答内容
         * @param parentId 问题 讨论答案 id
         * @param receiveId 接受者Id
         * @param targetName 接受者名称
         */
        void onAsk(VideoDiscussAdapter videoDiscussAdapter, VideoDiscussSecondAdapter videoDiscussSecondAdapter, int position, String content, String parentId, String receiveId, String targetName);
    }

}
