/*
 * Draws one arc of a ring. setInf stores the angles and the color and invalidates. onDraw passes
 * the current width and height to the static drawArc, which PieRelativeLayout also uses, so both
 * classes size the ring the same way.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * One arc of a ring inscribed in its bounds. Several are stacked full size to make a pie or a
 * progress ring; angles are degrees as in Canvas.drawArc (negative sweep runs counter-clockwise).
 */
public class PieConstraintLayout extends ConstraintLayout {
    int start_angle, sweep_angle;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieConstraintLayout(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    public void setInf(int startAngle, int sweepAngle, int color) {
        start_angle = startAngle;
        sweep_angle = sweepAngle;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas, getWidth(), getHeight(), start_angle, sweep_angle, paint);
    }

    /** Draws the arc as a ring a sixth of the circle's diameter thick, sized from w x h now. */
    static void drawArc(Canvas canvas, int w, int h, int start, int sweep, Paint paint) {
        float d = Math.min(w, h);
        // Before layout the size is zero, and nothing is drawn.
        if (d <= 0) return;
        float stroke = d / 6;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the path, so the oval is inset by half a stroke and the outer
        // edge touches a d-sided square centred in w x h. Example: w 300, h 200 gives d 200,
        // stroke 33.3, l 66.7 and t 16.7, so the oval spans 66.7..233.3 by 16.7..183.3.
        float l = (w - d + stroke) / 2, t = (h - d + stroke) / 2;
        canvas.drawArc(new RectF(l, t, l + d - stroke, t + d - stroke), start, sweep, false, paint);
    }
}
