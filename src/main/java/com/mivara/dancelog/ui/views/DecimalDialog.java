/*
 * A bottom-sheet picker chooses a number with one decimal place, using two wheels: whole part and
 * tenths. The constructor splits min, max and the preselected value into integer and tenths parts.
 * initWheel then fills the integer wheel, and every change to it rebuilds the tenths wheel for
 * that integer. On confirm, the two wheels are joined back into a double and passed to the
 * listener. Both buttons dismiss the dialog before calling the listener.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.views.wheel.NumericWheelAdapter;
import com.mivara.dancelog.views.wheel.OnWheelChangedListener;
import com.mivara.dancelog.views.wheel.WheelView;

public class DecimalDialog implements View.OnClickListener {

    private OnDialogClickListener listener;

    private static final int VISIBLE_ITEMS = 5;

    private Dialog dialog;
    private TextView titleTv;
    private WheelView wv0;
    private WheelView wv1;

    private int min;
    private int max;
    private int minDecimal;
    private int maxDecimal;
    private int selected;
    private int selectedDecimal;
    private Context context;

    public DecimalDialog(Context context, double min, double max, double selectedValue, String unit, String title) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_wheels, null);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_sure).setOnClickListener(this);
        titleTv = (TextView) root.findViewById(R.id.tv_title);
        wv0 = (WheelView) root.findViewById(R.id.wv0);
        wv1 = (WheelView) root.findViewById(R.id.wv1);

        if (!TextUtils.isEmpty(unit)) {
            wv1.setLabel(unit);
        }

        if (TextUtils.isEmpty(title)) {
            titleTv.setText("");
        } else {
            titleTv.setText(title);
        }

        // Only wv0 and wv1 are used; the layout's other three wheels are hidden.
        root.findViewById(R.id.wv2).setVisibility(View.GONE);
        root.findViewById(R.id.wv3).setVisibility(View.GONE);
        root.findViewById(R.id.wv4).setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogParams.width = DeviceUtils.getResolution(context)[0];//设置全屏显示
        dialogWindow.setAttributes(dialogParams);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_animation);

        this.min = (int) min;
        this.max = (int) max;
        // Tenths are found by scaling the fraction to hundredths, rounding, then dividing as
        // longs, which truncates. For example, 65.37 gives selected 65 and (37 / 10) = 3, so 65.3.
        this.minDecimal = (int) (Math.round((min - this.min) * 100) / 10);
        this.maxDecimal = (int) (Math.round((max - this.max) * 100) / 10);
        this.selected = (int) selectedValue;
        this.selectedDecimal = (int) (Math.round((selectedValue - this.selected) * 100) / 10);

        initWheel();
    }

    private void initWheel() {
        NumericWheelAdapter integerNumericWheelAdapter = new NumericWheelAdapter(this.min, this.max);
        this.wv0.setAdapter(integerNumericWheelAdapter);
        int count = integerNumericWheelAdapter.getItemsCount();
        if (count > 0) {
            // The item index is the offset from min. For example, with min 30 and selected 65, the
            // index is 35. An out-of-range selection starts at the first item.
            wv0.setCurrentItem((selected >= min && selected <= max) ? selected - min : 0);
        }
        wv0.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Rebuilds the tenths wheel on every integer change, because its range depends on
                // whether the integer is min, max or in between.
                initDecimalWheel(min + wheel.getCurrentItem());
            }
        });
        initDecimalWheel(min + this.wv0.getCurrentItem());
    }

    private void initDecimalWheel(int value) {
        // The tenths range is minDecimal..9 at the lowest integer, 0..maxDecimal at the highest,
        // and 0..9 otherwise. If min and max share an integer, it is minDecimal..maxDecimal. The
        // original selectedDecimal is restored when it fits the range, otherwise the first item is
        // used.
        int min = value == DecimalDialog.this.min ? minDecimal : 0;
        int max = value == DecimalDialog.this.max ? maxDecimal : 9;
        NumericWheelAdapter decimalAdapter = new NumericWheelAdapter(min, max);
        this.wv1.setAdapter(decimalAdapter);
        int count = decimalAdapter.getItemsCount();
        if (count > 0) {
            wv1.setCurrentItem((selectedDecimal >= min && selectedDecimal <= max) ? selectedDecimal - min : 0);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 打开dialog
     */
    public void show() {
        if(dialog!=null){
            dialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        // No null check, since the constructor always creates the dialog.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (null != listener) {
                    listener.onNegativeClick();
                }
                break;
            case R.id.tv_sure:
                dismiss();
                if (null != listener) {
                    int value0 = min + wv0.getCurrentItem();

                    // The tenths value is parsed from the item's text, not from the wheel index,
                    // because the wheel can start above 0. Text that fails to parse counts as 0.
                    String decimalText = wv1.getAdapter().getItem(wv1.getCurrentItem()).replace(". ", "");
                    int value1 = 0;
                    try {
                        value1 = Integer.valueOf(decimalText);
                    } catch (Exception e) {
                    }

                    // Rounding to tenths removes floating-point error. For example, 65 + 0.1*3
                    // becomes 653 after *10, then 65.3.
                    listener.onPositiveClick(Math.round((value0 + 0.1 * value1) * 10) / 10d);
                }
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }


    public interface OnDialogClickListener {
        void onNegativeClick();

        void onPositiveClick(double cm);
    }

}
