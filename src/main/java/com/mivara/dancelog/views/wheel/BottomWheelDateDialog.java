/*
 * Base class for a bottom-anchored dialog with up to five wheels, labelled year, month, day, hour
 * and minute. The constructor inflates getLayoutResId, passes the view to findViews to wire the
 * cancel and confirm views and look up the wheels, and then builds a full-width Dialog pinned to
 * the bottom of the screen. Because getLayoutResId and findViews run inside this constructor,
 * subclass overrides run before the subclass's own fields and constructor body. Cancel and confirm
 * both dismiss first and then notify whichever of the two listeners are set.
 */
package com.mivara.dancelog.views.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivara.dancelog.R;

/**
 * Description: 显示两个、三个、或者多个日期滚轮的底部对话框
 */
public abstract class BottomWheelDateDialog {
    /**
     * Each wheel is null when the layout has no view with its id, which is why findViews checks
     * each one before labelling it.
     */
    protected WheelView wv0;
    protected WheelView wv1;
    protected WheelView wv2;
    protected WheelView wv3;
    protected WheelView wv4;

    protected Context context;
    protected Dialog dialog;
    /**
     * The two listeners are independent: when both are set, both are called on every click.
     */
    protected OnDialogClickListener dialogListener;
    protected OnDialogClickFriendlyListener dialogFriendlyListener;

    /**
     * These are field initialisers, so they are created before the constructor body runs and
     * already exist when findViews attaches them.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCancelClick();
        }
    };

    View.OnClickListener sureListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onSureClick();
        }
    };

    /**
     * 获取子类想要显示的布局
     *
     * @return 布局资源id
     */
    public int getLayoutResId() {
        // This is called from the constructor before any subclass field is initialised, so an
        // override has to return a value that does not depend on subclass state.
        return R.layout.dialog_wheels;
    }

    public BottomWheelDateDialog(Context context) {
        this.context = context;

        // 加载布局
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        findViews(view);

        // 初始化dialog
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Setting the width to the display width, together with bottom gravity, makes the dialog a
        // full-width sheet at the bottom of the screen.
        params.width = display.getWidth();

        // The changed params only take effect once they are written back to the window.
        window.setAttributes(params);
    }

    /**
     * 初始化子控件
     * <b>子类必须调用父类的方法</b>
     *
     * @param view 要显示的布局
     */
    protected void findViews(View view) {
        // The cancel and confirm views are optional; a layout without them simply gets no click
        // handling.
        View cancelView = view.findViewById(R.id.tv_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelListener);
        }

        View sureView = view.findViewById(R.id.tv_sure);
        if (sureView != null) {
            sureView.setOnClickListener(sureListener);
        }

        wv0 = (WheelView) view.findViewById(R.id.wv0);
        wv1 = (WheelView) view.findViewById(R.id.wv1);
        wv2 = (WheelView) view.findViewById(R.id.wv2);
        wv3 = (WheelView) view.findViewById(R.id.wv3);
        wv4 = (WheelView) view.findViewById(R.id.wv4);
        if (wv0 != null) {
            wv0.setLabel("年");
        }
        if (wv1 != null) {
            wv1.setLabel("月");
        }
        if (wv2 != null) {
            wv2.setLabel("日");
        }
        if (wv3 != null) {
            wv3.setLabel("时");
        }
        if (wv4 != null) {
            wv4.setLabel("分");
        }
    }

    protected void onCancelClick() {
        // Listeners are notified only after dismiss, so they always see the dialog already
        // dismissed.
        dismiss();
        if (dialogListener != null) {
            dialogListener.onNegativeClick(dialog);
        }
        if (dialogFriendlyListener != null) {
            dialogFriendlyListener.onNegativeClick(dialog);
        }
    }

    protected void onSureClick() {
        dismiss();
        if (dialogListener != null) {
            // getResult is called separately for each listener, so with both listeners set it is
            // computed twice.
            dialogListener.onPositiveClick(dialog, getResult());
        }
        if (dialogFriendlyListener != null) {
            dialogFriendlyListener.onPositiveClick(dialog, getResult(), getFriendlyResult());
        }
    }

    /**
     * 获取显示在TextView上面的字符串
     *
     * @return 显示的字符串
     */
    protected abstract String getResult();

    /**
     * 获取带单位的TextView上面的字符串。
     * 如果没有单位，获取与getResult返回的一样
     *
     * @return 带单位的时间字符串
     */
    protected String getFriendlyResult() {
        return getResult();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        dialogListener = listener;
    }

    public void setOnDialogFriendlyListener(OnDialogClickFriendlyListener listener) {
        dialogFriendlyListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * chooseTime receives the subclass's getResult string.
     */
    public static interface OnDialogClickListener {
        void onPositiveClick(Dialog dialog, String chooseTime);

        void onNegativeClick(Dialog dialog);
    }

    public static interface OnDialogClickFriendlyListener {
        /**
         * friendlyTime comes from getFriendlyResult, which equals chooseTime unless a subclass
         * overrides it.
         */
        void onPositiveClick(Dialog dialog, String chooseTime, String friendlyTime);

        void onNegativeClick(Dialog dialog);
    }
}
