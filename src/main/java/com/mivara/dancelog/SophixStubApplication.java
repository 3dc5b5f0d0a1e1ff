/*
 * Starts the app through Sophix hot-fix loading before the real application class named in the
 * entry annotation takes over. attachBaseContext installs MultiDex and then configures
 * SophixManager with a version string, credentials, logging and a load listener, ending with
 * initialize().
 */
package com.mivara.dancelog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.mivara.dancelog.utils.PreferencesUtils;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

//这里修改继承的Application为SophixApplication
public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";
    //此处SophixEntry应指定真正的Application，并且保证RealApplicationStub类名不被混淆。
    @SophixEntry(App.class)
    static class RealApplicationStub {
    }

    //如果需要使用MultiDex，需要重载此方法。
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super so the base context exists, and before initSophix so secondary dex
        // classes can load.
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {

        String config = PreferencesUtils.getString(this, "um_auto");
        String version = "0.0.0";
        try {
            // With no stored "um_auto" value the fixed string "4.1.3" is reported; otherwise the
            // installed package's versionName. If the lookup throws, version stays "0.0.0".
            version = TextUtils.isEmpty(config) ? "4.1.3" : getPackageManager().getPackageInfo(getPackageName(), 0).versionName; // app版本号
        } catch (Exception e) {
        }
        String appId = null; // appId
        String appSecret = null; // appSecret
        String rsaSecret = null; // RSA密钥
        // initialize() comes last in the chain so it sees every value set before it; the listener
        // only logs and ignores other codes.
        SophixManager.getInstance().setContext(this).setAppVersion(version)
                .setSecretMetaData(appId, appSecret, rsaSecret).setEnableDebug(false).setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        if (code == 1) {//补丁加载成功
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == 12) {//补丁预加载成功，需重启生效
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }
}
