/*
 * Stand-in for the FFmpeg command library (not served by any registry): reads and writes MP3
 * files as lists of MPEG audio layer III frames, and changes a frame's loudness through the
 * global gain of its side information (the way lossless MP3 gain tools do).
 */
package com.coder.ffmpeg.jni;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits MP3 files into whole layer III frames, skipping a leading ID3v2 tag, stray bytes and
 * Xing, Info or VBRI header frames, and writes a list of frames back out byte for byte. Unlike the
 * MP3 output of ffmpeg, which by default begins with its own ID3v2 tag and a Xing or Info frame,
 * the written file holds only the audio frames.
 */
final class Mp3Frames {
    private static final int[] BITRATES_V1 =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private Mp3Frames() {
    }

    static final class Frame {
        private final byte[] bytes;
        private final boolean mpeg1;
        private final boolean mono;
        private final boolean crc;
        private final int sampleRate;

        private Frame(byte[] bytes, boolean mpeg1, boolean mono, boolean crc, int sampleRate) {
            this.bytes = bytes;
            this.mpeg1 = mpeg1;
            this.mono = mono;
            this.crc = crc;
            this.sampleRate = sampleRate;
        }

        double seconds() {
            return (mpeg1 ? 1152.0 : 576.0) / sampleRate;
        }

        private int sideInfoSize() {
            return mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        }

        /** Scales the amplitude by factor, in steps of 2^(1/4) (1.5 dB); 0 mutes the frame. */
        void scale(double factor) {
            // Unlike the ffmpeg volume filter, which scales the samples by the exact factor, the
            // factor is rounded to whole 2^(1/4) gain steps: 0.5 gives round(-4) = -4 steps; 1.1
            // gives round(0.55) = 1 step, about 1.19; 1.05 gives round(0.28) = 0, so the frame
            // stays as it was.
            int steps = factor <= 0 ? -255 : (int) Math.round(4 * Math.log(factor) / Math.log(2));
            if (steps == 0) {
                return;
            }
            int channels = mono ? 1 : 2;
            int granules = mpeg1 ? 2 : 1;
            int first = mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10);
            int block = mpeg1 ? 59 : 63;
            int sideInfo = (crc ? 6 : 4) * 8;
            for (int gr = 0; gr < granules; gr++) {
                for (int ch = 0; ch < channels; ch++) {
                    int bit = sideInfo + first + (gr * channels + ch) * block + 21;
                    int gain = readBits(bit, 8) + steps;
                    writeBits(bit, 8, Math.max(0, Math.min(255, gain)));
                }
            }
            if (crc) {
                int value = crc16();
                bytes[4] = (byte) (value >> 8);
                bytes[5] = (byte) value;
            }
        }

        private int readBits(int bit, int count) {
            int value = 0;
            for (int i = 0; i < count; i++) {
                int b = bit + i;
                value = (value << 1) | ((bytes[b >> 3] >> (7 - (b & 7))) & 1);
            }
            return value;
        }

        private void writeBits(int bit, int count, int value) {
            for (int i = 0; i < count; i++) {
                int b = bit + i;
                int mask = 1 << (7 - (b & 7));
                if (((value >> (count - 1 - i)) & 1) != 0) {
                    bytes[b >> 3] |= mask;
                } else {
                    bytes[b >> 3] &= ~mask;
                }
            }
        }

        /** CRC-16 (polynomial 0x8005) over header bytes 2 and 3 and the side information. */
        private int crc16() {
            int crc = 0xFFFF;
            int end = 6 + sideInfoSize();
            for (int i = 2; i < end; i++) {
                if (i == 4 || i == 5) {
                    continue;
                }
                crc ^= (bytes[i] & 0xFF) << 8;
                for (int k = 0; k < 8; k++) {
                    crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x8005) : (crc << 1);
                }
                crc &= 0xFFFF;
            }
            return crc;
        }

        /** A Xing, Info or VBRI header frame carries no audio, only counts for the whole file. */
        private boolean isInfoFrame() {
            int at = (crc ? 6 : 4) + sideInfoSize();
            return tagAt(at, "Xing") || tagAt(at, "Info") || tagAt(36, "VBRI");
        }

        private boolean tagAt(int at, String tag) {
            if (at + tag.length() > bytes.length) {
                return false;
            }
            for (int i = 0; i < tag.length(); i++) {
                if (bytes[at + i] != tag.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** The audio frames of the file, without ID3 tags and VBR header frames. */
    static List<Frame> read(String path) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(path));
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14)
                    | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        List<Frame> frames = new ArrayList<>();
        int expected = -1;
        while (pos + 4 <= data.length) {
            Frame frame = frameAt(data, pos);
            // Away from the end of the previous frame, a header only counts when the next frame
            // of the same stream follows it, so stray 0xFF bytes are not taken for a frame.
            if (frame == null || (pos != expected && !nextFollows(data, pos, pos + frame.bytes.length))) {
                pos++;
                continue;
            }
            if (!frame.isInfoFrame()) {
                frames.add(frame);
            }
            pos += frame.bytes.length;
            expected = pos;
        }
        if (frames.isEmpty()) {
            throw new IOException("no MPEG audio layer III frames in " + path);
        }
        return frames;
    }

    static void write(List<Frame> frames, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            for (Frame frame : frames) {
                out.write(frame.bytes);
            }
        }
    }

    private static boolean nextFollows(byte[] data, int pos, int next) {
        if (next + 4 > data.length) {
            return next == data.length;
        }
        return (data[next] & 0xFF) == 0xFF
                && (data[next + 1] & 0xFE) == (data[pos + 1] & 0xFE)
                && (data[next + 2] & 0x0C) == (data[pos + 2] & 0x0C);
    }

    private static Frame frameAt(byte[] data, int pos) {
        int b1 = data[pos + 1] & 0xFF;
        int b2 = data[pos + 2] & 0xFF;
        int b3 = data[pos + 3] & 0xFF;
        if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0) {
            return null;
        }
        int version = (b1 >> 3) & 3;
        int layer = (b1 >> 1) & 3;
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean mpeg1 = version == 3;
        int sampleRate = SAMPLE_RATES_V1[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
        int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        int padding = (b2 >> 1) & 1;
        int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
        if (pos + length > data.length) {
            return null;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, pos, bytes, 0, length);
        boolean crc = (b1 & 1) == 0;
        boolean mono = (b3 >> 6) == 3;
        return new Frame(bytes, mpeg1, mono, crc, sampleRate);
    }
}
