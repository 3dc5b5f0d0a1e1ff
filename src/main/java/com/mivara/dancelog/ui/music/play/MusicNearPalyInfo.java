/*
 * Plain data holder with four private string fields and no accessors.
 */
package com.mivara.dancelog.ui.music.play;

public class MusicNearPalyInfo {
    private String id;
    private String name;
    private String category_id;
    private String url;
}
