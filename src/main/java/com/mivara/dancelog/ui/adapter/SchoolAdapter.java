/*
 * Shows related schools in a vlayout delegate adapter, with a logo, name and introduction for each
 * row. setList keeps the caller's list, passes its size to the base through setCount and
 * refreshes. Tapping a row opens WebFullActivity on a URL made from the stored h5_url preference,
 * UrlConstants.HOME_HEAD, the school's user id, UrlConstants.OTHER_HOME and the login token, and
 * only does so when the user id is non-zero and both the token and h5_url are non-empty.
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
import com.mivara.dancelog.model.RelateSchoolInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

import java.util.List;

public class SchoolAdapter extends BaseDelegeteAdapter {


    /**
     * A static view type passed to the base constructor and shared by every instance.
     */
    private static int TYPE = 1;
    /**
     * The caller's own list, kept by reference rather than copied.
     */
    List<RelateSchoolInfo.DataBean.ListBean> list;
    private Context mContext;

    public List<RelateSchoolInfo.DataBean.ListBean> getList(){
        return list;
    }

    /**
     * The argument must not be null, since its size is read straight away.
     */
    public void setList(List<RelateSchoolInfo.DataBean.ListBean> list){
        this.list = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    public SchoolAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.item_school, TYPE);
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

            final RelateSchoolInfo.DataBean.ListBean listBean = list.get(position);
            // Logo, name and introduction are written when non-empty and cleared otherwise.
            if (!TextUtils.isEmpty(listBean.getLogo())) {
                ivImage.setImageURI(Uri.parse(listBean.getLogo()));
            } else {
                // A null Uri clears the image, so a reused row does not keep an earlier logo.
                ivImage.setImageURI((Uri) null);
            }
            if (!TextUtils.isEmpty(listBean.getName())) {
                tvSchool.setText(listBean.getName());
            } else {
                tvSchool.setText("");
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
                    // The click does nothing when the school has no user id (0) or the user has no
                    // token.
                    if (user_id == 0 || TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                        return;
                    }
                    String token = LoginUtils.getToken(mContext);
                    if (TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        return;
                    }
                    // Concatenated in this order: h5_url, HOME_HEAD, user id, OTHER_HOME, token.
                    String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + user_id + UrlConstants.OTHER_HOME + token;
                    mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                }
            });
        }

        // The base class's binding runs after the row's own fields are set.
        super.onBindViewHolder(holder, position);
    }


}
