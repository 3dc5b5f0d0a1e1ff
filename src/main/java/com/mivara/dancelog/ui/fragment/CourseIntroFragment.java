/*
 * A list fragment that adds no behaviour of its own to its base class.
 */
package com.mivara.dancelog.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.mivara.dancelog.base.BaseRecyclerListFragment;

public class CourseIntroFragment extends BaseRecyclerListFragment {

    /**
     * Sets no arguments Bundle, unlike the other factories here.
     */
    public static CourseIntroFragment newInstance() {

        return new CourseIntroFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
}
