/*
 * Places a horizontally scrolling teacher strip inside a vlayout delegate row. Each bind builds a
 * fresh TeacherSecondAdapter, gives it the current type and list, and wires its follow-area
 * callback to this adapter's OnSelectListener with the inner adapter attached. setType and setList
 * store values and call notifyDataSetChanged, so the next bind carries them into a new inner
 * adapter.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.LecturerInfo;

import java.util.List;

public class TeacherAdapter extends BaseDelegeteAdapter {
    private List<LecturerInfo.DataBean.ListBean> list;

    private Context mContext;
    private int type = -1;


    private RecyclerView.RecycledViewPool mRecycledViewPool;

    public TeacherAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public TeacherAdapter(Context context, LayoutHelper layoutHelper, int viewType, RecyclerView.RecycledViewPool viewPool) {
        // Fixes the row layout and passes 16 as the item count to the base adapter.
        super(context, layoutHelper, R.layout.item_teacher_recycleview1, viewType, 16);
        this.mContext = context;
        this.mRecycledViewPool = viewPool;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }


    public void setList(List<LecturerInfo.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private String url;
    private String text;
    String id;

    public void setList(List<LecturerInfo.DataBean.ListBean> list, String url, String text, String id) {
        this.list = list;
        this.url = url;
        this.text = text;
        this.id = id;
        notifyDataSetChanged();
    }

    /**
     * Reassigned on every bind, so it refers to the list of whichever row was bound last.
     */
    private RecyclerView recyclerViewTeacher;
    private DelegateAdapter delegateAdapterTeacher;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private OnSelectListener onSelectListener;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        recyclerViewTeacher = holder.getView(R.id.rv);


        RelativeLayout rl = holder.getView(R.id.rl);

        rl.setBackgroundResource(0);

        // Turned off so vertical scrolling is left to the outer list while this one only scrolls
        // sideways.
        recyclerViewTeacher.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerViewTeacher.setLayoutManager(manager);
        // Because each bind makes a new inner adapter, an inner adapter from an earlier bind does
        // not receive later setList data; new data reaches the screen only through another bind.
        final TeacherSecondAdapter teacherSecondAdapter = new TeacherSecondAdapter(mContext);
        teacherSecondAdapter.setType(type);
        recyclerViewTeacher.setAdapter(teacherSecondAdapter);
        teacherSecondAdapter.setOnSelectListener(new TeacherSecondAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, int type, List<LecturerInfo.DataBean.ListBean> lastDatas) {
                if (null != onSelectListener) {
                    // The inner adapter is passed along so the listener can change the tapped item
                    // and refresh that exact adapter.
                    onSelectListener.onSelect(position, type, lastDatas, teacherSecondAdapter);
                }
            }
        });
        // With no list set yet, the inner adapter stays empty and the strip shows nothing.
        if (list != null) {
            teacherSecondAdapter.addAll(list);
        }

        super.onBindViewHolder(holder, position);
    }

    public interface OnSelectListener {
        void onSelect(int position, int type, List<LecturerInfo.DataBean.ListBean> lastDatas, TeacherSecondAdapter teacherSecondAdapter);
    }

}
