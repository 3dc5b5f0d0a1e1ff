/*
 * Stand-in for the Aliyun player SDK (not served by any registry): a player over a list of URLs,
 * each registered under an id.
 */
package com.aliyun.player;

public interface AliListPlayer extends AliPlayer {

    void setPreloadCount(int count);

    void addUrl(String url, String uid);

    /**
     * Switches to the URL added under uid and prepares it.
     */
    void moveTo(String uid);
}
