/*
 * Shows one music album, taking the id and other extras from the intent built by actionToView. It
 * fetches the album intro from the server and writes it into the header when the response arrives.
 * A two-tab pager holds MusicListFragment pages for the same album. A floating play entry follows
 * the shared AudioPlayer: its visibility is read from the player on creation, then updated by a
 * listener added in initMusicPlay and removed in onDestroy. Tapping the entry opens PlayActivity,
 * both back controls finish the screen, and the toolbar is hidden under a full-screen transparent
 * bar.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.model.MusicCategoryInfo;
import com.mivara.dancelog.ui.adapter.TabStripPagerAdapter;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.music.play.OnPlayerEventListener;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.tablayout.EnhanceTabLayout;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音乐详情（专辑）
 *
 */
public class MusicAlbumDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView albumNameTv;
    private TextView albumPlayNumTv;
    private TextView albumDetailTv;
    private SimpleDraweeView iv;
    private EnhanceTabLayout tabLayout;
    private ViewPager pager;
    private TabStripPagerAdapter adapter;

    private SimpleDraweeView playIv;
    private View playLayout;
    /**
     * Kept so onDestroy can remove this same listener from the shared AudioPlayer.
     */
    private OnPlayerEventListener playListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_album_detail_layout);
        findViews();
        initView();

        ImmersionBar.with(this).fullScreen(true).transparentBar().init();
        getToolbar().setVisibility(View.GONE);


    }

    private void findViews() {
        albumNameTv = (TextView) findViewById(R.id.tv_album_name);
        albumPlayNumTv = (TextView) findViewById(R.id.tv_play_num);
        albumDetailTv = (TextView) findViewById(R.id.tv_detail);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Two back controls, ll_back and ll_view_back, both close the screen.
        ll_back.setOnClickListener(v -> finish());
        tabLayout = (EnhanceTabLayout) findViewById(R.id.layout_tab);
        pager = (ViewPager) findViewById(R.id.layout_pager);

        playIv = (SimpleDraweeView) findViewById(R.id.iv_play);
        playLayout = findViewById(R.id.layout_play);
        findViewById(R.id.ll_view_back).setOnClickListener(v -> finish());
        playLayout.setOnClickListener(this);

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(playIv.getController())
                .setUri(Uri.parse("res://" + this.getPackageName() + "/" + R.drawable.music_gif))
                .build();
        playIv.setController(controller);
    }

    private void initView() {
        setTitle("");
        // Defaults to 0 when the extra is absent, and that value is then sent as category_id.
        int id = getIntent().getIntExtra("id", 0);
        String category_pic = getIntent().getStringExtra("category_pic");
        String category_name = getIntent().getStringExtra("category_name");
        String song_id = getIntent().getStringExtra("song_id");

        // The intro request goes out before the tabs are built; its response fills the header
        // later in onRequestSuccess.
        doRequestDetail(id);
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.tab_music_album));
        if (null == list) return;
        tabLayout.setClor(0);
        tabLayout.addTab(list);

        List<Fragment> fragments = new ArrayList<>();
        // Both pages show the same album id, picture, name and song id, and differ only in the
        // type argument, 2 then 3, matched in order to the tab_music_album titles.
        fragments.add(MusicListFragment.newInstance(2, String.valueOf(id), category_pic, category_name, song_id));
        fragments.add(MusicListFragment.newInstance(3, String.valueOf(id), category_pic, category_name, song_id));

        fm = getSupportFragmentManager();
        adapter = new TabStripPagerAdapter(fm, fragments, list);
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments alive while the user swipes.
        pager.setOffscreenPageLimit(fragments.size());

        // Swipes move the tab indicator, and setupWithViewPager links tab taps back to the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(pager);

        initMusicPlay();

    }


    private void initMusicPlay() {
        // The entry starts visible only when a song is loaded, the player is not idle and it is
        // playing; after that, listener events toggle it.
        if (AudioPlayer.get().getPlayMusic() != null && !AudioPlayer.get().isIdle() && AudioPlayer.get().isPlaying()) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }
        playListener = new OnPlayerEventListener() {
            @Override
            public void onChange(Music music) {
                // A null song hides the entry. Pause hides it, start or prepared shows it, and
                // progress and buffering updates are ignored.
                playLayout.setVisibility(music != null ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayerStart() {
                playLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerPause() {
                playLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPublish(long progress) {
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onPrepared(PLMediaPlayer player) {
                playLayout.setVisibility(View.VISIBLE);
            }
        };
        AudioPlayer.get().addOnPlayEventListener(playListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the shared player from calling into views of this destroyed
        // screen.
        AudioPlayer.get().removeOnPlayEventListener(playListener);
    }


    private void initDataAlbum(MusicCategoryInfo info) {
        // Returns silently unless the response, its data and the category intro are all present.
        // Picture, name and intro are set only when non-empty, leaving the layout's defaults
        // otherwise, while the play count is always written.
        if (null == info || info.getData()==null || info.getData().getCategory_intro()==null) return;
        MusicCategoryInfo.DataBean.CategoryIntroBean bean = info.getData().getCategory_intro();

        if (!TextUtils.isEmpty(bean.getPic())){
            iv.setImageURI(Uri.parse(Utils.getImgUrl(bean.getPic())));
        }
        if (!TextUtils.isEmpty(bean.getName_zh())) {
            albumNameTv.setText(bean.getName_zh());
        }
        albumPlayNumTv.setText(bean.getPlay_num());
        if (null != bean.getExtra() && !TextUtils.isEmpty(bean.getExtra().getIntro_zh())) {
            albumDetailTv.setText(bean.getExtra().getIntro_zh());
        }

    }

    /**
     * Builds the intent whose extras initView reads: id as an int, the rest as strings.
     */
    public static Intent actionToView(Context context, int id, String category_pic, String category_name, String song_id) {
        Intent intent = new Intent(context, MusicAlbumDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("category_pic", category_pic);
        intent.putExtra("category_name", category_name);
        intent.putExtra("song_id", song_id);
        return intent;
    }



    private FragmentManager fm;

    /**
     * Sends category_id to the intro endpoint; the reply comes back through onRequestSuccess.
     */
    public void doRequestDetail(int id) {

        RequestParams params = new RequestParams();
        params.put("category_id", id);
        sendRequest(getRequestUrl(UrlConstants.GET_MUSIC_CATEORY_INTRO), params);

    }

    @Override
    public void onClick(View view) {
        // Only the floating play entry is handled here; it logs an event and opens PlayActivity.
        switch (view.getId()) {
            case R.id.layout_play:
                EventUtil.onEvent("舞曲之播放");
                startActivity(PlayActivity.actionToView(this));
                break;
        }
    }

    @Override
    public void onRequestSuccess(String s, String result, Object... args) {
        super.onRequestSuccess(s, result, args);
        // Only the intro endpoint's response is parsed here, after super has done its own
        // handling.
        if (getRequestUrl(UrlConstants.GET_MUSIC_CATEORY_INTRO).equals(s)) {
            initDataAlbum(JsonUtils.toBean(result, MusicCategoryInfo.class));
        }
    }


}
