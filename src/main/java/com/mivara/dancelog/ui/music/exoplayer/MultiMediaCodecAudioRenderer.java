package com.mivara.dancelog.ui.music.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MediaClock;

/**
 * One audio renderer per audio track of a multi-track file (人声 / 伴奏 / 音效), each with its own
 * AudioSink so its volume and speed can be set on its own.
 * ExoPlayer allows only one renderer media clock, so only renderer 0 drives the playback clock;
 * the others follow it.
 */
public class MultiMediaCodecAudioRenderer extends MediaCodecAudioRenderer {

    //第几个音轨
    private final int index;

    public MultiMediaCodecAudioRenderer(int index, Context context, MediaCodecSelector mediaCodecSelector,
                                        @Nullable Handler eventHandler,
                                        @Nullable AudioRendererEventListener eventListener,
                                        AudioSink audioSink) {
        super(context, mediaCodecSelector, eventHandler, eventListener, audioSink);
        this.index = index;
    }

    @Nullable
    @Override
    public MediaClock getMediaClock() {
        // Several enabled renderer clocks make ExoPlayer fail with "Multiple renderer media clocks
        // enabled", so only the first track provides one.
        return index == 0 ? super.getMediaClock() : null;
    }
}
