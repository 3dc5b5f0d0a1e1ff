/*
 * Shows a bottom-anchored share sheet that sends the title, text, link and picture set through
 * setData to a ShareSDK platform picked by the tapped button. Only the two WeChat buttons are
 * visible; the Facebook and Sina Weibo buttons are hidden but still wired. Each tap builds the
 * share parameters, starts the share and closes the sheet at once, so the result arrives later
 * through a PlatformActionListener that shows a toast and, on success, calls the optional
 * OnShareActionListener. share reads the fields at the moment of the tap, so setData must run
 * before the sheet is used.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;

import java.util.HashMap;

public class MyShareDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private OnShareActionListener listener;
    private int icon;
    /**
     * Passed unchanged to ShareParams.setShareType; setData replaces this default.
     */
    private int shareType = 2;
    private String title, title_sub;
    private String desc;
    private String url;
    /**
     * A value starting with http is sent as an image URL and any other non-empty value as a local
     * image path; see share.
     */
    private String pic;

    public MyShareDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.my_share_dialog, null);

        view.findViewById(R.id.tv_wechat_comment).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_facebook).setVisibility(View.GONE);
        view.findViewById(R.id.tv_facebook).setOnClickListener(this);
        view.findViewById(R.id.tv_sina).setVisibility(View.GONE);
        view.findViewById(R.id.tv_sina).setOnClickListener(this);
        // Cancel only closes the sheet and tells no listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = DeviceUtils.getResolution(context)[0];
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    public void setData(int type, String title, String desc, String url, String pic) {
        this.title         = title;
        this.desc          = desc;
        this.url           = url;
        this.pic           = pic;
        this.shareType = type;
    }

    public void setSubTitle(String title_sub) {
        this.title_sub = title_sub;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_facebook:
                share(Facebook.NAME);
                dismiss();
                break;
            case R.id.tv_sina:
                share(SinaWeibo.NAME);
                dismiss();
                break;
            case R.id.tv_wechat:
                //微信好友
                share(Wechat.NAME);
                dismiss();
                break;
            case R.id.tv_wechat_comment:
                share(WechatMoments.NAME);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * WeChat Moments uses the subtitle as its title when one is set; every other platform, and
     * Moments without a subtitle, uses title.
     */
    private void share(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(title_sub)) {
            if (platform.equals(WechatMoments.NAME)) sp.setTitle(title_sub);
            else sp.setTitle(title);

        } else {
            sp.setTitle(title);
        }
        if (!TextUtils.isEmpty(url))sp.setUrl(url);

        sp.setText(desc);
        // First match wins: a pic starting with http goes as a URL, any other non-empty pic as a
        // local path, otherwise a bitmap decoded from the icon resource, or from R.mipmap.ic_icon
        // when icon is 0.
        if (!TextUtils.isEmpty(pic) && pic.startsWith("http")) {
            sp.setImageUrl(pic);
        } else if (!TextUtils.isEmpty(pic)) {
            sp.setImagePath(pic);
        } else {
            if (icon != 0) {
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), icon));
            } else {
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon));
            }
        }

        sp.setShareType(shareType);
        Platform share = ShareSDK.getPlatform(platform);
        // onClick dismisses the sheet as soon as share returns; of the three outcomes only success
        // reaches the listener, while errors and cancels just show a toast.
        share.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_success));
                if (listener != null) listener.onComplete(dialog, platform);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_fail));
                LogUtils.i("hrx", "--onError-->>" + t.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_cancel));
            }
        });
        // 执行图文分享
        share.share(sp);

    }


    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        // Does nothing when the sheet is not showing, so calling it again after a tap has closed
        // the sheet has no effect.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void setOnShareActionListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    public interface OnShareActionListener {
        void onComplete(Dialog dialog, Platform platform);
    }
}
