/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry):
 * the name under which ShareSDK.getPlatform hands out this platform.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
