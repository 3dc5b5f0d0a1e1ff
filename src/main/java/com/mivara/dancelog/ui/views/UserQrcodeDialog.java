/*
 * Wraps a Dialog that shows a user's name, hint, avatar, QR code and tip, with an optional refresh
 * link. The constructor inflates the layout, binds the views and sets the window width. setData
 * then fills the views, and a tap on refresh passes the dialog to OnQrcodeRefreshListener, so the
 * caller can reload the data and call setData again. The avatar and the QR code are loaded by
 * SimpleDraweeView from URIs built with Utils.getImgUrl.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.Utils;

public class UserQrcodeDialog {
    private Context context;
    private Dialog dialog;
    private SimpleDraweeView iv;
    private SimpleDraweeView qrcodeIv;
    private TextView nameTv;
    private TextView hintTv;
    private TextView tipTv;
    private TextView refreshTv;
    private OnQrcodeRefreshListener listener;

    public UserQrcodeDialog(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.user_qrcode_dialog, null);
        nameTv = (TextView) v.findViewById(R.id.tv_name);
        hintTv = (TextView) v.findViewById(R.id.tv_hint);
        iv = (SimpleDraweeView) v.findViewById(R.id.iv);
        qrcodeIv= (SimpleDraweeView) v.findViewById(R.id.iv_qrcode);
        tipTv = (TextView) v.findViewById(R.id.tv_tip);
        refreshTv = (TextView) v.findViewById(R.id.tv_refresh);
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the refresh tap does nothing.
                if(listener != null){
                    listener.onRefresh(dialog);
                }
            }
        });

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(v);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // The cast applies to the margin before it is doubled; for example, a 1080 first
        // resolution value and a 16.5 px margin give 1080 - 16 * 2 = 1048.
        lp.width = DeviceUtils.getResolution(context)[0] - (int)context.getResources().getDimension(R.dimen.pager_margin_horizontal)*2;
        w.setAttributes(lp);
    }

    public void setData(String name, String hint, String headIcon, String tip, String qrcodeIcon, boolean showRefresh){
        nameTv.setText(name);
        hintTv.setText(hint);
        tipTv.setText(tip);
        // INVISIBLE keeps the space for the refresh link, so the layout does not shift when it is
        // hidden.
        refreshTv.setVisibility(showRefresh ? View.VISIBLE :View.INVISIBLE);
        // An empty or null icon value leaves the image that is already shown, so an image from an
        // earlier setData call stays on screen.
        if(!TextUtils.isEmpty(headIcon)) {
            iv.setImageURI(Uri.parse(Utils.getImgUrl(headIcon)));
        }
        if(!TextUtils.isEmpty(qrcodeIcon)) {
            qrcodeIv.setImageURI(Uri.parse(Utils.getImgUrl(qrcodeIcon)));
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Only show checks the dialog for null; dismiss and isShowing call it directly.
     */
    public void show(){
        if(dialog != null){
            dialog.show();
        }

    }

    public void dismiss(){
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void setOnQrcodeRefreshListener(OnQrcodeRefreshListener listener){
        this.listener = listener;
    }

    public interface OnQrcodeRefreshListener {
        void onRefresh(Dialog dialog);
    }

}
