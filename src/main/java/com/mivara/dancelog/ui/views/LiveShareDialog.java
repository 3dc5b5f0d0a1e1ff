/*
 * Builds a shareable live-room card and sends it as an image through ShareSDK. initView fills the
 * name, room, playtime and two images, and encodes a room link into a QR code on a background
 * task. show slides the card in from below. A share button records the target platform in type and
 * calls share(), which renders ll_share into an image file a second later and posts the path to
 * handler. handler stores that path as pic with share type 2 and passes it to share(String), and
 * tapping rl_image hides the card and notifies the dismiss listener.
 */
package com.mivara.dancelog.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.ShareSuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.RoomListInfo;
import com.mivara.dancelog.utils.DateUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LiveShareDialog extends RelativeLayout implements View.OnClickListener {

    RelativeLayout rl_image;
    ImageView iv_code;
    SimpleDraweeView iv_pic, iv;
    TextView tv_name, tv_room, tv_playtime;
    RelativeLayout ll_share;
    private String title;
    private String url;
    private String pic;
    private String desc;

    private Context context;

    /**
     * Time of the last onComplete that posted a ShareSuccessEvent; it starts at 0, so the first
     * completion always posts.
     */
    private long lastTime;
    /**
     * Passed to ShareParams.setShareType; handler sets it back to 2 through setData before every
     * snapshot share.
     */
    private int shareType = 2;

    private OnShareActionListener listener;
    private OnDismissListener dismissListener;
    /**
     * ShareSDK platform name picked in onClick and read later by handler when the snapshot is
     * ready, so a second click before then replaces the first choice.
     */
    String type;
    Handler handler;

    /**
     * Latest snapshot, kept so onDetachedFromWindow can recycle it; each share() replaces it with
     * a new bitmap.
     */
    Bitmap tempBmp;
    RoomListInfo.DataBean.ListBean listBean;
    public LiveShareDialog(Context context) {
        super(context);
        this.context = context;
        findView();
    }

    public LiveShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findView();
    }

    public LiveShareDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        findView();
    }

    /**
     * All three constructors call this, so every view field is bound before initView, show or
     * share can run.
     */
    private void findView() {

        View v = inflate(context, R.layout.live_share_dialog, this);
        v.findViewById(R.id.tv_wechat_comment).setOnClickListener(this);
        v.findViewById(R.id.tv_wechat).setOnClickListener(this);

        this.iv_pic = v.findViewById(R.id.iv_pic);
        this.iv = v.findViewById(R.id.iv);
        this.iv_code = v.findViewById(R.id.iv_code);
        this.tv_name = v.findViewById(R.id.tv_name);
        this.tv_room = v.findViewById(R.id.tv_room);
        this.ll_share = v.findViewById(R.id.ll_share);
        this.rl_image = v.findViewById(R.id.rl_image);
        this.tv_playtime = v.findViewById(R.id.tv_playtime);

        // A tap on the image area is the dismiss action in onClick.
        v.findViewById(R.id.rl_image).setOnClickListener(this);

        // Runs on the main thread, and the snapshot task in share() hands its result here. what ==
        // 1 carries the saved file path of the snapshot in obj.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The card is hidden for every message, even a failed one; the snapshot was drawn
                // before the message was sent, so hiding here does not change the image.
                setVisibility(GONE);
                if (msg.what == 1) {
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        // Clears title, desc and url and makes the file path the image; the path
                        // does not start with http, so share(String) attaches it with
                        // setImagePath.
                        setData(2, "", "", "", msg.obj.toString());
                        share(type);
                        setVisibility(GONE);
                    } else {
                        ToastUtils.show(context, Utils.getSafeString(R.string.get_share_bitmap_fail));
                    }
                }
            }
        };
    }

    public void show() {
        // The Y offset runs from 1.0 of the view's own height down to 0, so the card rises from
        // below its resting place over 2000 ms.
        final TranslateAnimation ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ctrlAnimation.setDuration(2000);

        // Becoming visible and the animation both wait 500 ms on the view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                startAnimation(ctrlAnimation);
            }
        }, 500);

    }

    /**
     * Fills the card from a room list entry; an empty name, room id or image URL leaves that view
     * as the layout defined it.
     */
    public void initView(RoomListInfo.DataBean.ListBean listBean) {
        this.listBean = listBean;
        if (!TextUtils.isEmpty(listBean.getUsername())) {
            tv_name.setText(listBean.getUsername());
        }

        if (!TextUtils.isEmpty(listBean.getRoom_id())) {
            tv_room.setText("房号:" + listBean.getRoom_id());
        }

        // A zero appoint_time hides the playtime line; otherwise the date goes on the first line
        // and the start time on the second, with "-end" added only when stop_time is non-zero,
        // e.g. start 20:00 and stop 21:30 give "20:00-21:30".
        if (listBean.getAppoint_time() != 0) {
            String startDate = DateUtils.stampToDefultDate(listBean.getAppoint_time(), "MM月dd日");
            String startTime = DateUtils.stampToDefultDate(listBean.getAppoint_time(), "HH:mm");
            String endTime = DateUtils.stampToDefultDate(listBean.getStop_time(), "HH:mm");
            String play = "开播时间:" + startDate + "\n";
            if (listBean.getStop_time() == 0) {
                play += startTime;
            } else {
                play += startTime + "-" + endTime;
            }
            tv_playtime.setText(play);
            tv_playtime.setVisibility(VISIBLE);
        } else {
            tv_playtime.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(listBean.getHead_img())) {
            ImageLoaderUtils.setControllerListener(iv, listBean.getHead_img(), DensityUtil.dp2px(getContext(), 55), DensityUtil.dp2px(getContext(), 55));
        }
        if (!TextUtils.isEmpty(listBean.getBack_pic())) {
            int width = DeviceUtils.getResolution(getContext())[0];
            int h = DensityUtil.dp2px(getContext(), 114);
            // The background is requested at 170 by 300 dp, the avatar above at 55 by 55 dp.
            ImageLoaderUtils.setControllerListener(iv_pic, listBean.getBack_pic(), DensityUtil.dp2px(getContext(), 170), DensityUtil.dp2px(getContext(), 300));
        }
        LogUtils.i("hrx", "-apk_img-" + PreferencesUtils.getString(getContext(), "INVITE_CODE"));

        // Release builds take the link base from the stored h5_url preference, other builds from
        // server_url; the room id and the path live-video?id= are passed with it to
        // getShareImageUrl.
        String shareUrl = UrlConstants.getShareImageUrl(UrlConstants.isRelease ? PreferencesUtils.getString(App.getContext(), "h5_url") : PreferencesUtils.getString(App.getContext(), "server_url"), "live-video?id=", listBean.getRoom_id());
        LogUtils.E("234", "url===" + shareUrl);
        // The QR bitmap is encoded off the main thread and shows on iv_code only when the task
        // finishes.
        new GetShareQrcodeAsync(this,shareUrl).execute();
    }
    /**
     * Same card fill from loose values: from is the avatar URL, to the background URL, and num the
     * room id used on the label and in the link; the playtime line is always hidden here.
     */
    public void initView(String userName,String num,String from,String to,String url) {
        tv_playtime.setVisibility(GONE);
        if (!TextUtils.isEmpty(userName)) {
            tv_name.setText(userName);
        }

        if (!TextUtils.isEmpty(num)) {
            tv_room.setText("房号:" + num);
        }

        if (!TextUtils.isEmpty(from)) {
            ImageLoaderUtils.setControllerListener(iv, from, DensityUtil.dp2px(getContext(), 55), DensityUtil.dp2px(getContext(), 55));
        }
        if (!TextUtils.isEmpty(to)) {
            int width = DeviceUtils.getResolution(getContext())[0];
            int h = DensityUtil.dp2px(getContext(), 114);
            ImageLoaderUtils.setControllerListener(iv_pic, to, DensityUtil.dp2px(getContext(), 170), DensityUtil.dp2px(getContext(), 300));
        }
        String shareUrl = UrlConstants.getShareImageUrl(UrlConstants.isRelease ? PreferencesUtils.getString(App.getContext(), "h5_url") : PreferencesUtils.getString(App.getContext(), "server_url"), "live-video?id=", num);
        LogUtils.E("234", "url===" + shareUrl);
        new GetShareQrcodeAsync(this,shareUrl).execute();
    }
    /**
     * doInBackground encodes downloadUrl into a black QR bitmap 68 dp in size, and onPostExecute
     * sets it on iv_code on the main thread.
     */
    private static class GetShareQrcodeAsync extends AsyncTask<Void, Void, Bitmap> {

        String downloadUrl;
        WeakReference<LiveShareDialog> mDialog;
        LiveShareDialog mLiveShareDialog;

        public GetShareQrcodeAsync(LiveShareDialog mLiveShareDialog,String downloadUrl) {
            this.downloadUrl = downloadUrl;
            mDialog = new WeakReference<>(mLiveShareDialog);
            this.mLiveShareDialog=mDialog.get();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return QRCodeEncoder.syncEncodeQRCode(downloadUrl, BGAQRCodeUtil.dp2px(mLiveShareDialog.context, 68), Color.parseColor("#000000"));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageLoaderUtils.setControllerBitmapListener(mLiveShareDialog.iv_code, bitmap);
        }
    }

    /**
     * Only stores the values; share(String) reads them when it builds the share parameters.
     */
    public void setData(int type, String title, String desc, String url, String pic) {

        this.title = title;
        this.desc = desc;
        this.url = url;
        this.pic = pic;
        this.shareType = type;
    }

    /**
     * The share buttons only choose the platform and start the delayed snapshot; the share itself
     * happens once handler receives the image path.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                type = Wechat.NAME;
                share();
                EventUtil.onEvent("直播分享好友");
                break;
            case R.id.tv_wechat_comment:
                type = WechatMoments.NAME;
                share();
                EventUtil.onEvent("直播分享朋友圈");
                break;
            case R.id.rl_image:
                // The dismiss listener is told before the card is hidden.
                if (dismissListener != null) {
                    dismissListener.onDissmiss();
                }
                setVisibility(GONE);
                break;
        }
    }

    /**
     * The image comes from pic: a value starting with http is sent as a URL, any other non-empty
     * value as a local file path, and an empty one as the launcher icon decoded into bitmap data.
     */
    private void share(String type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        if (!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }
        sp.setText(desc);
        if (!TextUtils.isEmpty(pic) && pic.startsWith("http")) {
            sp.setImageUrl(pic);
        } else if (!TextUtils.isEmpty(pic)) {
            sp.setImagePath(pic);
        } else {
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
        sp.setShareType(shareType);
        Platform platform = ShareSDK.getPlatform(type);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                ToastUtils.show(context, Utils.getSafeString(R.string.share_success));
                // The success toast shows on every callback, but one arriving within 1000 ms of
                // the last counted one returns before posting, e.g. completions at t=0 and t=400
                // ms post a single ShareSuccessEvent.
                if (System.currentTimeMillis() - lastTime < 1000) {
                    return;
                }

                EventBus.getDefault().post(new ShareSuccessEvent());

                lastTime = System.currentTimeMillis();
                if (listener != null) {
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // The failure toast is run on the UI thread through runOnUiThread, and only when
                // context is an Activity; with any other context nothing is shown or logged.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, Utils.getSafeString(R.string.share_fail));
                        }
                    });
                    LogUtils.i("hrx", "--onError-->>" + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_cancel));
            }
        });
        platform.share(sp);
    }

    // 监听窗口消失
    public interface OnDismissListener {
        public void onDissmiss();
    }

    public void setOnDissmissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnShareActionListener {
        public void onComplete(Dialog dialog, Platform platform);
    }

    public void setOnShareActionListener(OnShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * A task on the UI thread waits 1000 ms, then renders ll_share into a bitmap, saves it, and passes the file
     * path to the handler. The try block only covers scheduling the task. An error inside the
     * task, such as createBitmap rejecting a zero width or height when ll_share has not been
     * laid out, is not caught here.
     */
    public void share() {
        try {
            postDelayed(() -> {
                tempBmp = Bitmap.createBitmap(ll_share.getWidth(), ll_share.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tempBmp);
                // Shifting by the scroll offsets puts the visible part of ll_share at the bitmap's
                // origin.
                canvas.translate(-ll_share.getScrollX(), -ll_share.getScrollY());
                // RGB_565 has no alpha channel, so the white fill decides what see-through parts
                // of ll_share look like in the image.
                canvas.drawColor(Color.WHITE);
                ll_share.draw(canvas);

                canvas.save();
                canvas.restore();

                // This path becomes msg.obj; a null or empty result makes handler show the fail
                // toast instead of sharing.
                String url = FileUtils.saveBitmap2File(tempBmp);

                Message msg = new Message();
                msg.obj = url;
                msg.what = 1;

                // Sent to handler so the share continues through its handleMessage on the main
                // looper.
                handler.sendMessage(msg);
            }, 1000);
        } catch (Exception e) {

        }
    }

    /**
     * Frees the last snapshot when the view leaves the window; nulling tempBmp keeps a later
     * detach from recycling it twice.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            if (null != tempBmp) {
                tempBmp.recycle();
                tempBmp = null;
            }
        } catch (Exception e) {
        }
    }
}
