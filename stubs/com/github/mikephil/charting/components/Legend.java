// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the chart's legend (this stand-in draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
