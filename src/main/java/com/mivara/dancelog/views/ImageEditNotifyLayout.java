/*
 * A compound view for picking an image. It inflates layout_image_edit into itself and switches
 * between an empty placeholder and an image with a cancel button. Tapping the placeholder forwards
 * the tap to the listener's onClick. Tapping cancel returns the view to the empty state and then
 * calls onDelete. Callers load the picture with setSimpleDraweeView or setImageUri, then call
 * setVisible(false) to show it.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.ImageLoaderUtils;

public class ImageEditNotifyLayout extends RelativeLayout {

    private SimpleDraweeView iv;
    private ImageView ivCancel;
    private LinearLayout llNone;
    private RelativeLayout rlImg;

    private Context mContext;

    public ImageEditNotifyLayout(Context context) {
        this(context, null);
    }

    public ImageEditNotifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditNotifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be stored before init runs, because inflate and the dp conversions use
        // it.
        mContext = context;
        init();
    }

    /**
     * 加载缩略图
     */
    public void setSimpleDraweeView(String coverImgUrl) {
        // A null or empty URL leaves the current image unchanged. The decode size is 100dp square,
        // so at density 3 that is 300 by 300 px.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            if (iv != null) {
                ImageLoaderUtils.setControllerListener(iv,
                        coverImgUrl,
                        DensityUtil.dp2px(mContext, 100f),
                        DensityUtil.dp2px(mContext, 100f));
            }
        }
    }

    public void setImageUri(Uri uri) {
        iv.setImageURI(uri);
    }

    /**
     * True shows only the placeholder, and false shows the image and cancel button. All three
     * views are set on each call, so only one state is visible at a time.
     */
    public void setVisible(boolean isNo) {
        if (isNo) {
            rlImg.setVisibility(GONE);
            ivCancel.setVisibility(GONE);
            llNone.setVisibility(VISIBLE);
        } else {
            rlImg.setVisibility(VISIBLE);
            ivCancel.setVisibility(VISIBLE);
            llNone.setVisibility(GONE);
        }
    }

    private void init() {
        inflate(mContext, R.layout.layout_image_edit, this);
        llNone = (LinearLayout) findViewById(R.id.ll_none);
        rlImg = (RelativeLayout) findViewById(R.id.rl_img);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        // The view starts in the empty state.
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
                // The reset happens before onDelete, so the callback sees the empty state. The
                // image content itself is not cleared.
                setVisible(true);
                if (onClick != null) {
                    onClick.onDelete(v);
                }
            }
        });
    }

    /**
     * The listener is read at tap time, so it may be set or replaced after construction. When it
     * is null, taps only change visibility.
     */
    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(View view);

        void onDelete(View view);
    }
}
