/*
 * Builds a course detail tab that stacks several sections in one RecyclerView through a vlayout
 * DelegateAdapter: the lesson list, activity ad pictures, a heading, a two-column grid of other
 * courses and, in the group-work screen, recommended music. initView reads the Bundle from
 * newInstance and adds every section in display order; onViewCreated and pull-down refresh then
 * send the lesson, other-course and ad requests. onRequestSuccess routes each response by
 * comparing its URL and fills the matching section. The host activity decides what is built and
 * requested: the heading is added only in CourseDetailActivity, music only in
 * CourseGroupWorkActivity, and the lesson list is never requested in the latter.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.model.ClassDataInfo;
import com.mivara.dancelog.model.LessonListInfo;
import com.mivara.dancelog.model.RecommendMsicInfo;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.adapter.ActivityPicAdAdapter;
import com.mivara.dancelog.ui.adapter.ClassDetailOrtherAdapter;
import com.mivara.dancelog.ui.adapter.ClassDetailTextAdapter;
import com.mivara.dancelog.ui.adapter.CourseListAdapter;
import com.mivara.dancelog.ui_kt.adpter.DetailMusicRecommendAdpter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.loopj.android.http.RequestParams;

public class CourseListFragment extends BaseRecyclerListBySwFragment {
    /**
     * Sent as course_id with both the lesson and the other-course requests.
     */
    private int courseId;

    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;

    public ClassDetailOrtherAdapter adapter;//其他课程

    public ClassDetailTextAdapter shoesHeadAdapter;//头部-他的课程

    public CourseListAdapter courseListAdapter;//课程列表

    private DetailMusicRecommendAdpter musicRecommendAdpter; //推荐音乐

    /**
     * Sent as course_user_id for other courses and as author_id for the ad request.
     */
    private int course_user_id;

    /**
     * Passed straight into CourseListAdapter's constructor; it defaults to 0.
     */
    public int VIDEO_SELF;

    /**
     * -1 when absent; it is handed to the adapter together with each lesson list.
     */
    private int lessId = -1;

    ActivityPicAdAdapter activityPicAdAdapter;


    private boolean canReFresh = true;


    public void setCanReFresh(boolean canReFresh) {
        this.canReFresh = canReFresh;
    }

    /**
     * Packs the four values under the keys initView reads back. A fragment built without this
     * factory has null arguments, and initView throws.
     */
    public static CourseListFragment newInstance(int id, int course_user_id, int VIDEO_SELF, int lessId) {
        CourseListFragment f = new CourseListFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("course_user_id", course_user_id);
        args.putInt("VIDEO_SELF", VIDEO_SELF);
        args.putInt("lessId", lessId);
        f.setArguments(args);
        return f;
    }

    protected View createView(LayoutInflater vi, ViewGroup container, Bundle savedInstanceState) {
        View v = vi.inflate(R.layout.recycler_layout_by_sw, null);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        doRequestLession();
        doRequestOrtherCourses();
        doRequestAd();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {


            // 相当于on resume 方案 1
            if (getActivity() instanceof CourseDetailActivity) {
                LogUtils.i("hrx", "--setVisible(1)--");
                CourseDetailActivity activity = (CourseDetailActivity) getActivity();
                activity.setVisible(1);
            }
            if (getActivity() instanceof CourseGroupWorkActivity) {
                LogUtils.i("hrx", "--setVisible(1)--");
                CourseGroupWorkActivity activity = (CourseGroupWorkActivity) getActivity();
                activity.setVisible(1);
            }


        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // 相当于on resume 方案 2
            if (getActivity() instanceof CourseDetailActivity) {
                LogUtils.i("hrx", "--setVisible(1)--");
                CourseDetailActivity activity = (CourseDetailActivity) getActivity();
                activity.setVisible(1);
            }
            if (getActivity() instanceof CourseGroupWorkActivity) {
                LogUtils.i("hrx", "--setVisible(1)--");
                CourseGroupWorkActivity activity = (CourseGroupWorkActivity) getActivity();
                activity.setVisible(1);
            }


        }


    }


    private void initView() {
        // Missing keys fall back to 0, or to -1 for lessId.
        courseId = getArguments().getInt("id", 0);
        course_user_id = getArguments().getInt("course_user_id", 0);
        VIDEO_SELF = getArguments().getInt("VIDEO_SELF", 0);
        lessId = getArguments().getInt("lessId", -1);
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 recycled views of item type 1.
        recycledViewPool.setMaxRecycledViews(1, 20);
        // Sections appear top to bottom in the order they are added: lessons, ad, heading, other
        // courses, then music.
        delegateAdapter = new DelegateAdapter(layoutManager);


        // A single-column lesson list with 20 dp between rows and above the first row.
        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setVGap(DensityUtil.dp2px(20));
        helper.setHGap(0);
        helper.setMarginTop(DensityUtil.dp2px(20));

        //课程列表
        courseListAdapter = new CourseListAdapter(getActivity(), helper, VIDEO_SELF);
        // Starts with no rows until the lesson list reply arrives.
        courseListAdapter.setCount(0);
        // Only onLession acts; the click and play callbacks are empty.
        courseListAdapter.setOnClick(new CourseListAdapter.OnClick() {
            @Override
            public void onClick(View v, int position, String audioUrl, LessonListInfo.DataBean.ListBean bean) {

            }

            @Override
            public void onPlay(View v, String audioUrl, LessonListInfo.DataBean.ListBean bean) {

            }

            @Override
            public void onLession(LessonListInfo.DataBean.ListBean bean) {

                //切换当前课程
                if (getActivity() instanceof CourseDetailActivity) {
                    CourseDetailActivity activity = (CourseDetailActivity) getActivity();
                    if (activity != null) {
                        activity.resetCurrentLession(bean);
                        activity.setPlay(bean, true, true);

                    }
                }
                if (getActivity() instanceof CourseGroupWorkActivity) {
                    CourseGroupWorkActivity activity = (CourseGroupWorkActivity) getActivity();
                    if (activity != null) {
                        activity.resetCurrentLession(bean);
                        activity.setPlay(bean, true, true);

                    }
                }


            }
        });
        // playLessionId is a static on each host activity. A value of -1 skips this call; any
        // other value is passed to the adapter as the play position.
        if (getActivity() instanceof CourseDetailActivity && CourseDetailActivity.playLessionId != -1) {
            courseListAdapter.setPlayPosition(CourseDetailActivity.playLessionId);

        }
        if (getActivity() instanceof CourseGroupWorkActivity && CourseGroupWorkActivity.playLessionId != -1) {
            courseListAdapter.setPlayPosition(CourseGroupWorkActivity.playLessionId);

        }

        delegateAdapter.addAdapter(courseListAdapter);
        recyclerView.setAdapter(delegateAdapter);

        // The ad section sits right below the lesson list because it is added next.
        initAd();

        //他的课
        shoesHeadAdapter = new ClassDetailTextAdapter(getActivity(), new LinearLayoutHelper(), 0, 9, "他的课程");

        // The heading adapter is built in every host, so the other-course reply can always call
        // setCount on it, but it is added to the list only in CourseDetailActivity.
        if (getActivity() instanceof CourseDetailActivity) {
            delegateAdapter.addAdapter(shoesHeadAdapter);
            shoesHeadAdapter.setCount(1);

        }
        //其他课程

        GridLayoutHelper helper1 = new GridLayoutHelper(2);
        // Two columns with a 16 dp left margin; the grid's automatic expansion of items to fill a
        // row is turned off.
        helper1.setAutoExpand(false);
        helper1.setMarginLeft(DensityUtil.dp2px(16));
        adapter = new ClassDetailOrtherAdapter(getActivity(), helper1, 8);
        delegateAdapter.addAdapter(adapter);


        // The music section and its request exist only in CourseGroupWorkActivity, so
        // musicRecommendAdpter stays null in other hosts.
        if (getActivity() instanceof CourseGroupWorkActivity) {
            GridLayoutHelper layoutHelper = new GridLayoutHelper(1);
            layoutHelper.setHGap(DensityUtil.dp2px(1));
            musicRecommendAdpter = new DetailMusicRecommendAdpter(getActivity(), layoutHelper, 3);
            delegateAdapter.addAdapter(musicRecommendAdpter);


            getMuisic();
        }
        refresh();

    }

    /**
     * Asks for ad pictures for the "course" entry of this author; the reply goes to setActivityAd.
     */
    public void doRequestAd() {

        RequestParams params = new RequestParams();
        params.put("entry", "course");
        params.put("author_id", course_user_id);
        sendRequest(getRequestUrl(UrlConstants.GET_ACTIVITY_PIC), params);
    }

    private void initAd() {

        GridLayoutHelper helper = new GridLayoutHelper(1);
        helper.setHGap(DensityUtil.dp2px(1));
        activityPicAdAdapter = new ActivityPicAdAdapter(getActivity(), helper, 0, 34);
        delegateAdapter.addAdapter(activityPicAdAdapter);

    }

    /**
     * Marks the lesson whose id equals the bean's id. For example, list ids 5, 8 and 12 with bean
     * id 8 give setPlayPos(1). A null bean or an empty list does nothing, and with duplicate ids
     * the last match is applied last.
     */
    public void setPlayPos(LessonListInfo.DataBean.ListBean bean) {
        if (bean != null) {

            if (courseListAdapter != null && courseListAdapter.getList() != null && courseListAdapter.getList().size() > 0) {
                for (int i = 0; i < courseListAdapter.getList().size(); i++) {
                    if (courseListAdapter.getList().get(i).getId() == bean.getId())
                        courseListAdapter.setPlayPos(i);
                }
            }
        }
    }


    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        doRequestLession();
        doRequestOrtherCourses();
        doRequestAd();

    }


    public void doRequestLession() {


        // The group-work screen never requests a lesson list, so the lesson section keeps what
        // initView set.
        if (getActivity() instanceof CourseGroupWorkActivity)
            return;
        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        sendRequest(getRequestUrl(UrlConstants.GET_LESSON_LIST), params);


    }


    public void doRequestOrtherCourses() {

        RequestParams params = new RequestParams();
        params.put("course_id", courseId);
        params.put("course_user_id", course_user_id);
        sendRequest(getRequestUrl(UrlConstants.GET_ORTHER_COURSE), params);
    }


    private void getMuisic() {
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_RECOMMEND_MUSIC), params);
    }


    @Override
    public void onRequestSuccess(String url, String result, Object... obj) {
        super.onRequestSuccess(url, result, obj);
        // Stops the spinner after any reply, before routing by URL; any exception thrown while
        // doing so is ignored.
        if (refreshLayout != null) {
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }
        }

        // Each branch compares the full request URL, because every request of this fragment
        // answers here.
        if (getRequestUrl(UrlConstants.GET_LESSON_LIST).equals(url)) {
            LessonListInfo bean = JsonUtils.toBean(result, LessonListInfo.class);

            if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                // The adapter receives courseId and lessId along with the rows.
                courseListAdapter.setList(bean.getData().getList(), courseId, lessId);
                emptyLayout.setVisibility(View.GONE);
            } else {
                // An empty or unparsable reply puts the base into its no-data state and turns the
                // empty view white.
                completeLoad(0, LIST_NO_DATA, "");
                if (emptyLayout != null) {
                    emptyLayout.setBackground(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }
        } else if (getRequestUrl(UrlConstants.SVAE_VISIT_RECORD).equals(url)) {

        } else if (getRequestUrl(UrlConstants.GET_ORTHER_COURSE).equals(url)) {
            Log.e("234", "result==" + result);
            ClassDataInfo bean = JsonUtils.toBean(result, ClassDataInfo.class);

            if (adapter != null) {
                // The other-course list is passed on even when it is empty; only a null list skips
                // this.
                if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
                    adapter.setList(bean.getData().getList());
                }
                // The heading count follows the reply: 1 when there is at least one other course,
                // 0 otherwise.
                if (bean != null && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() != 0) {
                    shoesHeadAdapter.setCount(1);
                } else {
                    shoesHeadAdapter.setCount(0);


                    if (getActivity() instanceof CourseGroupWorkActivity) {

                    }
                }
            }


        } else if (getRequestUrl(UrlConstants.GET_ACTIVITY_PIC).equals(url)) {


            ActivityAdPicInfo bean = JsonUtils.toBean(result, ActivityAdPicInfo.class);

            setActivityAd(bean);

        } else if (getRequestUrl(UrlConstants.GET_RECOMMEND_MUSIC).equals(url)) {

            RecommendMsicInfo bean = JsonUtils.toBean(result, RecommendMsicInfo.class);

            // Only a non-empty reply updates the music section, and it is requested only where
            // that section was built.
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {

                musicRecommendAdpter.setList(bean.getData());
            }
        }
    }


    private void setActivityAd(ActivityAdPicInfo bean) {

        // Ignored unless the reply holds an activity object.
        if (bean != null && bean.getData() != null && bean.getData().getActivity() != null) {
            activityPicAdAdapter.setData(bean.getData().getActivity());
        }


    }

    @Override
    public void onRequestFailure(String url, int statusCode, String content, String data, Object... obj) {
        // Stops the spinner for any failed request and does nothing else.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void refresh() {


    }

}
