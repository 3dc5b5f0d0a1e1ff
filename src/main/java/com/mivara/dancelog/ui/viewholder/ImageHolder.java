/*
 * Holds a list item whose root view is itself a Fresco drawee, cast once so adapters can load
 * images straight into it.
 */
package com.mivara.dancelog.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView imageView;

    public ImageHolder(View itemView) {
        super(itemView);

        imageView = (SimpleDraweeView) itemView;
    }
}
