/*
 * Stand-in for FastBle's scan state (com.clj.fastble, not served by any registry): whether a scan
 * is running.
 */
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
