package com.mivara.dancelog.event;

/**
 * 直播分享成功。
 */
public class ShareSuccessEvent {
}
