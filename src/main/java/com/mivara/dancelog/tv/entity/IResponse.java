package com.mivara.dancelog.tv.entity;

/**
 * The result handed to a control callback: the action's answer on success, the reason on failure,
 * or the value read (volume, position) for a receive callback.
 */
public interface IResponse<T> {

    T getResponse();
}
