/*
 * A page view that only ever holds the panel it was last asked for: init clears every child, and
 * both draw methods call it before adding a full-size panel, so redrawing a page never stacks
 * panels. draw writes the meal-status label into the chart's filter text before bs_draw runs.
 * Because touches are always intercepted, no child of a page reacts to a tap.
 */
package compoment;

import android.content.Context;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;

/**
 * One page of home's sugar pager: the weekly sugar list, or the blood-sugar line chart of one meal
 * status (at least seven columns wide), scrolled to its newest readings.
 */
public class last7chart_compoment extends ConstraintLayout {
    public last7chart_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        removeAllViews();
    }

    // the sugar list panel: 7-day ticks and the estimated HbA1c bars
    public void draw_sugarlist() {
        init();
        addView(new sugarlist_compoment(getContext()), new LayoutParams(-1, -1));
    }

    // "1" fasting, "11" random: linechart's own meal-status filter picks the readings
    public void draw(String mealstatus) {
        init();
        linechart_compoment chart = new linechart_compoment(getContext());
        // Any status other than "1" falls to the random label, so an unknown code still draws a
        // chart.
        chart.filter_text.setText(Common.getStringResourceByName(mealstatus.equals("1") ? "noeat_text" : "rand_text"));
        chart.bs_draw();
        addView(chart, new LayoutParams(-1, -1));
    }

    // a page is a preview: every tap goes to the page's own click listener
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
