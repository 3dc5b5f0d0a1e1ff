/*
 * Stand-in for the player view library com.example.playerlibrary (not served by any registry):
 * the tips overlay of the player view (errors, replay, network). The app uses only its click
 * listener.
 */
package com.example.playerlibrary.tipsview;

public final class TipsView {

    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        /**
         * errorCode: the value of the player's ErrorCode that the tip shows.
         */
        void onRetryPlay(int errorCode);

        void onExit();

        void onRefreshSts();

        void onWait();

        void onReplay();
    }

    private TipsView() {
    }
}
