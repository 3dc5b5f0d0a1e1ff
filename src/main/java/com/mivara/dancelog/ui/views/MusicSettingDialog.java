/*
 * Shows a bottom-anchored dialog with add, collect, praise and share actions, where each tap
 * forwards the dialog to an optional listener and then closes it. Callers set the collect and
 * praise states before showing, and these switch the labels and selected look of those two
 * buttons.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.DeviceUtils;

public class MusicSettingDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private OnDialogClickListener listener;
    private TextView collectTv, praiseTv;

    public MusicSettingDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.music_setting_dialog_layout, null);

        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        collectTv = (TextView) view.findViewById(R.id.tv_collect);
        praiseTv = (TextView) view.findViewById(R.id.tv_praise);
        collectTv.setOnClickListener(this);
        praiseTv.setOnClickListener(this);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        // The window sits at the bottom, takes its width from the first value
        // DeviceUtils.getResolution returns, and uses the dialog_bottom_animation style.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = DeviceUtils.getResolution(context)[0];
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    /**
     * Selected state drives the button's look, and the label switches between the cancel-collect
     * text and the plain collect text; setPraise does the same for praise.
     */
    public void setCollect(boolean isCollect) {
        collectTv.setSelected(isCollect);
        collectTv.setText( isCollect? "取消收藏" : "收藏");
    }

    public void setPraise(boolean isPraise) {
        praiseTv.setSelected(isPraise);
        praiseTv.setText(isPraise? "取消点赞" : "点赞");
    }

    @Override
    public void onClick(View v) {
        // Every action calls the listener first, if one is set, and then dismisses, so the
        // listener receives a dialog that is still showing.
        switch (v.getId()) {
            case R.id.tv_add:
                if (listener != null) listener.onAddClick(dialog);
                dialog.dismiss();
                break;
            case R.id.tv_collect:
                if (listener != null) listener.onCollectClick(dialog);
                dialog.dismiss();
                break;
            case R.id.tv_praise:
                if (listener != null) listener.onPraiseClick(dialog);
                dialog.dismiss();
                break;
            case R.id.tv_share:
                if (listener != null) listener.onShareClick(dialog);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onAddClick(Dialog dialog);

        void onCollectClick(Dialog dialog);

        void onPraiseClick(Dialog dialog);

        void onShareClick(Dialog dialog);
    }
}
