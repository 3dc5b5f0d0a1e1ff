/*
 * Listens for connectivity broadcasts and shows a no-network toast only when the state changes
 * from connected to disconnected.
 */
package com.mivara.dancelog.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.mivara.dancelog.utils.ToastUtils;

/**
 * 网络变化：断网时提示一次，恢复后再断开才会再提示。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Starts as true, so the first broadcast that finds no network shows the toast. The value
     * lives in this receiver instance, so a new instance starts over.
     */
    private boolean lastConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored so that they cannot change lastConnected.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetWorkUtils.isNetworkAvailable(context);
        LogUtils.i("network connected=" + connected + " type=" + NetWorkUtils.getAPNType(context));
        if (!connected && lastConnected) {
            ToastUtils.show(context, context.getString(R.string.request_error_internet));
        }
        // Updated on every connectivity broadcast. Repeated offline broadcasts stay silent until a
        // connected one resets this flag.
        lastConnected = connected;
    }
}
