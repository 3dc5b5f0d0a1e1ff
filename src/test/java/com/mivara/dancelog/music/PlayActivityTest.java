package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.music.MusicAlbumDetailActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends MusicTestBase {

    /** The ballroom album (tracks 125, 126), "play all": the player screen. */
    PlayActivity playLatinAlbum() {
        signIn("LOGIN", LILY);
        MusicAlbumDetailActivity album = launch(MusicAlbumDetailActivity.class,
                MusicAlbumDetailActivity.actionToView(app, 14, "", "摩登舞曲", null));
        waitForText(album.getWindow().getDecorView(), "Tango Passion");
        assertEquals("摩登舞曲", ((TextView) album.findViewById(R.id.tv_album_name)).getText().toString());
        album.findViewById(R.id.layout_list_header).performClick();
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        waitFor("playback", () -> AudioPlayer.get().isPlaying());
        return launch(PlayActivity.class, play);
    }

    @Test
    public void albumPlaysFromItsFirstTrackAndRecordsThePlay() {
        PlayActivity play = playLatinAlbum();
        assertEquals(2, AudioPlayer.get().getMusicList().size());
        assertEquals("Blue Danube Waltz", AudioPlayer.get().getMusicList().get(0).getName());
        assertEquals(AudioPlayer.get().getPlayMusic().getName(), ((TextView) play.findViewById(R.id.tv_music_title)).getText().toString());
        waitFor("the play record", () -> userList("recent", 1001).contains("music:125"));
    }
}
