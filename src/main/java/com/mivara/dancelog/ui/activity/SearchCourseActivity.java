/*
 * Searches courses by name and lists the hits in a single-column vlayout grid. The search button
 * and the keyboard's search action both go through doSearch, which sets currentPage to 1 so that
 * doRequestSearch copies the field's text into search. Pull-to-refresh and load-more call
 * doRequestSearch without that step, so they reuse the saved query. doRequestHandPickCourse logs
 * an event and posts course_name to GET_HANDPICK_COURSE, and onRequestSuccess picks out the reply
 * by its URL. A non-empty list fills the adapter and shows the close icon; an empty one shows the
 * empty layout and clears old rows on page 1.
 */
package com.mivara.dancelog.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.ui.adapter.CourseItemAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchCourseActivity extends BaseRecyclerListActivity implements View.OnClickListener {

    private EditText searchEt;
    private ImageView ivClose;
    private TextView tvSearch;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    CourseItemAdapter courseItemAdapter;
    /**
     * Query last taken from the field. It is replaced only when a request runs with currentPage 1,
     * so later pages and refreshes keep it even if the field has changed.
     */
    private String search;
    /**
     * Holds the results; it is hidden while no query is saved.
     */
    private RelativeLayout layoutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_course_layout);

        findViews();
        initView();
    }

    public void findViews(){
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvSearch = findViewById(R.id.tv_search);
        layoutList = findViewById(R.id.layout_list);
        findViewById(R.id.ll_back).setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.et_search);

        findViewById(R.id.tv_search).setOnClickListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    doSearch();
                }
                // Returning false lets the framework still apply its default handling for the
                // action.
                return false;
            }
        });
    }

    private void initView(){
        initRecycleView();
    }

    private void initRecycleView(){
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        // One column, with top and bottom margins and a vertical gap given in dp and converted to
        // pixels.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(1);
        gridLayoutHelper.setMarginTop(DensityUtil.dp2px(16));
        gridLayoutHelper.setMarginBottom(DensityUtil.dp2px(20));
        gridLayoutHelper.setVGap(DensityUtil.dp2px(14));
        courseItemAdapter = new CourseItemAdapter(this, gridLayoutHelper, 9);
        delegateAdapter.addAdapter(courseItemAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                doSearch();
                break;
            case R.id.iv_close:
                // Net effect: the field is emptied and the keyboard is raised. The close icon ends
                // up hidden and the search button visible.
                showSeach(false);
                searchEt.setText("");
                KeyboardUtils.showKeyboard(searchEt);
                break;
        }
    }

    private void doSearch() {
        // Hides any empty-state view left over from an earlier search that had no hits.
        if (emptyLayout != null) emptyLayout.setVisibility(View.GONE);
        // Page 1 makes doRequestSearch read the field again instead of reusing the old query.
        currentPage = 1;
        DeviceUtils.hideSoftInput(this, searchEt);
        doRequestSearch(true);
    }

    /**
     * 请求精选课程
     */
    public void doRequestHandPickCourse() {
        // With an empty query the request is skipped and a prompt is shown. The request body uses
        // the saved search, not the field's current text.
        if (TextUtils.isEmpty(search)) {
            ToastUtils.show(this, getString(R.string.text_search_input));
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("search_name", search);
        // Analytics event carrying the query under search_name.
        EventUtil.onEvent("search_course", hashMap);

        RequestParams params = new RequestParams();
        params.put("course_name", search);
        // The request is asynchronous; the reply comes back through onRequestSuccess or
        // onRequestFailure and is matched by this URL.
        sendRequest(getRequestUrl(UrlConstants.GET_HANDPICK_COURSE), params);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Runs with the current currentPage, so the field is read again only if that value is 1.
        doRequestSearch(false);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestSearch(false);
    }

    private ProgressDialog showProgressDialog(boolean finishAfterDismiss) {
        // Any dialog still showing is dismissed before a new one replaces it in progressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtils.progress(this, getString(R.string.get_data_loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown once the activity is finishing, since its window may already be
        // going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * true shows the close icon and hides the search button; false does the reverse.
     */
    public void showSeach(boolean isShow) {
        if (isShow) {
            ivClose.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.GONE);
            tvSearch.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Example: the user types "jazz" and taps search, so currentPage is 1 and search becomes
     * "jazz". If the field is later cleared and the list loads more, currentPage is no longer 1
     * and the request still asks for "jazz".
     */
    private void doRequestSearch(boolean showProgress) {
        if (currentPage == 1) {
            search = searchEt.getText().toString();
            showSeach(false);
        }
        // An empty query hides the list and stops here, so no request is sent and the prompt in
        // doRequestHandPickCourse is not reached from this path.
        if (TextUtils.isEmpty(search)) {
            layoutList.setVisibility(View.GONE);
            showSeach(false);
            return;
        }
        doRequestHandPickCourse();
        // The list is shown as soon as the request is sent, before any reply arrives.
        layoutList.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // The load is reported complete, with total and LIST_SUCCESS, only when a progress dialog
        // is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            completeLoad(total, LIST_SUCCESS, "");
        }
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... objs) {
        super.onRequestSuccess(url, result, objs);
        if (getRequestUrl(UrlConstants.GET_HANDPICK_COURSE).equals(url)) {
            HandpickCourseInfo handpickCourseInfo = JsonUtils.toBean(result, HandpickCourseInfo.class);
            if (handpickCourseInfo != null) {
                // Results count only when the list is non-null and non-empty and the adapter
                // exists.
                if(handpickCourseInfo.getData() != null && handpickCourseInfo.getData().getList() != null && handpickCourseInfo.getData().getList().size() > 0 && courseItemAdapter != null){
                    dismiss();
                    showSeach(true);
                    courseItemAdapter.setDatas(handpickCourseInfo.getData().getList());
                    emptyLayout.setVisibility(View.GONE);
                } else if(courseItemAdapter != null){
                    emptyLayout.setVisibility(View.VISIBLE);
                    completeLoad(0, LIST_NO_DATA, "");
                    // On the first page the old rows are replaced with an empty list, so a new
                    // search with no hits does not show the previous results; on later pages the
                    // existing rows stay.
                    if (currentPage == 1) {
                        courseItemAdapter.setDatas(new ArrayList<>());
                    }
                    courseItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int code, String result, String message, Object... objs) {
        // Failures are sorted by URL: the music search and course URLs go to the base handler,
        // while the hot-key URL and any other URL are dropped.
        if (getRequestUrl(UrlConstants.MUSIC_HOTKEY).equals(url)) {
            // failures of the hot-key request are ignored
        } else if (getRequestUrl(UrlConstants.MUSIC_SEARCH).equals(url)
                || getRequestUrl(UrlConstants.GET_HANDPICK_COURSE).equals(url)) {
            super.onRequestFailure(url, code, result, message, objs);
        }
    }

    public static void actionToView(Context context) {
        Intent intent = new Intent(context, SearchCourseActivity.class);
        context.startActivity(intent);
    }
}
