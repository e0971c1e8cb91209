// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// an axis: its limits (read by LineChart when it draws) and the display flags measuring_compoment sets.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float axisMinimum, axisMaximum;
    public boolean customMin, customMax;
    protected ValueFormatter formatter;
    protected boolean drawLabels = true, drawGridLines = true, drawAxisLine = true, granularityEnabled;
    protected float granularity = 1f;

    /**
     * A null formatter is kept as given, where the library falls back to a default formatter.
     */
    public void setValueFormatter(ValueFormatter f) {
        formatter = f;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setGranularity(float g) {
        granularity = g;
        granularityEnabled = true;
    }

    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }
}
