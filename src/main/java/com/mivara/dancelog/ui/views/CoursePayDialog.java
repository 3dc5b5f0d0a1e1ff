/*
 * Lists courses in a one-column vlayout list with a footer pay button. Which courses are selected
 * is read from the shared DataConstants.sparseCoursePayDialog array, not from this dialog. On pay,
 * an empty selection shows a toast; otherwise the selected beans are turned into pay info and
 * PayActivity opens with mode 2. createDialog must run before show, and the list height is set
 * from the screen size so the dialog leaves room at the top.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.ui.activity.PayActivity;
import com.mivara.dancelog.ui.adapter.DialogCourseFootAdapter;
import com.mivara.dancelog.ui.adapter.DialogCoursePayAdapter;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CoursePayDialog extends Dialog {

    RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;

    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    DialogCoursePayAdapter dialogCoursePayAdapter;
    DialogCourseFootAdapter dialogCourseFootAdapter;
    private Context context;
    OnCommit onCommit;


    public CoursePayDialog(Context context) {
        super(context);
    }

    public CoursePayDialog(Context context, int theme) {
        super(context, theme);

    }

    protected CoursePayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog(List<LessonListInfo.DataBean.ListBean> beans) {
        setContentView(R.layout.dialog_course_pay);
        //dialog点击非dialog区域是否dismiss，默认为true
        setCanceledOnTouchOutside(true);
        initView(beans);
    }

    private void initView(final List<LessonListInfo.DataBean.ListBean> beans) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 spare views of item type 0 for reuse when scrolling.
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column with 14 dp between items and above the first one.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper.setHGap(0);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(14));
        dialogCoursePayAdapter = new DialogCoursePayAdapter(getContext(), gridLayoutHelper);

        delegateAdapter.addAdapter(dialogCoursePayAdapter);

        // A null list leaves the course adapter empty, and only the footer shows.
        if (beans != null) {
            dialogCoursePayAdapter.setDataBeans(beans);
        }


        dialogCourseFootAdapter = new DialogCourseFootAdapter(getContext());
        dialogCourseFootAdapter.addOnpay(new DialogCourseFootAdapter.OnPay() {
            @Override
            public void onPay(View view) {
                // Stops when the shared selection holds no entries that hasData accepts, and asks
                // the user to pick a course.
                if (!DataConstants.hasData(DataConstants.sparseCoursePayDialog)) {
                    ToastUtils.show(getContext(), getContext().getString(R.string.text_course_select));
                    return;
                }
                List<LessonListInfo.DataBean.ListBean> list = new ArrayList<LessonListInfo.DataBean.ListBean>();
                // Position i in the sparse array is matched to beans.get(i), so the array's
                // entries must follow the bean order; for values false, true, true, beans 1 and 2
                // are taken.
                for (int i = 0; i < DataConstants.sparseCoursePayDialog.size(); i++) {
                    if (DataConstants.sparseCoursePayDialog.get(DataConstants.sparseCoursePayDialog.keyAt(i))) {
                        list.add(beans.get(i));
                    }
                }
                // Pay info is built from the selected courses only.
                PayActivity.start(getContext(), ClassUtil.getBasePayInfos(list), 2);
            }
        });

        delegateAdapter.addAdapter(dialogCourseFootAdapter);


        recyclerView.setAdapter(delegateAdapter);


        // Screen height minus 0.56 of the width; for 1080 x 2340, 2340 - 604.8 = 1735.2, which is
        // truncated to 1735 px.
        double height = DeviceUtils.getResolution(getContext())[1];
        double width = DeviceUtils.getResolution(getContext())[0];
        height = height - width * 0.56;

        // The cast requires the RecyclerView's parent in dialog_course_pay to be a LinearLayout.
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        vp.height = (int) height;
        recyclerView.setLayoutParams(vp);
    }

    public void setOnCommit(OnCommit onCommit) {
        this.onCommit = onCommit;
    }


    /**
     * Callback with a single id argument; the dialog only stores it through setOnCommit.
     */
    public interface OnCommit {
        void onGoodId(int id);
    }
}
