/*
 * Stand-in for Cling's subscription cancel reason (org.fourthline.cling.model.gena.CancelReason,
 * not served by any registry).
 */
package org.fourthline.cling.model.gena;

public enum CancelReason {
    RENEWAL_FAILED,
    DEVICE_WAS_REMOVED
}
