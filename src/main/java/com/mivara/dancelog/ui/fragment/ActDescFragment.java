/*
 * A fragment that only adds a factory; all of its behaviour comes from its base class.
 */
package com.mivara.dancelog.ui.fragment;

import com.mivara.dancelog.base.BaseFragment;

public class ActDescFragment extends BaseFragment {

    public static ActDescFragment newInstance() {

        return new ActDescFragment();
    }
}
