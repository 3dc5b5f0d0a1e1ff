/*
 * Shows a search box that passes the entered keyword to DowloadMusicListActivity and then closes,
 * so no results are listed on this screen. findViews hides the history header and the view with id
 * text and wires the back and search buttons. onClick routes only the search button to doSearch.
 */
package com.mivara.dancelog.ui.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerListActivity;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.ToastUtils;

public class MusicSearchActivity_old extends BaseRecyclerListActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_search_layout);
        findViews();
        initView();
    }

    private EditText searchEt;

    public void findViews() {
        findViewById(R.id.divider_header).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_list).setVisibility(View.GONE);

        findViewById(R.id.text).setVisibility(View.GONE);
        findViewById(R.id.tv_old).setVisibility(View.GONE);
        searchEt = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        // The back button finishes through a lambda rather than through onClick.
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MusicSearchActivity_old.class);
        context.startActivity(intent);
    }

    private void initView() {
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                doSearch();
                break;
        }
    }

    private void doSearch() {
        String search = searchEt.getText().toString();
        // An empty box shows a toast asking for input and keeps the screen open. Otherwise the
        // keyword is passed with 4 as the first argument, the keyboard is hidden, and this screen
        // finishes.
        if (TextUtils.isEmpty(search)) {
            ToastUtils.show(this, "请输入搜索的内容");
            return;
        }
        DowloadMusicListActivity.start(this, 4, search);
        DeviceUtils.hideSoftInput(this, searchEt);
        finish();
    }
}
