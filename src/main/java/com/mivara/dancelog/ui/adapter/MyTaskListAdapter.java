/*
 * Fills a ListLayout with task rows. Each getView call inflates a new view with no reuse, then
 * sets the task picture from Utils.getImgUrl, the task name followed by a finished or unfinished
 * label, and a "from" line built from the entry's name.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MyTaskList;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.ListLayout.ListLayoutBaseAdapter;

import java.util.List;

public class MyTaskListAdapter extends ListLayoutBaseAdapter<MyTaskList.MyTaskInfo> {

    public MyTaskListAdapter(Context context, List<MyTaskList.MyTaskInfo> list) {
        super(context, list);
    }


    @Override
    public View getView(final int position) {
        View v = getLayoutInflater().inflate(R.layout.my_task_list_item,null);
        SimpleDraweeView ivPic = (SimpleDraweeView) v.findViewById(R.id.iv);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvFrom = (TextView) v.findViewById(R.id.tv_from);

        // A null entry returns the inflated row with nothing filled in.
        MyTaskList.MyTaskInfo info = getData().get(position);
        if(info != null){
            ivPic.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));
            // A status of 1 shows as finished, and any other value shows as unfinished.
            String status = Utils.getSafeString(1 == info.status ? R.string.finished : R.string.unfinish);
            tvTitle.setText(info.taskname + status);
            // The entry's name is placed into the from string resource as its format argument.
            tvFrom.setText(App.getContext().getString(R.string.from,info.name));
        }
        return v;
    }
}
