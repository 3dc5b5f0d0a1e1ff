/*
 * Shows one group-buy order's detail screen: it fetches the order by id, renders its status,
 * price, member slots and a countdown, then loads recommendation lists whose kind depends on
 * whether the item is merchandise or a course. Control runs from onCreate or onNewIntent through
 * getDetail to onRequestSuccess, which routes each response by URL to addData or to a
 * recommendation adapter. addData picks the layout branch, sets the type field and fires the music
 * and goods requests, and type later decides which adapter gets the goods list. Two main-thread
 * runnables tick each second, and onDestroy cancels both and nulls activity so late responses are
 * ignored.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.GroupWorkListInfo;
import com.mivara.dancelog.model.GroupworkDetailInfo;
import com.mivara.dancelog.model.RecommendMsicInfo;
import com.mivara.dancelog.ui.adapter.DetailCourseRecommendAdpter;
import com.mivara.dancelog.ui.adapter.GroupWorkDetailPersonAdapter;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.ui_kt.adpter.DetailClothesRecommendAdpter;
import com.mivara.dancelog.ui_kt.adpter.DetailMusicRecommendAdpter;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.dialog.GroupWorkShareDialog;
import com.loopj.android.http.RequestParams;

/**
 * description: 拼团详情
 */

public class GroupWorkDetailActivity extends BaseActivity {
    /**
     * Order id sent to the detail request; replaced on onNewIntent, and getDetail does nothing
     * while it is null or empty.
     */
    private String id = "";

    /**
     * Doubles as an alive flag: onDestroy sets it to null and both request callbacks return early
     * when it is null.
     */
    private GroupWorkDetailActivity activity;



    private TextView tv_cloth_title,tv_has_number,tv_person_total,tv_cloth_price ,tv_price_point,tv_price_real ;

    private TextView tv_name, tv_person_num, tv_price, tv_nomal_price, tv_course_detail, tv_group_value,
            tv_title,tv_course_title, tv_day, tv_hour, tv_min, tv_number, tv_pay_once, tv_to_course, tv_to_cloth, tv_group_share,
            tv_second;

    private RecyclerView rv_person,rv_course;

    private SimpleDraweeView iv_person,iv_cloth;

    private LinearLayout ll_group_top, ll_bottom, ll_time;

    private RelativeLayout ll_cloth ;

    private LinearLayout ll_course ,rl_top;


    private RecyclerView recycler_recommend;

    private DelegateAdapter delegateAdapter;

    private VirtualLayoutManager layoutManager;

    private DetailCourseRecommendAdpter courseRecommendAdpter;

    private DetailClothesRecommendAdpter clothesRecommendAdpter;

    private DetailMusicRecommendAdpter musicRecommendAdpter;

    private GroupWorkDetailPersonAdapter personAdapter;

    /**
     * When true, addData opens the group share dialog once and then clears the flag, so later
     * refreshes of the same screen do not reopen it.
     */
    private boolean showDialog ;

    /**
     * Both the type parameter of the goods request and the key onRequestSuccess uses to route that
     * response: 2 sends the list to the clothes adapter, any other value to the course adapter
     * with its countdown.
     */
    private int type = 1;

    MyShareDialog myShareDialog;

    /**
     * Latest order from addData, read and decremented each second by MyRunable.
     */
    GroupworkDetailInfo.DataBean dataBean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_work_detail);
        id = getIntent().getStringExtra("id");
        // Only read here; onNewIntent does not refresh it, so a new intent keeps whatever value is
        // left.
        showDialog = getIntent().getBooleanExtra("showDialog",false);
        activity = this;
        initView();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        id = intent.getStringExtra("id");
        activity =  this;
        // Reloads in place; addData removes the pending countdown callback before rescheduling, so
        // repeated loads do not stack timers.
        getDetail();
    }

    public static void start(Context context, String id,boolean showDialog) {
        Intent intent = new Intent(context, GroupWorkDetailActivity.class);
        intent.putExtra("showDialog",showDialog);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The type parameter shadows the field of the same name: 2 builds the product share link and
     * per-piece wording, any other value the course link and per-lesson wording.
     */
    public void initMyShareDialog(String courseName, String logoUrl ,String price ,int type){
        // The dialog is created before the login and h5_url check, so when either is empty
        // myShareDialog is non-null but setData is never called on it.
        myShareDialog = new MyShareDialog(this);

        String token = LoginUtils.getToken(activity);

        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))){
            return ;
        }
        //拼团分享链接
        String url = "";
        if(type == 2){
            url = PreferencesUtils.getString(App.getContext(), "h5_url")
                    + "/h5/dist/#/group-buy/product/order-detail/" + id;
            myShareDialog.setData(4, courseName, "超值划算团购等你来！每件仅需" + price + "元！", url, "");
            myShareDialog.setSubTitle("超值划算团购等你来！每件仅需" + price + "元！");
        }else{
            url = PreferencesUtils.getString(App.getContext(), "h5_url")
                    + "/h5/dist/#/group-buy/course/order-detail/" + id;
            myShareDialog.setData(4, courseName, "超值划算团购课等你来！每节仅需" + price + "元！", url, "");
            myShareDialog.setSubTitle("超值划算团购课等你来！每节仅需" + price + "元！");
        }
        myShareDialog.setIcon(R.mipmap.image_pt_bg);
        myShareDialog.setOnShareActionListener((dialog, platform) -> LogUtils.E("", ""));
    }

    private void initView() {



        ll_group_top = findViewById(R.id.ll_group_top);
        iv_person = findViewById(R.id.iv_person);
        rv_person = findViewById(R.id.rv_person);
        tv_day = findViewById(R.id.tv_day);
        ll_time = findViewById(R.id.ll_time);
        tv_name = findViewById(R.id.tv_name);
        tv_person_num = findViewById(R.id.tv_person_num);
        tv_price = findViewById(R.id.tv_price);
        tv_nomal_price = findViewById(R.id.tv_nomal_price);
        tv_course_detail = findViewById(R.id.tv_course_detail);
        tv_group_value = findViewById(R.id.tv_group_value);
        tv_pay_once = findViewById(R.id.tv_pay_once);
        tv_to_course = findViewById(R.id.tv_to_course);
        tv_to_cloth = findViewById(R.id.tv_to_cloth);
        tv_group_share = findViewById(R.id.tv_group_share);
        tv_second = findViewById(R.id.tv_second);


        ll_bottom = findViewById(R.id.ll_bottom);

        tv_number = findViewById(R.id.tv_number);
        tv_hour = findViewById(R.id.tv_hour);
        tv_min = findViewById(R.id.tv_min);



        ll_cloth = findViewById(R.id.ll_cloth);
        iv_cloth = findViewById(R.id.iv_cloth);
        tv_cloth_title = findViewById(R.id.tv_cloth_title);
        tv_has_number = findViewById(R.id.tv_has_number);
        tv_person_total = findViewById(R.id.tv_person_total);
        tv_cloth_price = findViewById(R.id.tv_cloth_price);
        tv_price_point = findViewById(R.id.tv_price_point);
        tv_price_real = findViewById(R.id.tv_price_real);


        ll_course = findViewById(R.id.ll_course);
        rl_top = findViewById(R.id.rl_top);
        tv_title = findViewById(R.id.tv_title);




        tv_course_title = findViewById(R.id.tv_course_title);
        // Course recommendations use a plain vertical list, separate from the virtual-layout
        // recycler used for clothes and music.
        rv_course = findViewById(R.id.rv);
        tv_course_title.setText("推荐精彩课程");
        tv_course_title.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_course_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupWorkActivity.start(GroupWorkDetailActivity.this,1);
            }
        });
        courseRecommendAdpter = new DetailCourseRecommendAdpter(this);
        rv_course.setLayoutManager( new LinearLayoutManager(this));
        rv_course.setAdapter(courseRecommendAdpter);
        recycler_recommend = findViewById(R.id.recycler_recommend);
        layoutManager = new VirtualLayoutManager(activity);
        // DelegateAdapter stacks sub-adapters in one RecyclerView; addData clears it and adds the
        // adapters for the current item type.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recycler_recommend.setLayoutManager(layoutManager);
        recycler_recommend.setAdapter(delegateAdapter);
        // Nested scrolling is off, and addData gives this recycler a fixed height instead.
        recycler_recommend.setNestedScrollingEnabled(false);
        personAdapter = new GroupWorkDetailPersonAdapter(activity);
        // No layout manager yet: addData sets a GridLayoutManager once the member count is known.
        rv_person.setAdapter(personAdapter);
        getDetail();
    }





    private void addData(GroupworkDetailInfo.DataBean bean) {
        // Stops a countdown left running from an earlier load before dataBean is replaced.
        myHanlder.removeCallbacks(myRunable);
        dataBean = bean;
        ll_group_top.setVisibility(View.VISIBLE);
        setTitle(bean.getName());
        // Price fields are in hundredths, so a price of 1990 becomes 19.9 before formatting.
        initMyShareDialog(bean.getName(),bean.getPic(),StringUtils.format(bean.getPrice()/100.0),bean.getType());
        // Column count for member avatars: 5 by default, or the group size when it is 5 or fewer
        // and the group is not a hundred-person one, e.g. 3 people gives 3 columns, 8 gives 5, and
        // a hundred-person group always gets 5.
        int spacCount = 5;
        if(bean.getPeople_number()<=5&&bean.getIs_hundred()!=1){
            spacCount = bean.getPeople_number();
        }
        GridLayoutManager manager = new GridLayoutManager(activity, spacCount);
        rv_person.setLayoutManager(manager);
        iv_person.setImageURI(bean.getPic());
        tv_name.setText(bean.getName());
        tv_person_num.setText(bean.getPeople_number() + "人拼团");
        tv_price.setText("¥" + StringUtils.format(bean.getPrice()/100.0));

        tv_nomal_price.setText("原价¥" + StringUtils.format(bean.getOrigin_price()/100.0));
        // 删除线
        tv_nomal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Whether the user has joined also decides the click in the in-progress branch: joined
        // users get the share dialog, others go to payment.
        if(bean.isIs_join_group()){
            tv_group_share.setText("邀请好友拼团");
        }else{
            tv_group_share.setText("立即参团");
        }

        //2：拼团失败    3：拼团中          4：拼团成功
        if (bean.getStatus() == 2) {
            ll_time.setVisibility(View.GONE);
            tv_group_value.setText("拼团失败");
            Drawable  mDrawable = getResources().getDrawable(R.mipmap.image_fail_group);
            tv_group_value.setCompoundDrawablesWithIntrinsicBounds(mDrawable,null,null,null);
            tv_group_value.setTextColor(getResources().getColor(R.color.color_ff626262));
            tv_pay_once.setVisibility(View.VISIBLE);
            tv_pay_once.setText("重新开团");
            // Hundred-person groups show how many have joined; fixed-size groups show how many
            // places are still missing.
            if(bean.getIs_hundred() == 1){
                String str = "<font color=\"#151515\">已有</font><font color=\"#FF170D\">"+ bean.getJoin_num() +
                        "</font><font color=\"#151515\">人参与拼团</font>";
                tv_number.setText(Html.fromHtml(str));
            }else{
                String str = "<font color=\"#151515\">还差</font><font color=\"#FF170D\">"+ bean.getRemaining_people_number() +
                        "</font><font color=\"#151515\">个名额成团</font>";
                tv_number.setText(Html.fromHtml(str));
            }

            tv_pay_once.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupWorkActivity.start(activity);
                }
            });

        }

        // Only the in-progress status starts the order countdown; the first tick comes one second
        // later.
        if (bean.getStatus() == 3) {
            myHanlder.removeCallbacks(myRunable);
            myHanlder.postDelayed(myRunable, 1000);
            tv_pay_once.setVisibility(View.GONE);
            tv_to_course.setVisibility(View.GONE);
            tv_group_share.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            String str = "";
            if(bean.getIs_hundred() != 1){
                str = "<font color=\"#151515\">再邀请</font><font color=\"#FF170D\">"+ bean.getRemaining_people_number() +
                        "</font><font color=\"#151515\">个名额成团</font>";
            }else {
                str = "<font color=\"#151515\">已有</font><font color=\"#FF170D\">"+ bean.getJoin_num() +
                        "</font><font color=\"#151515\">人参与拼团</font>";
            }

            tv_number.setText(Html.fromHtml(str));
            tv_group_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(bean.isIs_join_group()){
                        if(myShareDialog != null) {
                            myShareDialog.show();
                        }
                    }else{
                            // The 7 is passed through to PayActivity unchanged.
                            PayActivity.start(activity, ClassUtil.getBasePayInfos(bean),7);
                    }
                }
            });
            tv_group_value.setText("拼团中...");
            tv_group_value.setTextColor(getResources().getColor(R.color.color_ff9c27));
            Drawable  mDrawable = getResources().getDrawable(R.mipmap.image_grop_time);
            tv_group_value.setCompoundDrawablesWithIntrinsicBounds(mDrawable,null,null,null);
        }

        if (bean.getStatus() == 4) {
            ll_bottom.setVisibility(View.GONE);
            tv_pay_once.setVisibility(View.VISIBLE);
            tv_to_course.setVisibility(View.VISIBLE);
            tv_group_share.setVisibility(View.GONE);
            tv_pay_once.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupWorkActivity.start(activity);
                }
            });
            tv_to_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseDetailActivity.start(activity,bean.getProduct_id(),bean.getProduct_item_id(),false);
                }
            });
            tv_group_value.setText("拼团成功");
            tv_group_value.setTextColor(getResources().getColor(R.color.color_4AB600));
            Drawable  mDrawable = getResources().getDrawable(R.mipmap.image_grop_time_finsh);
            tv_group_value.setCompoundDrawablesWithIntrinsicBounds(mDrawable,null,null,null);
        }
        // Wired on every status, opening the group-buy list for this item's group_buying_id.
        tv_course_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseGroupWorkActivity.start(activity,bean.getGroup_buying_id());
            }
        });



        // Hundred-person groups get one slot per listed user, or 1 when the list is null; fixed
        // groups get people_number slots whatever the list holds.
        if(bean.getIs_hundred() == 1){
            personAdapter.addAll(bean.getUser_list(), bean.getUser_list()==null ? 1:bean.getUser_list().size(),bean.getIs_hundred());
        }else{
            personAdapter.addAll(bean.getUser_list(),bean.getPeople_number(),bean.getIs_hundred());
        }

        //获取课程列表
        // 获取服装列表

        if(bean.getType()==2){
            //服装商品


            GridLayoutHelper helper = new GridLayoutHelper(1);
            helper.setHGap(DensityUtil.dp2px(1));
            delegateAdapter.clear();
            musicRecommendAdpter = new DetailMusicRecommendAdpter(this,helper,3);
            delegateAdapter.addAdapter(musicRecommendAdpter);

            // The cast requires recycler_recommend to sit inside a RelativeLayout; height is fixed
            // at 250dp here and at 600dp in the course branch.
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)
                    recycler_recommend.getLayoutParams();
            layoutparams.height =  DensityUtil.dp2px(250);// 设置高度
            layoutparams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 设置宽度
            recycler_recommend.setLayoutParams(layoutparams);
            getMuisic();
            // type must be set before getGoods and keep its value until the response arrives,
            // since onRequestSuccess reads it to choose the adapter.
            type = 1;
            getGoods();

            rl_top.setVisibility(View.VISIBLE);
            ll_cloth.setVisibility(View.VISIBLE);
            ll_course.setVisibility(View.GONE);
            tv_to_course.setVisibility(View.GONE);
            tv_to_cloth.setVisibility(View.VISIBLE);
            tv_to_cloth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterWebActivityByclass(bean.getGroup_buying_id());

                }
            });
            iv_cloth.setImageURI(bean.getPic());
            tv_cloth_title.setText(bean.getName());
           if(bean.getIs_hundred() == 1){
               tv_person_total.setText("百人拼团");
           }else{
               tv_person_total.setText(bean.getPeople_number()+"人拼团");
           }

            tv_has_number.setText("剩余" +bean.getHas_num() + "件");
            // For a formatted string such as 19.90, 19 goes to tv_cloth_price and .90 to
            // tv_price_point; the string must contain a dot or finalNum[1] does not exist.
            String priceStr = StringUtils.format(((float)bean.getPrice()/100));
            String[] finalNum = priceStr.split("\\.");

            tv_cloth_price.setText(finalNum[0]);
            tv_price_point.setText("."+finalNum[1]);
            this.tv_price_real.setText("原价¥" + StringUtils.format(((float)bean.getOrigin_price()/100)));

            tv_price_real.setPaintFlags(tv_price_real.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //加删除线


        }else {
            //课程商品
            ll_cloth.setVisibility(View.GONE);
            rl_top.setVisibility(View.GONE);
            ll_course.setVisibility(View.VISIBLE);
            tv_to_cloth.setVisibility(View.GONE);
            // Course branch: clothes and then music are stacked in the recycler, and type 2 routes
            // the goods response to the clothes adapter.
            GridLayoutHelper helper = new GridLayoutHelper(1);
            helper.setHGap(DensityUtil.dp2px(1));
            delegateAdapter.clear();
            clothesRecommendAdpter = new DetailClothesRecommendAdpter(this,helper,2);
            delegateAdapter.addAdapter(clothesRecommendAdpter);

            GridLayoutHelper helper2 = new GridLayoutHelper(1);
            helper2.setHGap(DensityUtil.dp2px(1));
            musicRecommendAdpter = new DetailMusicRecommendAdpter(this,helper2,3);
            delegateAdapter.addAdapter(musicRecommendAdpter);


            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)
                    recycler_recommend.getLayoutParams();
            layoutparams.height =  DensityUtil.dp2px(600);// 设置高度
            layoutparams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 设置宽度
            recycler_recommend.setLayoutParams(layoutparams);
            type = 2;
            getGoods();
            getMuisic();

        }


        // Cleared before the null check, so the dialog is given up for good if the first load has
        // no user list.
        if (showDialog) {
            showDialog = false;
            if(bean.getUser_list()!= null) {
                GroupWorkShareDialog courseShareDialog = new GroupWorkShareDialog(activity,bean.getUser_list(),bean.getPeople_number());
                // Unlike initMyShareDialog, this link has no product or course segment and does
                // not check whether h5_url is empty.
                String mUrl = PreferencesUtils.getString(App.getContext(), "h5_url") + "/h5/dist/#/group-buy/order-detail/" + id;
                courseShareDialog.setData(4,bean.getName(), "超值划算团购课等你来！每节仅需"
                        + StringUtils.format(bean.getPrice() / 100.0) + "元！", mUrl, "");
                courseShareDialog.setSubTitle("超值划算团购课等你来！每节仅需"
                        + StringUtils.format(bean.getPrice() / 100.0) + "元！");
                courseShareDialog.setIcon(R.mipmap.image_pt_bg);
                courseShareDialog.show();
            }
        }


    }

    /**
     * The parameter shadows the id field; the group_buying_id is passed here, not the order id.
     * Returns silently when the user is not logged in or no h5 base URL is stored.
     */
    private void enterWebActivityByclass(int id) {
        String token = LoginUtils.getToken(this);
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) || TextUtils.isEmpty(token)) {
            return;
        }
        String secondUrl = "group-buy/goods-detail/" + id;
        String h5Url = UrlConstants.getCommtUrl(PreferencesUtils.getString(App.getContext(), "h5_url"),secondUrl,token);
        startActivity(WebFullActivity.actionToView(this, h5Url, "",true));
    }

    private MyRunable myRunable = new MyRunable();

    private MyRunableCourse myRunableCourse = new MyRunableCourse();

    /**
     * Bound to the main looper, so both runnables can update views directly.
     */
    private Handler myHanlder = new Handler(Looper.getMainLooper());


    private class MyRunableCourse implements Runnable {
        @Override
        public void run() {
            // Each tick takes one second off every recommended course's remaining time, stopping
            // at zero, then redraws the whole list.
            if(courseRecommendAdpter != null && courseRecommendAdpter.getList() != null) {
                for (GroupWorkListInfo.DataBean.ListBean bean : courseRecommendAdpter.getList()) {
                    if (bean.getTime() > 0) {
                        bean.setTime(bean.getTime() - 1);
                    }
                }
            }
            courseRecommendAdpter.notifyDataSetChanged();
            // Reschedules itself without end; it stops only when removed before a new course list
            // or by onDestroy.
            myHanlder.postDelayed(myRunableCourse,1000);
        }
    }


    private class MyRunable implements Runnable {


        @Override
        public void run() {

            // Remaining time is in seconds; once it cannot go below zero the screen switches to
            // the failed state and this runnable stops rescheduling.
            if (dataBean.getTime() - 1 < 0) {
                tv_group_value.setText("拼团失败");
                Drawable  mDrawable = getResources().getDrawable(R.mipmap.image_fail_group);
                tv_group_value.setTextColor(getResources().getColor(R.color.color_ff626262));
                tv_pay_once.setVisibility(View.VISIBLE);
                tv_group_value.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                tv_pay_once.setText("重新开团");
                tv_group_share.setVisibility(View.GONE);
                tv_pay_once.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupWorkActivity.start(activity);
                    }
                });
                return;
            }
            dataBean.setTime(dataBean.getTime() - 1);
            int time = dataBean.getTime();
            // Splits remaining seconds into whole days and the remainder, e.g. 90061 gives 1 day
            // and 3661 seconds; with no whole day only the prefix is shown.
            if ((time / (24 * 3600)) == 0) {
                tv_day.setText("剩余");
            } else {
                tv_day.setText("剩余" + (time / (24 * 3600)) + "天");
            }

            String timeStr = StringUtils.formatMilliSecondBYCut(dataBean.getTime() % (24 * 3600));

            // The formatted remainder must split into at least three colon-separated parts for
            // hours, minutes and seconds.
            String finalStr[] = timeStr.split(":");
            tv_hour.setText(finalStr[0]);
            tv_min.setText(finalStr[1]);
            tv_second.setText(finalStr[2]);
            myHanlder.postDelayed(myRunable, 1000);
        }
    }

    public void getDetail() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The progress dialog is dismissed in onRequestSuccess for any response, or in
        // onRequestFailure only for this detail request.
        VCProgressDialog.show(activity, "");
        RequestParams params = new RequestParams();
        params.put("id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_ORDER_DETAIL), params);

    }

    /**
     * Sent with no parameters; the response fills musicRecommendAdpter, which addData creates
     * before calling this.
     */
    private void getMuisic() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_RECOMMEND_MUSIC), params);
    }

    private void getGoods() {
        RequestParams params = new RequestParams();
        // is_recommend is always 1; type comes from the field set in addData.
        params.put("type", type);
        params.put("is_recommend", 1);
        sendRequest(getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST), params);
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... objects) {
        super.onRequestSuccess(url, result, objects);
        LogUtils.E("234","result==="+result);
        if (activity == null) {
            return;
        }
        VCProgressDialog.dismiss();
        // Responses are told apart only by comparing the request URL, so each endpoint maps to
        // exactly one handler.
        if (getRequestUrl(UrlConstants.GET_ORDER_DETAIL).equals(url)) {

            GroupworkDetailInfo info = JsonUtils.toBean(result, GroupworkDetailInfo.class);

            if (info == null || info.getData() == null) {
                return;
            }
            addData(info.getData());
        }else if (getRequestUrl(UrlConstants.GET_RECOMMEND_MUSIC).equals(url)) {

            RecommendMsicInfo info = JsonUtils.toBean(result, RecommendMsicInfo.class);

            // Null, unparseable or empty music data leaves the music adapter unchanged.
            if (info == null || info.getData() == null || info.getData().size() <=0) {

                return;
            }

            musicRecommendAdpter.setList(info.getData());
        }else if (getRequestUrl(UrlConstants.GET_GROUP_BUYING_LIST).equals(url)) {
            GroupWorkListInfo info = JsonUtils.toBean(result, GroupWorkListInfo.class);

            if (info == null || info.getData() == null || info.getData().getList()== null ||  info.getData().getList().size() <=0) {

                return;
            }
            if(type == 2){
                clothesRecommendAdpter.setList(info.getData().getList());
            }else{
                // The course countdown is stopped before the list is swapped and restarted after,
                // so only one ticker runs per list.
                myHanlder.removeCallbacks(myRunableCourse);
                courseRecommendAdpter.setList(info.getData().getList());
                myHanlder.postDelayed(myRunableCourse,1000);
            }

        }
    }




    @Override
    public void onRequestFailure(String url, int i, String s, String result, Object... objects) {
        super.onRequestFailure(url, i, s, result, objects);
        if (activity == null) {
            return;
        }
        // Only detail failures are handled; recommendation failures are ignored.
        if (getRequestUrl(UrlConstants.GET_ORDER_DETAIL).equals(url)) {
            VCProgressDialog.dismiss();
            BaseResult baseResult = JsonUtils.toBean(result, BaseResult.class);
            // A body that does not parse or has result 0 keeps the screen open; any other result
            // shows the server message and closes the activity.
            if (baseResult == null || baseResult.getResult() == 0) {
                return;
            }
            ToastUtils.show(activity, baseResult.getMsg());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHanlder != null) {
            // Passing null removes every pending callback on this handler, stopping both
            // countdowns.
            myHanlder.removeCallbacksAndMessages(null);
        }

        activity = null;
    }
}
