/*
 * Inflates a five-row form of label TextViews and EditTexts into this LinearLayout and switches
 * its texts between two label and hint tables. initTitle stores the chosen type and fills the
 * labels and hints. getValue later reads the rows back and uses that stored type to pick the toast
 * text for rows 1 and 5. For any type value other than the two constants, rows 1 and 5 are copied
 * without an emptiness check. The views are bound once, in the constructor, so both public methods
 * can run at any time after construction.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.ToastUtils;

public class EditLayout extends LinearLayout {
    /**
     * Written by initTitle and read by getValue; it stays 0 until initTitle runs, and 0 matches
     * neither TYPE constant.
     */
    public int currentType;
    /**
     * Entry i is the label of row i+1, and SCH_HINT gives the hint for the same row.
     */
    public static final String[] SCH = new String[]{"*机构名称", "*手机号码", "*微信号", "*邮箱", "*院校/培训机构"};
    public static final String[] SCH_HINT = new String[]{"", "", "", "", ""};

    public static final String[] KOL = new String[]{"*真实姓名", "*手机号码", "*微信号", "*邮箱", "*机构介绍"};
    /**
     * Indexed like KOL, so KOL_HINT[i] is the hint of the row labelled KOL[i].
     */
    public static final String[] KOL_HINT = new String[]{"请输入您的真实姓名", "请输入您的手机号码", "请输入您的微信号", "请输入您的邮箱", "请输入您的院校/培训机构"};

    public static final int TYPE_SCH = 1;
    public static final int TYPE_KOL = 2;
    /**
     * Used to inflate the form and to resolve the toast strings in getValue.
     */
    private Context mContext;

    public EditLayout(Context context) {
        this(context, null);
    }

    public EditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // init has to run here because initTitle and getValue dereference the row views without
        // null checks.
        init();
    }

    /**
     * Bound in init to the ids tv_1..tv_5 and et_1..et_5; table index i maps to row i+1.
     */
    private TextView tv1, tv2, tv3, tv4, tv5;
    private EditText et1, et2, et3, et4, et5;

    /**
     * Any type other than TYPE_SCH or TYPE_KOL is still stored in currentType, but the label and
     * hint texts are left unchanged.
     */
    public void initTitle(int type) {
        currentType = type;
        switch (type) {
            case TYPE_SCH:
                tv1.setText(SCH[0]);
                tv2.setText(SCH[1]);
                tv3.setText(SCH[2]);
                tv4.setText(SCH[3]);
                tv5.setText(SCH[4]);

                et1.setHint(getEditTextHint(SCH_HINT[0]));
                et2.setHint(getEditTextHint(SCH_HINT[1]));
                et3.setHint(getEditTextHint(SCH_HINT[2]));
                et4.setHint(getEditTextHint(SCH_HINT[3]));
                et5.setHint(getEditTextHint(SCH_HINT[4]));
                break;
            case TYPE_KOL:
                tv1.setText(KOL[0]);
                tv2.setText(KOL[1]);
                tv3.setText(KOL[2]);
                tv4.setText(KOL[3]);
                tv5.setText(KOL[4]);

                et1.setHint(getEditTextHint(KOL_HINT[0]));
                et2.setHint(getEditTextHint(KOL_HINT[1]));
                et3.setHint(getEditTextHint(KOL_HINT[2]));
                et4.setHint(getEditTextHint(KOL_HINT[3]));
                et5.setHint(getEditTextHint(KOL_HINT[4]));
                break;
        }
    }


    /**
     * The span covers the whole hint at 15 sp, with sp units because of the true flag, so hint
     * size stays fixed whatever text size the EditText uses; the text is then copied into an
     * immutable SpannedString.
     */
    public SpannedString getEditTextHint(String str) {
        SpannableString ss = new SpannableString(str);//定义hint的值
        AbsoluteSizeSpan ass;
        ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(ss);
    }

    /**
     * Returns the five trimmed texts in row order, or null after a toast for the first empty row,
     * checked top to bottom, so callers must handle null; for example row 1 "  Ann " gives "Ann",
     * while a row 3 of only spaces shows the row 3 toast, returns null and leaves rows 4 and 5
     * unread.
     */
    public String[] getValue() {
        String[] value = new String[5];

        // Only the toast text for row 1 depends on the type; rows 2 to 4 share one message each.
        switch (currentType) {
            case TYPE_SCH:
                if (TextUtils.isEmpty(et1.getText().toString().trim())) {
                    ToastUtils.show(mContext, mContext.getString(R.string.text_tip_name));
                    return null;
                }
                break;
            case TYPE_KOL:
                if (TextUtils.isEmpty(et1.getText().toString().trim())) {
                    ToastUtils.show(mContext, mContext.getString(R.string.text_tip_kol));
                    return null;
                }
                break;
        }
        // Emptiness is tested on the trimmed text, so a field holding only spaces counts as
        // empty.
        value[0] = et1.getText().toString().trim();
        if (TextUtils.isEmpty(et2.getText().toString().trim())) {
            ToastUtils.show(mContext, mContext.getString(R.string.text_tip_phone));
            return null;
        }
        value[1] = et2.getText().toString().trim();
        if (TextUtils.isEmpty(et3.getText().toString().trim())) {
            ToastUtils.show(mContext, mContext.getString(R.string.text_tip_wechat));
            return null;
        }
        value[2] = et3.getText().toString().trim();
        if (TextUtils.isEmpty(et4.getText().toString().trim())) {
            ToastUtils.show(mContext, mContext.getString(R.string.text_tip_mail));
            return null;
        }
        value[3] = et4.getText().toString().trim();
        // Row 5 also has a type-specific toast, and it is checked last.
        switch (currentType) {
            case TYPE_SCH:
                if (TextUtils.isEmpty(et5.getText().toString().trim())) {
                    ToastUtils.show(mContext, mContext.getString(R.string.text_tip_school));
                    return null;
                }
                break;
            case TYPE_KOL:
                if (TextUtils.isEmpty(et5.getText().toString().trim())) {
                    ToastUtils.show(mContext, mContext.getString(R.string.text_tip_address));
                    return null;
                }
                break;
        }

        value[4] = et5.getText().toString().trim();
        return value;
    }

    private void init() {
        // Passing this as the root attaches the inflated rows directly, so the findViewById calls
        // below find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_edit, this);

        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);
        tv5 = findViewById(R.id.tv_5);
        et1 = findViewById(R.id.et_1);
        et2 = findViewById(R.id.et_2);
        et3 = findViewById(R.id.et_3);
        et4 = findViewById(R.id.et_4);
        et5 = findViewById(R.id.et_5);
    }
}
