/*
 * Holds a list of messages, each with content, a creation date, a message id and two sender id
 * strings.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MessageListData implements Serializable {

    public List<MessageInfo> list;

    public static class MessageInfo implements Serializable{
        public String content;
        public String createdate;

        public String message_id;
        public String send_user_id;
        public String send_uid;


        /**
         * Copies the five values into the fields as given, with no null checks.
         */
        public MessageInfo(String content, String createdate, String message_id, String send_user_id, String send_uid) {
            this.content = content;
            this.createdate = createdate;
            this.message_id = message_id;
            this.send_user_id = send_user_id;
            this.send_uid = send_uid;
        }

        /**
         * Leaves every field null. A no-argument constructor also lets reflection-based tools
         * create instances before they fill the fields.
         */
        public MessageInfo() {

        }
    }
}
