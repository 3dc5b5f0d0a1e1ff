/*
 * Hosts two pages, a school editor and a KOL/personal-leader editor, in the base class's view
 * pager with its tab indicator. A custom back button takes the place of the hidden toolbar.
 * initPageData fills titles and fragments before the base class builds the indicator and the pager
 * from them.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseViewPagerActivity;
import com.mivara.dancelog.ui.fragment.EditKolFragment;
import com.mivara.dancelog.ui.fragment.EditSchoolFragment;

import java.util.ArrayList;

public class EditTeachActivity extends BaseViewPagerActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, EditTeachActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_teach);
        initView();
        findView();
        initPageData();
    }

    private void initView() {
        getToolbar().setVisibility(View.GONE);
    }

    private void findView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initPageData() {
        // titles and fragments are paired by index, so the order of the two must match.
        titles = new String[]{"学校", "KOL/个人领袖"};
        fragments = new ArrayList<>();
        fragments.add(EditSchoolFragment.newInstance());
        fragments.add(EditKolFragment.newInstance());
        // Both fields must be filled before these two calls read them.
        initMagicIndicator();
        initViewPaper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null) {
            int currentItem = mViewPager.getCurrentItem();
            // A result is passed on only to the fragment on the visible page, chosen by the
            // pager's current index.
            fragments.get(currentItem).onActivityResult(requestCode, resultCode, data);
        }
    }

}
