/*
 * Builds three rows in code from the parallel TYPES and NAMES arrays, keeping each row and its
 * check image at the same index in rows and checks. The selected field holds a TYPE_* value, not
 * an index. A row click sets it, updateChecks redraws every check image from it, and then the
 * OnPayClick listener is told. setCanUseWeChat hides the first row and clears a WeChat choice, so
 * a hidden row is not left selected.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;

/**
 * Choice of payment method: WeChat, Alipay or dance coins, one row each with a check mark.
 * Nothing is chosen at first (getSelected() is -1). Tapping a row selects it and calls OnPayClick;
 * this view only records the choice, it starts no payment.
 */
public class PayView extends LinearLayout {

    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_ALI = 2;
    public static final int TYPE_CASH = 3;

    /**
     * Index i here must match NAMES[i], rows[i] and checks[i]. setCanUseWeChat relies on
     * TYPE_WECHAT being at index 0.
     */
    private static final int[] TYPES = {TYPE_WECHAT, TYPE_ALI, TYPE_CASH};
    private static final String[] NAMES = {"微信支付", "支付宝支付", "舞币支付"};

    private final View[] rows = new View[TYPES.length];
    private final ImageView[] checks = new ImageView[TYPES.length];
    /**
     * -1 is none of the TYPE_* values 1 to 3, so no check image shows as selected.
     */
    private int selected = -1;
    private OnPayClick onPayClick;

    public PayView(Context context) {
        this(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            addRow(i);
        }
        // Without this call the check images would stay empty until the first tap.
        updateChecks();
    }

    private void addRow(final int index) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(getContext());
        name.setText(NAMES[index]);
        name.setTextSize(15);
        name.setTextColor(0xff151515);
        // Width 0 with weight 1 lets the name fill the row, which pushes the check image to the
        // right end.
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageView check = new ImageView(getContext());
        row.addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stores the type, not the row index. For example, tapping the second row
                // stores TYPE_ALI (2), not 1.
                selected = TYPES[index];
                updateChecks();
                if (onPayClick != null) {
                    // The listener receives the tapped row; the chosen type is read through
                    // getSelected.
                    onPayClick.onPay(v);
                }
            }
        });
        rows[index] = row;
        checks[index] = check;
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void updateChecks() {
        for (int i = 0; i < TYPES.length; i++) {
            checks[i].setImageResource(selected == TYPES[i] ? R.mipmap.img_cb_sel : R.mipmap.img_cb_nor);
        }
    }

    /**
     * Shows or hides the WeChat row; hiding it drops a WeChat choice.
     */
    public void setCanUseWeChat(boolean canUse) {
        // Index 0 is the WeChat row because TYPES[0] is TYPE_WECHAT. A GONE row cannot be tapped,
        // so WeChat cannot be chosen again until the row is shown.
        rows[0].setVisibility(canUse ? VISIBLE : GONE);
        if (!canUse && selected == TYPE_WECHAT) {
            selected = -1;
            updateChecks();
        }
    }

    /**
     * The chosen TYPE_*, or -1 while nothing is chosen.
     */
    public int getSelected() {
        return selected;
    }

    public void setOnPayClick(OnPayClick onPayClick) {
        this.onPayClick = onPayClick;
    }

    public interface OnPayClick {
        void onPay(View view);
    }
}
