// Stand-in for MPAndroidChart (not served by any registry): the chart description. The app only
// switches it off and never gives it a text, so there is nothing for it to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
