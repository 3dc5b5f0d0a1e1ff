/*
 * Shows a two-tab screen that swaps a clothes fragment and a course fragment inside one container,
 * with a back button and a right-side button that opens a web page. onCreate sets a full-screen
 * transparent bar, hides the base toolbar and calls initView. initView wires the listeners and
 * adds or reuses both fragments, showing clothes first. Each tab tap sets index and calls clik,
 * which hides the fragment at currentLinerIndex, shows the one at index and recolors the header
 * and labels. A launch with the "which" extra set to 1 switches to course after a delay.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui_kt.fragment.ClothesFragment;
import com.mivara.dancelog.ui_kt.fragment.CourseFragment;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.VCProgressDialog;

public class GroupWorkActivity extends BaseActivity implements View.OnClickListener {
    private GroupWorkActivity  activity;


    private TextView tv_clothes;
    private TextView tv_course;
    private TextView tv_right;
    private RelativeLayout rl_top;
    /**
     * Order fixes the tab positions: 0 is clothes and 1 is course, so index and currentLinerIndex
     * act as positions in this array.
     */
    private Fragment[] fragments;
    /**
     * index is the requested tab and currentLinerIndex the tab now shown; clik compares them and
     * then makes them equal.
     */
    private int index,currentLinerIndex;
    private ClothesFragment clothesFragment;
    private CourseFragment courseFragment;

    /**
     * Stays -1 unless the launcher passed "which"; only the value 1 changes the starting tab.
     */
    private int which = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupWorkActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing 1 opens the screen on the course tab; any other value leaves clothes showing.
     */
    public static void start(Context context,int which) {
        Intent intent = new Intent(context, GroupWorkActivity.class);
        intent.putExtra("which",which);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_work);
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentBar()
                .init();
        // The screen draws its own header with the back button, so the inherited toolbar is
        // hidden.
        getToolbar().setVisibility(View.GONE);
        activity = this;

        initView();
    }

    private void initView() {
        setTitle("拼团学习");
        tv_right = (TextView) findViewById(R.id.tv_right_pt);
        tv_course = (TextView) findViewById(R.id.tv_course);
        tv_clothes = (TextView) findViewById(R.id.tv_clothes);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        tv_clothes.setOnClickListener(this);
        tv_course.setOnClickListener(this);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterWebActivityByclass();
            }
        });


        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        // After a recreation (rotation etc.) the fragment manager has restored both fragments;
        // they are reused instead of adding two more.
        courseFragment = (CourseFragment) getSupportFragmentManager().findFragmentByTag("course");
        clothesFragment = (ClothesFragment) getSupportFragmentManager().findFragmentByTag("clothes");
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        if (courseFragment == null) {
            courseFragment = new CourseFragment();
            trx.add(R.id.fragment_yout, courseFragment, "course");
        }
        if (clothesFragment == null) {
            clothesFragment = new ClothesFragment();
            trx.add(R.id.fragment_yout, clothesFragment, "clothes");
        }
        fragments = new Fragment[]{clothesFragment,courseFragment};
        // Both fragments are in place up front with clothes shown, which matches currentLinerIndex
        // starting at 0.
        trx.hide(courseFragment)
                .show(clothesFragment)
                .commit();

        // Read after the first transaction is committed, so the course switch starts from clothes
        // being visible.
        which = getIntent().getIntExtra("which", -1);
        if (which==1){

            // Posted on a view rather than run at once, so the switch happens 500 ms later; index
            // is set inside the Runnable so a tap in between is overridden.
            tv_course.postDelayed(new Runnable() {
                @Override
                public void run() {
                    index = 1;
                    clik();
                }
            },500);
        }
    }
    /**
     * Builds the web address with UrlConstants.getCommtUrl from the stored "h5_url" base, the
     * "group-buy/my-join" path and the login token.
     */
    public void enterWebActivityByclass() {
        String token = LoginUtils.getToken(GroupWorkActivity.this);
        String url = PreferencesUtils.getString(App.getContext(), "h5_url");
        // If either the stored address or the token is empty, the tap does nothing, with no
        // message.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
            String webUrl = UrlConstants.getCommtUrl(url,"group-buy/my-join",token);
            startActivity(WebFullActivity.actionToView(GroupWorkActivity.this, webUrl,"",true));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestFailure(String url, int httpErrorCode, String errorMessage, String locationTag, Object... ext) {
        super.onRequestFailure(url, httpErrorCode, errorMessage, locationTag, ext);
        // Any pending progress dialog is closed when a request fails.
        VCProgressDialog.dismiss();
    }

    @Override
    public void onRequestSuccess(String tag, String url, Object... ext) {
        super.onRequestSuccess(tag, url, ext);
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views leave index unchanged, so clik then changes nothing visible.
        switch (v.getId()){
            case R.id.tv_clothes:
                index = 0;
                break;
            case R.id.tv_course:
                index = 1;
                break;
        }
        clik();
    }

    /**
     * Tapping the tab that is already shown skips the transaction and restyling; only the final
     * assignment runs.
     */
    private void clik(){
        if (currentLinerIndex != index){
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentLinerIndex]);
            // The fragments are normally added in initView, so this add only applies to one not
            // yet attached, and it goes in without a tag.
            if (fragments[index] != null && !fragments[index].isAdded()){
                trx.add(R.id.fragment_yout,fragments[index]);
            }
            // The delayed switch in initView may run after the state is saved: the switch still
            // applies after a stop, and is dropped once the activity is destroyed.
            trx.show(fragments[index]).commitAllowingStateLoss();
            // The selected label gets the dark color and the other one white, and the header
            // background image follows the selected tab.
            if (index==0){
                rl_top.setBackgroundResource(R.mipmap.image_bg_pt);
                tv_clothes.setTextColor(getResources().getColor(R.color.color_151515));
                tv_course.setTextColor(getResources().getColor(R.color.white));
            }else {
                rl_top.setBackgroundResource(R.mipmap.image_bg_pt_kc);
                tv_clothes.setTextColor(getResources().getColor(R.color.white));
                tv_course.setTextColor(getResources().getColor(R.color.color_151515));
            }
        }
        // Runs even when nothing changed, keeping currentLinerIndex equal to the visible tab for
        // the next hide.
        currentLinerIndex = index;
    }
}
