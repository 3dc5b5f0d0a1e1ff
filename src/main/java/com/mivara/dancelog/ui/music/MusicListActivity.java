/*
 * Hosts a MusicListFragment for either the favourites or the recently played list, chosen by the
 * "type" extra, and tells its caller whether that list changed. actionToView builds the launching
 * intent, optionally carrying a preloaded list. onBackPressed reads the fragment's update flag and
 * sets RESULT_OK before the activity closes.
 */
package com.mivara.dancelog.ui.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.utils.LogUtils;

import java.util.ArrayList;

public class MusicListActivity extends BaseActivity {

    //我的喜爱
    public static final int TYPE_COLLECT = 0;
    //最近播放
    public static final int TYPE_RECENTLY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout);
        initView();
    }

    private void initView() {
        // A missing extra means favourites, and any type other than TYPE_COLLECT gets the recently
        // played title.
        int type = getIntent().getIntExtra("type", TYPE_COLLECT);
        if (type == TYPE_COLLECT) {
            this.setTitle(getString(R.string.my_collect));
        } else {
            this.setTitle(getString(R.string.recent_play));
        }
        // Null when the activity is launched through the actionToView overload without a list.
        ArrayList<MusicInfo> list = (ArrayList<MusicInfo>) getIntent().getSerializableExtra("list");
        Fragment replaceFragment = MusicListFragment.newInstance(type,"",list);
        // The "replace" tag is how onBackPressed finds this fragment again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, replaceFragment, "replace")
                .commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        Fragment mMusicPlayFragment = this.getSupportFragmentManager().findFragmentByTag("replace");
        if (mMusicPlayFragment != null && mMusicPlayFragment instanceof MusicListFragment) {
            boolean isupdate = ((MusicListFragment) mMusicPlayFragment).isUpdate();
            LogUtils.i("isupdate==>"+isupdate);
            // The result has to be set before super.onBackPressed finishes the activity, otherwise
            // the caller would not receive RESULT_OK.
            if(isupdate){
                this.setResult(Activity.RESULT_OK);
            }
        }
        super.onBackPressed();
    }

    public static Intent actionToView(Context context, int type) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent actionToView(Context context, int type, ArrayList<MusicInfo> list) {
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("list", list);
        return intent;
    }
}
