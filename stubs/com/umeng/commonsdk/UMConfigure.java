/*
 * Stand-in for the Umeng analytics SDK. The served release (com.umeng.umsdk:common) has classes
 * that the JVM's verifier rejects (obfuscated bytecode without stack map frames), so it can't run
 * on Robolectric's host. Analytics is an outside service: nothing is started.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
