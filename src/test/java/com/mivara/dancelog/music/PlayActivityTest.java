/*
 * Exercises the player screen and the process-wide AudioPlayer it shares with the album screen:
 * play all from an album, transport and mode controls, speed limits, the playlist sheet, like,
 * collect, share and the multi-track mix panel. Most tests start through playLatinAlbum, which
 * opens album 14, starts play all, waits for playback and then launches PlayActivity with the
 * intent the album screen recorded. Assertions read both the screen's views and the player's
 * state. Server side effects are checked in the music section of the test server's store, where a
 * track is keyed as "music:" plus its song id.
 */
package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.ui.music.CurrentPlayListFragment;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.activity.CourseActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.music.play.OnPlayerEventListener;
import com.mivara.dancelog.ui.music.play.PlayModeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends MusicTestBase {

    /** The ballroom album (tracks 126, 125: newest first), "play all": the player screen. */
    PlayActivity playLatinAlbum() {
        signIn("LOGIN", LILY);
        MusicAlbumDetailActivity album = launch(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 14, "", "摩登舞曲", null));
        waitForText(album.getWindow().getDecorView(), "Tango Passion");
        // The header shows the album name passed in the launch intent.
        assertEquals("摩登舞曲", ((TextView) album.findViewById(R.id.tv_album_name)).getText().toString());
        Intent[] started = new Intent[1];
        waitFor("the first tab's rows to play", () -> { // "play all" acts once that tab's rows are in
            // The click is repeated on each poll because a click made before the rows load starts
            // nothing; getNextStartedActivity removes the intent it returns, so it is kept in
            // started.
            album.findViewById(R.id.layout_list_header).performClick();
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        Intent play = started[0];
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Playback starts from the album screen before the player screen exists, so PlayActivity
        // attaches to a player that is already running.
        waitFor("playback", () -> AudioPlayer.get().isPlaying());
        // Robolectric only records the start, so the recorded intent is launched by hand.
        return launch(PlayActivity.class, play);
    }

    @Test
    public void albumPlaysFromItsFirstTrackAndRecordsThePlay() {
        PlayActivity play = playLatinAlbum();
        // Two tracks, newest first, so the first one is track 126.
        assertEquals(2, AudioPlayer.get().getMusicList().size());
        assertEquals("Tango Passion", AudioPlayer.get().getMusicList().get(0).getName());
        assertEquals(AudioPlayer.get().getPlayMusic().getName(), ((TextView) play.findViewById(R.id.tv_music_title)).getText().toString());
        // The play is saved in user 1001's recent list as "music:126".
        waitFor("the play record", () -> userList("recent", 1001).contains("music:126"));
    }

    @Test
    public void pauseResumeNextModesAndSpeedSteps() {
        PlayActivity play = playLatinAlbum();
        AudioPlayer player = AudioPlayer.get();
        // Pausing clears the play button's selected state, and the next click must report playing
        // again.
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPausing());
        assertFalse(play.findViewById(R.id.iv_play).isSelected());
        play.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());
        // The player also posts a notification whose title follows the current track.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(player.getPlayMusic().getName(), shadowOf(shown).getContentTitle().toString());

        // LOOP -> SHUFFLE -> SINGLE -> LOOP, each told
        play.findViewById(R.id.iv_play_mode).performClick();
        // Starting from LOOP, one click gives SHUFFLE and shows that mode's name as a toast.
        assertEquals(PlayModeEnum.SHUFFLE, player.getPlayModeEnum());
        assertEquals(play.getString(R.string.mode_shuffle), ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(PlayModeEnum.SINGLE, player.getPlayModeEnum());
        // In SINGLE mode, next replays the same position.
        int current = player.getPlayPosition();
        play.findViewById(R.id.iv_next).performClick(); // single: the same track again
        assertEquals(current, player.getPlayPosition());
        play.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(PlayModeEnum.LOOP, player.getPlayModeEnum());
        play.findViewById(R.id.iv_next).performClick(); // loop: the next one, wrapping round
        // With two tracks, position 0 goes to 1 and position 1 wraps back to 0.
        assertEquals((current + 1) % 2, player.getPlayPosition());
        // The title is compared only once the next track is playing.
        waitFor("the next track", () -> player.isPlaying());
        assertEquals(player.getPlayMusic().getName(), ((TextView) play.findViewById(R.id.tv_music_title)).getText().toString());

        // speed in 0.05 steps within 0.5-1.5
        play.findViewById(R.id.tv_speed_increase).performClick();
        // 1.0 + 0.05 = 1.05, and two steps down give 0.95.
        assertEquals(1.05f, player.getSpeed(), 0.001f);
        play.findViewById(R.id.tv_speed_reduce).performClick();
        play.findViewById(R.id.tv_speed_reduce).performClick();
        assertEquals(0.95f, player.getSpeed(), 0.001f);
        // At the 0.5 floor a step down is ignored; setSpeed(2f) is clamped to the 1.5 ceiling, and
        // a step up there is ignored too.
        player.setSpeed(0.5f);
        play.findViewById(R.id.tv_speed_reduce).performClick();
        assertEquals(0.5f, player.getSpeed(), 0.001f);
        player.setSpeed(2f);
        assertEquals(1.5f, player.getSpeed(), 0.001f);
        play.findViewById(R.id.tv_speed_increase).performClick();
        assertEquals(1.5f, player.getSpeed(), 0.001f);
        // Reset goes back to exactly 1.0 from any speed.
        play.findViewById(R.id.iv_speed_reset).performClick();
        assertEquals(1f, player.getSpeed(), 0.001f);

        // the playlist sheet: the cross removes a track, a row plays
        play.findViewById(R.id.iv_play_list).performClick();
        // The sheet is shown through a fragment transaction, so the pending transaction is run at
        // once before the sheet is looked up by the tag "dialog".
        play.getSupportFragmentManager().executePendingTransactions();
        CurrentPlayListFragment sheet = (CurrentPlayListFragment) play.getSupportFragmentManager().findFragmentByTag("dialog");
        View rows = sheet.getDialog().getWindow().getDecorView();
        // The row is the parent of the title text; its cross removes that track, leaving one of
        // the two.
        View row = (View) waitForText(rows, "Tango Passion").getParent();
        row.findViewById(R.id.iv_del).performClick();
        assertEquals(1, player.getMusicList().size());
        // Tapping a row plays it and dismisses the sheet, which may already be detached, hence the
        // combined check.
        tap(waitForText(rows, "Blue Danube Waltz"));
        assertEquals("Blue Danube Waltz", player.getPlayMusic().getName());
        assertFalse(sheet.isAdded() && sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    @Test
    public void closedScreensAndTheClosedListSheetLeaveThePlayer() {
        // The field is the player's live list, so later size checks see registrations and removals
        // as they happen, while the copy keeps the starting contents.
        List<OnPlayerEventListener> listeners = ReflectionHelpers.getField(AudioPlayer.get(), "listeners");
        List<OnPlayerEventListener> before = new ArrayList<>(listeners); // earlier tests' screens, never closed
        signIn("LOGIN", LILY);
        // Built with controllers rather than launch so that both screens can be driven through
        // pause, stop and destroy.
        ActivityController<MusicAlbumDetailActivity> album = Robolectric.buildActivity(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 14, "", "摩登舞曲", null)).setup();
        waitForText(album.get().getWindow().getDecorView(), "Tango Passion");
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, PlayActivity.actionToView(app)).setup();
        play.get().findViewById(R.id.iv_play_list).performClick();
        play.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals(before.size() + 5, listeners.size()); // the album, its two tabs, the player screen and its list sheet

        CurrentPlayListFragment sheet = (CurrentPlayListFragment) play.get().getSupportFragmentManager().findFragmentByTag("dialog");
        // Closing the sheet with its own button must unregister it even though the player screen
        // stays open.
        sheet.getDialog().findViewById(R.id.tv_close).performClick();
        play.get().getSupportFragmentManager().executePendingTransactions();
        assertFalse(listeners.contains(sheet));
        play.pause().stop().destroy();
        album.pause().stop().destroy();
        // Once both screens are destroyed, the list equals the starting copy in content and order,
        // so none of the five registrations outlives its screen.
        assertEquals(before, listeners);
    }

    @Test
    public void speedStepsDownFromTheTopToTheBottom() {
        PlayActivity play = playLatinAlbum();
        AudioPlayer.get().setSpeed(1.5f);
        // Twenty steps of 0.05 take 1.5 down to exactly 0.5, and the label shows the speed as a
        // whole percentage, 0.5 as "50%".
        for (int i = 0; i < 20; i++) play.findViewById(R.id.tv_speed_reduce).performClick(); // 0.05 each
        assertEquals(0.5f, AudioPlayer.get().getSpeed(), 0.001f);
        assertEquals("50%", ((TextView) play.findViewById(R.id.iv_speed_process)).getText().toString());
    }

    @Test
    public void aLikeThenTheOnScreenBackReportsTheChange() {
        PlayActivity play = playLatinAlbum();
        // As in the next test, SINGLE mode keeps the liked track current while the like is sent.
        PreferencesUtils.putInt(app, "play_mode", PlayModeEnum.SINGLE.value());
        play.findViewById(R.id.tv_praise).performClick();
        waitFor("the like", () -> play.findViewById(R.id.tv_praise).isSelected());
        play.findViewById(R.id.ll_back).performClick();
        // Going back through the screen's own back button after a change reports RESULT_OK to the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }

    @Test
    public void likeAndCollectThenUndoAndARefusedLike() {
        PlayActivity play = playLatinAlbum();
        PreferencesUtils.putInt(app, "play_mode", PlayModeEnum.SINGLE.value()); // the track repeats: it stays while the server answers
        // The store key of the current track: "music:" plus its song id.
        String key = "music:" + AudioPlayer.get().getPlayMusic().getSongId();
        play.findViewById(R.id.tv_praise).performClick();
        waitFor("the like", () -> play.findViewById(R.id.tv_praise).isSelected());
        // The button's selection follows the server's answer, so the store can be checked as soon
        // as the wait ends.
        assertTrue(userList("praises", 1001).contains(key));
        assertEquals(play.getString(R.string.like_success), ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.tv_praise).performClick();
        waitFor("the like undone", () -> !play.findViewById(R.id.tv_praise).isSelected());
        assertFalse(userList("praises", 1001).contains(key));

        play.findViewById(R.id.tv_collect).performClick();
        waitFor("the collect", () -> play.findViewById(R.id.tv_collect).isSelected());
        // The server puts the new collect at the head of the user's list.
        assertEquals(key, userList("collects", 1001).get(0));
        play.findViewById(R.id.tv_collect).performClick();
        waitFor("the collect undone", () -> !play.findViewById(R.id.tv_collect).isSelected());
        assertFalse(userList("collects", 1001).contains(key));

        // liked meanwhile on another device: the server refuses, its message is shown
        userList("praises", 1001).add(key);
        play.findViewById(R.id.tv_praise).performClick();
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already liked"));
        // After a refusal the button stays unselected.
        assertFalse(play.findViewById(R.id.tv_praise).isSelected());
    }

    @Test
    public void shareRecordsTheShareAndTheCourseOpens() {
        PlayActivity play = playLatinAlbum();
        // shares() sums over every track, so the check doesn't depend on which track is current;
        // one share must add exactly 1.
        int shares = shares();
        play.findViewById(R.id.image_music_share).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking a target in the share sheet records the share on the server.
        sheet.findViewById(R.id.tv_wechat).performClick();
        waitFor("the share record", () -> shares() == shares + 1);
        assertEquals(play.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_course).getVisibility());
        play.findViewById(R.id.ll_course).performClick();
        Intent course = nextStarted();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        // The course link carries the album's category, 14 here.
        assertEquals(14, course.getIntExtra("category_id", 0));
    }

    private int shares() {
        int n = 0;
        // share_num is read with getIntValue, so a track without that field adds 0.
        for (Object o : music().getJSONArray("tracks")) n += ((com.alibaba.fastjson.JSONObject) o).getIntValue("share_num");
        return n;
    }

    @Test
    public void aTrackWithoutShareDataSaysSo() {
        signIn("LOGIN", LILY);
        // A track with only an id, a name and a url, so it has no share data and no multi-track
        // file; both are checked below.
        MusicInfo bare = new MusicInfo();
        bare.id = "125";
        bare.name = "Blue Danube Waltz";
        bare.url = server.baseUrl() + "music/file/125.mp3";
        // Replaces the player's queue with this single track and plays index 0 before the screen
        // opens.
        AudioPlayer.get().replaceAllAndPlay(new java.util.ArrayList<>(java.util.Collections.singletonList(bare)), 0);
        PlayActivity play = launch(PlayActivity.class, PlayActivity.actionToView(app));
        play.findViewById(R.id.image_music_share).performClick();
        assertEquals(play.getString(R.string.get_share_data_fail), ShadowToast.getTextOfLatestToast());
        // Without share data the course link is hidden.
        assertEquals(View.GONE, play.findViewById(R.id.ll_course).getVisibility());
        // no multi-track file: the mix controls are dimmed and take no taps
        assertFalse(play.findViewById(R.id.im_volme).isClickable());
        assertFalse(play.findViewById(R.id.image_human).isClickable());
    }

    @Test
    public void multiTrackMixOpensAndSetsVoiceAndBeatVolumes() {
        signIn("LOGIN", LILY);
        // SINGLE mode keeps the tapped track current while the checks run.
        AudioPlayer.get().setPlayModeValue(PlayModeEnum.SINGLE.value());
        MusicAlbumDetailActivity album = launch(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 12, "", "拉丁舞曲", null));
        tap(waitForText(album.getWindow().getDecorView(), "Cha Cha Cha")); // the track with the three-track file
        Intent intent = nextStarted();
        waitFor("playback", () -> AudioPlayer.get().isPlaying());
        PlayActivity play = launch(PlayActivity.class, intent);
        assertEquals("Cha Cha Cha", ((TextView) play.findViewById(R.id.tv_music_title)).getText().toString());
        // With the multi-track file present, the mix button takes taps.
        assertTrue(play.findViewById(R.id.im_volme).isClickable());

        // The button toggles the mix panel: shown here and hidden again at the end.
        play.findViewById(R.id.im_volme).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_vo).getVisibility());
        play.findViewById(R.id.image_human).performClick(); // counting voice on
        // Each part's control sets that part's volume to 1 or 0 and shows it as a percentage.
        assertEquals(1f, AudioPlayer.get().getVolume1(), 0.001f);
        assertEquals("100%", ((TextView) play.findViewById(R.id.tv_person_vo)).getText().toString());
        play.findViewById(R.id.image_beats).performClick(); // beat on, then off again
        assertEquals(1f, AudioPlayer.get().getVolume2(), 0.001f);
        play.findViewById(R.id.image_beats).performClick();
        assertEquals(0f, AudioPlayer.get().getVolume2(), 0.001f);
        assertEquals("0%", ((TextView) play.findViewById(R.id.tv_jp_vo)).getText().toString());
        play.findViewById(R.id.tv_speed_increase).performClick(); // each track's renderer takes the speed
        // The speed step works the same with the mix loaded, 1.0 to 1.05.
        assertEquals(1.05f, AudioPlayer.get().getSpeed(), 0.001f);
        play.findViewById(R.id.im_volme).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.ll_vo).getVisibility());
    }
}
