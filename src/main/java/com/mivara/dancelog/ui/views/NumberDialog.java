/*
 * Shows a bottom-anchored picker with a single number wheel, filled either from a min..max range
 * or from a given list of integers, with an optional label and title. Each constructor builds the
 * view first and then the wheel data, because the data step needs the wheel that initView finds.
 * Cancel and confirm both close the dialog before calling the optional listener; confirm reads the
 * text of the wheel's current item, parses it and passes the number on.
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
import com.mivara.dancelog.views.wheel.WheelAdapter;
import com.mivara.dancelog.views.wheel.WheelView;

import java.util.List;

public class NumberDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private OnDialogClickListener listener;
    private TextView titleTv;
    private WheelView wv;
    private static final int VISIBLE_ITEMS = 5;

    public NumberDialog(Context context, int min, int max, int default_value, String label, String title) {
        initView(context, label, title);
        initData(min, max, default_value);
    }

    public NumberDialog(Context context, List<Integer> list, int default_value, String label, String title) {
        initView(context, label, title);
        initData2(list, default_value);
    }

    private void initView(Context context, String label, String title) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheels, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        wv = (WheelView) view.findViewById(R.id.wv0);
        if (!TextUtils.isEmpty(label)) wv.setLabel(label);
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
        // The shared layout holds five wheels; only wv0 is used and the other four are hidden.
        view.findViewById(R.id.wv1).setVisibility(View.GONE);
        view.findViewById(R.id.wv2).setVisibility(View.GONE);
        view.findViewById(R.id.wv3).setVisibility(View.GONE);
        view.findViewById(R.id.wv4).setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = DeviceUtils.getResolution(context)[0];
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    private void initData(int min, int max, int default_value) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(min, max);
        wv.setAdapter(numericWheelAdapter);
        //设置默认值
        if (numericWheelAdapter.getItemsCount() > 0) {
            // The wheel index is the offset from min: min 10, max 20 and default 15 select index
            // 5, while a default outside the range selects index 0.
            wv.setCurrentItem(default_value >= min && default_value <= max ? default_value - min : 0);
        }
    }

    private void initData2(List<Integer> list, int default_value) {
        //数字列表放在CusNumberAdapter里
        CusNumberAdapter mNumAdapter = new CusNumberAdapter(list);
        wv.setAdapter(mNumAdapter);
        if (mNumAdapter.getItemsCount() > 0) {
            int index = 0;
            // Selects the first position holding default_value, so duplicates resolve to the
            // earliest and no match leaves index 0; for [5, 10, 15] with default 10 the index is
            // 1.
            for (int i=0;i<list.size();i++) {
                if (default_value == list.get(i)) {
                    index = i;
                    break;
                }
            }
            wv.setCurrentItem(index);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses before notifying, so the listener sees an already closed dialog; confirm
            // does the same.
            case R.id.tv_cancel:
                dismiss();
                if (listener != null) listener.onNegativeClick();
                break;
            case R.id.tv_sure:
                dismiss();
                if (listener != null) {
                    //输出数字
                    String value = wv.getAdapter().getItem(wv.getCurrentItem());
                    int valueNum = 0;
                    // Text that does not parse, including a null item, is caught and reported as
                    // 0, so the text abc yields 0.
                    try {
                        valueNum = Integer.valueOf(value);
                    } catch (Exception e) {
                    }
                    listener.onPositiveClick(valueNum);
                }
                break;
            default:
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onNegativeClick();

        void onPositiveClick(int value);
    }


    /**
     * Wheel adapter over the caller's list, which is kept by reference rather than copied, so
     * later changes to that list show up in the wheel.
     */
    class CusNumberAdapter implements WheelAdapter {

        //数字列表
        private List<Integer> values;

        public CusNumberAdapter(List<Integer> list) {
            values = list;
        }

        @Override
        public int getItemsCount() {
            return values.size();
        }

        /**
         * 返回列表子项
         */
        @Override
        public String getItem(int index) {
            // Out-of-range indexes return null instead of throwing.
            if (index >= 0 && index < values.size()) {
                return String.valueOf(values.get(index));
            }
            return null;
        }

        /**
         * 返回选择器宽度
         */
        @Override
        public int getMaximumLength() {
            // Width is the longest decimal text among the values, sign included, so [5, 120, -3]
            // gives 3 and an empty list gives 0.
            int maxLen = 0;
            for (int i = 0; i < values.size(); i++) {
                int len = String.valueOf(values.get(i)).length();
                maxLen = Math.max(maxLen, len);
            }
            return maxLen;
        }
    }
}
