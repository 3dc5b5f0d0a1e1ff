/*
 * Stand-in for the librestreaming camera streaming library (not served by any registry): the
 * capture settings. The preview is 1280 x 720 (width along the camera's long side).
 */
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public int previewWidth = 1280;
    public int previewHeight = 720;
}
