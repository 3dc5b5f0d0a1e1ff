/*
 * Shows the AudioPlayer's current queue in a bottom dialog, where a row can be played or deleted
 * and the whole queue cleared. The fragment registers as a player listener in initView and
 * unregisters in onDestroyView. In between, each track change reported through onChange and each
 * local delete or play re-runs initData. initData rereads the list and the current track from
 * AudioPlayer, and PlayListAdapter highlights the row equal to that track.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.music.play.OnPlayerEventListener;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.List;

/**
 * desc ：当前播放列表(垂直)
 */
public class CurrentPlayListFragment extends DialogFragment implements OnPlayerEventListener {

    private RecyclerView recyclerView;
    private ImageView modeIv;
    private TextView totalTv;
    private ImageView delAllIv;

    /**
     * This holds the current track as of the last initData. The adapter compares each row against
     * it, so it must be refreshed whenever the list is reloaded.
     */
    private Music playMusic;
    private PlayListAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle only affects a dialog that has not been
        // created yet.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature has to run before the dialog window gets its content, which is why the
        // title is removed here. The window is also pinned to the bottom and given the bottom
        // animation style.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.dialog_bottom_animation;
        window.setAttributes(params);
        return inflater.inflate(R.layout.music_current_play_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is the full screen width from DeviceUtils and height is a fixed 373.33dp, applied
        // again on every resume.
        getDialog().getWindow().setLayout(DeviceUtils.getResolution(getActivity())[0],
                DensityUtil.dp2px(getActivity(), 373.33f));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with addOnPlayEventListener in initView, so the player stops calling back
        // into a fragment whose views are gone.
        AudioPlayer.get().removeOnPlayEventListener(this);
    }


    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        modeIv = (ImageView) view.findViewById(R.id.iv_play_mode);
        totalTv = (TextView) view.findViewById(R.id.tv_total);
        delAllIv = (ImageView) view.findViewById(R.id.iv_del_all);
        delAllIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation first. Only the delete button empties the player
                // queue, reloads the list and count, and shows a toast; the cancel button passes
                // no listener.
                DialogUtils.dialogBuilder(getActivity(),
                        Utils.getSafeString(R.string.dialog_title_remind),
                        Utils.getSafeString(R.string.del_all_dialog),
                        Utils.getSafeString(R.string.delete),
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayer.get().deleteAll();
                                initData();
                                ToastUtils.show(getActivity(), Utils.getSafeString(R.string.del_all_success));
                            }
                        },
                        Utils.getSafeString(R.string.cancel), null);
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(App.getContext().getResources().getDrawable(R.drawable.list_divider_margin));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlayListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The play mode's value is used as the image level, so the icon shows the drawable level
        // matching the current mode.
        int mode = AudioPlayer.get().getPlayModeEnum().value();
        modeIv.setImageLevel(mode);

        // Registering before initData means any later track change also refreshes the list.
        AudioPlayer.get().addOnPlayEventListener(this);
        initData();
    }


    private void initData() {
        playMusic = AudioPlayer.get().getPlayMusic();
        List<Music> datas = AudioPlayer.get().getMusicList();
        adapter.replaceAll(datas);
        // A null list from the player counts as 0 in the total text.
        totalTv.setText(Utils.getSafeString(R.string.music_total,
                String.valueOf(datas == null ? 0 : datas.size())));
    }


    class PlayListAdapter extends BaseRecyclerAdapter<Music> {

        public PlayListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(layoutInflater.inflate(R.layout.music_current_play_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            // Row numbers are 1-based, so position 0 shows "1". The row whose music equals
            // playMusic is coloured colorPrimary and every other row dark gray.
            Music music = datas.get(position);
            viewHolder.tv.setText(music.getName());
            viewHolder.tv_number.setText(position + 1 + "");
            if (playMusic.equals(music)) {
                viewHolder.tv.setTextColor(App.getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolder.tv.setTextColor(App.getContext().getResources().getColor(R.color.text_dark_gray));
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            ImageView delIv;
            TextView tv_number;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
                delIv = (ImageView) itemView.findViewById(R.id.iv_del);
                tv_number = (TextView) itemView.findViewById(R.id.tv_number);
                delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's adapter position is used directly as the index into the
                        // player's list. initData then reloads the list, because the player's
                        // change is not pushed into the adapter.
                        AudioPlayer.get().delete(getAdapterPosition());
                        initData();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row starts that index in the player, reloads the list to move
                        // the highlight and closes the dialog.
                        AudioPlayer.get().play(getAdapterPosition());
                        initData();
                        dismiss();
                    }
                });
            }
        }
    }


    @Override
    public void onPublish(long progress) {

    }

    @Override
    public void onChange(Music music) {
        // Only track changes matter here; progress, start, pause, prepared and buffering events
        // are ignored.
        initData();
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }
}
