/*
 * Stand-in for the FFmpeg command library (not served by any registry): the part of the ffmpeg
 * command line that the stand-in understands, done on whole MP3 frames without re-encoding.
 *   -i FILE or -i concat:A|B|...   input (the concat inputs are joined in order)
 *   -ss TIME, -t TIME              keep the frames from TIME on, for a length of TIME
 *   -af volume=X                   scale the amplitude by X
 *   -af afade=t=in|out:st=S:d=D    linear fade in or out from S seconds, D seconds long
 *   -y, -acodec copy               accepted
 *   last plain argument            output file
 * Frames are cut at whole-frame boundaries, and loudness changes in the frames' 1.5 dB gain
 * steps.
 */
package com.coder.ffmpeg.jni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class AudioCommand {
    private AudioCommand() {
    }

    static void run(String[] args) throws IOException {
        List<String> inputs = new ArrayList<>();
        double start = 0;
        double length = Double.POSITIVE_INFINITY;
        String filter = null;
        String output = null;
        int i = args.length > 0 && "ffmpeg".equals(args[0]) ? 1 : 0;
        for (; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "-y":
                    break;
                case "-i":
                    String input = value(args, ++i, arg);
                    if (input.startsWith("concat:")) {
                        for (String part : input.substring("concat:".length()).split("\\|")) {
                            inputs.add(part);
                        }
                    } else {
                        inputs.add(input);
                    }
                    break;
                case "-ss":
                    start = parseTime(value(args, ++i, arg));
                    break;
                case "-t":
                    length = parseTime(value(args, ++i, arg));
                    break;
                case "-acodec":
                case "-c:a":
                    if (!"copy".equals(value(args, ++i, arg))) {
                        throw new IllegalArgumentException("only copy is supported for " + arg);
                    }
                    break;
                case "-af":
                    filter = value(args, ++i, arg);
                    break;
                default:
                    if (arg.startsWith("-") || output != null) {
                        throw new IllegalArgumentException("unsupported argument: " + arg);
                    }
                    output = arg;
            }
        }
        if (inputs.isEmpty() || output == null) {
            throw new IllegalArgumentException("an input and an output file are needed");
        }

        List<Mp3Frames.Frame> frames = new ArrayList<>();
        for (String input : inputs) {
            frames.addAll(Mp3Frames.read(input));
        }
        List<Mp3Frames.Frame> kept = new ArrayList<>();
        double time = 0;
        for (Mp3Frames.Frame frame : frames) {
            double middle = time + frame.seconds() / 2;
            if (middle >= start && middle < start + length) {
                kept.add(frame);
            }
            time += frame.seconds();
        }
        if (filter != null) {
            applyFilter(kept, filter);
        }
        Mp3Frames.write(kept, output);
    }

    private static void applyFilter(List<Mp3Frames.Frame> frames, String filter) {
        int eq = filter.indexOf('=');
        String name = eq < 0 ? filter : filter.substring(0, eq);
        String params = eq < 0 ? "" : filter.substring(eq + 1);
        if ("volume".equals(name)) {
            double factor = Double.parseDouble(params);
            for (Mp3Frames.Frame frame : frames) {
                frame.scale(factor);
            }
        } else if ("afade".equals(name)) {
            boolean fadeIn = true;
            double fadeStart = 0;
            double fadeLength = 1;
            for (String param : params.split(":")) {
                String[] pair = param.split("=", 2);
                if (pair.length != 2) {
                    throw new IllegalArgumentException("bad afade parameter: " + param);
                }
                if ("t".equals(pair[0])) {
                    fadeIn = "in".equals(pair[1]);
                } else if ("st".equals(pair[0])) {
                    fadeStart = Double.parseDouble(pair[1]);
                } else if ("d".equals(pair[0])) {
                    fadeLength = Double.parseDouble(pair[1]);
                } else {
                    throw new IllegalArgumentException("unsupported afade parameter: " + param);
                }
            }
            double time = 0;
            for (Mp3Frames.Frame frame : frames) {
                double middle = time + frame.seconds() / 2;
                double progress = fadeLength <= 0 ? (middle < fadeStart ? 0 : 1)
                        : Math.min(1, Math.max(0, (middle - fadeStart) / fadeLength));
                frame.scale(fadeIn ? progress : 1 - progress);
                time += frame.seconds();
            }
        } else {
            throw new IllegalArgumentException("unsupported filter: " + filter);
        }
    }

    private static String value(String[] args, int index, String option) {
        if (index >= args.length) {
            throw new IllegalArgumentException("missing value for " + option);
        }
        return args[index];
    }

    /** Seconds, written as "SS[.mmm]", "MM:SS[.mmm]" or "HH:MM:SS[.mmm]". */
    static double parseTime(String text) {
        double seconds = 0;
        for (String part : text.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }
}
