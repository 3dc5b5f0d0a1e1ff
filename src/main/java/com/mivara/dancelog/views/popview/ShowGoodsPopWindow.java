/*
 * Shows a small popup above an anchor view that lists playback speeds through SpeedAdapter.
 * Picking a speed reports it to the listener, stores it as the current speed and closes the popup.
 * The constructor builds the whole window and measures the content once, so show can center the
 * window over the anchor. On dismiss it reapplies a full-screen transparent status bar through
 * ImmersionBar.
 */
package com.mivara.dancelog.views.popview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.adapter.SpeedAdapter;

public class ShowGoodsPopWindow {

    private View mPopContentView;
    private PopupWindow mPopupWindow;
    private int popupHeight;
    private int popupWidth;
    private Context mContext;
    private RecyclerView recycler_view;
    private SpeedAdapter adapter;
    private float speed = 1.0f;

    public ShowGoodsPopWindow(Context context, onSelectListener onSelectListener){
        this.mContext = context;
        // With a null context the constructor returns early and leaves every view field null; only
        // dismiss and updateViewPosition check for that.
        if (mContext == null) return;
        mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_switch_speed_layout, null);
        recycler_view = (RecyclerView) mPopContentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(layoutManager);
        // The order is listener first, then the stored speed, then dismiss, so the listener runs
        // before getSpeed returns the new value.
        adapter = new SpeedAdapter(mContext, speed -> {
            if (onSelectListener!=null) onSelectListener.onSelect(speed);
            ShowGoodsPopWindow.this.speed = speed;
            dismiss();
        });
        // This highlights 1.0 to match the field default. setSpeed later changes only the
        // adapter's highlight, not the value getSpeed returns.
        adapter.setSpeed(1.0f);
        recycler_view.setAdapter(adapter);
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);//可以外部点击
        // The background drawable is set together with outside-touchable and focusable so that a
        // touch outside the window closes it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size, and show
        // uses that size for centering.
        mPopContentView.measure(0, 0);
        popupHeight = mPopContentView.getMeasuredHeight();
        popupWidth =  mPopContentView.getMeasuredWidth();

        // 关闭后恢复全屏沉浸式状态栏
        mPopupWindow.setOnDismissListener(() -> {
            // The context is cast to AppCompatActivity, so the dismiss handler requires the popup
            // to have been built with one.
            ImmersionBar immersionBar = ImmersionBar.with((AppCompatActivity) mContext);
            immersionBar.fullScreen(true)
                    .transparentBar()
                    .statusBarDarkFont(true)
                    .init();
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setSpeed(float speed){
        adapter.setSpeed(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public void show(View v){
        if(this.isShowing()) return;
        int xy[] =new int[2];
        v.getLocationOnScreen(xy);
        // The popup is centered horizontally over v and sits directly above it. For example, with
        // v at x=100, a width of 200 and a popup width of 120, x = 100 + 100 - 60 = 140. y is v's
        // top minus the popup height.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy[0]+v.getWidth()/2-popupWidth/2, xy[1]-popupHeight);
    }

    public void show(View v,int dx,int dy){
        if(this.isShowing()) return;
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, dx, dy);
    }

    public void dismiss(){
        if(null!=mPopupWindow && mPopupWindow.isShowing() ){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 跟随View更新
     */
    public void updateViewPosition(int x,int y){
        if(null!=mPopupWindow){
            mPopupWindow.update(x,y,-1, -1,true);
        }
    }

    public interface onSelectListener {
        void onSelect(float speed) ;
    }

}
