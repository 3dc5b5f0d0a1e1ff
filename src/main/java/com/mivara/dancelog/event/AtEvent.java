/*
 * Event that carries the display name of the message sender to mention in the input box.
 */
package com.mivara.dancelog.event;

/**
 * 直播间里点了某条消息的发送者，要在输入框里 @ 他。
 */
public class AtEvent {
    public String name;

    public AtEvent(String name) {
        this.name = name;
    }
}
