/*
 * Shows a paged, pull-to-refresh list of teachers from GET_TEACHER_LIST through HOFAdpter. Adapter
 * callbacks drive three actions. Follow sends SUBSCRIBE_USER and remembers the row in gz_pos.
 * Share stores the bean and checks storage permissions before opening TeacherShareDialog. Chat
 * opens ChatActivity. onRequestSuccess branches on URL: list replies replace the rows on page 1
 * and append them on later pages, and a follow reply updates the followed row on screen.
 * Permission results go through EasyPermissions under request code 234.
 */
package com.mivara.dancelog.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.HotTeacherInfo;
import com.mivara.dancelog.ui.adapter.HOFAdpter;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.dialog.TeacherShareDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HOFFragment extends BaseRecyclerListBySwFragment implements EasyPermissions.PermissionCallbacks {
    private HOFAdpter hofAdpter;
    /**
     * -1 means no follow has been sent; follow replies are ignored while it holds -1.
     */
    private int gz_pos = -1;
    /**
     * Keeps the bean from the latest share tap, so onPermissionsGranted can open the dialog for it
     * after the system prompt.
     */
    private HotTeacherInfo.DataBean.ListBean listBean;

    public HOFFragment() {
        // The final field is set here, and the same 234 appears in @AfterPermissionGranted and in
        // onPermissionsGranted's check.
        REQUEST_CODE_WRITE = 234;
        permsVideoAlbum = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static HOFFragment newInstance() {
        // An empty Bundle is attached so getArguments() does not return null.
        Bundle bundle = new Bundle();
        HOFFragment mFragment = new HOFFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    private void doRequestDetail() {
        sendRequest(getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL), null);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_layout_by_sw, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.setLayoutManager(null);
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        findViews(view);
        initView();
        // initView has already created hofAdpter, which onRequestSuccess needs when this first
        // page comes back.
        doRequestList();
    }

    private void doRequestList() {
        // First load, refresh and load-more all use this call, and currentPage later decides
        // between replacing and appending.
        RequestParams loadMoreRequestParams = getLoadMoreRequestParams();
        sendRequest(getRequestUrl(UrlConstants.GET_TEACHER_LIST), loadMoreRequestParams);
    }

    /**
     * 关注/取消关注
     */
    public void doRequestNotice(String id) {

        RequestParams params = new RequestParams();
        // The reply is matched by URL only, not by id, so the update uses whatever gz_pos holds
        // when the reply arrives.
        params.put("target_user_id", id);
        sendRequest(getRequestUrl(UrlConstants.SUBSCRIBE_USER), params);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @AfterPermissionGranted(234)
    public void requestPermissions(HotTeacherInfo.DataBean.ListBean listBean) {
        // When both permissions are held the dialog opens at once; otherwise EasyPermissions asks
        // with the share_image_teacher rationale, and the dialog opens from onPermissionsGranted.
        if (EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            TeacherShareDialog teacherShareDialog = new TeacherShareDialog(getActivity());
            teacherShareDialog.initData(listBean);
            teacherShareDialog.show();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.share_image_teacher),
                    REQUEST_CODE_WRITE, permsVideoAlbum);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.w("onPermissionsGranted==>");
        // Every permission is checked again, because this callback can report only some of them as
        // granted.
        if (REQUEST_CODE_WRITE == requestCode && EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            TeacherShareDialog teacherShareDialog = new TeacherShareDialog(getActivity());
            teacherShareDialog.initData(listBean);
            teacherShareDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // EasyPermissions passes the result on to onPermissionsGranted or onPermissionsDenied
            // here, and any exception is dropped.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
        }
    }

    private final int REQUEST_CODE_WRITE;
    /**
     * 手机视频和图片相关权限
     */
    private String[] permsVideoAlbum;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.i("hrx", "-2-onPermissionsDenied-");
        // The settings dialog appears only while a permission is still missing, and its cancel
        // button has no listener.
        if (!EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            DialogUtils.dialogBuilder(getActivity(),
                    getString(R.string.apply_permissions), getString(R.string.share_image_teacher)
                    , getString(R.string.go_to_set)
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils.startAppSettings(getActivity());
                        }
                    }
                    , getString(R.string.cancel), null);
        }
    }

    private void initView() {
        hofAdpter = new HOFAdpter(getActivity());
        hofAdpter.setOnSelectListener(new HOFAdpter.onSelectListener() {
            @Override
            public void onSub(String id, int pos) {
                doRequestNotice(id);
                // This records the row to update when the follow reply arrives; a second tap
                // before then overwrites it.
                gz_pos = pos;
            }

            @Override
            public void onShare(HotTeacherInfo.DataBean.ListBean listBean) {
                // The field keeps the bean for the permission callback.
                HOFFragment.this.listBean = listBean;
                requestPermissions(HOFFragment.this.listBean);
            }

            @Override
            public void onChat(HotTeacherInfo.DataBean.ListBean listBean) {
                // Appending "" turns the numeric id into a String.
                startActivity(ChatActivity.actionToView(getActivity(), listBean.getId() + "", listBean.getPic(), listBean.getUsername()));
            }
        });
        setListAdapter(hofAdpter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // The base refresh runs before the list is requested again.
        doRequestList();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    @Override
    public void onRequestSuccess(final String url, final String response, final Object... args) {
        super.onRequestSuccess(url, response, args);
        // The spinner stops for any successful reply, whether it is a list reply or a follow
        // reply.
        if (refreshLayout != null)
            try {
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }

        if (getRequestUrl(UrlConstants.GET_TEACHER_LIST).equals(url)) {
            HotTeacherInfo info = JsonUtils.toBean(response, HotTeacherInfo.class);
            // A null or empty list ends loading. On page 1 it clears the rows and shows a white
            // empty layout; on later pages the adapter is not touched, so earlier rows stay.
            if (info == null || info.getData() == null || info.getData().getList() == null || info.getData().getList().size() == 0) {
                completeLoad(0, LIST_NO_DATA, "");
                if (currentPage == 1) {
                    hofAdpter.setData(new ArrayList<HotTeacherInfo.DataBean.ListBean>());
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setBackground(ContextCompat.getColor(getActivity(), R.color.white));
                    }
                }
                return;
            }
            // total_count goes to completeLoad; for example, a total of 35 passes 35 whatever the
            // page.
            int rows = info.getData().getTotal_count();
            // Page 1 replaces the rows, and later pages append below them.
            if (currentPage == 1) {
                hofAdpter.setData(info.getData().getList());
            } else {
                hofAdpter.addAll(info.getData().getList());

            }

            completeLoad(rows, LIST_SUCCESS, "");

        } else if (getRequestUrl(UrlConstants.SUBSCRIBE_USER).equals(url)) {
            if (gz_pos == -1) {
                return;
            }
            try {
                // Only a row laid out on screen is updated; an off-screen row keeps its old text.
                View viewByPosition = getLayoutManager().findViewByPosition(gz_pos);
                if (viewByPosition != null) {

                    HOFAdpter.VHodler_1 childViewHolder = (HOFAdpter.VHodler_1) recyclerView.getChildViewHolder(viewByPosition);
                    if (childViewHolder != null) {

                        childViewHolder.tv_gz_hof.setVisibility(View.GONE);
                        // The count is read from the adapter data, which is never incremented:
                        // fans_num 12 shows "粉丝：13" each time the follow succeeds.
                        int countFans = hofAdpter.getList().get(gz_pos).getFans_num();
                        childViewHolder.tv_tj_gz.setText("粉丝：" + (countFans + 1));
                    }

                }
            } catch (Exception e) {

            }

        }
    }


    @Override
    public void onRequestFailure(final String url, final int errorNo, final String response, final String error, final Object... args) {
        super.onRequestFailure(url, errorNo, response, error, args);

        // Every failed request, follow included, ends loading with completeLoad(LIST_ERROR, "").
        completeLoad(LIST_ERROR, "");
    }

    private void findViews(View view) {

    }
}
