package com.mivara.dancelog.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.activity.ActActivity;
import com.mivara.dancelog.ui.activity.ActDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActActivityTest extends EventTestBase {

    private ActActivity events() {
        ActActivity act = open(ActActivity::start, ActActivity.class);
        RecyclerView list = act.findViewById(R.id.recycler);
        waitFor("the events", () -> list.getAdapter().getItemCount() > 0 || act.findViewById(R.id.layout_empty).isShown());
        return act;
    }

    private static RecyclerView list(android.app.Activity a) {
        return a.findViewById(R.id.recycler);
    }

    @Test
    public void browseEventsOpenOneWithIntroParticipantsAndShare() {
        ActActivity act = events();
        assertEquals(4, list(act).getAdapter().getItemCount()); // the home events, not the school one
        row(list(act), 0).performClick();
        ActDetailActivity detail = next(ActDetailActivity.class);

        WebView intro = find(detail.findViewById(R.id.view_pager), WebView.class);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("Spring Latin cup"));
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1); // 参与选手
        waitFor("the participants", () -> texts(detail.findViewById(R.id.view_pager)).contains("|Coach Wang|"));
        String shown = texts(detail.findViewById(R.id.view_pager));
        assertTrue(shown, shown.contains("|Lily|舞力值：2450|") && shown.contains("|Tom|舞力值：310|"));

        detail.onMenuItemClick(detail.getToolbar().getMenu().findItem(R.id.action_share));
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_wechat).performClick();
        waitToast(detail.getString(R.string.share_success));
        assertFalse(share.isShowing());
    }

    @Test
    public void eventsWithoutIntroParticipantsOrAnyEvent() {
        ActActivity act = events();
        row(list(act), 3).performClick(); // no intro yet
        waitToast(act.getString(R.string.no_data));
        nothingStarted();

        row(list(act), 2).performClick(); // nobody joined yet
        ActDetailActivity detail = next(ActDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor("the empty participant list", () -> texts(detail.findViewById(R.id.view_pager)).contains("|" + detail.getString(R.string.text_empty) + "|"));

        server.store().section("event").getJSONArray("events").clear();
        ActActivity none = events();
        assertTrue(none.findViewById(R.id.layout_empty).isShown());
        assertEquals(0, list(none).getAdapter().getItemCount());
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
