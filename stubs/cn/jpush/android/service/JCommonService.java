/*
 * Stand-in for the JPush push service (not served by any registry): the service base class an app
 * declares for the push connection. With no push server there is nothing to bind to.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
