/*
 * Stand-in for the librestreaming camera streaming library (not served by any registry): the
 * skin-smoothing beauty filter. There is no camera, so it never receives a frame.
 */
package me.lake.librestreaming.ws.filter.hardfilter;

public class GPUImageBeautyFilter {
}
