/*
 * Stand-in for the librestreaming camera streaming library (not served by any registry): the
 * camera preview that records to a local file. There is no camera, so the preview stays blank and
 * a recording holds no frames: startRecord creates an empty file in the cache folder, and
 * stopRecord hands back its path.
 */
package me.lake.librestreaming.ws;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private static final String TAG = "StreamLiveCameraView";

    private Context context;
    private BaseHardVideoFilter filter;
    private File recordFile;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption option) {
        this.context = context;
    }

    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        this.filter = filter;
    }

    public void swapCamera() {
    }

    public boolean isRecord() {
        return recordFile != null;
    }

    /**
     * Recording starts only after init; it fails (and isRecord stays false) when the file
     * cannot be created.
     */
    public void startRecord() {
        if (recordFile != null || context == null) {
            return;
        }
        File file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
        try {
            if (file.createNewFile()) {
                recordFile = file;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + file, e);
        }
    }

    /**
     * Returns the recorded file's path, or null when nothing was recording.
     */
    public String stopRecord() {
        if (recordFile == null) {
            return null;
        }
        String path = recordFile.getAbsolutePath();
        recordFile = null;
        return path;
    }

    public void destroy() {
        recordFile = null;
        context = null;
    }
}
