/*
 * Lists the user's clipped music with title, mm:ss duration and three actions: play, copy and
 * delete. Play converts the whole list to MusicInfo, hands it to AudioPlayer starting at the
 * tapped row, and opens PlayActivity. Copy puts the entry's URL on the system clipboard and shows
 * a toast. Delete passes the entry and its position to the listener set by setDeleteLisenster,
 * which handles any removal and refresh. addAll appends and replaceAll swaps the list; both ignore
 * null and refresh every row.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.ClipMusicListInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ClipMusicListInfo.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public MyCutListAdapter(Context context) {
        this.context = context;
    }

    /**
     * If list is null it is recreated here, so callers always get a usable list to read or change.
     */
    public List<ClipMusicListInfo.DataBean.ListBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void addAll(List<ClipMusicListInfo.DataBean.ListBean> list) {
        if (list == null) {
            return;
        }

        // This appends to the current list object in place, which may be a list that was handed in
        // earlier through replaceAll.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceAll(List<ClipMusicListInfo.DataBean.ListBean> list) {
        if (list == null) {
            return;
        }
        // The adapter keeps the caller's list object itself, so later changes made by the caller
        // or through getList act on the same list that is shown.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.my_cut_music_list_item, parent,
                false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder tempHolder = (ViewHolder) holder;
        // position is captured when the row is bound, and the click handlers below use that value
        // until the row is bound again.
        final ClipMusicListInfo.DataBean.ListBean info = list.get(position);
        tempHolder.nameTv.setText(info.getTitle());
        tempHolder.im_paly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // The full list is queued for playback, and playback starts at this row's bound
                // position.
                AudioPlayer.get().replaceAllAndPlay(getDatas(list), position);
                context.startActivity(PlayActivity.actionToView(context));
            }
        });

        tempHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                    copy(context, info.getUrl());
                }
            }
        });

        // Duration is treated as seconds and turned into milliseconds with a long multiply, so 125
        // becomes 125000 before it is formatted as mm:ss.
        String TotalTime = TimeUtils.getTime(info.getDuration() * 1000L, "mm:ss");
        tempHolder.tv_time.setText(TotalTime);



        tempHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(info == null){
                    return;
                }

                if (onDowLoadLisenster != null) {
                    // The entry and its bound position are forwarded; the adapter removes nothing
                    // itself.
                    onDowLoadLisenster.dowload(info, position);
                }

            }
        });

    }

    /**
     * Null entries are skipped; every other entry becomes a MusicInfo with a string id, its title
     * as name, its url, and favorite_num set to "-1".
     */
    private List<MusicInfo> getDatas(List<ClipMusicListInfo.DataBean.ListBean> list) {
        List<MusicInfo> datas = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j) != null) {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.id = list.get(j).getId() + "";
                musicInfo.name = list.get(j).getTitle();
                musicInfo.url = list.get(j).getUrl();
                musicInfo.favorite_num = "-1";
                datas.add(musicInfo);
            }
        }


        return datas;
    }

    /**
     * 文本内容复制到剪切板
     *
     * @param content
     */
    public void copy(Context context,String content) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("Label", content);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        // The toast is shown only after the clip has been set on the clipboard.
        ToastUtils.show(context, "复制成功");
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private LinearLayout ll_top;
        private ImageView im_paly;
        private TextView tv_copy;
        private ImageView tv_delete;
        private TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
            im_paly = (ImageView) itemView.findViewById(R.id.im_paly);
            tv_copy = (TextView) itemView.findViewById(R.id.tv_copy);
            tv_delete = (ImageView) itemView.findViewById(R.id.tv_delete);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

    public void setDeleteLisenster(OnDeleteLisenster onDowLoadLisenster) {
        this.onDowLoadLisenster = onDowLoadLisenster;
    }

    private OnDeleteLisenster onDowLoadLisenster;

    /**
     * Gets the entry whose delete button was tapped, along with its position from the last bind.
     */
    public interface OnDeleteLisenster {
        void dowload(ClipMusicListInfo.DataBean.ListBean listBean, int pos);
    }
}
