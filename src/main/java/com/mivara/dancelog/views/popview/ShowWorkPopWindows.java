/*
 * Shows a two-button action popup beside an anchor view, where each button runs its listener and
 * then closes the window. Showing and closing are animated through PopupAnimUtil. show starts the
 * enter animation once the window is up, and dismiss plays the exit animation and closes the
 * window only when that animation ends. setHideLeft and setShowLeft hide or restore the left
 * button and its divider, and show re-measures each time, so the position follows whichever
 * buttons are visible.
 */
package com.mivara.dancelog.views.popview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivara.dancelog.R;

/**
 * 作品管理 弹出框
 */
public class ShowWorkPopWindows {

    private View mPopContentView;
    private PopupWindow mPopupWindow;
    private int popupHeight;
    private int popupWidth;
    private Context mContext;
    private TextView tv_left, tv_right;
    private View view;
    private boolean hideLeft = false;

    public ShowWorkPopWindows(Context context, OnLeftClickListener onLeftClickListener, OnRightClickListener onRightClickListener){
        this.mContext = context;
        mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_work_share, null);
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);//可以外部点击
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        tv_left = mPopContentView.findViewById(R.id.tv_left);
        tv_right = mPopContentView.findViewById(R.id.tv_right);
        view = mPopContentView.findViewById(R.id.view);
        // This measurement is not used for positioning; show measures again.
        mPopContentView.measure(0, 0);
        Animation enter = PopupAnimUtil.getDefTranslateEnterAnim();
        mPopContentView.startAnimation(enter);
        // The listener runs first, and then dismiss starts the exit animation. The window
        // therefore stays visible for the length of that animation after the click.
        tv_left.setOnClickListener(v -> {
            if (onLeftClickListener != null) onLeftClickListener.onLeftClick();
            dismiss();
        });
        tv_right.setOnClickListener(v -> {
            if (onRightClickListener != null) onRightClickListener.onRightClick();
            dismiss();
        });
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show(View v){
        if(this.isShowing()) return;
        int xy[] =new int[2];
        v.getLocationOnScreen(xy);
        // Re-measuring here picks up visibility changes made by setHideLeft or setShowLeft after
        // construction.
        mPopContentView.measure(0, 0);
        popupHeight = mPopContentView.getMeasuredHeight();
        popupWidth =  mPopContentView.getMeasuredWidth();
        // showAsDropDown puts the popup's top-left at the anchor's bottom-left plus the offsets.
        // The negative width and height shift the popup so that its bottom-right meets the
        // anchor's bottom-left. For example, a 300x120 popup with the anchor's bottom-left at
        // (500, 800) gets its top-left at (200, 680).
        mPopupWindow.showAsDropDown(v, -popupWidth,-popupHeight);
        mPopContentView.startAnimation(PopupAnimUtil.getDefTranslateEnterAnim());
    }

    public void show(View v,int dx,int dy){
        if(this.isShowing()) return;
        // This overload does not re-measure; the caller supplies the coordinates.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, dx, dy);
        mPopContentView.startAnimation(PopupAnimUtil.getDefTranslateEnterAnim());
    }

    public void dismiss(){
        if(null!=mPopupWindow) {
            // Returning when the window is hidden keeps the exit animation from running on a
            // window that is not shown.
            if (!mPopupWindow.isShowing() ) return;
            // The exit animation runs while the window is showing; the window closes when it ends.
            Animation exit = PopupAnimUtil.getDefTranslateExitAnim();
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) {
                    // The post moves the close out of the animation callback. The isShowing check
                    // skips the close if the window was already closed in the meantime.
                    mPopContentView.post(() -> { if (mPopupWindow.isShowing()) mPopupWindow.dismiss(); });
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            mPopContentView.startAnimation(exit);
        }
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public void setTv_left(String leftText) {
        tv_left.setText(leftText);
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public void setTv_right(String rightText) {
        tv_right.setText(rightText);
    }

    /**
     * GONE removes the left button and the divider from the layout, so the next show measures a
     * narrower popup.
     */
    public void setHideLeft() {
        if (tv_left != null) {
            tv_left.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            hideLeft = true;
        }
    }

    public void setShowLeft() {
        if (tv_left != null) {
            tv_left.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            hideLeft = false;
        }
    }

    /**
     * 跟随View更新
     */
    public void updateViewPosition(int x,int y){
        // Passing -1 for width and height keeps the current size, and force=true applies the move
        // immediately.
        if(null!=mPopupWindow){
            mPopupWindow.update(x,y,-1, -1,true);
        }
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

}
