/*
 * Builds a fragment's view, runs its server requests and lets the user pick a photo. onCreateView
 * puts the view of createView under a Toolbar only when showTitleBar() is true. sendRequest may
 * open a progress dialog and wraps the listener with listenerFor, so that during onFinish
 * finishingDialog names the dialog that request opened. onRequestFinish closes a dialog only if it
 * is still progressDialog and belongs to that request. The photo flow passes tempFile and
 * tempCropFile from the launch of the camera, album or crop screen to onActivityResult, which
 * hands the final path to onPhotoCallBack.
 */
package com.mivara.dancelog.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.App;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.ui.views.ListDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.photos.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's fragments: the same request surface as BaseActivity (getRequestUrl,
 * sendRequest and the onRequest* callbacks), an optional title bar above the view of createView,
 * and the photo flow (showPicDialog -> camera / album -> optional crop -> onPhotoCallBack).
 * Permission results are not forwarded here: a subclass that uses EasyPermissions forwards
 * onRequestPermissionsResult itself.
 */
public class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set in onAttach and null before it. getSafeString and sendRequest fall back to
     * App.getContext() when it is missing.
     */
    protected Context mContext;
    /** Paging state shared with the list fragments. */
    public int currentPage = 1;
    public int total;
    public int totalPage;
    /** Dialog of the running request; subclasses may also create, show and replace it. */
    public ProgressDialog progressDialog;

    /**
     * Built by onCreateView. It is set to null when there is no title bar or no content, so
     * getToolbar returns null until onCreateView has run.
     */
    private Toolbar toolbar;
    /**
     * Kept so that a title set before the view exists is applied when onCreateView builds the
     * Toolbar.
     */
    private CharSequence titleText;
    /**
     * The dialog the last showRequestDialog opened; onRequestFinish clears it once it closes it.
     * sendRequest compares it before and after showRequestDialog to tell whether this request
     * opened a dialog.
     */
    private ProgressDialog requestDialog;
    /**
     * Base text that onRequestProgress appends the percentage to.
     */
    private String requestDialogText;
    /** The dialog of the request whose finish is being handled, null for one without a dialog. */
    private ProgressDialog finishingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The fragment's own content view. */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = createView(inflater, container, savedInstanceState);
        // A null content is returned as is, with no bar. With showTitleBar() false, the view of
        // createView is returned unchanged.
        if (!showTitleBar() || content == null) {
            toolbar = null;
            return content;
        }
        // With a title bar the content goes under a Toolbar whose arrow goes back in the host.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(inflater.getContext());
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_dark_gray));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The arrow calls the host activity's onBackPressed, not this fragment's onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Applies a title given to setTitle before the view was created.
        if (titleText != null) {
            toolbar.setTitle(titleText);
        }
        if (getMenuResId() != 0) {
            toolbar.inflateMenu(getMenuResId());
        }
        // Menu taps go to onMenuItemClick, which returns false unless a subclass overrides it.
        toolbar.setOnMenuItemClickListener(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight(inflater.getContext())));
        // Height 0 with weight 1 makes the content fill all space under the bar, whatever height
        // its own root asks for.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Reads actionBarSize from the given context's theme. If the theme lacks it, the height is
     * 48dp, for example 96 px at density 2.0.
     */
    private int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    //region 标题栏
    /** Fragments are embedded in a host screen, so they have no title bar unless they ask for one. */
    protected boolean showTitleBar() {
        return false;
    }

    public int getMenuResId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /** The title bar; null when showTitleBar() is false. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Not an override of a Fragment method. It stores the text for a bar built later and also
     * updates a bar that already exists.
     */
    public void setTitle(String title) {
        titleText = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
    //endregion

    public String getSafeString(int resId, Object... formatArgs) {
        // Before attach the App context is used; with neither context it returns "". With no
        // format args, or null, it calls plain getString; otherwise it formats.
        Context context = mContext != null ? mContext : App.getContext();
        if (context == null) {
            return "";
        }
        return formatArgs == null || formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
    }

    //region 拍照 / 相册
    // Request codes: 11111 camera, 22222 album, 33333 camera permission, 44444 album permission,
    // 55555 crop. The final path goes to onPhotoCallBack.
    protected File tempCropFile;
    /**
     * The camera output file: set by doCamera, then read and deleted in onActivityResult.
     */
    private File tempFile;
    /**
     * The camera needs camera and storage permission; the album needs storage only.
     */
    private final String[] permsCamera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] permsAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created lazily by the first showPicDialog and reused after that.
     */
    private ListDialog picDialog;

    /** The "take photo / album" choice. */
    public void initPicDialog() {
        picDialog = new ListDialog(getActivity());
        List<MenuInfo> listMenu = new ArrayList<>();
        listMenu.add(new MenuInfo("0", getString(R.string.take_photo)));
        listMenu.add(new MenuInfo("1", getString(R.string.album)));
        picDialog.setData(listMenu);
        picDialog.setOnDialogClickListener(new ListDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                // Any id other than "0" opens the album.
                if ("0".equals(menuInfo.id)) {
                    requestCameraPermissions();
                } else {
                    requestAlbumPermissions();
                }
            }
        });
    }

    public void showPicDialog() {
        if (picDialog == null) {
            initPicDialog();
        }
        picDialog.show();
    }

    public void requestCameraPermissions() {
        // Without the permissions it asks for them and stops here; with code 33333,
        // onPermissionsGranted continues into doCamera.
        if (!EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
            return;
        }
        doCamera();
    }

    public void requestAlbumPermissions() {
        if (!EasyPermissions.hasPermissions(getActivity(), permsAlbum)) {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsAlbum);
            return;
        }
        // onActivityResult handles the pick under code 22222.
        PhotoUtils.toAlbum(getActivity(), 22222);
    }

    public void doCamera() {
        File dir = new File(Config.PHOTO_PATH);
        // Creates the photo directory on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds plus ".jpg", so each capture gets a new
        // file.
        tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
        PhotoUtils.toCamera(getActivity(), tempFile, 11111);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (44444 == requestCode) {
            PhotoUtils.toAlbum(getActivity(), 22222);
        } else if (33333 == requestCode) {
            doCamera();
        }
    }

    /** A refused photo permission offers the app settings. */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permission requests other than the two photo codes are ignored.
        if (33333 != requestCode && 44444 != requestCode) {
            return;
        }
        // Checks again the set that belongs to the code. The settings dialog appears only while
        // some of those permissions are still missing.
        if (!EasyPermissions.hasPermissions(getActivity(), 44444 == requestCode ? permsAlbum : permsCamera)) {
            DialogUtils.dialogBuilder(getActivity(),
                    getString(R.string.apply_permissions),
                    getString(R.string.photo_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(getActivity());
                        }
                    },
                    getString(R.string.cancel), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen is ignored, with no toast.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // A capture file of length 0, or one that does not exist, means the camera wrote nothing.
        if (11111 == requestCode && tempFile != null) {
            if (tempFile.length() > 0) {
                cropOrCallBack(requestCode, tempFile);
            } else {
                ToastUtils.show(getActivity(), getString(R.string.take_photo_fail));
            }
        } else if (22222 == requestCode) {
            // Album: the returned Uri is turned into a file path. A missing intent, Uri or path
            // shows the album failure toast.
            Uri uri = data == null ? null : data.getData();
            String path = uri == null ? null : PhotoUtils.uriToPath(getActivity(), uri);
            if (!TextUtils.isEmpty(path)) {
                cropOrCallBack(requestCode, new File(path));
            } else {
                ToastUtils.show(getActivity(), getString(R.string.album_photo_fail));
            }
        } else if (55555 == requestCode && tempCropFile != null) {
            // Only the camera capture is removed; an album original stays.
            if (tempFile != null) {
                tempFile.delete();
            }
            // An empty crop output is reported as a failed crop; otherwise the cropped path goes
            // out with code 55555.
            if (tempCropFile.length() > 0) {
                onPhotoCallBack(requestCode, tempCropFile.getPath());
            } else {
                ToastUtils.show(getActivity(), getString(R.string.crop_photo_fail));
            }
        }
    }

    private void cropOrCallBack(int requestCode, File source) {
        // Cropping writes to a fresh file named by System.nanoTime(). The crop screen answers with
        // 55555, and onActivityResult reads tempCropFile there.
        if (getNeedCrop()) {
            tempCropFile = new File(Config.PHOTO_PATH + System.nanoTime() + "_cropped.jpg");
            if (tempCropFile.exists()) {
                tempCropFile.delete();
            }
            PhotoUtils.toCrop(getActivity(), source, tempCropFile, 0, 55555);
        } else {
            // Without cropping, the callback gets the original code (11111 or 22222) and the
            // source path.
            onPhotoCallBack(requestCode, source.getPath());
        }
    }

    /** Photos are cropped unless a subclass returns false. */
    protected boolean getNeedCrop() {
        return true;
    }

    /** The picked photo: requestCode 11111 / 22222 uncropped, 55555 cropped. */
    protected void onPhotoCallBack(int requestCode, String path) {
        LogUtils.i("photo: " + requestCode + " " + path);
    }
    //endregion

    /** Back pressed while this page is in front of its host: the host closes. */
    public void onBackPressed() {
        // Fragment has no such callback; this runs only when a caller invokes it, and it finishes
        // the whole host activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    //region 网络请求
    public String getRequestUrl(String url) {
        String serverUrl = App.getInstance() == null ? null : App.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlConstants.BASE_URL_VERSION;
        }
        return serverUrl + url;
    }

    /** A non-empty String as the first extra is shown in a progress dialog while the request runs. */
    public void sendRequest(String url, RequestParams params, Object... data) {
        Context context = getActivity() != null ? getActivity() : mContext;
        // If showRequestDialog opens a dialog, requestDialog changes and this request's listener
        // gets that dialog; otherwise it gets null. For example, an empty first extra opens no
        // dialog, so this request's finish cannot close another request's dialog.
        ProgressDialog before = requestDialog;
        // The text is used for the dialog but stays in data, so the callbacks get it back as their
        // first extra.
        if (data != null && data.length > 0 && data[0] instanceof String && !TextUtils.isEmpty((String) data[0])) {
            showRequestDialog((String) data[0]);
        }
        HttpUtils.sendRequest(context != null ? context : App.getContext(), HttpUtils.HttpMethod.POST, url, params, listenerFor(requestDialog != before ? requestDialog : null), data);
    }

    /** A dialog text, then the extras: the text is shown while the request runs, only the extras come back. */
    public void sendRequest(String url, RequestParams params, String dialogText, Object... data) {
        Context context = getActivity() != null ? getActivity() : mContext;
        // The same check as the other overload, but here the text is a separate parameter and only
        // data is passed on.
        ProgressDialog before = requestDialog;
        if (!TextUtils.isEmpty(dialogText)) {
            showRequestDialog(dialogText);
        }
        HttpUtils.sendRequest(context != null ? context : App.getContext(), HttpUtils.HttpMethod.POST, url, params, listenerFor(requestDialog != before ? requestDialog : null), data);
    }

    /** Listener of one request: on finish it marks the dialog that request opened. */
    private ResponseListener listenerFor(final ProgressDialog dialog) {
        return new ResponseListener() {
            @Override
            public void onSuccess(String url, String response, Object... extra) {
                responseListener.onSuccess(url, response, extra);
            }

            @Override
            public void onFailure(String url, int result, String msg, String response, Object... extra) {
                responseListener.onFailure(url, result, msg, response, extra);
            }

            @Override
            public void onFinish(String url, Object... extra) {
                // The previous value is restored afterwards, so a finish handled inside another
                // finish leaves the outer request's dialog marked.
                ProgressDialog previous = finishingDialog;
                finishingDialog = dialog;
                try {
                    responseListener.onFinish(url, extra);
                } finally {
                    finishingDialog = previous;
                }
            }

            @Override
            public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
                responseListener.onProgress(url, bytesWritten, totalSize, extra);
            }
        };
    }

    private void showRequestDialog(String text) {
        // Without a live activity no dialog opens, requestDialog stays unchanged and the request
        // gets a null dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A dialog that is showing is replaced. The older request's finish then finds that
        // requestDialog is no longer its own dialog and leaves the new one open.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtils.progress(getActivity(), text);
        requestDialog = progressDialog;
        requestDialogText = text;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Success and failure are dropped once the fragment is no longer added. Finish and progress
     * still run, so a request's dialog is still closed.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSuccess(String url, String response, Object... extra) {
            // A fragment that has left its host gets no more answers.
            if (!isAdded()) {
                return;
            }
            onRequestSuccess(url, response, extra);
        }

        @Override
        public void onFailure(String url, int result, String msg, String response, Object... extra) {
            if (!isAdded()) {
                return;
            }
            onRequestFailure(url, result, msg, response, extra);
        }

        @Override
        public void onFinish(String url, Object... extra) {
            onRequestFinish(url, extra);
        }

        @Override
        public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
            onRequestProgress(url, bytesWritten, totalSize, extra);
        }
    };

    public void onRequestSuccess(String url, String response, Object... data) {
        LogUtils.i("onRequestSuccess: " + url);
    }

    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        LogUtils.i("onRequestFailure: " + url + " code=" + code + " msg=" + msg);
    }

    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... data) {
        // The totalSize > 0 test prevents a division by zero, and the dialog must still be the
        // current one.
        if (requestDialog != null && requestDialog == progressDialog && requestDialog.isShowing() && totalSize > 0) {
            TextView tv = (TextView) requestDialog.findViewById(R.id.tv);
            if (tv != null) {
                // For example, 512 of 2048 bytes gives 25, so the text reads the base text
                // followed by "（25%）". The value is capped at 100.
                int percent = (int) Math.min(100, bytesWritten * 100 / totalSize);
                tv.setText(requestDialogText + "（" + percent + "%）");
            }
        }
    }

    public void onRequestFinish(String url, Object... data) {
        // If request A opened dialog D1 and request B then opened D2, A's finish sees
        // finishingDialog D1, which differs from requestDialog D2. D2 therefore stays open until B
        // finishes.
        if (requestDialog != null && requestDialog == progressDialog && requestDialog == finishingDialog) {
            dismissProgressDialog();
            requestDialog = null;
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // Closes any dialog that is still showing, so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
