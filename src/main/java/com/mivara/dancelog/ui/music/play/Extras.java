/*
 * Holds constant string keys; interface fields are implicitly public, static and final.
 */
package com.mivara.dancelog.ui.music.play;

public interface Extras {
    String EXTRA_NOTIFICATION = "com.mivara.dancelog.music.notification";
    String TING_UID = "ting_uid";
    String MUSIC = "music";
    String MUSIC_LIST_TYPE = "music_list_type";
}
