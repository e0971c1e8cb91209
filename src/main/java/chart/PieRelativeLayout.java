/*
 * Draws the same arc as PieConstraintLayout on a RelativeLayout base. setInf stores the angles and
 * the color and invalidates. onDraw hands its current width and height to
 * PieConstraintLayout.drawArc, so the inset and the ring thickness match exactly.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

/**
 * PieConstraintLayout on a RelativeLayout: one arc of a ring inscribed in its bounds, angles as
 * in Canvas.drawArc.
 */
public class PieRelativeLayout extends RelativeLayout {
    int start_angle, sweep_angle;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieRelativeLayout(Context context) {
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
        PieConstraintLayout.drawArc(canvas, getWidth(), getHeight(), start_angle, sweep_angle, paint);
    }
}
