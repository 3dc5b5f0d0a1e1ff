/*
 * Renders a one-to-one chat from the base adapter's datas list. Each message gets an "other"
 * layout or a "me" layout, chosen by comparing its send_user_id with the other user's id.
 * getItemViewType and onBindViewHolder make the same comparison, so the holder cast in bind
 * matches the layout created for that type. A message's time label is hidden when
 * TimeUtils.getTimeInterval puts it close to the message before it. Tapping message text copies it
 * to the clipboard. Tapping the other user's avatar opens a web profile page when an h5_url
 * preference is stored.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.MessageListData;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.Utils;

public class UserChatAdapter extends BaseRecyclerAdapter<MessageListData.MessageInfo> {
    private static final int TYPE_ME = 0;
    private static final int TYPE_OTHER = 1;
    /**
     * Must not be null: equals is called on it for every row, in both getItemViewType and
     * onBindViewHolder.
     */
    private String otherUserId;
    private String otherHeaderUrl;
    /**
     * May be empty, in which case the "me" avatar is never set.
     */
    private String myHeaderUrl;

    public UserChatAdapter(Context context, String otherUserId, String otherHeaderUrl, String myHeaderUrl) {
        super(context);
        this.otherUserId = otherUserId;
        this.otherHeaderUrl = otherHeaderUrl;
        this.myHeaderUrl = myHeaderUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Any type other than TYPE_OTHER gets the "me" layout.
        if (TYPE_OTHER == type) {
            return new ViewHolderOther(layoutInflater.inflate(R.layout.user_chat_other, viewGroup, false));
        } else {
            return new ViewHolderMe(layoutInflater.inflate(R.layout.user_chat_me, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MessageListData.MessageInfo messageInfo = datas.get(position);
        // Position 0 has no earlier message, so it always shows its time.
        boolean showTime = true;
        if (position != 0) {
            // The label is hidden when the interval between this createdate and the previous one
            // is below 1000 * 60 * 2 = 120000, in the units getTimeInterval returns.
            if (TimeUtils.getTimeInterval(datas.get(position).createdate, datas.get(position - 1).createdate) < 1000 * 60 * 2) {
                showTime = false;
            }
        }

        // Same test as getItemViewType, which keeps the cast to ViewHolderOther valid.
        if (otherUserId.equals(messageInfo.send_user_id)) {
            ViewHolderOther holderOther = (ViewHolderOther) viewHolder;
            holderOther.tv.setText(messageInfo.content);
            holderOther.timeTv.setText(messageInfo.createdate);
            holderOther.iv.setImageURI(Utils.getImgUrl(otherHeaderUrl));
            holderOther.timeTv.setVisibility(showTime ? View.VISIBLE : View.GONE);

            // The listener is set again on every bind, so a recycled holder copies the message now
            // bound to it.
            holderOther.tv.setOnClickListener(v -> AppUtils.copyToClipBoard(context, messageInfo.content));
            //设置头像点击
            holderOther.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextUtils.isEmpty covers both null and "", so with no stored base URL the
                    // tap does nothing.
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                        String tokens = LoginUtils.getToken(context);
                        // Joined in a fixed order: base URL, HOME_HEAD, the sender's send_uid (not
                        // send_user_id), OTHER_HOME, then the login token.
                        String urls = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + messageInfo.send_uid + UrlConstants.OTHER_HOME + tokens;
                        context.startActivity(WebFullActivity.actionToView(context, urls, "", true));
                    }
                }
            });

        } else {
            ViewHolderMe holderMe = (ViewHolderMe) viewHolder;
            holderMe.tv.setText(messageInfo.content);
            holderMe.timeTv.setText(messageInfo.createdate);
            holderMe.timeTv.setVisibility(showTime ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(myHeaderUrl)) {
                holderMe.iv.setImageURI(Utils.getImgUrl(myHeaderUrl));
            }

            // Own messages get a copy handler on the text only; their avatar has no click action.
            holderMe.tv.setOnClickListener(v -> AppUtils.copyToClipBoard(context, messageInfo.content));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A message from the other user is TYPE_OTHER. Anything else, including a null
        // send_user_id, counts as the current user's own message.
        if (otherUserId.equals(datas.get(position).send_user_id))
            return TYPE_OTHER;
        else
            return TYPE_ME;
    }

    class ViewHolderOther extends RecyclerView.ViewHolder {
        private TextView tv;
        private SimpleDraweeView iv;
        private TextView timeTv;

        public ViewHolderOther(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class ViewHolderMe extends RecyclerView.ViewHolder {
        private TextView tv;
        private SimpleDraweeView iv;
        private TextView timeTv;

        public ViewHolderMe(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
