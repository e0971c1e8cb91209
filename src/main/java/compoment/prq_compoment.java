/*
 * Builds a PRQ summary card for the person at Common.global_PersonIndex: it loads that user's PRQ
 * and time arrays, sorts each numeric PRQ value into a green, yellow or red band, fills count and
 * percent labels, stacks three pie slices and later adds a line chart. Work runs once from the
 * constructor through init. Unlike the pressure card, the denominator is the number of readings
 * that fell into a band, not the number of measurement times.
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

public class prq_compoment extends ConstraintLayout {

    View view;
    ConstraintLayout chart_cl;
    TextView gcount_text, ycount_text, rcount_text;
    TextView g_percent_text, y_percent_text, r_percent_text;
    ConstraintLayout pie_rl;
    /**
     * Set twice in init: first to the time count, then to the sum of the three band counts, which
     * is the value every division uses.
     */
    double all_count = 100;
    String[] _newHeartRateScore_array;
    String[] _MeasureTime_array;
    String[] _PRQ_array;

    public prq_compoment(Context context) {
        super(context);
        init();
    }

    //初始化
    public void init() {

        //读取视图

        view = inflate(getContext(), R.layout.prq_compoment, this);
        view.setOnClickListener(null);
        chart_cl = view.findViewById(R.id.chart_cl);

        pie_rl = view.findViewById(R.id.constraintLayout26);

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
        _PRQ_array = Common.get_array_valuebykey(userno + "_PRQ_array");

        _newHeartRateScore_array = Common.Reverse(_newHeartRateScore_array);
        _MeasureTime_array = Common.Reverse(_MeasureTime_array);
        // All arrays are reversed alike, so index i still names one measurement across them.
        _PRQ_array = Common.Reverse(_PRQ_array);
        all_count = _MeasureTime_array.length;

        double g_count = 0;
        double y_count = 0;
        double r_count = 0;
        for (int i = 0; i < _MeasureTime_array.length; i++) {
            // Blank and "-1" entries are skipped before parsing. Any other non-numeric text makes
            // Double.parseDouble throw NumberFormatException.
            if (_PRQ_array[i].equals("") || _PRQ_array[i].equals("-1")) continue;
            double prq = Double.parseDouble(_PRQ_array[i]);

            // Green is 3.8 to 5.0; yellow is 3.0 to 3.7 or 5.1 to 7.5; red is below 3 or above
            // 7.5. A value such as 3.75 or 5.05 matches no band and is left out of every count.
            if (prq >= 3.8 && prq <= 5.0) {
                g_count++;
            }
            if (prq >= 3.0 && prq <= 3.7) {
                y_count++;
            }
            if (prq >= 5.1 && prq <= 7.5) {
                y_count++;
            }
            if (prq > 7.5 || prq < 3) {
                r_count++;
            }

        }
        // Example: values 4.2, 3.5, 6.0, 8.1 and "-1" give g=1, y=2, r=1, so all_count=4 and the
        // labels read 25%, 50% and 25%.
        all_count = g_count + y_count + r_count;
        gcount_text.setText("" + (int) g_count);
        ycount_text.setText("" + (int) y_count);
        rcount_text.setText("" + (int) r_count);

        // Truncated by the int cast; with no classified readings 0/0 is NaN and shows as 0%.
        g_percent_text.setText((int) (100 * g_count / all_count) + "%");
        y_percent_text.setText((int) (100 * y_count / all_count) + "%");
        r_percent_text.setText((int) (100 * r_count / all_count) + "%");

        // For the example above the angles are 90 for green, 90 for red and 180 for yellow.
        double g_angle = g_count / all_count * 360f;
        double r_angle = r_count / all_count * 360f;
        double y_angle = y_count / all_count * 360f;


        //绘图两边锚点
        double start, length;
        PieConstraintLayout good_chart, bad_chart, soso_chart;

        {
            good_chart = new PieConstraintLayout(Common.global_activity);
            start = 0;
            length = -g_angle;


            // Each negative slice starts where the previous one ended. With g_angle = 90 and r_angle = 45,
            // good gets (-359, -91), bad gets (-90, -45) and soso starts at -135.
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

        // Slices are added good, bad, soso, so later ones draw on top where they overlap.
        pie_rl.addView(good_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(bad_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(soso_chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        /**绘图像**/
        {
            // The line chart is built 200 ms later on the looper of the thread running init and
            // filled by prq_draw.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    linechart2_compoment compoment = new linechart2_compoment(Common.global_activity);
                    compoment.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    compoment.prq_draw();
                    chart_cl.addView(compoment);
                }
            }, 200);
        }

        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap stacks a new full-size trend screen over the activity content.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A help panel that starts GONE becomes INVISIBLE on the first tap, not VISIBLE.
                if (prq_compoment.this.view.findViewById(R.id.help_cl).getVisibility() == INVISIBLE) {
                    prq_compoment.this.view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                } else {
                    prq_compoment.this.view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
                }

            }
        });
    }
}
