/*
 * Stand-in for the Aliyun player SDK (not served by any registry): a player that plays a URL
 * source.
 */
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {

    /**
     * Stops what is playing; prepare() reads the new source.
     */
    void setDataSource(UrlSource source);
}
