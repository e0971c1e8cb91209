// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the X axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
