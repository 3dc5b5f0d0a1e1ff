/*
 * Shows a paged, pull-to-refresh course list under a drop-down menu whose tabs choose a sort order
 * and whose filter panel chooses entries from two groups. Startup sends only a types request. Its
 * response stores the category tree and runs initMenu, which builds the menu and the filter panel
 * and then sends the first course request. Each course request reads the current choices through
 * getIdLevel and getId, which also copy the chosen title into the static DataConstants.DANCE_DATA,
 * and adds sort_type to the base class paging parameters. Course responses replace the list on
 * page 1 and append on later pages.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BasePageActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.HandpickCourseInfo;
import com.mivara.dancelog.model.HandpickTypeInfo;
import com.mivara.dancelog.ui.adapter.CourseMainAdapter;
import com.mivara.dancelog.ui.adapter.DanceALLAdapter;
import com.mivara.dancelog.ui.adapter.DanceItemAdapter;
import com.mivara.dancelog.ui.adapter.LevelALLAdapter;
import com.mivara.dancelog.ui.adapter.LevelItemAdapter;
import com.mivara.dancelog.ui.views.DropDownMenu;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses currentPage, total, refreshLayout, emptyLayout, completeLoad and sendRequest from
 * BasePageActivity, since none of them is declared in this class.
 */
public class CourseActivity extends BasePageActivity implements View.OnClickListener {
    /**
     * Has ten slots, but initMenu fills only indices 0 to 3, and the tab-click switch uses those
     * same positions.
     */
    private String[] title = new String[10];
    /**
     * Inflated level panel and filter panel. sencond must be set before initSecondAdapter runs,
     * because that method finds the reset and save buttons through it.
     */
    View  first, sencond;
    private DanceItemAdapter danceItemAdapter;
    DanceALLAdapter secondAdapterAll;
    LevelALLAdapter firstAdapterAll;
    private int width;
    private DropDownMenu mDropDownMenu;
    private List<View> popViews;
    CourseMainAdapter courseItemAdapter;
    private CourseActivity mContext;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Sent as sort_type on every course request. It is always recommend, hottest or newest,
     * switched by the tabs and by the filter panel's buttons.
     */
    private String sort_type = "recommend";
    private int category_id = -1;//目前保存传进来的category_id，
    RecyclerView fisrtRv;
    RecyclerView sencondRv;
    LevelItemAdapter itemAdapter;
    /**
     * Last parsed types response. It must be stored before initMenu runs, because
     * initSecondAdapter fills the filter panel from its new_category list.
     */
    private HandpickTypeInfo handpickTypeInfo;
    /**
     * Title extra from start. When it is non-empty, initMenu preselects the category and
     * highlights the filter tab, then clears this field.
     */
    private String category_name;


    /**
     * Opening with a title makes the first list sort by newest and passes category_id on to the
     * filter panel (see onCreate and initMenu).
     */
    public static void start(Context context, int category_id, String title) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * With no extras, category_id stays -1 and the title is null, so the list opens on the
     * recommend sort.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        category_id = getIntent().getIntExtra("category_id", -1);
        category_name = getIntent().getStringExtra("title");
        // A caller-given title starts on the newest sort, which matches the filter tab that
        // initMenu highlights in this case.
        if (!TextUtils.isEmpty(category_name)) {
            sort_type = "newest";
        }
        mContext = this;
        // findView runs first so mDropDownMenu is set before initView sends the types request
        // whose response uses it.
        findView();
        initView();


    }

    private void initView() {
        getToolbar().setVisibility(View.GONE);
        // One third of the screen width after 44dp is taken off. Example: a 1080px screen at
        // density 3 gives (1080 - 132) / 3 = 316px.
        width = (DeviceUtils.getResolution(this)[0] - DensityUtil.dp2px(this, 44)) / 3;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 spare views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 20);
        findViewById(R.id.ll_search).setOnClickListener(this);
        // Only the types request goes out here. The first course request waits until the types
        // response has run initMenu.
        doRequestHandPick();
    }

    /**
     * Installs a pull handler that waits 100ms after a pull starts, then reloads page 1 with the
     * current filter choices and sort.
     */
    @Override
    public void performRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPage = 1;
                            int id = getId();
                            int idLevel = getIdLevel();
                            doRequestHandPickCourse(idLevel, id);
                        }
                    }, 100);
                }
            });
        }
    }

    /**
     * Called from initMenu after setView, so the adapter goes onto the list views inflated there.
     * Until then courseItemAdapter is null.
     */
    private void initRecycleView() {
        courseItemAdapter = new CourseMainAdapter(this);
		 setListAdapter(courseItemAdapter);
    }

    /**
     * Reloads page 1 with the current choices, so initData replaces the rows instead of appending.
     */
    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        currentPage = 1;
        int id = getId();
        int idLevel = getIdLevel();
        doRequestHandPickCourse(idLevel, id);
    }

    /**
     * Does not touch currentPage, so the request carries whatever page the paging parameters hold,
     * and a non-empty response is appended unless that page is 1.
     */
    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        int id = getId();
        int idLevel = getIdLevel();
        doRequestHandPickCourse(idLevel, id);
    }

    /**
     * Runs on every types response that parses, after handpickTypeInfo is stored. It ends by
     * sending a course request.
     */
    private void initMenu() {
        //初始化下拉菜单数据
        title[0] = "推荐";
        // Positions here match the tab switch below: 0, 1 and 3 pick the recommend, hottest and
        // newest sorts, and 2 is the filter tab.
        title[3] = "最新";
        title[1] = "最热";
        title[2] = "筛选";
        popViews = new ArrayList<>();
        first = this.getLayoutInflater().inflate(R.layout.layout_level_menu, null);
        fisrtRv = (RecyclerView) first.findViewById(R.id.rv_level);

        fisrtRv.setHasFixedSize(true);
        sencond = this.getLayoutInflater().inflate(R.layout.layout_dance_menu, null);
        sencondRv = (RecyclerView) sencond.findViewById(R.id.rv_level);
        // The filter panel is set up right after inflation, because initSecondAdapter looks up its
        // buttons through sencond.
        initSecondAdapter(sencondRv);

        // popViews holds an empty ViewStub, the level panel and the filter panel, in that order,
        // and is passed to DropDownMenu together with the titles.
        ViewStub viewStub = new ViewStub(this);
        popViews.add(viewStub);
        popViews.add(first);
        popViews.add(sencond);
        // viewRefresh becomes the menu's content view. Its empty layout starts hidden until a
        // course response finds nothing.
        View viewRefresh = this.getLayoutInflater().inflate(R.layout.recycler_layout, null);
        RecyclerView recyclerView = (RecyclerView) viewRefresh.findViewById(R.id.recycler);
        RefreshLayout refreshLayout1 = (RefreshLayout) viewRefresh.findViewById(R.id.layout_refresh);
        EmptyLayout emptyLayout1 = (EmptyLayout) viewRefresh.findViewById(R.id.layout_empty);
        emptyLayout1.setVisibility(View.GONE);
        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(title), popViews, viewRefresh);
        // The inflated list, refresh and empty views go to the base class before the adapter is
        // created and set.
        setView(recyclerView, refreshLayout1, emptyLayout1);
        initRecycleView();
        mDropDownMenu.setOnTabClickListener(new DropDownMenu.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                int id = getId();
                int idLevel = getIdLevel();
                switch (position) {
                    case 0:
                        sort_type = "recommend";
                        currentPage = 1;
                        VCProgressDialog.show(CourseActivity.this, "");
                        doRequestHandPickCourse(idLevel, id);
                        break;
                    case 1:
                        sort_type = "hottest";
                        currentPage = 1;
                        VCProgressDialog.show(CourseActivity.this, "");
                        doRequestHandPickCourse(idLevel, id);
                        break;
                    case 2:
                        notifyDance();
                        break;
                    case 3:
                        sort_type = "newest";
                        currentPage = 1;
                        VCProgressDialog.show(CourseActivity.this, "");
                        doRequestHandPickCourse(idLevel, id);
                        break;
                }
            }
        });
        // A caller-given category is marked in the shared mapDance, and its name becomes the
        // filter tab text. Otherwise the recommend sort is forced and tab 0 highlighted; on a
        // later types response this also drops a sort the user had picked.
        if (!TextUtils.isEmpty(category_name)) {
            DataConstants.mapDance.put(category_id, true);
            DataConstants.DANCE_DATA = category_name;
            mDropDownMenu.resetLine(2);
        } else {
            sort_type = "recommend";
            mDropDownMenu.resetLine(0);
        }
        // DANCE_DATA is static, so it may already hold a title, including the one just set above.
        if (!TextUtils.isEmpty(DataConstants.DANCE_DATA)) {
            if (mDropDownMenu != null) {
                mDropDownMenu.setDanceText(DataConstants.DANCE_DATA);
            }
        }
        // getId runs before getIdLevel, so when both groups have a choice, DANCE_DATA ends up with
        // the group 0 title.
        int id = getId();
        int idLevel = getIdLevel();
        VCProgressDialog.show(this, "");
        doRequestHandPickCourse(idLevel, id);
        // Cleared so that a later types response takes the else branch above instead of selecting
        // the category again.
        category_name = "";
    }

    /**
     * Page 1 replaces the adapter contents and any other page appends. For example, after a
     * pull-down refresh the old rows are dropped.
     */
    private void initData(List<HandpickCourseInfo.DataBean.ListBean> mHistoryList) {
        if (currentPage != 1) {
            courseItemAdapter.addAll(mHistoryList);
        } else {
            courseItemAdapter.replaceAll(mHistoryList);
        }

    }

    /**
     * Fills the filter panel from the stored types response, handing the adapter category_id (-1
     * when none was passed), and wires the reset and save buttons found in sencond.
     */
    private void initSecondAdapter(RecyclerView listView) {
        danceItemAdapter = new DanceItemAdapter(mContext);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(danceItemAdapter);
        // Without a types payload the panel stays empty, and getId and getIdLevel then return -1.
        if (handpickTypeInfo != null && handpickTypeInfo.getData() != null && handpickTypeInfo.getData().getNew_category() != null) {
            danceItemAdapter.addAll(handpickTypeInfo.getData().getNew_category(), category_id);
        }
        sencond.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read after resetData, so the request reflects the panel as it is after
                // the reset. The list returns to page 1 under the recommend sort with tab 0
                // highlighted.
                danceItemAdapter.resetData();
                mDropDownMenu.closePop();
                DataConstants.DANCE_DATA = "";
                mDropDownMenu.setDanceText("筛选");
                sort_type = "recommend";
                currentPage = 1;
                int id = getId();
                int idLevel = getIdLevel();
                mDropDownMenu.resetLine(0);
                doRequestHandPickCourse(idLevel, id);
            }
        });
        sencond.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idLevel = getIdLevel();
                int id = getId();
                // Saving with nothing chosen in either group shows a toast and leaves the panel
                // open without sending a request.
                if (id == -1 && idLevel == -1) {
                    ToastUtils.show(mContext, "请至少选择一种");
                    return;
                }
                mDropDownMenu.closePop();
                // DANCE_DATA was just written by the getIdLevel and getId calls above. getId runs
                // last, so a group 1 choice wins when both groups have one.
                if (!TextUtils.isEmpty(DataConstants.DANCE_DATA)) {
                    mDropDownMenu.setDanceText(DataConstants.DANCE_DATA);
                }
                mDropDownMenu.resetLine(2);
                // A saved filter always lists by newest, with the filter tab highlighted.
                sort_type = "newest";
                currentPage = 1;
                doRequestHandPickCourse(idLevel, id);
            }
        });
    }

    /**
     * Returns the id of the first chosen entry in group 0 of the filter list, or -1 when the
     * adapter, list or group is missing or nothing is chosen. On a match it also copies that
     * entry's title into DataConstants.DANCE_DATA. Example: entries (id 3, not chosen) and (id 7,
     * chosen) give 7.
     */
    private int getIdLevel() {
        int idLevel = -1;
        if ((danceItemAdapter != null && danceItemAdapter.getList() != null && danceItemAdapter.getList().size() != 0) && (danceItemAdapter.getList().get(0) != null && danceItemAdapter.getList().get(0).getSub() != null)) {
            for (int i = 0; i < danceItemAdapter.getList().get(0).getSub().size(); i++) {
                if (danceItemAdapter.getList().get(0).getSub().get(i).isIs_chouse()) {
                    idLevel = danceItemAdapter.getList().get(0).getSub().get(i).getId();
                    DataConstants.DANCE_DATA = danceItemAdapter.getList().get(0).getSub().get(i).getTitle();
                    break;
                }
            }
        }
        return idLevel;
    }

    /**
     * Same scan as getIdLevel, but over group 1, so at least two groups are needed. It returns -1
     * otherwise and also overwrites DANCE_DATA on a match.
     */
    private int getId() {

        int id = -1;
        if ((danceItemAdapter != null && danceItemAdapter.getList() != null && danceItemAdapter.getList().size() != 0) && (danceItemAdapter.getList().size() > 1 && danceItemAdapter.getList().get(1) != null)) {
            if (danceItemAdapter.getList().get(1).getSub() != null) {
                for (int i = 0; i < danceItemAdapter.getList().get(1).getSub().size(); i++) {
                    if (danceItemAdapter.getList().get(1).getSub().get(i).isIs_chouse()) {
                        id = danceItemAdapter.getList().get(1).getSub().get(i).getId();
                        DataConstants.DANCE_DATA = danceItemAdapter.getList().get(1).getSub().get(i).getTitle();
                        break;
                    }
                }
            }
        }
        return id;

    }

    /**
     * LEVEL_DATA is reset only when mapLevel exists, but the level adapters are refreshed and the
     * level tab text restored either way.
     */
    public void clearLevel() {
        if (DataConstants.mapLevel != null) {
            DataConstants.mapLevel.clear();
            DataConstants.LEVEL_DATA = getString(R.string.text_leibie);
        }
        notifyLevel();
        mDropDownMenu.setLevelText(getString(R.string.text_leibie));
    }

    /**
     * Empties the static DANCE_DATA so that a later instance's initMenu does not show this
     * instance's filter title on the tab.
     */
    public void clearDance() {
        notifyDance();
        mDropDownMenu.setDanceText("筛选");
        DataConstants.DANCE_DATA = "";
    }

    private void notifyDance() {
        if (secondAdapterAll != null) {
            secondAdapterAll.notifyDataSetChanged();
        }

    }

    private void notifyLevel() {
        if (firstAdapterAll != null) {
            firstAdapterAll.notifyDataSetChanged();
        }
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    private void findView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                // An open drop-down is closed before the search screen opens.
                if (mDropDownMenu.isShowing()) {
                    mDropDownMenu.closePop();
                }
                SearchCourseActivity.actionToView(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // clearDance resets the shared filter title. Nulling mContext then makes onRequestSuccess
        // drop responses that arrive after destruction.
        super.onDestroy();
        clearDance();
        mContext = null;
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... objs) {
        super.onRequestSuccess(url, response, objs);
        if (mContext == null) {
            return;
        }
        // Any response, including the types response, ends a pull refresh that is running.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // If the types response parses to null, the menu is not built and no course request is
        // sent.
        if (getRequestUrl(UrlConstants.GET_HANDPICK_TYPES).equals(url)) {//课程
            HandpickTypeInfo handpickTypeInfo = JsonUtils.toBean(response, HandpickTypeInfo.class);
            if (handpickTypeInfo != null) {
                this.handpickTypeInfo = handpickTypeInfo;
                initMenu();
            }
        } else if (getRequestUrl(UrlConstants.GET_HANDPICK_COURSE).equals(url)) {
            VCProgressDialog.dismiss();
            // This local holds the course response and shadows the field of the same name, which
            // stays untouched.
            HandpickCourseInfo handpickTypeInfo = JsonUtils.toBean(response, HandpickCourseInfo.class);
            if (handpickTypeInfo != null) {
                if (handpickTypeInfo.getData() != null) {
                    // total comes from total_count and is handed to completeLoad for paging.
                    total = handpickTypeInfo.getData().getTotal_count();
                    if (handpickTypeInfo.getData().getList() != null && handpickTypeInfo.getData().getList().size() > 0) {
                        initData(handpickTypeInfo.getData().getList());
                        completeLoad(total, LIST_SUCCESS, "");
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        // An empty later page keeps the rows already shown and reports no more
                        // data. An empty first page clears them and shows the empty layout with a
                        // total of 0.
                        if (currentPage != 1) {
                            completeLoad(total, LIST_NO_DATA, "");
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            // courseItemAdapter exists only after initMenu has run, so an earlier
                            // course response changes nothing here.
                            if (courseItemAdapter != null) {
                                courseItemAdapter.getDatas().clear();
                                emptyLayout.setVisibility(View.VISIBLE);
                                completeLoad(0, LIST_NO_DATA, "");
                                courseItemAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A response without a data block is handled like an empty first page,
                    // whatever the current page.
                    if (courseItemAdapter != null) {
                        courseItemAdapter.getDatas().clear();
                        emptyLayout.setVisibility(View.VISIBLE);
                        completeLoad(0, LIST_NO_DATA, "");
                        courseItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String responseString, String message, Object... objs) {
        super.onRequestFailure(url, statusCode, responseString, message, objs);
        // The dialog is dismissed for any failed request. A failed course request shows the empty
        // layout but keeps the existing rows and the last total.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.GET_HANDPICK_COURSE).equals(url)) {
            if (courseItemAdapter != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                completeLoad(total, LIST_NO_DATA, "");
                courseItemAdapter.notifyDataSetChanged();
            }
        }
    }

    public void doRequestHandPick() {
        sendRequest(getRequestUrl(UrlConstants.GET_HANDPICK_TYPES), null);
    }

    /**
     * Sends a course request with no paging, filter or sort parameters.
     */
    public void doRequestHandPickCourse() {
        sendRequest(getRequestUrl(UrlConstants.GET_HANDPICK_COURSE), null);
    }

    /**
     * Starts from the base paging parameters and adds only values that are set, leaving out -1 and
     * an empty sort. Callers pass getIdLevel() first, so a group 0 choice is sent as type_id and a
     * group 1 choice as category_id. Example: (5, -1) with sort newest sends type_id=5 and
     * sort_type=newest.
     */
    public void doRequestHandPickCourse(int id, int idLevel) {
        RequestParams params = getLoadMoreRequestParams();
        if (id != -1) {
            params.put("type_id", id);
        }
        if (idLevel != -1) {
            params.put("category_id", idLevel);
        }
        if (!TextUtils.isEmpty(sort_type)) {
            params.put("sort_type", sort_type);
        }
        sendRequest(getRequestUrl(UrlConstants.GET_HANDPICK_COURSE), params);
    }

    /**
     * Spaces rows by adapter position: 20dp above the first, 14dp above the others and 20dp below
     * the last. With a single row only the first-row branch applies, so there is no bottom gap.
     */
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    LogUtils.i("hrx", "---<<1");
                    outRect.set(0, DensityUtil.dp2px(CourseActivity.this, 20), 0, 0);
                } else if (pos == courseItemAdapter.getCount() - 1) {
                    LogUtils.i("hrx", "---<<3");
                    outRect.set(0, DensityUtil.dp2px(CourseActivity.this, 14), 0, DensityUtil.dp2px(CourseActivity.this, 20));
                } else {
                    outRect.set(0, DensityUtil.dp2px(CourseActivity.this, 14), 0, 0);
                }
            }
        };
    }
}
