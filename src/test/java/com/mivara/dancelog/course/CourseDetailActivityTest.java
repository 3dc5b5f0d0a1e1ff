package com.mivara.dancelog.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends CourseTestBase {

    @Test
    public void opensTheCourseAndPlaysItsFirstLesson() {
        signIn("LOGIN", "tok-lily-1001");
        CourseDetailActivity screen = openCourse(1);
        assertEquals("Street dance basics", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
        waitFor("the lesson", () -> (server.baseUrl() + "video/lesson-101.mp4").equals(GlobalPlayerConfig.mUrlPath));
        assertEquals("Coach Wang", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(screen.findViewById(R.id.rl_play_layout).isShown());
    }
}
