/*
 * Renders a live-room chat feed in a RecyclerView from the LiveChatInfo records held in
 * liveChatInfos. getItemViewType sends records with type 12 to the gift layout, which
 * initViewRewardHolder binds. Every other record goes to the chat layout, which initViewHolder
 * binds. The chat path builds one HTML string per message type, with a custom myfont tag resolved
 * by HtmlTagHandler. The gift path builds a SpannableStringBuilder with styled ranges. Both paths
 * load an avatar and post an AtEvent with the sender name on the default EventBus when it is
 * tapped, and data arrives through setLiveChatInfos, which rebinds every row.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.event.AtEvent;
import com.mivara.dancelog.model.LiveChatInfo;
import com.mivara.dancelog.ui.views.HtmlTagHandler;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.textviewSpann.TextDrawable;
import com.mivara.dancelog.views.textviewSpann.TextDrawableSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveContentAdapter2 extends BaseRecyclerAdapter<LiveChatInfo> {

    /**
     * Backing list read by every bind and by getItemCount; it starts empty, so the feed shows no
     * rows until data is supplied.
     */
    public List<LiveChatInfo> liveChatInfos = new ArrayList<>();
    /**
     * Type codes compared against LiveChatInfo.type; only some of them have a text branch in
     * initViewHolder, and a chat row whose type has no branch binds an empty content text but
     * still gets its background and avatar.
     */
    public final static int TYPE_ENTER=1;
    public final static int TYPE_EXIT=2;
    public final static int TYPE_CHAT=3;
    public final static int TYPE_SYSTEM=16;

    /**
     * Shares the value 16 with TYPE_SYSTEM, so records carrying it take the same fixed
     * welcome-text branch.
     */
    public final static int TYPE_CJ=16;
    public final static int TYPE_SC=17;
    public final static int TYPE_CONTACK=7;
    public final static int TYPE_BUG_GOODS=11;//点击购买
    public final static int TYPE_SHARE_GOODS=10;
    public final static int TYPE_REWARD=12;//礼物
    public final static int TYPE_WLZ=13;
    public final static int TYPE_YK=14;
    public final static int TYPE_CAMERA_OPEN=15 ;
    public final static int TYPE_SYSTEM_SUBMONEY=88;

    public LiveContentAdapter2(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * appear on the next bind; notifyDataSetChanged rebinds all rows at once.
     */
    public void  setLiveChatInfos(List<LiveChatInfo> liveChatInfos){
        this.liveChatInfos = liveChatInfos;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter binds from, so the base adapter works on the data set
     * through setLiveChatInfos.
     */
    @Override
    public List<LiveChatInfo> getDatas() {
        return liveChatInfos;
    }

    /**
     * Only viewType 12 gets the gift layout; the 0 that getItemViewType returns for all other
     * records selects the chat layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==TYPE_REWARD){
            return new ViewRewardHolder(layoutInflater.inflate(R.layout.item_live_rewar,viewGroup,false));
        }else {
            return new ViewHolder(layoutInflater.inflate(R.layout.item_live_chat,viewGroup,false));
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (liveChatInfos.get(position).type==12){
            return TYPE_REWARD;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            initViewHolder(holder,position);
        }
        if (holder instanceof  ViewRewardHolder){
            initViewRewardHolder(holder,position);
        }
    }

    /**
     * Builds one HTML string for the row, converts it with Html.fromHtml, and then sets the
     * background and avatar. The type checks are separate ifs, but each type value matches at most
     * one text branch, so the builder ends up with exactly one message or stays empty.
     */
    private void initViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        StringBuilder stringBuilder = new StringBuilder();
        if (liveChatInfos!=null && liveChatInfos.size()>0){
            if (liveChatInfos.get(position)!=null){
                LiveChatInfo liveChatInfo =  liveChatInfos.get(position);
                int type = liveChatInfo.type;
                // Font size for the myfont tags is 8 dp in pixels, for example 16 on a density-2
                // screen, embedded as size='16px'.
                int size = DensityUtil.dp2px(8);
                String ffffff ="<myfont color='white' size='"+size+"px'>";
                String fffA60 ="<myfont color='#FFCA60' size='"+size+"px'>";
                // Reset first because holders are recycled: a view that last showed a numbered
                // sender would otherwise keep ll_name visible.
                viewHolder.ll_name.setVisibility(View.GONE);
                if (type==TYPE_ENTER){// ENTER
                    // An empty competition_no keeps the sender name inside the content text. A
                    // non-empty one moves the number and name into tv_no and tv_name and switches
                    // the text colour to #FFCA60.
                    if (TextUtils.isEmpty(liveChatInfo.competition_no)){
                        viewHolder.ll_name.setVisibility(View.GONE);
                        stringBuilder.append("<font color=\"#ffffff\">");
                        if (!TextUtils.isEmpty(liveChatInfo.name)){
                            stringBuilder.append(liveChatInfo.name);
                        }
                        stringBuilder.append("进入房间");
                        if (!TextUtils.isEmpty(liveChatInfo.date)){
                            stringBuilder.append(" ");
                            stringBuilder.append(liveChatInfo.date);
                        }
                        stringBuilder.append("</font>");
                        // The visible line break comes from the br tag; Html.fromHtml treats the
                        // newline character in the text as ordinary whitespace.
                        if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                            stringBuilder.append("<br/>");
                            stringBuilder.append(ffffff);
                            stringBuilder.append("\n学习时长：");
                            stringBuilder.append(liveChatInfo.learntime);
                            stringBuilder.append("</myfont>");
                        }
                    }else {
                        viewHolder.ll_name.setVisibility(View.VISIBLE);
                        viewHolder.tv_no.setText(liveChatInfo.competition_no);
                        // The name is joined with plain string concatenation, so a null name shows
                        // as "null:" here, whereas the other branch skips an empty name.
                        viewHolder.tv_name.setText(liveChatInfo.name+":");
                        stringBuilder.append("<font color=\"#FFCA60\">");
                        stringBuilder.append("进入房间");
                        if (!TextUtils.isEmpty(liveChatInfo.date)){
                            stringBuilder.append(" ");
                            stringBuilder.append(liveChatInfo.date);
                        }
                        stringBuilder.append("</font>");
                        if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                            stringBuilder.append("<br/>");
                            stringBuilder.append(fffA60);
                            stringBuilder.append("\n学习时长：");
                            stringBuilder.append(liveChatInfo.learntime);
                            stringBuilder.append("</myfont>");
                        }
                    }
                }
                // Shows fixed welcome text; no field of the record is read.
                if (type==TYPE_SYSTEM){//系统消息
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#9AEFFF\">");
                    stringBuilder.append("欢迎进入舞博直播间,点击右上角分享按钮邀请更多朋友一下学习哦.还有跟多精彩,敬请关注舞博APP," +
                            "购买商品." +
                            "学习舞蹈知识,每天大量直播天天在线,与大师一起学习知识.内容待更新~~~~~");
                    stringBuilder.append("</font>");
                }
                // Shows the record's message as is; a null message is appended by StringBuilder as
                // the text "null".
                if (type==TYPE_SYSTEM_SUBMONEY){//系统消息
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#9AEFFF\">");
                    stringBuilder.append(liveChatInfo.message);
                    stringBuilder.append("</font>");
                }
                if (type==TYPE_BUG_GOODS){//点击购买
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#21FF00\">");
                    if (!TextUtils.isEmpty(liveChatInfo.name)){
                        stringBuilder.append(liveChatInfo.name);
                    }
                    stringBuilder.append("正在前往购买");
                    stringBuilder.append("</font>");
                   if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                       stringBuilder.append("<br/>");
                       stringBuilder.append(ffffff);
                       stringBuilder.append("\n学习时长：");
                       stringBuilder.append(liveChatInfo.learntime);
                       stringBuilder.append("</myfont>");
                    }
                }
                if (type==TYPE_EXIT){//离开
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#ffffff\">");
                    if (!TextUtils.isEmpty(liveChatInfo.name)){
                        stringBuilder.append(liveChatInfo.name);
                    }
                    stringBuilder.append("退出房间");
                    if (!TextUtils.isEmpty(liveChatInfo.date)){
                        stringBuilder.append(" ");
                        stringBuilder.append(liveChatInfo.date);
                    }
                    stringBuilder.append("</font>");
                    if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                        stringBuilder.append("<br/>");
                        stringBuilder.append(ffffff);
                        stringBuilder.append("\n学习时长：");
                        stringBuilder.append(liveChatInfo.learntime);
                        stringBuilder.append("</myfont>");
                    }
                }
                // A chat colour depends on the text: a message starting with the first literal is
                // magenta, one containing the share literal is #00FFD9, and anything else is
                // white. The name prefix is added only when the name is non-empty.
                if (type==TYPE_CHAT){//聊天
                if (TextUtils.isEmpty(liveChatInfo.competition_no)){
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#FFC500\">");
                    if (!TextUtils.isEmpty(liveChatInfo.name)){
                        stringBuilder.append(liveChatInfo.name);
                        stringBuilder.append(": ");
                    }
                    stringBuilder.append("</font>");
                    if (!TextUtils.isEmpty(liveChatInfo.message)){
                        if (liveChatInfo.message.startsWith("提问")){
                            stringBuilder.append("<font color=\"#ff00ff\">");
                        }else if(liveChatInfo.message.contains("分享了直播间")){
                            stringBuilder.append("<font color=\"#00FFD9\">");
                        }else {
                            stringBuilder.append("<font color=\"#ffffff\">");
                        }
                        stringBuilder.append(liveChatInfo.message);
                    }
                    stringBuilder.append("</font>");
                    if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                        stringBuilder.append("<br/>");
                        stringBuilder.append(ffffff);
                        stringBuilder.append("\n学习时长：");
                        stringBuilder.append(liveChatInfo.learntime);
                        stringBuilder.append("</myfont>");
                    }
                   }else {
                    // Numbered sender: the name goes to tv_name instead of the HTML, and a message
                    // with the question prefix takes #FFCA60 instead of magenta.
                    viewHolder.ll_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_no.setText(liveChatInfo.competition_no);
                    viewHolder.tv_name.setText(liveChatInfo.name+":");
                    if (!TextUtils.isEmpty(liveChatInfo.message)){
                        if (liveChatInfo.message.startsWith("提问")){
                            stringBuilder.append("<font color=\"#FFCA60\">");
                        }else if(liveChatInfo.message.contains("分享了直播间")){
                            stringBuilder.append("<font color=\"#00FFD9\">");
                        }else {
                            stringBuilder.append("<font color=\"#ffffff\">");
                        }
                        stringBuilder.append(liveChatInfo.message);
                    }
                    stringBuilder.append("</font>");

                    if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                        stringBuilder.append("<br/>");
                        stringBuilder.append(fffA60);
                        stringBuilder.append("\n学习时长：");
                        stringBuilder.append(liveChatInfo.learntime);
                        stringBuilder.append("</myfont>");
                    }
                }
                }
                // Type 6 has no named constant; it renders a share notice with the sender name and
                // optional date.
                if (type==6){//分享直播间
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#FFC500\">");
                    if (!TextUtils.isEmpty(liveChatInfo.name)){
                        stringBuilder.append(liveChatInfo.name);
                        stringBuilder.append(": ");
                    }
                    stringBuilder.append("</font>");
                    stringBuilder.append("<font color=\"#00FFD9\">");
                    stringBuilder.append("分享了直播间");
                    if (!TextUtils.isEmpty(liveChatInfo.date)){
                        stringBuilder.append(" ");
                        stringBuilder.append(liveChatInfo.date);
                    }
                    stringBuilder.append("</font>");
                    if (!TextUtils.isEmpty(liveChatInfo.learntime)){
                        stringBuilder.append("<br/>");
                        stringBuilder.append(ffffff);
                        stringBuilder.append("\n学习时长：");
                        stringBuilder.append(liveChatInfo.learntime);
                        stringBuilder.append("</myfont>");
                    }
                }
                // The getStrText result follows the name directly, with no separator between them.
                if (type==TYPE_WLZ){
                    viewHolder.ll_name.setVisibility(View.GONE);
                    stringBuilder.append("<font color=\"#ffffff\">");
                    if (!TextUtils.isEmpty(liveChatInfo.name)){
                        stringBuilder.append(liveChatInfo.name);
                    }
                    stringBuilder.append(StringUtils.getStrText(liveChatInfo.message));
                    stringBuilder.append("</font>");
                }
            // HtmlTagHandler receives the unknown myfont tags, so their colour and pixel size can
            // be applied; a null ImageGetter means no images are loaded from the HTML.
            viewHolder.tv_content.setText(Html.fromHtml(stringBuilder.toString(),null,new HtmlTagHandler("myfont")));
            // Reads competition_no again to pick the bubble background, so numbered senders get
            // the distinct drawable whatever their type.
            if (TextUtils.isEmpty(liveChatInfos.get(position).competition_no)){
                viewHolder.ll_top.setBackgroundResource(R.drawable.bg_live_room_user_10);
            }else {
                viewHolder.ll_top.setBackgroundResource(R.drawable.bg_live_room_nuber_user_10);
            }
            // Falls back to the bundled logo when pic is empty, so a recycled view never keeps the
            // previous sender's avatar.
            if (!TextUtils.isEmpty(liveChatInfo.pic)){
                viewHolder.iv.setImageURI(Uri.parse(liveChatInfo.pic));
            }else {
                viewHolder.iv.setImageResource(R.mipmap.live_logo);
            }
            // A new listener on each bind captures this row's record, so a tap posts the name of
            // the sender currently shown.
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AtEvent(liveChatInfo.name));
                }
            });
            }
        }
    }


    /**
     * Builds the gift text as one SpannableStringBuilder whose spans are placed by summed segment
     * lengths. With a competition number, the segments are badge, name, message and learn time.
     * Without one, the badge is dropped and offsets start at 0.
     */
    private void initViewRewardHolder(RecyclerView.ViewHolder holder, int position) {
        if (liveChatInfos!=null){
            ViewRewardHolder viewRewardHolder = (ViewRewardHolder) holder;
            LiveChatInfo liveChatInfo =  liveChatInfos.get(position);
            if (liveChatInfo!=null){
                SpannableStringBuilder  spanBuilder;
                if (!TextUtils.isEmpty(liveChatInfo.competition_no)){
                    // Two spaces pad each side of the number and name, so the badge drawable and
                    // the name have margin, for example "  7  " with length 5 and "  ab  " with
                    // length 6.
                    String no = "  "+liveChatInfo.competition_no+"  ";
                    String name = "  "+StringUtils.getStrText(liveChatInfo.name)+"  ";
                    String message = StringUtils.getStrText(liveChatInfo.message)+"\n";
                    // Inserts a line break after each occurrence of the fixed literal before any
                    // lengths are taken, so the span offsets below match the final text.
                    message = message.replace("献出","献出\n");
                    String leanTime = "学习时长："+StringUtils.getStrText(liveChatInfo.learntime);

                    spanBuilder = new SpannableStringBuilder(no).append(name).append(message).append(leanTime);
                    // The badge is drawn with an #FFAA00 background, white text, an 8 dp size and
                    // a 3 dp value.
                    TextDrawable drawable =new TextDrawable(Color.parseColor("#FFAA00"),no,Color.WHITE, DensityUtil.dp2px(8), DensityUtil.dp2px(3));
                    spanBuilder.setSpan(new TextDrawableSpan(drawable),0,no.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Worked example: the lengths are 5 for the number, 6 for the name and 2 for
                    // the message "m\n". The badge covers [0,5), the normal style covers [5,13),
                    // and the small style starts at 13 and runs for leanTime.length() characters.
                    spanBuilder.setSpan(new TextAppearanceSpan(context, R.style.live_adpter_text_nomal),no.length(),no.length()+name.length()+message.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new TextAppearanceSpan(context,R.style.live_adpter_text_smal),no.length()+name.length()+message.length(),no.length()+name.length()+message.length()+leanTime.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    // Without a number, the name carries only trailing padding; for example "ab  "
                    // (4) plus "m\n" (2) gives a normal span of [0,6), and the small span starts
                    // at 6.
                    String name = StringUtils.getStrText(liveChatInfo.name)+"  ";
                    String message = StringUtils.getStrText(liveChatInfo.message)+"\n";
                    message = message.replace("献出","献出\n");
                    String leanTime = "学习时长："+StringUtils.getStrText(liveChatInfo.learntime);
                    spanBuilder = new SpannableStringBuilder(name).append(message).append(leanTime);
                    spanBuilder.setSpan(new TextAppearanceSpan(context, R.style.live_adpter_text_nomal),0,name.length()+message.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new TextAppearanceSpan(context,R.style.live_adpter_text_smal),name.length()+message.length(),name.length()+message.length()+leanTime.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
               if (!TextUtils.isEmpty(liveChatInfo.pic)){
                   viewRewardHolder.iv.setImageURI(Uri.parse(liveChatInfo.pic));
               }else {
                   viewRewardHolder.iv.setImageResource(R.mipmap.live_logo);
               }
               // Setting a null URI clears the gift icon, so a recycled row does not show the
               // previous gift.
               if (!TextUtils.isEmpty(liveChatInfo.reward_pic)){
                   viewRewardHolder.iv_reward.setImageURI(Uri.parse(liveChatInfo.reward_pic));
               }else {
                   viewRewardHolder.iv_reward.setImageURI((Uri) null);
               }
               // The count badge shows only when gift_count is above zero; zero or a negative
               // count hides it.
               String giftCount = liveChatInfo.gift_count+"";
               if (liveChatInfo.gift_count>0){
                   LogUtils.E("234","pos==="+position +"   chatInfo.gift_count==="+liveChatInfo.gift_count);
                   viewRewardHolder.ll_git_number.setVisibility(View.VISIBLE);
                   viewRewardHolder.tv_gift_count.setText(giftCount);
               }else {
                   viewRewardHolder.ll_git_number.setVisibility(View.GONE);
               }
              // The same avatar behaviour as the chat rows: a tap posts an AtEvent with this
              // record's name.
              viewRewardHolder.iv.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      EventBus.getDefault().post(new AtEvent(liveChatInfo.name));
                  }
              });
                viewRewardHolder.tv_content.setText(spanBuilder);
            }
        }
    }


    /**
     * Reads liveChatInfos directly, matching the list every bind indexes into.
     */
    @Override
    public int getItemCount() {
        return liveChatInfos.size();
    }

    /**
     * Holds the chat-row views once per inflated layout; ll_name wraps tv_no and tv_name and is
     * shown only for senders with a competition number.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content,tv_no,tv_name;
        SimpleDraweeView iv;
        LinearLayout ll_name,ll_top;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_no = itemView.findViewById(R.id.tv_no);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_name  = itemView.findViewById(R.id.ll_name);
            ll_top = itemView.findViewById(R.id.ll_top);
        }
    }
    /**
     * Holds the gift-row views; ll_git_number wraps tv_gift_count and is toggled by gift_count.
     */
    class ViewRewardHolder extends RecyclerView.ViewHolder {
        TextView tv_content,tv_name,tv_gift_count;
        SimpleDraweeView iv,iv_reward;
        LinearLayout ll_top,ll_git_number;

        public ViewRewardHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_top = itemView.findViewById(R.id.ll_top);
            iv_reward = itemView.findViewById(R.id.iv_reward);
            tv_gift_count = itemView.findViewById(R.id.tv_gift_count);
            ll_git_number  = itemView.findViewById(R.id.ll_git_number);
        }
    }
}
