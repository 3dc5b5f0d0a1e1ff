/*
 * Shows one activity: a header image from the pic extra, and a pager with two tabs, an H5 page for
 * the url extra and a participant list for the id extra. onCreate reads the extras, findView binds
 * the image, indicator and pager, and initPageData then builds titles and fragments and sets up
 * the indicator and pager. The share item in the toolbar opens a share dialog.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseViewPagerActivity;
import com.mivara.dancelog.ui.fragment.ActJoinFragment;
import com.mivara.dancelog.ui.fragment.WebH5Fragment;
import com.mivara.dancelog.ui.views.MyShareDialog;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ActDetailActivity extends BaseViewPagerActivity {

    SimpleDraweeView iv;
    String pic, url, shareUrl;
    int id;

    public static void start(Context context, String pic, String url, int id) {
        Intent intent = new Intent(context, ActDetailActivity.class);
        intent.putExtra("pic", pic);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_detail);
        pic = getIntent().getStringExtra("pic");
        url = getIntent().getStringExtra("url");
        // A missing id extra becomes 0.
        id = getIntent().getIntExtra("id", 0);
        findView();
        initView();
        initPageData();
    }

    /**
     * Reads the extras again, so it gets the same values even when called by itself. Titles and
     * fragments are listed in the same order: the introduction page first, the participant list
     * second.
     */
    @Override
    public void initPageData() {
        pic = getIntent().getStringExtra("pic");
        url = getIntent().getStringExtra("url");
        id = getIntent().getIntExtra("id", 0);
        titles = new String[]{"活动介绍", "参与选手"};
        fragments = new ArrayList<>();
        fragments.add(WebH5Fragment.newInstance(url));
        fragments.add(ActJoinFragment.newInstance(id));
        initMagicIndicator();
        initViewPaper();
    }

    @Override
    public int getMenuResId() {
        return R.menu.share;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The share item opens the dialog, and the click is still passed on to the base class.
        if (item.getItemId() == R.id.action_share) {
            new MyShareDialog(this).show();
        }
        return super.onMenuItemClick(item);
    }

    private void initView() {
        setTitle("活动页");
    }

    private void findView() {
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        // findView runs before initPageData in onCreate, so these fields are set by the time the
        // indicator and pager are built.
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // No image is loaded when pic is empty or missing.
        if (!TextUtils.isEmpty(pic))
            iv.setImageURI(Uri.parse(pic));
    }
}
