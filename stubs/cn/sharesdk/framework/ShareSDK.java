/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry).
 * Hands out one Platform per name; nothing goes over the network.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /**
     * The same Platform comes back for the same name, so a sign-in stays valid until
     * removeAccount is called on it.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
