package com.mivara.dancelog.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.device.DeviceDetailActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding the shoes in range and connecting one (SearchDeviceActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShoeSearchTest extends DeviceTestBase {

    @Test
    public void theTrainingTabsStatusBarFindsTheShoesAndConnectsOne() {
        MainActivity main = startMain("tok-lily-1001");
        ((ViewGroup) main.findViewById(R.id.layout_main_tab)).getChildAt(3).performClick(); // 舞力训练
        main.findViewById(R.id.line_blue_status).performClick();
        SearchDeviceActivity search = next(SearchDeviceActivity.class);
        assertEquals(search.getString(R.string.device_link), search.getTitle().toString());
        RecyclerView list = search.findViewById(R.id.recycler);
        waitFor("the shoes in range", () -> rows(list).size() == 3);
        // bound and seen, bound but not seen, seen but not bound; the speaker is no shoe
        assertTrue(texts(rows(list).get(0)).startsWith("已连接|Lily's left shoe|解绑|-55|")
                || texts(rows(list).get(0)).startsWith("未连接|Lily's left shoe|解绑|-55|"));
        assertEquals("未连接|Lily's right shoe|解绑|x|", texts(rows(list).get(1)));
        assertEquals("未连接|DanceLog-N|绑定|-72|", texts(rows(list).get(2)));

        rows(list).get(2).performClick();
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        assertEquals("DanceLog-N", text(detail, R.id.tv_name));
        assertEquals("绑定", text(detail, R.id.btn_syn));
    }
}
