package com.mivara.dancelog.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.views.SignStuDialog;
import com.mivara.dancelog.utils.AnimUtil;

/**
 * Shows a face sign-in layout with a scan line that starts at once from initView through
 * AnimUtil.startLine. There are bottom views, toggled by setInputView, setNormalView and
 * setResultView, and a tv_input button that opens a SignStuDialog. onDestroy cancels the animator,
 * and no handler or detection state is kept.
 */
public class FaceSignActivity2 extends BaseActivity implements View.OnClickListener{

    TextView tvTop;
    TextView tvBottom;
    LinearLayout llBottom;
    TextView tvInput;
    TextView tvCancel;
    RelativeLayout rlResult;
    SimpleDraweeView ivUser;
    View viewScanLine;
    SignStuDialog signStuDialog;
    private ObjectAnimator objectAnimator;
    /**
     * Opens this screen from any context and adds no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, FaceSignActivity2.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_sign);
        findView();
        initView();

    }

    private void initView() {
        setTitle(getString(R.string.text_face_sign_title));
        // startLine returns the animator, which is kept so onDestroy can cancel it.
        objectAnimator = AnimUtil.startLine(viewScanLine);

    }

    private void findView() {
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvInput = (TextView) findViewById(R.id.tv_input);
        tvInput.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        rlResult = (RelativeLayout) findViewById(R.id.rl_result);
        ivUser = (SimpleDraweeView) findViewById(R.id.iv_user);
        viewScanLine = (View) findViewById(R.id.view_scan_line);
    }

    @Override
    public void onClick(View v) {
        // Only tv_input is handled, so taps on tv_cancel, which also uses this listener, do
        // nothing.
        switch (v.getId()){
            case R.id.tv_input:
                showDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryAnimatoe();
    }


    /**
     * Nulling after cancel makes repeated calls do nothing.
     */
    public void destoryAnimatoe() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
    public void setInputView(){
        llBottom.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
    }
    public void setNormalView(){
        llBottom.setVisibility(View.GONE);
        tvBottom.setVisibility(View.GONE);
    }

    /**
     * Hides both bottom views and also reveals the result area.
     */
    public void setResultView(){
        llBottom.setVisibility(View.GONE);
        tvBottom.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);
    }
    public void showDialog(){
         // Every call creates a new dialog and overwrites the previous reference.
         signStuDialog = new SignStuDialog(this, R.style.mydialog);
        signStuDialog.createDialog();
       signStuDialog.show();
    }
    private final static int MSG_INITVIEW = 1001;
    private final static int MSG_BEGIN_DETECT = 1002;

}
