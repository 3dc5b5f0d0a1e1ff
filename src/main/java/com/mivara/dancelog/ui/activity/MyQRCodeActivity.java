/*
 * Shows two pages in the base view-pager activity, labelled by the two title strings, each backed
 * by its own QRCodeFragment instance.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseViewPagerActivity;
import com.mivara.dancelog.ui.fragment.QRCodeFragment;

import java.util.ArrayList;

public class MyQRCodeActivity extends BaseViewPagerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initPageData();
    }

    @Override
    public void initPageData() {
        titles = new String[]{"学生", "老师"};
        fragments = new ArrayList<>();
        fragments.add(QRCodeFragment.newInstance());
        fragments.add(QRCodeFragment.newInstance());
        initMagicIndicator();
        initViewPaper();
    }
}
