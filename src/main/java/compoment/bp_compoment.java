/*
 * Builds the blood-pressure summary screen for the person at Common.global_PersonIndex, entirely
 * from init when the view is constructed. It loads that person's per-reading string arrays from
 * Common by user-number-prefixed keys and counts the systolic and diastolic level codes. Those
 * counts fill the count and percentage labels and set the angles of two four-slice pies. It then
 * fills a list of time and value rows and wires two buttons: one opens a trend view over the
 * activity, the other toggles a help panel. A line chart is added 200 ms later through a Handler,
 * after init has returned.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.PieConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

/**
 * A ConstraintLayout that inflates bp_compoment into itself and fills every child once, in init,
 * from the data Common holds when it is created.
 */
public class bp_compoment extends androidx.constraintlayout.widget.ConstraintLayout {
    View view;
    LinearLayout data_view;
    ConstraintLayout chart_cl;
    ConstraintLayout pie_rl;
    ConstraintLayout pie2_rl;
    TextView sbp_gpercent_text;
    TextView sbp_ypercent_text;
    TextView sbp_rpercent_text;
    TextView sbp_ppercent_text;
    TextView dbp_gpercent_text;
    TextView dbp_ypercent_text;
    TextView dbp_rpercent_text;
    TextView dbp_ppercent_text;
    /**
     * Label suffixes g, y, r and p show the good, soso, bad and low counts, bound to layout rows
     * l4, l3, l2 and l1; ids ending in "a" are the diastolic rows.
     */
    TextView dbp_gcount_text , dbp_ycount_text , dbp_rcount_text , dbp_pcount_text,
            sbp_gcount_text, sbp_ycount_text, sbp_rcount_text, sbp_pcount_text;


    /**
     * Parallel per-reading arrays loaded in init: entry i of each array describes the same
     * measurement.
     */
    String _BPcsysIndex_array[];
    String _BPcdiaIndex_array[];
    String _BPc_sys_array[];
    String _BPc_dia_array[];
    String _MeasureTime_array[];
    String _mealstatus_array[];
    String _medicationstatus_array[];
    String _FeedBack_array[];


    /**
     * The only constructor; all data loading, drawing and listener setup happens here through
     * init.
     */
    public bp_compoment(Context context) {
        super(context);
        init();
    }


    /**
     * Inflating with this as root attaches the layout and returns this, so view is the component
     * itself. Calling init again would append the layout, pies and rows a second time.
     */
    public void init(){
        view= inflate(getContext() , R.layout.bp_compoment , this);

        // Setting any click listener, even null, makes the root clickable, so taps on its empty
        // areas are consumed here rather than reaching views behind it.
        view.setOnClickListener(null);

        data_view=view.findViewById(R.id.data_view);

        chart_cl=view.findViewById(R.id.chart_cl);
        pie_rl=view.findViewById(R.id.constraintLayout26);
        pie2_rl=view.findViewById(R.id.constraintLayout26a);
        dbp_gcount_text=view.findViewById(R.id.l4_count_texta);
        dbp_ycount_text=view.findViewById(R.id.l3_count_texta);
        dbp_rcount_text=view.findViewById(R.id.l2_count_texta);
        dbp_pcount_text=view.findViewById(R.id.l1_count_texta);
        dbp_gpercent_text=view.findViewById(R.id.l4_percent_texta);
        dbp_ypercent_text=view.findViewById(R.id.l3_percent_texta);
        dbp_rpercent_text=view.findViewById(R.id.l2_percent_texta);
        dbp_ppercent_text=view.findViewById(R.id.l1_percent_texta);
        sbp_gcount_text=view.findViewById(R.id.l4_count_text);
        sbp_ycount_text=view.findViewById(R.id.l3_count_text);
        sbp_rcount_text=view.findViewById(R.id.l2_count_text);
        sbp_pcount_text=view.findViewById(R.id.l1_count_text);
        sbp_gpercent_text=view.findViewById(R.id.l4_percent_text);
        sbp_ypercent_text=view.findViewById(R.id.l3_percent_text);
        sbp_rpercent_text=view.findViewById(R.id.l2_percent_text);
        sbp_ppercent_text=view.findViewById(R.id.l1_percent_text);

        // Keys are the user number plus a suffix: for user number 7 the systolic values are read
        // from "7__BPc_sys_array".
        String UserNo=Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        String _BPcdiaIndex_key = UserNo + "_BPcdiaIndex_array";
        String _BPcsysIndex_key = UserNo + "_BPcsysIndex_array";
        String _BPc_sys_key = UserNo + "_BPc_sys_array";
        String _BPc_dia_key = UserNo + "_BPc_dia_array";
        String _MeasureTime_key = UserNo + "_MeasureTime_array";
        String _mealstatus_key = UserNo + "_mealstatus_array";
        String _medicationstatus_key = UserNo + "_medicationstatus_array";
        String _FeedBack_key = UserNo + "_FeedBack_array";

        // 進行 key 的資料儲存設定  1. 呼叫 get_array_valuebykey( key值 )
        _BPcdiaIndex_array = Common.get_array_valuebykey(_BPcdiaIndex_key);     //舒張壓等級
        _BPcsysIndex_array = Common.get_array_valuebykey(_BPcsysIndex_key);     //收縮壓等級
        _BPc_sys_array = Common.get_array_valuebykey(_BPc_sys_key);             //血壓收縮壓
        _BPc_dia_array = Common.get_array_valuebykey(_BPc_dia_key);             //血壓舒張壓
        _MeasureTime_array = Common.get_array_valuebykey(_MeasureTime_key);     //測量時間
        _mealstatus_array = Common.get_array_valuebykey(_mealstatus_key);       //飯前飯後
        _medicationstatus_array = Common.get_array_valuebykey(_medicationstatus_key);   //服藥狀況
        _FeedBack_array = Common.get_array_valuebykey(_FeedBack_key);           //預幫轉介後回饋

        // Counts are doubles so the percentage and angle divisions below are floating point; total
        // is the number of diastolic level entries.
        double sbp_good_count=0,sbp_soso_count=0,sbp_bad_count=0,sbp_low_count=0
                ,dbp_good_count=0,dbp_soso_count=0,dbp_bad_count=0,dbp_low_count=0
                ,total=_BPcdiaIndex_array.length;

        //(1)統計百分比與人數
        for(int i=0; i<_BPcdiaIndex_array.length; i++){
            // Level codes map "1" to good, "2" to bad, "3" to low and "4" to soso; other codes are
            // not counted. The systolic array is indexed by the diastolic length, so it must be at
            // least as long.
            if(_BPcsysIndex_array[i].equals("1")) sbp_good_count+=1;
            if(_BPcsysIndex_array[i].equals("2")) sbp_bad_count+=1;
            if(_BPcsysIndex_array[i].equals("3")) sbp_low_count+=1;
            if(_BPcsysIndex_array[i].equals("4")) sbp_soso_count+=1;
            if(_BPcdiaIndex_array[i].equals("1")) dbp_good_count+=1;
            if(_BPcdiaIndex_array[i].equals("2")) dbp_bad_count+=1;
            if(_BPcdiaIndex_array[i].equals("3")) dbp_low_count+=1;
            if(_BPcdiaIndex_array[i].equals("4")) dbp_soso_count+=1;
        }
        // Counts are always written, so an empty data set shows 0 in every count label.
        dbp_gcount_text.setText(""+(int)dbp_good_count);
        dbp_ycount_text.setText(""+(int)dbp_soso_count);
        dbp_rcount_text.setText(""+(int)dbp_bad_count);
        dbp_pcount_text.setText(""+(int)dbp_low_count);
        sbp_gcount_text.setText(""+(int)sbp_good_count);
        sbp_ycount_text.setText(""+(int)sbp_soso_count);
        sbp_rcount_text.setText(""+(int)sbp_bad_count);
        sbp_pcount_text.setText(""+(int)sbp_low_count);
        // With no readings the percentage labels keep their layout text. Casting truncates, so 1
        // of 3 readings shows "33%" and the four shares can sum below 100.
        if(total!=0){
            dbp_gpercent_text.setText(""+(int)((dbp_good_count*100/total))+"%");
            dbp_ypercent_text.setText(""+(int)((dbp_soso_count*100/total))+"%");
            dbp_rpercent_text.setText(""+(int)((dbp_bad_count*100/total))+"%");
            dbp_ppercent_text.setText(""+(int)((dbp_low_count*100/total))+"%");
            sbp_gpercent_text.setText(""+(int)((sbp_good_count*100/total))+"%");
            sbp_ypercent_text.setText(""+(int)((sbp_soso_count*100/total))+"%");
            sbp_rpercent_text.setText(""+(int)((sbp_bad_count*100/total))+"%");
            sbp_ppercent_text.setText(""+(int)((sbp_low_count*100/total))+"%");
        }

        //(2)圓餅圖
        double sbp_p_good = sbp_good_count / total  * 360;
        // Each share of the readings becomes degrees out of 360. With no readings every quotient
        // is 0/0, NaN, which the int casts below turn into 0.
        double sbp_p_soso = sbp_soso_count / total  * 360;
        double sbp_p_bad = sbp_bad_count / total  * 360;
        double sbp_p_low = sbp_low_count / total  * 360;
        double dbp_p_good = dbp_good_count / total * 360;
        double dbp_p_bad = dbp_bad_count / total   * 360;
        double dbp_p_low = dbp_low_count / total   * 360;
        double dbp_p_soso = dbp_soso_count / total * 360;

        //仿圓餅 SBP
        PieConstraintLayout  sbp_good_pie= new PieConstraintLayout(Common.global_activity);
        // Each slice gets a negative start equal to minus the degrees of the slices before it,
        // then a negative span. For 10 readings with 5 good, 2 bad, 2 soso and 1 low: good gets
        // (-359, -181), bad (-180, -72), soso (-252, -72), low (-324, -36). Only the good slice
        // uses the fixed -359 start and an extra -1 on its span.
        sbp_good_pie.setInf(-359,(int)-sbp_p_good-1 ,Common.global_activity.getColor(R.color.good));
        PieConstraintLayout  sbp_bad_pie= new PieConstraintLayout(Common.global_activity);
        sbp_bad_pie.setInf((int)-sbp_p_good,(int)-sbp_p_bad,Common.global_activity.getColor(R.color.bad));
        PieConstraintLayout  sbp_soso_pie= new PieConstraintLayout(Common.global_activity);
        sbp_soso_pie.setInf((int)-(sbp_p_good+sbp_p_bad),(int)-sbp_p_soso,Common.global_activity.getColor(R.color.soso));
        PieConstraintLayout  sbp_low_pie= new PieConstraintLayout(Common.global_activity);
        sbp_low_pie.setInf((int)-(sbp_p_good+sbp_p_bad+sbp_p_soso),(int)-sbp_p_low,Common.global_activity.getColor(R.color.low));
        // All four slices fill pie_rl and overlap; a ViewGroup draws children in the order added,
        // so later slices are painted over earlier ones where they meet.
        pie_rl.addView(sbp_good_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie_rl.addView(sbp_bad_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie_rl.addView(sbp_soso_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie_rl.addView(sbp_low_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

        //仿圓餅 DBP
        PieConstraintLayout  dbp_good_pie= new PieConstraintLayout(Common.global_activity);
        // Same slice scheme and order as the systolic pie, using the diastolic angles and drawing
        // into pie2_rl.
        dbp_good_pie.setInf(-359,(int)-dbp_p_good-1 ,Common.global_activity.getColor(R.color.good));
        PieConstraintLayout  dbp_bad_pie= new PieConstraintLayout(Common.global_activity);
        dbp_bad_pie.setInf((int)-dbp_p_good,(int)-dbp_p_bad,Common.global_activity.getColor(R.color.bad));
        PieConstraintLayout  dbp_soso_pie= new PieConstraintLayout(Common.global_activity);
        dbp_soso_pie.setInf((int)-(dbp_p_good+dbp_p_bad),(int)-dbp_p_soso,Common.global_activity.getColor(R.color.soso));
        PieConstraintLayout  dbp_low_pie= new PieConstraintLayout(Common.global_activity);
        dbp_low_pie.setInf((int)-(dbp_p_good+dbp_p_bad+dbp_p_soso),(int)-dbp_p_low,Common.global_activity.getColor(R.color.low));
        pie2_rl.addView(dbp_good_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie2_rl.addView(dbp_bad_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie2_rl.addView(dbp_soso_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        pie2_rl.addView(dbp_low_pie, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));


        //(3)長條圖
        // The chart is built on this thread's looper 200 ms later, after init has returned. It is
        // not present immediately after construction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /*****************************  長條圖初始化設定  *************************/

                //建立圖表
                linechart_compoment linechart = new linechart_compoment(Common.global_activity);
                // The chart fills chart_cl; bp_draw runs before the chart is attached to the
                // hierarchy.
                linechart.setLayoutParams(new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                linechart.bp_draw();
                chart_cl.addView(linechart);

            }
        }, 200);


        //(4)數據
        for(int i=0;i<_MeasureTime_array.length;i++){
            // Inflated with no parent, so the row's XML root layout params are dropped and the
            // explicit 36 dp height given at addView applies. Rows follow the order of the
            // measure-time array, which must not be longer than the value arrays.
            View bpcell= LayoutInflater.from(Common.global_activity).inflate(R.layout.bpcell_compoment , null);
            TextView time_text=bpcell.findViewById(R.id.textView259);
            TextView value_text=bpcell.findViewById(R.id.textView266);
            time_text.setText(_MeasureTime_array[i]);
            // Rows read like "SBP 120   /   DBP 80", using the stored strings as they are.
            value_text.setText("SBP "+_BPc_sys_array[i]+"   /   DBP "+_BPc_dia_array[i]);
            data_view.addView(bpcell , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , Common.DpToPx(36)));
        }


        //(5)功能
        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a new full-window trend_compoment over the activity content;
                // nothing here removes it, so repeated taps stack several.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity) , new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INVISIBLE switches the help panel to VISIBLE; any other state, including
                // GONE, switches it to INVISIBLE.
                if(view.findViewById(R.id.help_cl).getVisibility()==INVISIBLE){
                    view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                }else{
                    view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
                }
            }
        });



    }


}
