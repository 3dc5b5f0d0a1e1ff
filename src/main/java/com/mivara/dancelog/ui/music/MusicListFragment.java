/*
 * Shows a list of songs whose source depends on an integer type read from the fragment arguments:
 * favourites, recently played, a category sorted two ways, or a list passed in. onViewCreated
 * reads the arguments, builds the adapter in initView, sets up the header in initController and
 * calls doRequestList, which picks an endpoint and its parameters. onRequestSuccess parses the
 * answer into MusicInfo rows and hands them to initData, which fills the adapter and marks the
 * playing song. The fragment listens to AudioPlayer track changes to move the playing flag, and to
 * EventBus MusicEvents to update collect and favourite flags on rows. For type 2 it also brings
 * back the song saved in preferences for the category.
 */
package com.mivara.dancelog.ui.music;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListBySwFragment;
import com.mivara.dancelog.event.MusicEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.MusicNewInfo;
import com.mivara.dancelog.ui.adapter.MusicListAdapter;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.music.play.OnPlayerEventListener;
import com.mivara.dancelog.ui.views.MusicSettingDialog;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 音乐列表
 */
public class MusicListFragment extends BaseRecyclerListBySwFragment implements OnPlayerEventListener {
    /**
     * Selects the endpoint in doRequestList, the adapter's play type and category in initView, and
     * whether pull-to-refresh is on; read from the arguments, defaulting to 0.
     */
    private int type = 0;

    /**
     * Category id, sent as category_id for the category list and for the favourites endpoint
     * unless it is "-2"; also part of the preference key "music_sort_id" + id.
     */
    private String id;
    private String category_pic;
    private String category_name;
    private String song_id;
    /**
     * List passed in the arguments; null when the caller gave none, which for type 0 means
     * favourites come from the server instead.
     */
    private List<MusicInfo> list;
    private MusicListAdapter adapter;

    /**
     * Current and previous song from AudioPlayer; onChange shifts them so notifyPlayMusic can
     * clear the old row's playing flag and set the new one.
     */
    private Music musicPlay;
    private Music musicLast;

    private TextView totalTv;
    private View listHeaderLayout;
    private View headerDivider;
    private View listDivider;

    /**
     * Overload without a top margin; the list goes into the arguments as a Serializable and is
     * read back in onViewCreated.
     */
    public static MusicListFragment newInstance(int type, String id, ArrayList<MusicInfo> list) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putSerializable("list", list);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument form, plus a margin flag that makes onViewCreated push the view
     * down by 44dp.
     */
    public static MusicListFragment newInstance(int type, String id, ArrayList<MusicInfo> list, boolean margin) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putSerializable("list", list);
        args.putBoolean("margin", margin);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates with a null list, so types 0 to 3 fetch their rows from the server (see initView).
     */
    public static MusicListFragment newInstance(int type, String id) {
        return newInstance(type, id, null);
    }

    /**
     * Category form: the picture and name reach the adapter through initView for types 2 and 3.
     */
    public static MusicListFragment newInstance(int type, String id, String category_pic, String category_name, String song_id) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("category_pic", category_pic);
        args.putString("category_name", category_name);
        args.putString("song_id", song_id);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no parent layout params here; onViewCreated
        // sets RelativeLayout params itself when margin is true.
        return inflater.inflate(R.layout.music_collect_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setLayoutManager(null);
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before findViews and initView because both depend on type, id and
        // list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            id = bundle.getString("id");
            category_pic = bundle.getString("category_pic");
            category_name = bundle.getString("category_name");
            song_id = bundle.getString("song_id");
            list = (ArrayList) bundle.getSerializable("list");
            margin = bundle.getBoolean("margin");
            if (margin) {
                // Replaces the root's layout params with ones that match the parent in both
                // directions and carry a 44dp top margin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = DensityUtil.dp2px(44.0F);
                view.setLayoutParams(params);
            }
        }

        findViews(view);
        initView();
        initController();
        requestAlbumPermissions();
        doRequestList();
        // The view can be created again while the fragment lives, and registration is undone only
        // in onDestroy, so the isRegistered check keeps a second register call from happening.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addOnPlayEventListener from initView, so the listener lives as long as the
        // view.
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Finds the first row whose id matches the event's song and applies one change: isClollect 1
     * or 2 sets status to 1 or 0, otherwise isFavarate 1 or 2 sets or clears isFavarate; other
     * values leave the row as it is. Runs on the main thread, where notifyItemChanged has to be
     * called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEvent event) {
        if (adapter != null && adapter.getDatas() != null) {
            int n = adapter.getDatas().size();
            for (int i = 0; i < n; i++) {
                MusicInfo info = adapter.getDatas().get(i);
                if (info.id.equals(event.songId)) {
                    if (event.isClollect == 1) {
                        info.status = 1;
                        adapter.notifyItemChanged(i);
                        break;
                    } else if (event.isClollect == 2) {
                        info.status = 0;
                        adapter.notifyItemChanged(i);
                        break;
                    } else if (event.isFavarate == 1) {
                        info.isFavarate = true;
                        adapter.notifyItemChanged(i);
                        break;
                    } else if (event.isFavarate == 2) {
                        info.isFavarate = false;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

        }
    }


    /**
     * Storage write permission, asked for by requestAlbumPermissions with the cache_music_qx
     * rationale.
     */
    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions() {
        if (!EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            EasyPermissions.requestPermissions(this, getString(R.string.cache_music_qx),
                    44444, permsVideoAlbum);
        }
    }

    private void findViews(View view) {
        totalTv = view.findViewById(R.id.tv_total);
        listHeaderLayout = view.findViewById(R.id.layout_list_header);
        headerDivider = view.findViewById(R.id.divider_header);
        listDivider = view.findViewById(R.id.divider_list);
    }


    /**
     * Every branch of the type check shows the list header and hides both dividers. A header click
     * needs a non-empty list; without login it opens LoginActivity, otherwise it replaces the
     * player queue with all rows, starts at the first one and opens PlayActivity.
     */
    private void initController() {
        if (2 == type || 3 == type || 4 == type) {
            listHeaderLayout.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
        } else if (0 == type || 1 == type) {
            listHeaderLayout.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
        } else if (5 == type) {
            listHeaderLayout.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
        } else {
            listHeaderLayout.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.GONE);
            listDivider.setVisibility(View.GONE);
        }
        listHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    if (!LoginUtils.getInstance().isLogin()) {
                        startActivity(LoginActivity.actionToView(getActivity(), true));
                    } else {
                        recyclerView.scrollToPosition(0);
                        AudioPlayer.get().replaceAllAndPlay(adapter.getDatas(), 0);
                        startActivity(PlayActivity.actionToView(getActivity()));
                    }
                }
            }
        });
    }

    private void initView() {

        // Count shown at once from the passed list, or 0 without one; responses later overwrite it
        // with the server total.
        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(list == null ? 0 : list.size())));


        musicPlay = AudioPlayer.get().getPlayMusic(); // 记录当前播放的音乐
        // Removed again in onDestroyView; onChange then keeps the playing flag in step with the
        // player.
        AudioPlayer.get().addOnPlayEventListener(this);

        adapter = new MusicListAdapter(mContext, type);
        // Types 2 and 3 get the category details; type 1 uses play type 2 and type 5 play type 1,
        // other types keep the adapter's default.
        if (3 == type || 2 == type) {
            adapter.setCategoryId(id, category_pic, category_name);
        }
        if (1 == type) {
            adapter.setPalyType(2);
        }
        if (5 == type) {
            adapter.setPalyType(1);
        }
        setListAdapter(adapter);
        // Types 0 (without a list) to 3 page from the server with pull-to-refresh. Other types, and
        // type 0 with the category's list, show the list passed in the arguments at once and turn
        // refresh off, though doRequestList still runs for them.
        if (2 == type || 3 == type || (type == 0 && list == null) || 1 == type) {
            refreshLayout.setEnabled(true);
        } else {
            initData(list, false);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 更新当前播放音乐记录
    private void notifyPlayMusic() {
        // Walks the rows once, setting isPlay on the current song (true unless the player is idle)
        // and clearing it on the previous one. hasLast starts true when there is no previous song,
        // so the loop stops as soon as the current one is found; e.g. with 200 rows, the current
        // song at index 5 and no previous song, it stops after index 5.
        List<MusicInfo> list = adapter.getDatas();
        int n = list.size();
        boolean hasPlay = false;
        boolean hasLast = musicLast == null;
        for (int i = 0; i < n; i++) {
            if (musicPlay != null && list.get(i).id.equals(musicPlay.getSongId())) {
                MusicInfo info = list.get(i);
                info.isPlay = !AudioPlayer.get().isIdle();
                adapter.replace(info, i);
                hasPlay = true;
            } else if (musicLast != null && list.get(i).id.equals(musicLast.getSongId())) {
                MusicInfo info = list.get(i);
                info.isPlay = false;
                adapter.replace(info, i);
                hasLast = true;
            }
            if (hasPlay && hasLast) {
                break;
            }
        }
    }

    /**
     * Marks the row of the first song saved under "music_sort_id" + id as isNear and scrolls to
     * it; returns without change when nothing is saved, the saved list is empty or the adapter has
     * no rows.
     */
    private void notifyPlayMusicNear() {
        List<MusicInfo> list = adapter.getDatas();
        // The same key doRequestList reads on the first type-2 request to send last_music_id.
        String data = PreferencesUtils.getString(getActivity(), "music_sort_id" + id);
        if (TextUtils.isEmpty(data) || list == null || list.size() == 0) return;
        List<MusicInfo> array = JsonUtils.toList(data, MusicInfo.class);
        if (array == null || array.size() == 0) return;
        MusicInfo musicInfo = array.get(0);
        if (musicInfo == null) return;
        int n = list.size();
        for (int i = 0; i < n; i++) {
            if (list.get(i).id.equals(musicInfo.id)) {
                MusicInfo info = list.get(i);
                info.isNear = true;
                adapter.replace(info, i);
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Clears hasNear so a refresh does not reuse the saved position, then resets the adapter
        // to page 0 before asking again.
        hasNear = false;
        adapter.setCurPage(0, getPageSize());
        doRequestList();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        doRequestList();
    }

    private void initData(List<MusicInfo> array, boolean isRefresh) {
        // A non-refresh call or page 1 replaces the rows and later pages are appended; e.g.
        // currentPage 2 with isRefresh true adds to the first 200 rows.
        if (!isRefresh || currentPage == 1) {
            adapter.replaceAll(array);
        } else {
            adapter.addAll(array);
        }
        if (AudioPlayer.get().isPlaying()) {
            notifyPlayMusic();
        }

        // For type 2 with a saved position, the near row is marked unless this category is the one
        // stored under "music_sort_near" and music is playing; any exception there is caught and
        // ignored.
        if (2 == type && hasNear) {
            try {
                String category_id = "";
                String data = PreferencesUtils.getString(getActivity(), "music_sort_near");
                if (!TextUtils.isEmpty(data)) {
                    List<MusicInfo> list = JsonUtils.toList(data, MusicInfo.class);
                    if (list != null && list.size() > 0) {
                        category_id = StringUtils.getStrText(list.get(0).category_id, "");
                    }
                }
                if (!id.equals(category_id) || !AudioPlayer.get().isPlaying()) {
                    notifyPlayMusicNear();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * margin comes from the arguments. hasNear is set when the first type-2 request sends
     * last_music_id and cleared once a response sets the page, or on refresh; isFirst limits that
     * to the first request.
     */
    boolean margin = false;
    boolean hasNear = false;
    boolean isFirst = true;

    private void doRequestList() {
        // Type 0 uses the favourites list, 1 recently played and 5 the favourite music endpoint;
        // 2, 3 and any other type keep GET_MUSIC_LIST.
        String url = UrlConstants.GET_MUSIC_LIST;
        if (type == 0) {
            url = UrlConstants.MUSIC_FAVORITE_LIST;
        } else if (1 == type) {
            url = UrlConstants.GET_RECENTLY_PLAY_MUSIC;
        } else if (3 == type || 2 == type) {
            url = UrlConstants.GET_MUSIC_LIST;
        } else if (5 == type) {
            url = UrlConstants.GET_FAVORITE_MUSIC;
        }
        if (TextUtils.isEmpty(url)) return;
        RequestParams params = getLoadMoreRequestParams();
        if (UrlConstants.GET_MUSIC_LIST.equals(url)) {
            params.put("category_id", id);
            // Sort is 2 for type 3 and 1 for every other type that reaches the category list.
            params.put("sort", 3 == type ? 2 : 1);
            // On the first type-2 request only, a saved song for the category is sent as
            // last_music_id and hasNear is set, so the response's current_page is taken as the
            // page holding that song.
            if (2 == type && isFirst) {
                isFirst = false;
                String data = PreferencesUtils.getString(getActivity(), "music_sort_id" + id);
                if (!TextUtils.isEmpty(data)) {
                    List<MusicInfo> array = JsonUtils.toList(data, MusicInfo.class);
                    if (array != null && array.size() != 0) {
                        hasNear = true;
                        params.put("last_music_id", array.get(0).id);
                    }
                }
            }
        }
        // An id of "-2" sends no category_id to the favourites endpoint.
        if (UrlConstants.GET_FAVORITE_MUSIC.equals(url) && !"-2".equals(id)) {
            params.put("category_id", id);
        }
        sendRequest(getRequestUrl(url), params);
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // Recently played: total comes from the server, rows are converted and added through
        // initData, and the adapter's rows are then saved under "music_near_data" so unConnet can
        // show them without a network.
        if (getRequestUrl(UrlConstants.GET_RECENTLY_PLAY_MUSIC).equals(url)) {
            MusicNewInfo info = JsonUtils.toBean(response, MusicNewInfo.class);
            if (info != null) {
                if (info.data != null) {
                    total = info.data.total_count;
                }
                if (info.data != null && info.data.list != null && info.data.list.size() > 0) {
                    List<MusicInfo> array = ClassUtil.getNewMusicInfo(info.data.list);
                    initData(array, true);
                    if (array == null || array.size() == 0) {
                        // 展示 暂无音乐
                        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
                        completeLoad(total, LIST_NO_DATA, "");
                    } else {
                        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
                        completeLoad(total, LIST_SUCCESS, "");
                    }
                    if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() != 0) {
                        List<MusicInfo> datas = adapter.getDatas();
                        try {
                            PreferencesUtils.putString(getActivity(), "music_near_data", GsonUtils.toJson(datas));
                        } catch (Exception e) {

                        }
                    }
                    return;
                }
            }
            // 展示 暂无音乐
            totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
            completeLoad(total, LIST_NO_DATA, "");
        } else if (getRequestUrl(UrlConstants.GET_MUSIC_LIST).equals(url)) {
            MusicNewInfo info = JsonUtils.toBean(response, MusicNewInfo.class);

            if (info != null) {
                if (info.data != null) {
                    total = info.data.total_count;
                }

                if (info.data != null && info.data.list != null && info.data.list.size() > 0) {
                    // Rows are converted with the category id, unlike the recently played branch.
                    List<MusicInfo> array = ClassUtil.getNewMusicInfoByNear(info.data.list, id);
                    initData(array, true);
                    if (array == null || array.size() == 0) {
                        // 展示 暂无音乐
                        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
                        completeLoad(total, LIST_NO_DATA, "");
                    } else {
                        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
                        // The server chose the page holding last_music_id; its current_page
                        // becomes currentPage and the adapter is set to the index below it, e.g.
                        // current_page 3 gives setCurPage(2, 200).
                        if (hasNear) {
                            currentPage = info.data.current_page;
                            hasNear = false;
                            adapter.setCurPage(currentPage - 1, getPageSize());
                        }
                        completeLoad(total, LIST_SUCCESS, "");
                    }
                    return;
                }
            }

            // 展示 暂无音乐
            totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
            completeLoad(total, LIST_NO_DATA, "");
        }
        // The request urls differ, so at most one branch in this method handles a response.
        // Type 0 with a list passed in keeps that list, so its favourites answer is not shown.
        if (getRequestUrl(UrlConstants.GET_FAVORITE_MUSIC).equals(url)
                || (list == null && getRequestUrl(UrlConstants.MUSIC_FAVORITE_LIST).equals(url))) {
            MusicNewInfo info = JsonUtils.toBean(response, MusicNewInfo.class);
            if (info != null && info.data != null) {
                total = info.data.total_count;
                if (info.data.list != null) {
                    List<MusicInfo> array = ClassUtil.getCollectMusicInfo(info.data.list);
                    // An empty page passes isRefresh false, so replaceAll clears the rows rather
                    // than appending nothing; a non-empty page appends unless currentPage is 1.
                    initData(array, !array.isEmpty());
                    totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
                    completeLoad(total, LIST_SUCCESS, "");
                    return;
                }
            }
            // Missing info or data shows a total of 0 and the no-data state.
            totalTv.setText(Utils.getSafeString(R.string.music_total, "0"));
            completeLoad(0, LIST_NO_DATA, "");
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String error, String content, Object... args) {
        super.onRequestFailure(url, statusCode, error, content, args);
        // Called with a null list: for the MUSIC_LIST url on a page after the first it goes to
        // addAll, in every other case to replaceAll.
        initData(null, getRequestUrl(UrlConstants.MUSIC_LIST).equals(url));
        totalTv.setText(Utils.getSafeString(R.string.music_total, "0"));
        completeLoad(LIST_ERROR, "");
        // Only a failed recently-played request tries the saved rows.
        if (getRequestUrl(UrlConstants.GET_RECENTLY_PLAY_MUSIC).equals(url)) {
            unConnet();
        }


    }

    /**
     * Acts only when no network is available: the rows saved under "music_near_data" by the last
     * successful recently-played response are appended, the playing row is marked if the player is
     * not idle, and the load completes as a success.
     */
    private void unConnet() {
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            String array = PreferencesUtils.getString(getActivity(), "music_near_data");
            if (!TextUtils.isEmpty(array)) {
                List<MusicInfo> list = JsonUtils.toList(array, MusicInfo.class);
                if (list != null) {
                    if (adapter != null) {
                        adapter.addAll(list);
                        if (!AudioPlayer.get().isIdle()) {
                            notifyPlayMusic();
                        }
                    }
                    completeLoad(LIST_SUCCESS, "");
                }
            }
        }
    }


    @Override
    public void onChange(Music music) {
        // Keeps the outgoing song so notifyPlayMusic can clear its flag while setting the new one.
        musicLast = musicPlay;
        musicPlay = music;
        notifyPlayMusic();
    }


    /**
     * Only track changes affect the list; the other listener callbacks do nothing here.
     */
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

    @Override
    public void onPublish(long timeout) {

    }

    /**
     * True when the passed list is non-empty and its size differs from the adapter's row count,
     * e.g. 10 passed and 12 shown; a null or empty passed list always gives false.
     */
    public boolean isUpdate() {
        LogUtils.i("isUpdate");
        if (list != null && list.size() > 0) {
            if (list.size() != adapter.getItemCount()) {
                return true;
            }
        }
        return false;
    }

    private MusicSettingDialog settingDialog;

    /**
     * Overwrites the header count with a total supplied by the caller.
     */
    public void updateTotal(int total) {
        totalTv.setText(Utils.getSafeString(R.string.music_total, String.valueOf(total)));
    }


    @Override
    protected int getPageSize() {
        return 200;
    }
}
