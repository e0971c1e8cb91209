/*
 * Tests that render the pie and line views from arrays stored through Common. setUp makes a
 * Robolectric activity the global context and stores one user, U1, with four measure times. Each
 * test then stores parallel U1_ arrays and builds a view. draw renders any child into a recording
 * canvas, and slices reads the arc each pie slice drew. Every array in one test must match the
 * measure-time count, because the readings line up by index.
 */
package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;
import compoment.hr_compoment;
import compoment.last7chart_compoment;
import compoment.linechart_compoment;
import compoment.prq_compoment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** The pies and lines of the trend screens, drawn from stored records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartViewsTest {
    @Before
    public void setUp() {
        Common.global_activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored user list holds only U1, so index 0 selects it, and every record array in
        // these tests is keyed with that prefix.
        Common.global_PersonIndex = 0;
        store("UserNo_array", "U1");
        // Newest first: index 0 is the latest reading, and a test that needs more records stores a
        // longer list in its place.
        store("U1_MeasureTime_array", "2024/03/04 09:00:00", "2024/03/03 09:00:00", "2024/03/02 09:00:00", "2024/03/01 09:00:00");
    }

    static void store(String key, String... values) {
        // Copies the varargs into a mutable ArrayList, the type that set_array_valuebykey takes.
        Common.set_array_valuebykey(key, new ArrayList<>(Arrays.asList(values)));
    }

    // draws a view at 120 x 100 px into a recording canvas
    static ShadowCanvas draw(View v) {
        // EXACTLY specs force 120 x 100 px whatever the view's own layout params say, which is why
        // a slice's circle is expected to be centred at x = 60.
        v.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 120, 100);
        Canvas c = new Canvas(Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    // {start, sweep} of each stacked slice's arc, checking it sits in a circle within the view
    static float[] slices(ViewGroup pie) {
        ArrayList<Float> r = new ArrayList<>();
        for (int i = 0; i < pie.getChildCount(); i++) {
            View v = pie.getChildAt(i);
            // Only pie slice children are rendered; other children of the pie are skipped and add
            // nothing to the result.
            if (!(v instanceof PieRelativeLayout || v instanceof PieConstraintLayout)) continue;
            // Only the first arc each slice draws is read, and it throws if a slice draws none.
            ShadowCanvas.ArcPaintHistoryEvent arc = draw(v).getDrawnArc(0);
            assertEquals(arc.oval.width(), arc.oval.height(), 0.01);
            assertEquals(60, arc.oval.centerX(), 0.01);
            r.add(arc.startAngle);
            r.add(arc.sweepAngle);
        }
        float[] a = new float[r.size()];
        for (int i = 0; i < a.length; i++) a[i] = r.get(i);
        return a;
    }

    @Test
    public void heartRatePieSweepsFollowTheLightShares() {
        // 2 good (1/2), 1 bad (4), 1 so-so (3): 180, 90 and 90 degrees
        store("U1_newHeartRateLight_array", "1", "4", "3", "2");
        store("U1_HeartRate_array", "70", "110", "90", "72");
        store("U1_newHeartRateScore_array", "80", "30", "50", "85");
        hr_compoment hr = new hr_compoment(Common.global_activity);
        // Runs the work the view posts to the main looper, so the slices exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] s = slices(hr.findViewById(R.id.constraintLayout26));
        // Pairs are {start, sweep}, and negative sweeps run counter-clockwise: the first slice
        // sweeps -181 from -359, and the other two each sweep -90, starting at -180 and at -270.
        assertArrayEquals(new float[]{-359, -181, -180, -90, -270, -90}, s, 0);
    }

    @Test
    public void prqPieSkipsMissingValuesAndSplitsByBand() {
        // good 4.0, 4.5; middle 3.2; bad 8.0; "-1" not counted
        store("U1_MeasureTime_array", "2024/03/05 09:00:00", "2024/03/04 09:00:00", "2024/03/03 09:00:00", "2024/03/02 09:00:00", "2024/03/01 09:00:00");
        store("U1_PRQ_array", "4.0", "-1", "3.2", "8.0", "4.5");
        store("U1_newHeartRateScore_array", "80", "80", "80", "80", "80");
        prq_compoment prq = new prq_compoment(Common.global_activity);
        float[] s = slices(prq.findViewById(R.id.constraintLayout26));
        // The four counted values split 2 good, 1 middle and 1 bad, the same shares as the
        // heart-rate test, so the same arcs are expected.
        assertArrayEquals(new float[]{-359, -181, -180, -90, -270, -90}, s, 0);
    }

    @Test
    public void fastingPageLinksTheFastingReadingsOldestToNewest() {
        store("U1_BSc_array", "150", "200", "100", "120");
        store("U1_BScIndex_array", "1", "1", "4", "4");
        // Index 1 is random ("11"), so the fasting page keeps indices 0, 2 and 3: 150, 100 and
        // 120, newest first.
        store("U1_mealstatus_array", "1", "11", "1", "1");
        store("U1_medicationstatus_array", "0", "0", "0", "0");
        last7chart_compoment page = new last7chart_compoment(Common.global_activity);
        page.draw("1");
        // Advances the looper clock 200 ms, so that delayed posts such as the chart's scroll run
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        linechart_compoment chart = (linechart_compoment) page.getChildAt(0);
        // fasting 120, 100, 150 from oldest: two segments, column to column
        ArrayList<ShadowCanvas> lines = new ArrayList<>();
        for (int i = 0; i < chart.data_view.getChildCount(); i++) {
            // Only LineRelativeLayout children are segments; each one is drawn separately to read
            // its line.
            if (chart.data_view.getChildAt(i) instanceof LineRelativeLayout) lines.add(draw(chart.data_view.getChildAt(i)));
        }
        assertEquals(2, lines.size());
        // inserted at index 0, so the newest segment comes first
        ShadowCanvas.LinePaintHistoryEvent newest = lines.get(0).getDrawnLine(0), oldest = lines.get(1).getDrawnLine(0);
        // Both distances are in dp and go through Common.DpToPx: the oldest reading sits at x0,
        // and each newer one sits one column further right.
        float col = Common.DpToPx(45.8198), x0 = Common.DpToPx(22.5343);
        assertEquals(x0, oldest.startX, 0.01);
        assertEquals(x0 + col, oldest.stopX, 0.01);
        assertEquals(x0 + 2 * col, newest.stopX, 0.01);
        // higher sugar is drawn higher up: 100 < 120 < 150
        assertEquals(oldest.stopY, newest.startY, 0.01);
        assertTrue(oldest.startY < oldest.stopY && newest.stopY < newest.startY);
    }
}
