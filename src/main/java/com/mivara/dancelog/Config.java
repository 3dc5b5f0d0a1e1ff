package com.mivara.dancelog;

import android.os.Environment;

import java.io.File;

/**
 * App-wide storage folders on external storage. Each path ends with a separator, so a file name
 * can be appended directly (Config.PHOTO_PATH + name).
 */
public class Config {
    /** Root folder of the app's files. */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "DanceLog" + File.separator;
    /** Camera captures and cropped photos. */
    public static final String PHOTO_PATH = BASE_PATH + "photo" + File.separator;
    /** Saved and cropped images (QR codes, album pictures). */
    public static final String IMAGE_PATH = BASE_PATH + "image" + File.separator;
    /** Recorded and edited videos. */
    public static final String VIDEO_PATH = BASE_PATH + "video" + File.separator;
}
