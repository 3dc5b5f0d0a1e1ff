/*
 * Shows a group-invite share dialog that lists the members who have joined, states how many places
 * are still open, and shares a prepared link through one of two ShareSDK platforms. The member
 * list and the group size are fixed in the constructor, so the remaining-places text and the
 * grid's column count depend on those two values alone. setData, setSubTitle and setIcon only
 * store fields, which share() reads when a button is tapped. They therefore need to be called
 * before the user taps, not before construction. Each tap starts a share and closes the dialog;
 * the result arrives later as a toast.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.GroupworkDetailInfo;
import com.mivara.dancelog.ui.adapter.GroupWorkDetailPersonAdapter;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class GroupWorkShareDialog {
    private Context context;
    private View view;
    private Dialog dialog;

    private TextView tv_dialog_wx;
    private TextView tv_dialog_pyq;
    private TextView tv_dialog_person;
    private RecyclerView rv_dialog_person;
    private GroupWorkDetailPersonAdapter personAdapter;
    private String title;
    private String desc;
    private String url;
    private String pic;
    /**
     * Passed unchanged to ShareParams.setShareType.
     */
    private int shareType;
    private List<GroupworkDetailInfo.DataBean.UserListBean> list;
    /**
     * When not empty, replaces the title only for WechatMoments shares.
     */
    private String title_sub;
    /**
     * Total number of places in the group; together with the list size it gives the remaining
     * count and the column count.
     */
    private int size;
    /**
     * Zero means no icon was set, and share() then falls back to R.mipmap.ic_icon.
     */
    private int icon;


    public Dialog getDialog() {
        return this.dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public GroupWorkShareDialog(final Context context, List<GroupworkDetailInfo.DataBean.UserListBean> list, int size) {
        this.context = context;
        this.list = list;
        this.size = size;
        this.initView();
    }

    public void setData(int shareType, String title, String desc, String url, String pic) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.pic = pic;
        this.shareType = shareType;
    }

    public void setSubTitle(String subTitle) {
        this.title_sub = subTitle;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    private void initView() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.dialog_group_share, null);
        this.dialog = new Dialog(this.context, R.style.DialogTheme);
        this.dialog.setContentView(this.view);
        this.tv_dialog_wx = (TextView)this.view.findViewById(R.id.tv_dialog_wx);
        this.tv_dialog_pyq = (TextView)this.view.findViewById(R.id.tv_dialog_pyq);
        this.rv_dialog_person = (RecyclerView)this.view.findViewById(R.id.rv_dialog_person);
        this.tv_dialog_person = (TextView)this.view.findViewById(R.id.tv_dialog_person);
        this.personAdapter = new GroupWorkDetailPersonAdapter(this.context);
        // Remaining places are size minus the number of joined members, with a null list counting
        // as zero. For example, size 5 with 3 members shows 2. The font tags colour only that
        // number red, and Html.fromHtml turns them into styled text.
        String str = "<font color=\"#151515\">再邀请</font><font color=\"#FF170D\">" + (this.size - (this.list == null ? 0 : this.list.size())) + "</font><font color=\"#151515\">个名额成团</font>";
        this.tv_dialog_person.setText(Html.fromHtml(str));
        // Columns are capped at five. Size 3 gives 3 columns, and size 8 gives 5 columns with the
        // remaining cells wrapping to a second row.
        int columnCount = this.size > 5 ? 5 : this.size;
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, columnCount);
        this.rv_dialog_person.setLayoutManager(layoutManager);
        this.rv_dialog_person.setAdapter(this.personAdapter);
        // Must run after personAdapter is created, because addData calls into it.
        this.addData();
        this.tv_dialog_wx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog closes right after the share is started; success, failure or cancel
                // is reported afterwards through the platform listener.
                GroupWorkShareDialog.this.share(Wechat.NAME);
                GroupWorkShareDialog.this.dialogDissmiss();
            }
        });
        this.tv_dialog_pyq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GroupWorkShareDialog.this.share(WechatMoments.NAME);
                GroupWorkShareDialog.this.dialogDissmiss();
            }
        });
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private void share(String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Subtitle is used only when it is non-empty and the target is WechatMoments. Every other
        // case uses title.
        if (!TextUtils.isEmpty(this.title_sub)) {
            if (platform.equals(WechatMoments.NAME)) {
                sp.setTitle(this.title_sub);
            } else {
                sp.setTitle(this.title);
            }
        } else {
            sp.setTitle(this.title);
        }

        // An empty or null url leaves ShareParams without a url rather than setting an empty one.
        if (!TextUtils.isEmpty(this.url)) {
            sp.setUrl(this.url);
        }

        sp.setText(this.desc);
        // Image source order: a pic starting with "http" (which also matches "https") is sent as a
        // remote URL. Any other non-empty pic is treated as a local file path. An empty pic falls
        // back to decoding the icon resource, or R.mipmap.ic_icon when icon is 0.
        if (!TextUtils.isEmpty(this.pic) && this.pic.startsWith("http")) {
            sp.setImageUrl(this.pic);
        } else if (!TextUtils.isEmpty(this.pic)) {
            sp.setImagePath(this.pic);
        } else {
            if(this.icon != 0){
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), icon));
            }else{
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon));
            }
        }

        sp.setShareType(this.shareType);
        // A fresh listener is attached to the platform on every share, so each result toast uses
        // this dialog's context.
        Platform tempPlatform = ShareSDK.getPlatform(platform);
        tempPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_fail));
                // String.valueOf keeps the log call working when the throwable has no message,
                // logging "null" instead.
                LogUtils.i("ShareDialog", "--onError-->>"+String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(context, Utils.getSafeString(R.string.share_cancel));
            }
        });
        tempPlatform.share(sp);
    }

    private void addData() {
        // Fills the adapter with the same list and size that were used for the remaining-places
        // text and the column count.
        this.personAdapter.addAll(this.list, this.size, 0);
    }

    public void show() {
        if (this.context != null && this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    public boolean dialogIsShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dialogDissmiss() {
        if (this.context != null && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
