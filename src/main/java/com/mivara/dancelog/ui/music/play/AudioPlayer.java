/*
 * Singleton music player that keeps a playlist mirrored in the music database table and stores the
 * current index and play mode in preferences. It drives one ExoPlayer instance, which it rebuilds
 * for each newly loaded track. init must run before any other call, because it sets the context,
 * the cache-backed data source factory, the main-thread handler and the focus manager. play builds
 * either a multi-track player, whose per-track audio renderers are kept for separate volume and
 * speed control, or a plain player. The state then moves from preparing to playing once ExoPlayer
 * reports READY. Registered listeners get change, prepare, start, pause and periodic position
 * events, and the end of a track advances through next according to the stored play mode.
 */
package com.mivara.dancelog.ui.music.play;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.mivara.dancelog.R;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.event.UpadateNextPlayerEvent;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.music.exoplayer.MultiMediaCodecAudioRenderer;
import com.mivara.dancelog.ui.music.exoplayer.MultiTrackRenderersFactory;
import com.mivara.dancelog.ui.music.exoplayer.MultiTrackSelector;
import com.mivara.dancelog.ui.music.exoplayer.VideoCache;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.pili.pldroid.player.AVOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayer {

    /**
     * Interval in milliseconds between position updates published by mPublishRunnable.
     */
    private static final long TIME_UPDATE = 300L;

    private Context context;
    private IntentFilter noisyFilter;
    private NoisyAudioStreamReceiver noisyReceiver;
    private AudioFocusManager audioFocusManager;
    private Handler handler;
    //播放音量
    private float volume = 1f;
    /**
     * Cached accompaniment and effect volumes; zero means unset, so the getters fall back to the
     * values saved in preferences.
     */
    private float volume1 = 0f;
    private float volume2 = 0f;
    //控制播放或停止
    private boolean isPaly = true;
    private boolean isCanSecondSeek = false;
    /**
     * In-memory copy of the music table; its index is what "play_position" in preferences refers
     * to.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * addOnPlayEventListener keeps this free of duplicates; every event loop iterates it in
     * insertion order.
     */
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    /**
     * One of the STATE_ constants below, tracked separately from ExoPlayer's own playback state;
     * startPlayer, pausePlayer and stopPlayer all gate on it.
     */
    private int state;
    //播放状态
    private static final int STATE_IDLE = 0;        //闲置
    private static final int STATE_PREPARING = 1;   //异步准备网络播放文件
    private static final int STATE_PLAYING = 2;     //播放中
    private static final int STATE_PAUSE = 3;       //暂停中

    /**
     * Built once in init and shared by every media source, so all tracks are read through
     * VideoCache.
     */
    private CacheDataSource.Factory cacheFatory;
    private int duration;
    private SimpleExoPlayer mediaPlayer;
    private DefaultTrackSelector trackSelector;
    /**
     * Renderers from the multi-track factory: index 0 takes setVolume, 1 takes setVolume1 and 2
     * takes setVolume2. play clears the list before loading a track, so for a single-track source
     * it is empty and setSpeed falls back to the player.
     */
    private List<MultiMediaCodecAudioRenderer> audioSinkList;
    private List<AudioSink> audioSinks;
    /**
     * Reset to 1 on each new track by play and clamped by setSpeed.
     */
    float speed = 1f;

    /**
     * Private so that get() is the only way to reach the instance.
     */
    private AudioPlayer() {
    }

    /**
     * Reposts itself every TIME_UPDATE on the main looper whatever the state, but publishes the
     * position only while playing; pausePlayer removes it.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners) {
                    if (mediaPlayer != null) {
                        listener.onPublish(mediaPlayer.getCurrentPosition());
                    }
                }
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    /**
     * Holder-class idiom: the JVM creates the instance once, on first access to get(), with
     * class-loading thread safety.
     */
    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }
    /**
     * Must be called before any other method; it loads the whole music table into musicList and
     * sets the application context used for preferences and receivers.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        musicList = DBManager.get().getMusicDao().queryBuilder().build().list();
        audioFocusManager = new AudioFocusManager(context);
        new AVOptions();
        DefaultDataSourceFactory egnineFactory = new DefaultDataSourceFactory(context);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
        cacheFatory = new CacheDataSource.Factory()
                .setCache(VideoCache.getInstance(context))
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR); //缓存出错时绕过缓存
        // Main looper, so position updates reach listeners on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        noisyReceiver = new NoisyAudioStreamReceiver();
        // Registered in startPlayer and unregistered in pausePlayer, so it is only active during
        // playback.
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Looks up the song via Music.equals; a new song is appended, inserted into the database and
     * played at the last index, for example index 3 in a list of three.
     */
    public void addAndPlay(Music music) {
        int position = musicList.indexOf(music);
        if (position < 0) {
            musicList.add(music);
            DBManager.get().getMusicDao().insert(music);
            position = musicList.size() - 1;
        }
        play(position);
    }

    /**
     * Stores the full MusicInfo as JSON on the Music row. An existing entry is replaced in memory,
     * and the database row found by song_id lends its id so the update targets that row. Nothing
     * is played.
     */
    public void add(MusicInfo music) {
        Music audioInfo = new Music(music.id, music.name, music.url, JsonUtils.toJSONString(music));
        int position = musicList.indexOf(audioInfo);
        if (position < 0) {
            musicList.add(audioInfo);
            DBManager.get().getMusicDao().insert(audioInfo);
        } else {
            musicList.set(position, audioInfo);
            List<Music> tingMusics = DBManager.get().getMusicDao().queryRaw("where song_id = ?", audioInfo.getSongId());
            if (tingMusics != null && tingMusics.size() > 0) {
                audioInfo.setId(tingMusics.get(0).getId());
                DBManager.get().getMusicDao().update(audioInfo);
            }
        }
    }

    /**
     * Replaces the list and the whole table. When a new entry matches the current song through
     * equals, its index is saved, so that when position is that song, play resumes instead of
     * reloading. An empty or null list changes nothing, and any exception is swallowed.
     */
    public void replaceAllAndPlay(List<MusicInfo> list, int position) {
        try {
            if (list == null || list.size() == 0) {
                return;
            }
            Music curMusic = getPlayMusic();
            musicList.clear();
            DBManager.get().getMusicDao().deleteAll();
            for (int i = 0; i < list.size(); i++) {
                MusicInfo audioInfo = list.get(i);
                if (curMusic != null & audioInfo.equals(curMusic)) {
                    setPlayPosition(i);
                }
                musicList.add(new Music(audioInfo.id, audioInfo.name, audioInfo.url, JsonUtils.toJSONString(audioInfo)));
            }
            DBManager.get().getMusicDao().insertInTx(musicList);
            // isReplay is true when nothing was playing or the song at position has a different
            // id. Example: current id "a" now at index 2 and position 2 gives play(2, false),
            // which resumes if the player is not idle.
            play(position, (curMusic == null || !list.get(position).id.equals(curMusic.getSongId())));
        } catch (Exception e) {

        }
    }

    /**
     * Non-forced play: if position is the current track and the player is not idle, it only
     * resumes.
     */
    public void play(int position) {
        play(position, false);
    }

    /**
     * 播放音乐
     *
     * @param position
     */
    public void play(int position, boolean isReplay) {
        // An empty playlist makes every play call a no-op.
        if (musicList.isEmpty()) {
            return;
        }
        // Indices wrap, which is what lets next and prev cycle in LOOP mode: with five songs, -1
        // becomes 4 and 5 becomes 0.
        if (position < 0) {
            position = musicList.size() - 1;
        } else if (position >= musicList.size()) {
            position = 0;
        }

        //暂停后播放
        if (position == getPlayPosition() && state != STATE_IDLE && !isReplay) {
            // startPlayer itself only acts when preparing or paused, so calling it while playing
            // changes nothing.
            startPlayer();
        } else {
            // Stored before getPlayMusic, which reads the index back from preferences.
            setPlayPosition(position);
            LogUtils.E("234", "getPlayPosition2222222222==>" + getPlayPosition());
            Music music = getPlayMusic();

            // Cleared so volume and speed calls do not reach the renderers of the previous track.
            if (audioSinkList != null) {
                audioSinkList.clear();
            }

            // The old player is released before a new one is built; only one instance exists at a
            // time.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            try {
                // With no JSON, or JSON without multi_file, a plain player streams music.getUrl();
                // a non-empty multi_file selects the multi-track player instead.
                String json = music.getJson();
                if (!TextUtils.isEmpty(json)) {
                    MusicInfo info = JsonUtils.toBean(json, MusicInfo.class);
                    LogUtils.i("播放的url：" + music.getUrl());
                    savaNearData(info);
                    if (info != null && !TextUtils.isEmpty(info.multi_file)) {
                            MultiTrackRenderersFactory multiTrackRenderersFactory = new MultiTrackRenderersFactory(3, context);
                        mediaPlayer = new SimpleExoPlayer.Builder(context, multiTrackRenderersFactory).
                                setTrackSelector(new MultiTrackSelector()).
                                build();
                        trackSelector = new DefaultTrackSelector(context);
                        DefaultDataSourceFactory egnineFactory = new DefaultDataSourceFactory(context);
                        // Even the multi-track source goes through cacheFatory, with multi_file as
                        // its URI.
                        MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheFatory)
                        .createMediaSource(new MediaItem.Builder().setUri(info.multi_file).build());
                        mediaPlayer.setMediaSource(mediaSource);
                        // Kept so setVolume, setVolume1, setVolume2 and setSpeed can address each
                        // track's renderer.
                        audioSinkList = multiTrackRenderersFactory.getAudioSinkList();
                        audioSinks = multiTrackRenderersFactory.getAudioSinks();
                        LogUtils.E("234", "audioSinkList===" + audioSinkList.size());
                    } else {
                        mediaPlayer = new SimpleExoPlayer.Builder(context).
                                        build();
                        MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheFatory)
                                .createMediaSource(new MediaItem.Builder().setUri(music.getUrl()).build());
                        mediaPlayer.setMediaSource(mediaSource);
                    }
                } else {
                    mediaPlayer = new SimpleExoPlayer.Builder(context).
                                    build();
                    MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheFatory)
                            .createMediaSource(new MediaItem.Builder().setUri(music.getUrl()).build());
                    mediaPlayer.setMediaSource(mediaSource);
                }


                // Playback does not start here, since playWhenReady is false; the READY handler
                // calls startPlayer, which needs the PREPARING state set further down.
                mediaPlayer.prepare();
                // Only takes effect on the multi-track path, because audioSinkList is empty
                // otherwise.
                setVolume(1.f);
                mediaPlayer.setPlayWhenReady(false);
                mediaPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, int reason) {
                        LogUtils.E("234", "timeline===" + timeline.toString());
                    }

                    @Override
                    public void onMediaItemTransition(MediaItem mediaItem, int reason) {

                    }

                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                        // On the first READY of a track the state is PREPARING, so the saved
                        // accompaniment and effect volumes are restored before starting. A later
                        // READY after a seek from seekTo finds isPaly false and state PAUSE, so
                        // playback resumes.
                        if (playbackState == Player.STATE_READY) {
                            for (OnPlayerEventListener listener : listeners) {
                                listener.onPrepared(null);
                            }
                            if (isPreparing()) {
                                setVolume1(getVolume1());
                                setVolume2(getVolume2());
                                startPlayer();
                            }
                            if (!isPaly) {
                                startPlayer();
                            }
                        }

                        // End of track advances according to the play mode; next always forces a
                        // reload, so SINGLE mode replays from the start.
                        if (playbackState == Player.STATE_ENDED) {
                            next();
                        }
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // notifyPause is computed before stopPlayer because pausePlayer only
                        // notifies when playing; either way listeners get exactly one pause event.
                        LogUtils.E("345", "e.getMessage()==" + error.getMessage());
                        boolean notifyPause = !isPlaying();
                        stopPlayer();
                        if (notifyPause) {
                            for (OnPlayerEventListener listener : listeners) {
                                listener.onPlayerPause();
                            }
                        }
                    }
                });

                // Speed is reset so a new track never inherits the previous track's rate.
                speed = 1f;
                state = STATE_PREPARING;
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(music);
                }

                // The notification and media session are refreshed as soon as the track is loaded,
                // before it is ready.
                Notifier.get().showPlay(music);
                MediaSessionManager.get().updateMetaData(music);
                MediaSessionManager.get().updatePlaybackState();
            } catch (Exception e) {
                // On failure it shows a toast and moves to the next index, which wraps around, but
                // only if there is another song to try.
                e.printStackTrace();
                ToastUtils.show(context, Utils.getSafeString(R.string.play_failed));
                if (musicList.size() > 1) {
                    play(position + 1);
                }
            }
        }
    }

    /**
     * 删除音乐
     *
     * @param position
     */
    public void delete(int position) {
        //歌曲暂停或者播放中删除
        int currPosition = getPlayPosition();
        // The song is removed from both the list and the database before the stored index is
        // adjusted.
        Music music = musicList.remove(position);
        DBManager.get().getMusicDao().delete(music);
        // A deletion before the current song shifts the index down so it still points at the same
        // song; for example, current 3 with deletion at 1 becomes 2.
        if (currPosition > position) {
            setPlayPosition(--currPosition);
        } else if (currPosition == position) {
            if (isPlaying() || isPreparing()) {
                setPlayPosition(currPosition > 0 ? --currPosition : musicList.size() - 1);
                next();
            } else {
                // When paused or idle the player just goes idle, and listeners get the song now at
                // the stored index, which getPlayPosition resets to 0 if it is out of range.
                stopPlayer();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(getPlayMusic());
                }
            }
        }
    }

    public void deleteAll() {
        musicList.clear();
        DBManager.get().getMusicDao().deleteAll();
        // pausePlayer only acts when playing; stop halts ExoPlayer without releasing it, and
        // listeners get null as the current song.
        pausePlayer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        state = STATE_IDLE;
        for (OnPlayerEventListener listener : listeners) {
            listener.onChange(null);
        }
    }

    /**
     * 播放或暂停当前音乐
     */
    public void playPause() {
        // A preparing track is cancelled, a playing one paused and a paused one resumed; when
        // idle, the stored index is loaded again, because play reloads whenever the state is idle.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(getPlayPosition());
        }
    }

    /**
     * 开始播放音乐
     */
    public void startPlayer() {
        // Only preparing or paused states can start, and nothing changes if audio focus is
        // refused.
        if (!isPreparing() && !isPausing()) {
            return;
        }
        if (audioFocusManager.requestAudioFocus()) {
            if (audioSinks != null && audioSinks.size() > 2) {
                mediaPlayer.setPlayWhenReady(true);
            } else {
                mediaPlayer.setPlayWhenReady(true);
            }
            isPaly = true;
            state = STATE_PLAYING;

            // The ticker is posted here and removed in pausePlayer.
            handler.post(mPublishRunnable);
            Notifier.get().showPlay(getPlayMusic());
            MediaSessionManager.get().updatePlaybackState();
            context.registerReceiver(noisyReceiver, noisyFilter);
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        pausePlayer(true);
    }

    /**
     * 暂停播放
     *
     * @param abandonAudioFocus 是否放弃音频焦点
     */
    public void pausePlayer(boolean abandonAudioFocus) {
        // Does nothing unless the state is PLAYING and a player exists, so calling it while
        // preparing or idle has no effect.
        if (!isPlaying()) {
            return;
        }
        if (null == mediaPlayer) {
            return;
        }
        mediaPlayer.setPlayWhenReady(false);
        LogUtils.E("234", "time-====" + mediaPlayer.getCurrentPosition());
        // Reset to true so a later READY event does not restart playback on its own.
        isPaly = true;
        state = STATE_PAUSE;
        handler.removeCallbacks(mPublishRunnable);
        Notifier.get().showPause(getPlayMusic());
        MediaSessionManager.get().updatePlaybackState();
        if (noisyReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered, so the failure is
                // ignored.
                context.unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
            }
        }
        // Passing false pauses but keeps audio focus held.
        if (abandonAudioFocus) {
            audioFocusManager.abandonAudioFocus();
        }
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    public void stopPlayer() {
        if (isIdle()) {
            return;
        }
        // pausePlayer returns early while preparing, so playWhenReady is also cleared here. The
        // player is neither stopped nor released, only marked idle, so the next play at this index
        // reloads the track.
        pausePlayer();
        mediaPlayer.setPlayWhenReady(false);
        state = STATE_IDLE;
    }

    /**
     * 下一首
     */
    public void next() {
        if (musicList.isEmpty()) {
            return;
        }

        // The mode int comes from "play_mode", defaulting to 0. SHUFFLE may pick the current index
        // again, SINGLE repeats it, and LOOP adds one, which play wraps to 0 past the end.
        PlayModeEnum mode = PlayModeEnum.valueOf(PreferencesUtils.getInt(context, "play_mode", 0));
        switch (mode) {
            case SHUFFLE:
                play(new Random().nextInt(musicList.size()),true);
                break;
            case SINGLE:
                play(getPlayPosition(),true);
                break;
            case LOOP:
            default:
                play(getPlayPosition() + 1,true);
                break;
        }
    }

    /**
     * 上一首
     */
    public void prev() {
        if (musicList.isEmpty()) {
            return;
        }
        // Same as next, except that LOOP steps back one and play wraps -1 to the last index.
        PlayModeEnum mode = PlayModeEnum.valueOf(PreferencesUtils.getInt(context, "play_mode", 0));
        switch (mode) {
            case SHUFFLE:
                play(new Random().nextInt(musicList.size()),true);
                break;
            case SINGLE:
                play(getPlayPosition(),true);
                break;
            case LOOP:
            default:
                play(getPlayPosition() - 1,true);
                break;
        }
    }


    /**
     * 调节播放进度
     */
    public void seekTo(int progress) {
        // Ignored while idle or preparing. progress is a position in milliseconds, published to
        // listeners straight away so the UI jumps before the seek finishes.
        if (isPlaying() || isPausing()) {
            long seek = progress;
            isPaly = true;
            MediaSessionManager.get().updatePlaybackState();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish(seek);
            }
            // While playing, the player is paused without notifying listeners, and isPaly is set
            // false; the READY reported after the seek then resumes playback through the handler
            // in play.
            if (isPlaying()) {
                mediaPlayer.setPlayWhenReady(false);
                isPaly = false;
                state = STATE_PAUSE;
            }
            mediaPlayer.seekTo(seek);
            if (audioSinks != null && audioSinks.size() < 2) {
            }
        }
    }

    /**
     * 获取播放位置
     */
    public long getAudioPosition() {
        // Reports 0 while idle or preparing, even if the player has a position.
        return (isPlaying() || isPausing()) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 获取歌曲总时长
     */
    public long getAudioDuration() {
        // ExoPlayer reports C.TIME_UNSET until the duration is known.
        return mediaPlayer.getDuration();
    }

    /**
     * 获取正在播放的歌曲
     */
    public Music getPlayMusic() {
        // Returns null for an empty list; otherwise the song at getPlayPosition, which is always
        // in range.
        if (musicList.isEmpty()) {
            return null;
        }
        return musicList.get(getPlayPosition());
    }

    public SimpleExoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<Music> getMusicList() {
        // Returns the live list, so changes made through it bypass the database.
        return musicList;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public int getPlayPosition() {
        try {
            // An out-of-range stored index is overwritten with 0 and 0 is returned; for example,
            // stored 5 with three songs gives 0. Any exception also yields 0.
            int playPosition = PreferencesUtils.getInt(context, "play_position", 0);
            if (playPosition >= 0 && playPosition < musicList.size()) {
                return playPosition;
            } else {
                setPlayPosition(0);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public int getBufferedPosition() {
        if (null != mediaPlayer) {
            // Buffered position in milliseconds, narrowed to int.
            return (int) mediaPlayer.getBufferedPosition();
        }
        return 0;
    }

    private void setPlayPosition(int position) {
        PreferencesUtils.putInt(context, "play_position", position);
    }

    public PlayModeEnum getPlayModeEnum() {
        return PlayModeEnum.valueOf(PreferencesUtils.getInt(context, "play_mode", 0));
    }

    public void setPlayModeValue(int value) {
        PreferencesUtils.putInt(context, "play_mode", value);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Clamped to 0.5 to 1.5, so 2.0 becomes 1.5. On multi-track sources every renderer gets
        // the same parameters; otherwise the player does. Failures are ignored.
        if (speed > 1.5f) {
            speed = 1.5f;
        } else if (speed < 0.5f) {
            speed = 0.5f;
        }
        this.speed = speed;
        try {
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            if (audioSinkList != null && audioSinkList.size() > 0) {
                for (int i = 0, size = audioSinkList.size(); i < size; i++) {
                    MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(i);
                    audioRenderer.setPlaybackParameters(playbackParameters);
                }
            } else if (mediaPlayer != null) {
                mediaPlayer.setPlaybackParameters(playbackParameters);
            }
        } catch (Exception e) {
        }
    }

    //設置收音音量
    public void setVolume(float volume) {
        // Ignored, leaving the field unchanged, unless a multi-track source is loaded; only
        // renderer 0 is adjusted, via ExoPlayer's volume message.
        if (audioSinkList != null && audioSinkList.size() > 0) {
            this.volume = volume;
            try {
                MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(0);
                audioRenderer.handleMessage(C.MSG_SET_VOLUME, volume);
            } catch (ExoPlaybackException e) {
                e.printStackTrace();
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    //伴奏音量
    public void setVolume1(float volume1) {
        // Applies to renderer 1 only and is saved under "volume_1", so the READY handler can
        // restore it on the next multi-track song.
        if (audioSinkList != null && audioSinkList.size() > 1) {
            this.volume1 = volume1;
            PreferencesUtils.putFloat(context, "volume_1", this.volume1);
            try {
                MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(1);
                audioRenderer.handleMessage(C.MSG_SET_VOLUME, volume1);
            } catch (ExoPlaybackException e) {
                e.printStackTrace();
            }
        }
    }

    public float getVolume1() {
        // A cached zero counts as unset and falls back to the stored preference.
        if (volume1 != 0) {
            return volume1;
        }
        return PreferencesUtils.getFloat(context, "volume_1");
    }

    //音效
    public float getVolume2() {
        if (volume2 != 0) {
            return volume2;
        }
        return PreferencesUtils.getFloat(context, "volume_2");
    }

    public void setVolume2(float volume2) {
        // Applies to renderer 2 only and is saved under "volume_2" for restoring on the next
        // track.
        if (audioSinkList != null && audioSinkList.size() > 2) {
            this.volume2 = volume2;
            PreferencesUtils.putFloat(context, "volume_2", this.volume2);
            try {
                MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(2);
                audioRenderer.handleMessage(C.MSG_SET_VOLUME, volume2);
            } catch (ExoPlaybackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向后微调5毫秒
     */
    public void seekToLittle() {
        if (mediaPlayer != null) {
            // Moves the position 5 ms forward from where it is now.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5);
        }
    }

    public long getCurDe1() {
        // Position in microseconds of renderer 1; 0 unless more than two renderers exist.
        if (audioSinkList != null && audioSinkList.size() > 2) {
            MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(1);
            return audioRenderer.getPositionUs();
        }
        return 0;
    }

    public long getCurDe2() {
        // Position in microseconds of renderer 2, under the same more-than-two check.
        if (audioSinkList != null && audioSinkList.size() > 2) {
            MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(2);
            return audioRenderer.getPositionUs();
        }
        return 0;
    }

    public long getCurDe() {
        // Position in microseconds of renderer 0; 0 unless more than one renderer exists.
        if (audioSinkList != null && audioSinkList.size() > 1) {
            MultiMediaCodecAudioRenderer audioRenderer = audioSinkList.get(0);
            return audioRenderer.getPositionUs();
        }
        return 0;
    }

    /**
     * 将当前音乐沿用上次记录的分类信息保存为最近播放
     * @param infor
     */
    private void savaNearData(MusicInfo infor) {
        // Does nothing when the stored list is absent or empty, or when its first entry already
        // has this id. Otherwise it copies that entry's category fields onto the new track and
        // stores a one-element list under "music_sort_near", and also per category when
        // category_id is set. It then posts an update event.
        String data = PreferencesUtils.getString(context, "music_sort_near");
        if (!TextUtils.isEmpty(data) && null != infor) {
            List<MusicInfo> list = JsonUtils.toList(data, MusicInfo.class);
            if (null == list || list.size() == 0) {
                return;
            }
            if (list.get(0).id.equals(infor.id)) {
                return;
            }

            MusicInfo info = list.get(0);
            List<MusicInfo> infos = new ArrayList<>();
            infor.category_name = info.category_name;
            infor.category_pic = info.category_pic;
            infor.paly_type = info.paly_type;

            infos.add(infor);
            if (!TextUtils.isEmpty(infor.category_id)) {
                PreferencesUtils.putString(context, "music_sort_id" + infor.category_id,
                        GsonUtils.toJson(infos));
            }
            PreferencesUtils.putString(context, "music_sort_near",
                    GsonUtils.toJson(infos));
            EventBus.getDefault().post(new UpadateNextPlayerEvent());
        }
    }
}
