package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;

/**
 * Two mutually exclusive options side by side, each a label with a check icon; nothing is chosen
 * at first. Here the options are "公开" (value 1) and "不公开" (value 0), and getSelected() returns
 * the chosen value or -1.
 */
public class CheckBoxView extends LinearLayout {

    protected final TextView leftTv;
    protected final TextView rightTv;
    /** -1：未选择；0：左边；1：右边 */
    private int checkedIndex = -1;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftTv = createOption();
        rightTv = createOption();
        String[] labels = defaultLabels();
        leftTv.setText(labels[0]);
        rightTv.setText(labels[1]);
        leftTv.setOnClickListener(v -> check(0));
        rightTv.setOnClickListener(v -> check(1));
        updateIcons();
    }

    private TextView createOption() {
        TextView tv = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tv.setPadding(0, padding, padding * 3, padding);
        tv.setCompoundDrawablePadding(padding / 2);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(14);
        tv.setTextColor(0xff151515);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /** 左、右两个选项的文字 */
    protected String[] defaultLabels() {
        return new String[]{"公开", "不公开"};
    }

    /** 左、右两个选项对应的值 */
    protected int[] optionValues() {
        return new int[]{1, 0};
    }

    /** 选中某一项后调用，子类用来通知监听 */
    protected void onChecked(int value) {
    }

    private void check(int index) {
        checkedIndex = index;
        updateIcons();
        onChecked(optionValues()[index]);
    }

    private void updateIcons() {
        leftTv.setCompoundDrawablesWithIntrinsicBounds(checkedIndex == 0 ? R.mipmap.img_cb_sel : R.mipmap.img_cb_nor, 0, 0, 0);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(checkedIndex == 1 ? R.mipmap.img_cb_sel : R.mipmap.img_cb_nor, 0, 0, 0);
    }

    /**
     * The value of the chosen option, or -1 while nothing is chosen.
     */
    public int getSelected() {
        return checkedIndex == -1 ? -1 : optionValues()[checkedIndex];
    }
}
