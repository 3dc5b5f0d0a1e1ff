/*
 * Shows the user's stored song clips, lets them select and reorder them, joins the selected clips
 * into one MP3 with FFmpeg for a preview, and uploads that joined file. onResume loads clips from
 * the local database, fills in missing fields, and pushes the selected clips' lengths to the
 * end-time label and the waveform seek bar. Playing or finishing calls constFile, which runs one
 * concat command; when FFmpeg reports 100 percent it builds an ExoPlayer on the output file and
 * then either plays it or starts the upload. The upload asks the server for an upload auth, sends
 * the file through the VOD upload client, then posts the resulting URL with the title and duration
 * to the save endpoint. The joined file at outputVolume30, the player and the handler-driven
 * MyRunAble ticker are shared state: when the selection changes, the file or player is dropped so
 * the next play builds them again.
 */
package com.mivara.dancelog.ui.music;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.model.OssUploadInfo;
import com.mivara.dancelog.model.UploadAuthInfo;
import com.mivara.dancelog.ui.adapter.CutMusicListAdapter;
import com.mivara.dancelog.ui.adapter.SimpleItemTouchHelperCallback;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.views.InputTitleDialog;
import com.mivara.dancelog.ui.views.MusicSeekBar;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks only for im_move and tv_chouse_all, which initView registers with this; the other
 * views get their own listeners.
 */
public class CutMusicListActivity extends BaseActivity implements View.OnClickListener {

    private CutMusicListAdapter cutMusicListAdapter;
    private RecyclerView recyclerView;
    private LinearLayout ll_bottom;
    private LinearLayout ll_top;
    private ImageView tv_top_bg;
    /**
     * Null until a join finishes. It is released and set back to null whenever the joined file is
     * dropped, so a non-null player always refers to the current joined file.
     */
    private SimpleExoPlayer mediaPlayer;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private ImageView im_paly;
    private TextView tv_chouse_all, tv_right, tv_chouse;
    private ImageView im_move;
    private MusicSeekBar sb_music_vo;
    private TextView tv_complete;
    /**
     * The clip list last given to the adapter. Every selection check walks it by position and
     * looks up each song id in the adapter's map, so its order is the order in which clips are
     * joined.
     */
    List<MusicDowloadInfo> list_music;
    /**
     * Rebuilt on each join and holds exactly one FFmpeg argument array.
     */
    List<String[]> cmds;
    /**
     * Set from the title dialog and sent as the title when the clip is saved.
     */
    private String music_title = "";
    /**
     * Whole seconds of the joined file, set when the player becomes ready and sent with the save
     * request. It keeps its last value, 0 at start, if the player never reaches ready.
     */
    private int duration = 0;
    private TextView tv_tips;
    /**
     * Path of the joined file. Whether it exists is the test used throughout for whether a join
     * has already been done.
     */
    String outputVolume30 = FileUtils.CLIENT_ROOT_MUSIC + File.separator + "constFile.mp3";


    public static void start(Context context) {
        Intent intent = new Intent(context, CutMusicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before onResume, which reads the adapter and the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_list);
        /**
         * 初始化view
         */
        initView();
        // Sets up the upload client once, before any upload can start.
        initUploader();
        /**
         * 删除合成文件
         */
        File file = new File(outputVolume30);
        // A joined file left over from an earlier visit is deleted so the first play here always
        // joins the current selection again.
        if (file.exists()) {
            file.delete();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses by clearing play-when-ready and shows the play icon. The ticker is not removed
        // here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlayWhenReady(false);
                im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 如果在排序中 就直接返回
         */
        if (cutMusicListAdapter != null) {
            // In sort mode the adapter holds the order the user is dragging, so reloading from the
            // database would overwrite it.
            if (cutMusicListAdapter.getMove()) {
                return;
            }
        }
        /**
         * 处理数据适配
         */
        List<MusicDowloadInfo> queryCutInfoList = DbDowloadInfo.queryCutInfoList("1");
        // With no rows, only the empty-state background is shown and the list, top bar and bottom
        // bar are hidden.
        if (queryCutInfoList == null || queryCutInfoList.size() == 0) {
            /**
             * 如果数据库没有数据直接显示顶部ui
             */
            tv_top_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            /**
             * 补全旧数据缺失的字段
             */
            boolean time = false;
            boolean time2 = false;
            for (int i = 0; i < queryCutInfoList.size(); i++) {
                MusicDowloadInfo musicDowloadInfo = queryCutInfoList.get(i);
                if (musicDowloadInfo != null) {
                    // Rows without Type1 get the current time in milliseconds as a string. The row
                    // is deleted and inserted again to save the change, and time marks that the
                    // list must be read again.
                    if (TextUtils.isEmpty(musicDowloadInfo.getType1())) {
                        musicDowloadInfo.setType1(System.currentTimeMillis() + "");
                        DbDowloadInfo.deleteMusicDowloadInfo(musicDowloadInfo);
                        DBManager.get().getMusicDowloadInfoDao().insert(musicDowloadInfo);
                        time = true;
                    }

                    // Rows without Type2 get the clip length in whole seconds, measured by
                    // preparing a MediaPlayer on the cut file. For example, 215400 ms gives "215".
                    if (TextUtils.isEmpty(musicDowloadInfo.getType2())) {
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(musicDowloadInfo.getCut_path());
                            player.prepare();
                            musicDowloadInfo.setType2((player.getDuration() / 1000) + "");
                            DbDowloadInfo.deleteMusicDowloadInfo(musicDowloadInfo);
                            DBManager.get().getMusicDowloadInfoDao().insert(musicDowloadInfo);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        } finally {
                            player.release();
                        }
                        time2 = true;
                    }
                }
            }

            // When no row was rewritten, the loaded list is used as it is. Otherwise the list is
            // queried again so it holds the rows that were just inserted.
            if (time == false && time2 == false) {
                List<MusicDowloadInfo> queryCutInfoList1 = queryCutInfoList;
                list_music = queryCutInfoList1;
                cutMusicListAdapter.addAll(queryCutInfoList1);
                int i = 0;
                try {
                    for (int i1 = 0; i1 < queryCutInfoList1.size(); i1++) {
                        // The map value is unboxed. A song id missing from the map, or a Type2
                        // that is not a number, throws, and the empty catch then leaves the end
                        // label unchanged.
                        if (cutMusicListAdapter.getMap().get(list_music.get(i1).getSong_id())) {
                            String type2 = queryCutInfoList1.get(i1).getType2();
                            // Sums the seconds of the selected clips. For example, 95 and 130 give
                            // 225, shown as 03:45.
                            i = i + Integer.parseInt(type2);
                        }
                    }
                    String end = TimeUtils.getTime(i * 1000L, "mm:ss");
                    tv_time_end.setText(end);
                } catch (Exception e) {
                }
            } else {
                List<MusicDowloadInfo> queryCutInfoList1 = DbDowloadInfo.queryCutInfoList("1");
                list_music = queryCutInfoList1;
                cutMusicListAdapter.addAll(queryCutInfoList1);
                int i = 0;
                try {
                    for (int i1 = 0; i1 < queryCutInfoList1.size(); i1++) {
                        if (cutMusicListAdapter.getMap().get(list_music.get(i1).getSong_id())) {
                            String type2 = queryCutInfoList1.get(i1).getType2();
                            i = i + Integer.parseInt(type2);
                        }
                    }
                    String end = TimeUtils.getTime(i * 1000L, "mm:ss");
                    tv_time_end.setText(end);
                } catch (Exception e) {
                }
            }

            tv_top_bg.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ll_top.setVisibility(View.VISIBLE);
            // Builds the waveform input from list_music in list order. Unselected clips are
            // skipped, so the bar only sees the clips that will be joined.
            if (list_music != null && list_music.size() != 0) {
                List<Integer> list = new ArrayList<>();
                for (int i1 = 0; i1 < list_music.size(); i1++) {
                    if (cutMusicListAdapter.getMap().get(list_music.get(i1).getSong_id())) {
                        String type2 = list_music.get(i1).getType2();
                        // The waveform bar takes one length in milliseconds per selected clip with
                        // a known length, in list order.
                        try {
                            list.add(Integer.parseInt(type2) * 1000);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                /**
                 * 设置波形图数据
                 */
                sb_music_vo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sb_music_vo.initData(list);
                    }
                }, 200);
            }
        }

        /**
         * 删除合成文件
         */
        if (CutMusicActivity.hasCut) {
            File file = new File(outputVolume30);
            if (file.exists()) {
                file.delete();
                handler.removeCallbacks(runAble);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer = null;
                    } else
                        mediaPlayer = null;
                }
                CutMusicActivity.hasCut = false;
                if (sb_music_vo != null) {
                    sb_music_vo.setprocess(0);

                }
                tv_time_start.setText("00:00");
            }
        } else {
            /**
             * 合成播放器已经存在的话设置下总时长
             */
            if (mediaPlayer != null) {
                String time = TimeUtils.getTime(mediaPlayer.getDuration(), "mm:ss");
                tv_time_end.setText(time);
            }
        }
    }

    protected ProgressDialog progressDialog;
    private TextView uploadTv;

    /**
     * Closes any dialog still showing, then builds a new one that the back key can cancel but an
     * outside touch cannot. uploadTv is looked up from its custom layout and is later updated by
     * the progress callbacks. When the activity is finishing, the dialog is not shown but still
     * gets its layout.
     */
    private ProgressDialog showUploadProgressDialog(String title) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!isFinishing()) {
            progressDialog.show();
        }
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);

        uploadTv = progressDialog.findViewById(R.id.tv);
        uploadTv.setText(title + "（0%）");
        return progressDialog;
    }

    /**
     * Looks up the views, wires the adapter with drag support, and installs every listener. The
     * adapter callbacks and the click handlers all share list_music, mediaPlayer and the joined
     * file.
     */
    private void initView() {
        setTitle("音乐剪辑");
        cutMusicListAdapter = new CutMusicListAdapter(this);
        recyclerView = findViewById(R.id.recycler_view);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_top = findViewById(R.id.ll_top);
        tv_top_bg = findViewById(R.id.tv_top_bg);
        tv_time_start = findViewById(R.id.tv_time_start);
        tv_time_end = findViewById(R.id.tv_time_end);
        tv_complete = findViewById(R.id.tv_complete);
        im_paly = findViewById(R.id.im_paly);
        tv_chouse_all = findViewById(R.id.tv_chouse_all);
        tv_right = findViewById(R.id.tv_right);
        tv_tips = findViewById(R.id.tv_tips);
        im_move = findViewById(R.id.im_move);
        im_move.setOnClickListener(this);
        tv_chouse_all.setOnClickListener(this);
        sb_music_vo = findViewById(R.id.sb_music_vo);
        tv_right.setText("我的合成");
        tv_right.setTextColor(getResources().getColor(R.color.color_ffff170d));
        tv_right.setVisibility(View.VISIBLE);
        // tv_right has two roles. In sort mode, where onClick set its text to 完成, it leaves sort
        // mode and restores the hidden controls. Otherwise it opens MyCutMusicActivity.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 如果是排序就取消变为正常状态
                 */
                if (cutMusicListAdapter.getMove()) {
                    cutMusicListAdapter.setMove(false);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_chouse.setVisibility(View.VISIBLE);
                    tv_tips.setVisibility(View.GONE);
                    tv_chouse_all.setVisibility(View.VISIBLE);
                    tv_right.setText("我的合成");
                } else {
                    MyCutMusicActivity.start(CutMusicListActivity.this);
                }

            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Drag and swipe gestures on the list go through SimpleItemTouchHelperCallback to the
        // adapter, which is how the clip order changes.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(cutMusicListAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(cutMusicListAdapter);
        /**
         * 进入选择歌曲界面
         */
        tv_chouse = findViewById(R.id.tv_chouse);
        tv_chouse.setOnClickListener(v -> {
            ChouseMusicActivity.start(CutMusicListActivity.this);
        });
        cutMusicListAdapter.setOnDowLoadLisenster(new CutMusicListAdapter.OnDowLoadLisenster() {
            @Override
            public void dialog_click() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {

                        mediaPlayer.setPlayWhenReady(false);
                        im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);

                    }
                }
            }

            @Override
            public void item_chouse() {
                if (list_music != null && list_music.size() != 0) {
                    List<Integer> list = new ArrayList<>();
                    for (int i1 = 0; i1 < list_music.size(); i1++) {
                        if (cutMusicListAdapter.getMap().get(list_music.get(i1).getSong_id())) {
                            String type2 = list_music.get(i1).getType2();
                            list.add(Integer.parseInt(type2) * 1000);
                        }
                    }
                    /**
                     * 删除合成文件
                     */
                    try {
                        File file = new File(outputVolume30);
                        if (file.exists()) {
                            file.delete();
                            // The ticker is removed before the player is dropped, so it stops
                            // updating the start label from a player that is gone.
                            handler.removeCallbacks(runAble);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer = null;
                                } else
                                    mediaPlayer = null;
                            }
                            if (sb_music_vo != null) {
                                sb_music_vo.setprocess(0);
                                im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);
                            }
                            tv_time_start.setText("00:00");

                        }

                        // Recomputes the end time as the sum of the selected clips' seconds, in
                        // the same way as onResume.
                        int j = 0;
                        for (int i = 0; i < list_music.size(); i++) {
                            if (cutMusicListAdapter.getMap().get(list_music.get(i).getSong_id())) {
                                String type2 = list_music.get(i).getType2();
                                j = j + Integer.parseInt(type2);
                            }
                        }
                        String end = TimeUtils.getTime(j * 1000L, "mm:ss");
                        tv_time_end.setText(end);
                    } catch (Exception e) {

                    }
                    /**
                     * 设置波形图数据
                     */
                    sb_music_vo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sb_music_vo.initData(list);
                        }
                    }, 200);
                }
            }

            @Override
            public void dowload(List<MusicDowloadInfo> list) {

                if (list == null || list.size() == 0) {

                    /**
                     * 删除合成文件
                     */
                    try {
                        File file = new File(outputVolume30);
                        if (file.exists()) {
                            file.delete();
                            handler.removeCallbacks(runAble);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer = null;
                                } else
                                    mediaPlayer = null;
                            }
                            if (sb_music_vo != null) {
                                sb_music_vo.setprocess(0);
                                im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);

                            }
                            tv_time_start.setText("00:00");

                        }
                    } catch (Exception e) {

                    }
                    tv_top_bg.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    ll_top.setVisibility(View.GONE);
                    return;
                }
                // Seconds of the selected clips in the list that was passed in, for example 60 and
                // 45 giving 01:45.
                int i = 0;
                try {
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        if (cutMusicListAdapter.getMap().get(list.get(i1).getSong_id())) {
                            String type2 = list.get(i1).getType2();
                            i = i + Integer.parseInt(type2);
                        }
                    }
                    if (list_music != null && list_music.size() != 0) {
                        List<Integer> list2 = new ArrayList<>();
                        for (int i1 = 0; i1 < list_music.size(); i1++) {
                            if (cutMusicListAdapter.getMap().get(list_music.get(i1).getSong_id())) {
                                String type2 = list_music.get(i1).getType2();
                                list2.add(Integer.parseInt(type2) * 1000);
                            }
                        }
                        /**
                         * 设置波形图数据
                         */
                        sb_music_vo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sb_music_vo.initData(list2);
                            }
                        }, 200);
                    }
                    String end = TimeUtils.getTime(i * 1000L, "mm:ss");
                    tv_time_end.setText(end);
                    /**
                     * 合成文件存在时重置播放器
                     */

                    File file = new File(outputVolume30);
                    // Here the joined file is kept but the player is dropped and the progress
                    // reset, so the next play goes through constFile, which deletes the file and
                    // joins again.
                    if (file.exists()) {
                        handler.removeCallbacks(runAble);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer = null;
                            } else
                                mediaPlayer = null;
                        }
                        if (sb_music_vo != null) {
                            sb_music_vo.setprocess(0);
                            im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);
                            tv_time_start.setText("00:00");

                        }

                    }

                } catch (Exception e) {

                }
                // In sort mode the bottom bar stays hidden, as set by onClick.
                if (!cutMusicListAdapter.getMove()) {
                    tv_top_bg.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_top.setVisibility(View.VISIBLE);
                }
            }
        });

        // Play and pause. Any playing AudioPlayer is paused first, then at least one clip must be
        // selected. An existing joined file with a player is toggled; anything else goes through
        // constFile with upload off.
        im_paly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayer.get().isPlaying()) {
                    AudioPlayer.get().pausePlayer();
                }
                boolean chouse = false;
                for (int i = 0; i < list_music.size(); i++) {
                    if (cutMusicListAdapter.getMap().get(list_music.get(i).getSong_id())) {
                        chouse = true;
                        break;
                    }
                }
                if (!chouse) {
                    ToastUtils.show(CutMusicListActivity.this, "请先选择歌曲");
                    return;
                }


                //判断是否合成成功
                if (new File(outputVolume30).exists()) {
                    if (mediaPlayer != null) {
                        //判断播放器是否存在 存在就直接播放
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                handler.removeCallbacks(runAble);
                                mediaPlayer.setPlayWhenReady(false);
                                im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);

                            } else {
                                // Removing first keeps a single ticker chain. A delay of 0 updates
                                // the labels at once instead of a second later.
                                handler.removeCallbacks(runAble);
                                handler.postDelayed(runAble, 0);
                                mediaPlayer.setPlayWhenReady(true);
                                im_paly.setImageResource(R.mipmap.image_cut_music_b_pause);

                            }
                        }

                    } else {
                        //重新去合成并播放
                        constFile(false);
                    }
                } else {
                    //合成并播放
                    constFile(false);
                }


            }
        });
        // process is a percentage. For example, 40 on a 225000 ms file seeks to 40 * 225000 / 100
        // = 90000 ms. Without a joined file and player, the bar goes back to 0 and the user is
        // asked to play first.
        sb_music_vo.setOnProcessChangeLister(new MusicSeekBar.OnProcessChangeLister() {
            @Override
            public void chang(int process) {
                //判断是否合成成功
                if (new File(outputVolume30).exists()) {
                    if (mediaPlayer != null) {
                        //播放器存在就直接跳转
                        mediaPlayer.seekTo(process * mediaPlayer.getDuration() / 100);
                    } else {
                        sb_music_vo.setprocess(0);
                        ToastUtils.show(CutMusicListActivity.this, "请先开始播放");
                    }
                } else {
                    sb_music_vo.setprocess(0);
                    ToastUtils.show(CutMusicListActivity.this, "请先开始播放");
                }

            }
        });
        // Finish and upload. It requires a selection, then asks for a title. With a title, an
        // existing joined file and player go straight to the upload-auth request; otherwise
        // constFile runs with upload on and uploads after the join.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean chouse = false;
                for (int i = 0; i < list_music.size(); i++) {
                    if (cutMusicListAdapter.getMap().get(list_music.get(i).getSong_id())) {
                        chouse = true;
                        break;
                    }
                }
                if (!chouse) {
                    ToastUtils.show(CutMusicListActivity.this, "请先选择歌曲");
                    return;
                }


                InputTitleDialog inputTitleDialog = new InputTitleDialog(CutMusicListActivity.this);
                inputTitleDialog.addOnCallBack(new InputTitleDialog.OnCallBack() {
                    @Override
                    public void onWbi(String music_title) {
                        if (!TextUtils.isEmpty(music_title)) {
                            CutMusicListActivity.this.music_title = music_title;
                            //判断是否合成成功
                            if (new File(outputVolume30).exists()) {
                                if (mediaPlayer != null) {
                                    doRequestGetUploadMP3(outputVolume30);
                                } else {
                                    //重新去合成并上传
                                    constFile(true);
                                }
                            } else {
                                //合成并上传
                                constFile(true);
                            }
                        } else
                            ToastUtils.show(CutMusicListActivity.this, "请先输入歌曲名称");

                    }
                });
                inputTitleDialog.createDialog();
                inputTitleDialog.show();


            }
        });
    }

    /**
     * A progress tick that repeats every second while isFinsh is true. The shown time is clamped
     * to the duration. The percentage is computed in long arithmetic before the float cast: 90500
     * * 100 / 225000 gives 40.
     */
    private class MyRunAble implements Runnable {
        @Override
        public void run() {
            if (isFinsh) {
                int current = 0;
                if (mediaPlayer != null) {
                    current = (int) (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() ? mediaPlayer.getDuration() : mediaPlayer.getCurrentPosition());
                    float progress = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                    sb_music_vo.setprocess((int) progress);
                }
                String time = TimeUtils.getTime(current, "mm:ss");
                tv_time_start.setText(time);

                // Posts itself again. Every removeCallbacks(runAble) in this class cancels this
                // chain, which works because runAble is a single instance.
                handler.postDelayed(runAble, 1000);
            }
        }
    }

    /**
     * The one ticker instance, shared by every post and remove.
     */
    private MyRunAble runAble = new MyRunAble();
    /**
     * Bound to the main looper, so the ticker's view updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to false only in onDestroy, so a tick already queued stops the chain instead of posting
     * again.
     */
    private boolean isFinsh = true;

    /**
     * Builds the argument array "ffmpeg -y -i concat:<src> -acodec copy <out>". -y overwrites the
     * output, the concat: input joins the '|'-separated files, and copy writes the audio without
     * re-encoding. The string is split on spaces, so a path containing a space would become extra
     * arguments.
     */
    public static String[] concatAudio(String srcFile, String outFile) {
        StringBuilder sbCmd = new StringBuilder();
        sbCmd.append("ffmpeg");
        sbCmd.append(" ");
        sbCmd.append("-y");
        sbCmd.append(" ");
        sbCmd.append("-i");
        sbCmd.append(" ");
        sbCmd.append("concat:" + srcFile);
        sbCmd.append(" ");
        sbCmd.append("-acodec");
        sbCmd.append(" ");
        sbCmd.append("copy");
        sbCmd.append(" ");
        sbCmd.append(outFile);
        return sbCmd.toString().split(" ");
    }

    /**
     * 生成合成文件
     */
    private void constFile(boolean upload) {
        File file = new File(outputVolume30);
        if (file.exists()) {
            file.delete();
        }
        // Collects the cut paths of the selected clips in list order. That order decides the order
        // of the joined audio.
        List<String> list_temp = new ArrayList<>();
        for (int i = 0; i < list_music.size(); i++) {
            if (cutMusicListAdapter.getMap().get(list_music.get(i).getSong_id())) {
                list_temp.add(list_music.get(i).getCut_path());
            }
        }

        // Joins the paths with '|' and no trailing separator. Three clips a, b, c give "a|b|c".
        String srcFile = "";
        for (int i = 0; i < list_temp.size(); i++) {
            if (i == list_temp.size() - 1)
                srcFile += list_temp.get(i);
            else
                srcFile += list_temp.get(i) + "|";
        }
        LogUtils.E("234", "srcFile==" + srcFile);

        cmds = new ArrayList<>();
        cmds.add(concatAudio(srcFile, outputVolume30));
        progressDialog = showUploadProgressDialog("开始试听");
        // The command runs off the UI thread, so each progress step is posted back with
        // runOnUiThread before touching views.
        FFmpegCommand.runMoreAsync(cmds, new CommonCallBack() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress < 100) {
                            uploadTv.setText("试听进度（" + progress + "%）");
                        }
                        // Reaching 100 is treated as the end of the join: the label shows 99%, the
                        // dialog closes, and the player is built on the output file. onComplete
                        // only logs.
                        if (progress >= 100) {
                            uploadTv.setText("试听进度（99%）");
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            /**
                             * 合成完毕后就开始播放
                             */
                            try {
                                /**
                                 * 播放
                                 */
                                mediaPlayer = new SimpleExoPlayer.Builder(CutMusicListActivity.this).build();
                                DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(CutMusicListActivity.this, "audio/mpeg");
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop(true);
                                }

                                // The joined file is opened through a progressive source parsed
                                // from its local path.
                                MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(outputVolume30));
                                mediaPlayer.prepare(mediaSource);

                                mediaPlayer.addListener(new Player.EventListener() {
                                    @Override
                                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                        LogUtils.E("5566", "playbackState===" + playbackState);
                                        LogUtils.E("5566", "playWhenReady===" + playWhenReady);
                                        // At ready, the end label and the duration field take the
                                        // file's real length, for example 225000 ms giving 03:45
                                        // and 225.
                                        if (playbackState == Player.STATE_READY) {
                                            String time = TimeUtils.getTime(mediaPlayer.getDuration(), "mm:ss");
                                            tv_time_end.setText(time);
                                            duration = (int) (mediaPlayer.getDuration() / 1000);
                                        }

                                        if (playbackState == Player.STATE_ENDED) {
                                            //由于播放结束不会暂停状态 为了显示暂停ui
                                            mediaPlayer.seekTo(0);
                                            mediaPlayer.setPlayWhenReady(false);
                                            im_paly.setImageResource(R.mipmap.image_cut_music_b_paly);
                                        }
                                    }

                                    @Override
                                    public void onPlayerError(ExoPlaybackException error) {
                                        LogUtils.E("345", "e.getMessage()==" + error.getMessage());

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Without upload, playback starts, the pause icon shows, and a single
                            // ticker chain is started. With upload, the joined file goes to the
                            // upload-auth request instead.
                            if (!upload) {

                                mediaPlayer.setPlayWhenReady(true);
                                im_paly.setImageResource(R.mipmap.image_cut_music_b_pause);
                                handler.removeCallbacks(runAble);
                                handler.postDelayed(runAble, 0);
                            } else {
                                doRequestGetUploadMP3(outputVolume30);
                            }

                        }
                    }
                });

            }

            @Override
            public void onCancel() {
                // callback when cancel
            }

            @Override
            public void onError(Throwable error) {
                // callback when execute this command is error
                super.onError(error);
                // On a failed join, only the progress dialog is closed.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                // callback when complete
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FFmpegTest", "onComplete");


                    }
                });

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_move:
                // Enters sort mode. The bottom bar and the selection buttons are hidden, the tips
                // are shown, and tv_right reads 完成, which its listener treats as leaving sort
                // mode.
                cutMusicListAdapter.setMove(true);
                ll_bottom.setVisibility(View.GONE);
                tv_chouse.setVisibility(View.GONE);
                tv_chouse_all.setVisibility(View.GONE);
                tv_tips.setVisibility(View.VISIBLE);
                tv_right.setText("完成");
                break;
            case R.id.tv_chouse_all:
                // isChouseAll returning -1 changes nothing. Returning 0 clears every selection and
                // the label becomes 全选; any other value selects all and the label becomes 全不选.
                if (cutMusicListAdapter.isChouseAll() == -1) {
                    return;
                }
                if (cutMusicListAdapter.isChouseAll() == 0) {
                    tv_chouse_all.setText("全选");
                    cutMusicListAdapter.chouseUnAll();
                } else {
                    tv_chouse_all.setText("全不选");
                    cutMusicListAdapter.chouseAll();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag before removing the callbacks means a tick that is already running
        // will not post another one.
        isFinsh = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 请求上传mp3
     *
     * @param audioPath
     */
    private void doRequestGetUploadAuth(String audioPath) {
        File audioFile = new File(audioPath);

        if (!audioFile.exists()) {
            ToastUtils.show(CutMusicListActivity.this, "生成文件失败");
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("file", audioFile);
            sendRequest(getRequestUrl(UrlConstants.OSS_UPLOAD), params, "", new Object[0]);
            progressDialog = showUploadProgressDialog(getString(R.string.progress_upload_audio));
        } catch (Exception e) {
            ToastUtils.show(CutMusicListActivity.this, Utils.getSafeString(R.string.get_audio_failed));
        }
    }

    /**
     * Last step of every upload path. It saves the file URL together with the title from the
     * dialog and the duration in seconds taken when the player became ready.
     */
    private void doUploadUrl(String file_url) {

        RequestParams params = new RequestParams();
        params.put("url", file_url);
        params.put("title", music_title);
        params.put("duration", duration);
        sendRequest(getRequestUrl(UrlConstants.SAVE_CLIP_MUSIC), params);

    }

    @Override
    public void onRequestSuccess(String requestUrl, String decrypt, Object... tag) {
        super.onRequestSuccess(requestUrl, decrypt, tag);
        if (getRequestUrl(UrlConstants.OSS_UPLOAD).equals(requestUrl)) {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            OssUploadInfo bean = JsonUtils.toBean(decrypt, OssUploadInfo.class);
            // Without data.file in the reply there is no URL to save, so the user is asked to
            // upload again.
            if (bean == null || bean.getData() == null || bean.getData().getFile() == null) {
                ToastUtils.show(CutMusicListActivity.this, "上传失败,请重新上传");
                return;
            }
            String file_url = bean.getData().getFile().getUrl();
            LogUtils.E("234", "file_url==" + file_url);
            doUploadUrl(file_url);
        } else if (getRequestUrl(UrlConstants.SAVE_CLIP_MUSIC).equals(requestUrl)) {
            ToastUtils.show(CutMusicListActivity.this, "上传成功，已放在“我的合成”");

        } else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(requestUrl)) {
            //得到上传信息
            UploadAuthInfo info = JsonUtils.toBean(decrypt, UploadAuthInfo.class);

            // An empty upload auth is handled as a failed upload, and authInfo keeps its previous
            // value.
            if (info == null || info.getData() == null || info.getData().getResponse() == null || TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {//上传凭证不存在
                showUploadFailDialog();
                return;
            }
            // Kept for onUploadStarted, which hands it to the client, and for the refresh request,
            // which sends its video id.
            authInfo = info.getData().getResponse();

            File audioFile = new File(outputVolume30);
            if (audioFile.exists()) {
                doAliyunUploadAudio(outputVolume30);
            }
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(requestUrl)) {
            //得到上传信息
            UploadAuthInfo info = JsonUtils.toBean(decrypt, UploadAuthInfo.class);

            if (info == null || info.getData() == null || info.getData().getResponse() == null || TextUtils.isEmpty(info.getData().getResponse().getUploadAuth())) {//更新上传凭证失败,清除所有上传任务
                // When the refresh fails, the queued files are cleared so the client does not keep
                // a half-finished task.
                uploader.clearFiles();
                dismissProgressDialog();
                showUploadFailDialog();
                return;
            }
            authInfo = info.getData().getResponse();
            // Continues the upload that stopped when its token expired.
            uploader.resumeWithAuth(authInfo.getUploadAuth());//重新上传
        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String error_msg, String decrypt, Object... tag) {
        super.onRequestFailure(requestUrl, statusCode, error_msg, decrypt, tag);

        if (getRequestUrl(UrlConstants.OSS_UPLOAD).equals(requestUrl)) {
            ToastUtils.show(CutMusicListActivity.this, Utils.getRespError(statusCode, error_msg, "上传失败,请重新上传"));
        } else if (getRequestUrl(UrlConstants.SAVE_CLIP_MUSIC).equals(requestUrl)) {
            ToastUtils.show(CutMusicListActivity.this, Utils.getRespError(statusCode, error_msg, "上传失败,请重新上传"));
        } else if (getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH).equals(requestUrl)) {
            showUploadFailDialog();
        } else if (getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH).equals(requestUrl)) {//更新上传凭证失败,清除所有上传任务
            uploader.clearFiles();
            dismissProgressDialog();
            showUploadFailDialog();
        }
    }

    @Override
    public void onRequestProgress(String requestUrl, long current, long total, Object... tag) {
        super.onRequestProgress(requestUrl, current, total, tag);
        if (getRequestUrl(UrlConstants.OSS_UPLOAD).equals(requestUrl)) {
            int pro = 0;
            if (current >= total) {
                pro = 100;
            } else {
                double c = current;
                double t = total;
                pro = (int) ((c / t) * 100);
            }
            uploadTv.setText("进度（" + pro + "%）");

        }
    }

    private VODUploadClient uploader;

    private void showUploadFailDialog() {
        DialogUtils.dialogBuilder(CutMusicListActivity.this, getString(R.string.dialog_title_remind),
                getString(R.string.failed_upload_audio), getString(R.string.sure), null, "", null);
    }

    /**
     * The callback field is set during construction, before onCreate calls this, so init always
     * receives a non-null callback.
     */
    private void initUploader() {
        uploader = new VODUploadClientImpl(App.getContext());
        //开启断点续传
        uploader.setRecordUploadProgressEnabled(true);
        uploader.init(callback);
    }

    /**
     * Prefix joined with the uploaded object key to form the URL that is saved.
     */
    private String BASE_VIDEO_URL = "http://oss.example/";

    /**
     * First step of the VOD upload. It checks that the file exists, then asks the server for an
     * upload auth with title "Audio" and the file name. The reply arrives in onRequestSuccess,
     * which calls doAliyunUploadAudio.
     */
    private void doRequestGetUploadMP3(String videoPath) {
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            ToastUtils.show(CutMusicListActivity.this, getString(R.string.get_video_failed));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("title", "Audio");
        params.put("filename", videoFile.getName());
        sendRequest(getRequestUrl(UrlConstants.GET_UPLOAD_VIDEO_AUTH), params, getString(R.string.progress_upload_audio));

    }

    /**
     * Queues the file with title and description "Audio" and starts the client. The auth itself is
     * given per file in onUploadStarted.
     */
    private void doAliyunUploadAudio(String videoPath) {

        //开始上传
        try {

            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle("Audio");
            vodInfo.setDesc("Audio");
            uploader.addFile(videoPath, vodInfo);
            uploader.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Set from the auth replies. It must be set before onUploadStarted or
     * doRequestRefreshUploadAuth reads it.
     */
    private UploadAuthInfo.DataBean.Response authInfo;//服务器端返回的上传信息

    /**
     * Upload client callbacks. Each one posts its work with runOnUiThread before touching dialogs
     * or starting requests.
     */
    VODUploadCallback callback = new VODUploadCallback() {
        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            Log.e("234", "info==>onsucceed ------------------" + info.getFilePath());
            Log.e("234", "info==>onsucceed ------------- file path:" + info.getFilePath() + ", endpoint: " + info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:" + info.getStatus());
            CutMusicListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The saved URL is the base prefix plus the object key reported by the client.
                    String url = BASE_VIDEO_URL + info.getObject();
                    doUploadUrl(url);
                }
            });
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, final String code, final String message) {
            LogUtils.e("info==>onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
            CutMusicListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    DialogUtils.dialogBuilder(CutMusicListActivity.this, getString(R.string.dialog_title_remind),
                            getString(R.string.failed_upload_audio), getString(R.string.sure), null, getString(R.string.cancel), null);
                }
            });
        }

        @Override
        public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
            LogUtils.i("info==>onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
            CutMusicListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown with the same percentage rule as onRequestProgress.
                    updateUploadDialogProgress(getString(R.string.progress_upload_audio), uploadedSize, totalSize);
                }
            });
        }

        @Override
        public void onUploadTokenExpired() {
            LogUtils.e("info==>onExpired ------------- ");
            CutMusicListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks for a new auth. Its success branch resumes the upload with
                    // resumeWithAuth.
                    doRequestRefreshUploadAuth();
                }
            });
        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            CutMusicListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = showUploadProgressDialog(  getString(R.string.progress_upload_audio));
                    // Gives this file the auth and upload address from the last auth reply, which
                    // the client needs before it can send the file.
                    uploader.setUploadAuthAndAddress(uploadFileInfo, authInfo.getUploadAuth(), authInfo.getUploadAddress());
                }
            });
        }


    };

    /**
     * Updates the label only while the dialog is showing. current >= total counts as 100;
     * otherwise, for example, 512 of 2048 gives 25.
     */
    private void updateUploadDialogProgress(String str, long current, long total) {
        if (progressDialog != null && progressDialog.isShowing() && uploadTv != null) {
            int pro = 0;
            if (current >= total) {
                pro = 100;
            } else {
                double c = current;
                double t = total;
                pro = (int) ((c / t) * 100);
            }
            uploadTv.setText(str + "（" + pro + "%）");

        }
    }

    //请求更新阿里云播放上传凭证
    private void doRequestRefreshUploadAuth() {
        RequestParams params = new RequestParams();
        params.put("video_id", authInfo.getVideoId());
        sendRequest(getRequestUrl(UrlConstants.REFRESH_UPLOAD_VIDEO_AUTH), params);
    }
}
