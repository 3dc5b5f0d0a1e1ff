package com.mivara.dancelog.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.*;
import com.mivara.dancelog.ui.upload_image.ImageUploadAcitvity;
import com.mivara.dancelog.ui.views.CourseNewDialog;
import com.mivara.dancelog.ui.views.SignStuDialog;
import com.mivara.dancelog.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The screens whose content their code fixes: they open, show their rows and lead on as their code does. */
@RunWith(RobolectricTestRunner.class)
public class FixedScreensTest extends EventTestBase {

    private static int rows(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    private static String title(Activity a) {
        return String.valueOf(((com.mivara.dancelog.base.BaseActivity) a).getToolbar().getTitle());
    }

    @Test
    public void teachingCentreOrdersTeachersIncomeAndMessages() {
        MainActivity main = startMain(LILY);
        main.startActivity(new Intent(main, TeachCenterActivity.class)); // no start of its own
        TeachCenterActivity centre = next(TeachCenterActivity.class);
        assertEquals(3, rows(centre, R.id.rv_deliver));
        centre.findViewById(R.id.rl_publish).performClick();
        assertEquals(10, rows(next(CoursePublishActivity.class), R.id.recycler));
        centre.findViewById(R.id.rl_reproduce).performClick();
        assertEquals(10, rows(next(CourseReproduceActivity.class), R.id.recycler));
        centre.findViewById(R.id.rl_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CourseNewDialog && dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        CourseOrderActivity.start(main);
        CourseOrderActivity orders = next(CourseOrderActivity.class);
        assertEquals("订单数量|10", title(orders) + "|" + rows(orders, R.id.recycler));
        TeacherManagerActivity.start(main);
        TeacherManagerActivity teachers = next(TeacherManagerActivity.class);
        assertEquals("老师管理|10", title(teachers) + "|" + rows(teachers, R.id.recycler));
        CommissionSetActivity.start(main);
        assertTrue(texts(next(CommissionSetActivity.class).getWindow().getDecorView()).contains("|佣金设置|"));

        main.startActivity(new Intent(main, IncomeAcitvity.class)); // no start of its own
        IncomeAcitvity income = next(IncomeAcitvity.class);
        income.findViewById(R.id.tv_record).performClick();
        assertEquals(10, rows(next(RecordActivity.class), R.id.recycler));
        income.findViewById(R.id.ll_back).performClick();
        assertTrue(income.isFinishing());
        ExchangeRecordActivity.start(main);
        assertEquals(1, rows(next(ExchangeRecordActivity.class), R.id.recycler));

        MsgActivity.start(main);
        MsgActivity msg = next(MsgActivity.class);
        assertEquals("1|10", rows(msg, R.id.rv_head) + "|" + rows(msg, R.id.rv_content));
        assertTrue(texts(msg.findViewById(R.id.rv_head)).contains("|订单消息|"));
        SystemMsgActivity.start(main);
        assertEquals(2, rows(next(SystemMsgActivity.class), R.id.recycler));
        OrderMsgActivity.start(main);
        assertEquals(2, rows(next(OrderMsgActivity.class), R.id.recycler));
    }

    @Test
    public void faceSignInRecordsAndExport() {
        MainActivity main = startMain(LILY);
        FaceSignMainActivity.start(main);
        FaceSignMainActivity face = next(FaceSignMainActivity.class);
        face.findViewById(R.id.tv_sign).performClick();
        FaceSignActivity sign = next(FaceSignActivity.class);
        waitFor("the detection to begin", () -> sign.findViewById(R.id.tv_bottom).isShown());
        assertEquals(View.INVISIBLE, sign.findViewById(R.id.camera_layout).getVisibility());
        sign.findViewById(R.id.tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof SignStuDialog && input.isShowing());
        ((TextView) input.findViewById(R.id.et_search)).setText("Lily");
        input.findViewById(R.id.tv_search).performClick(); // the search has no data source: the list stays empty
        assertEquals(0, ((RecyclerView) input.findViewById(R.id.rv)).getAdapter().getItemCount());
        input.findViewById(R.id.tv_cancel).performClick();
        assertFalse(input.isShowing());

        face.findViewById(R.id.rl_sign_record).performClick();
        SignRecordActivity records = next(SignRecordActivity.class);
        assertEquals(0, rows(records, R.id.recycler));
        records.findViewById(R.id.tv_export).performClick();
        assertEquals(3, rows(next(SignExportActivity.class), R.id.recycler));

        FaceFactoryActivity.start(main);
        assertEquals(0, rows(next(FaceFactoryActivity.class), R.id.recycler));
    }

    @Test
    public void theImageFolderScanListsTheFoldersHoldingPictures() throws Exception {
        MainActivity main = startMain(LILY);
        for (File dir : app.getExternalFilesDirs(null)) ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED); // a card is in
        File root = new File(FileUtils.getAllExternalSdcardPath(app).get(0));
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.JPG", "Pictures/c.png", "Music/d.mp3", "Pictures/e.jpeg"}) {
            File f = new File(root, path);
            assertTrue(f.getParentFile().isDirectory() || f.getParentFile().mkdirs());
            assertTrue(f.createNewFile());
        }
        ImageUploadAcitvity.start(main);
        ImageUploadAcitvity scan = next(ImageUploadAcitvity.class);
        TextView paths = scan.findViewById(R.id.tv_paht);
        waitFor("the scan", () -> paths.getText().toString().contains("size11=="));
        String folders = paths.getText().toString();
        assertTrue(folders, folders.endsWith("size11==3"));
        assertEquals(2, folders.split(new File(root, "DCIM/Camera").getPath() + "/,", -1).length - 1);
        assertEquals(1, folders.split(new File(root, "Pictures").getPath() + "/,", -1).length - 1);
        assertEquals(root.getPath() + "()size===0", ((TextView) scan.findViewById(R.id.tv_text)).getText().toString());
    }
}
