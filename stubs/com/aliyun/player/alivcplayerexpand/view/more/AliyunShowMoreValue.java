/*
 * Stand-in for the Aliyun player view module (not served by any registry): the player settings a
 * ShowMoreView starts from.
 */
package com.aliyun.player.alivcplayerexpand.view.more;

import com.aliyun.player.IPlayer;

public class AliyunShowMoreValue {

    private float speed = 1f;
    private int volume;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private boolean loop;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * 0–100.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    float getSpeed() {
        return speed;
    }

    int getVolume() {
        return volume;
    }

    IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    boolean isLoop() {
        return loop;
    }
}
