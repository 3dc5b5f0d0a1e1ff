// Stand-in for MPAndroidChart (not served by any registry): the chart legend. The app only
// switches it off, so the stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
