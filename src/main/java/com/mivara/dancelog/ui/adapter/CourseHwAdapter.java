/*
 * Binds homework entries, one row for each element of the list given to setDatas. In each entry's
 * sub_list, index 0 is the submission, shown in the row itself with avatar, name, text, optional
 * video and time. Replies from index 1 onward appear in a nested list driven by a new
 * CommentAdapter, whose height is worked out in advance from line counts. Taps on the reply button
 * go to the OnCommentListener, and audio taps from the nested list are forwarded to this adapter's
 * OnAudioPlayListener. addComment appends to an entry's sub_list and refreshes both adapters.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.CourseHwInfo;
import com.mivara.dancelog.ui.activity.PortraitVideoPlayActivity;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.TextNumUtil;

import java.util.List;

public class CourseHwAdapter extends BaseDelegeteAdapter {


    public final static int TYPE = 3;
    private Context mContext;
    private List<CourseHwInfo.DataBean.ListBean> datas;

    public void setDatas(List<CourseHwInfo.DataBean.ListBean> list) {
        this.datas = list;
        setCount(list.size());
        notifyDataSetChanged();
    }

    /**
     * Appends to the list set by setDatas, which must have run first, then recounts. For example,
     * 10 entries plus a page of 10 gives 20 rows.
     */
    public void setDatasAll(List<CourseHwInfo.DataBean.ListBean> list) {
        datas.addAll(list);
        setCount(datas.size());
        notifyDataSetChanged();
    }

    public List<CourseHwInfo.DataBean.ListBean> getDatas() {
        return datas;
    }

    /**
     * Shared pool given to every nested list, so reply rows can be recycled across homework rows.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Holds only the CommentAdapter from the most recent bind, since each bind replaces it.
     */
    CommentAdapter commentAdapter;

    public CourseHwAdapter(Context context, LayoutHelper layoutHelper, final RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, layoutHelper, R.layout.item_course_hw, TYPE);
        this.mContext = context;
        this.recycledViewPool = recycledViewPool;

    }


    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_comment);
        if (datas != null && datas.size() > 0) {
            if(datas.get(position)!=null){
                final CourseHwInfo.DataBean.ListBean listBean = datas.get(position);
                if(listBean.getCan_reply()==1){

                    holder.getView(R.id.ll_comment).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.ll_comment).setVisibility(View.GONE);
                }

                final int parent_id = listBean.getParent_id();
                // Clears any listener left from a previous entry in this recycled row. A listener
                // is set again only when the entry has at least one sub_list element.
                holder.getView(R.id.ll_comment).setOnClickListener(null);

                if (listBean.getSub_list() != null && listBean.getSub_list().size() > 0) {

                    holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onCommentListener!=null){
                                // The student id is written to the shared DataConstants.studentId
                                // before the callback, so code reached from gotoComment can read
                                // it.
                                DataConstants.studentId = listBean.getStudent_id();

                                onCommentListener.gotoComment(v,parent_id,position,listBean.getStudent_id());
                            }
                        }
                    });


                    // Element 0 is the submission shown in the row itself; CommentAdapter skips it
                    // and shows the rest.
                    CourseHwInfo.DataBean.ListBean.SubListBean subListBean = listBean.getSub_list().get(0);
                    holder.jumpMainPage(R.id.iv,subListBean.getUser_id(),mContext);
                    holder.setSimpleDraweeView(R.id.iv, subListBean.getPic());
                    holder.setText(R.id.tv_name, subListBean.getUsername());
                    if (subListBean.getContent() != null) {
                        final CourseHwInfo.DataBean.ListBean.SubListBean.ContentBean contentBean = subListBean.getContent();
                        holder.setText(R.id.tv_desc, contentBean.getText());
                        if (contentBean.getVideo() != null) {
                            holder.setSimpleDraweeView(R.id.iv_video, contentBean.getVideo().getVideo_pic());
                            // The listener reads the video URL at tap time and does nothing if it
                            // is empty.
                            holder.getView(R.id.rl_play).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!TextUtils.isEmpty(contentBean.getVideo().getUrl())) {
                                        PortraitVideoPlayActivity.start(mContext, contentBean.getVideo().getUrl());

                                    }
                                }
                            });
                            holder.getView(R.id.rl_play).setVisibility(View.VISIBLE);
                        } else {

                            holder.getView(R.id.rl_play).setVisibility(View.GONE);
                        }
                    } else {
                        holder.setText(R.id.tv_desc, "");
                        holder.getView(R.id.rl_play).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.tv_time, StringUtils.getTime(subListBean.getCreate_time()));
                    //回复列表


                    if(listBean.getSub_list().size()>1){

                        // Estimates the nested list height from replies at index 1 onward. It
                        // counts text lines for replies that have both a name and text, plus one
                        // bar for each reply with audio.
                        int totalTextLine = 0;
                        int totalAudioLine = 0;
                        // Available text width is the first value from DeviceUtils.getResolution
                        // minus 110dp. TextNumUtil.getLineMaxNumber uses it to count the lines of
                        // each "name:text" string.
                        int refreshLayout = DeviceUtils.getResolution(mContext)[0]- DensityUtil.dp2px(110);
                        for (int x = 1; x < listBean.getSub_list().size(); x++) {


                            if (listBean.getSub_list().get(x).getContent() != null) {
                                if(!TextUtils.isEmpty(listBean.getSub_list().get(x).getContent().getText())&&!TextUtils.isEmpty(listBean.getSub_list().get(x).getUsername())){
                                    String text = listBean.getSub_list().get(x).getUsername()+":"+listBean.getSub_list().get(x).getContent().getText();
                                    int line = TextNumUtil.getLineMaxNumber(mContext,12,text,refreshLayout);
                                    totalTextLine += line;
                                    LogUtils.i("hrx",x+"--<<"+line);
                                }
                                // A reply with both text and audio counts toward both totals.
                                if (listBean.getSub_list().get(x).getContent().getAudio() != null) {

                                    totalAudioLine++;

                                }
                            }
                        }
                        LogUtils.i("hrx","-totalAudioLine-"+totalAudioLine+"-totalTextLine-"+totalTextLine+"-getTextViewHeight-"+TextNumUtil.getTextViewHeight(12));
                        //算出recycleview的高度

                        int height = DensityUtil.dp2px(20)+DensityUtil.dp2px(24)*totalAudioLine+ DensityUtil.dp2px(TextNumUtil.getTextViewHeight(12))*totalTextLine+DensityUtil.dp2px(10)*(listBean.getSub_list().size()-2);

                        // The height set here adds 20dp for the 10dp top and bottom margins of the
                        // grid helper below, 24dp per audio bar, and one converted line height per
                        // counted text line. It also adds 10dp for each gap between replies, which
                        // is sub_list size minus 2. For example, three elements with one 2-line
                        // text reply and one audio reply give 20 + 24 + 2 line heights + 10dp.
                        RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                        lparam.height = height;
                        recyclerView.setLayoutParams(lparam);

                    }
                }
            }

            // The nested list gets a new layout manager, DelegateAdapter and CommentAdapter on
            // every bind, so it is rebuilt from the entry's current sub_list.
            layoutManager = new VirtualLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);

            delegateAdapter = new DelegateAdapter(layoutManager, true);

            recyclerView.setRecycledViewPool(recycledViewPool);
            // With nested scrolling off, the inner list is sized by the height computed above.
            recyclerView.setNestedScrollingEnabled(false);
            // One column, with 10dp between rows and 10dp on every side. These are the spacings
            // the height estimate counts.
            GridLayoutHelper helper = new GridLayoutHelper(1);
            helper.setHGap(0);
            helper.setVGap(DensityUtil.dp2px(10));
            helper.setMargin(DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10), DensityUtil.dp2px(10));
            commentAdapter = new CommentAdapter(mContext, helper);

            delegateAdapter.addAdapter(commentAdapter);
            if(datas!=null){
                // The nested list shows only when the entry has at least one reply beyond the
                // submission, the same size > 1 test used for the height.
                if (datas.get(position) != null && datas.get(position).getSub_list() != null&& datas.get(position).getSub_list().size() > 1) {
                    commentAdapter.setDatas(datas.get(position).getSub_list());
                    recyclerView.setVisibility(View.VISIBLE);
                } else {

                    recyclerView.setVisibility(View.GONE);
                }
            }

            // Audio taps from reply rows are passed up with the tapped view and URL. Nothing
            // happens when no listener is set on this adapter.
            commentAdapter.setOnAudioPlayListener(new CommentAdapter.OnAudioPlayListener() {
                @Override
                public void onAudioPlay(View view, String audioUrl) {
                    if (onAudioPlayListener != null) {
                        onAudioPlayListener.onAudioPlay(view, audioUrl);
                    }
                }
            });
            recyclerView.setAdapter(delegateAdapter);
        }

        super.onBindViewHolder(holder, position);
    }


    OnCommentListener onCommentListener ;
    public void setOnCommentListener(OnCommentListener onAudioPlayListener) {
        this.onCommentListener = onAudioPlayListener;
    }

    public interface OnCommentListener{
        void gotoComment(View view, int parent_id, int position, int student_id);
    }



    OnAudioPlayListener onAudioPlayListener;

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }


    public interface OnAudioPlayListener {
        void onAudioPlay(View view, String audioUrl);
    }


    /**
     * Appends the new reply to the entry at position if that entry and its sub_list exist, and
     * ignores a null comment. The full refresh rebinds rows, which rebuilds their nested lists
     * from the updated sub_list and recomputes their heights.
     */
    public void addComment(CourseHwInfo.DataBean.ListBean.SubListBean comment, int position) {
        if(comment!=null){
            if (datas != null && datas.get(position) != null&&datas.get(position).getSub_list()!=null) {
                datas.get(position).getSub_list().add(comment);
                if (commentAdapter != null) {

                    commentAdapter.notifyDataSetChanged();
                }
                notifyDataSetChanged();
            }
        }


    }
}
