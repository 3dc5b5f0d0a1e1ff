/*
 * Nests country, province and city under zone; each AreaInfo pairs a name with a code, and any
 * level may be null.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class ZoneBean implements Serializable {
    public ZoneInfo zone;

    public static class ZoneInfo implements Serializable {
        public AreaInfo country;
        public AreaInfo province;
        public AreaInfo city;

        public static class AreaInfo implements Serializable {
            public String name;
            public String code;
        }
    }
}
