// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the Y axis of a chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
