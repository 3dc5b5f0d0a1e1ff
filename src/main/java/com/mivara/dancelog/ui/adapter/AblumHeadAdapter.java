/*
 * Provides the single header cell of an album detail page inside a vlayout list.
 * setAlbumDetailInfo stores the detail and refreshes. Binding then sizes the header image to the
 * full screen width at a 0.56 height ratio and loads the album summary picture. Until detail data
 * with a non-null data part is stored, binding leaves the view as inflated.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.AlbumDetailInfo;
import com.mivara.dancelog.utils.DeviceUtils;

public class AblumHeadAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 1;
    private AlbumDetailInfo albumDetailInfo;
    private Context context;

    public AlbumDetailInfo getAlbumDetailInfo() {
        return albumDetailInfo;
    }

    public void setAlbumDetailInfo(AlbumDetailInfo albumDetailInfo) {
        this.albumDetailInfo = albumDetailInfo;
        notifyDataSetChanged();
    }

    public AblumHeadAdapter(final Context context, LayoutHelper layoutHelper) {
        // The count of 1 makes this delegate produce exactly one item, of view type TYPE.
        super(context, layoutHelper, R.layout.item_ablum_head, 1, TYPE);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (albumDetailInfo != null && albumDetailInfo.getData() != null) {
            SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv);
            // The cast requires the image's parent in item_ablum_head to be a LinearLayout; any
            // other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            int width = DeviceUtils.getResolution(context)[0];
            layoutParams.width = width;
            // The height is truncated to an int: a 1080px-wide screen gives 1080 × 0.56 = 604.8,
            // so 604px.
            layoutParams.height = (int) (width * 0.56);
            iv.setLayoutParams(layoutParams);
            // With no summary, the size is still applied but no image is loaded.
            if (albumDetailInfo.getData().getAlbum_summary() != null) {
                String url = albumDetailInfo.getData().getAlbum_summary().getPic();
                iv.setImageURI(url);
            }
        }
    }
}
