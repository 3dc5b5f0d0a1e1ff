/*
 * Hosts a VideoPalyListFragment built from an optional list of VideoList.VideoInfo and an item id,
 * both taken from the launch intent. It also hides the bottom UI menu through Utils. The three
 * start overloads differ only in which extras they add, and a missing extra arrives as null. On
 * each onCreate the fragment replaces whatever is in R.id.layout_content.
 */
package com.mivara.dancelog.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.utils.Utils;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity {
    private ArrayList<VideoList.VideoInfo> list;
    private String itemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout);
        Utils.hideBottomUIMenu (this);
        initView();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<VideoList.VideoInfo> list) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // The list goes in as a Serializable extra, which is why initView reads it back with
        // getSerializableExtra.
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<VideoList.VideoInfo> list, String itemId) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("list", list);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
    }

    private void initView() {
        setTitle("视频");
        list = (ArrayList<VideoList.VideoInfo>) getIntent().getSerializableExtra("list");
        itemId = getIntent().getStringExtra("itemId");
        // commitAllowingStateLoss does not throw if the activity state is already saved, but that
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content,
                VideoPalyListFragment.newInstance(2, list, 0,itemId), "replace").commitAllowingStateLoss();
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... objects) {
        super.onRequestSuccess(url, result, objects);
    }
}
