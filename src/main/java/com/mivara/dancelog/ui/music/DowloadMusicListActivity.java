/*
 * Lists songs from one of several server endpoints, chosen by the type extra, and lets the user
 * fetch a song to hand to CutMusicActivity. Tapping a row asks for storage write permission. It
 * then either reuses a file already recorded in the local download table or enqueues a new
 * download through the FileDownLoad singleton. The observer on that download drives a progress
 * dialog; at 100 percent it records the file in the database and opens the cutter. The tapped song
 * and its adapter position are kept in fields for that observer, and fileid tracks the current
 * download so onDestroy can delete it.
 */
package com.mivara.dancelog.ui.music;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.MusicNewInfo;
import com.mivara.dancelog.ui.adapter.DowloadMusicAdapter;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.downloader.DownLoadObserver;
import com.mivara.dancelog.utils.downloader.DownloadReceiver;
import com.mivara.dancelog.utils.downloader.FileDownLoad;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DowloadMusicListActivity extends BaseRecyclerListActivity {

    /**
     * Selects the endpoint in doRequestList: 0 favourites, 1 recently played, 2 or 3 the category
     * list, 4 search; any other value falls back to the category list.
     */
    private int type;
    /**
     * Category id for the list endpoints, or the search keyword when type is 4.
     */
    private String id;
    private DowloadMusicAdapter adapter;
    protected ProgressDialog progressDialog;
    private TextView uploadTv;
    private ProgressBar uploadProgress;
    /**
     * Adapter position of the tapped song; -1 until a row is tapped, and the completion branch
     * only records and opens the download when it has been set.
     */
    private int mpos =-1;
    private MusicInfo musicInfo;
    /**
     * Id returned by enqueue for the current download; cleared after a finished download is
     * handled, and onDestroy deletes it while it is still set.
     */
    private String fileid="";

    /**
     * Launch helper; type and id become the extras read in initView.
     */
    public static void start(Context context, int type, String id) {
        Intent intent = new Intent(context, DowloadMusicListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        initView();
    }

    private void initView() {
        setTitle("选择舞曲");
        adapter = new DowloadMusicAdapter(this);
        setListAdapter(adapter);
        // -1 when the extra is missing, which doRequestList handles like the category list,
        // sending type 2.
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getStringExtra("id");
        performRefresh();
        adapter.setOnDowLoadLisenster(new DowloadMusicAdapter.OnDowLoadLisenster() {
            @Override
            public void dowload(MusicInfo info, int position) {
                requestAlbumPermissions(info);
                // Remembered for the download observer, which fills the database record from this
                // song and refreshes this row.
                musicInfo = info;
                mpos = position;
            }
        });

    }

    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The annotation ties this method to request code 44444, the same code passed to
     * requestPermissions below.
     */
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions(MusicInfo info) {
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            //判断是否已经下载过
            MusicDowloadInfo dowloadInfo = DbDowloadInfo.queryInfo(info.id);
            if (dowloadInfo != null) {
                File file = new File(dowloadInfo.getPath());
                boolean isExists = file.exists();
                if (isExists) {
                    CutMusicActivity.start(this, dowloadInfo);
                    finish();
                } else {
                    DbDowloadInfo.deleteMusicDowloadInfo(dowloadInfo);
                    download(info.url);
                }
            } else {
                download(info.url);
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_download_authority), 44444, permsVideoAlbum);
        }
    }


    /**
     * Enqueues the url into the music folder with the system notification hidden and shows a
     * progress dialog. It registers an observer under the returned id, and the transfer is started
     * by executeDownload only after that observer is registered.
     */
    public void download(String url){
        EventUtil.onEvent("下载音乐");
        DownloadReceiver.isDownLoadImage = true;
        FileDownLoad fileDownLoad = FileDownLoad.getInstance();
        FileDownLoad.FileDownInfo info = new FileDownLoad.FileDownInfo();
        info.url = url;
        info.filepath = FileUtils.CLIENT_ROOT_MUSIC;
        info.notificationVisibility =false;
        fileid = fileDownLoad.enqueue(this, info);
        // Replaces any dialog still showing and binds uploadTv, which the observer writes progress
        // into.
        progressDialog = showUploadProgressDialog("获取");

        fileDownLoad.registerObserver(fileid, new DownLoadObserver() {
            @Override
            public void onChange(int fileId, String url, int downloadPercent) {
                // Progress can arrive after the activity has begun finishing; returning early
                // keeps the callback away from its dialog and views.
                if (isFinishing()) {
                    return;
                }
                progressDialog.show();
                // For example, a report of 42 sets the label to the progress text with 42%.
                uploadTv.setText("进度（" + downloadPercent + "%）");
                // Only an exact 100 ends the flow; lower values just update the label.
                if (downloadPercent == 100) {
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                        if (mpos != -1 ){
                            musicInfo.isDowload = true;
                            adapter.notifyItemChanged(mpos);
                            MusicDowloadInfo dowloadInfo = new MusicDowloadInfo();
                            dowloadInfo.setName(musicInfo.name);
                            dowloadInfo.setUrl(musicInfo.url);
                            dowloadInfo.setPath(FileDownLoad.getInstance().getFilepath(fileid));
                            dowloadInfo.setSong_id(musicInfo.id);
                            dowloadInfo.setContent(musicInfo.category_name);
                            // New downloads are stored as not yet cut, with the value "0".
                            dowloadInfo.setCut("0");
                            // The current time in milliseconds, as text, is stored in type1.
                            dowloadInfo.setType1(System.currentTimeMillis()+"");

                            // The record is inserted and the cutter opened only when no row exists
                            // yet for this song id. If one exists, the dialog is still dismissed
                            // and the toast shown, but the activity stays open.
                            MusicDowloadInfo existingInfo = DbDowloadInfo.queryInfo(musicInfo.id);
                            if (existingInfo == null) {
                                DBManager.get().getMusicDowloadInfoDao().insert(dowloadInfo);
                                CutMusicActivity.start(DowloadMusicListActivity.this, dowloadInfo);
                                finish();
                            }
                            // Clearing the id keeps onDestroy from calling delete for this
                            // finished download.
                            fileid = "";
                        }
                    }

                    ToastUtils.show(DowloadMusicListActivity.this, "已选择");
                }
                LogUtils.i("hrx", "--下载-" + fileid);

            }
        });
        fileDownLoad.executeDownload(fileid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a download whose id is still set, that is one not handled to completion, is deleted
        // when the screen is destroyed.
        if (!TextUtils.isEmpty(fileid)){
            FileDownLoad.getInstance().delete(fileid);
        }

    }

    /**
     * 加载提示
     */
    private ProgressDialog showUploadProgressDialog(String str) {
        // Dismisses the previous dialog so it is not left showing, then builds a fresh one each
        // time.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }

        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        // The label starts at 0% with the given prefix; for example "获取" is followed by （0%）.
        uploadTv.setText(str + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }


    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Resets to page 1 and empties the adapter, so initData replaces the list instead of
        // appending.
        currentPage = 1;
        adapter.getDatas().clear();
        doRequestList();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    /**
     * Adds category_id and a type on the category list, 1 for type 3 or 2 otherwise. Search adds
     * keyword and type 1, while favourites and recent plays send only the paging params. Example:
     * type 3 with id "7" sends category_id 7 and type 1.
     */
    private void doRequestList() {
        String url = UrlConstants.GET_MUSIC_LIST;
        if (type == 0) {
            url = UrlConstants.GET_FAVORITE_MUSIC;
        } else if (1 == type) {
            url = UrlConstants.GET_RECENTLY_PLAY_MUSIC;
        } else if (3 == type || 2 == type) {
            url = UrlConstants.GET_MUSIC_LIST;
        } else if (4 == type) {
            url = UrlConstants.MUSIC_SEARCH;
        }
        // Stops without a request if the chosen endpoint constant is empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestParams params = getLoadMoreRequestParams();
        if (UrlConstants.GET_MUSIC_LIST.equals(url)) {
            params.put("category_id", id);
            params.put("type", 3 == type ? 1 : 2);
        }
        if (UrlConstants.MUSIC_SEARCH.equals(url)) {
            params.put("keyword", id);
            params.put("type", 1);
        }
        sendRequest(getRequestUrl(url), params);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // Responses are dispatched by comparing the full request url against each endpoint's url.
        if (getRequestUrl(UrlConstants.GET_RECENTLY_PLAY_MUSIC).equals(url)) { // 播放历史
            MusicNewInfo listModel = JsonUtils.toBean(response, MusicNewInfo.class);
            if (listModel != null) {
                if (listModel.data != null) {
                    // total keeps the server count even when the page is empty; LIST_SUCCESS is
                    // reported only if conversion yields at least one song.
                    total = listModel.data.total_count;
                }
                if (listModel.data != null && listModel.data.list != null && listModel.data.list.size() > 0) {
                    List<MusicInfo> contests = ClassUtil.getNewMusicInfo(listModel.data.list);
                    initData(null != contests ? contests : null, true);
                    if (null == contests || contests.size() == 0) {
                        completeLoad(total, LIST_NO_DATA, "");
                    } else {
                        completeLoad(total, LIST_SUCCESS, "");
                    }
                    return;
                }
            }
            completeLoad(total, LIST_NO_DATA, "");
        } else if (getRequestUrl(UrlConstants.GET_MUSIC_LIST).equals(url)) { // 列表
            MusicNewInfo listModel = JsonUtils.toBean(response, MusicNewInfo.class);
            if (listModel != null) {
                if (listModel.data != null) {
                    total = listModel.data.total_count;
                }
                if (listModel.data != null && listModel.data.list != null && listModel.data.list.size() > 0) {
                    List<MusicInfo> contests = ClassUtil.getNewMusicInfo(listModel.data.list);
                    initData(null != contests ? contests : null, true);
                    if (null == contests || contests.size() == 0) {
                        completeLoad(total, LIST_NO_DATA, "");
                    } else {
                        completeLoad(total, LIST_SUCCESS, "");
                    }
                    return;
                }
            }
            completeLoad(total, LIST_NO_DATA, "");
        } else if (getRequestUrl(UrlConstants.GET_FAVORITE_MUSIC).equals(url)) { // 收藏
            MusicNewInfo listModel = JsonUtils.toBean(response, MusicNewInfo.class);
            if (listModel != null && listModel.data != null) {
                total = listModel.data.total_count;
                if (listModel.data.list != null) {
                    // Unlike the other branches, favourites are converted with getCollectMusicInfo
                    // and complete with the page size rather than total_count. They report success
                    // even for an empty list. An empty page passes false to initData, so it
                    // replaces the adapter contents even past page 1.
                    List<MusicInfo> contests = ClassUtil.getCollectMusicInfo(listModel.data.list);
                    initData(contests, !contests.isEmpty());
                    completeLoad(contests.size(), LIST_SUCCESS, "");
                    return;
                }
            }
            completeLoad(0, LIST_NO_DATA, "");
        } else if (getRequestUrl(UrlConstants.MUSIC_SEARCH).equals(url)) {
            MusicNewInfo listModel = JsonUtils.toBean(response, MusicNewInfo.class);
            if (listModel == null || listModel.data == null) {
                completeLoad(0, LIST_NO_DATA, "");
                return;
            }
            // Search converts whatever list came back and reports total_count, or 0 when
            // conversion returns null.
            List<MusicInfo> contests = ClassUtil.getNewMusicInfo(listModel.data.list);
            int num = listModel.data.total_count;
            initData((null != contests ? contests : null), true);
            if (null == contests) {
                num = 0;
            }
            if (null == contests || contests.size() == 0) {
                completeLoad(num, LIST_NO_DATA, "");
            } else {
                completeLoad(num, LIST_SUCCESS, "");
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int stateCode, String reasonPhrase, String responseString, Object... args) {
        super.onRequestFailure(url, stateCode, reasonPhrase, responseString, args);
        // The adapter receives a null list. It is appended past page 1 only when the url matches
        // MUSIC_LIST; otherwise it replaces the contents.
        initData(null, getRequestUrl(UrlConstants.MUSIC_LIST).equals(url));
        completeLoad(LIST_ERROR, "");
    }

    /**
     * A successful page after the first is appended, for example page 2 adds its 15 items. Page 1,
     * or a call with isLoadSuc false, replaces the whole list.
     */
    private void initData(List<MusicInfo> data, boolean isLoadSuc) {
        if (isLoadSuc && currentPage != 1) {
            adapter.addAll(data);
        } else {
            adapter.replaceAll(data);
        }
    }

    @Override
    protected int getPageSize() {
        return 15;
    }
}
