/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry):
 * the name under which ShareSDK.getPlatform hands out this platform.
 */
package cn.sharesdk.facebook;

public final class Facebook {
    public static final String NAME = "Facebook";

    private Facebook() {
    }
}
