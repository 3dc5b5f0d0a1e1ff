/*
 * Pops up a promotional image and routes the user when it is tapped. createDialog must run before
 * show, because it inflates the layout, binds the views and attaches the click handler. A tap on
 * the container opens the login screen when logged out; when logged in, it acts on the data type
 * and then dismisses. For type url it opens a web page with the login token added, and for
 * inner_jump it parses the content as JSON and starts a live, course or group-buy screen.
 * setControllerListener separately resizes a drawee to its image's aspect ratio once the image
 * loads.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AdPopInfo;
import com.mivara.dancelog.model.JumpBeanInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

/**
 * 广告要弹出的dialog
 */
public class AdDialog extends Dialog {

    /**
     * Kept so the click handlers can start activities after the dialog is built.
     */
    private Context context;
    SimpleDraweeView iv;
    RelativeLayout relativeLayout;
    ImageView ivClose;

    public AdDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AdDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    protected AdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void createDialog(final AdPopInfo adPopInfo) {
        setContentView(R.layout.dialog_ad);
        //dialog点击非dialog区域是否dismiss，默认为true
        setCanceledOnTouchOutside(true);
        initView();

        ivClose.setVisibility(View.VISIBLE);
        // With a null info or data object no image is loaded and no tap handler is set, so only
        // the close button works.
        if (adPopInfo != null && adPopInfo.getData() != null) {
            AdPopInfo.DataBean dataBean = adPopInfo.getData();
            if (!TextUtils.isEmpty(dataBean.getPic())) {
                iv.setImageURI(dataBean.getPic());
            }

            findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.getInstance().isLogin()) {
                        AdPopInfo.DataBean dataBean = adPopInfo.getData();
                        String url = dataBean.getContent();
                        if (!TextUtils.isEmpty(dataBean.getType())) {
                            // The url route needs both the type and a non-empty content string.
                            if (dataBean.getType().equals("url") && !TextUtils.isEmpty(url)) {
                                if (!LoginUtils.getInstance().isLogin()) {
                                    return;
                                }
                                // The content is rebuilt into a mall URL carrying the current
                                // login token before any page is opened.
                                url = UrlConstants.getMallUrls(url, LoginUtils.getToken(AdDialog.this.context));
                                // URLs that ask for a header open with the generic "网页" title, and
                                // so do URLs outside the stored h5_url address.
                                if (url.contains("has_header=true")) {
                                    AdDialog.this.context.startActivity(WebFullActivity.actionToView(false, AdDialog.this.context, url, "网页"));
                                } else {
                                    if (url.contains(PreferencesUtils.getString(AdDialog.this.context, "h5_url"))) {
                                        AdDialog.this.context.startActivity(WebFullActivity.actionToView(AdDialog.this.context, url, "", true));
                                    } else {
                                        AdDialog.this.context.startActivity(WebFullActivity.actionToView(false, AdDialog.this.context, url, "网页"));
                                    }
                                }
                            }

                            if (dataBean.getType().equals("text")) {
                                if (TextUtils.isEmpty(url)) {

                                }
                            }

                            if (dataBean.getType().equals("inner_jump")) {
                                // A null result from the JSON parse skips all inner jumps, but the
                                // dialog is still dismissed below.
                                JumpBeanInfo info = JsonUtils.toBean(dataBean.getContent(), JumpBeanInfo.class);
                                if (info != null) {
                                    // The anchor id is turned into a string because the live
                                    // screen takes it as text.
                                    if (!TextUtils.isEmpty(info.getJump_to()) && info.getJump_to().equals("live")) {
                                        LiveMainActivity.start(context, info.getAnchor_id() + "");
                                    }
                                    if (!TextUtils.isEmpty(info.getJump_to()) && info.getJump_to().equals("course")) {
                                        // A course id of 0 is treated as no course, so nothing
                                        // opens.
                                        if (info.getCourse_id() != 0) {
                                            CourseDetailActivity.start(AdDialog.this.context, info.getCourse_id(), true, "banner");
                                        }
                                    }
                                    if (!TextUtils.isEmpty(info.getJump_to()) && info.getJump_to().equals("group_buying")) {
                                        GroupWorkActivity.start(context);
                                    }

                                }
                            }
                        }
                        // Reached for every logged-in tap, including unknown types, so the dialog
                        // always closes after routing.
                        dismiss();
                    } else {
                        // A logged-out tap opens login and leaves the dialog showing, so the user
                        // can tap again after signing in.
                        AdDialog.this.context.startActivity(LoginActivity.actionToView(AdDialog.this.context, true));
                    }

                }
            });


        }
    }

    private void initView() {
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_content);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Attaches a Fresco controller that, once the final image arrives, fixes the view's width to
     * maxWidth and derives the height from the image's aspect ratio.
     */
    public void setControllerListener(final SimpleDraweeView simpleDraweeView, String uri, final int maxWidth,RelativeLayout re) {
        final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id,
                                        ImageInfo imageInfo,
                                        Animatable anim) {
                if (imageInfo == null) {
                    return;
                }

                int herght = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                layoutParams.width = maxWidth;

                // Height for the fixed width at the image's aspect ratio: a 600 x 400 image with
                // maxWidth 900 gives 900 * 400 / 600 = 600.
                int papah = (int)((float)(layoutParams.width * herght)/width);
                // Scaled to 80 percent with integer division: 900 gives 720, and 905 gives 724.
                layoutParams.height = papah * 80 / 100;
                simpleDraweeView.setLayoutParams(layoutParams);
                // The close button is shown only after the image size is applied.
                ivClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load only logs the error, and the view keeps its previous size.
                throwable.printStackTrace();
            }
        };

        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(uri)).build();

        simpleDraweeView.setController(mDraweeController);


    }
}
