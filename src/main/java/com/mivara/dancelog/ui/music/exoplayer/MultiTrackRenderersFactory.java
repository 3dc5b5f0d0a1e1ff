package com.mivara.dancelog.ui.music.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds only audio renderers, one per audio track (trackCount of them), each on its own
 * DefaultAudioSink. MultiTrackSelector gives renderer i the i-th audio track of the file.
 * The renderers exist once the player has been built with this factory.
 */
public class MultiTrackRenderersFactory implements RenderersFactory {

    private final int trackCount;
    private final Context context;
    private final List<MultiMediaCodecAudioRenderer> audioSinkList = new ArrayList<>();
    private final List<AudioSink> audioSinks = new ArrayList<>();

    public MultiTrackRenderersFactory(int trackCount, Context context) {
        this.trackCount = trackCount;
        this.context = context.getApplicationContext();
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler,
                                      VideoRendererEventListener videoRendererEventListener,
                                      AudioRendererEventListener audioRendererEventListener,
                                      TextOutput textRendererOutput,
                                      MetadataOutput metadataRendererOutput) {
        audioSinkList.clear();
        audioSinks.clear();
        AudioCapabilities capabilities = AudioCapabilities.getCapabilities(context);
        for (int i = 0; i < trackCount; i++) {
            AudioSink sink = new DefaultAudioSink(capabilities, new AudioProcessor[0]);
            // Only the first track reports to the player's listeners, so events are not repeated
            // once per track.
            MultiMediaCodecAudioRenderer renderer = new MultiMediaCodecAudioRenderer(i, context,
                    MediaCodecSelector.DEFAULT,
                    i == 0 ? eventHandler : null,
                    i == 0 ? audioRendererEventListener : null,
                    sink);
            audioSinks.add(sink);
            audioSinkList.add(renderer);
        }
        return audioSinkList.toArray(new Renderer[0]);
    }

    /**
     * The renderers in track order: 0 人声, 1 伴奏, 2 音效.
     */
    public List<MultiMediaCodecAudioRenderer> getAudioSinkList() {
        return audioSinkList;
    }

    public List<AudioSink> getAudioSinks() {
        return audioSinks;
    }
}
