/*
 * Stand-in for the librestreaming camera streaming library (not served by any registry): the base
 * of the filters applied to camera frames. There is no camera, so no frame ever passes a filter.
 */
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
