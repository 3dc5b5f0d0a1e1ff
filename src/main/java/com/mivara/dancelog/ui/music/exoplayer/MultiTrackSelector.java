/*
 * Assigns audio tracks to renderers greedily. Renderers are visited in index order, and each audio
 * renderer scans the track groups in order. It skips groups already taken, non-audio groups and
 * formats it cannot fully handle, then takes the first remaining group as a fixed selection of its
 * track 0. Renderers that find nothing keep null entries.
 */
package com.mivara.dancelog.ui.music.exoplayer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Gives every audio renderer its own audio track: the audio track groups are taken in file order
 * and the next one a renderer can play goes to it. Renderers left without a track are disabled.
 */
public class MultiTrackSelector extends TrackSelector {

    @Override
    public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
                                            TrackGroupArray trackGroups,
                                            MediaSource.MediaPeriodId periodId,
                                            Timeline timeline) throws ExoPlaybackException {
        int rendererCount = rendererCapabilities.length;
        RendererConfiguration[] configurations = new RendererConfiguration[rendererCount];
        ExoTrackSelection[] selections = new ExoTrackSelection[rendererCount];
        // Marks groups already given out, so no two renderers play the same group. For example,
        // with groups [audio A, video, audio B] and three audio renderers, renderer 0 gets A,
        // renderer 1 gets B and renderer 2 gets nothing.
        boolean[] used = new boolean[trackGroups.length];

        for (int i = 0; i < rendererCount; i++) {
            RendererCapabilities capabilities = rendererCapabilities[i];
            if (capabilities.getTrackType() != C.TRACK_TYPE_AUDIO) {
                continue;
            }
            for (int g = 0; g < trackGroups.length; g++) {
                if (used[g]) {
                    continue;
                }
                TrackGroup group = trackGroups.get(g);
                // Only the first format of each group is checked and selected.
                Format format = group.getFormat(0);
                if (!MimeTypes.isAudio(format.sampleMimeType)) {
                    continue;
                }
                // Any support level short of FORMAT_HANDLED skips the group for this renderer and
                // leaves it free for a later one.
                if (RendererCapabilities.getFormatSupport(capabilities.supportsFormat(format))
                        != C.FORMAT_HANDLED) {
                    continue;
                }
                used[g] = true;
                selections[i] = new FixedTrackSelection(group, 0);
                configurations[i] = RendererConfiguration.DEFAULT;
                break;
            }
        }
        // A null configuration and selection at the same index tell ExoPlayer that the renderer is
        // disabled.
        return new TrackSelectorResult(configurations, selections, null);
    }

    @Override
    public void onSelectionActivated(@Nullable Object info) {
        // The selection carries no extra info.
    }
}
