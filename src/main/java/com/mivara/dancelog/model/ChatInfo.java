/*
 * Holds one chat message text, two user ids and a creation time as strings.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    public String message;
    public String receive_id;
    public String createdate;
    public String user_id;

}
