/*
 * Shows a letter-indexed list of areas to pick from: countries (type 0), the provinces of one
 * country (type 1), or a city list passed in through the intent (type 2). For types 0 and 1,
 * onPullDownRefresh requests the list and also a location lookup, whose result fills the location
 * text; type 2 makes no request. Non-empty lists go through initData, which sorts them by pinyin
 * and tags each item with its first letter on a worker thread, then posts them to mHandler, which
 * fills the adapter and ends the load. The side letter bar jumps to a letter's first row through
 * moveToPosition, which may finish its scroll in the scroll listener.
 */
package com.mivara.dancelog.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AreaListBean;
import com.mivara.dancelog.model.ZoneBean;
import com.mivara.dancelog.ui.adapter.AreaListAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.PinyinUtils;
import com.mivara.dancelog.views.BladeView;
import com.mivara.dancelog.views.recyclerview.StickyHeaderDecoration;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择地区：国家、省级城市
 */
public class ChooseAreaActivity extends BaseRecyclerListActivity {
    private TextView locTv;
    private AreaListAdapter adapter;
    /**
     * Target position of the latest jump, kept so the scroll listener can repeat the jump.
     */
    private int mIndex = 0;
    /**
     * Set when the target lay below the visible rows; the next onScrolled call clears it and
     * aligns the target.
     */
    private boolean move;
    private BladeView bladeView;
    /**
     * Picks the title, where the list comes from and which list request is sent.
     */
    private int type = 0;// 0：选择国家 1：选择省级城市 2： 选择县级、市（区）,默认0
    /**
     * locInfo is set by initLocInfo and also kept as the tag of locTv.
     */
    private ZoneBean.ZoneInfo selectedInfo, locInfo;// 已选择区域（国家、省级）
    private String countryCode;
    /**
     * Only read when type is 2.
     */
    private ArrayList<AreaListBean.AreaInfo> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_area_layout);

        findViews();

        initView();
    }

    public void findViews() {
        locTv = findViewById(R.id.tv_loc);

        bladeView = findViewById(R.id.layout_blade);
        bladeView.setTextView((TextView) findViewById(R.id.tv_blade_dialog));

        bladeView.setOnTouchingLetterChangedListener(new BladeView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with this letter, so the list stays where it is.
                if (position != -1) {
                    moveToPosition(position);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared before the repeat call; by then the target is on screen, so
                // the call takes the scrollBy branch and does not set the flag again.
                if (move) {
                    move = false;
                    moveToPosition(mIndex);
                }
            }
        });
    }

    /**
     * Three cases, e.g. with rows 10 to 20 visible: target 5 is brought in by scrollToPosition;
     * target 15 is the sixth child, and the list scrolls by its top minus item_height so it lands
     * one item_height below the top; target 30 is first scrolled into view, and move makes
     * onScrolled call this again to align it.
     */
    private void moveToPosition(int index) {
        mIndex = index;
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (index <= firstItem) {
            recyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            // Child index is counted from the first visible row, since getChildAt only covers
            // attached views.
            int top = recyclerView.getChildAt(index - firstItem).getTop() - (int) getResources().getDimension(R.dimen.item_height);
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(index);
            move = true;
        }
    }

    private void initView() {

        setTitle(getString(R.string.choose_country));

        selectedInfo = (ZoneBean.ZoneInfo) getIntent().getSerializableExtra("selectedInfo");
        type = getIntent().getIntExtra("type", 0);
        cityList = (ArrayList<AreaListBean.AreaInfo>) getIntent().getSerializableExtra("city");
        countryCode = getIntent().getStringExtra("countryCode");

        if (type == 0) {
            setTitle(getString(R.string.choose_country));

        } else {
            setTitle(getString(R.string.choose_city));
        }

        // The adapter gets type and selectedInfo so it can render rows for this mode.
        adapter = new AreaListAdapter(this, type, selectedInfo);

        setListAdapter(adapter);

        // The sticky headers group rows by the headerId that initData writes.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        // 选择县级、市（区）
        if (2 == type) {
            // The city list came with the intent, so no request is needed.
            initData(cityList);
        } else {
            performRefresh();
        }
    }

    /**
     * 初始化定位区域信息
     *
     * @param info
     */
    private void initLocInfo(ZoneBean.ZoneInfo info) {
        // Shows the country name, followed by " - " and the province name only when the province
        // has a non-empty code, e.g. "Country - Province".
        locInfo = info;
        if (null == info) return;
        locTv.setTag(info);
        StringBuffer locStr = new StringBuffer();
        locStr.append(info.country.name);
        if (null != info.province && !TextUtils.isEmpty(info.province.code)) {
            locStr.append(" - ");
            locStr.append(info.province.name);
        }
        locTv.setText(locStr.toString());
    }

    private void initData(final List<AreaListBean.AreaInfo> list) {
        // Empty input clears the list and returns without completeLoad, so callers end the load
        // themselves.
        if (null == list || list.size() == 0) {
            adapter.replaceAll(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Sorts the caller's list in place, off the main thread; the same list object is
                // posted below.
                Collections.sort(list, new PinyinComparator());

                int count = list.size();

                for (int i = 0; i < count; i++) {
                    String pinyin = getFirstLetter(list.get(i).name);
                    list.get(i).firstLetter = pinyin;
                    // Rows with the same letter get the same hash, e.g. "A" gives 65, so they
                    // share one header.
                    list.get(i).headerId = pinyin.hashCode();//这里将header的index存入dateBean中使其成为同一item类型
                }
                mHandler.sendMessage(Message.obtain(mHandler, 1, list));
            }
        }).start();
    }

    /**
     * Returns the first pinyin character when it is an uppercase A–Z, "#" for any other first
     * character, and "" when there is no pinyin.
     */
    private String getFirstLetter(String name) {
        String pingYin = PinyinUtils.getPingYin(name);
        if (!TextUtils.isEmpty(pingYin) && pingYin.length() > 0) {
            if (pingYin.substring(0, 1).matches("[A-Z]")) {
                return pingYin.substring(0, 1);
            } else {
                return "#";
            }
        } else {
            return "";
        }
    }

    /**
     * Created on the main thread with no Looper argument, so handleMessage runs there and may
     * touch the adapter; only what 1, sent by initData, is handled.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<AreaListBean.AreaInfo> data = (List<AreaListBean.AreaInfo>) msg.obj;
                adapter.replaceAll(data);
                // For non-empty lists this is where the load is marked finished.
                completeLoad(0, LIST_SUCCESS, null);
            }
        }
    };

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();

        doRequestLoc();

        // Type 1 asks for provinces, any other type for countries.
        if (1 == type) {
            doRequestProvince();
        } else {
            doRequestCountry();
        }
    }

    private void doRequestLoc() {
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        RequestParams params = new RequestParams();

        // Both defaults are 0, so an exact (0, 0) is treated as unknown and the request goes
        // without coordinates.
        if (lat != 0 || lon != 0) {
            params.put("lat", String.valueOf(lat));
            params.put("lon", String.valueOf(lon));
        }

        sendRequest(getRequestUrl(UrlConstants.APP_ZONE_LOCATION), params);
    }

    private void doRequestCountry() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.APP_ZONE_GETLIST), params);
    }

    private void doRequestProvince() {
        RequestParams params = new RequestParams();
        params.put("country_code", countryCode);
        sendRequest(getRequestUrl(UrlConstants.ZONE_GETLISTBYCOUNTRY), params);
    }

    @Override
    public void onRequestSuccess(String pUrl, String rspString, Object... params) {
        super.onRequestSuccess(pUrl, rspString, params);

        if (getRequestUrl(UrlConstants.APP_ZONE_LOCATION).equals(pUrl)) {
            ZoneBean data = JsonUtils.toBean(rspString, ZoneBean.class);
            // The location text is only set when the response holds a zone with a country, which
            // initLocInfo needs.
            if (null != data && null != data.zone && null != data.zone.country) {
                initLocInfo(data.zone);
            }
        }else if (getRequestUrl(UrlConstants.APP_ZONE_GETLIST).equals(pUrl) || getRequestUrl(UrlConstants.ZONE_GETLISTBYCOUNTRY).equals(pUrl)) {// 选择国家、选择省级
            AreaListBean data = JsonUtils.toBean(rspString, AreaListBean.class);
            if (null != data && null != data.list && data.list.size() != 0) {
                initData(data.list);
            } else {
                // An empty list is cleared and reported as no data here, since initData ends
                // nothing in this case.
                initData(null);
                completeLoad(0, LIST_NO_DATA, getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRequestFailure(String pUrl, int errorCode, String rspString, String errorMessage, Object... params) {

        // Location failures are ignored, including the base handling; list failures clear the list
        // before the base handling.
        if (!getRequestUrl(UrlConstants.APP_ZONE_LOCATION).equals(pUrl) && (getRequestUrl(UrlConstants.APP_ZONE_GETLIST).equals(pUrl) || getRequestUrl(UrlConstants.ZONE_GETLISTBYCOUNTRY).equals(pUrl))) {
            initData(null);
            super.onRequestFailure(pUrl, errorCode, rspString, errorMessage, params);
        }
    }

    // 名称排序
    public class PinyinComparator implements Comparator<AreaListBean.AreaInfo> {

        /**
         * Names whose pinyin starts with A–Z come first, ordered by their whole pinyin string; all
         * other names, including empty pinyin, go after them and compare equal, so
         * Collections.sort keeps their input order.
         */
        @Override
        public int compare(AreaListBean.AreaInfo lhs, AreaListBean.AreaInfo rhs) {
            // 根据拼音首字母ABCDEFG...排序，非字母开头的排在后面
            String lstr = PinyinUtils.getPingYin(lhs.name);
            String rstr = PinyinUtils.getPingYin(rhs.name);

            if (!TextUtils.isEmpty(rstr) && rstr.substring(0, 1).matches("[A-Z]")) {
                if (TextUtils.isEmpty(lstr) || !lstr.substring(0, 1).matches("[A-Z]")) {
                    return 1;
                } else {
                    return lstr.compareTo(rstr);
                }
            } else {
                return (TextUtils.isEmpty(lstr) || !lstr.substring(0, 1).matches("[A-Z]")) ? 0 : -1;
            }
        }
    }

    /**
     * 选择国家
     *
     * @param context
     * @param lat
     * @param lon
     * @return
     */
    public static Intent actionToView(Context context, double lat, double lon) {
        // Country mode; the coordinates feed the location request.
        Intent intent = new Intent(context, ChooseAreaActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        return intent;
    }

    /**
     * 选择省级
     *
     * @param context
     * @param info
     * @return
     */
    public static Intent actionToViewProvince(Context context, ZoneBean.ZoneInfo info, String countryCode) {
        // The country code is sent as country_code with the province request.
        Intent intent = new Intent(context, ChooseAreaActivity.class);
        intent.putExtra("selectedInfo", info);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("type", 1);
        return intent;
    }

    /**
     * 选择县级、市
     * @param context
     * @param info
     * @param cityList
     * @return
     */
    public static Intent actionToViewCity(Context context, ZoneBean.ZoneInfo info, ArrayList<AreaListBean.AreaInfo> cityList) {
        // City mode; the list is shown as passed, with no request.
        Intent intent = new Intent(context, ChooseAreaActivity.class);
        intent.putExtra("selectedInfo", info);
        intent.putExtra("city", cityList);
        intent.putExtra("type", 2);
        return intent;
    }

}
