/*
 * Stand-in for the Aliyun player SDK (not served by any registry): creates the players.
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new ClockPlayer(context.getApplicationContext());
    }
}
