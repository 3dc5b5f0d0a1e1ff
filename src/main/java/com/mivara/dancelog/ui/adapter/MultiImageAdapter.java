/*
 * Lays out an image picker grid with one square tile per picked image, followed by one extra tile
 * that acts as the add button. The item count stays at the list size plus one: the constructor
 * starts at 1 for an empty list, and setList and addMultiImageInfo reset it and refresh the whole
 * grid. Taps on the add tile or on an image's cancel icon go to the OnMultiListener, while a tap
 * on an image opens ImageWatchActivity.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseDelegeteAdapter;
import com.mivara.dancelog.base.BaseViewHolder;
import com.mivara.dancelog.model.MultiImageInfo;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 多图片适配器
 */
public class MultiImageAdapter extends BaseDelegeteAdapter {
    public static final int TYPE = 11;
    /**
     * Click handlers check this for null, so taps are ignored until setOnMultiListener is called.
     */
    OnMultiListener onMultiListener;
    private Context context;
    LinkedList<MultiImageInfo> list;

    /**
     * Keeps the caller's list itself rather than a copy, and sets the count to size + 1 to make
     * room for the add tile.
     */
    public void setList(LinkedList<MultiImageInfo> list) {
        this.list = list;
        setCount(list.size() + 1);
        notifyDataSetChanged();
    }

    /**
     * Appends one image and grows the count by one, so the add tile moves one slot along. For
     * example, two images give three tiles, and adding one gives four.
     */
    public void addMultiImageInfo(MultiImageInfo info){
        list.add(info);
        setCount(list.size() + 1);
        notifyDataSetChanged();
    }

    public MultiImageAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.item_multi_image, 1, TYPE);
        this.context = context;
        list = new LinkedList<>();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        RelativeLayout layout = holder.getView(R.id.rl);
        int resolution[] = DeviceUtils.getResolution(context);
        // Three tiles share resolution[0] after 14 * 2 + 7 * 2 = 42 dp is taken off. For example,
        // if resolution[0] is 1080 and dp2px(42) returns 126, each tile is (1080 - 126) / 3 = 318
        // px square.
        final int itemSize = (resolution[0] - DensityUtil.dp2px(14 * 2 + 7 * 2)) / 3;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        layout.setLayoutParams(layoutParams);
        SimpleDraweeView image = holder.getView(R.id.iv);
        ImageView cancelIv = holder.getView(R.id.iv_cancel);

        LinearLayout noneLayout = holder.getView(R.id.ll_none);
        try {
            if (list != null && list.size() > 0) {
                // The slot just past the last image is the add tile: its image and cancel icon are
                // hidden, and a tap reports onMulti with a null info and isNone true.
                if (position == list.size()) {
                    noneLayout.setVisibility(View.VISIBLE);
                    cancelIv.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    noneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onMultiListener != null) {
                                onMultiListener.onMulti(v, null, true);
                            }
                        }
                    });
                } else {
                    // Visibility is reset on every bind because a recycled holder may have last
                    // shown the add tile.
                    noneLayout.setVisibility(View.GONE);
                    cancelIv.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    if (position < list.size()) {
                        if (list.get(position) != null) {
                            // A local file path wins over a remote URL. loadFile is given itemSize
                            // for both dimensions, while a URL goes straight to setImageURI.
                            if (!TextUtils.isEmpty(list.get(position).getLocalImage())) {
                                ImageLoaderUtils.loadFile(image, list.get(position).getLocalImage(), itemSize, itemSize);
                            } else if (!TextUtils.isEmpty(list.get(position).getUrl())) {
                                image.setImageURI(Uri.parse(list.get(position).getUrl()));
                            }
                            cancelIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The bound position is checked again at click time because
                                    // the list may have shrunk since the bind.
                                    if (position < list.size()) {
                                        if (onMultiListener != null) {
                                            onMultiListener.onMulti(v, list.get(position), false);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // Only entries with a non-empty URL go to the viewer, and the start index is
                // position counted among those entries.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list1 = new ArrayList<>();
                        int start = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getUrl())) {
                                if (i < position) {
                                    start++;
                                }
                                list1.add(list.get(i).getUrl());
                            }
                        }
                        // For example, with entries [url A, local only, url B] and position 2,
                        // start is 1 and the viewer opens on B. The clamp gives 0 when no entry
                        // has a URL.
                        ImageWatchActivity.start(context, list1, Math.min(start, Math.max(list1.size() - 1, 0)), "", true);
                    }
                });
            } else {
                // With an empty list the count is one, so only position 0 is drawn, and it is
                // drawn as the add tile.
                if (position == 0) {
                    noneLayout.setVisibility(View.VISIBLE);
                    cancelIv.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    noneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onMultiListener != null) {
                                onMultiListener.onMulti(view, null, true);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setOnMultiListener(OnMultiListener onMultiListener) {
        this.onMultiListener = onMultiListener;
    }

    /**
     * isNone is true with a null info for taps on the add tile. It is false with the tapped
     * image's entry for taps on its cancel icon.
     */
    public interface OnMultiListener {
        void onMulti(View v, MultiImageInfo info, boolean isNone);
    }
}
