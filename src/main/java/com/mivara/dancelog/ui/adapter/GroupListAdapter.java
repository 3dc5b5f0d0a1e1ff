/*
 * Builds one row view for each group, showing the group's picture, name, member total and dance
 * count.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.model.GroupList;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.ListLayout.ListLayoutBaseAdapter;

import java.util.List;

public class GroupListAdapter extends ListLayoutBaseAdapter<GroupList.Group.GroupInfo> {
    public GroupListAdapter(Context context, List<GroupList.Group.GroupInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position) {
        // A new view is inflated on every call; no row view is reused between positions.
        View convertView = getLayoutInflater().inflate(R.layout.group_list_item, null);
        SimpleDraweeView iv = convertView.findViewById(R.id.iv);
        TextView nameTv = convertView.findViewById(R.id.tv_title);
        TextView teacherTv = convertView.findViewById(R.id.tv_value);
        TextView totalTv = convertView.findViewById(R.id.tv_total);
        // A null entry leaves the new row with its layout defaults.
        GroupList.Group.GroupInfo info = getData().get(position);
        if (info != null) {
            // The stored picture path goes through Utils.getImgUrl before it is parsed, and both
            // counts are formatted through string resources.
            iv.setImageURI(Uri.parse(Utils.getImgUrl(info.pic)));
            nameTv.setText(info.name);
            totalTv.setText(Utils.getSafeString(R.string.number_of_people, info.total_people));
            // The dance count goes into the tv_value view and is passed as text.
            teacherTv.setText(Utils.getSafeString(R.string.dance_average2, String.valueOf(info.dance_num)));
        }
        return convertView;
    }
}
