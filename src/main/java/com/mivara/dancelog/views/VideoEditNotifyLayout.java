/*
 * A compound view inflated from layout_video_edit that switches between an empty placeholder and
 * an image preview with a cancel button. setImageUri loads the preview, setVisible picks which
 * group is shown, and clicks on the placeholder, cancel button and image are passed to the OnClick
 * listener given through setOnClick. The listener is read at click time, so it can be set after
 * construction.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;

public class VideoEditNotifyLayout extends RelativeLayout {

    private Context mContext;

    private SimpleDraweeView iv;
    private ImageView ivCancel;
    private LinearLayout llNone;
    private RelativeLayout rlImg;

    public VideoEditNotifyLayout(Context context) {
        this(context, null);
    }

    public VideoEditNotifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditNotifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Only sets the image; call setVisible(false) to show it.
     */
    public void setImageUri(Uri uri) {
        iv.setImageURI(uri);
    }

    /**
     * Passing true shows the placeholder llNone and hides the image and cancel button; false shows
     * the image and cancel button and hides the placeholder.
     */
    public void setVisible(boolean isVisible){
        if (!isVisible){
            rlImg.setVisibility(VISIBLE);
            ivCancel.setVisibility(VISIBLE);
            llNone.setVisibility(GONE);
        }else{
            rlImg.setVisibility(GONE);
            ivCancel.setVisibility(GONE);
            llNone.setVisibility(VISIBLE);
        }
    }

    private void init() {

        // Attaches the layout's children to this view, so the findViewById lookups below must run
        // after this call.
        inflate(mContext, R.layout.layout_video_edit, this);

        llNone = (LinearLayout) findViewById(R.id.ll_none);
        rlImg = (RelativeLayout) findViewById(R.id.rl_img);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        iv = (SimpleDraweeView) findViewById(R.id.iv);

        // Starts in the placeholder state, before any image is set.
        setVisible(true);

        llNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null){
                    onClick.onClick(v);
                }
            }
        });

        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the placeholder before notifying the listener, so the view changes
                // even when no listener is set.
                setVisible(true);
                if (onClick != null){
                    onClick.onDelete(v);
                }
            }
        });
        findViewById(R.id.iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null){
                    onClick.onPlay(v);
                }
            }
        });

    }

    public void setOnClick(OnClick onClick){
        this.onClick = onClick;
    }

    OnClick onClick;

    public interface OnClick{
        void onClick(View v);
        void onDelete(View v);
        void onPlay(View v);
    }



}
