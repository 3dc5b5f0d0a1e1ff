// Stand-in for MPAndroidChart (not served by any registry): a vertical value axis of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
