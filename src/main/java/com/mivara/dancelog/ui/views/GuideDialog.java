/*
 * Drives a six-step overlay tutorial inside one full-screen dialog whose back key is swallowed.
 * Each showGuideN call shows the dialog and leaves only panel N visible, sometimes first moving
 * that step's image using coordinates the caller measured. Tapping a step's image dismisses the
 * dialog and reports the step number through OnDismiss. Depending on the step, it then chains
 * straight to the next step (3 to 4, 5 to 6), starts or finishes the video screen, or raises a
 * static flag. The flags are shared by every instance, so a screen created later can read them to
 * pick the next step.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.video.VideoActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

public class GuideDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private AppCompatActivity mActivity;

    RelativeLayout rl_guide_1;
    RelativeLayout rl_guide_2;
    RelativeLayout rl_guide_3;
    RelativeLayout rl_guide_4;
    RelativeLayout rl_guide_5;
    RelativeLayout rl_guide_6;

    ImageView iv_guide_1;
    ImageView iv_guide_2;
    ImageView iv_guide_3;
    ImageView iv_guide_4;
    ImageView iv_guide_5;
    ImageView iv_guide_6;

    /**
     * These are static, so they outlive this dialog and its activity; this class only ever sets
     * them to true, and other screens are left to read them.
     */
    public static boolean ShowGuide1 = false; //是否已显示第一步引导
    public static boolean toShowGuide2 = false; //是否需要开始引导第二步
    public static boolean ShowGuide3 = false; //是否需要开始引导第三步
    public static boolean toShowGuide5 = false; //是否需要开始引导第五步

    /**
     * Receives the number (1 to 6) of the step whose image was tapped; the listener may be null,
     * and every branch checks before calling it.
     */
    public interface OnDismiss {
        void onDismiss(int method);
    }

    OnDismiss onDismiss;

    public GuideDialog(Context context) {
        super(context, R.style.GuideDialog);
        mContext = context;
        // The cast throws ClassCastException unless the dialog is built from an AppCompatActivity;
        // mActivity is later used to start and finish activities and to read and write
        // preferences.
        mActivity = (AppCompatActivity) mContext;
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the six step images registered in initView; any other id
        // reaches default and does nothing.
        switch (v.getId()) {
            case R.id.iv_guide_1: //第一步
                dismiss();
                // Step 2 is not shown here; the flag only records that step 1 was completed, for
                // whichever screen shows step 2 next.
                toShowGuide2 = true;
                if (onDismiss != null) {
                    onDismiss.onDismiss(1);
                }
                break;
            case R.id.iv_guide_2: //第二步
                dismiss();
                if (onDismiss != null) {
                    onDismiss.onDismiss(2);
                }
                // startActivity only queues the launch, so ShowGuide3 is already true by the time
                // the new screen runs.
                mActivity.startActivity(VideoActivity.actionToView(getContext()));
                ShowGuide3 = true;
                break;
            case R.id.iv_guide_3: //第三步
                dismiss();
                if (onDismiss != null) {
                    onDismiss.onDismiss(3);
                }
                // Step 4 follows only while the GUIDE_4 preference reads false; it is written true
                // right after, so later taps on step 3 just close the dialog.
                if (!PreferencesUtils.getBoolean(mActivity, "GUIDE_4")) {
                    // This re-shows the same dialog immediately after dismiss(), swapping which
                    // panel is visible.
                    showGuide4();
                    PreferencesUtils.putBoolean(mActivity, "GUIDE_4", true);
                }
                break;
            case R.id.iv_guide_4: {//第四步
                dismiss();
                if (onDismiss != null) {
                    onDismiss.onDismiss(4);
                }
                // Only when the host is VideoActivity does step 4 close the screen and flag step
                // 5; from any other activity it just closes the dialog.
                if (mActivity instanceof VideoActivity) {
                    mActivity.finish();
                    toShowGuide5 = true;
                }
                break;
            }
            case R.id.iv_guide_5: //第五步
                dismiss();
                if (onDismiss != null) {
                    onDismiss.onDismiss(5);
                }
                showGuide6();
                break;
            case R.id.iv_guide_6: //第六步
                // Unlike the other steps, the callback runs before dismiss() here.
                if (onDismiss != null) {
                    onDismiss.onDismiss(6);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        initView();
        // The layout is set after setContentView so the window fills the screen and the overlay
        // panels can cover all of it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back-key events so the back button cannot leave the
                // tutorial; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
                    return true;
                }
                return false;
            }
        });

    }


    //初始化View
    private void initView() {
        // Runs from onCreate, that is, on the first show(); until then every panel and image field
        // is null.
        rl_guide_1 = findViewById(R.id.rl_guide_1);
        rl_guide_2 = findViewById(R.id.rl_guide_2);
        rl_guide_3 = findViewById(R.id.rl_guide_3);
        rl_guide_4 = findViewById(R.id.rl_guide_4);
        rl_guide_5 = findViewById(R.id.rl_guide_5);
        rl_guide_6 = findViewById(R.id.rl_guide_6);

        iv_guide_1 = findViewById(R.id.iv_guide_1);
        iv_guide_2 = findViewById(R.id.iv_guide_2);
        iv_guide_3 = findViewById(R.id.iv_guide_3);
        iv_guide_4 = findViewById(R.id.iv_guide_4);
        iv_guide_5 = findViewById(R.id.iv_guide_5);
        iv_guide_6 = findViewById(R.id.iv_guide_6);

        iv_guide_1.setOnClickListener(this);
        iv_guide_2.setOnClickListener(this);
        iv_guide_3.setOnClickListener(this);
        iv_guide_4.setOnClickListener(this);
        iv_guide_5.setOnClickListener(this);
        iv_guide_6.setOnClickListener(this);

    }

    //显示第一步
    public void showGuide1() {
        // show() comes first because on the first call it triggers onCreate, which fills in the
        // view fields used below.
        show();
        rl_guide_1.setVisibility(View.VISIBLE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.GONE);
        rl_guide_4.setVisibility(View.GONE);
        rl_guide_5.setVisibility(View.GONE);
        rl_guide_6.setVisibility(View.GONE);
        ShowGuide1 = true;
    }

    //显示第二步
    public void showGuide2(int toBottom) {
        show();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_guide_2.getLayoutParams();
        // Example: toBottom 200, a status bar of 60 and dp2px(26) returning 78 give a bottom
        // margin of 200 + 60 - 78 = 182 px.
        layoutParams.bottomMargin = toBottom + DeviceUtils.getStatusBarHeight(mContext) - DensityUtil.dp2px(26.0F);
        layoutParams.rightMargin = DensityUtil.dp2px(30.0F);
        iv_guide_2.setLayoutParams(layoutParams);
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.VISIBLE);
        rl_guide_3.setVisibility(View.GONE);
        rl_guide_4.setVisibility(View.GONE);
        rl_guide_5.setVisibility(View.GONE);
        rl_guide_6.setVisibility(View.GONE);
    }

    //显示第三步
    public void showGuide3(int toBottom, int toRight) {
        show();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_guide_3.getLayoutParams();
        // For example, toBottom 400 with a 60 px status bar gives a top margin of 340. Aligning to
        // the parent's right makes toRight the distance from the right edge.
        layoutParams.topMargin = toBottom - DeviceUtils.getStatusBarHeight(mActivity);
        layoutParams.rightMargin = toRight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_guide_3.setLayoutParams(layoutParams);
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.VISIBLE);
        rl_guide_4.setVisibility(View.GONE);
        rl_guide_5.setVisibility(View.GONE);
        rl_guide_6.setVisibility(View.GONE);
    }

    //显示第四步
    public void showGuide4() {
        show();
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.GONE);
        rl_guide_4.setVisibility(View.VISIBLE);
        rl_guide_5.setVisibility(View.GONE);
        rl_guide_6.setVisibility(View.GONE);
    }

    //显示第五步
    public void showGuide5(int toTop) {
        show();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_guide_5.getLayoutParams();
        // Places the image dp2px(124) above toTop; for example, toTop 900 with dp2px(124)
        // returning 372 gives a top margin of 528.
        layoutParams.topMargin = toTop - DensityUtil.dp2px(124.0F);
        iv_guide_5.setLayoutParams(layoutParams);
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.GONE);
        rl_guide_4.setVisibility(View.GONE);
        rl_guide_5.setVisibility(View.VISIBLE);
        rl_guide_6.setVisibility(View.GONE);
    }

    //显示第六步
    public void showGuide6() {
        show();
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.GONE);
        rl_guide_4.setVisibility(View.GONE);
        rl_guide_5.setVisibility(View.GONE);
        rl_guide_6.setVisibility(View.VISIBLE);
    }


    /**
     * Only one listener is held per dialog; a later call replaces the earlier one.
     */
    public void setOnDismiss(OnDismiss onDismiss) {
        this.onDismiss = onDismiss;
    }

}
