/*
 * Builds a pressure-light summary card for the person at Common.global_PersonIndex: it loads that
 * user's stored arrays, counts readings per light level, fills count and percent labels, stacks
 * three pie slices and, after a delay, adds a line chart. All of this runs once from the
 * constructor through init, so the data is read when the view is created and is not refreshed
 * later. The user key comes from UserNo_array, and each per-user array is found by putting that
 * key in front of the array name.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.PieConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class presure_compoment extends ConstraintLayout {

    View view;
    ConstraintLayout chart_cl;
    TextView gcount_text, ycount_text, rcount_text;
    TextView g_percent_text, y_percent_text, r_percent_text;
    ConstraintLayout pie_rl;
    /**
     * Starts at 100, but init replaces it with the number of measurement times before any
     * division.
     */
    double all_count = 100;
    String[] _newHeartRateScore_array;
    String[] _MeasureTime_array;
    String[] _newPressureLight_array;

    public presure_compoment(Context context) {
        super(context);
        init();
    }

    //初始化
    public void init() {

        //读取视图

        view = inflate(getContext(), R.layout.presure_compoment, this);
        // Setting a listener, even null, makes the root clickable, so taps on empty areas stop
        // here instead of reaching views underneath.
        view.setOnClickListener(null);
        chart_cl = view.findViewById(R.id.chart_cl);

        pie_rl = view.findViewById(R.id.constraintLayout26);

        // The green, yellow and red labels are bound to the l3, l2 and l1 ids respectively.
        gcount_text = view.findViewById(R.id.l3_count_text);
        ycount_text = view.findViewById(R.id.l2_count_text);
        rcount_text = view.findViewById(R.id.l1_count_text);

        g_percent_text = view.findViewById(R.id.l3_percent_text);
        y_percent_text = view.findViewById(R.id.l2_percent_text);
        r_percent_text = view.findViewById(R.id.l1_percent_text);


        String[] UserNo_array = Common.get_array_valuebykey("UserNo_array");

        // Throws if global_PersonIndex is outside UserNo_array.
        String userno = UserNo_array[Common.global_PersonIndex];

        _newHeartRateScore_array = Common.get_array_valuebykey(userno + "_newHeartRateScore_array");
        _MeasureTime_array = Common.get_array_valuebykey(userno + "_MeasureTime_array");
        _newPressureLight_array = Common.get_array_valuebykey(userno + "_newPressureLight_array");

        // Reversing all three arrays the same way keeps index i pointing at the same measurement
        // in each.
        _newHeartRateScore_array = Common.Reverse(_newHeartRateScore_array);
        _MeasureTime_array = Common.Reverse(_MeasureTime_array);
        _newPressureLight_array = Common.Reverse(_newPressureLight_array);
        // The denominator is the count of measurement times, so a light value other than "1", "2"
        // or "3" adds to it but to no slice, and the percentages then sum to less than 100.
        all_count = _MeasureTime_array.length;

        double g_count = 0;
        double y_count = 0;
        double r_count = 0;
        // Loops over the time array's length, so the light array must be at least that long.
        // Example: lights {"1","1","2","3"} give g=2, y=1, r=1 with all_count=4.
        for (int i = 0; i < _MeasureTime_array.length; i++) {

            if (_newPressureLight_array[i].equals("3")) {
                r_count++;
            }
            if (_newPressureLight_array[i].equals("2")) {
                y_count++;
            }
            if (_newPressureLight_array[i].equals("1")) {
                g_count++;

            }

        }

        gcount_text.setText("" + (int) g_count);
        ycount_text.setText("" + (int) y_count);
        rcount_text.setText("" + (int) r_count);

        // The int cast truncates, so 1 of 3 shows 33%. With no measurements the division is 0/0,
        // which gives NaN, and the cast turns that into 0%.
        g_percent_text.setText((int) (100 * g_count / all_count) + "%");
        y_percent_text.setText((int) (100 * y_count / all_count) + "%");
        r_percent_text.setText((int) (100 * r_count / all_count) + "%");

        // Example: g=2 of all_count=4 gives 0.5 * 360 = 180 degrees.
        double g_angle = g_count / all_count * 360f;
        double r_angle = r_count / all_count * 360f;
        double y_angle = y_count / all_count * 360f;


        //绘图两边锚点
        double start, length;
        PieConstraintLayout good_chart, bad_chart, soso_chart;

        {
            good_chart = new PieConstraintLayout(Common.global_activity);
            start = 0;
            // Lengths are negative. Each later slice starts at the previous start plus length.
            // With g_angle = 90 and r_angle = 45, good gets (-359, -91), bad gets (-90, -45) and soso starts
            // at -135. The int casts can leave gaps of under a degree.
            length = -g_angle;


            good_chart.setInf((int) start - 359, (int) length - 1, Common.global_activity.getColor(R.color.good));
        }


        {
            bad_chart = new PieConstraintLayout(Common.global_activity);
            start = start + length;
            length = -r_angle;


            bad_chart.setInf((int) start, (int) length, Common.global_activity.getColor(R.color.bad));
        }


        {
            soso_chart = new PieConstraintLayout(Common.global_activity);
            start = start + length;
            length = -(y_angle);


            soso_chart.setInf((int) start, (int) length, Common.global_activity.getColor(R.color.soso));
        }

        // Slices are added good, bad, soso, so a later slice draws over an earlier one where they
        // overlap.
        pie_rl.addView(good_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(bad_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(soso_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        /**绘图像**/
        {
            // Handler() binds to the looper of the thread running init, so the line chart is built
            // on that thread 200 ms later, after the pie and labels are in place.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    linechart2_compoment compoment = new linechart2_compoment(Common.global_activity);
                    compoment.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    compoment.presure_draw();
                    chart_cl.addView(compoment);
                }
            }, 200);


        }

        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trend screen is stacked over the activity content at full size.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A help panel that starts GONE becomes INVISIBLE on the first tap, not VISIBLE.
                if (presure_compoment.this.view.findViewById(R.id.help_cl).getVisibility() == INVISIBLE) {
                    presure_compoment.this.view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                } else {
                    presure_compoment.this.view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
                }

            }
        });
    }
}
