// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// a data set of a line chart: its entries and the style LineChart draws them with.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    List<Entry> values;
    String label;
    int color = Color.rgb(140, 234, 255);
    /**
     * MPAndroidChart's LineDataSet starts with a line width of 2.5 rather than 1.
     */
    float lineWidth = 1f, circleRadius = 8f;
    int fillAlpha = 85;
    boolean drawCircles = true, drawFilled, drawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public List<Entry> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (Entry e : values) m = Math.min(m, e.getX());
        return m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (Entry e : values) m = Math.max(m, e.getX());
        return m;
    }

    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (Entry e : values) m = Math.min(m, e.getY());
        return m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (Entry e : values) m = Math.max(m, e.getY());
        return m;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * Stores the width exactly as given, whereas MPAndroidChart clamps it to at most 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
