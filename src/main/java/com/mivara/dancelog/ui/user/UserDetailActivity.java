/*
 * Shows a user's profile: a header with picture, name, body stats, dance types, location, counters
 * and a follow button, above two swipeable tabs holding that user's videos and photos. The caller
 * starts it through one of the two actionToView factories, which put either a UserInfo or a user
 * id into the intent. onCreate binds the views, builds the tabs, fills the header from the intent
 * data, then asks the server for fresh profile data. Network replies come back through
 * onRequestSuccess and onRequestFailure, which tell requests apart by comparing the URL. A
 * successful follow or unfollow sets isUpdate, which makes the back press return RESULT_OK.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.TypeInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.ui.adapter.TabStripPagerAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Profile screen that also implements the click listener for its header, private-message and
 * follow areas, so onClick must switch on the view id.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager pager;
    private FragmentManager fm;
    private TabStripPagerAdapter adapter;

    private SimpleDraweeView iv;
    private View letterLayout;
    private View attentLayout;
    private ImageView sexIv;
    private TextView nameTv;
    private TextView locTv;
    private TextView desTv;
    private TextView heightTv;
    private TextView ageTv;
    private TextView weightTv;
    private TextView danceTypeTv;
    private TextView tv_level;
    private TextView danceValueTv;
    private TextView fansTv;
    private TextView favoriteNumTv;
    private TextView attentTv;


    private String userId;
    /**
     * Profile shown in the header; it starts as the intent extra, if any, and is replaced whenever
     * a profile response parses with a non-null obj.
     */
    private UserInfo userInfo;
    private boolean isUpdate = false;               //标记列表是否有更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_layout);
        findViews();
        initView();
    }

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        pager = (ViewPager) findViewById(R.id.layout_pager);

        iv = (SimpleDraweeView) findViewById(R.id.iv);
        letterLayout = findViewById(R.id.layout_letter);
        attentLayout = findViewById(R.id.layout_attent);
        nameTv = (TextView) findViewById(R.id.tv_name);
        sexIv = (ImageView) findViewById(R.id.iv_sex);
        locTv = (TextView) findViewById(R.id.tv_loc);
        desTv = (TextView) findViewById(R.id.tv_des);
        heightTv = (TextView) findViewById(R.id.tv_height);
        ageTv = (TextView) findViewById(R.id.tv_age);
        weightTv = (TextView) findViewById(R.id.tv_weight);
        tv_level = findViewById(R.id.tv_level);
        danceTypeTv = (TextView) findViewById(R.id.tv_dance_type);
        fansTv = (TextView) findViewById(R.id.tv_fans);
        favoriteNumTv = (TextView) findViewById(R.id.tv_favorite_num);
        danceValueTv = (TextView) findViewById(R.id.tv_dance_value);
        attentTv = (TextView) findViewById(R.id.tv_attent);

        letterLayout.setOnClickListener(this);
        attentLayout.setOnClickListener(this);

        findViewById(R.id.layout_head).setOnClickListener(this);
    }

    private void initView() {
        setTitle("");

        // The factory that passes a UserInfo sets no "userId" extra, so in that case userId stays
        // null and the message and follow areas are hidden by initData.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        userId = getIntent().getStringExtra("userId");


        //初始化TabLayout、ViewPager
        List<String> tabTitles = Arrays.asList(getResources().getStringArray(R.array.tab_user_detail));
        if (tabTitles == null) {
            return;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Page order matters: the video list is index 0 and the photo album is index 1, the
        // indexes that addPhoto, delPhoto, delVideo and onActivityResult use to fetch the
        // fragments back.
        fragments.add(VideoListFragment.newInstance(userId,VideoListFragment.ACTION_MINE));
        fragments.add(PhotosFragment.newInstance(userId));

        fm = getSupportFragmentManager();
        adapter = new TabStripPagerAdapter(fm, fragments, tabTitles);
        pager.setAdapter(adapter);
        // The limit equals the page count, so both pages stay alive while the user swipes and can
        // be reached through instantiateItem.
        pager.setOffscreenPageLimit(fragments.size());// 预加载全部页面
        tabLayout.setupWithViewPager(pager);

        // The header is drawn at once from the intent data, and drawn again when the profile
        // request returns.
        initData();
        doRequestUserInfo();
    }

    /**
     * Fills the header from userInfo. It is called both at start-up and after each profile
     * response, so every branch sets or clears its own view.
     */
    private void initData() {
        // Both buttons are hidden when no target id is known or when the id equals the signed-in
        // user's id, because there is no one else to message or follow.
        if(TextUtils.isEmpty(userId) || userId.equals(App.getInstance().getUserId_2())){
            letterLayout.setVisibility(View.GONE);
            attentLayout.setVisibility(View.GONE);
        }else{
            letterLayout.setVisibility(View.VISIBLE);
            attentLayout.setVisibility(View.VISIBLE);
        }

        if(userInfo == null || userInfo.obj == null)
            return;

        if(!TextUtils.isEmpty(userInfo.obj.pic)){
            iv.setImageURI(Uri.parse(Utils.getImgUrl(userInfo.obj.pic)));
        }

        nameTv.setText(userInfo.obj.username);
        desTv.setText(TextUtils.isEmpty(userInfo.obj.intro) ? "--" : userInfo.obj.intro);
        if(!TextUtils.isEmpty(userInfo.obj.gender)){
            // A gender of "1" shows the boy flag; any other non-empty value shows the girl flag.
            int res = String.valueOf(1).equals(userInfo.obj.gender) ? R.mipmap.ic_flag_boy : R.mipmap.ic_flag_girl;
            sexIv.setImageResource(res);
        }
        if(null!=userInfo.obj.level){
            tv_level.setText(""+userInfo.obj.level.name);
        }
        weightTv.setText(TextUtils.isEmpty(userInfo.obj.weight) ? "" : (userInfo.obj.weight + "kg"));
        heightTv.setText(TextUtils.isEmpty(userInfo.obj.height) ? "" : (userInfo.obj.height + "cm"));
        // Only a birthday string of exactly 19 characters is parsed; any other length leaves the
        // age view unchanged.
        if(!TextUtils.isEmpty(userInfo.obj.birthday) && userInfo.obj.birthday.length() == 19){
            Date date = TimeUtils.parseString(userInfo.obj.birthday);
            Calendar cal=Calendar.getInstance();
            int yearNow=cal.get(Calendar.YEAR);
            cal.setTime(date);
            int yearBirth=cal.get(Calendar.YEAR);
            // The age comes from calendar years alone: with a current year of 30 and a birth year
            // of 25 it shows 5, whatever the month. A birth year later than the current year is
            // shown as 0.
            int age =  yearNow - yearBirth;   //计算整岁数
            ageTv.setText(String.valueOf(age > 0 ? age : 0));
        }

        StringBuffer sb = new StringBuffer();
        List<TypeInfo> list = App.getInstance().getDanceType();
        // like_type holds comma-separated dance-type codes, and each is looked up in the app-wide
        // dance type list. For example, "3,7" with both codes in the list gives "name3,name7" in
        // like_type order. Codes missing from the list are dropped, and a repeated code shows its
        // name twice.
        if(!TextUtils.isEmpty(userInfo.obj.like_type) && list != null && list.size() > 0){
            String[] likeTypes = new String[0];
            if(userInfo.obj.like_type.contains(",")){
                likeTypes = userInfo.obj.like_type.split(",");
            }else{
                likeTypes = new String[]{userInfo.obj.like_type};
            }
            for (int i = 0; i < likeTypes.length; i++) {
                String type = likeTypes[i];
                for (int j = 0; j < list.size(); j++) {
                    TypeInfo info = list.get(j);
                    if(type.equals(info.code)){
                        if(!TextUtils.isEmpty(sb.toString())){
                            sb.append(",");
                        }
                        sb.append(info.name);
                    }
                }
            }
            // The raw code string is kept as the view's tag. When like_type is empty the text
            // becomes empty but an older tag stays.
            danceTypeTv.setTag(userInfo.obj.like_type);
        }
        danceTypeTv.setText(sb.toString());

        StringBuffer sb1 =new StringBuffer();
        String country_name = userInfo.obj.country_name;
        // The location reads "country-province"; the dash is added only when both parts are
        // present, otherwise whichever part exists is shown alone.
        if(!TextUtils.isEmpty(country_name)){
            sb1.append(country_name);
        }
        String province_name = userInfo.obj.province_name;
        if(!TextUtils.isEmpty(province_name)){
            if(!TextUtils.isEmpty(country_name)){
                sb1.append("-");
            }
            sb1.append(province_name);
        }
        locTv.setText(sb1.toString());

        // An empty counter from the server is shown as "0".
        fansTv.setText(TextUtils.isEmpty(userInfo.obj.follow_num) ? "0" : userInfo.obj.follow_num);
        favoriteNumTv.setText(TextUtils.isEmpty(userInfo.obj.like_num) ? "0" : userInfo.obj.like_num);
        danceValueTv.setText(TextUtils.isEmpty(userInfo.obj.dance_num) ? "0" : userInfo.obj.dance_num);

        // is_follow_type drives the follow button's look and tag.
        initAttentionView(userInfo.obj.is_follow_type);
    }

    /**
     * 初始化关注按钮的状态视图  //0 未关注 1已关注 2互相关注
     * @param attention
     */
    private void initAttentionView(int attention){
        if( 0 ==  attention){
            attentTv.setText(getString(R.string.attention_add));
            attentTv.setTextColor(getResources().getColor(R.color.colorPrimary));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_attention_add);

            drawable.setBounds( 0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentTv.setCompoundDrawables(drawable,null,null,null);

            attentLayout.setBackgroundResource(R.drawable.bg_attention_red);
        }else if( 1 == attention ){
            attentTv.setText(getString(R.string.attention));
            attentTv.setTextColor(getResources().getColor(R.color.text_light_gray));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_attention);

            drawable.setBounds( 0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentTv.setCompoundDrawables(drawable,null,null,null);

            attentLayout.setBackgroundResource(R.drawable.bg_attention_gray);
        }else if( 2 == attention ){
            attentTv.setText(getString(R.string.attention_each_other));
            attentTv.setTextColor(getResources().getColor(R.color.text_light_gray));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_attention_mutual);

            drawable.setBounds( 0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            attentTv.setCompoundDrawables(drawable,null,null,null);

            attentLayout.setBackgroundResource(R.drawable.bg_attention_gray);
        }
        attentLayout.setTag(attention);
    }

    @Override
    public void onClick(View v) {
        // The picture tap opens the viewer, the letter area opens a chat and the follow area
        // toggles following.
        switch (v.getId()) {
            case R.id.layout_head:  //头像
                if(userInfo == null || userInfo.obj == null || TextUtils.isEmpty(userInfo.obj.pic))
                    return;

                // The viewer takes a list, so the single profile picture is wrapped as a one-item
                // list and opened at index 0.
                ArrayList<VideoList.VideoInfo> list = new ArrayList<VideoList.VideoInfo>();
                list.add(new VideoList.VideoInfo("", userInfo.obj.pic));
                startActivity(ViewPhotosActivity.actionToView(this,list,0,""));
                break;
            case R.id.layout_letter:  //私信
                if(TextUtils.isEmpty(userId))
                    return;

                // The picture and nickname fall back to empty strings when no profile has loaded,
                // so the chat can open with only the user id.
                String headUrl = "";
                if(userInfo != null && userInfo.obj != null){
                    headUrl = userInfo.obj.pic ;
                }

                String nickname = "";
                if(userInfo != null && userInfo.obj != null){
                    nickname = userInfo.obj.username ;
                }
                startActivity(ChatActivity.actionToView(this, userId,headUrl,nickname));
                break;
            case R.id.layout_attent: //关注
                // The tag is null until initAttentionView has run, meaning no profile has been
                // shown yet, and the tap is then ignored.
                if(attentLayout.getTag() == null)
                    return;
                // States 1 and 2 (followed, each other) send a cancel; 0 and any other tag send an add.
                if(String.valueOf(1).equals(attentLayout.getTag().toString()) || String.valueOf(2).equals(attentLayout.getTag().toString())){  //点击的是取消关注
                    doRequestFollowCancel();
                }else{
                    doRequestFollowAdd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取USERINFO
     */
    private void doRequestUserInfo() {
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(userId)){
            params.put("user_id", userId);
        }
        sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), params, "");
    }
    /**
     * 关注添加
     */
    private void doRequestFollowAdd() {
        RequestParams params = new RequestParams();
        params.put("follow_id", userId);
        sendRequest(getRequestUrl(UrlConstants.FOLLOW_ADD), params, getString(R.string.attention_add_loading));
    }
    /**
     * 关注取消
     */
    private void doRequestFollowCancel() {
        RequestParams params = new RequestParams();
        params.put("follow_id", userId);
        sendRequest(getRequestUrl(UrlConstants.FOLLOW_CANCEL), params, getString(R.string.attention_cancel_loading));
    }


    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);

        if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            UserInfo userInfo = JsonUtils.toBean(response, UserInfo.class);
            // A reply that does not parse, or has no obj, keeps the header as it is. The error
            // toast appears only when nothing was shown at all.
            if(userInfo != null && userInfo.obj != null){
                this.userInfo = userInfo;

                initData();
            }else{
                if(this.userInfo==null){
                    ToastUtils.show(UserDetailActivity.this,getString(R.string.get_data_failed));
                }
            }
        }
        else if(getRequestUrl(UrlConstants.FOLLOW_ADD).equals(url)){
            ToastUtils.show(UserDetailActivity.this,getString(R.string.attention_add_success));
            // After a successful follow the button is always set to state 1, even if the other
            // user already follows back, until the profile is loaded again.
            initAttentionView(1);
            // Records the change so the back press reports RESULT_OK to the caller.
            isUpdate = true;
        }
        else if(getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(url)){
            ToastUtils.show(UserDetailActivity.this,getString(R.string.attention_cancel_success));
            initAttentionView(0);
            isUpdate = true;
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String originResponse, String errorResponse, Object... args) {
        super.onRequestFailure(url, statusCode, originResponse, errorResponse, args);
        if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            // The profile failure is shown only when no profile is displayed, so a screen filled
            // from the intent extra does not report a failed refresh.
            if(userInfo == null){
                ToastUtils.show(UserDetailActivity.this, Utils.getRespError(statusCode, originResponse,getString(R.string.get_data_failed)));
            }
        }
        else if(getRequestUrl(UrlConstants.FOLLOW_ADD).equals(url)){
            ToastUtils.show(UserDetailActivity.this, Utils.getRespError(statusCode, originResponse,getString(R.string.attention_add_failed)));
        }
        else if(getRequestUrl(UrlConstants.FOLLOW_CANCEL).equals(url)){
            ToastUtils.show(UserDetailActivity.this, Utils.getRespError(statusCode, originResponse,getString(R.string.attention_cancel_failed)));
        }
    }

    /**
     * 添加照片后刷新相册界面
     */
    public void addPhoto() {
        // instantiateItem hands back the photo page that already exists or builds it, so the page
        // is reached by its adapter index 1 and not by a stored reference.
        PhotosFragment f = (PhotosFragment) adapter.instantiateItem(pager, 1);
        if(f != null){
            f.addPhoto();
        }
    }
    /**
     * 相册点击删除刷新相册界面
     * @param id
     */
    public void delPhoto(String id){
        PhotosFragment f = (PhotosFragment) adapter.instantiateItem(pager, 1);
        if(f != null){
            f.delPhoto(id);
        }
    }

    /**
     * 点击删除视频界面刷新视频列表界面
     * @param id
     */
    public void delVideo(String id){
        // The video list is page index 0 in the adapter.
        VideoListFragment f = (VideoListFragment) adapter.instantiateItem(pager, 0);
        if(f != null){
            f.delVideo(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //通过adapter按index获取fragment：有缓存则直接返回，无则进行实例化
        PhotosFragment f = (PhotosFragment) adapter.instantiateItem(pager, 1);
        if(f != null)
            f.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when a follow or unfollow succeeded here, and it must come before
        // super.onBackPressed finishes the activity.
        if(isUpdate){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Opens the screen from a full profile, with no separate "userId" extra.
     */
    public static Intent actionToView(Context context, UserInfo userInfo) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("userInfo", userInfo);
        return i;
    }

    /**
     * Opens the screen from a user id alone; the header fills in once the profile request returns.
     */
    public static Intent actionToView(Context context, String userId) {
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("userId", userId);
        return i;
    }
}
