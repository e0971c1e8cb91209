// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the line chart view, with only the members measuring_compoment calls. It draws each data set's
// entries as a polyline mapped into the axis limits it is given (or the data's own range).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    LineData data;
    XAxis xAxis = new XAxis();
    YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    Description description = new Description();
    Legend legend = new Legend();
    boolean scaleX = true, scaleY = true;
    float visibleXRangeMinimum;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleX = enabled;
        scaleY = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleX = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * This is only stored and nothing here limits zooming by it, unlike the library.
     */
    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When there is no data this stub draws nothing, whereas the library shows its no-data
        // text.
        if (data == null) return;
        // Points are mapped across the whole view; the library also draws axes, labels, grid
        // lines, a legend and a description, and this stub draws none of them.
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() < 2) continue;
            // the given limits, else the data's own range
            float xmin = xAxis.customMin ? xAxis.axisMinimum : set.getXMin();
            float xmax = xAxis.customMax ? xAxis.axisMaximum : set.getXMax();
            // Only the left axis supplies the Y limits here, whatever axis a data set depends on.
            float ymin = axisLeft.customMin ? axisLeft.axisMinimum : set.getYMin();
            float ymax = axisLeft.customMax ? axisLeft.axisMaximum : set.getYMax();
            if (xmax <= xmin || ymax <= ymin) continue;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            float px = 0, py = 0;
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (e.getX() < xmin || e.getX() > xmax) continue;
                float y = Math.max(ymin, Math.min(ymax, e.getY()));
                float x1 = (e.getX() - xmin) / (xmax - xmin) * w;
                float y1 = h - (y - ymin) / (ymax - ymin) * h;
                if (!first) canvas.drawLine(px, py, x1, y1, paint);
                px = x1;
                py = y1;
                first = false;
            }
        }
    }
}
