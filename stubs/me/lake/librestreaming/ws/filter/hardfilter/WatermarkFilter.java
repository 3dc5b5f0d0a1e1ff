/*
 * Stand-in for the librestreaming camera streaming library (not served by any registry): a filter
 * that draws the bitmap into the given rectangle of each frame. There is no camera, so it never
 * receives a frame.
 */
package me.lake.librestreaming.ws.filter.hardfilter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class WatermarkFilter extends BaseHardVideoFilter {
    private final Bitmap watermark;
    private final Rect rect;

    public WatermarkFilter(Bitmap watermark, Rect rect) {
        this.watermark = watermark;
        this.rect = rect;
    }
}
