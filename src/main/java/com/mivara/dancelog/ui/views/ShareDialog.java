/*
 * Builds a dialog anchored to the bottom of the screen with four share buttons and a cancel
 * button; its width is set from DeviceUtils. Each share button runs share with that button's
 * platform name, which packs the stored title, text, URL, image and optional music URL into
 * ShareSDK share params, and then closes the dialog. share reads the fields only when a button is
 * tapped, so setData, and setMusicUrl if needed, must be called before that. Results arrive later
 * through a PlatformActionListener that shows a toast for success, failure or cancel, and only
 * success is forwarded to the OnShareActionListener.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;

import java.util.HashMap;

public class ShareDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private String pic; //分享图片 链接地址或本地路径
    private String title; //分享 标题
    private String desc; //分享描述 即 text 字段
    private String url; //分享url
    /**
     * Passed unchanged to ShareParams.setShareType; it stays 2 unless setData supplies another
     * value.
     */
    private int shareType = 2; //分享方式
    /**
     * Starts empty so that share skips setMusicUrl until setMusicUrl stores a non-empty value.
     */
    private String musicUrl = "";
    private OnShareActionListener listener;

    public ShareDialog(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        v.findViewById(R.id.tv_wechat_comment).setOnClickListener(this);
        v.findViewById(R.id.tv_wechat).setOnClickListener(this);
        v.findViewById(R.id.tv_facebook).setOnClickListener(this);
        v.findViewById(R.id.tv_sina).setOnClickListener(this);

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(v);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        // The width is the first value from DeviceUtils.getResolution, and the gravity set above
        // keeps the dialog at the bottom edge.
        lp.width = DeviceUtils.getResolution(context)[0];
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.dialog_bottom_animation); // 添加动画
    }

    /**
     * Leaves musicUrl alone, so a music URL set earlier is still sent with later shares.
     */
    public void setData(int shareType, String title, String desc, String url, String pic) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.pic = pic;
        this.shareType = shareType;
    }

    public void setMusicUrl(String url) {
        this.musicUrl = url;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wechat_comment:
                share(WechatMoments.NAME);
                // The dialog is closed right after the request starts; the result comes later, so
                // OnShareActionListener receives a dialog that is already dismissed.
                dismiss();
                break;
            case R.id.tv_wechat:
                share(Wechat.NAME);
                dismiss();
                break;
            case R.id.tv_facebook:
                share(Facebook.NAME);
                dismiss();
                break;
            case R.id.tv_sina:
                share(SinaWeibo.NAME);
                dismiss();
                break;
        }
    }

    private void share(String name){
        Platform.ShareParams p = new Platform.ShareParams();
        p.setTitle(title);
        // An empty or null url is left off the params instead of being sent as an empty value.
        if(!TextUtils.isEmpty(url)){
            p.setUrl(url);
        }
        p.setText(desc);
        // Picks one image source: a value starting with "http" (which includes "https") is sent as
        // a remote URL, any other non-empty value such as "/sdcard/a.jpg" is sent as a local path,
        // and an empty or null value is replaced by the launcher icon bitmap.
        if(!TextUtils.isEmpty(pic) && pic.startsWith("http")){
            p.setImageUrl(pic);
        }else if(!TextUtils.isEmpty(pic)){
            p.setImagePath(pic);
        }else{
            Bitmap bmp= BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            p.setImageData(bmp);
        }
        if(!TextUtils.isEmpty(musicUrl)){
            p.setMusicUrl(musicUrl);
        }
        p.setShareType(shareType);
        Platform platform = ShareSDK.getPlatform(name);
        // A new listener is set on each share call and replaces any listener left from an earlier
        // tap.
        platform.setPlatformActionListener(new PlatformActionListener(){
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_success));
                if(listener != null){
                    // Only a completed share reaches the external listener; errors and cancels
                    // only show a toast.
                    listener.onComplete(dialog, arg0);
                }
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_cancel));
            }});
        platform.share(p);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }

    public void dismiss(){
        // The isShowing check makes repeated dismiss calls harmless, for example the cancel button
        // after a share has already closed the dialog.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    public void setOnShareActionListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    public interface OnShareActionListener {
        void onComplete(Dialog dialog, Platform platform);
    }

}
