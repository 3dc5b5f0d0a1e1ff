/*
 * Shows a centered card with a teacher's photo, name, recommendation and counts, and turns that
 * card into an image that is either saved to storage or shared to a chat platform. initData fills
 * the card. Each of the three buttons calls share(int), which waits on the main-thread handler,
 * draws ll_share into a bitmap, writes it to a file and posts the path back with what 0 for saving
 * or 1 for sharing. handleMessage then dismisses the dialog and either has the saved file indexed
 * or passes the path, with the platform stored in platName, to share(String, String). The
 * constructor builds the views and the handler, so the handler exists before any button can be
 * tapped.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.HotTeacherInfo;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;

import java.util.HashMap;

public class TeacherShareDialog {
    private View view;
    private Context context;
    private Dialog dialog;
    private SimpleDraweeView iv_pic_teacher;
    private RelativeLayout ll_share;
    private RelativeLayout rl_image;
    /**
     * Platform key that is read when the captured image arrives, not when a button is tapped. If
     * both share buttons are tapped within the one-second delay, each pending image goes to the
     * platform of the last tap.
     */
    private String platName;
    private TextView tv_share_name,tv_share_tj,tv_share_fs,tv_share_kc,tv_wechat,tv_wechat_comment,tv_sava;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public TeacherShareDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_teacher_share, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        tv_share_kc = view.findViewById(R.id.tv_share_kc);
        iv_pic_teacher = view.findViewById(R.id.iv_pic_teacher);
        tv_wechat = view.findViewById(R.id.tv_wechat);
        tv_share_fs = view.findViewById(R.id.tv_share_fs);
        tv_sava = view.findViewById(R.id.tv_sava);
        rl_image = view.findViewById(R.id.rl_image);
        // The outer layout works as a backdrop: a tap on it closes the dialog without saving or
        // sharing.
        rl_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_share_tj = view.findViewById(R.id.tv_share_tj);
        tv_share_name = view.findViewById(R.id.tv_share_name);
        tv_wechat_comment = view.findViewById(R.id.tv_wechat_comment);
        ll_share = view.findViewById(R.id.ll_share);
        // 拦截点击，避免点到分享卡片时关闭弹窗
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_sava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save passes type 0 and leaves platName untouched, because the what == 0 branch
                // of handleMessage never reads it.
                share(0);

            }
        });
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // platName is set before share(1) so that the handler has a target when the image
                // is ready.
                platName = Wechat.NAME;
                share(1);

            }
        });

        tv_wechat_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platName = WechatMoments.NAME;
                share(1);

            }
        });

        // The window spans the full width, fits its height to the content and is centered. Outside
        // taps and back press may close it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes((WindowManager.LayoutParams) params);

        // The handler is bound to the main looper, so the delayed capture in share(int) and the
        // result handling both run on the UI thread, where views can be drawn and toasts shown.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every result, success or failure, closes the dialog before anything else
                // happens.
                dialog.dismiss();
                if (msg.what == 1) {
                    // A missing or empty path means the bitmap was not written. The user sees the
                    // failure toast and nothing is shared.
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                        ToastUtils.show(context, Utils.getSafeString(R.string.get_share_bitmap_fail));
                    } else {
                        if(!TextUtils.isEmpty(msg.obj.toString())){
                            share(platName,msg.obj.toString());
                        }
                    }
                }
                if (msg.what == 0) {
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                        ToastUtils.show(context, Utils.getSafeString(R.string.get_share_bitmap_fail));
                    } else {
                        ToastUtils.show(context, "已成功保存到手机");

                        // The media scanner is asked to index the new file. Passing null MIME
                        // types lets it infer the type from the file extension, and the null
                        // callback means no completion notice is received.
                        MediaScannerConnection.scanFile(context,
                                new String[] { msg.obj.toString() }, null, null);


                    }
                }
            }
        };
    }

    /**
     * Holds the most recently captured card image; each capture overwrites it.
     */
    Bitmap tempBmp;
    Handler handler;

    /**
     * Returns without changing anything when bean is null. Otherwise it loads the photo by URI and
     * fills the four text fields, putting fixed labels before the name, fans count and course
     * count.
     */
    public void initData(HotTeacherInfo.DataBean.ListBean bean) {
        if (bean == null || iv_pic_teacher == null | context == null) {
            return;
        }
        iv_pic_teacher.setImageURI(bean.getPic());
        tv_share_name.setText("舞博名人堂-"+ StringUtils.getStrText(bean.getUsername()));
        tv_share_tj.setText( StringUtils.getStrText(bean.getRecommend_reason()));
        tv_share_fs.setText("粉丝数：" + bean.getFans_num());
        tv_share_kc.setText("课程数："+bean.getCourse_num());

    }

    /**
     * Shares the file at url to the platform named platName as an image-only post with an empty
     * title and text. The result arrives through the listener that is attached just before
     * plat.share.
     */
    private void share(String platName, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(url);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("");
        sp.setText("");

        Platform plat = ShareSDK.getPlatform(platName);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The error path casts context to Activity so it can post the toast on the UI
                // thread, so this dialog must be built with an Activity context.
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(activity, Utils.getSafeString(R.string.share_fail));
                    }
                });
                LogUtils.i("hrx", "--onError-->>"+throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_cancel));
            }
        });
        plat.share(sp);
    }

    /**
     * Captures ll_share on the main thread after a fixed 1000 ms wait, writes it to a file and posts
     * the path to handler with what = type. The surrounding try covers only scheduling the task,
     * not errors inside run().
     */
    public void share(int type) {
        try {
            // The one-second delay gives the dialog time to be shown and laid out, so that
            // ll_share has a real size before it is drawn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 创建Bitmap
                    int height = ll_share.getHeight();
                    // createBitmap rejects a zero width or height, so ll_share must already be
                    // measured. RGB_565 has no alpha channel, and filling the canvas white before
                    // drawing turns any transparent areas of the card white.
                    tempBmp = Bitmap.createBitmap(ll_share.getWidth(), height, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(tempBmp);
                    // Shifting the canvas by the negative scroll offsets places the visible part
                    // of ll_share at the bitmap origin.
                    canvas.translate(-ll_share.getScrollX(), -ll_share.getScrollY());
                    canvas.drawColor(Color.WHITE);
                    ll_share.draw(canvas);
                    canvas.save();
                    canvas.restore();

                    // The file path travels in obj, and what carries type, so handleMessage can
                    // tell a save from a share.
                    String url = FileUtils.saveBitmap2File(tempBmp);
                    Message message = new Message();
                    message.obj = url;
                    message.what = type;
                    handler.sendMessage(message);

                }
            }, 1000);
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls never show it twice.
     */
    public void show() {
        if (context != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean dialogIsShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void dialogDissmiss() {
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
