/*
 * Callback receiving a wheel with its previous and new values.
 */
package com.mivara.dancelog.views.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
