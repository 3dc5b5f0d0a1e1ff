package com.mivara.dancelog.tv.control.callback;

import com.mivara.dancelog.tv.entity.IResponse;

/**
 * Result of one command sent to the cast device. Called on the UPnP stack's thread, or at once
 * on the caller's thread when the command cannot be sent (no device, no service).
 */
public interface ControlCallback {

    void success(IResponse response);

    void fail(IResponse response);
}
