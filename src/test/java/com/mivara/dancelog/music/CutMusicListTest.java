/*
 * Tests the screen that lists cut clips, merges the selected clips into one preview file and
 * uploads the merge, under Robolectric against the test server. Before each test, two server mp3s
 * are copied into the music folder and recorded as cut download rows, with order values 1 and 2
 * and lengths 20 and 24. The merge order is read from the last log line under tag 234 that starts
 * with srcFile==; its end lists the clip paths joined by |. Uploads are checked through the server
 * store's clips list for user 1001.
 */
package com.mivara.dancelog.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.R;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.ui.adapter.CutMusicListAdapter;
import com.mivara.dancelog.ui.music.CutMusicListActivity;
import com.mivara.dancelog.ui.music.MyCutMusicActivity;
import com.mivara.dancelog.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class CutMusicListTest extends MusicTestBase {
    /**
     * Set before each test; their byte lengths are summed to recognise a finished merge.
     */
    private File waltz, tango;

    /** Two clips cut earlier (the ballroom tracks, 20 s and 24 s), in that order. */
    @Before
    public void twoCutClips() throws Exception {
        mp3Lengths();
        signIn("LOGIN", LILY);
        waltz = clip("125", "Blue Danube Waltz@裁剪", "1");
        tango = clip("126", "Tango Passion@裁剪", "2");
    }

    private File clip(String songId, String name, String order) throws Exception {
        // The clip is the server's mp3 saved as songId + cut.mp3; REPLACE_EXISTING lets it
        // overwrite a file left by an earlier run.
        File dir = new File(FileUtils.CLIENT_ROOT_MUSIC);
        dir.mkdirs();
        File f = new File(dir, songId + "cut.mp3");
        try (InputStream in = new URL(server.baseUrl() + "music/file/" + songId + ".mp3").openStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MusicDowloadInfo info = new MusicDowloadInfo();
        info.setSong_id(songId);
        info.setName(name);
        info.setPath(f.getPath());
        info.setCut_path(f.getPath());
        // Cut "1" marks the row as a finished clip; type1 gets the order argument and type2 the
        // length, "20" for song 125 and "24" for any other.
        info.setCut("1");
        info.setType1(order);
        info.setType2(songId.equals("125") ? "20" : "24");
        DBManager.get().getMusicDowloadInfoDao().insert(info);
        return f;
    }

    private File merged() {
        // The merge output the preview plays; deleting it lets a later exists() tell a new merge
        // from the old one.
        return new File(FileUtils.CLIENT_ROOT_MUSIC, "constFile.mp3");
    }

    @Test
    public void mergeSelectedClipsInListOrderAndReorder() {
        ShadowLog.clear();
        CutMusicListActivity list = launch(CutMusicListActivity.class, new Intent(app, CutMusicListActivity.class));
        waitForText(list.getWindow().getDecorView(), "Tango Passion@裁剪");

        list.findViewById(R.id.im_paly).performClick(); // nothing chosen yet
        assertEquals("请先选择歌曲", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.tv_chouse_all).performClick();
        assertEquals("全不选", ((TextView) list.findViewById(R.id.tv_chouse_all)).getText().toString());
        list.findViewById(R.id.im_paly).performClick();
        // A merge counts as done when the output size equals the two clip sizes added together
        // (the clips joined byte for byte), and the end time reads 00:4x, since 20 s + 24 s falls
        // in the forties.
        waitFor("the merged preview", () -> merged().length() == waltz.length() + tango.length()
                && ((TextView) list.findViewById(R.id.tv_time_end)).getText().toString().startsWith("00:4"));
        assertTrue(lastMerge().endsWith(waltz.getPath() + "|" + tango.getPath()));

        // reorder mode: the drag swaps the two clips, the next merge follows the new order
        list.findViewById(R.id.im_move).performClick();
        CutMusicListAdapter adapter = (CutMusicListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // Calling onItemMove(0, 1) directly moves the first clip below the second, as a finished
        // drag does.
        adapter.onItemMove(0, 1);
        list.findViewById(R.id.tv_right).performClick(); // done
        list.findViewById(R.id.tv_complete).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et_wbi)).setText("");
        title.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请先输入歌曲名称", ShadowToast.getTextOfLatestToast());
        // Without this delete, the wait below would pass at once on the earlier merge.
        merged().delete();
        list.findViewById(R.id.im_paly).performClick();
        waitFor("the new merge", () -> merged().exists());
        assertTrue(lastMerge().endsWith(tango.getPath() + "|" + waltz.getPath()));
    }

    @Test
    public void reorderingWhileThePreviewLoadsDropsThatPreview() {
        CutMusicListActivity list = launch(CutMusicListActivity.class, new Intent(app, CutMusicListActivity.class));
        waitForText(list.getWindow().getDecorView(), "Tango Passion@裁剪");
        list.findViewById(R.id.tv_chouse_all).performClick();
        list.findViewById(R.id.im_paly).performClick();
        // Once the merge's progress dialog closes, its preview is loading; the reorder that
        // follows must make the screen drop that preview.
        waitFor("the merge", () -> !ShadowDialog.getLatestDialog().isShowing()); // its preview loads
        list.findViewById(R.id.im_move).performClick();
        ((CutMusicListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).onItemMove(0, 1);
        list.findViewById(R.id.tv_right).performClick();
        // Three seconds of real time pass, enough for the dropped preview to finish loading before
        // play is pressed again.
        long loaded = System.currentTimeMillis() + 3000;
        waitFor("the time the dropped preview took to load", () -> System.currentTimeMillis() > loaded);
        list.findViewById(R.id.im_paly).performClick(); // a new merge in the new order plays
        TextView end = list.findViewById(R.id.tv_time_end);
        // The exact end time 00:43 must show, and the log must give the new order.
        waitFor("the new preview", () -> "00:43".equals(end.getText().toString()));
        assertTrue(lastMerge().endsWith(tango.getPath() + "|" + waltz.getPath()));
    }

    /**
     * Keeps the last tag-234 entry that starts with srcFile==, or "" when there is none, so the
     * endsWith checks then fail.
     */
    private static String lastMerge() {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("234")) {
            if (item.msg.startsWith("srcFile==")) last = item.msg;
        }
        return last;
    }

    @Test
    public void uploadTheMergeToMyMixes() {
        CutMusicListActivity list = launch(CutMusicListActivity.class, new Intent(app, CutMusicListActivity.class));
        waitForText(list.getWindow().getDecorView(), "Tango Passion@裁剪");
        list.findViewById(R.id.tv_chouse_all).performClick();
        list.findViewById(R.id.tv_complete).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et_wbi)).setText("周五合成");
        title.findViewById(R.id.tv_exchange).performClick();
        // The seed gives the clips list three entries, so a fourth means the mix was saved; the
        // newest is expected at index 0.
        waitFor("the mix saved", () -> userList("clips", 1001).size() == 4);
        JSONObject mix = userList("clips", 1001).getJSONObject(0);
        assertEquals("周五合成", mix.getString("title"));
        assertEquals(43, mix.getIntValue("duration")); // 1685 frames: 43.9 s, whole seconds
        waitFor("the toast", () -> "上传成功，已放在“我的合成”".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        list.findViewById(R.id.tv_right).performClick();
        assertEquals(MyCutMusicActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredUploadAuthIsRefreshedAndTheUploadGoesOn() {
        CutMusicListActivity list = launch(CutMusicListActivity.class, new Intent(app, CutMusicListActivity.class));
        waitForText(list.getWindow().getDecorView(), "Tango Passion@裁剪");
        list.findViewById(R.id.tv_chouse_all).performClick();
        list.findViewById(R.id.tv_complete).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et_wbi)).setText("周六合成");
        server.store().expireUploadAuths(); // the auth handed out expires before the file is sent
        title.findViewById(R.id.tv_exchange).performClick();
        waitFor("the mix saved", () -> userList("clips", 1001).size() > 3);
        assertEquals("周六合成", userList("clips", 1001).getJSONObject(0).getString("title"));
        // Only the first entry of the uploads section is read, so this check expects the store to
        // hold a single upload record.
        JSONObject video = (JSONObject) server.store().section("uploads").values().iterator().next();
        assertEquals(Boolean.FALSE, video.get("expired")); // a new auth was given
    }
}
