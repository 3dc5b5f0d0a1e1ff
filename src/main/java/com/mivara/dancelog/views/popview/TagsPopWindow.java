/*
 * Shows a full-width grid of live-stream tags, three per row, directly below an anchor view,
 * filled from the LiveTagsInfo given to the constructor. Tapping a tag forwards its id and tag
 * text to the listener. The popup does not close on selection, so the caller decides when to
 * dismiss, and a touch outside also closes it.
 */
package com.mivara.dancelog.views.popview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.LiveTagsInfo;
import com.mivara.dancelog.ui.adapter.LiveTagsAdapter;

public class TagsPopWindow {

    private View mPopContentView;
    private PopupWindow mPopupWindow;
    private int popupHeight;
    private int popupWidth;
    private Context mContext;
    private RecyclerView recycler_view;
    LiveTagsAdapter adapter;
    private onSelectListener onSelectListener;

    public TagsPopWindow(Context context, LiveTagsInfo info, onSelectListener onSelectListener){
        this.mContext = context;
        // With a null context the constructor returns early and leaves every view field null; only
        // dismiss and updateViewPosition check for that.
        if (mContext == null) return;
        mPopContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_tags_layout, null);
        recycler_view = (RecyclerView) mPopContentView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recycler_view.setLayoutManager(layoutManager);
        // The adapter's id arrives as the interface's name parameter, and the tag text arrives as
        // value.
        adapter = new LiveTagsAdapter(mContext, new LiveTagsAdapter.onSelectListener() {
            @Override
            public void onSelect(String id, String tags) {
                if (onSelectListener!=null) onSelectListener.onSelect(id, tags);
            }
        });
        // info and info.getData() are dereferenced directly, so both must be non-null.
        adapter.setData(info.getData().getList());
        recycler_view.setAdapter(adapter);
        // MATCH_PARENT makes the window span the full width, whatever width was measured.
        mPopupWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);//可以外部点击
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopContentView.measure(0, 0);
        popupHeight = mPopContentView.getMeasuredHeight();
        popupWidth =  mPopContentView.getMeasuredWidth();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show(View v){
        if(this.isShowing()) return;
        int xy[] =new int[2];
        v.getLocationOnScreen(xy);
        // The window is aligned to v's left edge and placed just below it. For example, v at (0,
        // 300) with a height of 96 puts the popup's top at y = 396.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy[0], xy[1]+v.getHeight());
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
        void onSelect(String name, String value) ;
    }

}
