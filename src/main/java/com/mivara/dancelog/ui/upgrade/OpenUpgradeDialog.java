/*
 * Shows an update prompt and, if the user accepts, downloads the new package while a horizontal
 * progress dialog is shown. Either constructor turns its input into a DownDialogInfo, and
 * execute() shows the prompt. The update button leads to executeDownload, which opens the progress
 * dialog and queues the file with FileDownLoad, with this object registered as observer. Progress
 * and final status come back through onChange, which updates or closes the dialog and reports to
 * the IUpgradeCallback. The forced flag picks the button labels and decides whether cancelling the
 * progress dialog also stops the download, and each callback use is null-checked, so without
 * setUpgradeCallback nothing is reported.
 */
package com.mivara.dancelog.ui.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.VersionInfo;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.downloader.DownLoadObserver;
import com.mivara.dancelog.utils.downloader.FileDownLoad;
import com.mivara.dancelog.views.dialog.UpdateDialog;

/**
 * Upgrade
 *
 * @Name Upgrade
 */
public class OpenUpgradeDialog implements DownLoadObserver {
    private static final String TAG = OpenUpgradeDialog.class.getSimpleName();
    private DownDialogInfo downDialogInfo;
    private ProgressDialog mDownloadDialog;

    private IUpgradeCallback iUpgradeCallback;

    /**
     * Id returned by FileDownLoad.enqueue. It is set only in startDownload and is then used to
     * cancel the download and look up its path, and it is handed to UpgradeHelper.
     */
    private String fileid;

    private Context context;

    public OpenUpgradeDialog(Context context, DownDialogInfo downDialogInfo) {
        this.context = context;
        processInfo(downDialogInfo);
    }

    public OpenUpgradeDialog(Context context, VersionInfo versionInfo) {
        this.context = context;
        processInfo(versionInfo);
    }

    public void setUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
        this.iUpgradeCallback = iUpgradeCallback;
    }

    /**
     * Accepts either input type, and any other object leaves downDialogInfo null. For a
     * VersionInfo, an update_type of "2" marks the update as forced and the notification is turned
     * on. A DownDialogInfo is used as given.
     */
    private void processInfo(Object _info) {
        if (_info instanceof VersionInfo) {
            VersionInfo info = (VersionInfo) _info;
            String title = Utils.getSafeString(R.string.dialog_new_version, info.getVersion());

            downDialogInfo = new DownDialogInfo();
            downDialogInfo.setTitle(title);
            downDialogInfo.setDescription(info.getDetail());
            downDialogInfo.url = info.getUrl();
            downDialogInfo.setUpgradeforce("2".equals(info.getUpdate_type()));
            downDialogInfo.setNotificationVisibility(true);
        } else if (_info instanceof DownDialogInfo) {
            downDialogInfo = (DownDialogInfo) _info;
        }
    }

    /**
     * 更新的提示信息，更新内容
     */
    public final void execute() {
        // With a forced update the negative button reads as the exit label, otherwise as the later
        // label. The same string is compared in onCancal to decide whether the exit toast is
        // shown.
        final String negative = Utils.getSafeString(downDialogInfo.getUpgradeforce() ? R.string.exit_app : R.string.update_later);
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setCancal(negative);
        dialog.setTitle(downDialogInfo.getTitle());
        dialog.setContent(downDialogInfo.description);
        dialog.setUpdate(Utils.getSafeString(R.string.update));
        dialog.setOnClikLisenser(new UpdateDialog.OnClikLisenser() {
            @Override
                public void onCancal() {
                    if (Utils.getSafeString(R.string.exit_app).equals(negative)) {
                        ToastUtils.show(context, Utils.getSafeString(R.string.cancel_download_and_exit_app));
                    }

                    if (iUpgradeCallback != null) {
                        // Passes the forced state as the goon argument.
                        iUpgradeCallback.onUpgradeBack(downDialogInfo.getUpgradeforce());
                    }
                }

                @Override
                public void onUpdate() {
                    executeDownload();
                }
        });
        dialog.show();
    }
    /**
     * 下载
     */
    private void executeDownload() {
        // Checks the file id that UpgradeHelper recorded from an earlier startDownload. If that
        // download is still running, a second one is not started.
        if (UpgradeHelper.getInstance().isBackground()) { // 正在下载
            ToastUtils.show(context, Utils.getSafeString(R.string.download_apk_background));
            return;
        }

        // Any exception from building the dialog or queueing the download is caught and shown as a
        // toast with its message, and no callback is made.
        try {
            showDownloadDialog();
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, Utils.getSafeString(R.string.download_apk_failed, e.getMessage()));
        }
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog() {
        // A forced update gets an empty neutral label and the exit text on the negative button. An
        // optional one gets background and cancel labels. An empty title falls back to the generic
        // update text.
        String neutral = downDialogInfo.getUpgradeforce() ? "" : Utils.getSafeString(R.string.download_background);
        String negative = Utils.getSafeString(downDialogInfo.getUpgradeforce() ? R.string.exit_app : R.string.dialog_btn_download_cancel);
        String title = TextUtils.isEmpty(downDialogInfo.getTitle()) ? Utils.getSafeString(R.string.version_update) : downDialogInfo.getTitle();

        mDownloadDialog = DialogUtils.progress(context, ProgressDialog.STYLE_HORIZONTAL,
                title,
                "",
                neutral,
                null,
                negative,
                new DialogInterface.OnClickListener() {
                    // Negative button: stops the download and reports back with the forced state.
                    public void onClick(DialogInterface dialog, int which) {
                        cancelDownload();
                        if (iUpgradeCallback != null) {
                            iUpgradeCallback.onUpgradeBack(downDialogInfo.getUpgradeforce());
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog by other means stops the download only when the
                        // update is forced. For an optional update this listener does nothing, so
                        // the download keeps going.
                        if (downDialogInfo.getUpgradeforce()) {
                            cancelDownload();
                            if (iUpgradeCallback != null) {
                                iUpgradeCallback.onUpgradeBack(downDialogInfo.getUpgradeforce());
                            }
                        }
                    }
                });
    }

    private void cancelDownload() {
        FileDownLoad.getInstance().delete(fileid);
    }

    /**
     * 开始下载任务
     */
    private void startDownload() {
        // The local variable shadows the class name, which is why the class is reached through its
        // full name on this line.
        FileDownLoad FileDownLoad = com.mivara.dancelog.utils.downloader.FileDownLoad.getInstance();
        FileDownLoad.FileDownInfo fileDownInfo = new FileDownLoad.FileDownInfo();
        fileDownInfo.url = downDialogInfo.url;
        fileDownInfo.notifyIcon = downDialogInfo.notifyIcon;
        fileDownInfo.notifyText = downDialogInfo.notifyText;
        fileDownInfo.notificationVisibility = downDialogInfo.notificationVisibility;
        fileid = FileDownLoad.enqueue(context, fileDownInfo);

        // The observer is registered before the download is executed, so status changes from its
        // start reach onChange. The id is then given to UpgradeHelper so that its isBackground
        // check and stored path refer to this download.
        FileDownLoad.registerObserver(fileid, this);
        FileDownLoad.executeDownload(fileid);

        UpgradeHelper.getInstance().setFileid(fileid);
    }

    private String getFilepath() {
        return FileDownLoad.getInstance().getFilepath(fileid);
    }

    /**
     * 设置下载进度
     */
    private void setProgress(int progress) {
        // Progress values are applied only while the dialog is shown. After dismissal they are
        // dropped.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.setProgress(progress);
        }
    }

    /**
     * 下载变化：300 进行中，200 成功，400 取消，500 失败
     */
    @Override
    public void onChange(int status, String msg, int progress) {

        // Every status other than loading is treated as final. Failure and cancel each show a
        // toast while success shows none, the dialog is closed, and the callback gets success only
        // for STATUS_SUCCESS, together with the path stored for fileid.
        if (status == STATUS_LOADING) {
            setProgress(progress);
        } else {
            if (status == STATUS_FAILED) {
                ToastUtils.show(context, msg);
            } else if (status == STATUS_CANCEL) {
                ToastUtils.show(context, Utils.getSafeString(R.string.download_cancel));
            }
            if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            if (null != iUpgradeCallback) {
                iUpgradeCallback.onUpgradeComplete(status == STATUS_SUCCESS, getFilepath());
            }
        }
    }

    /**
     * Download settings plus the prompt's text and forced flag. startDownload copies only the
     * inherited url and notification fields into a fresh FileDownInfo, so title, description and
     * the forced flag never reach the downloader.
     */
    public static class DownDialogInfo extends FileDownLoad.FileDownInfo {
        /**
         * 是否强制更新
         */
        private boolean upgradeforce;
        /**
         * 升级版本号
         */
        private String title;
        /**
         * 升级信息
         */
        private String description;

        public boolean getUpgradeforce() {
            return upgradeforce;
        }

        public void setUpgradeforce(boolean upgradeforce) {
            this.upgradeforce = upgradeforce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNotificationVisibility(boolean notificationVisibility) {
            this.notificationVisibility = notificationVisibility;
        }

        public void setNotifyIcon(int notifyIcon) {
            this.notifyIcon = notifyIcon;
        }

        public void setNotifyText(String notifyText) {
            this.notifyText = notifyText;
        }
    }
}
