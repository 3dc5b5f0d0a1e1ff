/*
 * Shows one page per entry of the shared related-school list, filling in the logo, name, address
 * and introduction from that entry. The "more" link opens the school-area screen. Tapping the card
 * opens the user's home page in the full-screen web view. That page's address is built from the
 * stored web base address, the entry's user id and the login token.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.RelateSchoolInfo;
import com.mivara.dancelog.ui.activity.SchoolAreaActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

/**
 * GalleryPage
 */
public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Context used by both click handlers to start their screens.
     */
    private Context mContext;

    public GalleryPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return DataConstants.RelateSchoolInfos == null ? 0 : DataConstants.RelateSchoolInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated even when the list is empty, so a bare page is still added.
        View view = View.inflate(container.getContext(), R.layout.widget_gallery_view, null);
        if(DataConstants.RelateSchoolInfos != null && DataConstants.RelateSchoolInfos.size() > 0){
            RelateSchoolInfo.DataBean.ListBean listBean = DataConstants.RelateSchoolInfos.get(position);
            if(listBean != null){
                String logoUrl = listBean.getLogo();
                SimpleDraweeView  mIvGallery = (SimpleDraweeView)view.findViewById(R.id.iv_gallery);
                // Without a logo address the image view keeps its layout default.
                if (!TextUtils.isEmpty(logoUrl)) {
                    mIvGallery.setImageURI(Uri.parse(logoUrl));
                }
                TextView mTvSchool = (TextView) view.findViewById(R.id.tv_school);
                mTvSchool.setText(listBean.getName());
                TextView mTvLocation = (TextView) view.findViewById(R.id.tv_location);
                mTvLocation.setText(listBean.getAddress());
                TextView mTvTextView = (TextView) view.findViewById(R.id.tv_desc);
                mTvTextView.setText(listBean.getIntroduction());
                // Always opens the school-area screen, whichever school this page shows.
                view.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SchoolAreaActivity.start(mContext);
                    }
                });
                // The web page opens only when all three parts exist: a nonzero user id, a token
                // and a stored "h5_url". Otherwise the tap is ignored.
                view.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int userId = listBean.getUser_id();
                        if(userId != 0 && !TextUtils.isEmpty(LoginUtils.getToken(mContext))
                                && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))){
                            String h5_url =PreferencesUtils.getString(App.getContext(), "h5_url");
                            String token = LoginUtils.getToken(mContext);
                            // Joins, in this order, the base address, HOME_HEAD, the user id,
                            // OTHER_HOME and the token.
                            String baseUrl = h5_url +  UrlConstants.HOME_HEAD + userId + UrlConstants.OTHER_HOME + token;
                            mContext.startActivity(WebFullActivity.actionToView(mContext,baseUrl,"",true));
                        }
                    }
                });
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the root view that instantiateItem returned.
        container.removeView((View) object);
    }

}
