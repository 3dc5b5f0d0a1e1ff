package com.mivara.dancelog.ui.upgrade;

import com.mivara.dancelog.model.VersionInfo;

/**
 * <p>
 *  升级回调
 * </p>
 * @Name IUpgradeCallback
 */
public interface IUpgradeCallback {

    /**
     * 检查结果
     */
    void onCheckResult(boolean hasnew, VersionInfo info);

    /**
     * 回退
     */
    void onUpgradeBack(boolean goon);

    /**
     * 下载结果
     */
    void onUpgradeComplete(boolean success, String filepath);
}
