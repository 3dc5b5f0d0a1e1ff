/*
 * Binds a single header row whose title comes from the full constructor and whose tap depends on
 * the signed-in role. For role type 1 the tap opens a full-screen web page. That page's URL joins
 * the stored h5_url preference, the teacher id given to setTeacherId and the login token. Any
 * other role asks the hosting MainActivity to switch to its goods fragment. A role-1 tap does
 * nothing until a teacher id has been set.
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

public class ClosHeadAdapter extends BaseDelegeteAdapter {


    private String title;
    /**
     * -1 means no teacher has been set, and a role-1 tap returns early while it holds that value.
     */
    private int teacherId = -1;
    private Context mContext;

    public ClosHeadAdapter(Context context) {
        super(context);
    }

    public ClosHeadAdapter(Context context, LayoutHelper layoutHelper, int marginTop, int marginBottom, String title) {
        super(context, layoutHelper, R.layout.item_good_head, marginTop, marginBottom);
        this.title = title;
        this.mContext = context;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }


    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Applies the visibility value kept by the base adapter before the row is filled.
        holder.itemView.setVisibility(visibility);
        TextView tvBookHead = (TextView) holder.getView(R.id.tv_good_head);
        // An empty title leaves whatever text the layout or an earlier bind put in the view.
        if (!TextUtils.isEmpty(title)) {
            tvBookHead.setText(title);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Role type 1 opens the teacher page. Every other role value casts the context to
                // MainActivity, so the adapter must be built with that activity for such taps to
                // work.
                if (LoginUtils.getRoleType(mContext) == 1) {

                    if (teacherId == -1) {
                        return;
                    }
                    String token = LoginUtils.getToken(mContext);
                    // Nothing opens when the h5_url preference is empty, since the page address is
                    // built on top of it.
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        String url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + teacherId + UrlConstants.OTHER_HOME + token + "&selected=pub-course";
                        mContext.startActivity(WebFullActivity.actionToView(mContext, url, "", true));
                    }
                } else {
                    ((MainActivity) mContext).turnGoodFragment();

                }


            }
        });
        super.onBindViewHolder(holder, position);
    }

}
