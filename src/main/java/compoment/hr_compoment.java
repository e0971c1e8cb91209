/*
 * Shows a heart-rate summary for the currently selected person. It loads that person's measure
 * times, light levels, heart rates and scores, then counts light levels into good (1 or 2), so-so
 * (3) and bad (4). It shows each count with a truncated percentage of all records. It then
 * converts the shares to degrees to build three pie slices on a posted task, and 200 ms later it
 * adds a line chart. Two click handlers open a full-screen trend_compoment and toggle a help
 * panel.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.PieRelativeLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class hr_compoment extends ConstraintLayout {
    View view;
    TextView hr_gcount_text;
    TextView hr_ycount_text;
    TextView hr_rcount_text;
    TextView hr_gpercent_text;
    TextView hr_ypercent_text;
    TextView hr_rpercent_text;
    ConstraintLayout pie_rl;
    ConstraintLayout chart_cl;
    /**
     * Double, so the percentage and degree divisions below are floating point; the 100 is replaced
     * by the record count in init.
     */
    double hr_count = 100;
    public hr_compoment(Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.hr_compoment,this);
        view.setOnClickListener(null);
        chart_cl = view.findViewById(R.id.chart_cl);
        pie_rl = view.findViewById(R.id.constraintLayout26);
        hr_gcount_text = view.findViewById(R.id.l3_count_text);
        hr_ycount_text = view.findViewById(R.id.l2_count_text);
        hr_rcount_text = view.findViewById(R.id.l1_count_text);
        hr_gpercent_text = view.findViewById(R.id.l3_percent_text);
        hr_ypercent_text = view.findViewById(R.id.l2_percent_text);
        hr_rpercent_text = view.findViewById(R.id.l1_percent_text);
        String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        _MeasureTime_array = Common.get_array_valuebykey(userno+"_MeasureTime_array");
        _newHeartRateLight_array = Common.get_array_valuebykey(userno+"_newHeartRateLight_array");
        _HeartRate_array = Common.get_array_valuebykey(userno+"_HeartRate_array");
        _newHeartRateScore_array = Common.get_array_valuebykey(userno+"_newHeartRateScore_array");

        // The total is the MeasureTime_array length; the loop also runs to this length while
        // indexing the light array.
        hr_count = _MeasureTime_array.length;
        _MeasureTime_array = Common.Reverse(_MeasureTime_array);
        _newHeartRateLight_array = Common.Reverse(_newHeartRateLight_array);
        _HeartRate_array = Common.Reverse(_HeartRate_array);
        _newHeartRateScore_array = Common.Reverse(_newHeartRateScore_array);
        double g_percent = 0;
        double y_percent = 0;
        double r_percent = 0;

        // light levels: 1/2 good, 3 so-so, 4 bad
        for(int i = 0;i<_MeasureTime_array.length;i++){
            // Values outside 1 to 4 fall into no bucket, so the three counts can sum to less than
            // hr_count.
            if(_newHeartRateLight_array[i].equals("1")||
                    _newHeartRateLight_array[i].equals("2")
            ){
                g_percent= g_percent+ 1;
            }
            if(_newHeartRateLight_array[i].equals("3")){
                y_percent = y_percent+ 1;
            }
            if(_newHeartRateLight_array[i].equals("4")){
                r_percent = r_percent+ 1;
            }
        }
        hr_gcount_text.setText(""+(int)g_percent);
        hr_ycount_text.setText(""+(int)y_percent);
        hr_rcount_text.setText(""+(int)r_percent);
        // Truncated, e.g. 3 good of 7 gives 3*100/7 = 42.857, shown as 42%. With zero records,
        // 0.0/0.0 is NaN and the int cast gives 0, so every label reads 0%.
        hr_gpercent_text.setText(""+(int)((g_percent*100/hr_count))+"%");
        hr_ypercent_text.setText(""+(int)((y_percent*100/hr_count))+"%");
        hr_rpercent_text.setText(""+(int)((r_percent*100/hr_count))+"%");
        // Shares become degrees, e.g. 3 of 7 gives 154.29 and 2 of 7 gives 102.86.
        r_percent = r_percent/hr_count*360;
        y_percent = y_percent/hr_count*360;
        g_percent = g_percent/hr_count*360;
        double finalG_percent = g_percent;
        double finalR_percent = r_percent;
        double finalY_percent = y_percent;
        // Posting defers building the slices to a later pass of this thread's message loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final PieRelativeLayout prl0 = new PieRelativeLayout(Common.global_activity);
                // Slices are added good, bad, so-so, each with negated int degrees; the bad slice
                // starts at minus the good angle and so-so at minus good plus bad. With 3/2/2 of 7
                // the calls get (-359,-155), (-154,-102) and (-257,-102).
                prl0.setInf(-359, -(int)finalG_percent-1, Common.global_activity.getColor(R.color.good));
                final PieRelativeLayout prl1 = new PieRelativeLayout(Common.global_activity);
                prl1.setInf(-(int)finalG_percent,-(int)finalR_percent,Common.global_activity.getColor(R.color.bad));
                final PieRelativeLayout prl2 = new PieRelativeLayout(Common.global_activity);
                prl2.setInf(-(int)(finalG_percent+ finalR_percent),-(int)finalY_percent,Common.global_activity.getColor(R.color.soso));
                prl0.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                prl1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                prl2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                pie_rl.addView(prl0);
                pie_rl.addView(prl1);
                pie_rl.addView(prl2);
                // The line chart is created and drawn with hr_draw 200 ms after the slices are
                // added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final linechart_compoment linechart = new linechart_compoment(Common.global_activity);
                        linechart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                        linechart.hr_draw();
                        chart_cl.addView(linechart);
                    }
                },200);

            }
        });

        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds another full-screen trend_compoment on top of the activity
                // content.
                Common.global_activity.addContentView( new trend_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than INVISIBLE, GONE included, leads to INVISIBLE, so a GONE
                // panel needs two taps to appear.
                if(view.findViewById(R.id.help_cl).getVisibility() == INVISIBLE)view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                else view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
            }
        });

    }
    /**
     * Declared after init, which is fine in Java; they are assigned in init and hold the reversed
     * arrays.
     */
    String[] _MeasureTime_array;
    String[] _newHeartRateLight_array;
    String[] _HeartRate_array;
    String[] _newHeartRateScore_array;
}
