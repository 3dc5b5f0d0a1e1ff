/*
 * Shows a single-column list of teachers. The "type" extra picks the source: 0 requests
 * recommended tutors, and any other value, including the default -1 when no extra is passed,
 * requests lecturers. Pull-to-refresh repeats whichever request type selects. onRequestSuccess()
 * routes each response by URL, then either fills SchoolTeacherAdapter or reports no data.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LecturerInfo;
import com.mivara.dancelog.ui.adapter.SchoolTeacherAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 国际名师 、校区老师
 */
public class SchoolTeacherActivity extends BaseRecyclerListActivity {

    SchoolTeacherAdapter schoolTeacherAdapter;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Only 0 is checked; every other value takes the lecturer path.
     */
    private int type = -1;//标记类型 -1 校区 ，0 国际名师

    /**
     * Without the extra, onCreate() reads -1 and loads lecturers.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolTeacherActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SchoolTeacherActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_layout);
        initView();
        // type is read before the request choice below and before performRefresh(), both of which
        // depend on it.
        type = getIntent().getIntExtra("type", -1);
        if (type != 0) {
            doRequestRelateSchool();
        } else {
            doRequestunTeacher();
        }
        performRefresh();
    }

    /**
     * Sends an empty parameter set, while doRequestRelateSchool() passes null.
     */
    public void doRequestunTeacher() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_RECOM_TUTORS), params);
    }

    private void initView() {
        setTitle("国际名师");
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);
        findViewById(R.id.layout_list).setBackgroundColor(getResources().getColor(R.color.white));
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        GridLayoutHelper helper = new GridLayoutHelper(1);
        // Margins and the 14 dp gap are set on the helper, so they apply around and between
        // adapter items.
        helper.setMarginTop(DensityUtil.dp2px(20));
        helper.setMarginLeft(DensityUtil.dp2px(16));
        helper.setMarginRight(DensityUtil.dp2px(16));
        helper.setVGap(DensityUtil.dp2px(14));
        schoolTeacherAdapter = new SchoolTeacherAdapter(this, helper);
        delegateAdapter.addAdapter(schoolTeacherAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    public void doRequestRelateSchool() {
        sendRequest(getRequestUrl(UrlConstants.GET_LECTURERS), null);
    }

    @Override
    public void performRefresh() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Uses the same type test as onCreate(), so a refresh reloads the list that was
                // first shown.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type != 0) {
                            doRequestRelateSchool();
                        } else {
                            doRequestunTeacher();
                        }
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String message, String response, Object... args) {
        super.onRequestFailure(url, statusCode, message, response, args);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // Ends the refresh spinner for both response kinds before parsing.
        refreshLayout.refreshComplete();
        if (getRequestUrl(UrlConstants.GET_LECTURERS).equals(url)) {
            LecturerInfo lecturerInfo = JsonUtils.toBean(response, LecturerInfo.class);
            if (lecturerInfo != null && lecturerInfo.getData() != null && lecturerInfo.getData().getList() != null && lecturerInfo.getData().getList().size() != 0) {
                schoolTeacherAdapter.setList(lecturerInfo.getData().getList());
            } else {
                // A null parse or an empty list reports a no-data load with a count of 0.
                completeLoad(0, LIST_NO_DATA, "");
            }
        } else if (getRequestUrl(UrlConstants.GET_RECOM_TUTORS).equals(url)) {
            LecturerInfo lecturerInfo = JsonUtils.toBean(response, LecturerInfo.class);
            if (lecturerInfo != null && lecturerInfo.getData() != null && lecturerInfo.getData().getList() != null && lecturerInfo.getData().getList().size() != 0) {
                // Only the tutor branch calls setType(0), and it does so before the new list is
                // set.
                schoolTeacherAdapter.setType(0);
                schoolTeacherAdapter.setList(lecturerInfo.getData().getList());
            } else {
                completeLoad(0, LIST_NO_DATA, "");
            }
        }
    }
}
