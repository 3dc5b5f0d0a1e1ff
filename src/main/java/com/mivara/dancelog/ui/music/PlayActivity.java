/*
 * Drives the full-screen music player screen: it mirrors the state of the shared AudioPlayer
 * (position, duration, playback speed and three separate volume channels) onto seek bars, labels
 * and a spinning disc, and forwards taps back to the player. Player callbacks post the single-shot
 * myrunable to the main handler, which re-reads everything from the player, so the player rather
 * than the views is the source of truth. Like, favorite, play and share actions go out as network
 * requests whose success handlers patch the song's stored JSON, save it through the music DAO,
 * post a MusicEvent and set the update flag that turns Back into RESULT_OK. A four-step guide
 * overlay runs until the "music_guid" preference is set.
 */
package com.mivara.dancelog.ui.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.binioter.guideview.GuideBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.event.MusicEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.MusicSummaryInfo;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.music.play.OnPlayerEventListener;
import com.mivara.dancelog.ui.music.play.PlayModeEnum;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.ui.views.VSeekBar;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.MusicVolmSeekBar;
import com.mivara.dancelog.views.guideview.HomeTabComponent;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;

import org.greenrobot.eventbus.EventBus;

public class PlayActivity extends BaseActivity implements View.OnClickListener, OnPlayerEventListener,
        SeekBar.OnSeekBarChangeListener {


    /**
     * 接口标识
     */
    private static final String PLAY = "play";
    /**
     * These strings and PLAY are passed as the request tag and compared again in onRequestSuccess
     * and onRequestFailure to pick a branch; in doRequestMusicAction they also choose the "type"
     * parameter that is sent.
     */
    private static final String SHARE = "share";
    private static final String LIKE = "like";
    private static final String FAVORITE = "favorite";
    /**
     * Set by every successful collect, visit-record or cancel response, including a bare play or
     * share record; onBackPressed reads it to return RESULT_OK to the caller.
     */
    private boolean update;

    private TextView tv_jiezou_play, tv_rensheng_play;
    private LinearLayout ll_course;

    private TextView timePlayTv;
    private TextView timeEndTv;
    private ImageView cdIv;
    private ImageView playIv;
    private ImageView collectTv;
    private ImageView praiseTv;
    private ImageView prevIv;
    private ImageView nextIv;
    private SeekBar seekBar;
    private MusicVolmSeekBar circleSeekBar;

    private TextView ratePercentTv;
    private ImageView playModeIv;
    private ImageView playListIv;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, onPublish leaves
     * the seek bar alone so player updates do not move the thumb under the user's finger.
     */
    private boolean isDraggingProgress;
    /**
     * Progress value at which the elapsed-time label was last rewritten, used by onProgressChanged
     * to skip updates smaller than 1000.
     */
    private int mLastProgress;
    private long duration;

    private Handler handler;
    private ImageView im_volme, image_beats, image_human;
    private LinearLayout ll_vo;
    private VSeekBar sb_music_vo, sb_person_vo, sb_jp_vo;
    private TextView tv_music_vo, tv_person_vo, tv_jp_vo;
    private Music music;
    /**
     * These three flags track whether the mixer panel is open and whether the person and jp
     * channels are audible. onClick toggles on them, and the slider listeners and initPlaying keep
     * them matched to the real volume, so a tap after dragging a slider to 0 turns that channel
     * back on.
     */
    private boolean ll_vo_show = false;
    private boolean ll_humen_show = false;
    private boolean ll_beats_show = false;
    private TextView tv_music_title;
    private TextView iv_speed_process;

    /**
     * Guide images in the order showGuideView uses them, indexed by comp_pos - 1: entry 0 goes
     * with image_human, then image_beats, im_volme and collectTv.
     */
    private int[] guid_ress = new int[]{
            R.mipmap.image_com_music_tab_1,
            R.mipmap.image_com_music_tab_2,
            R.mipmap.image_com_music_tab_3,
            R.mipmap.image_com_music_tab_4,
    };
    /**
     * Counts guide steps already shown; showGuideView increments it before use, so it is 1 during
     * the first step.
     */
    private int comp_pos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_play_layout);
        // Bound to the main looper, so myrunable always runs on the UI thread even when a player
        // callback posts it from another thread.
        handler = new Handler(Looper.getMainLooper());
        findViews();
        // Must follow findViews, because initView reads the player state into views and listeners
        // that findViews has just looked up.
        initView();

        // Draws content under transparent system bars and hides the base toolbar; this layout
        // provides its own back and share buttons instead.
        ImmersionBar.with(this).fullScreen(true).transparentBar().init();
        getToolbar().setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending myrunable so it cannot touch this activity's views after
            // destruction.
            handler.removeCallbacks(myrunable);
        }
        // Unregisters from the shared player so playback events stop reaching this destroyed
        // activity.
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    private void findViews() {
        tv_jiezou_play = findViewById(R.id.tv_jiezou_play);
        tv_rensheng_play = findViewById(R.id.tv_rensheng_play);
        ll_course = findViewById(R.id.ll_course);


        playModeIv = findViewById(R.id.iv_play_mode);
        seekBar = findViewById(R.id.seekbar);
        timePlayTv = findViewById(R.id.tv_time_play);
        timeEndTv = findViewById(R.id.tv_time_end);
        cdIv = findViewById(R.id.iv_cd);
        playIv = findViewById(R.id.iv_play);
        collectTv = findViewById(R.id.tv_collect);
        praiseTv = findViewById(R.id.tv_praise);
        prevIv = findViewById(R.id.iv_prev);
        nextIv = findViewById(R.id.iv_next);
        playListIv = findViewById(R.id.iv_play_list);
        circleSeekBar = findViewById(R.id.circleSeekBar);
        ratePercentTv = findViewById(R.id.tv_rate_percent);
        tv_music_title = findViewById(R.id.tv_music_title);
        tv_music_vo = findViewById(R.id.tv_music_vo);
        tv_person_vo = findViewById(R.id.tv_person_vo);
        tv_jp_vo = findViewById(R.id.tv_jp_vo);
        sb_music_vo = findViewById(R.id.sb_music_vo);
        sb_person_vo = findViewById(R.id.sb_person_vo);
        sb_jp_vo = findViewById(R.id.sb_jp_vo);
        image_beats = findViewById(R.id.image_beats);
        image_human = findViewById(R.id.image_human);


        // The guide starts 100 ms later through the view's queue; it is skipped once "music_guid"
        // is 1, which the first showGuideView call writes.
        image_human.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getInt(PlayActivity.this,"music_guid") == 1) {
                    return;
                }
                showGuideView(image_human, Gravity.CENTER_VERTICAL, 0);
            }
        }, 100);

        ll_vo = findViewById(R.id.ll_vo);
        im_volme = findViewById(R.id.im_volme);


        iv_speed_process = findViewById(R.id.iv_speed_process);


        ll_course.setOnClickListener(this);

        sb_music_vo.setOnProcessChangeLister(new VSeekBar.OnProcessChangeLister() {
            @Override
            public void chang(int process) {
                tv_music_vo.setText(process + "%");

                // Maps the 0–100 slider to the player's 0–1 volume, e.g. 40 gives 0.4f.
                float v = Float.parseFloat(process + "") / 100;
                AudioPlayer.get().setVolume(v);

            }
        });

        sb_person_vo.setOnProcessChangeLister(new VSeekBar.OnProcessChangeLister() {
            @Override
            public void chang(int process) {
                float v = Float.parseFloat(process + "") / 100;
                tv_person_vo.setText(process + "%");

                LogUtils.E("234", "v1===" + v);
                AudioPlayer.get().setVolume1(v);
                // Dragging the person slider to 0 shows the button as off, so its next tap in
                // onClick turns the channel back on at 100%.
                if (process == 0) {
                    image_human.setImageResource(R.mipmap.image_rs_unchouse);
                    ll_humen_show = false;
                } else {
                    ll_humen_show = true;
                    image_human.setImageResource(R.mipmap.image_rs_chouse);
                }

            }
        });
        sb_jp_vo.setOnProcessChangeLister(new VSeekBar.OnProcessChangeLister() {
            @Override
            public void chang(int process) {
                tv_jp_vo.setText(process + "%");
                float v = Float.parseFloat(process + "") / 100;
                AudioPlayer.get().setVolume2(v);
                // Same rule for the jp channel: 0 means off, any other value means on.
                if (process == 0) {
                    ll_beats_show = false;
                    image_beats.setImageResource(R.mipmap.image_jpq_unchouse);
                } else {
                    ll_beats_show = true;
                    image_beats.setImageResource(R.mipmap.image_jpq_chouse);
                }
            }
        });

        collectTv.setOnClickListener(this);
        praiseTv.setOnClickListener(this);
        playModeIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        prevIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        playListIv.setOnClickListener(this);

        im_volme.setOnClickListener(this);
        image_human.setOnClickListener(this);
        image_beats.setOnClickListener(this);

        findViewById(R.id.iv_speed_reset).setOnClickListener(this);
        findViewById(R.id.tv_speed_increase).setOnClickListener(this);
        findViewById(R.id.tv_speed_reduce).setOnClickListener(this);
        findViewById(R.id.image_music_share).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(view -> onBackPressed());

        // The dial reports speed as a percentage; 120 shows "120%" and sets the player speed to
        // 1.2. runOnUiThread runs the body immediately when already on the UI thread and posts it
        // otherwise.
        circleSeekBar.setOnProcessChangeLister(new MusicVolmSeekBar.OnProcessChangeLister() {
            @Override
            public void changeProcess(float value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_speed_process.setText((int) value + "%");
                        AudioPlayer.get().setSpeed(value / 100);
                    }
                });

            }
        });

    }

    private void showGuideView(ImageView targetView, int direction, int offset) {
        // The flag is saved before the first step is shown, so the guide is not offered again even
        // if the user leaves partway through the chain.
        PreferencesUtils.putInt(this,"music_guid",1);

        comp_pos++;
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView).setAlpha(150).setHighTargetGraphStyle(1).setHighTargetPadding(20);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing a step opens the next one: steps 1 to 3 lead to image_beats, im_volme
                // and collectTv, and dismissing step 4 matches no branch, which ends the chain.
                if (comp_pos == 1) {
                    showGuideView(image_beats, Gravity.CENTER_VERTICAL, 0);
                } else if (comp_pos == 2) {
                    showGuideView(im_volme, Gravity.CENTER_VERTICAL, 0);
                } else if (comp_pos == 3) {
                    showGuideView(collectTv, Gravity.TOP, 0);
                }
            }
        });
        // comp_pos was just incremented, so the first step (comp_pos 1) uses guid_ress[0] and the
        // fourth uses guid_ress[3].
        HomeTabComponent homeTabComponent = new HomeTabComponent(guid_ress[comp_pos - 1]
                , direction, offset);
        builder.addComponent(homeTabComponent);
        builder.createGuide().show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle("");
        initPlayMode();
        // When nothing is loaded, initPlayData returns at once and only the myrunable pass below
        // fills the views, with zeroed times.
        initPlayData(AudioPlayer.get().getPlayMusic());
        // One immediate refresh from the player; later refreshes come only from the listener
        // callbacks posting myrunable again.
        handler.post(myrunable);
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    private void initPlayMode() {
        // The mode button's image level equals the enum's value(), so the drawable's level list
        // chooses the icon.
        int mode = AudioPlayer.get().getPlayModeEnum().value();
        playModeIv.setImageLevel(mode);
    }

    private void initPlayData(Music music) {

        if (music == null) return;
        this.music = music;
        tv_music_title.setText(music.getName());
        // Each song change closes the mixer panel, but ll_vo_show is not reset, so the first
        // im_volme tap after a change may only clear that flag.
        ll_vo.setVisibility(View.GONE);
        String json = music.getJson();
        if (!TextUtils.isEmpty(json)) {
            MusicInfo m = JsonUtils.toBean(json, MusicInfo.class);
            if (m.course_id != 0) {
                ll_course.setVisibility(View.VISIBLE);
            } else {
                ll_course.setVisibility(View.GONE);
            }

            if (m != null) {
                collectTv.setSelected(1 == m.status);
                praiseTv.setSelected(m.isFavarate);
                // Sets defaults for the sliders; the myrunable pass that onChange and initView
                // post afterwards overwrites them with the player's actual volumes.
                sb_music_vo.setprocess(100);
                tv_music_vo.setText("100%");
                // Without a multi_file value the person, jp and mixer buttons are dimmed to half
                // alpha and made unclickable; with one they are enabled and the two extra channels
                // start at 0%.
                if (TextUtils.isEmpty(m.multi_file)) {
                    image_human.setAlpha(0.5f);
                    image_beats.setAlpha(0.5f);
                    im_volme.setAlpha(0.5f);
                    image_human.setClickable(false);
                    image_beats.setClickable(false);
                    im_volme.setClickable(false);
                } else {
                    image_human.setAlpha(1f);
                    image_beats.setAlpha(1f);
                    im_volme.setAlpha(1f);
                    image_human.setClickable(true);
                    image_beats.setClickable(true);
                    im_volme.setClickable(true);
                    sb_person_vo.setprocess(0);
                    sb_jp_vo.setprocess(0);
                    tv_person_vo.setText("0%");
                    tv_jp_vo.setText("0%");
                }

            }
        }

        // Every song shown records a play and fetches fresh counters; both requests return early
        // when the song has no id.
        doRequestMusicAction(PLAY);
        doRequestSummary();
    }

    /**
     * Runs once per post and never re-posts itself, so the screen refreshes only on the explicit
     * posts from initView and the player callbacks.
     */
    private Runnable myrunable = new Runnable() {
        @Override
        public void run() {
            initPlaying();
        }
    };


    private void initPlaying() {

        // Speed is shown as a whole percentage: 1.25 becomes 125.
        circleSeekBar.setProcess(Math.round(AudioPlayer.get().getSpeed() * 100));
        // Both playing and paused states have a real duration and position; any other state shows
        // an empty bar with max 100 and "00:00" labels.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            duration = AudioPlayer.get().getAudioDuration();
            long position = AudioPlayer.get().getAudioPosition();
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            String timePlay = TimeUtils.getTime(position, "mm:ss");
            timePlayTv.setText(TextUtils.isEmpty(timePlay) ? "00:00" : timePlay);
            String timeEnd = TimeUtils.getTime(duration, "mm:ss");
            timeEndTv.setText(TextUtils.isEmpty(timeEnd) ? "00:00" : timeEnd);
        } else {
            seekBar.setMax(100);
            seekBar.setProgress(0);
            timePlayTv.setText("00:00");
            timeEndTv.setText("00:00");
        }

        // The disc also spins while the player is still preparing, so it starts turning before
        // audio is heard.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            startCDAnim();
            playIv.setSelected(true);
        } else {
            cdIv.clearAnimation();
            playIv.setSelected(false);
        }
        float volume = AudioPlayer.get().getVolume();
        // The cast truncates, so a volume of 0.299 shows as 29%.
        tv_music_vo.setText((int) (volume * 100) + "%");
        sb_music_vo.setprocess((int) (volume * 100));

        float volume1 = AudioPlayer.get().getVolume1();

        // Any non-zero person volume counts as on; this keeps ll_humen_show consistent with what
        // the player is actually doing.
        if (volume1 > 0) {
            image_human.setImageResource(R.mipmap.image_rs_chouse);
            sb_person_vo.setprocess((int) (volume1 * 100));
            tv_person_vo.setText((int) (volume1 * 100) + "%");
            ll_humen_show = true;
        } else {
            image_human.setImageResource(R.mipmap.image_rs_unchouse);
            sb_person_vo.setprocess(0);
            tv_person_vo.setText("0%");
            ll_humen_show = false;
        }

        float volume2 = AudioPlayer.get().getVolume2();

        if (volume2 > 0) {
            image_beats.setImageResource(R.mipmap.image_jpq_chouse);
            sb_jp_vo.setprocess((int) (volume2 * 100));
            tv_jp_vo.setText((int) (volume2 * 100) + "%");
            ll_beats_show = true;
        } else {
            ll_beats_show = false;
            image_beats.setImageResource(R.mipmap.image_jpq_unchouse);
            sb_jp_vo.setprocess(0);
            tv_jp_vo.setText("0%");
        }

    }


    private void startCDAnim() {
        Animation animation = cdIv.getAnimation();
        // A running rotation is left alone so repeated refreshes do not restart the disc from its
        // initial angle.
        if (animation != null && animation.hasStarted()) {
            return;
        }
        animation = AnimationUtils.loadAnimation(this, R.anim.progress_cd);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        if (animation != null) {
            cdIv.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.im_volme:
                // Only shows or hides the mixer panel; volumes are unchanged.
                if (ll_vo_show) {
                    ll_vo_show = false;
                    ll_vo.setVisibility(View.GONE);
                    im_volme.setImageResource(R.mipmap.image_zhq_unchouse);
                } else {
                    ll_vo_show = true;

                    ll_vo.setVisibility(View.VISIBLE);
                    im_volme.setImageResource(R.mipmap.image_zhq_chouse);
                }
                break;
            case R.id.image_beats:
                // Tapping turns the jp channel fully off (0) or fully on (1) and moves its slider
                // and label to match, discarding any level set before.
                if (ll_beats_show) {
                    ll_beats_show = false;
                    AudioPlayer.get().setVolume2(0);
                    image_beats.setImageResource(R.mipmap.image_jpq_unchouse);
                    sb_jp_vo.setprocess(0);
                    tv_jp_vo.setText("0%");
                } else {
                    sb_jp_vo.setprocess(100);
                    tv_jp_vo.setText("100%");
                    ll_beats_show = true;
                    AudioPlayer.get().setVolume2(1);
                    image_beats.setImageResource(R.mipmap.image_jpq_chouse);
                }
                break;
            case R.id.image_human:
                if (ll_humen_show) {
                    ll_humen_show = false;
                    image_human.setImageResource(R.mipmap.image_rs_unchouse);

                    AudioPlayer.get().setVolume1(0);
                    sb_person_vo.setprocess(0);
                    tv_person_vo.setText("0%");
                } else {
                    sb_person_vo.setprocess(100);
                    tv_person_vo.setText("100%");
                    AudioPlayer.get().setVolume1(1);
                    ll_humen_show = true;
                    image_human.setImageResource(R.mipmap.image_rs_chouse);
                }
                break;
            case R.id.ll_course:
                //跳转课程详情页
                if (music != null && !TextUtils.isEmpty(music.getJson())) {
                    MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
                    CourseActivity.start(this, m.course_id, m.course_name);
                }
                break;
            case R.id.iv_speed_reset:
                EventUtil.onEvent("音乐播放之复位");
                // Only the dial is set here; the player speed changes through the dial's own
                // change listener, if it reports programmatic updates.
                circleSeekBar.setProcess(100);
                break;
            case R.id.tv_speed_increase:
                EventUtil.onEvent("音乐播放之加速");
                // Steps up by 0.05 and rounds to a whole percent: speed 1.0 gives 105; at 1.5 the
                // result 155 exceeds 150 and the tap is ignored.
                float speed = Math.round((AudioPlayer.get().getSpeed() + 0.05f) * 100);
                if (speed > 150) {
                    return;
                }
                LogUtils.E("234", "speed===" + speed);
                circleSeekBar.setProcess(speed);
                break;
            case R.id.tv_speed_reduce:
                EventUtil.onEvent("音乐播放之减速");
                // Steps down by 0.05 and rounds to hundredths: 1.0 gives 0.95, sent as 95; from
                // 0.5 the result 0.45 is below 0.5 and the tap is ignored, so 0.5 is the floor.
                float speedReduce = (Math.round((AudioPlayer.get().getSpeed() - 0.05f) * 100)) / 100f;
                if (speedReduce < 0.5) {
                    return;
                }
                circleSeekBar.setProcess(speedReduce * 100);
                break;
            case R.id.iv_play_mode:
                EventUtil.onEvent("音乐播放之模式切换");
                switchPlayMode();
                break;
            case R.id.iv_play:
                EventUtil.onEvent("音乐播放之暂停与播放");
                play();
                break;
            case R.id.iv_prev:
                prev();
                break;
            case R.id.iv_next:
                EventUtil.onEvent("音乐播放之下一首");
                next();
                break;
            case R.id.iv_play_list:
                // Opens the current play list as a dialog fragment over the player.
                CurrentPlayListFragment dialog = new CurrentPlayListFragment();
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.tv_praise:
                EventUtil.onEvent("音乐播放之点赞");
                // The button's selected state stands for whether the song is already liked, so it
                // decides between cancelling ("praise") and sending a like.
                if (praiseTv.isSelected()) {
                    doRequestCancel("praise");
                } else {
                    doRequestMusicAction(LIKE);
                }
                break;
            case R.id.tv_collect:
                EventUtil.onEvent("音乐播放之收藏");
                // Same rule for favorites: selected means already collected, so the tap cancels;
                // otherwise it collects through COLLECT_MEDIA.
                if (collectTv.isSelected()) {
                    doRequestCancel("favorite");
                } else {
                    doRequestCollect(FAVORITE);
                }
                break;
            case R.id.image_music_share:
                // Stays false unless the stored JSON holds a share object, in which case the
                // share-failure toast is shown instead of a dialog.
                boolean tag = false;
                if (music != null && !TextUtils.isEmpty(music.getJson())) {
                    MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
                    if (m != null && m.shareObj != null) {
                        tag = true;
                        ShareDialog shareDialog = new ShareDialog(this);
                        shareDialog.setOnShareActionListener(shareListener);
                        shareDialog.setData(4, m.shareObj.title, m.shareObj.desc,
                                m.shareObj.url, Utils.getImgUrl(m.shareObj.pic));
                        shareDialog.show();
                    }

                }
                if (!tag) {
                    ToastUtils.show(this, getString(R.string.get_share_data_fail));
                }

                break;
        }
    }

    /**
     * Records a share on the server only after the share dialog reports completion, not when the
     * dialog opens.
     */
    ShareDialog.OnShareActionListener shareListener = new ShareDialog.OnShareActionListener() {
        @Override
        public void onComplete(Dialog dialog, Platform platform) {
            doRequestMusicAction(SHARE);
        }
    };

    @Override
    public void onChange(Music music) {
        // A null song still triggers a refresh so controls reflect the player's state, but the old
        // song data and title stay.
        if (music == null) {
            handler.post(myrunable);
            return;
        }
        initPlayData(music);
        handler.post(myrunable);
    }

    @Override
    public void onPrepared(PLMediaPlayer mediaPlayer) {
        handler.post(myrunable);
    }

    @Override
    public void onPlayerStart() {
        handler.post(myrunable);
    }

    @Override
    public void onPlayerPause() {
        // Pausing updates the button and disc directly instead of posting myrunable, so the
        // position and volume views are not re-read.
        playIv.setSelected(false);
        cdIv.clearAnimation();
    }

    @Override
    public void onPublish(long progress) {
        try {
            // Progress from the player is ignored while the user drags; any exception while
            // updating is silently dropped.
            if (!isDraggingProgress && seekBar != null) {
                seekBar.setProgress((int) progress);
                seekBar.setSecondaryProgress(AudioPlayer.get().getBufferedPosition());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (percent > 0) {
            // Converts a buffer percentage to seek-bar units: with max 200000 and 25 percent, the
            // secondary progress becomes 50000. A percent of 0 is skipped.
            seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The elapsed-time label changes only after moving at least 1000 units from the last
        // update: from 5000, a move to 5600 is skipped and 6000 updates it.
        if (Math.abs(progress - mLastProgress) >= 1000) {
            String time = TimeUtils.getTime(progress, "mm:ss");
            timePlayTv.setText(time);
            mLastProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDraggingProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDraggingProgress = false;
        // Seeks only when the player has a loaded track; otherwise the thumb snaps back to 0.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            int progress = seekBar.getProgress();
            AudioPlayer.get().seekTo(progress);
        } else {
            seekBar.setProgress(0);
        }
    }

    private void switchPlayMode() {
        PlayModeEnum playModeEnum = AudioPlayer.get().getPlayModeEnum();
        // Cycles LOOP to SHUFFLE to SINGLE and back to LOOP, with a toast naming the new mode.
        switch (playModeEnum) {
            case LOOP:
                playModeEnum = PlayModeEnum.SHUFFLE;
                ToastUtils.show(this, R.string.mode_shuffle);
                break;
            case SHUFFLE:
                playModeEnum = PlayModeEnum.SINGLE;
                ToastUtils.show(this, R.string.mode_one);
                break;
            case SINGLE:
                playModeEnum = PlayModeEnum.LOOP;
                ToastUtils.show(this, R.string.mode_loop);
                break;
        }
        // Stores the new mode in the player first, then initPlayMode reads it back to set the
        // icon.
        AudioPlayer.get().setPlayModeValue(playModeEnum.value());
        initPlayMode();
    }

    private void play() {
        // Toggles between playing and paused; errors from the player are swallowed, and the views
        // update through the player's callbacks.
        try {
            AudioPlayer.get().playPause();
        } catch (Exception e) {
        }
    }

    private void next() {
        AudioPlayer.get().next();
    }

    private void prev() {
        AudioPlayer.get().prev();
    }

    /**
     * Rewrites the song's stored JSON after a successful action and saves it through the DAO. The
     * JSON is parsed, counters are changed as strings, then serialised back, so the local record
     * shows the change before the next summary fetch.
     */
    private void updateMusic(boolean like, boolean play, boolean favorite, boolean uncollect) {
        try {
            if (music != null && !TextUtils.isEmpty(music.getJson())) {
                MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
                try {
                    if (like) {
                        // An empty count counts as 0; a non-numeric value throws, the inner catch
                        // drops the rest of the changes, and the partly edited object is still
                        // saved.
                        int count = TextUtils.isEmpty(m.like_num) ? 0 : Integer.valueOf(m.like_num);
                        m.like_num = String.valueOf(count + 1);
                        praiseTv.setSelected(true);
                        m.isFavarate = true;
                    }
                    if (play) {
                        int count = TextUtils.isEmpty(m.play_num) ? 0 : Integer.valueOf(m.play_num);
                        m.play_num = String.valueOf(count + 1);
                    }
                    if (favorite || uncollect) {
                        int count = TextUtils.isEmpty(m.favorite_num) ? 0 : Integer.valueOf(m.favorite_num);
                        // Favorite adds one and uncollect subtracts one, clamped at zero: "3"
                        // becomes "4" on favorite, and "0" stays "0" on uncollect.
                        count = count + (favorite ? 1 : -1);
                        m.favorite_num = String.valueOf(count < 0 ? 0 : count);

                        m.status = favorite ? 1 : 0;
                        collectTv.setSelected(favorite);
                    }
                } catch (Exception e) {
                }
                music.setJson(JsonUtils.toJSONString(m));
                DBManager.get().getMusicDao().update(music);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the four local counters with the server's summary values and saves them,
     * overwriting any earlier optimistic changes.
     */
    private void updateMusic(MusicSummaryInfo.DataBean data) {
        if (music != null && !TextUtils.isEmpty(music.getJson())) {
            MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
            try {
                m.favorite_num = String.valueOf(data.getFavorite_num());
                m.play_num = String.valueOf(data.getPlay_num());
                m.like_num = String.valueOf(data.getPraise_num());
                m.share_num = String.valueOf(data.getShare_num());
            } catch (Exception e) {
            }

            music.setJson(JsonUtils.toJSONString(m));
            DBManager.get().getMusicDao().update(music);

        }
    }

    private void doRequestSummary() {
        // Songs without an id are never sent to the server; the same guard starts every request
        // method below.
        if (music == null || TextUtils.isEmpty(music.getSongId())) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("item_id", music.getSongId());
        params.put("product_type", "music");
        sendRequest(getRequestUrl(UrlConstants.GET_SUMMARY_DATA), params);
    }

    private void doRequestCollect(String type) {
        if (music == null || TextUtils.isEmpty(music.getSongId())) {
            return;
        }
        String js = music.getJson();
        if (!TextUtils.isEmpty(js)) {
            MusicInfo m = JsonUtils.toBean(js, MusicInfo.class);
            // When the stored JSON parses but has no share object, the request is skipped; songs
            // with empty JSON pass this check.
            if (m != null && m.shareObj == null) {
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("item_id", music.getSongId());
        params.put("product_type", "music");
        String loadingMsg = getString(R.string.favorite_loading);

        sendRequest(getRequestUrl(UrlConstants.COLLECT_MEDIA), params, loadingMsg, type);
    }


    private void doRequestMusicAction(String type) {
        if (music == null || TextUtils.isEmpty(music.getSongId())) {
            return;
        }
        String js = music.getJson();
        if (!TextUtils.isEmpty(js)) {
            MusicInfo m = JsonUtils.toBean(js, MusicInfo.class);
            if (m != null && m.shareObj == null) {
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("item_id", music.getSongId());
        params.put("product_type", "music");

        // An empty loading message goes out for PLAY and SHARE, while FAVORITE and LIKE pass their
        // own loading text.
        String loadingMsg = "";
        if (FAVORITE.equals(type)) {
            loadingMsg = getString(R.string.favorite_loading);
        } else if (LIKE.equals(type)) {
            params.put("type", "praise");
            loadingMsg = getString(R.string.like_loading);
        } else if (PLAY.equals(type)) {
            params.put("type", "music_play");
        } else if (SHARE.equals(type)) {
            params.put("type", "share");
        }

        // The type string is passed as the tag so onRequestSuccess and onRequestFailure can tell
        // which action this response belongs to.
        sendRequest(getRequestUrl(UrlConstants.SVAE_VISIT_RECORD), params, loadingMsg, type);
    }

    private void doRequestCancel(String type) {
        if (music == null || TextUtils.isEmpty(music.getSongId())) {
            return;
        }

        String js = music.getJson();
        if (!TextUtils.isEmpty(js)) {
            MusicInfo m = JsonUtils.toBean(js, MusicInfo.class);
            if (m != null && m.shareObj == null) {
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("item_id", music.getSongId());
        params.put("product_type", "music");
        // The caller passes "favorite" or "praise" and the same value is the tag, which
        // onRequestSuccess uses to tell the two cancels apart.
        params.put("type", type);
        sendRequest(getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT), params, getString(R.string.cancel_collect_loading), type);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... tag) {
        super.onRequestSuccess(url, response, tag);
        // Responses are matched by comparing the full request URL, so each endpoint needs its own
        // branch here.
        if (getRequestUrl(UrlConstants.COLLECT_MEDIA).equals(url)) {
            // tag[0] is the action string handed to sendRequest by doRequestCollect or
            // doRequestMusicAction.
            String type = tag[0].toString();
            String msg = null;
            update = true;
            if (FAVORITE.equals(type)) {
                msg = getString(R.string.favorite_success);
                updateMusic(false, false, true, false);
                EventBus.getDefault().post(new MusicEvent(1, 0, music.getSongId()));
            } else if (LIKE.equals(type)) {
                msg = getString(R.string.like_success);
                updateMusic(true, false, false, false);
                EventBus.getDefault().post(new MusicEvent(0, 1, music.getSongId()));
            } else if (PLAY.equals(type)) {
                updateMusic(false, true, false, false);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(PlayActivity.this, msg);
            }
        } else if (getRequestUrl(UrlConstants.GET_SUMMARY_DATA).equals(url)) {
            // The two getters whose results are ignored have no effect here; only
            // updateMusic(data) stores the values.
            MusicSummaryInfo info = JsonUtils.toBean(response, MusicSummaryInfo.class);
            if (info != null && info.getData() != null) {
                MusicSummaryInfo.DataBean data = info.getData();
                data.getFavorite_num();
                data.getPraise_num();
                updateMusic(data);
            }
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {
            String type = tag[0].toString();
            String msg = null;
            update = true;
            if (FAVORITE.equals(type)) {
                msg = getString(R.string.favorite_success);

                // A favorite or like success notifies other screens through a MusicEvent keyed by
                // song id, then updates local state; a SHARE success only sets update.
                EventBus.getDefault().post(new MusicEvent(1, 0, music.getSongId()));
                updateMusic(false, false, true, false);
            } else if (LIKE.equals(type)) {
                msg = getString(R.string.like_success);
                EventBus.getDefault().post(new MusicEvent(0, 1, music.getSongId()));
                updateMusic(true, false, false, false);
            } else if (PLAY.equals(type)) {
                updateMusic(false, true, false, false);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(PlayActivity.this, msg);
            }
        } else if (getRequestUrl(UrlConstants.CANCEL_MEDIA_COLLECT).equals(url)) {
            update = true;
            // "favorite" clears the collected state and decrements its count; any other tag is
            // treated as a praise cancel, which only clears the like flag and leaves like_num
            // unchanged.
            if (tag[0].toString().equals(FAVORITE)) {
                updateMusic(false, false, false, true);
                EventBus.getDefault().post(new MusicEvent(2, 0, music.getSongId()));
                ToastUtils.show(PlayActivity.this, getString(R.string.cancel_collect_success));
            } else {
                // The praise cancel edits the JSON here directly instead of through updateMusic,
                // then saves it the same way.
                praiseTv.setSelected(false);
                EventBus.getDefault().post(new MusicEvent(0, 2, music.getSongId()));
                ToastUtils.show(PlayActivity.this, getString(R.string.cancel_collect_success));
                MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
                try {
                    m.isFavarate = false;
                } catch (Exception e) {
                }

                music.setJson(JsonUtils.toJSONString(m));
                DBManager.get().getMusicDao().update(music);

            }
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String errMsg, String response, Object... tag) {
        super.onRequestFailure(url, code, errMsg, response, tag);

        // Only a failed like or favorite shows a toast built from the server code and message;
        // failed play, share and cancel requests are silent.
        if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {
            String type = tag[0].toString();
            String msg = null;
            if (LIKE.equals(type)) {
                msg = getString(R.string.like_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(PlayActivity.this, Utils.getRespError(code, errMsg, msg));
            }
        } else if (getRequestUrl(UrlConstants.COLLECT_MEDIA).equals(url)) {
            String type = tag[0].toString();
            String msg = null;
            if (FAVORITE.equals(type)) {
                msg = getString(R.string.favorite_failed);
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(PlayActivity.this, Utils.getRespError(code, errMsg, msg));
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Same share flow as the image_music_share button, reached through the toolbar menu.
        if (item.getItemId() == R.id.action_share) {
            boolean tag = false;
            if (music != null && !TextUtils.isEmpty(music.getJson())) {
                MusicInfo m = JsonUtils.toBean(music.getJson(), MusicInfo.class);
                if (m != null && m.shareObj != null) {
                    tag = true;
                    ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.setOnShareActionListener(shareListener);
                    shareDialog.setData(4, m.shareObj.title, m.shareObj.desc,
                            m.shareObj.url, Utils.getImgUrl(m.shareObj.pic));
                    shareDialog.show();
                }

            }
            if (!tag) {
                ToastUtils.show(PlayActivity.this, getString(R.string.get_share_data_fail));
            }
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Takes no song extra; the screen always shows whatever the shared AudioPlayer holds when it
     * opens.
     */
    public static Intent actionToView(Context context) {
        return new Intent(context, PlayActivity.class);
    }

    @Override
    public int getMenuResId() {
        // Menu inflated by the base activity; its share item is handled in onMenuItemClick.
        return R.menu.share_white;
    }

    @Override
    public void onBackPressed() {
        try {
            // RESULT_OK is returned only after at least one successful request on this screen, so
            // callers can skip reloading otherwise.
            if (update) {
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }
}
