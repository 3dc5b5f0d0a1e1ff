/*
 * Lists music tracks to download, and a different background marks those whose isDowload flag is
 * set. A tap passes the track and its position to the OnDowLoadLisenster when the flag is clear,
 * and shows a toast instead when it is set. The adapter starts no download itself. Until
 * setOnDowLoadLisenster has been called, a tap does nothing, not even the toast.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;

public class DowloadMusicAdapter extends BaseRecyclerAdapter<MusicInfo> {
    private OnDowLoadLisenster onDowLoadLisenster;

    public DowloadMusicAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_music_dowload_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myholder = (ViewHolder) holder;
        // Reads datas directly, so the position must fall within the list.
        MusicInfo musicInfo = datas.get(position);
        myholder.nameTv.setText(musicInfo.name);
        myholder.tv_content.setText(StringUtils.getStrText(musicInfo.category_name));
        // Both branches set a colour because rows are reused, and otherwise a downloaded row's
        // background would carry over to another track.
        if (musicInfo.isDowload) {
            myholder.ll_top.setBackgroundColor(context.getResources().getColor(R.color.background_none));
        } else {
            myholder.ll_top.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The position handed on is the one from this bind, together with the track captured at
        // the same time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isDowload check sits inside the listener test, so the toast also needs a
                // registered listener.
                if (onDowLoadLisenster != null) {
                    if (!musicInfo.isDowload) {
                        onDowLoadLisenster.dowload(musicInfo, position);
                    }else {
                        ToastUtils.show(context, "已有该舞曲");
                    }
                }
            }
        });
    }

    public void setOnDowLoadLisenster(OnDowLoadLisenster onDowLoadLisenster) {
        this.onDowLoadLisenster = onDowLoadLisenster;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_setting;
        private TextView nameTv;
        private LinearLayout ll_top;
        private TextView tv_content;

        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.tv_name);
            tv_content= view.findViewById(R.id.tv_content);
            ll_top= view.findViewById(R.id.ll_top);
            iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        }
    }

    public interface OnDowLoadLisenster {
        void dowload(MusicInfo musicInfo, int position);
    }
}
