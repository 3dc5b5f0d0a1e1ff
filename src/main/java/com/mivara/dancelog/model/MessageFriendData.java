/*
 * Holds a list of friend-message rows, each with a message, a friend id, a name, a picture and an
 * unread count.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MessageFriendData implements Serializable{

    public List<MessageFriendInfo> list;

    public static class MessageFriendInfo implements Serializable{
        public String createdate;
        public String message_detail_id;
        public String friend_id;
        public String message;
        public String username;
        public String pic;
        /**
         * Stored as a String, so arithmetic or comparison needs parsing first.
         */
        public String noread_num;
    }
}
