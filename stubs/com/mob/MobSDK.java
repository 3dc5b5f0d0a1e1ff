/*
 * Stand-in for the MobSDK base of ShareSDK (not served by any registry). The user's answer to the
 * privacy policy has nowhere to go, as nothing is sent over the network.
 */
package com.mob;

public class MobSDK {
    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
