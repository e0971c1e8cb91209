/*
 * Summarizes the selected person's tired-index readings as three bands with counts, whole-number
 * percentages and a three-wedge pie, then adds a line chart. Everything runs from init, which the
 * constructor calls: it looks up per-user arrays, passes each through Reverse, counts the bands,
 * fills the texts and pie, and schedules the chart. Click handlers open the trend picker over the
 * activity or toggle the help panel.
 */
package compoment;

import static cn.privilia.androidomniglu.Common.Reverse;
import static cn.privilia.androidomniglu.Common.get_array_valuebykey;
import static cn.privilia.androidomniglu.Common.global_PersonIndex;
import static cn.privilia.androidomniglu.Common.global_activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.PieConstraintLayout;

import cn.privilia.androidomniglu.R;

public class tired_compoment extends  ConstraintLayout {
    public tired_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    View view;
    ConstraintLayout chart_cl;
    ConstraintLayout pie_rl;
    TextView gcount_text;
    TextView ycount_text;
    TextView rcount_text;
    TextView g_percent_text;
    TextView y_percent_text;
    TextView r_percent_text;

    String[] _newHeartRateScore_array ;
    String[] _MeasureTime_array ;
    String[] _newTiredIndex_array ;
    /**
     * Overwritten in init with the number of measure times before any division, so the 100 never
     * reaches the percentages.
     */
    double all_count=100;
    public void init() {
        view = inflate(getContext(), R.layout.tired_compoment, this);
        view.setOnClickListener(null);
        chart_cl= view.findViewById(R.id.chart_cl);
        pie_rl = view.findViewById(R.id.constraintLayout26);
        gcount_text=view.findViewById(R.id.l3_count_text);
        ycount_text=view.findViewById(R.id.l2_count_text);
        rcount_text=view.findViewById(R.id.l1_count_text);
        g_percent_text=view.findViewById(R.id.l3_percent_text);
        y_percent_text=view.findViewById(R.id.l2_percent_text);
        r_percent_text=view.findViewById(R.id.l1_percent_text);
        // The user number is picked from the shared UserNo array by global_PersonIndex and becomes
        // the prefix of every per-user key, joined with an underscore.
        String UserNo=get_array_valuebykey("UserNo_array")[global_PersonIndex];
        _newHeartRateScore_array = get_array_valuebykey(UserNo+"_"+"newHeartRateScore_array");
        _MeasureTime_array = get_array_valuebykey(UserNo+"_"+"MeasureTime_array");
        _newTiredIndex_array = get_array_valuebykey(UserNo+"_"+"newTiredIndex_array");

        _newHeartRateScore_array=Reverse(_newHeartRateScore_array);
        _MeasureTime_array=Reverse(_MeasureTime_array);
        _newTiredIndex_array=Reverse(_newTiredIndex_array);


        // The measure-time array sets the count, and the loop also indexes the tired-index array
        // with it, so that array must be at least as long.
        all_count=_MeasureTime_array.length;
        double g=0;
        double y=0;
        double r=0;

        for(int i =0;i<_MeasureTime_array.length;i++){
            // Index "4" or "5" counts as red, "2" or "3" as yellow and "1" as green; any other
            // value lands in no band, so the three percentages can sum to under 100.
            if(_newTiredIndex_array[i].equals("4")||_newTiredIndex_array[i].equals("5")){
                r+=1;
            }
            if(_newTiredIndex_array[i].equals("2")||_newTiredIndex_array[i].equals("3")){
                y+=1;
            }
            if(_newTiredIndex_array[i].equals("1")){
                g+=1;
            }
        }
        gcount_text.setText((int)g+"");
        ycount_text.setText((int)y+"");
        rcount_text.setText((int)r+"");
        // Percentages are truncated by the int cast: 3 green of 7 gives 42.857 and shows "42%".
        // With no readings 0/0 is NaN, and the cast yields 0.
        g_percent_text.setText((int)(100*g/all_count)+"%");
        y_percent_text.setText((int)(100*y/all_count)+"%");
        r_percent_text.setText((int)(100*r/all_count)+"%");





        double pie_g=g/all_count*360;
        double pie_r=r/all_count*360;
        double pie_y=y/all_count*360;
        PieConstraintLayout gpc = new PieConstraintLayout(global_activity);
        // Band shares become degrees of a full turn and are passed negated, each wedge starting
        // where the previous one ended: 3 green, 6 red and 3 yellow of 12 give 90, 180 and 90, so
        // green gets (-359, -91), red (-90, -180) and yellow (-270, -90).
        gpc.setInf(-359,(int)-pie_g-1,global_activity.getColor(R.color.good));

        PieConstraintLayout rpc = new PieConstraintLayout(global_activity);
        rpc.setInf((int)-pie_g,(int)-pie_r,global_activity.getColor(R.color.bad));

        PieConstraintLayout ypc = new PieConstraintLayout(global_activity);
        ypc.setInf((int)-(pie_g+pie_r),-(int)pie_y,global_activity.getColor(R.color.soso));
        pie_rl.addView(gpc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(rpc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pie_rl.addView(ypc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // The chart is built and attached through this thread's Handler 200 ms after init returns,
        // so it appears after the counts and pie.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Do something after 200ms
                linechart2_compoment lineChart = new linechart2_compoment(global_activity);
                lineChart.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                lineChart.tired_draw();
                chart_cl.addView(lineChart);
            }
        }, 200);
        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                global_activity.addContentView(new
                        trend_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            }
        });
        // Any state other than INVISIBLE, including GONE, flips to INVISIBLE.
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if( tired_compoment.this.view.findViewById(R.id.help_cl).getVisibility()==View.INVISIBLE){
                    tired_compoment.this.view.findViewById(R.id.help_cl).setVisibility(View.VISIBLE);
                }else{
                    tired_compoment.this.view.findViewById(R.id.help_cl).setVisibility(View.INVISIBLE);
                }


            }
        });

    }

}
