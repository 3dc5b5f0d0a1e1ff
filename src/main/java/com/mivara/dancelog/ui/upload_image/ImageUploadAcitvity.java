/*
 * Activity that, on Android 7.0 and above, gets the external storage roots, scans the first one on
 * a worker thread for jpg and png files, and lists the folders that hold them. It also counts the
 * images known to the media store. initData drives both: the text view gets the root path and the
 * media-store count, and the path view gets the folder list once the scan ends. Below API 24 the
 * root list stays null, so neither view is filled, though the media-store query still runs.
 */
package com.mivara.dancelog.ui.upload_image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadAcitvity extends BaseActivity {

    private TextView tv_paht;
    private TextView tv_text;

    public static void start(Context context) {
        Intent intent = new Intent(context, ImageUploadAcitvity.class);
        context.startActivity(intent);
    }
    /**
     * Storage root paths. The field stays null unless the API level check in initData passes.
     */
    private List<String> storgeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        initView();
        initData();
    }

    private void initView() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_paht = (TextView) findViewById(R.id.tv_paht);
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            storgeList = FileUtils.getAllExternalSdcardPath(ImageUploadAcitvity.this);
        }
        String storgetext = "";
        for (int i = 0; storgeList != null && i < storgeList.size(); i++) {
            storgetext += storgeList.get(i) +  "/,";
        }
        if (storgeList != null && storgeList.size() != 0) {
            // getimages dismisses this progress dialog on the UI thread once the scan finishes.
            VCProgressDialog.show(ImageUploadAcitvity.this, "");
            tv_text.setText(storgeList.get(0));
            getimages(new File(storgeList.get(0)));
        }

        // Runs on the UI thread. Only its size is shown, and that text replaces the root path set
        // a few lines above.
        List<String> imagePaths = queryImagePaths();
        if (storgeList != null && storgeList.size() != 0) {
            tv_text.setText(storgeList.get(0) + "()size===" + imagePaths.size());
        }

    }

    /**
     * Filled by recursionFile on the worker thread and read on the UI thread only after the scan
     * returns. The list is never cleared, so a second scan would append to it.
     */
    private List<String> fileList = new ArrayList<>();

    public void getimages(final File f) {
        // The recursive scan runs on a background thread. Only the result display is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
        recursionFile(f);

        // Posted after recursionFile returns, so the list is complete when it is read and the
        // views are only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VCProgressDialog.dismiss();
                    String text = "";
                    for (int i = 0; i < fileList.size(); i++) {
                        text += fileList.get(i) +  "/,";
                    }

                    tv_paht.setText(text + "size11==" + fileList.size());
            }
        });
            }
        }).start();
    }

    /**
     * 从媒体库按修改时间倒序读取图片路径
     */
    private List<String> queryImagePaths() {
        List<String> list = new ArrayList<String>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = App.getContext().getContentResolver();
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = { "image/jpeg", "image/png", "image/gif", "image/x-ms-bmp" };
        // Rows come sorted by DATE_MODIFIED ascending, so walking from the last row back gives
        // newest first. A null cursor yields an empty list.
        Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor == null)
            return new ArrayList<>();
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                // Drops repeated paths and keeps the first, newest, occurrence. contains is a
                // linear scan, so the cost grows with the square of the image count.
                if (!list.contains(path)) {
                    list.add(path);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return list;
    }

    /**
     * 递归收集包含 jpg/png 图片的目录
     */
    public void recursionFile(File file) {
        final boolean exists = new File("/mnt/media_rw/84A0-19E7/Photo/1556012652537.jpg").exists();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(ImageUploadAcitvity.this, "files===" + exists);
            }
        });
        // listFiles gives null for a path that is not a readable directory, which ends this
        // branch.
        File[] files = file.listFiles();
        if (files == null)
            return;
        for (File f : files) {

            if (f.isDirectory()) {
                recursionFile(f);
            } else {
                // Matching is by suffix and case-sensitive beyond the four forms listed, so
                // "a.Jpg" or "b.jpeg" are skipped.
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png") || f.getName().endsWith(".JPG") || f.getName().endsWith(".PNG")) {
                    String filePath = f.getAbsolutePath();
                    // Stores the parent folder rather than the file, once per match, so a folder
                    // with three images appears three times.
                    String fileDir = filePath.substring(0, filePath.lastIndexOf("/"));
                        fileList.add(fileDir);
                }
            }
        }
    }
}
