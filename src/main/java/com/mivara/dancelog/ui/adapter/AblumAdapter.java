/*
 * Binds competition album entries into cards that show a cover with rounded corners, a title, a
 * picture count and a formatted view count. Each card has two click paths: the share label builds
 * a share dialog for that entry, and the rest of the card opens the album detail screen with the
 * entry's id and view count. Rows come from the base adapter's inherited `datas` list and
 * `layoutInflater`. Binding swallows any exception, so a row that throws part way is left partly
 * bound and no error is reported.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.alivcplayerexpand.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.CompetitionInfo;
import com.mivara.dancelog.ui.activity.AblumDetailActivity;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.views.RoundedCornersTransform;

public class AblumAdapter extends BaseRecyclerAdapter<CompetitionInfo.DataBean.ListBean> {
    /**
     * Kept for the dip-to-pixel conversion, Glide loads, the share dialog and starting the detail
     * screen.
     */
    private Context context;

    public AblumAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view, since RecyclerView attaches it itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_ablum, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        try {
            // An empty list or a null entry binds nothing, so the holder keeps whatever a previous
            // row put in it.
            if (datas != null && datas.size() > 0) {
                if (datas.get(position) != null) {
                    ViewHolder holder = (ViewHolder) holder1;
                    final CompetitionInfo.DataBean.ListBean listBean = datas.get(position);
                    // The 10dp radius is converted to pixels for this screen; only the first two
                    // of the four corner flags are turned on.
                    RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, DensityUtil.dip2px(context, 10.0F));
                    roundedCornersTransform.setNeedCorner(true, true, false, false);
                    RequestOptions requestOptions = new RequestOptions().transform(roundedCornersTransform);
                    // The cover is loaded as a Bitmap so the bitmap corner transform can be
                    // applied to it.
                    Glide.with(context).asBitmap().load(listBean.getPic()).apply(requestOptions).into(holder.iv);
                    holder.tv_desc.setText(listBean.getTitle());
                    // String.valueOf is needed because setText(int) would treat the count as a
                    // string resource id and fail to find it.
                    holder.tv_num.setText(String.valueOf(listBean.getPic_num()));
                    holder.tv_watch.setText(StringUtils.getNum(listBean.getView_count()));
                    // Listeners are set again on every bind so they capture this row's entry, not
                    // the one a recycled holder last showed.
                    holder.tv_share_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initMyShareDialog(listBean.getId(), listBean.getProduct_id(), listBean.getTitle(), listBean.getPic());
                        }
                    });
                    // The view count is passed on together with the id when the detail screen is
                    // opened.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //跳转到相册
                            AblumDetailActivity.start(context, listBean.getId(), listBean.getView_count());
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }


//初始化分享
    public void initMyShareDialog(int id, int product_id, String title, String pic) {
        // The dialog is always shown, but it only gets its share data, subtitle and listener when
        // both a login token and a stored h5_url are present; otherwise it opens with none of them
        // set. The shared link is the stored h5_url plus the detail path, with the entry's id and
        // product_id in the query. The share listener only logs the picture URL.
        MyShareDialog dialog = new MyShareDialog(context);
        if (!TextUtils.isEmpty(LoginUtils.getToken(context)) && !TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            dialog.setData(4, "智能相册",title,PreferencesUtils.getString(App.getContext(), "h5_url") + "/h5/dist/#/smart-photo-detail?id=" + id + "&product_id=" + product_id,pic);
            dialog.setSubTitle("【智能相册】自拍查找大赛图片");
            dialog.setOnShareActionListener((dialog1, platform) -> {
                LogUtils.E("",pic);
            });
        }
        dialog.show();
    }

    /**
     * Looks up the four labels and the cover once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv_desc, tv_num, tv_watch,tv_share_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_watch = (TextView) itemView.findViewById(R.id.tv_watch);
            tv_share_detail = (TextView) itemView.findViewById(R.id.tv_share_detail);
        }
    }
}
