/*
 * Stand-in for the ShareSDK share and third-party sign-in service (not served by any registry):
 * the outcome callbacks of a Platform's sign-in and share calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
