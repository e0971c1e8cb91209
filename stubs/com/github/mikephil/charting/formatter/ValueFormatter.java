// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the axis label formatter; only its type is used (measuring_compoment passes null).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
