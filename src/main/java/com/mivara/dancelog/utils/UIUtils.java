/*
 * Shows or hides the follow-teacher button on the course detail screen, and sets its text and
 * selected state from the server's follow state.
 */
package com.mivara.dancelog.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.CourseDetailInfo;

/**
 * 课程详情里关注老师的按钮。
 */
public class UIUtils {
    /** 已关注 */
    public static final int NOTICE_FOLLOWED = 1002;
    /** 未关注 */
    public static final int NOTICE_UNFOLLOWED = 1003;

    private UIUtils() {
    }

    /**
     * state 是服务器的 subscribe_btn：1002 已关注（显示"已关注"，选中态），1003 未关注（显示"关注"），
     * 其他值（如 1001）或老师就是当前用户时不显示按钮。
     */
    public static void setNoticeBtn(int state, TextView tvNotice, LinearLayout llNotice, CourseDetailInfo info) {
        boolean isSelf = false;
        if (info != null && info.getData() != null && info.getData().getUser() != null) {
            // The teacher's numeric user id is turned into a string and compared with the current
            // user's id string. If info, its data or its user is null, the button is treated as
            // belonging to someone else.
            isSelf = String.valueOf(info.getData().getUser().getUser_id()).equals(App.getInstance().getUserId_2());
        }
        boolean show = !isSelf && (state == NOTICE_FOLLOWED || state == NOTICE_UNFOLLOWED);
        if (llNotice != null) {
            llNotice.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // llNotice is still shown or hidden when tvNotice is null; only the text and selected
        // state need the TextView.
        if (tvNotice == null) {
            return;
        }
        tvNotice.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            boolean followed = state == NOTICE_FOLLOWED;
            tvNotice.setText(followed ? R.string.attention : R.string.attention_add);
            tvNotice.setSelected(followed);
        }
    }
}
