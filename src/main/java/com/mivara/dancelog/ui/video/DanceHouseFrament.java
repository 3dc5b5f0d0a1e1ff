/*
 * Shows a pull-to-refresh list of dance rooms near a coordinate, plus an apply button whose target
 * depends on the status of the user's own room. On view creation it takes lat/lon from App and
 * shows the cached district. It then sends the room-detail request and checks the coarse location
 * permission. A list reload happens when permission is already held, when a location fix succeeds,
 * or when a place is picked in SearchAdressActivity; the last two first replace lat/lon. Each
 * reload clears the adapter before sending the list request. Both responses arrive in
 * onRequestSuccess, told apart by URL, and pull-down refresh repeats the detail request and the
 * permission step.
 */
package com.mivara.dancelog.ui.video;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.DanceRoomDetailInfo;
import com.mivara.dancelog.model.DanceRoomListInfo;
import com.mivara.dancelog.ui.activity.ApplyHourseActivity;
import com.mivara.dancelog.ui.activity.ApplyResultActivity;
import com.mivara.dancelog.ui.activity.SearchAdressActivity;
import com.mivara.dancelog.ui.adapter.DanceHouseAdpter;
import com.mivara.dancelog.ui.city.LocalCityInfo;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LocationUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.views.dialog.HelpDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DanceHouseFrament extends BaseRecyclerListBySwFragment {
    /**
     * One request code ties together the permission request, the AfterPermissionGranted annotation
     * and the check in onPermissionsGranted.
     */
    private static final int REQUEST_CODE_LOC_PERMISSIONS = 15;

    private TextView tv_help;
    private TextView tv_loacla_place;
    private TextView tv_swith_city;
    /**
     * Stays true until the first list response is handled, so only that response can ask the
     * listener to switch pages when the list is empty.
     */
    private boolean isFirstEnter=true;
    /**
     * Packs type and orderNo into the arguments bundle; orderNo is stored under the key "id".
     */
    public static DanceHouseFrament newInstance(int type, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", orderNo);
        DanceHouseFrament fragment = new DanceHouseFrament();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView tv_apply_house;
    /**
     * Set by the host through setOnSwichPagerLister; it is checked for null before use.
     */
    private OnSwichPagerLister onSwichPagerLister;

    /**
     * With the permission already held this reloads the list at once using the current lat/lon.
     * Otherwise it asks for it. After a grant, EasyPermissions calls onPermissionsGranted, which
     * starts a location fix, and also runs this method again through the annotation.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOC_PERMISSIONS)
    private void requestLocPermissions() {
        if (EasyPermissions.hasPermissions(getActivity(), permsLoc)) {
            // Have permission, do the thing!
            danceHouseAdpter.getDatas().clear();
            danceHouseAdpter.notifyDataSetChanged();
            doRequestList();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this,getString(R.string.loc_authority), REQUEST_CODE_LOC_PERMISSIONS,
                    permsLoc);
        }
    }

    /**
     * Sends the detail request with no parameters; the reply is handled in the detail branch of
     * onRequestSuccess.
     */
    private void doRequestDetail() {
        String requestUrl = getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL);
        sendRequest(requestUrl, null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        if (REQUEST_CODE_LOC_PERMISSIONS == requestCode) {
            // A fresh location fix is requested only after a grant arrives through this callback;
            // the branch of requestLocPermissions for a permission already held does not start
            // one.
            startLocation();
        }
    }
    private String[] permsLoc = {
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * The coordinates sent with the list request are kept as strings; a latitude of 23.1 becomes
     * "23.1" by string concatenation.
     */
    private String lat="";
    private String lon="";

    /**
     * Kept in a field so the listener can stop it after a good fix and onDestroyView can release
     * it.
     */
    private AMapLocationClient aMapLocationClient;
    private void startLocation() {
        aMapLocationClient = LocationUtils.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only a non-null fix with error code 0 is used; other callbacks do nothing here.
                if (amapLocation!=null&&amapLocation.getErrorCode()==0){
                    double latitude = amapLocation.getLatitude();
                    double longitude = amapLocation.getLongitude();
                    App.getInstance().setLat(latitude);
                    App.getInstance().setLon(longitude);
                    App.getInstance().setCity(amapLocation.getCity());
                    App.getInstance().setCityCode(amapLocation.getCityCode());
                    // Stopping after the first good fix keeps later updates from reloading the
                    // list again.
                    LocationUtils.stopLocation(aMapLocationClient);
                    LocalCityInfo cityInfo=new LocalCityInfo();
                    cityInfo.setLat(latitude);
                    cityInfo.setLon(longitude);
                    cityInfo.setCity(amapLocation.getCity());
                    cityInfo.setCityCode(amapLocation.getCityCode());
                    cityInfo.setAdressName(amapLocation.getAddress ());
                    cityInfo.setDistrict(amapLocation.getDistrict ());
                    // The cached JSON is read by initView on the next creation, so the district
                    // shows before a new fix arrives.
                    PreferencesUtils.putString(getActivity(),"local_city_info", JsonUtils.toJSONString(cityInfo));
                    tv_loacla_place.setText(cityInfo.getDistrict());
                    lat=latitude+"";
                    lon=longitude+"";
                    danceHouseAdpter.getDatas().clear();
                    danceHouseAdpter.notifyDataSetChanged();
                    doRequestList();
                }
            }
        });
        LocationUtils.startLocation(aMapLocationClient);
    }

    private DanceHouseAdpter danceHouseAdpter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dance_hourse, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setLayoutManager(null);
        super.onViewCreated(v, savedInstanceState);
        getArguments();
        // The values App last stored let a list request made before any new fix still carry
        // coordinates.
        lat=App.getInstance().getLat()+"";
        lon=App.getInstance().getLon()+"";
        findViews(v);
        initView();
        // The detail request goes first; requestLocPermissions may then send the list request or a
        // permission prompt.
        doRequestDetail();
        requestLocPermissions();
    }

    /**
     * Sends lat/lon as form parameters; the response is appended to the adapter in
     * onRequestSuccess.
     */
    private void doRequestList() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("lat",lat);
        requestParams.put("lon",lon);
        String requestUrl = getRequestUrl(UrlConstants.GET_DANCEROOM_LIST);
        sendRequest(requestUrl, requestParams);
    }


    private void findViews(View v) {
        tv_apply_house = (ImageView) v.findViewById(R.id.tv_apply_house);
        tv_help = (TextView) v.findViewById(R.id.tv_help);
        tv_loacla_place = (TextView) v.findViewById(R.id.tv_loacla_place);
        tv_swith_city = (TextView) v.findViewById(R.id.tv_swith_city);
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(getActivity()).show();
            }
        });
        tv_swith_city.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SearchAdressActivity.class);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(intent,2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                // A null intent or a missing PoiItem leaves the place label, lat/lon and the list
                // unchanged.
                if (data!=null){
                    PoiItem poiItem = data.getParcelableExtra("data");
                    if (poiItem!=null){
                        tv_loacla_place.setText(poiItem.getTitle());
                        // The list is cleared before the new coordinates are set, then reloaded
                        // around the chosen point.
                        danceHouseAdpter.getDatas().clear();
                        danceHouseAdpter.notifyDataSetChanged();
                        lat=poiItem.getLatLonPoint().getLatitude()+"";
                        lon=poiItem.getLatLonPoint().getLongitude()+"";
                        doRequestList();
                    }
                }
            break;
        }
    }

    private void initView() {
        danceHouseAdpter = new DanceHouseAdpter(getActivity());
        setListAdapter(danceHouseAdpter);
        // The district comes from the JSON cached by the location listener; if nothing is cached,
        // or it does not parse into a LocalCityInfo, a fixed city label is shown instead.
        String cityInfo = PreferencesUtils.getString(getActivity(), "local_city_info");
        if (!TextUtils.isEmpty(cityInfo)){
            LocalCityInfo info = JsonUtils.toBean(cityInfo,LocalCityInfo.class);
            if (info!=null){
                tv_loacla_place.setText(info.getDistrict());
            }else{
                tv_loacla_place.setText("广州市");
            }
        }else{
            tv_loacla_place.setText("广州市");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops and destroys the location client so no fix reaches the listener after the views
        // are gone; nulling it makes a second call skip this block.
        if (aMapLocationClient != null) {
            LocationUtils.stopLocation(aMapLocationClient);
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // A refresh repeats the startup sequence: room detail, then the permission check that may
        // reload the list.
        doRequestDetail();
        requestLocPermissions();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
    }

    public interface OnSwichPagerLister {
        void onSwichpage(boolean isAnim);
    }

    public void setOnSwichPagerLister(OnSwichPagerLister onSwichPagerLister) {
        this.onSwichPagerLister = onSwichPagerLister;
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... objects) {
        super.onRequestSuccess(url, result, objects);
        // Responses are routed by comparing the full URL with the one built for each constant.
        if (getRequestUrl(UrlConstants.GET_DANCEROOM_LIST).equals(url)) {
            DanceRoomListInfo danceRoomListInfo = JsonUtils.toBean(result, DanceRoomListInfo.class);
            // Only a non-empty list is appended and reported as a success; an empty or unparsable
            // reply adds nothing.
            if (danceRoomListInfo!=null&&danceRoomListInfo.getData()!=null&&danceRoomListInfo.getData().getList()!=null&&danceRoomListInfo.getData().getList().size()!=0) {
                danceHouseAdpter.addAll(danceRoomListInfo.getData().getList());
                completeLoad(LIST_SUCCESS, "");
            }
            // This checks the adapter after appending, so empty means nothing arrived now and
            // nothing was kept from earlier. If a reply is empty but the adapter still holds 5
            // rows, no empty state is shown.
            if (danceHouseAdpter.getDatas()==null||danceHouseAdpter.getDatas().size()==0) {
                // Only the first list response of this fragment may trigger a page switch.
                if (onSwichPagerLister!=null&&isFirstEnter) {
                    onSwichPagerLister.onSwichpage (true);
                }
                completeLoad(0, LIST_NO_DATA, "");
                if (emptyLayout!=null) {
                    emptyLayout.setVisibility (View.VISIBLE);
                    emptyLayout.setBackground (ContextCompat.getColor (getActivity (), R.color.white));
                }
            }
            // Cleared after the first list response whatever it contained.
            isFirstEnter=false;
        } else if (getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL).equals(url)) {
            DanceRoomDetailInfo danceRoomDetailInfo = JsonUtils.toBean(result, DanceRoomDetailInfo.class);
            if (danceRoomDetailInfo!=null&&danceRoomDetailInfo.getData()!=null){
                // If a room exists, the button opens its result page and is hidden only when the
                // status is "approve". Without a room, or without parsable detail data, the button
                // is shown and opens the apply screen.
                if (danceRoomDetailInfo.getData().getRoom()!=null){
                    jumpTo(danceRoomDetailInfo);
                    if ("approve".equals(danceRoomDetailInfo.getData().getRoom().getStatus())) {
                        tv_apply_house.setVisibility(View.GONE);
                    }else{
                        tv_apply_house.setVisibility(View.VISIBLE);
                    }
                }else{
                    tv_apply_house.setVisibility(View.VISIBLE);
                    tv_apply_house.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplyHourseActivity.start(getActivity());
                        }
                    });
                }
            }else{
                tv_apply_house.setVisibility(View.VISIBLE);
                tv_apply_house.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyHourseActivity.start(getActivity());
                    }
                });
            }

        }
    }

    /**
     * The click listener reads status and id from the captured detail object when the button is
     * tapped.
     */
    private void jumpTo(DanceRoomDetailInfo danceRoomDetailInfo) {
        tv_apply_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyResultActivity.start(getActivity(), danceRoomDetailInfo.getData ().getRoom ().getStatus (), danceRoomDetailInfo.getData ().getRoom ().getId ());
            }
        });
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String headers, String responseString, Object... objects) {
        super.onRequestFailure(url, statusCode, headers, responseString, objects);
        // A failure of either request, list or detail, marks the list load as an error.
        completeLoad(LIST_ERROR, "");
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
