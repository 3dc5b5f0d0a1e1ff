/*
 * Shows one RecyclerView row per video-call guest, with a nickname, a connecting label, a mic icon
 * and the guest's camera surface. Callers feed guests in through setData, addData, updateData and
 * removeData, which keep mList as the row order and the uid-keyed maps in step. Binding reads a
 * row's uid from mList and then looks up its PublishPersonInfo in mMap. A full bind moves the
 * guest's camera SophonSurfaceView out of whatever FrameLayout held it and into the row, while a
 * bind with payloads only refreshes the connecting and mic state. Row taps reach the
 * OnItmeClickLister as the bound position.
 */
package com.mivara.dancelog.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.PublishPersonInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * Rows are keyed by guest uid. mList holds the display order, while mMap, mSopList and mNameMap
 * hold per-uid data. Every add, update, remove and clear below touches them together.
 */
public class ChartUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CAMERA = 1001;
    public static final int SCREEN = 1002;
    /**
     * Display order of guest uids; every position in the RecyclerView callbacks indexes into this
     * list, and getItemCount is its size.
     */
    private List<String> mList = new ArrayList<>();
    private OnItmeClickLister onItmeClickLister;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row layout params from the
        // RecyclerView, which adds the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_content_userlist_item, parent, false);
        return new ChartViewHolder(inflate);
    }

    public void setonItmeClickLister(OnItmeClickLister onItmeClickLister){
        this.onItmeClickLister=onItmeClickLister;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any non-empty payload takes the partial path, whatever the payload holds. It rewrites
        // only the connecting label and the mic icon, so the camera surface stays attached and the
        // nickname is left as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            PublishPersonInfo obj = mMap.get(mList.get(position));
            // A uid with no entry in mMap leaves the row as it was last bound.
            if (obj==null){
                return;
            }
            boolean isConnect = obj.isIsconnect();
            boolean keepSilence = obj.isKeepSilence();
            ChartViewHolder chartViewHolder=(ChartViewHolder)holder;
            if (isConnect) {
                chartViewHolder.tv_connecting.setVisibility(View.GONE);
            } else {
                chartViewHolder.tv_connecting.setVisibility(View.VISIBLE);
            }
            if (!keepSilence){
                chartViewHolder.iv_mic.setImageResource(R.mipmap.icon_mic);
            }else {
                chartViewHolder.iv_mic.setImageResource(R.mipmap.icon_mic_close);
            }
        }
    }


    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChartViewHolder chartViewHolder=(ChartViewHolder)holder;
        // Guards the mList.get call below when no guests are held.
        if (mList.isEmpty()){
            return;
        }
        // The listener reports the position captured at bind time, not the holder's current
        // adapter position.
        chartViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItmeClickLister!=null){
                    onItmeClickLister.itemClick(position);
                }
            }
        });
        PublishPersonInfo personInfo = mMap.get(mList.get(position));
        // The container is cleared before the null check, so a recycled holder never keeps the
        // previous guest's surface, even when this uid has no data.
        chartViewHolder.mSurfaceContainer.removeAllViews();
        if (personInfo==null){
            return;
        }
        boolean isConnect= personInfo.isIsconnect();

        if (isConnect){
            chartViewHolder.tv_connecting.setVisibility(View.GONE);
        }else {
            chartViewHolder.tv_connecting.setVisibility(View.VISIBLE);
        }
               boolean defaultAudio=personInfo.isKeepSilence();
        if (!defaultAudio){
            chartViewHolder.iv_mic.setImageResource(R.mipmap.icon_mic);
        }else {
            chartViewHolder.iv_mic.setImageResource(R.mipmap.icon_mic_close);
        }
        chartViewHolder.tv_nick_name.setText(personInfo.getName());
            // A View can have only one parent, and addView throws IllegalStateException if it
            // already has one. The surface is therefore first taken out of the FrameLayout that
            // held it, such as another row.
            if (personInfo.mCameraSurface !=null) {
                ViewParent viewParent1 = personInfo.mCameraSurface.getParent();
                if (viewParent1 != null) {
                    if (viewParent1 instanceof FrameLayout) {
                        FrameLayout fra=(FrameLayout)viewParent1;
                        fra.removeAllViews();
                    }
                    chartViewHolder.mSurfaceContainer.removeAllViews();
                }
                // These flags ask that the surface be layered on top of the window rather than
                // behind it, so the video shows inside the row.
                personInfo.mCameraSurface.setZOrderOnTop(true);
                personInfo.mCameraSurface.setZOrderMediaOverlay(true);
                chartViewHolder.mSurfaceContainer.addView(personInfo.mCameraSurface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            if (personInfo.mScreenSurface !=null) {
                ViewParent viewParent2 = personInfo.mScreenSurface.getParent();
                if (viewParent2 != null) {
                    if (viewParent2 instanceof FrameLayout) {
                        FrameLayout fra=(FrameLayout)viewParent2;
                        fra.removeAllViews();
                    }
                }
            }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the four child views of chart_content_userlist_item once per holder, so binding
     * does not repeat findViewById.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mSurfaceContainer;
        public TextView tv_connecting;
        public TextView tv_nick_name;
        public ImageView iv_mic;

        public ChartViewHolder(@NonNull View itemView) {
            super(itemView);
            mSurfaceContainer = itemView.findViewById(R.id.sv_container);
            tv_connecting=itemView.findViewById(R.id.tv_connecting);
            tv_nick_name=itemView.findViewById(R.id.tv_nick_name);
            iv_mic=itemView.findViewById(R.id.iv_rtc_mic);
        }


    }

    /**
     * This replaces the whole data set. Only mList and mMap are refilled; mSopList and mNameMap
     * stay empty until addData or updateData runs for each uid.
     */
    public void setData(List<PublishPersonInfo> list,boolean refresh) {
        mList.clear();
        mMap.clear();
        mNameMap.clear();
        mSopList.clear();
        for (PublishPersonInfo personInfo:list){
            mList.add(personInfo.getGuestUid());
            mMap.put(personInfo.getGuestUid(),personInfo);
        }
        // With refresh false no change is announced, so the caller must notify before the
        // RecyclerView next reads the data.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * There is no duplicate check: adding a uid that is already present appends it to mList again,
     * while the maps keep one entry, so two rows show the same guest. updateData avoids this by
     * sending known uids elsewhere. The new row is last, so a third guest is announced at position
     * 2.
     */
    public void addData(PublishPersonInfo personInfo,boolean notify) {
        mList.add(personInfo.getGuestUid());
        mSopList.put(personInfo.getGuestUid(),personInfo.mCameraSurface);
        mMap.put(personInfo.getGuestUid(),personInfo);
        mNameMap.put(personInfo.getGuestUid(),personInfo.getOldName());
        if (notify) {
            notifyItemInserted(mList.size()-1);
        }
    }

    /**
     * These getters return the live collections themselves, and changes made through them are not
     * announced to the RecyclerView.
     */
    public List<String> getList() {
        return mList;
    }
    public Map<String, PublishPersonInfo> getMap() {
        return mMap;
    }
    public Map<String, String> getNameMap() {
        return mNameMap;
    }
    public void removeData(String uid,boolean notify) {
        // The index is taken before removal, so the notification names the row's old position. An
        // unknown uid returns without touching any collection.
        int index=mList.indexOf(uid);
        if(index<0) return;
        mList.remove(uid);
        mSopList.remove(uid);
        mMap.remove(uid);
        mNameMap.remove(uid);
        if (notify){
            notifyItemRemoved(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Per-uid data: guest info, camera surface and the getOldName value. LinkedHashMap keeps these
     * in insertion order.
     */
    private Map<String, PublishPersonInfo> mMap = new LinkedHashMap<>();
    private Map<String, SophonSurfaceView> mSopList = new LinkedHashMap<>();
    private Map<String, String> mNameMap = new LinkedHashMap<>();
    public Map<String, SophonSurfaceView> getMSopList() {
        return mSopList;
    }
    /**
     * Empties all four collections and always redraws.
     */
    public void removeAll() {
        mList.clear();
        mMap.clear();
        mNameMap.clear();
        mSopList.clear();
        notifyDataSetChanged();
    }

    /**
     * A known guest's entries are replaced in place and its position is kept. For example, with
     * mList [a, b], updating b notifies position 1, while updating a new uid c appends it at
     * position 2 through addData.
     */
    public void updateData(PublishPersonInfo personInfo,boolean notify) {
        if (mList.contains(personInfo.getGuestUid())) {
            int index = mList.indexOf(personInfo.getGuestUid());
            mMap.put(personInfo.getGuestUid(),personInfo);
            mSopList.put(personInfo.getGuestUid(),personInfo.mCameraSurface);
            mNameMap.put(personInfo.getGuestUid(),personInfo.getOldName());
            if (notify){
                notifyItemChanged(index);
            }
        } else {
            addData(personInfo,notify);
        }
    }

    public interface OnItmeClickLister{
        void itemClick(int pos);
    }

    /**
     * Returns the stored info for uid, or a new PublishPersonInfo when uid is null, empty or
     * unknown. The new object is not stored, so it only joins the adapter once it is passed to
     * addData or updateData.
     */
    public PublishPersonInfo createDataIfNull(String uid) {
        PublishPersonInfo publishPersonInfo;
        if (TextUtils.isEmpty(uid)){
            publishPersonInfo=new PublishPersonInfo();
            return publishPersonInfo;
        }
                publishPersonInfo=mMap.get(uid);
        if (publishPersonInfo!=null){
            return publishPersonInfo;
        }
            publishPersonInfo=new PublishPersonInfo();
        return publishPersonInfo;
    }

    /**
     * True only when uid is one of the row uids in mList.
     */
    public boolean containsUser(String uid){
        return (!mList.isEmpty())&&mList.contains(uid);
    }

    public void setOnSubConfigChangeListener(OnSubConfigChangeListener listener) {
        mOnSubConfigChangeListener = listener;
    }

    private OnSubConfigChangeListener mOnSubConfigChangeListener;
    public interface OnSubConfigChangeListener {
        void onShowVideoInfo(String guestUid, int type);
        void onFlipView(String guestUid, int type, boolean enableHorFlip);
    }
}
