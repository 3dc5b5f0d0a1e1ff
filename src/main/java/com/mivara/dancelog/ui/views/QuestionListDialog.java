/*
 * Wraps a plain Dialog that lists QuestionListBean items in a vertical RecyclerView. The
 * constructor builds and styles the whole window, so show is the only call callers need
 * afterwards. isLandscape fixes the placement at construction. Landscape gives a 360dp full-height
 * panel on the right with the system UI hidden. Portrait gives a full-width bottom sheet sized to
 * its content.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.QuestionListBean;
import com.mivara.dancelog.ui.adapter.QuestionListAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DialogUtils;

import java.util.List;

public class QuestionListDialog {

    protected Context context;
    protected View contentView;
    protected RecyclerView recyclerView;
    private Dialog dialog;
    LinearLayout ll_container;
    LinearLayout tv_close;
    List<QuestionListBean>lists;
    boolean isLandscape;

    public QuestionListDialog(Context context, List<QuestionListBean>listbeans,boolean isLandscape) {
        this.context = context;
        this.isLandscape = isLandscape;
        this.lists=listbeans;
        initView();
    }

    private void initView() {//  建立新的视图

        contentView = LayoutInflater.from(context).inflate(R.layout.itemforrecycleview, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(contentView);
        recyclerView  = (RecyclerView) contentView.findViewById(R.id.rv_questionlist);
        ll_container=contentView.findViewById(R.id.ll_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // The list is handed to the adapter once, here. Assigning a different list to lists
        // afterwards does not change what is displayed.
        QuestionListAdapter adapter=new QuestionListAdapter(lists,context);
        recyclerView.setAdapter(adapter);
        // Lets the window resize, rather than be covered, when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Each branch pairs the window placement with a background whose rounded corners face the
        // screen interior. The right-edge panel uses left corners and the bottom sheet uses top
        // corners.
        if (isLandscape) {
            DialogUtils.hideSystemUI(dialog);
            lp.width = DensityUtil.dp2px(360);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
           ll_container.setBackgroundResource(R.drawable.bg_white_10_left);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            ll_container.setBackgroundResource(R.drawable.bg_white_10_top);
        }
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.CustomDialog);

    }

    /**
     * Guarded so that repeated calls while the dialog is visible do not show it again.
     */
    public void show() {
        if (context == null || dialog == null) return;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }



}
