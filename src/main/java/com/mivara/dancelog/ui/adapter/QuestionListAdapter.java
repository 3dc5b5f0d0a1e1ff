/*
 * Binds QuestionListBean items to question rows on top of BaseRecyAdapter, showing the asker's
 * name, message, an optional competition number and a head picture. Tapping the head does not
 * navigate from here; it posts a QuestionHeadEvent on the default EventBus, so a registered
 * subscriber decides what happens. The list given to the constructor is shared by this class and
 * its base.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.event.QuestionHeadEvent;
import com.mivara.dancelog.model.QuestionListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionListAdapter extends BaseRecyAdapter {
    /**
     * Public, and the same list object that is passed to the base class, so a caller's changes
     * show up in both.
     */
    public List<QuestionListBean> items = null;

    public QuestionListAdapter(List<QuestionListBean> items, Context ctx) {
        super(items, ctx);
        this.items = items;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRecViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(view);

    }

    /**
     * Name and message are written when non-empty. An empty value clears the TextView.
     */
    @Override
    protected void initViewData(RecyclerView.ViewHolder holder, int position) {
        // Declared final so that the head click listener can capture the bean.
        final QuestionListBean bean = items.get(position);
        if(!TextUtils.isEmpty(bean.getName()))
            ((QuestionViewHolder)holder).tv.setText(bean.getName());
        else
            ((QuestionViewHolder)holder).tv.setText("");
        if(!TextUtils.isEmpty(bean.getMessage()))
            ((QuestionViewHolder)holder).contents.setText(bean.getMessage());
        else
            ((QuestionViewHolder)holder).contents.setText("");

        // The competition number is shown only when present; GONE also removes the space it would
        // take up.
        if(!TextUtils.isEmpty(bean.getCompetition_no())){
            ((QuestionViewHolder)holder).tv_no.setVisibility(View.VISIBLE);
            ((QuestionViewHolder)holder).tv_no.setText(bean.getCompetition_no());
        }else {
            ((QuestionViewHolder)holder).tv_no.setVisibility(View.GONE);
        }

        // A non-empty picture string is parsed into a Uri for the drawee view; otherwise the
        // launcher icon is shown.
        if(!TextUtils.isEmpty(bean.getPic())){
            ((QuestionViewHolder)holder).iv_head.setImageURI(Uri.parse(bean.getPic()));
        }else {
            ((QuestionViewHolder)holder).iv_head.setImageResource(R.mipmap.ic_launcher);
        }
        ((QuestionViewHolder)holder).iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries picture, an always-empty second field, user id and name, read
                // when the tap happens.
                EventBus.getDefault().post(new QuestionHeadEvent(bean.getPic(), "", bean.getUser_id(), bean.getName()));
            }
        });
        // Logs the picture URL under the tag "tag" on every bind.
        Log.i("tag","url:"+bean.getPic());
    }

    /**
     * Caches the name, number, message and head views once per inflated row.
     */
    class QuestionViewHolder extends BaseViewHolder {

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv_no = itemView.findViewById(R.id.tv_no);
            contents = itemView.findViewById(R.id.contents);
            iv_head = itemView.findViewById(R.id.iv_head);
        }
        public TextView tv,tv_no;
        public TextView contents;
        public SimpleDraweeView iv_head;
    }

}
