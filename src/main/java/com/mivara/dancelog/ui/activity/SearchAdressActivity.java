/*
 * Lets the user pick a point of interest from the AMap POI search and returns it to the launching
 * activity. onCreate runs a search with no keyword, limited to a 5000 m circle around the location
 * held by App. After that, each edit of the search field runs a keyword search scoped to a city.
 * Both searches deliver on their own listener, move to the UI thread, replace the adapter's list,
 * and show the nearby label only when there are results. The city screen, opened with request code
 * 1234, updates cityCode and the label, and later keyword searches use that code.
 */
package com.mivara.dancelog.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.adapter.SeachAdressAdpter;
import com.mivara.dancelog.ui.city.ChageCityActivity;
import com.mivara.dancelog.utils.StringUtils;

import java.util.ArrayList;

/**
 * 搜索地址
 */
public class SearchAdressActivity extends BaseActivity {
    public static final int NEAR_RESULT_CODE = 3345;
    /**
     * -1 means no city has come back from the city screen yet, so doSearchQuery falls back to
     * App's city code; onActivityResult sets it from the "cityCode" extra.
     */
    private int cityCode = -1;
    private TextView tv_chage_city;
    private EditText et_search_near;
    private TextView tv_show_near;
    private TextView tv_city_name;
    private RecyclerView rc_near;
    private SeachAdressAdpter seachAdressAdpter;
    private String cityName = "";

    /**
     * The context is cast to Activity, so it must be one; the chosen PoiItem arrives in that
     * activity's onActivityResult under requestCode.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, SearchAdressActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_adress);
        // Views and the adapter must exist before the first search, because its callback writes to
        // tv_show_near and seachAdressAdpter.
        initView();
        initData();
        doSearchNearQuery();
    }

    private void initView() {
        this.tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        this.tv_chage_city = (TextView) findViewById(R.id.tv_chage_city);
        this.et_search_near = (EditText) findViewById(R.id.et_search_near);
        this.tv_show_near = (TextView) findViewById(R.id.tv_show_near);
        this.rc_near = (RecyclerView) findViewById(R.id.rc_near);
        this.seachAdressAdpter = new SeachAdressAdpter(this);
        this.rc_near.setLayoutManager(new LinearLayoutManager(this));
        this.rc_near.setAdapter(this.seachAdressAdpter);
        // This label is for display only: searches are scoped by cityCode or App's city code,
        // never by this text.
        this.tv_city_name.setText(StringUtils.getStrText(App.getInstance().getCity(), "广州市"));
        this.seachAdressAdpter.setOnChouseLister((new SeachAdressAdpter.OnChouseLister() {
            public void chouse(PoiItem object) {
                Intent intent = new Intent();
                intent.putExtra("data", object);
                // The caller reads the picked PoiItem from the "data" extra.
                SearchAdressActivity.this.setResult(RESULT_OK, intent);
                SearchAdressActivity.this.finish();
            }
        }));
        this.tv_chage_city.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                // 1234 must match the check in onActivityResult, or the chosen city is ignored.
                ChageCityActivity.start(SearchAdressActivity.this, 1234);
            }
        }));
        this.et_search_near.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keystroke starts a new asynchronous search, and each callback replaces the list
            // with what it received, so the order in which replies arrive decides what is shown.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SearchAdressActivity.this.doSearchQuery(SearchAdressActivity.this.et_search_near.getText().toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchNearQuery() {
        // Keyword, type and city are all empty, so the scope comes only from the SearchBound set
        // below.
        currentPage = 0;
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        // 设置每页最多返回多少条poiItem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(currentPage);
        //定位的位置
        LatLonPoint lp = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLon());
        //构造 PoiSearch 对象，并设置监听
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(final PoiResult poiResult, int i) {
                // View updates are posted with runOnUiThread so they run on the main thread,
                // whichever thread delivers the callback.
                SearchAdressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The nearby label is visible only for a non-null result holding at least
                        // one POI.
                        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() != 0) {
                            tv_show_near.setVisibility(View.VISIBLE);
                        } else {
                            tv_show_near.setVisibility(View.GONE);
                        }
                        // A null result clears the list with an empty ArrayList; a non-null result
                        // passes getPois() as it is.
                        seachAdressAdpter.setData(poiResult != null ? poiResult.getPois() : new ArrayList<PoiItem>());
                    }
                });
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Limits results to a 5000 m radius around lp; it is set before searchPOIAsyn so it
        // applies to this query.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * The scope is the code picked on the city screen if there is one, else App's city code with
     * "" passed as the default. Example: the city screen returned cityCode 20, so the query uses
     * "20".
     */
    protected void doSearchQuery(String keyword1) {
        String cityCodeString = "";
        if (cityCode == -1) {
            cityCodeString = StringUtils.getStrText(App.getInstance().getCityCode(), "");
        } else {
            cityCodeString = cityCode + "";
        }
        currentPage = 0;
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        PoiSearch.Query query = new PoiSearch.Query(keyword1, "", cityCodeString);
        // 设置每页最多返回多少条poiItem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(currentPage);
        //定位的位置
        LatLonPoint lp = new LatLonPoint(App.getInstance().getLat(), App.getInstance().getLon());
        //构造 PoiSearch 对象，并设置监听
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(final PoiResult poiResult, int i) {
                SearchAdressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() != 0) {
                            tv_show_near.setVisibility(View.VISIBLE);
                        } else {
                            tv_show_near.setVisibility(View.GONE);
                        }
                        seachAdressAdpter.setData(poiResult != null ? poiResult.getPois() : new ArrayList<PoiItem>());
                    }
                });
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // No SearchBound is set here, so the keyword search is limited only by the city string,
        // not by distance from lp.
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (data != null) {
                this.cityName = data.getStringExtra("city");
                // A missing extra yields -1, which keeps the fallback to App's city code in
                // doSearchQuery.
                this.cityCode = data.getIntExtra("cityCode", -1);
                // An empty name leaves the label unchanged, though cityCode has already been
                // overwritten above.
                if (!TextUtils.isEmpty(this.cityName)) {
                    this.tv_city_name.setText(this.cityName);
                }
            }
        }
    }

    private void initData() {
        this.setTitle("搜索位置");
    }
}
