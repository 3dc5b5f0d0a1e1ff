/*
 * Stand-in for the Aliyun player SDK (not served by any registry): a VOD video played with STS
 * credentials, which the VOD service resolves to a stream.
 */
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public class VidSts {

    private String vid;
    private String region;
    private String accessKeyId;
    private String securityToken;
    private String accessKeySecret;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definition;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public void setDefinition(List<Definition> definition) {
        this.definition = definition;
    }
}
