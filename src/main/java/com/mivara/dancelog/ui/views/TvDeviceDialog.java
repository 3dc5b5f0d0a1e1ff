/*
 * A bottom dialog that lists ClingDevice entries and lets the user pick one. After createDialog,
 * the caller switches the view between states: setProgress for loading, setList, add and remove
 * for the device list, and setEmptyLayout for the empty state. Each of these only changes
 * visibility and adapter contents. Tapping a device or the refresh icon is passed to the OnCommit
 * callback, and the dialog itself neither loads nor refreshes anything. initView sets the content
 * area's height from the screen size.
 */
package com.mivara.dancelog.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.ui.adapter.TvAdapter;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;

import java.util.List;

public class TvDeviceDialog extends Dialog {

    private Context context;

    RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    private TvAdapter tvAdapter;

    private RelativeLayout relativeLayout;
    LinearLayout ll_progress;
    TextView tv_empty;
    ProgressBar progressBar;

    public TvDeviceDialog(Context context) {
        super(context);
    }

    public TvDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TvDeviceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void createDialog() {
        setContentView(R.layout.dialog_tv_device);
        // Lets a tap outside the window cancel the dialog, in addition to the rl view bound in
        // initView.
        setCanceledOnTouchOutside(true);
        initView();
        // Any exception while sizing or animating the window is caught and dropped, so the dialog
        // still appears with the window's default width and animation.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int[] resolution = DeviceUtils.getResolution(getContext());
            lp.width = resolution[0];
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_bottom_animation); // 添加动画
        }catch (Exception e){

        }
    }

    private void initView() {
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_device);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_content);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 recycled holders of view type 0 in this list's own pool.
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        GridLayoutHelper gridHelper = new GridLayoutHelper(1);
        // Rows in the one-column grid are spaced 14dp apart vertically, and the first row is
        // pushed 14dp down from the top.
        gridHelper.setVGap(DensityUtil.dp2px(14.0F));
        gridHelper.setHGap(0);
        gridHelper.setMarginTop(DensityUtil.dp2px(14.0F));
        tvAdapter = new TvAdapter(getContext(), gridHelper);
        delegateAdapter.addAdapter(tvAdapter);
        recyclerView.setAdapter(delegateAdapter);

        // A tapped device goes straight to OnCommit; the dialog stays open until the caller or the
        // user closes it.
        tvAdapter.setOnClick(new TvAdapter.OnClick() {
            @Override
            public void onClick(ClingDevice clingDevice) {
                if (onCommit != null) {
                    onCommit.onClick(clingDevice);
                }
            }
        });

        // The iv icon only reports the refresh request; the caller decides whether to call
        // setProgress and load the devices again.
        findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommit != null) {
                    onCommit.onRefreshBegin();
                }
            }
        });

        int[] resolution = DeviceUtils.getResolution(getContext());
        int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();

        // 内容区高度 = 屏幕长边 - 短边 * 0.56 + 状态栏高度
        if (resolution != null) {
            // Uses the longer screen side minus 0.56 of the shorter side, plus the status bar, so
            // the height is the same in either orientation; for example, 1080 by 1920 with a 72 px
            // status bar gives 1920 - 604 + 72 = 1388.
            if (resolution[0] < resolution[1]) {
                layoutParams.height = resolution[1] - (int) (resolution[0] * 0.56) + statusBarHeight;
            } else {
                layoutParams.height = resolution[0] - (int) (resolution[1] * 0.56) + statusBarHeight;
            }
        }
        // If getResolution returns null, the height from the layout file is kept.
        relativeLayout.setLayoutParams(layoutParams);

        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the field in both branches, which is null until initView has run.
     */
    public LinearLayout getLl_progress() {
        if (ll_progress != null) {
            return ll_progress;
        } else {
            return null;
        }
    }

    /**
     * Loading state: the spinner is shown, while the empty text and the list are hidden.
     */
    public void setProgress(){
        if(ll_progress != null){
            ll_progress.setVisibility(View.VISIBLE);
        }
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        if(tv_empty != null){
            tv_empty.setVisibility(View.GONE);
        }
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setEmptyLayout(){
        if(ll_progress != null){
            ll_progress.setVisibility(View.GONE);
        }
        if(tv_empty != null){
            tv_empty.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * With a null or empty list, only the progress view is hidden and the other views keep their
     * visibility, so setEmptyLayout must be used to show the empty state.
     */
    public void setList(List<ClingDevice> list) {
        if (ll_progress != null) {
            ll_progress.setVisibility(View.GONE);
        }
        if (list != null && list.size() > 0) {
            tvAdapter.setCollections(list);
            if(tv_empty != null){
                tv_empty.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null items are ignored. The progress is hidden and the list is made visible.
     */
    public void add(ClingDevice item){
        if(item != null){
            if (ll_progress != null) {
                ll_progress.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            tvAdapter.add(item);
            // notifyDataSetChanged rebinds every row, not only the new one.
            tvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Visibility is left unchanged, so removing the last device leaves an empty list on screen
     * instead of the empty text.
     */
    public void remove(ClingDevice item){
        if(item != null){
            tvAdapter.remove(item);
            tvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until setOnCommit is called; both click handlers check for null before using it.
     */
    OnCommit onCommit;

    public void setOnCommit(OnCommit onCommit) {
        this.onCommit = onCommit;
    }

    public interface OnCommit {
        void onClick(ClingDevice clingDevice);
        void onRefreshBegin();
    }
}
