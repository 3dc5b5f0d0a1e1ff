package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two-option choice for creating a live room. By default the options are "免费" (TYPE_LEFT) and
 * "付费" (TYPE_RIGHT); setLabalText changes the captions. Choosing an option reports its type
 * through OnCheck, and getSelected() returns it (-1 while nothing is chosen).
 */
public class CheckBoxLiveView extends CheckBoxView {

    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;

    private OnCheck onCheck;

    public CheckBoxLiveView(Context context) {
        super(context);
    }

    public CheckBoxLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String[] defaultLabels() {
        return new String[]{"免费", "付费"};
    }

    @Override
    protected int[] optionValues() {
        return new int[]{TYPE_LEFT, TYPE_RIGHT};
    }

    @Override
    protected void onChecked(int value) {
        if (onCheck != null) {
            onCheck.onCheck(value);
        }
    }

    public void setLabalText(String left, String right) {
        leftTv.setText(left);
        rightTv.setText(right);
    }

    public void setOnCheck(OnCheck onCheck) {
        this.onCheck = onCheck;
    }

    public interface OnCheck {
        void onCheck(int type);
    }
}
