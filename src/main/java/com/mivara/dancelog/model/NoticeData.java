/*
 * Holds a result code, a message count, a music flag and a list of notices, each notice having a
 * type and a text.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class NoticeData implements Serializable{

    public int result;
    public int message_num;
    public int is_view_music;
    public List<NoticeInfo> list;

    public static class NoticeInfo implements Serializable {
        public String type;
        public String msg;

        /**
         * Two notices are equal when both type and msg match by String.equals. If this instance's
         * type or msg is null, a NullPointerException is thrown, and any argument that is not a
         * NoticeInfo, null included, gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof NoticeInfo)){
                return false;
            }
            NoticeInfo info = (NoticeInfo) obj;
            return this.type.equals(info.type)&&this.msg.equals(info.msg);
        }
    }
}
