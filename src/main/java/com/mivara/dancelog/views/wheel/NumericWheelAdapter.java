package com.mivara.dancelog.views.wheel;

/**
 * Wheel items for the whole numbers from minValue to maxValue, inclusive.
 */
public class NumericWheelAdapter implements WheelAdapter {
    protected int minValue;
    private int maxValue;
    /**
     * String.format pattern for an item, e.g. "%02d"; null shows the plain number.
     */
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Index 0 is minValue. Indexes outside the range return null.
     */
    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    /**
     * A max below the min gives no items.
     */
    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
