/*
 * Shows the album screen as a paged list of competitions that is loaded from the competition-list
 * endpoint into an AblumAdapter. onCreate builds the views and adapter, shows a progress dialog,
 * requests the first page and then prepares the share dialog. A pull-down resets the page to 1 and
 * clears the adapter before it requests again, while load-more just requests with the base class's
 * paging parameters. Every response comes back through onRequestSuccess, which appends rows and
 * reports the total count to completeLoad. The first visit also shows a one-time guide overlay
 * over image_all.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.CompetitionInfo;
import com.mivara.dancelog.ui.adapter.AblumAdapter;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.guideview.HomeTabComponent;
import com.loopj.android.http.RequestParams;

/**
 * 相册
 */
public class AblumActivity extends BaseRecyclerListBySwActivity {
    private TextView tv_right;
    public static final int TYPE = 1;
    AblumAdapter baseDelegeteAdapter;
    ImageView image_all;
    MyShareDialog myShareDialog;
    /**
     * Launches this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AblumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum);

        findViewById(R.id.layout_list).setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        initView();
        // The progress dialog is dismissed in both onRequestSuccess and onRequestFailure.
        VCProgressDialog.show(this, "");
        doRequestAblum();


        initMyShareDialog();
    }


    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // The page is reset and the rows are cleared before the request, so page 1 replaces the
        // old list instead of being appended to it.
        currentPage = 1;
        baseDelegeteAdapter.getDatas().clear();
       doRequestAblum();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestAblum();
    }

    /**
     * The dialog is always created, so the share button can open it. Its content and listener are
     * set only when both a login token and a stored "h5_url" base exist, and the share link is
     * that base followed by the fixed "/h5/dist/#/smart-photo-list" route.
     */
    public void initMyShareDialog(){
        myShareDialog = new MyShareDialog(this);

        if (!TextUtils.isEmpty(LoginUtils.getToken(this)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            String shareUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + "/h5/dist/#/smart-photo-list";
            myShareDialog.setData(4,"智能相册","智能相册列表",shareUrl,"");
            myShareDialog.setSubTitle("【智能相册】自拍查找大赛图片");

            myShareDialog.setOnShareActionListener((platform, actionType) -> {
              LogUtils.E("","");
            });
        }

    }

    private void initView() {
        setTitle(getString(R.string.text_ablum));
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("分享");
        image_all = findViewById(R.id.image_all);
        tv_right.setTextColor(getResources().getColor(R.color.red2));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myShareDialog!=null){
                    myShareDialog.show();
                }
            }
        });
        image_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the smart album with empty strings for both arguments.
                AblumSmartActivity.start(AblumActivity.this,"","");
            }
        });
        // Runs 50 ms later from the view's queue, after onCreate has returned. A stored flag of 1
        // means the guide was already shown, so it is skipped.
        image_all.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PreferencesUtils.getInt(AblumActivity.this,"image_all_guid")==1){
                    return;
                }
                showGuideView(image_all, Gravity.TOP,0);
            }
        },50);
        baseDelegeteAdapter = new AblumAdapter(this);
        setListAdapter(baseDelegeteAdapter);
    }

    private void showGuideView(ImageView target, int gravity, int x) {
        // The flag is written before the guide is built, so the guide appears once even if the
        // screen is closed while it is showing.
        PreferencesUtils.putInt(this,"image_all_guid",1);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(180);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
            }
        });
        // Places the guide image above the target (Gravity.TOP) with an x offset of 0.
        builder.addComponent(new HomeTabComponent(R.mipmap.image_guid_all, gravity,x));
        Guide guide = builder.createGuide();
        guide.show(this);
    }

    public void doRequestAblum() {
        RequestParams params = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_COMPETITION_LIST), params);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... extraData) {
        super.onRequestSuccess(url, response, extraData);
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_COMPETITION_LIST).equals(url)) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            CompetitionInfo competitionInfo = JsonUtils.toBean(response, CompetitionInfo.class);
            // A missing or empty list reports LIST_NO_DATA with a count of 0 and leaves the
            // adapter untouched.
            if (competitionInfo == null || competitionInfo.getData() == null || competitionInfo.getData().getList() == null || competitionInfo.getData().getList().size() <= 0) {
                completeLoad(0, LIST_NO_DATA, "");
                return;
            }
            // Both branches append. A page-1 replacement depends on the clear done in
            // onPullDownRefresh.
            if (currentPage == 1) {
                baseDelegeteAdapter.addAll(competitionInfo.getData().getList());
            }else{
                baseDelegeteAdapter.addAll(competitionInfo.getData().getList());
            }
            completeLoad(competitionInfo.getData().getTotal_count(), LIST_SUCCESS, "");

        }
    }

    @Override
    public void onRequestFailure(String url, int errorNo, String strMsg, String body, Object... extraData) {
        super.onRequestFailure(url, errorNo, strMsg, body, extraData);
        // Beyond the base class handling, a failure only dismisses the progress dialog.
        VCProgressDialog.dismiss();

    }
}
