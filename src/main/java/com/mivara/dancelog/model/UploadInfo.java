/*
 * Holds a list of picInfo entries, each pairing a source_url with a url.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class UploadInfo implements Serializable {
    public List<picInfo> list;

    public static class picInfo implements Serializable {
        public String source_url;
        public String url;
    }
}
