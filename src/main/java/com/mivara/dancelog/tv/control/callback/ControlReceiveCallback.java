package com.mivara.dancelog.tv.control.callback;

import com.mivara.dancelog.tv.entity.IResponse;

/**
 * For commands that read a value from the device (volume, position): receive gets the value,
 * fail the reason.
 */
public interface ControlReceiveCallback extends ControlCallback {

    void receive(IResponse response);
}
