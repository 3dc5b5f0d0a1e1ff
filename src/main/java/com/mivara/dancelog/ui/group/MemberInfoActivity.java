/*
 * Shows one member's training view within a group by hosting TrainFragment with the group and user
 * ids from the intent built by actionToView. The title bar is hidden, so the fragment fills the
 * screen.
 */
package com.mivara.dancelog.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.train.TrainFragment;

public class MemberInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout);

        String groupId = getIntent().getStringExtra("groupId");
        String userId = getIntent().getStringExtra("userId");

        TrainFragment trainFragment = TrainFragment.newInstance(groupId, userId);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_content, trainFragment)
                .commit();
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    /**
     * Builds the launch intent with the same keys that onCreate reads.
     */
    public static Intent actionToView(Context context, String groupId, String userId){
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        return intent;
    }
}
