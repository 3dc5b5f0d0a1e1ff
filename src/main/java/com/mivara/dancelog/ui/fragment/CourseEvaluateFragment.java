/*
 * Shows the comments of one course in a swipe-refresh list with load-more. It tells whichever of
 * CourseDetailActivity or CourseGroupWorkActivity hosts it when it becomes visible. newInstance
 * puts the course id in the arguments, and onViewCreated reads it, attaches the adapter, registers
 * for events and sends the first comment request. Pull-down, load-more and an
 * AddCommentSucessEvent all call doRequestHw again. onRequestSuccess replaces the rows on page 1
 * or appends them on later pages, while MediaManager playback is paused and resumed with the
 * fragment.
 */
package com.mivara.dancelog.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.AddCommentSucessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.CourseCommentInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.adapter.CourseEvaluateAdapter;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.audio.MediaManager;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseEvaluateFragment extends BaseRecyclerListBySwFragment implements View.OnClickListener {


    CourseEvaluateAdapter courseEvaluateAdapter;
    /**
     * Read from the arguments in findView and sent as course_id on every comment request; it is 0
     * until findView runs.
     */
    private int courseId ;


    /**
     * Only "id" is read back in this class; "userId" is stored alongside it.
     */
    public static CourseEvaluateFragment newInstance(int id, int user_id) {
        CourseEvaluateFragment f = new CourseEvaluateFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("userId", user_id);
        f.setArguments(args);
        return f;
    }

    protected View createView(LayoutInflater vi, ViewGroup container, Bundle savedInstanceState) {
        View v = vi.inflate(R.layout.fragment_course_evaluate, null);
        return v;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated, so the base class sees the null value during its own
        // view setup.
        setLayoutManager(null);
        super.onViewCreated(view, savedInstanceState);
        // findView must run before doRequestHw, because it loads courseId and attaches the adapter
        // that the response fills.
        findView();
        initView();
        doRequestHw();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes 2 to the host's setVisible; CourseListFragment passes 1 from the same hook.
        if (isVisibleToUser) {
            // 相当于on resume 方案 1
            if (getActivity() instanceof CourseDetailActivity) {
                LogUtils.i("hrx", "--setVisible(2)--");
                CourseDetailActivity activity = (CourseDetailActivity) getActivity();
                activity.setVisible(2);
            }
            if (getActivity() instanceof CourseGroupWorkActivity) {
                LogUtils.i("hrx", "--setVisible(2)--");
                CourseGroupWorkActivity activity = (CourseGroupWorkActivity) getActivity();
                activity.setVisible(2);
            }


        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    protected void onLoadMore() {
        // Reissues the same course_id request; onRequestSuccess appends instead of replacing
        // whenever currentPage is not 1.
        super.onLoadMore();
        doRequestHw();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestHw();
    }

    private void findView() {
        courseId = getArguments().getInt("id");
        courseEvaluateAdapter = new CourseEvaluateAdapter(getActivity());
        setListAdapter(courseEvaluateAdapter);
    }

    private void initView() {

        // The guard keeps a second onViewCreated on the same instance from registering twice; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses MediaManager playback while the fragment is paused; onResume resumes it.
        MediaManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * 获取课程评价列表
     */
    public void  doRequestHw() {

        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_COURSE_COMMENT), params);

    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content, String data, Object... obj) {
        super.onRequestFailure(url, statusCode, content, data, obj);
        // Stops the swipe spinner on failure too, so it does not keep spinning after an error.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);

        if (getRequestUrl(UrlConstants.GET_COURSE_COMMENT).equals(url)) {
            Log.e("234", "result========" + result);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            CourseCommentInfo bean = JsonUtils.toBean(result, CourseCommentInfo.class);

            // Needs a non-null bean, non-null data and a list with at least one item; anything
            // else is treated as no data.
            if (bean != null && bean.getData()!=null&&bean.getData().getList() != null && bean.getData().getList().size()>0 && bean.getData().getList().size() > 0) {
                // The response's total_count, not the size of this page, is what goes to
                // completeLoad.
                int reallyCount = bean.getData().getTotal_count();
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }

                //有数据
                // Page 1 replaces the rows and later pages append.
                if (currentPage == 1) {
                    courseEvaluateAdapter.setDatas(bean.getData().getList());
                } else {
                    courseEvaluateAdapter.addAll(bean.getData().getList());
                }
                completeLoad(reallyCount, LIST_SUCCESS, "");
            } else {
                //没数据
                completeLoad(0, LIST_NO_DATA, "");
                // getActivity() is checked because a reply can arrive after the fragment is
                // detached.
                if (emptyLayout != null&&getActivity()!=null) {
                    emptyLayout.setBackground(getActivity().getResources().getColor(R.color.white));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(AddCommentSucessEvent event) {
        // Resets to page 1 and empties the adapter's backing list, so the reply goes through
        // setDatas and replaces the rows. For example, after paging to page 3, adding a comment
        // reloads only page 1.
        currentPage=1;
        courseEvaluateAdapter.getDatas().clear();
        doRequestHw();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in initView.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
