/*
 * Loads Album library thumbnails with Glide: the AlbumFile overload passes the file's path to the
 * string overload, which center-crops into the ImageView and shows the same placeholder mipmap
 * while loading and on failure.
 */
package com.mivara.dancelog.config;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivara.dancelog.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * 相册库（Album）的图片加载，用 Glide。视频显示第一帧，路径可以是本地文件或网络地址。
 */
public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        // The request is bound to the view's context, so it follows that context's lifecycle.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.image_plaholder)
                        .error(R.mipmap.image_plaholder))
                .into(imageView);
    }
}
