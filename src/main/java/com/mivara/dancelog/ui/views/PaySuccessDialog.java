/*
 * Shows a payment-success popup with two actions and an optional promotional image. Callers
 * construct it, call createDialog to inflate the layout and bind views, and may then call
 * setAdData, which needs those views to exist already. Returning dismisses the popup and opens
 * MainActivity. Entering dismisses it and notifies the OnEnter listener. When the image is shown,
 * tapping it opens a full-screen web page built from the activity URL and the user's login token.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;

public class PaySuccessDialog extends Dialog {

    /**
     * Held as its own field because it is used both to start activities and as the Glide load
     * context.
     */
    private Context context;
    private RelativeLayout rl_ad;
    private ImageView image_close;
    private ImageView ad_image;
    OnEnter onEnter;

    public PaySuccessDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PaySuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PaySuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void createDialog() {
        setContentView(R.layout.dialog_pay_success);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Button listeners are attached once here. Each one dismisses the dialog before acting, so the
     * popup is gone before the next screen or callback runs.
     */
    private void initView() {
        rl_ad = findViewById(R.id.rl_ad);
        image_close = findViewById(R.id.image_close);
        ad_image = findViewById(R.id.ad_image);
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The new MainActivity intent is built from getContext(), but it is started
                // through the stored context.
                if(context!=null){
                    context.startActivity(MainActivity.actionToView(getContext()));
                }
            }
        });
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onEnter!=null){
                    onEnter.onEnter();
                }
            }
        });
    }

    /**
     * Call after createDialog, or rl_ad, image_close and ad_image are still null. The ad area is
     * hidden first. It is shown only when info, its data, its activity and a non-empty picture URL
     * are all present. Otherwise it stays GONE and no click handler is set on the image.
     */
    public void setAdData(ActivityAdPicInfo info) {
        // Close hides only the ad area and leaves the dialog itself open.
        image_close.setOnClickListener(view -> rl_ad.setVisibility(android.view.View.GONE));
        rl_ad.setVisibility(View.GONE);
        if (info != null && info.getData() != null && info.getData().getActivity() != null) {
            if (TextUtils.isEmpty(info.getData().getActivity().getPic())) {
                return;
            }
            rl_ad.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getData().getActivity().getPic()).into(ad_image);
            ad_image.setOnClickListener(view -> {
                // The link is read from the same info object at tap time, and an empty link makes
                // the tap do nothing.
                String activity_url = info.getData().getActivity().getActivity_url();
                if (TextUtils.isEmpty(activity_url)) {
                    return;
                }
                // The login token is fetched when the image is tapped, not when the ad is set up.
                String mallUrls = UrlConstants.getMallUrls(activity_url, LoginUtils.getToken(context));
                Intent intent = WebFullActivity.actionToView(context, mallUrls, "", true);
                context.startActivity(intent);
            });
        }
    }

    public void setOnEnter(OnEnter onEnter){
        this.onEnter = onEnter;
    }

    public interface OnEnter{
        void onEnter();
    }
}
