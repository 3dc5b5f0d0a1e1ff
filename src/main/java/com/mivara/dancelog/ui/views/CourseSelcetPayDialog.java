/*
 * A bottom-sheet dialog lists courses with check marks, keeps a running price total of the checked
 * ones, and sends them to payment. The selection state is the is_chouse_icon flag on each bean in
 * the adapter's list, and nothing else keeps it. Row clicks, the select-all button and chouseIdPay
 * all change those flags and then re-sum the prices into tv_dialog_number. The constructor builds
 * every view and listener through initView before it creates the Dialog, so show() must only be
 * called on a fully built instance.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.ui.activity.PayActivity;
import com.mivara.dancelog.ui.adapter.DialogCoursePayAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSelcetPayDialog {

    private Dialog dialog;
    private Context context;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds the bean list that the total, select-all and pay handlers all read and write in place.
     */
    DialogCoursePayAdapter dialogCoursePayAdapter;
    RelativeLayout relativeLayout;
    RecyclerView recyclerView;
    TextView tv_chouse_all;
    TextView tv_dialog_number;

    public CourseSelcetPayDialog(Context context, List<LessonListInfo.DataBean.ListBean> dataBeans) {

        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_course_pay, null);
        initView(dataBeans, root);
        // The Dialog is created after initView, so the listeners only reach the dialog field when
        // clicked, by which time it is set.
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(root);
        try {
            // The window is bottom-aligned and as wide as the first value from getResolution, with
            // a transparent background so the layout's own shape shows. Any exception while doing
            // this is swallowed, and the dialog keeps its theme defaults.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            int[] ints = DeviceUtils.getResolution(context);
            dialogParams.width = ints[0];//设置全屏显示
            if (ints[0] < ints[1]) {
                dialogParams.width = ints[0];
            } else {
                dialogParams.width = ints[0];
            }
            dialogWindow.setAttributes(dialogParams);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setWindowAnimations(R.style.dialog_bottom_animation);
        } catch (Exception e) {
        }
    }

    private void initView(List<LessonListInfo.DataBean.ListBean> dataBeans, View root) {
        // Shared static state in DataConstants is emptied each time a dialog is built; a null map
        // is simply skipped.
        if (DataConstants.sparseCoursePayDialog != null) {
            DataConstants.sparseCoursePayDialog.clear();
        }
        relativeLayout = root.findViewById(R.id.ll_container);
        recyclerView = root.findViewById(R.id.rv);
        //全选按钮
        tv_chouse_all = root.findViewById(R.id.tv_chouse_all);
        //价格
        tv_dialog_number = root.findViewById(R.id.tv_dialog_number);

        layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 recycled views of view type 0 in this dialog's own pool.
        recycledViewPool.setMaxRecycledViews(0, 20);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        // One column with a 14dp vertical gap; the height estimate below uses the same 14dp gap.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);//每行单列
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        gridLayoutHelper.setHGap(0);

        dialogCoursePayAdapter = new DialogCoursePayAdapter(context, gridLayoutHelper);
        delegateAdapter.addAdapter(dialogCoursePayAdapter);

        // Fires after a row toggles its own flag. The select-all button is marked only while every
        // row is checked, and the total is re-summed over the checked rows in an int.
        dialogCoursePayAdapter.setOnClikListener(new DialogCoursePayAdapter.OnClikListener() {
            @Override
            public void onClik() {
                if (dialogCoursePayAdapter != null && dialogCoursePayAdapter.getDataBeans() != null) {
                    int total = 0;
                    if (dialogCoursePayAdapter.isChouseAll()) {
                        tv_chouse_all.setSelected(true);
                    } else {
                        tv_chouse_all.setSelected(false);
                    }
                    for (LessonListInfo.DataBean.ListBean bean : dialogCoursePayAdapter.getDataBeans()) {
                        if (bean.isIs_chouse_icon()) {
                            total += bean.getPrice();
                        }
                    }
                    tv_dialog_number.setText(StringUtils.getStringPrice(total));
                }
            }
        });

        if (dataBeans != null) {
            dialogCoursePayAdapter.setDataBeans(dataBeans);
            double screenHeight = DeviceUtils.getResolution(context)[1];
            double screenWidth = DeviceUtils.getResolution(context)[0];
            // Caps the sheet height. The cast applies only to the screen-minus-56%-of-width part.
            // For example, 1920 - 1080*0.56 = 1315.2 becomes 1315, then 1315 + 63 (status bar) -
            // 318 (106dp) = 1060.
            int maxHeight = (int) (screenHeight - screenWidth * 0.56) + DeviceUtils.getStatusBarHeight(context) - DensityUtil.dp2px(106);
            // This is n rows of 70dp plus (n - 1) gaps of 14dp; at 3px per dp, five rows give 1050
            // + 168 = 1218. An empty list makes the gap term negative, so sumHeight comes out as
            // 84dp worth.
            int height = (dataBeans.size() * DensityUtil.dp2px(70) + ((dataBeans.size() - 1) * (DensityUtil.dp2px(14))));
            int sumHeight = height + DensityUtil.dp2px(98);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams(); //取控件recyclerView当前的布局参数
            // The container gets height min(sumHeight, maxHeight). In the example, 1218 + 294 =
            // 1512 exceeds 1060, so 1060 is used.
            linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sumHeight > maxHeight ? maxHeight : sumHeight);
            relativeLayout.setLayoutParams(linearParams); // 使设置好的布局参数应用到relativeLayout上
        }
        tv_chouse_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCoursePayAdapter != null && dialogCoursePayAdapter.getDataBeans() != null) {
                    // Toggles every row at once: if all are already checked they are all cleared,
                    // otherwise all are checked. notifyDataSetChanged then redraws every row's
                    // check icon.
                    if (dialogCoursePayAdapter.isChouseAll()) {
                        for (int i = 0; i < dialogCoursePayAdapter.getDataBeans().size(); i++) {
                            dialogCoursePayAdapter.getDataBeans().get(i).setIs_chouse_icon(false);
                        }
                        tv_chouse_all.setSelected(false);
                    } else {
                        for (int i = 0; i < dialogCoursePayAdapter.getDataBeans().size(); i++) {
                            dialogCoursePayAdapter.getDataBeans().get(i).setIs_chouse_icon(true);
                        }
                        tv_chouse_all.setSelected(true);
                    }
                    int total = 0;
                    for (LessonListInfo.DataBean.ListBean bean : dialogCoursePayAdapter.getDataBeans()) {
                        if (bean.isIs_chouse_icon()) {
                            total += bean.getPrice();
                        }
                    }
                    tv_dialog_number.setText(StringUtils.getStringPrice(total));
                    dialogCoursePayAdapter.notifyDataSetChanged();
                }
            }
        });
        //立即购买
        root.findViewById(R.id.tv_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCoursePayAdapter != null && dialogCoursePayAdapter.getDataBeans() != null) {
                    // A user who is not logged in is sent to the login screen, and the dialog
                    // stays open.
                    if (LoginUtils.getInstance().isLogin()) {
                        int size = dialogCoursePayAdapter.getDataBeans().size();
                        int num = 0;
                        List<LessonListInfo.DataBean.ListBean> beans = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            if (dialogCoursePayAdapter.getDataBeans().get(i).isIs_chouse_icon()) {
                                num++;
                                // Picks beans by index from the constructor's dataBeans list, so
                                // that list and the adapter's list must be in the same order.
                                beans.add(dataBeans.get(i));
                            }
                        }

                        // With nothing checked, a toast is shown and the dialog stays open.
                        // Otherwise the dialog is dismissed before PayActivity starts.
                        if (num == 0) {
                            ToastUtils.show(context, context.getString(R.string.text_course_select));
                            return;
                        }else {

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            PayActivity.start(context, ClassUtil.getBasePayInfos(beans), 2);
                        }
                    } else {
                        context.startActivity(LoginActivity.actionToView(context, true));
                    }
                }
            }
        });
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Checks the first row whose id matches, redraws only that row and re-sums the total. It never
     * unchecks anything. An id with no match leaves the flags as they are, but the total is still
     * re-summed. It returns at once if the views were never set up.
     */
    public void chouseIdPay(int id) {
        if (context == null || tv_dialog_number == null) {
            return;
        }
        if (dialogCoursePayAdapter != null && dialogCoursePayAdapter.getDataBeans() != null) {
            int size = dialogCoursePayAdapter.getDataBeans().size();
            for (int i = 0; i < size; i++) {
                if (id == dialogCoursePayAdapter.getDataBeans().get(i).getId()) {
                    dialogCoursePayAdapter.getDataBeans().get(i).setIs_chouse_icon(true);
                    dialogCoursePayAdapter.notifyItemChanged(i);
                    // Select-all is switched on here once this completes the set.
                    if (dialogCoursePayAdapter.isChouseAll()) {
                        tv_chouse_all.setSelected(true);
                    }
                    break;
                }
            }
            int total = 0;
            for (LessonListInfo.DataBean.ListBean bean : dialogCoursePayAdapter.getDataBeans()) {
                if (bean.isIs_chouse_icon()) {
                    total += bean.getPrice();
                }
            }
            tv_dialog_number.setText(StringUtils.getStringPrice(total));
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
