/*
 * Shows the user's cut music clips as a RecyclerView list with a per-song selection toggle, a
 * drag-to-reorder mode and a settings popup for re-cutting or deleting a clip. Selection state
 * lives in a map keyed by song id. addAll keeps entries that already exist in that map, so earlier
 * choices survive a reload, and item_chouse fires after each selection change so the host can
 * refresh its own controls. In move mode, rows show a drag handle instead of the toggle and
 * settings icon. onItemMove then swaps the two items' type1 values, rewrites both database rows
 * and reports the new order through dowload, which a popup deletion also calls with the shortened
 * list.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.ui.music.CutMusicActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.views.MusicSeekBar;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.views.dialog.HasCutMusicDialog;
import com.mivara.dancelog.views.popview.ShowWorkPopWindows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CutMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    /**
     * Replaced by reference in addAll, so the adapter and the caller share one list and later
     * sorts, swaps and removals change the caller's list too.
     */
    private List<MusicDowloadInfo> list;
    /**
     * True marks a song as selected; entries are only added or overwritten, never removed, so ids
     * no longer shown keep their flags.
     */
    private HashMap<String,Boolean> map;
    private Context context;
    /**
     * When true, rows are in drag mode and clicks on the row and its text toggle are ignored.
     */
    private boolean isMove;
    /**
     * dowload gets the current list after a reorder or deletion, item_chouse runs after any
     * selection change, and dialog_click runs after a clip's dialog is opened.
     */
    public interface OnDowLoadLisenster {
        void dowload(List<MusicDowloadInfo> list);
        void item_chouse();
        void dialog_click();
    }
    private OnDowLoadLisenster onDowLoadLisenster;
    public CutMusicListAdapter(Context context) {
        this.list = new ArrayList<>();
        this.map=new HashMap<>();
        this.isMove=false;
        this.context = context;
    }
    /**
     * The map is filled before sorting, which is harmless because it is keyed by song id and not
     * by position; the sort uses MusicDowloadInfo's natural ordering.
     */
    public void addAll(List<MusicDowloadInfo> list) {
        this.list = list;
        initMap();
        Collections.sort(list);
        notifyDataSetChanged();
    }
    /**
     * Adds a false entry for each song id not yet present and writes existing entries back
     * unchanged, so for example a map of {a:true} and a list of a and b becomes {a:true, b:false}.
     */
    private void initMap() {
        if(list!=null&&list.size()!=0){
            for(int i=0;i<list.size();i++){
                if(map.get(list.get(i).getSong_id())!=null){
                    map.put(list.get(i).getSong_id(), map.get(list.get(i).getSong_id()));
                }else{
                    map.put(list.get(i).getSong_id(), false);
                }
            }
        }
    }

    /**
     * Every row's icons depend on this flag, so the whole list is rebound.
     */
    public void setMove(boolean move) {
        isMove = move;
        notifyDataSetChanged();
    }

    public boolean getMove() {
        return isMove;
    }

    public HashMap<String, Boolean> getMap() {
        return map;
    }

    /**
     * On a null or empty list nothing is changed and no callback fires.
     */
    public void chouseAll(){
     if(list!=null&&list.size()!=0){
         for(int i=0;i<list.size();i++){
             map.put(list.get(i).getSong_id(),true);
         }
         if(onDowLoadLisenster!=null){
             onDowLoadLisenster.item_chouse();
         }
         notifyDataSetChanged();
     }
    }
    public void chouseUnAll(){
        if(list!=null&&list.size()!=0){
            for(int i=0;i<list.size();i++){
                map.put(list.get(i).getSong_id(),false);
            }
            if(onDowLoadLisenster!=null){
                onDowLoadLisenster.item_chouse();
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Relies on initMap having put an entry for every id in the list, since each lookup is unboxed
     * to a boolean.
     */
    public int isChouseAll(){
        if(list!=null&&list.size()!=0){
            //1 至少有一个没选中，-1 空数据，0全选
            for(int i=0;i<list.size();i++){
                if(!map.get(list.get(i).getSong_id())){
                    return 1;
                }
            }
        }else{
            return -1;
        }
        return 0;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cut_musinc_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final  MusicDowloadInfo info=list.get(position);
        viewHolder.nameTv.setText(info.getName());
        // type2 is parsed as a whole number and scaled by 1000 before formatting as minutes and
        // seconds; non-numeric text makes parseLong throw NumberFormatException.
        String time= TimeUtils.getTime(Long.parseLong(info.getType2()) *1000,"mm:ss");
        viewHolder.tv_time.setText(time);
        // The colour is picked by position, so it follows list order rather than the song, and a
        // moved row takes the colour of its new slot.
        viewHolder.tv_time.setBackgroundColor(Color.parseColor(MusicSeekBar.getColor(position)));
        viewHolder.iv_setting.setVisibility(View.VISIBLE);
        // Move mode hides the selection toggle and the settings icon and shows the drag handle;
        // normal mode reverses this.
        if(isMove){
            viewHolder.im_chouse.setVisibility(View.GONE);
            viewHolder.iv_move.setVisibility(View.VISIBLE);
            viewHolder.iv_setting.setVisibility(View.GONE);
        }else{
            viewHolder.im_chouse.setVisibility(View.VISIBLE);
            viewHolder.iv_move.setVisibility(View.GONE);
            viewHolder.iv_setting.setVisibility(View.VISIBLE);
        }
        if(map.get(info.getSong_id())){
            viewHolder.im_chouse.setImageResource(R.mipmap.image_cut_chouse);
        }else{
            viewHolder.im_chouse.setImageResource(R.mipmap.image_cut_unchouse);
        }
        // Has no move-mode guard because this icon is hidden while in move mode.
        viewHolder.im_chouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(map.get(info.getSong_id())){
                    map.put(info.getSong_id(),false);
                }else{
                    map.put(info.getSong_id(),true);
                }
                // The map is updated before item_chouse runs, so the listener already sees the new
                // state.
                notifyDataSetChanged();
                if(onDowLoadLisenster!=null){
                    onDowLoadLisenster.item_chouse();
                }
            }
        });
        // Toggles the same flag as the icon, but does nothing in move mode.
        viewHolder.tv_chouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMove){return;}
                if(map.get(info.getSong_id())){
                    map.put(info.getSong_id(),false);
                }else{
                    map.put(info.getSong_id(),true);
                }
                notifyDataSetChanged();
                if(onDowLoadLisenster!=null){
                    onDowLoadLisenster.item_chouse();
                }
            }
        });
        // Any playing audio is paused before HasCutMusicDialog opens for this clip.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMove){return;}
                if (AudioPlayer.get().isPlaying()) {
                    AudioPlayer.get().pausePlayer();
                }
                HasCutMusicDialog dialog=new HasCutMusicDialog(context,info);
                dialog.show();
                if(onDowLoadLisenster!=null){
                    onDowLoadLisenster.dialog_click();
                }
            }
        });
        viewHolder.iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The first action points info's path at its cut file and opens CutMusicActivity
              // with it; the second deletes every stored clip for this song.
              final  ShowWorkPopWindows  popWindows=new ShowWorkPopWindows(context,()->{
                  info.setPath(info.getCut_path());
                  CutMusicActivity.start(context,info);
                },()->{
                    // Each existing clip file is deleted before the rows are removed from the
                    // database; the item leaves the list only when at least one row was found.
                    List<MusicDowloadInfo> cutlist = DbDowloadInfo.queryInfoList(info.getSong_id());
                    if (cutlist != null && cutlist.size() > 0) {
                        for (int i = 0; i < cutlist.size(); i++) {
                            File file = new File(cutlist.get(i).getCut_path());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        DbDowloadInfo.deleteMusicDowloadInfoList(cutlist);
                        list.remove(position);
                        notifyDataSetChanged();
                        if (onDowLoadLisenster != null) {
                            onDowLoadLisenster.dowload(list);
                        }
                    }

              });
              // Labels the two buttons as cut and delete, then shows the popup against the
              // settings icon.
              popWindows.setTv_left("剪辑");
              popWindows.setTv_right("删除");
              popWindows.show(viewHolder.iv_setting);

            }
        });

    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private ImageView iv_setting;
        private LinearLayout ll_top;
        private ImageView im_chouse;
        private TextView tv_time;
        private ImageView iv_move;
        private TextView tv_chouse;
        public ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
            im_chouse = (ImageView) view.findViewById(R.id.im_chouse);
            tv_time= (TextView) view.findViewById(R.id.tv_time);
            iv_move= (ImageView) view.findViewById(R.id.iv_move);
            tv_chouse= (TextView) view.findViewById(R.id.tv_chouse);
        }
    }
    /**
     * type1 stays with the slot and not the song. Example: if position 0 holds type1 "1" and
     * position 1 holds "2", after a move from 0 to 1 the item now at position 1 holds "2". Each
     * record is deleted and inserted again so that its new type1 is stored, and only then is the
     * list swapped.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //交换Item位置
        MusicDowloadInfo fromInfo=list.get(fromPosition);
        MusicDowloadInfo toInfo=list.get(toPosition);

        String fromType=fromInfo.getType1();
        String toType=toInfo.getType1();
        list.get(fromPosition).setType1(toType);
        list.get(toPosition).setType1(fromType);
        fromInfo.setType1(toType);
        toInfo.setType1(fromType);
        DbDowloadInfo.deleteMusicDowloadInfo(fromInfo);
        DBManager.get().getMusicDowloadInfoDao().insert(fromInfo);
        DbDowloadInfo.deleteMusicDowloadInfo(toInfo);
        DBManager.get().getMusicDowloadInfoDao().insert(toInfo);
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition,toPosition);
        // Both rows are rebound so their position-based colours match their new slots.
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        if (onDowLoadLisenster != null) {
            onDowLoadLisenster.dowload(list);
        }
    }

    /**
     * Swipe dismissal does nothing.
     */
    @Override
    public void onItemDissmiss(int position) {
    }

    public void setOnDowLoadLisenster(OnDowLoadLisenster onDowLoadLisenster) {
        this.onDowLoadLisenster = onDowLoadLisenster;
    }

}
