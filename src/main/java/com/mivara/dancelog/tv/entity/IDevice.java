package com.mivara.dancelog.tv.entity;

/**
 * A device found for casting, wrapping the UPnP stack's own device object.
 */
public interface IDevice<T> {

    T getDevice();
}
