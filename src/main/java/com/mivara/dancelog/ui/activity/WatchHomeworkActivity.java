/*
 * Hosts a three-tab pager of homework lists that share one audio/text input bar. Each tab is a
 * WatchFragment built with a filter string. Every input the bar produces is posted on the default
 * EventBus as a RecorderUtils event, so the input reaches any subscriber without a direct
 * reference to this activity.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseViewPagerActivity;
import com.mivara.dancelog.event.RecorderUtils;
import com.mivara.dancelog.ui.fragment.WatchFragment;
import com.mivara.dancelog.views.audio.AudioTextInputView;
import com.mivara.dancelog.views.audio.Recorder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WatchHomeworkActivity extends BaseViewPagerActivity {

    private AudioTextInputView audio_text_input;

    public static void start(Context context) {
        Intent intent = new Intent(context, WatchHomeworkActivity.class);
        context.startActivity(intent);
    }
    //极光调起的
    public static void startByJP(Context context) {
        Intent intent = new Intent(context, WatchHomeworkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base creation step
        // runs.
        setHideUI(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_hw);

        initView();
    }



    @Override
    public void initPageData() {
        // Titles and fragments are matched by index: tab 0 gets filter "", tab 1 "read", tab 2
        // "not_read".
        titles = new String[]{"全部", "已批阅","未批阅"};
        fragments = new ArrayList<>();
        fragments.add(WatchFragment.newInstance(""));
        fragments.add(WatchFragment.newInstance("read"));
        fragments.add(WatchFragment.newInstance("not_read"));

        // The indicator and pager are built only after both arrays are filled, since they read
        // them.
        initMagicIndicator();
        initViewPaper();
    }

    private void initView() {
        setTitle("作业");
        audio_text_input = (AudioTextInputView) findViewById(R.id.audio_text_input);

        audio_text_input.addOnCallBack(new AudioTextInputView.OnCallBack() {
            @Override
            public void onCallback(String text, int type, Recorder re) {
                // Wraps the text, type and Recorder in one event and posts it on the default bus.
                EventBus.getDefault().post(new RecorderUtils(text,type,re));
            }
        });
        // Page setup runs after the input bar callback is attached.
        initPageData();
    }


}
