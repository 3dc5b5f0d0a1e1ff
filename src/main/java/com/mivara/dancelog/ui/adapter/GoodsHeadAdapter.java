/*
 * Shows a goods-section header whose text is the title passed at construction. A tap behaves
 * according to the logged-in role. Role type 1 opens the teacher's home page at its
 * published-course tab in the full-screen web view, using the id set through setTeacherId. Every
 * other role asks the main screen to switch to its goods tab.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

/**
 * 商品头部
 */
public class GoodsHeadAdapter extends BaseDelegeteAdapter {

    private String title;
    /**
     * −1 means no teacher is set, and taps by role-type-1 users are then ignored.
     */
    private int teacherId = -1;
    private Context mContext;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Leaves title and mContext unset; only the five-argument constructor fills them.
     */
    public GoodsHeadAdapter(Context context) {
        super(context);
    }

    public GoodsHeadAdapter(Context context, LayoutHelper helper, int count, int offset, String title) {
        super(context, helper, R.layout.item_good_head, count, offset);
        this.title = title;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.itemView.setVisibility(visibility);
        TextView tvGoodHead = (TextView) holder.getView(R.id.tv_good_head);
        // An empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tvGoodHead.setText(title);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The other branch casts mContext to MainActivity, so this adapter must be built
                // with that activity as its context.
                if (LoginUtils.getRoleType(mContext) == 1) {
                    if (teacherId == -1) {
                        return;
                    }
                    String token = LoginUtils.getToken(mContext);
                    // The web page opens only when a web base address is stored.
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        String h5_url = PreferencesUtils.getString(App.getContext(), "h5_url");
                        String baseUrl = h5_url + UrlConstants.HOME_HEAD + teacherId + UrlConstants.OTHER_HOME + token + "&selected=pub-course";
                        mContext.startActivity(WebFullActivity.actionToView(mContext, baseUrl, "", true));
                    }
                } else {
                    ((MainActivity) mContext).turnGoodFragment();
                }
            }
        });
        super.onBindViewHolder(holder, position);
    }
}
