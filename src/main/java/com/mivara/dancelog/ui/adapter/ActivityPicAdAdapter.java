/*
 * Shows one rounded advert image in a vlayout list and opens its link on tap. setData ignores null
 * data and data with an empty picture, so the previous advert and item count stay. Otherwise it
 * stores the data, sets the count to one and refreshes. The tap checks login at that moment:
 * logged-in users get the activity URL combined with their token in a full-screen web view, others
 * get the login screen.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ActivityAdPicInfo;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;

public class ActivityPicAdAdapter extends BaseDelegeteAdapter{
    private Context mContext;
    private int type = -1;
    private ActivityAdPicInfo.DataBean.ActivityBean data;

    /**
     * The caller picks the starting item count and the view type; the layout is fixed.
     */
    public ActivityPicAdAdapter(Context context, LayoutHelper layoutHelper, int count, int TYPE) {
        super(context, layoutHelper, R.layout.image_course_ad, count, TYPE);
        this.mContext = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(ActivityAdPicInfo.DataBean.ActivityBean data) {
        if (data == null||TextUtils.isEmpty(data.getPic()))return;
        this.data = data;
        // Exactly one advert item is shown once valid data is stored.
        setCount(1);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView imageView = (ImageView) holder.getView(R.id.ad_image);
        //圆角
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        // Binding reads data without a null check, so the item count should stay zero until
        // setData has stored a valid advert.
        Glide.with(mContext).load(data.getPic())
                .apply(options)
                .into(imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the advert is tapped, so a user who logs in after binding
                // goes straight to the link.
                if (LoginUtils.getInstance().isLogin()) {
                    String url = data.getActivity_url();
                    // An advert without an activity URL ignores taps from logged-in users.
                    if (TextUtils.isEmpty(url)) return;
                    // UrlConstants.getMallUrls builds the page address from the activity URL and
                    // the current login token.
                    url = UrlConstants.getMallUrls(url, LoginUtils.getToken(mContext));
                    mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                } else {
                    mContext.startActivity(LoginActivity.actionToView(mContext, true));
                }

            }
        });
    }
}
