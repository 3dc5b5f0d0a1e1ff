/*
 * Compound view that inflates a verify layout holding a text field and an area that shows either a
 * placeholder or an image with a cancel button. A tap on the placeholder is passed to the
 * registered listener's onClick. A tap on cancel returns to the placeholder state and then calls
 * onDelete. getVerifyText hands back the trimmed input or shows a toast and returns null.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.ToastUtils;

public class VerifyLayout extends LinearLayout {

    private Context mContext;

    private EditText editText;

    private LinearLayout llNone;
    private RelativeLayout rlImg;
    private ImageView ivCancel;
    private SimpleDraweeView iv;


    /**
     * May stay null; both click handlers check it before calling.
     */
    OnClick onClick;
    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setImageUri(Uri uri) {
        // Only sets the image; the image area stays hidden until setVisible(false) is called.
        iv.setImageURI(uri);
    }

    /**
     * True shows the placeholder and hides the image and cancel button; false does the reverse.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            rlImg.setVisibility(GONE);
            ivCancel.setVisibility(GONE);
            llNone.setVisibility(VISIBLE);
        } else {
            rlImg.setVisibility(VISIBLE);
            ivCancel.setVisibility(VISIBLE);
            llNone.setVisibility(GONE);
        }
    }

    /**
     * Whitespace-only input counts as empty, so "   " gives a toast and null, while " ab " returns
     * "ab".
     */
    public String getVerifyText() {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtils.show(mContext, R.string.text_tip_verify_input);
            return null;
        } else {
            return editText.getText().toString().trim();
        }
    }

    private void init() {
        inflate(mContext, R.layout.layout_verify, this);
        llNone = findViewById(R.id.ll_none);
        rlImg = findViewById(R.id.rl_img);
        ivCancel = findViewById(R.id.iv_cancel);
        iv = findViewById(R.id.iv);
        editText = findViewById(R.id.et_verify);
        // The view starts in the placeholder state.
        setVisible(true);

        llNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(v);
                }
            }
        });

        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility switches back before onDelete runs, so the listener sees the
                // placeholder already shown.
                setVisible(true);
                if (onClick != null) {
                    onClick.onDelete(v);
                }
            }
        });

    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick{
        void onClick(View v);
        void onDelete(View v);
    }
}
