/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry):
 * the name under which ShareSDK.getPlatform hands out this platform.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
