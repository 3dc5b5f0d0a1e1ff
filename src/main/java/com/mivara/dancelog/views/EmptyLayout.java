/*
 * A vertical overlay that shows either a progress view or a message view made of an image, a text
 * and a refresh button. Its frame is exposed through getParentLayout. Every show method makes the
 * whole layout visible and sets which one of the two views is shown; after construction the
 * message view is visible and the progress view is hidden. Taps on the refresh button reach the
 * listener given to setOnRefreshListener and do nothing while none is set.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;

/**
 * 空页面提示
 */
public class EmptyLayout extends LinearLayout {

    /**
     * Used by showError(CharSequence) for any message other than the network error text;
     * showError(int, CharSequence) replaces it, so later calls with only a message reuse the last
     * image given.
     */
    private int errorImageResId = R.mipmap.img_empty;
    private int emptyImageResId = R.mipmap.img_empty;

    private View progressLayout;
    private View errorLayout;
    private Button refreshBtn;
    private TextView errorTv;
    private ImageView errorIv;
    private FrameLayout frameContent;

    private OnRefreshListener listener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public FrameLayout getParentLayout() {
        return frameContent;
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.background);

        // Children of this layout cannot take focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Attaches empty_layout's views to this layout so the lookups below resolve.
        inflate(context, R.layout.empty_layout, this);

        frameContent = findViewById(R.id.frame_content);

        errorIv = findViewById(R.id.iv_error);
        errorTv = findViewById(R.id.tv_error);
        refreshBtn = findViewById(R.id.btn_refresh);
        errorLayout = findViewById(R.id.layout_error);

        progressLayout = findViewById(R.id.layout_progress);

        // 默认显示加载错误界面
        errorLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        refreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });

    }

    /**
     * Takes a color value, not a resource id, and paints only the inner frame, not this whole
     * layout.
     */
    public void setBackground(int ContentColor) {
        if (frameContent != null) {
            frameContent.setBackgroundColor(ContentColor);
        }
    }

    /**
     * 显示进度界面
     */
    public void showProgress() {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载错误
     */
    public void showError(CharSequence Error) {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTv.setText(Error);
        // Error must be non-null here; only a String with the same characters as the network error
        // text selects the network image, and styled text with the same content does not.
        if (Error.equals(App.getContext().getString(R.string.request_error_internet))) {
            errorIv.setImageResource(R.mipmap.ic_error_internet);
        } else {
            errorIv.setImageResource(errorImageResId);
        }

    }

    /**
     * Always uses emptyImageResId, whatever the message is.
     */
    public void showEmpty(String Error) {
        setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTv.setText(Error);
        errorIv.setImageResource(emptyImageResId);
    }

    /**
     * Calls showError first, so the image passed here overrides the image that call picked,
     * including the network image, and it is kept for later calls.
     */
    public void showError(int imageResId, CharSequence Error) {
        showError(Error);
        this.errorImageResId = imageResId;
        errorIv.setImageResource(errorImageResId);

    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

}
