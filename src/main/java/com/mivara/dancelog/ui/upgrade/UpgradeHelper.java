/*
 * Process-wide singleton that decides whether a given VersionInfo is newer than the installed app
 * and tracks the id of the upgrade download. checkUpdate stores the context and reports the result
 * to the registered IUpgradeCallback. While a download for the stored id is running, it answers
 * with onUpgradeBack(false) instead. OpenUpgradeDialog records its download id here through
 * setFileid.
 */
package com.mivara.dancelog.ui.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.mivara.dancelog.model.VersionInfo;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.downloader.FileDownLoad;

/**
 * <p>
 *  Upgrade Helper
 * </p>
 * @Name Upgrade
 */
public class UpgradeHelper {
    private static final String TAG = UpgradeHelper.class.getSimpleName();

    /**
     * Set on each checkUpdate call and used by setFileid and getFilepath for preferences, so those
     * two depend on checkUpdate having run first.
     */
    private Context context;

    private String fileid;
    private IUpgradeCallback iUpgradeCallback;
    private boolean isChecking = false;
    private final static boolean AUTO_UPDATE = true;

    /**
     * Holder class: the instance is created the first time getInstance touches it, and class
     * initialisation makes that creation thread-safe.
     */
    private static class UpgradeHelperHolder {
        final static UpgradeHelper INSTANCE = new UpgradeHelper();
    }

    /**
     * 单例
     */
    private UpgradeHelper() {}

    /**
     * 获取实例
     */
    public final static UpgradeHelper getInstance() {
        return UpgradeHelperHolder.INSTANCE;
    }

    /**
     * Clears the download id, the checking flag and the callback. After this, checkUpdate returns
     * silently until a new callback is set.
     */
    public void init() {
        fileid = null;
        isChecking = false;
        iUpgradeCallback = null;
    }

    public void setUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
        this.iUpgradeCallback = iUpgradeCallback;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;

        // Saves the downloader's path for this id under upgrade_filepath so getFilepath can read
        // it later.
        PreferencesUtils.putString(context, "upgrade_filepath", FileDownLoad.getInstance().getFilepath(fileid));
    }

    /**
     * 检测升级
     */
    public void checkUpdate(Context context, VersionInfo versionInfo) {
        this.context = context;
        if (context == null) {
            return;
        }
        // With no callback there is no one to tell, so the check stops before doing any work.
        if (iUpgradeCallback == null) {
            return;
        }
        if (isBackground()) {// 正在下载
            if (iUpgradeCallback != null) {
                iUpgradeCallback.onUpgradeBack(false);
            }
            return;
        }

        if (isChecking(versionInfo)) {// 正在检测
            return;
        }
        // Versions are compared part by part as numbers, so "1.10.0" is newer than "1.9.0".
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getVersion())
                && compareVersions(AppUtils.getVersionName(), versionInfo.getVersion()) < 0) {
            if (iUpgradeCallback != null) {
                iUpgradeCallback.onCheckResult(true, versionInfo);
            }
        } else {
            if (iUpgradeCallback != null) {
                iUpgradeCallback.onCheckResult(false, null);
            }
        }
    }

    /**
     * Splits on dots and compares position by position. Missing positions count as 0 and
     * non-digits are stripped, so "1.2" equals "1.2.0", and "2.0b" against "2.1" gives a negative
     * result because 0 < 1. A part with more digits than fit in a long makes parseLong throw.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // A part with no digits at all, such as "rc", counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 请求升级
     */
    private void requestUpgrade() {

    }

    /**
     * 是否处在下载中
     */
    public boolean isBackground() {
        return FileDownLoad.getInstance().query(fileid);
    }

    private String getFilepath() {
        return PreferencesUtils.getString(context, "upgrade_filepath");
    }

    /**
     * 是否正在检测
     */
    public boolean isChecking(VersionInfo upgradeInfo) {
        return false;
    }
}
