/*
 * Lets the user pick a city and returns it to the caller through setResult with "city" and
 * "cityCode" extras. onCreate wires the views and fills the current-city row from App. It then
 * fetches the city list over HTTP, sorts it and hands it to CityAdapter. Typing in the search box
 * filters that list by substring. Dragging the QuickLocationBar scrolls to the first row of a
 * section, using the index map the adapter builds.
 */
package com.mivara.dancelog.ui.city;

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

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.utils.net.AlivcOkHttpClient;
import com.mivara.dancelog.views.QuickLocationBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChageCityActivity extends BaseActivity {
    private QuickLocationBar quickLocationBar;
    private TextView tv_center_z, tv_local;
    private EditText et_input;
    private RecyclerView rc_near;
    private CityAdapter cityAdapter;
    /**
     * Full sorted city list from the server. It stays null until the request returns, which the
     * search listener checks before filtering.
     */
    private List<FundArealistResponse> list;
    /**
     * One buffer reused for every search result. It is cleared and refilled on each edit and then
     * passed to the adapter, so the adapter holds this same instance.
     */
    private List<FundArealistResponse> searList = new ArrayList<>();


    /**
     * The context is cast to Activity, so callers must pass one. The chosen city comes back to
     * their onActivityResult with RESULT_OK.
     */
    public static void start(Context context, int requestCode) {
        ((Activity)context).startActivityForResult(new Intent(context, ChageCityActivity.class), requestCode);
    }

    public static final int RESULT_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData uses tv_local, quickLocationBar and
        // cityAdapter. getJson runs last because its callback writes into cityAdapter.
        setContentView(R.layout.activity_change_city);
        initView();
        initData();
        getJson();
    }

    /**
     * The progress dialog shown here is dismissed on every path: network failure, an empty or
     * unparsable list, and success.
     */
    private void getJson() {
        VCProgressDialog.show(ChageCityActivity.this, "");
        AlivcOkHttpClient.getInstance().get(getRequestUrl(UrlConstants.GET_CITY_JSON), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VCProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading and parsing happen on OkHttp's callback thread. Only dismissing the
                // dialog and updating the adapter are posted to the UI thread.
                String json = response.body().string();
                list = JsonUtils.toList(json, FundArealistResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.size() == 0) {
                            VCProgressDialog.dismiss();
                            return;
                        }
                        // The list is sorted before setData because the adapter detects sections
                        // by comparing each city with the one before it. Cities sharing a key are
                        // only grouped when they sit next to each other.
                        Collections.sort(list);
                        VCProgressDialog.dismiss();
                        cityAdapter.setData(list);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestSuccess(String tag, String msg, Object... args) {
        super.onRequestSuccess(tag, msg, args);
        getRequestUrl(UrlConstants.GET_CITY_JSON).equals(tag);
    }

    private void initView() {
        quickLocationBar = (QuickLocationBar) findViewById(R.id.city_loactionbar);
        tv_center_z = (TextView) findViewById(R.id.tv_center_z);
        quickLocationBar.setTextDialog(tv_center_z);
        tv_local = (TextView) findViewById(R.id.tv_local);
        et_input = (EditText) findViewById(R.id.et_input);
        rc_near = (RecyclerView) findViewById(R.id.rc_near);
        cityAdapter = new CityAdapter(this);
        rc_near.setLayoutManager(new LinearLayoutManager(this));
        rc_near.setAdapter(cityAdapter);
        // Picking a row returns that city's name and adcode as extras and closes the screen.
        cityAdapter.setOnChouseLister(new CityAdapter.OnChouseLister() {
            @Override
            public void chouse(FundArealistResponse bean) {
                Intent intent = new Intent();
                intent.putExtra("city", bean.getCity());
                intent.putExtra("cityCode", bean.getAdcode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (list == null) {
                    return;
                }
                String input = et_input.getText().toString();
                // Clearing the box restores the full sorted list.
                if (TextUtils.isEmpty(input)) {
                    cityAdapter.setData(list);
                    return;
                }
                // Keeps every city whose name contains the input, using case-sensitive
                // String.contains, in the sorted order. For example, typing "an" keeps only names
                // with that substring. The adapter then rebuilds its section index for the
                // filtered rows.
                searList.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCity().contains(input)) {
                        searList.add(list.get(i));
                    }
                }
                cityAdapter.setData(searList);
            }
        });
    }

    private void initData() {
        setTitle("切换位置");
        // The current city comes from App. Tapping it returns that city and its code, or does
        // nothing while the city is empty.
        tv_local.setText(App.getInstance().getCity());
        tv_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(App.getInstance().getCity())) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("city", App.getInstance().getCity());
                intent.putExtra("cityCode", App.getInstance().getCityCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        quickLocationBar.setOnTouchLitterChangedListener(new QuickLocationBar.OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String s) {
                // The map is null until the adapter receives data. Touching a letter looks up the
                // first row stored for that key and scrolls there. For example, if "B" maps to 12
                // the list jumps to row 12, and a letter with no cities does nothing.
                Map<String, Integer> alphaIndexer = cityAdapter.getCityMap();
                if (alphaIndexer == null) {
                    return;
                }
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    rc_near.scrollToPosition(position);
                }
            }
        });
    }
}
