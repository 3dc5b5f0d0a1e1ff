/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry): the surface that the
 * engine renders a local or remote video track into. Here it is a plain SurfaceView that nothing
 * draws on.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context) {
        super(context);
    }
}
