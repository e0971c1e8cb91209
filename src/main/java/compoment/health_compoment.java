/*
 * Builds a heart-rate health summary panel for the person selected by Common.global_PersonIndex.
 * It reads that person's record arrays from Common and counts how many records carry each index
 * level from 1 to 5. It shows each count and its whole-number percentage, then turns the counts
 * into degree spans. A posted Runnable stacks five pie slices from those spans and, 200 ms later,
 * adds a line chart. Two click handlers overlay the trend component on the activity and toggle a
 * help panel.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.PieRelativeLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class health_compoment extends ConstraintLayout {

    View view;
    ConstraintLayout pie_rl,chart_cl;
    TextView l1_count_text,l2_count_text,l3_count_text,l4_count_text,l5_count_text;
    TextView l1_percent_text,l2_percent_text,l3_percent_text,l4_percent_text,l5_percent_text;
    /**
     * Degree spans per level, out of 360, written by init and read later by the posted Runnable;
     * all_count starts at 100 but init replaces it with the record count.
     */
    double l5_percent = 0,
                l4_percent = 0,
                l3_percent = 0,
                l2_percent = 0,
                l1_percent = 0,
                all_count = 100;

    /**
     * Parallel per-record arrays: the same index i refers to one measurement in all three.
     */
    String[] _MeasureTime_array,_newHeartRateIndex_array,_newHeartRateScore_array;

    public health_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.health_compoment,this);
        // Setting even a null listener makes the root clickable, so taps on empty areas are
        // consumed here instead of reaching views beneath it.
        view.setOnClickListener(null);

        pie_rl = view.findViewById(R.id.constraintLayout26);
        chart_cl = view.findViewById(R.id.chart_cl);

        l1_count_text = view.findViewById(R.id.l1_count_text);
        l2_count_text = view.findViewById(R.id.l2_count_text);
        l3_count_text = view.findViewById(R.id.l3_count_text);
        l4_count_text = view.findViewById(R.id.l4_count_text);
        l5_count_text = view.findViewById(R.id.l5_count_text);
        l1_percent_text = view.findViewById(R.id.l1_percent_text);
        l2_percent_text = view.findViewById(R.id.l2_percent_text);
        l3_percent_text = view.findViewById(R.id.l3_percent_text);
        l4_percent_text = view.findViewById(R.id.l4_percent_text);
        l5_percent_text = view.findViewById(R.id.l5_percent_text);

        // The user number is the key prefix for the per-person arrays read below.
        String UserNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        //心率健康指數
        _MeasureTime_array = Common.get_array_valuebykey(UserNo + "_MeasureTime_array");
        _newHeartRateIndex_array = Common.get_array_valuebykey(UserNo + "_newHeartRateIndex_array");
        _newHeartRateScore_array = Common.get_array_valuebykey(UserNo + "_newHeartRateScore_array");

        // all_count is a double, so the divisions below are floating point; with zero records they
        // give NaN, which the int casts turn into 0, so every percentage shows "0%" and every span
        // is 0.
        all_count = _MeasureTime_array.length;

        int arraysize = _MeasureTime_array.length;//先紀錄長度



        _MeasureTime_array = Common.Reverse(_MeasureTime_array);//顛倒的意思就是由0開始正索引
        _newHeartRateIndex_array = Common.Reverse(_newHeartRateIndex_array);
        _newHeartRateScore_array = Common.Reverse(_newHeartRateScore_array);

        // Kept as doubles so that count/all_count is not integer division.
        double l1_count = 0,
                l2_count = 0,
                l3_count = 0,
                l4_count = 0,
                l5_count = 0;

        // The loop length comes from _MeasureTime_array while _newHeartRateIndex_array is read at
        // the same i, so the index array must be at least as long.
        for(int i = 0 ;i<_MeasureTime_array.length;i++){
            // Levels match only the exact strings "1" to "5"; any other value is counted nowhere,
            // so the five counts can add up to less than all_count.
            if(_newHeartRateIndex_array[i].equals("1")){
                l1_count++;
            }
            if(_newHeartRateIndex_array[i].equals("2")){
                l2_count++;
            }
            if(_newHeartRateIndex_array[i].equals("3")){
                l3_count++;
            }
            if(_newHeartRateIndex_array[i].equals("4")){
                l4_count++;
            }
            if(_newHeartRateIndex_array[i].equals("5")){
                l5_count++;
            }
        }

        l1_count_text.setText((int)l1_count+"");
        l2_count_text.setText((int)l2_count+"");
        l3_count_text.setText((int)l3_count+"");
        l4_count_text.setText((int)l4_count+"");
        l5_count_text.setText((int)l5_count+"");

        // Truncation, not rounding: 3 of 7 records gives 3*100/7 = 42.857, shown as "42%", so the
        // five shown percentages can add up to less than 100.
        l1_percent_text.setText((int)(l1_count*100/all_count)+"%");
        l2_percent_text.setText((int)(l2_count*100/all_count)+"%");
        l3_percent_text.setText((int)(l3_count*100/all_count)+"%");
        l4_percent_text.setText((int)(l4_count*100/all_count)+"%");
        l5_percent_text.setText((int)(l5_count*100/all_count)+"%");

        // Same share scaled to a circle, e.g. 3/7*360 = 154.28 degrees.
        l5_percent = l5_count/all_count * 360;
        l4_percent = l4_count/all_count * 360;
        l3_percent = l3_count/all_count * 360;
        l2_percent = l2_count/all_count * 360;
        l1_percent = l1_count/all_count * 360;

        // A no-argument Handler posts to the current thread's Looper, so the slices are built
        // after the current message, including this constructor call, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                PieRelativeLayout l5_pie = new PieRelativeLayout(Common.global_activity);
                // The level-5 slice begins at -359 and its span gets an extra -1; it is the only
                // slice set up this way.
                l5_pie.setInf(-359, -((int)l5_percent)-1, Common.global_activity.getColor(R.color.perfect));

                PieRelativeLayout l4_pie = new PieRelativeLayout(Common.global_activity);
                // Each later slice begins at the negated sum of the spans before it, so slices run
                // end to end in the negative direction: with l5 = 90 and l4 = 45, l4 starts at -90
                // and l3 at -135.
                l4_pie.setInf(-(int)(l5_percent), -((int)l4_percent), Common.global_activity.getColor(R.color.good));

                PieRelativeLayout l3_pie = new PieRelativeLayout(Common.global_activity);
                l3_pie.setInf(-((int)(l5_percent+l4_percent)), -((int)l3_percent), Common.global_activity.getColor(R.color.soso));

                PieRelativeLayout l2_pie = new PieRelativeLayout(Common.global_activity);
                l2_pie.setInf(-((int)(l5_percent+l4_percent+l3_percent)), -((int)l2_percent), Common.global_activity.getColor(R.color.notice));

                PieRelativeLayout l1_pie = new PieRelativeLayout(Common.global_activity);
                l1_pie.setInf(-((int)(l5_percent+l4_percent+l3_percent+l2_percent)), -((int)l1_percent), Common.global_activity.getColor(R.color.bad));

                l5_pie.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                l4_pie.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                l3_pie.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                l2_pie.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                l1_pie.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

                // Children added later draw above earlier ones, so the level-1 slice is on top.
                pie_rl.addView(l5_pie);
                pie_rl.addView(l4_pie);
                pie_rl.addView(l3_pie);
                pie_rl.addView(l2_pie);
                pie_rl.addView(l1_pie);

                //圖表生成0.2秒後再執行(避免下一行拿不到正確大小)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The chart is built, filled by health_draw, and only then attached to
                        // chart_cl.
                        linechart_compoment line_compoment = new linechart_compoment(Common.global_activity);
                        line_compoment.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        line_compoment.health_draw();
                        chart_cl.addView(line_compoment);
                    }
                },200);
            }
        });

        //跳到趨勢元件
        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // addContentView lays the trend component over the activity's whole content,
                // leaving this panel underneath.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity),
                        new Constraints.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        });

        //help點下去
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Only INVISIBLE switches the help panel on; any other state, GONE included, sets
                // it to INVISIBLE.
                if(view.findViewById(R.id.help_cl).getVisibility()==INVISIBLE){
                    view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                }else{
                    view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
                }

            }
        });
    }
}
