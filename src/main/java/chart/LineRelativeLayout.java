/*
 * Draws one antialiased, round-capped stroke between two points in its own coordinates. setInf
 * stores the end points and the color and asks for a redraw. onDraw applies line_width on every
 * draw, so a changed width shows at the next redraw.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

/**
 * One straight line from (x1, y1) to (x2, y2), in pixels of its own bounds. The charts add one per
 * segment, full size, beneath their dots, so its coordinates are the parent's.
 */
public class LineRelativeLayout extends RelativeLayout {
    /** Line thickness in px; 1.5dp unless the caller sets it before setInf. */
    public int line_width;
    float x1, y1, x2, y2;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineRelativeLayout(Context context) {
        super(context);
        // Converts 1.5dp to whole pixels: density 2.0 gives 3 px, and 2.625 gives 3.9375, which
        // rounds to 4.
        line_width = Math.round(1.5f * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // a ViewGroup skips onDraw unless told otherwise
        setWillNotDraw(false);
    }

    public void setInf(float x1, float y1, float x2, float y2, int color) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(line_width);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
