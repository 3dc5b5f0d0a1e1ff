/*
 * Stand-in for the Aliyun player SDK (not served by any registry): a VOD video played with a play-
 * auth token, which the VOD service resolves to a stream.
 */
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public class VidAuth {

    private String vid;
    private String region;
    private String playAuth;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definition;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public void setDefinition(List<Definition> definition) {
        this.definition = definition;
    }
}
