package com.mivara.dancelog.video;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ServerTestBase;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.fragment.FindFragment;

/** The short-video and studio tests: the discover tab's pages, reached as a user reaches them. */
public abstract class VideoTestBase extends ServerTestBase {
    protected static final String LILY = "tok-lily-1001", TOM = "tok-tom-1002", WANG = "tok-wang-1003";
    protected MainActivity main;

    /** Signs in with token (null: signed out), opens the discover tab and its page index (0 videos, 3 studios). */
    protected Fragment openDiscover(String token, int index) {
        main = startMain(token);
        ((LinearLayout) main.findViewById(R.id.layout_main_tab)).getChildAt(1).performClick();
        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag("find");
        ((ViewPager) find.getView().findViewById(R.id.viewPager)).setCurrentItem(index);
        waitFor("the page", () -> find.getFragments().get(index).getView() != null);
        return find.getFragments().get(index);
    }

    /** The next screen the app starts, permission requests and the hub (MainActivity, started again by the session) aside. */
    protected Intent nextScreen() {
        Intent i = nextStarted();
        while (i.getComponent() == null ? REQUEST_PERMISSIONS.equals(i.getAction()) : i.getComponent().getClassName().equals(MainActivity.class.getName())) {
            i = nextStarted();
        }
        return i;
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The first view under root showing text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static TextView waitText(View root, String text) {
        waitFor("\"" + text + "\"", () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(360 * 3, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600 * 3, View.MeasureSpec.AT_MOST));
            return withText(root, text) != null;
        });
        return withText(root, text);
    }
}
