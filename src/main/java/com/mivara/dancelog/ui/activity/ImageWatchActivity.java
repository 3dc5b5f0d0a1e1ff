/*
 * Shows a full-screen pager over a list of image URLs, with optional download of the current image
 * and an optional favorite request. The static start and actionToView helpers put the URL list,
 * start position, title and flags into the Intent. onCreate binds views, then initView reads those
 * extras and builds the pager and title counter, and finally the canDowload extra settles whether
 * the download button shows. A download first passes a storage permission check with request code
 * 44444, then goes through FileDownLoad, whose observer drives a progress dialog and triggers a
 * media scan at 100 percent. The favorite button posts the imageId extra and reports the server's
 * answer in a toast.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.downloader.DownLoadObserver;
import com.mivara.dancelog.utils.downloader.DownloadReceiver;
import com.mivara.dancelog.utils.downloader.FileDownLoad;
import com.mivara.dancelog.views.DotView;
import com.mivara.dancelog.views.ZoomImageView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 查看大图
 */
public class ImageWatchActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private ViewPager pager;
    /**
     * Screen resolution from DeviceUtils, used as the maximum width and height of each page's zoom
     * view.
     */
    private int pWidth;
    private int pHeight;
    private ViewPagerAdapter adapter;
    /**
     * URL list from the images extra; the pager adapter reads this same list, and downloads index
     * it by the pager's current item.
     */
    private List<String> images;
    /**
     * Download button; its visibility is set first in initView and then again in onCreate.
     */
    private TextView tv;
    /**
     * Progress bar and label inside the current download dialog, reassigned each time
     * showUploadProgressDialog builds one.
     */
    private ProgressBar uploadProgress;
    private TextView uploadTv;
    /**
     * 下载图片所需的存储权限
     */
    private String[] permsVideoAlbum = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * 初始显示的图片位置
     */
    private int position;
    private String title = "";
    private TextView tvTitle;
    private LayoutInflater inflater;
    private DotView dotView;
    /**
     * Final decision on showing the download button, computed in onCreate after initView has read
     * isNotDownLoad.
     */
    boolean canDowload;
    private TextView tv_colect;

    /**
     * Single-image entry: the URL is wrapped in a one-element list, and no position or title is
     * passed, so the pager starts at 0 and the title is empty.
     */
    public static void start(Context context, String imgUrl, boolean isNotDownLoad) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("isNotDownLoad", isNotDownLoad);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(imgUrl);
        intent.putExtra("images", urls);
        context.startActivity(intent);
    }


    /**
     * 开启图片查看
     */
    public static void start(Context context, ArrayList<String> urls, int position, String title, boolean isNotDownLoad) {
        // A position outside the list is replaced by 0 in initData; no imageId is passed, so the
        // favorite button sends nothing.
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("images", urls);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putExtra("isNotDownLoad", isNotDownLoad);
        context.startActivity(intent);
    }


    /**
     * 返回查看图片的Intent
     */
    public static Intent actionToView(Context context, ArrayList<String> urls, int position, String title, String imageId) {
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("images", urls);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putExtra("imageId", imageId);
        return intent;
    }

    /**
     * 返回查看图片的Intent
     */
    public static Intent actionToView(Context context, ArrayList<String> urls, int position, String title, boolean canDowload, String imageId) {
        // Same as the other actionToView but also sets canDowload, which takes precedence over
        // isNotDownLoad in onCreate.
        Intent intent = new Intent(context, ImageWatchActivity.class);
        intent.putExtra("images", urls);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putExtra("imageId", imageId);
        intent.putExtra("canDowload", canDowload);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_watch);
        // findView must run first, because initView fills the pager, dots and title views bound
        // there.
        findView();
        initView();

        // This runs after initView; without a canDowload extra the caller's isNotDownLoad decides.
        canDowload = getIntent().getBooleanExtra("canDowload", !isNotDownLoad);
        if (canDowload) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 收藏
     */
    public void doRequestPicCollect(String imageId) {
        // A null or empty id, as with both start helpers, means a tap sends no request.
        if (TextUtils.isEmpty(imageId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("image_id", imageId);
        sendRequest(getRequestUrl(UrlConstants.COLLECT_IMAGE), params);

    }


    private void findView() {
        pager = (ViewPager) findViewById(R.id.pager);
        dotView = (DotView) findViewById(R.id.dotview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_colect = (TextView) findViewById(R.id.tv_colect);
        tv_colect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from the Intent at tap time, not from the image on screen, so
                // every page favorites the same id.
                String imageId = getIntent().getStringExtra("imageId");
                doRequestPicCollect(imageId);
            }
        });

    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        // The resolution array holds width at index 0 and height at index 1.
        pWidth = DeviceUtils.getResolution(ImageWatchActivity.this)[0];
        pHeight = DeviceUtils.getResolution(ImageWatchActivity.this)[1];
        images = (ArrayList<String>) getIntent().getSerializableExtra("images");
        position = getIntent().getIntExtra("position", 0);
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        setTitle(title);
        initData(images);
        tv = (TextView) findViewById(R.id.tv);

        // isNotDownLoad must be read here, because onCreate uses it as the default for canDowload
        // after initView returns.
        isNotDownLoad = getIntent().getBooleanExtra("isNotDownLoad", false);
        if (isNotDownLoad) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);

        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads whichever page is showing when tapped.
                if (ImageWatchActivity.this.images != null && ImageWatchActivity.this.images.size() > 0) {
                    requestAlbumPermissions(ImageWatchActivity.this.images.get(pager.getCurrentItem()));
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData(List<String> img) {
        // size sets both the adapter count and the dot count; with an empty list no item is
        // selected.
        int size = img.size();
        adapter = new ViewPagerAdapter(img);
        pager.setAdapter(adapter);
        //初始化当前状态
        pager.setOnPageChangeListener(listener);
        dotView.setNum(size > 0 ? size : 0);
        if (size > 0) {
            // An out-of-range position falls back to the first image, e.g. position 5 with three
            // images opens image 0.
            pager.setCurrentItem(position >= 0 && position < img.size() ? position : 0);
        }

        updateTitle();

    }

    private void updateTitle() {
        StringBuffer titleBuffer = new StringBuffer(title);
        // Builds the title plus a one-based counter in full-width brackets, e.g. title "Show" on
        // the second of three pages gives "Show（2/3）".
        titleBuffer.append("（").append(pager.getCurrentItem() + 1).append("/").append(adapter.getCount()).append("）");
        tvTitle.setText(titleBuffer.toString());
    }

    /**
     * Keeps the dots and the counter in step with swipes; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            dotView.setSelected(arg0);
            updateTitle();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Set from the isNotDownLoad extra in initView; the initializer gives false before that read.
     */
    boolean isNotDownLoad = false;


    /**
     * 收藏返回
     */
    @Override
    public void onRequestSuccess(String requestUrl, String jsonString, Object... args) {
        super.onRequestSuccess(requestUrl, jsonString, args);
        // Only the favorite request is handled here; a result of 200 shows the success string, and
        // any other code shows the second string.
        if (getRequestUrl(UrlConstants.COLLECT_IMAGE).equals(requestUrl)) {
            BaseResult baseResult = JsonUtils.toBean(jsonString, BaseResult.class);
            if (baseResult.getResult() == 200) {
                ToastUtils.show(ImageWatchActivity.this, getString(R.string.favorite_success));
            } else {
                ToastUtils.show(ImageWatchActivity.this, getString(R.string.text_collect));
            }
        }
    }


    /**
     * 收藏失败
     */
    @Override
    public void onRequestFailure(String requestUrl, int errorNo, String strMsg, String jsonString, Object... args) {
        super.onRequestFailure(requestUrl, errorNo, strMsg, jsonString, args);
        // On failure the response body is parsed, and its message is shown only if parsing
        // produced an object.
        if (getRequestUrl(UrlConstants.COLLECT_IMAGE).equals(requestUrl)) {
            BaseResult baseResult = JsonUtils.toBean(jsonString, BaseResult.class);
            if (baseResult != null) {
                ToastUtils.show(ImageWatchActivity.this, StringUtils.getStrText(baseResult.getMsg()));
            }
        }
    }

    class ViewPagerAdapter extends PagerAdapter {
        /**
         * The initial list is replaced by the constructor argument, so the adapter reads the
         * activity's own list.
         */
        private List<String> images = new ArrayList<String>();

        public ViewPagerAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates a fresh item view, adds it to the container and returns it as the
            // page key, which isViewFromObject compares by identity and destroyItem removes.
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_photos_item, null);
            ZoomImageView photoView = (ZoomImageView) view.findViewById(R.id.iv);
            photoView.setMaxWidth(pWidth);
            photoView.setMaxHeight(pHeight);
            // Loads at the source's original pixel size and shows the default placeholder while
            // loading; the zoom view's maximum size was set to the screen resolution just above.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.image_default_view)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(ImageWatchActivity.this).load(images.get(position)).apply(options).into(photoView);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected boolean showTitleBar() {
        // Returns false to the base class's showTitleBar hook; the title shown here is tvTitle
        // from this layout.
        return false;
    }


    /**
     * 下载图片
     */
    public void requestAlbumPermissions(String url) {
        // With storage permission the URL downloads at once; otherwise the system request goes out
        // with code 44444, and onPermissionsGranted starts the download.
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            download(url);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_download_authority), 44444, permsVideoAlbum);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // The grant callback downloads the page showing at that moment, not the URL that triggered
        // the request.
        if (44444 == requestCode) {
            if (images != null && images.size() > 0) {
                download(images.get(pager.getCurrentItem()));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // The settings dialog appears only if the permission is still missing after the denial;
        // its confirm button opens this app's settings page.
        if (i == 44444 && !EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions),
                    getString(R.string.download_open_settings, getString(R.string.app_name)),
                    getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(ImageWatchActivity.this);
                        }
                    }, getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void download(String url) {
        EventUtil.onEvent("下载图片");
        // The static flag DownloadReceiver.isDownLoadImage is set before each download and is not
        // reset anywhere in this class.
        DownloadReceiver.isDownLoadImage = true;
        final FileDownLoad downloader = FileDownLoad.getInstance();
        FileDownLoad.FileDownInfo info = new FileDownLoad.FileDownInfo();
        info.url = url;
        // No system notification is requested; progress is shown in the dialog instead.
        info.notificationVisibility = false;
        final String fileid = downloader.enqueue(ImageWatchActivity.this, info);
        // The dialog is built before the observer is registered, so progressDialog, uploadProgress
        // and uploadTv are ready for the first onChange.
        progressDialog = showUploadProgressDialog(getString(R.string.progress_download_image));
        downloader.registerObserver(fileid, new DownLoadObserver() {
            @Override
            public void onChange(int status, String msg, int progress) {

                // Updates that arrive after the activity starts finishing are dropped, so its
                // dialog is not touched.
                if (isFinishing()) {
                    return;
                }
                // Calling show on every update brings the dialog back if the user cancelled it
                // with back.
                progressDialog.show();

                uploadProgress.setProgress(progress);
                uploadTv.setText("图片下载（" + progress + "%）");
                // Only exactly 100 counts as done: the dialog closes, a toast shows, and the saved
                // file is passed to MediaScannerConnection so gallery apps can list it. Any error
                // while finding or scanning the file is ignored.
                if (progress == 100) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show(ImageWatchActivity.this, getString(R.string.download_complete_image));
                    try {
                        // 最后通知图库更新
                        String filepath = downloader.getFilepath(fileid);
                        File file = new File(filepath);
                        MediaScannerConnection.scanFile(ImageWatchActivity.this,
                                new String[]{file.getAbsolutePath()}, null, null);
                    } catch (Exception e) {
                    }
                }
                LogUtils.i("hrx", "--下载-" + fileid);
            }
        });
        // Registration comes before executeDownload, so the observer is already in place when the
        // transfer is started.
        downloader.executeDownload(fileid);
    }


    /**
     * 创建图片下载进度对话框
     *
     * @param message 提示语
     */
    private ProgressDialog showUploadProgressDialog(String message) {
        // A dialog still showing from an earlier download is dismissed before a new one replaces
        // the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(ImageWatchActivity.this, R.style.DialogTheme);
        // Back can cancel the dialog but touches outside it cannot; no cancel listener is
        // attached, so cancelling only hides it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // show is skipped while the activity is finishing, so no window is added to a closing
        // activity.
        if (!ImageWatchActivity.this.isFinishing()) {
            progressDialog.show();
        }

        // The custom layout is set after show: show runs ProgressDialog's own creation, which
        // installs its default content, and setting the layout afterwards replaces it. The label
        // and bar are then looked up in that layout.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = progressDialog.findViewById(R.id.tv);
        uploadTv.setText(message + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }
}
