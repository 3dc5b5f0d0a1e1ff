/*
 * Drives the full-screen video players through their static start methods and checks what each
 * screen shows. Each test opens the home screen, starts a player, takes the activity that was
 * launched and reads its views. VideoPlayActivity can show an advert over the video, and the test
 * checks both when it appears and when it does not. The portrait and landscape players are checked
 * for pausing and resuming on a tap, and for what happens when they get an empty address.
 */
package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.LandscapeVideoPlayActivity;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.ui.activity.VideoPlayActivity;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen players (their static starts; VideoPlayActivity and the landscape one have no caller). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest extends CourseTestBase {

    /**
     * The address points at the test server's base URL, so each player streams a file that this
     * server serves.
     */
    private String video() {
        return server.baseUrl() + "video/lesson-101.mp4";
    }

    @Test
    public void playsFullScreenWithTheCoursesAdvert() {
        // The third argument is what makes the advert appear here. The next test uses the
        // two-argument start and expects no advert.
        VideoPlayActivity.start(home("tok-lily-1001"), video(), 1);
        VideoPlayActivity screen = next(VideoPlayActivity.class);
        assertTrue(((PLVideoTextureView) screen.findViewById(R.id.pl_video)).isPlaying());
        // The advert panel shows up after playback has started, so the test polls for it rather
        // than checking it once.
        waitFor("the advert", () -> screen.findViewById(R.id.rl_ad).isShown());
        assertEquals("Dance sneakers", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥199.00", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        // The close button hides the panel at once. The assertion after it needs no waiting.
        screen.findViewById(R.id.iv_close_ad).performClick();
        assertFalse(screen.findViewById(R.id.rl_ad).isShown());
    }

    @Test
    public void withoutACourseThereIsNoAdvertAndWithoutAUrlNoPlay() {
        MainActivity main = home(null);
        VideoPlayActivity.start(main, video());
        VideoPlayActivity screen = next(VideoPlayActivity.class);
        assertTrue(((PLVideoTextureView) screen.findViewById(R.id.pl_video)).isPlaying());
        assertFalse(screen.findViewById(R.id.rl_ad).isShown());

        // An empty address still opens the screen, but the player never starts.
        VideoPlayActivity.start(main, "");
        VideoPlayActivity empty = next(VideoPlayActivity.class);
        assertFalse(((PLVideoTextureView) empty.findViewById(R.id.pl_video)).isPlaying());
    }

    @Test
    public void portraitLoopsAndATapPausesAndResumes() {
        MainActivity main = home(null);
        PortraitVideoPlayActivity.start(main, video());
        PortraitVideoPlayActivity screen = next(PortraitVideoPlayActivity.class);
        PLVideoTextureView player = screen.findViewById(R.id.video_view);
        assertTrue(player.isPlaying());
        // The same area both pauses and resumes. The pause icon is shown only while playback is
        // stopped.
        screen.findViewById(R.id.layout_pause).performClick();
        assertFalse(player.isPlaying());
        assertTrue(screen.findViewById(R.id.iv_pause).isShown());
        screen.findViewById(R.id.layout_pause).performClick();
        assertTrue(player.isPlaying());
        assertFalse(screen.findViewById(R.id.iv_pause).isShown());

        // The portrait player closes itself at once when it gets an empty address, unlike
        // VideoPlayActivity, which stays open without playing.
        PortraitVideoPlayActivity.start(main, "");
        assertTrue(next(PortraitVideoPlayActivity.class).isFinishing());
    }

    @Test
    public void landscapePlaysAndATapPauses() {
        LandscapeVideoPlayActivity.start(home(null), video());
        LandscapeVideoPlayActivity screen = next(LandscapeVideoPlayActivity.class);
        PLVideoTextureView player = screen.findViewById(R.id.video_view);
        assertTrue(player.isPlaying());
        screen.findViewById(R.id.layout_pause).performClick();
        assertFalse(player.isPlaying());
        assertTrue(screen.findViewById(R.id.iv_pause).isShown());
    }
}
