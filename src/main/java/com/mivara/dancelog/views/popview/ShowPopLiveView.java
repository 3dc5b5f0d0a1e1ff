/*
 * Hosts a live video surface in a popup. The caller hands a SophonSurfaceView to setFrameLayout,
 * which makes it the frame's only child, and then shows the window. The window is neither
 * focusable nor outside-touchable and has no background drawable, so it closes through dismiss
 * rather than on a tap outside.
 */
package com.mivara.dancelog.views.popview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.mivara.dancelog.R;

import org.webrtc.sdk.SophonSurfaceView;

public class ShowPopLiveView {

    private View mPopContentView;
    private PopupWindow mPopupWindow;
    private int popupHeight;
    private int popupWidth;
    private Context mContext;
    private FrameLayout framelayout;

    public ShowPopLiveView(Context context, onSelectListener onSelectListener){
        this.mContext = context;
        // With a null context the constructor returns early and leaves every view field null; only
        // dismiss and updateViewPosition check for that.
        if (mContext == null) return;
        mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_show_live, null);
        framelayout = (FrameLayout) mPopContentView.findViewById(R.id.framelayout);
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // The size is measured from the layout as inflated, before any video view is added, and
        // show uses that size.
        mPopContentView.measure(0, 0);
        popupHeight = mPopContentView.getMeasuredHeight();
        popupWidth =  mPopContentView.getMeasuredWidth();
    }

    public FrameLayout getFrameLayout() {
        return framelayout;
    }

    public void setFrameLayout(SophonSurfaceView videoView) {
        // Clearing the frame first means repeated calls replace the surface rather than stacking
        // several.
        framelayout.removeAllViews();
        // The video fills the frame.
        framelayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show(View v){
        if(this.isShowing()) return;
        int xy[] =new int[2];
        v.getLocationOnScreen(xy);
        // The window is centered above the anchor: x is the anchor's center minus half the popup
        // width, and y is the anchor's top minus the popup height.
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
            // Passing -1 for width and height keeps the current size, and force=true applies the
            // move immediately.
            mPopupWindow.update(x,y,-1, -1,true);
        }
    }

    public interface onSelectListener {
        void onSelect(float speed) ;
    }

}
