/*
 * Stand-in for the Aliyun player view module (not served by any registry): the control bar of the
 * player view. The bar itself is part of the stand-in AliyunVodPlayerView; the app uses only these
 * listeners.
 */
package com.aliyun.player.alivcplayerexpand.view.control;

public final class ControlView {

    public interface OnShowMoreClickListener {
        void showMore();
    }

    public interface OnControlViewHideListener {
        void onControlViewHide();

        void onControlViewShow();
    }

    private ControlView() {
    }
}
