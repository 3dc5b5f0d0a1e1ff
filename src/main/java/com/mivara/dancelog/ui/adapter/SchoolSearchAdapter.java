/*
 * Shows school search results in a vlayout delegate adapter with the item_school layout, giving
 * each row a picture, name and introduction. setList keeps the caller's list, passes its size to
 * the base through setCount and refreshes. Of the two constructors, only the second forwards an
 * extra total argument to the base. Tapping a row opens WebFullActivity on a URL built from the
 * h5_url preference, UrlConstants.HOME_HEAD, the user id, UrlConstants.OTHER_HOME and the token,
 * and only when the user id is non-zero and the token and h5_url are non-empty.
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
import com.mivara.dancelog.model.SeachSchoolInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

public class SchoolSearchAdapter extends BaseDelegeteAdapter {

    /**
     * A static view type of 1111, unlike SchoolAdapter's 1, even though both use the same layout.
     */
    private static int TYPE = 1111;
    /**
     * The caller's own list, kept by reference.
     */
    List<SeachSchoolInfo.DataBean.ListBean> list;
    private Context mContext;

    public List<SeachSchoolInfo.DataBean.ListBean> getList(){
        return list;
    }

    /**
     * The argument must not be null, since its size is read straight away.
     */
    public void setList(List<SeachSchoolInfo.DataBean.ListBean> list){
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    public SchoolSearchAdapter(Context context, LayoutHelper layoutHelper) {
            super(context, layoutHelper, R.layout.item_school, TYPE);
            mContext = context;
    }

    /**
     * Same as the two-argument form, but total is also passed to the base constructor.
     */
    public SchoolSearchAdapter(Context context, LayoutHelper layoutHelper,int total) {
        super(context, layoutHelper, R.layout.item_school, total, TYPE);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        SimpleDraweeView ivImage;
        TextView tvSchool, tvDesc;

        ivImage = holder.getView(R.id.iv);
        tvSchool = holder.getView(R.id.tv_school);
        tvDesc = holder.getView(R.id.tv_desc);
        // Without data only the base binding runs; position must be below list.size() once data is
        // present.
        if (list != null && list.size() > 0) {

            final SeachSchoolInfo.DataBean.ListBean listBean = list.get(position);
            // Picture and introduction are cleared when empty; the name is set only when non-empty.
            if (!TextUtils.isEmpty(listBean.getPic())) {
                ivImage.setImageURI(Uri.parse(listBean.getPic()));
            } else {
                ivImage.setImageURI((Uri) null);
            }
            if (!TextUtils.isEmpty(listBean.getName())) {
                tvSchool.setText(listBean.getName());
            }
            if (!TextUtils.isEmpty(listBean.getIntroduction())){
                tvDesc.setText(listBean.getIntroduction());
            } else {
                tvDesc.setText("");
            }
            holder.getView(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int user_id = listBean.getUser_id();
                    // Returns silently when the user id is 0 or no login token is stored.
                    if (user_id == 0 || TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                        return;
                    }
                    String token = LoginUtils.getToken(mContext);
                    if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        return;
                    }
                    // Built as h5_url + HOME_HEAD + user id + OTHER_HOME + token.
                    String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + user_id + UrlConstants.OTHER_HOME + token;
                    mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                }
            });
        }

        // The base class's binding runs after the row's own fields are set.
        super.onBindViewHolder(holder, position);
    }


}
