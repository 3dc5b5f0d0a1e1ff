/*
 * Binds teacher rows showing a photo, name, introduction and fan count through a vlayout delegate
 * adapter that starts with a count of 0 until setList supplies data. The type field picks what a
 * tap does: for 0 the whole row opens the teacher's class web page when logged in, or
 * LoginActivity otherwise; any other value, including the default -1, hands rl_course and the user
 * id to the holder's jumpMainPage. Binding errors are caught and printed, so a failing row may be
 * only partly filled in.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LecturerInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

/**
 * 机构老师，老师主页
 */
public class SchoolTeacherAdapter extends BaseDelegeteAdapter {

    /**
     * View type passed to the base constructor.
     */
    public final static int TYPE = 1;

    private Context mContext;
    /**
     * Defaults to -1, so the jumpMainPage branch runs unless setType(0) is called.
     */
    private int type = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The argument must not be null; its size becomes the base count via setCount.
     */
    public void setList(List<LecturerInfo.DataBean.ListBean> list) {
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    private List<LecturerInfo.DataBean.ListBean> list;

    public SchoolTeacherAdapter(Context context, LayoutHelper layoutHelper) {
        // The initial count of 0 shows no rows until setList is called.
        super(context, layoutHelper, R.layout.item_school_teacher, 0, TYPE);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        SimpleDraweeView ivTeacher;
        TextView tvTop, tvBottom, tvLeft;

        ivTeacher = holder.getView(R.id.iv_tacher);
        tvTop = holder.getView(R.id.tv_top);
        tvBottom = holder.getView(R.id.tv_bottom);
        tvLeft = holder.getView(R.id.tv_left);

        // Rows whose element is null skip the field binding but still run the base binding.
        if (list != null && list.size() > 0 && list.get(position) != null) {

            // Any exception is printed rather than thrown, and the base binding still runs
            // afterwards.
            try {
                final LecturerInfo.DataBean.ListBean listBean = list.get(position);
                if (!TextUtils.isEmpty(listBean.getPic())) {
                    ivTeacher.setImageURI(Uri.parse(listBean.getPic()));
                } else {
                    ivTeacher.setImageURI((Uri) null);
                }

                if (!TextUtils.isEmpty(listBean.getUsername())) {
                    tvTop.setText(listBean.getUsername());
                } else {
                    tvTop.setText("");
                }
                if (!TextUtils.isEmpty(listBean.getIntro())) {
                    tvBottom.setText(listBean.getIntro());
                } else {
                    tvBottom.setText("");
                }
                // The fan count is always written, after a fixed label prefix.
                tvLeft.setText("粉丝数：" + listBean.getFans_num());

                //机构主页，老师主页
                if (type != 0) {
                    // Any non-zero type delegates click handling for rl_course to the holder's
                    // jumpMainPage with this teacher's user id.
                    holder.jumpMainPage(R.id.rl_course, listBean.getUser_id(), mContext);
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //首页，老师列表
                            //跳转老师课程h5列表
                            if (LoginUtils.getInstance().isLogin()) {
                                enterWebActivityByclass(listBean.getUser_id());
                            } else {
                                mContext.startActivity(LoginActivity.actionToView(mContext,true));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns silently when h5_url or the token is empty; otherwise
     * UrlConstants.getTeacherClasslUrl builds the page URL from h5_url, the token and userId.
     */
    public void enterWebActivityByclass(int userId) {
        String token = LoginUtils.getToken(mContext);
        if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url")) || TextUtils.isEmpty(token)) {
            return;
        }
        String url = UrlConstants.getTeacherClasslUrl(PreferencesUtils.getString(App.getContext(), "h5_url"), token, userId);
        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
    }

}
