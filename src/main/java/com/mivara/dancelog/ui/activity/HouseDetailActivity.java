/*
 * Shows one dance room's details, fetched by room id and coordinates passed through start.
 * onCreate reads the extras, binds views and wires click handlers in initView, then sends the
 * detail request. onRequestSuccess matches the response URL and hands the parsed model to
 * initData, which fills the text views, the picture banner and the owner-only edit icon. roomBean
 * is the state shared between that response and the call and navigation handlers, so both handlers
 * do nothing until a response with a room has been applied.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.DanceRoomDetailInfo;
import com.mivara.dancelog.ui.adapter.HouseADAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.DotCircleView;
import com.mivara.dancelog.views.banner.SliderCircleBanner;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HouseDetailActivity extends BaseActivity {

    private TextView tv_call_phone;
    private TextView tv_daohang;
    private TextView tv_right;
    private String lat;
    private String lon;
    /**
     * Room id from the start extras; -1 when the extra is missing, which doRequestDetail treats as
     * no room selected.
     */
    private int id;
    private ImageView iv_edit;
    private SliderCircleBanner sliderBanner;
    private DotCircleView dotView;
    private TextView tv_detail_content;
    private TextView tv_detail_user;
    private TextView tv_detail_title;
    private TextView tv_detail_adress;
    private TextView tv_detail_phone;
    private TextView tv_detail_time;
    /**
     * Null until initData accepts a response; the click handlers test it before reading phone,
     * address or coordinates.
     */
    private DanceRoomDetailInfo.DataBean.RoomBean roomBean;

    /**
     * The extra keys written here must match those read in onCreate; lat and lon travel as strings
     * and are sent to the server unchanged.
     */
    public static void start(Context context, String lat, String lon, int id) {
        Intent intent = new Intent(context, HouseDetailActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        Intent intent = getIntent();
        lat = intent.getStringExtra("lat");
        lon = intent.getStringExtra("lon");
        id = intent.getIntExtra("id", -1);
        initView();
        doRequestDetail(lat, lon, id);
    }


    private void doRequestDetail(String lat, String lon, int id) {
        RequestParams params = new RequestParams();
        // With id -1 no parameters are added, so the detail request is still sent but with an
        // empty parameter set.
        if (id != -1) {
            params.put("lat", lat);
            params.put("lon", lon);
            params.put("room_id", id);
        }
        sendRequest(getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL), params);
    }


    @Override
    public void onRequestSuccess(String requestUrl, String jsonString, Object... args) {
        super.onRequestSuccess(requestUrl, jsonString, args);
        // The base callback receives every request this activity sends, so the URL is compared
        // against the detail endpoint before parsing.
        if (getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL).equals(requestUrl)) {
            DanceRoomDetailInfo danceRoomDetailInfo = JsonUtils.toBean(jsonString, DanceRoomDetailInfo.class);
            initData(danceRoomDetailInfo);
        }
    }

    private void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_daohang = (TextView) findViewById(R.id.tv_daohang);
        tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
        sliderBanner = (SliderCircleBanner) findViewById(R.id.layout_ad);
        dotView = (DotCircleView) findViewById(R.id.slider_banner_indicator);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
        tv_detail_phone = (TextView) findViewById(R.id.tv_detail_phone);
        tv_detail_user = (TextView) findViewById(R.id.tv_detail_user);
        tv_detail_adress = (TextView) findViewById(R.id.tv_detail_adress);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);

        // The right-hand title button gets a share icon and padding but stays hidden and empty.
        tv_right.setText("");
        tv_right.setVisibility(View.GONE);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.image_share_blank);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        tv_right.setCompoundDrawablePadding(5);
        tv_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a detail response arrives roomBean is null and the tap is ignored.
                if (roomBean == null) {
                    return;
                }
                callPhone(roomBean.getTelphone());
            }
        });
        tv_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomBean == null) {
                    return;
                }
                // LocationUtils.isAvilible is checked for the first package, then the second; the
                // first match opens navigation to the room's address and coordinates, and with
                // neither a toast is shown. The coordinates are parsed from the room's strings at
                // tap time, not when the response arrives.
                final boolean isGaoDe = LocationUtils.isAvilible(HouseDetailActivity.this, "com.autonavi.minimap");
                if (isGaoDe) {
                    LocationUtils.goToNaviActivity(HouseDetailActivity.this, roomBean.getAddress(), Double.parseDouble(roomBean.getLat()), Double.parseDouble(roomBean.getLon()));
                } else if (LocationUtils.isAvilible(HouseDetailActivity.this, "com.baidu.BaiduMap")) {
                    LocationUtils.goToBaiduActivity(HouseDetailActivity.this, roomBean.getAddress(), Double.parseDouble(roomBean.getLat()), Double.parseDouble(roomBean.getLon()));
                } else {
                    ToastUtils.show(HouseDetailActivity.this, "请先安装高德或者百度地图");
                }


            }
        });

        setTitle("舞蹈室详情");

    }

    private void initData(DanceRoomDetailInfo info) {
        // A response missing data or room leaves the screen and roomBean unchanged.
        if (info == null || info.getData() == null || info.getData().getRoom() == null) {
            return;
        }
        roomBean = info.getData().getRoom();
        tv_detail_content.setText(StringUtils.getStrText(roomBean.getIntro()));
        tv_detail_phone.setText("联系电话：" + roomBean.getTelphone());
        tv_detail_user.setText("代表人:" + roomBean.getUsername());
        tv_detail_time.setText("可使用时间：" + roomBean.getOpen_time());
        tv_detail_title.setText(StringUtils.getStrText(roomBean.getOrg_name()));
        // The address parts are joined with no separator, in the order province, city, area,
        // street, address.
        tv_detail_adress.setText("位置：" + roomBean.getProvince()+roomBean.getCity()+roomBean.getArea()+roomBean.getStreet()+roomBean.getAddress());
        // The edit icon appears only for the room's owner: user_id is turned into a string, e.g.
        // 42 becomes "42", and compared with the app's stored user id.
        if (App.getInstance().getUserId_2().equals(""+roomBean.getUser_id())) {
            iv_edit.setVisibility(View.VISIBLE);
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit screen receives true plus the room id converted to a string.
                    ApplyHourseActivity.start(HouseDetailActivity.this, true, roomBean.getId() + "");
                }
            });
        } else {
            iv_edit.setVisibility(View.GONE);
        }

        //轮播图
        List<DanceRoomDetailInfo.DataBean.RoomBean.PicsBean> datas = roomBean.getPics();
        // With a picture list the banner gets an adapter and one dot per picture, even for a
        // single picture; a null list leaves the banner as laid out.
        if (datas != null) {
            HouseADAdapter adapter = new HouseADAdapter(this, datas);
            sliderBanner.setAdapter(adapter);
            sliderBanner.setDotNum(datas.size());
        }
        // Autoplay and the indicator need at least two pictures; with zero or one the indicator is
        // hidden.
        if (datas != null && datas.size() > 1) {
            sliderBanner.beginPlay();
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }


    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

}
