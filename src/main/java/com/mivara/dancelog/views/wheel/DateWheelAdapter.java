/*
 * Supplies the numbers from minValue to maxValue as wheel items, padding single digits with a zero
 * (7 becomes 07), and returns null outside that range.
 */
package com.mivara.dancelog.views.wheel;

public class DateWheelAdapter extends NumericWheelAdapter {
    public DateWheelAdapter(int minValue, int maxValue) {
        super(minValue, maxValue, null);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return value > 9 ? String.valueOf(value) : "0" + value;
        }
        return null;
    }
}
