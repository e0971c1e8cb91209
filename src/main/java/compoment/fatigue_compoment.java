/*
 * Builds the fatigue summary panel for the person at Common.global_PersonIndex: it loads that
 * person's measurement-time and fatigue arrays from Common, sorts fatigue codes into four buckets,
 * and shows each bucket's count, truncated percentage and pie slice. All of this runs in init,
 * called from the constructor. The line chart is added 200 ms later by a posted Runnable. Two
 * click listeners open the trend view and toggle the help panel.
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

public class fatigue_compoment extends ConstraintLayout {
    View view;
    TextView pcount_text,gcount_text,ycount_text,rcount_text;
    TextView p_percent_text,g_percent_text,y_percent_text,r_percent_text;
    /**
     * Starts at 100 but init overwrites it, finally with the number of entries that landed in a
     * bucket. That number is the divisor for both the percentages and the angles.
     */
    double all_count=100;
    String[] _MeasureTime_array;
    String[] _fatigue_array;
    ConstraintLayout chart_cl,pie_rl;
    public fatigue_compoment(Context context) {
        super(context);
        init();
    }
    public void init()
    {
        view=inflate(getContext(), R.layout.fatigue_compoment, this);
        // Setting any listener, even null, makes the view clickable, so touches stop here instead
        // of reaching views underneath.
        view.setOnClickListener(null);//防止点击穿透

        chart_cl=view.findViewById(R.id.chart_cl);
        pie_rl=view.findViewById(R.id.constraintLayout26);

        pcount_text=view.findViewById(R.id.l4_count_text);
        gcount_text=view.findViewById(R.id.l3_count_text);
        ycount_text=view.findViewById(R.id.l2_count_text);
        rcount_text=view.findViewById(R.id.l1_count_text);



        p_percent_text=view.findViewById(R.id.l4_percent_text);
        g_percent_text=view.findViewById(R.id.l3_percent_text);
        y_percent_text=view.findViewById(R.id.l2_percent_text);
        r_percent_text=view.findViewById(R.id.l1_percent_text);
        //读取数据
        String UserNo= Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        _MeasureTime_array=Common.get_array_valuebykey(UserNo+"_MeasureTime_array");
        _fatigue_array=Common.get_array_valuebykey(UserNo+"_fatigue_array");

        _MeasureTime_array=Common.Reverse(_MeasureTime_array);
        _fatigue_array=Common.Reverse(_fatigue_array);

        all_count=_MeasureTime_array.length;

        //统计百分比
        double p_count=0;
        double g_count=0;
        double y_count=0;
        double r_count=0;
        // The loop runs over the time array's length and reads the fatigue array with the same i,
        // so the fatigue array must be at least as long.
        for(int i=0;i<_MeasureTime_array.length;i++)
        {
            // Empty and -1 entries are skipped. Any code other than 1 to 5 matches no branch
            // either, so it adds to no count and not to the total.
            if(_fatigue_array[i].equals("")||_fatigue_array[i].equals("-1"))
            {
                continue;
            }
            if(_fatigue_array[i].equals("5"))
            {
                p_count++;
            }
            if(_fatigue_array[i].equals("4"))
            {
                g_count++;
            }
            if(_fatigue_array[i].equals("3")||_fatigue_array[i].equals("1"))
            {
                y_count++;
            }
            if(_fatigue_array[i].equals("2"))
            {
                r_count++;
            }
        }

        // Only bucketed entries form the total. If all four counts are 0 this is 0, so the
        // divisions below give NaN and the int casts turn it into 0. Every label then reads 0% and
        // every angle is 0.
        all_count=p_count+g_count+y_count+r_count;
        //显示次数
        pcount_text.setText(""+(int)p_count);
        gcount_text.setText(""+(int)g_count);
        ycount_text.setText(""+(int)y_count);
        rcount_text.setText(""+(int)r_count);
        //显示百分比
        p_percent_text.setText((int)(100*p_count/all_count)+"%");
        g_percent_text.setText((int)(100*g_count/all_count)+"%");
        y_percent_text.setText((int)(100*y_count/all_count)+"%");
        r_percent_text.setText((int)(100*r_count/all_count)+"%");

        double pie_angle=360;
        // Each angle is its bucket's share of 360 degrees: counts p=2, g=1, y=0, r=1 give 180, 90,
        // 0 and 90.
        double p_angle=(p_count/all_count)*pie_angle;
        double g_angle=(g_count/all_count)*pie_angle;
        double y_angle=(y_count/all_count)*pie_angle;
        double r_angle=(r_count/all_count)*pie_angle;

        PieConstraintLayout pie1=new PieConstraintLayout(Common.global_activity);
        pie1.setInf(-359,(int)-p_angle-1,Common.global_activity.getColor(R.color.perfect));

        PieConstraintLayout pie2=new PieConstraintLayout(Common.global_activity);
        // Each later slice gets the negated sum of the angles placed before it, in the order p, g,
        // r, then y. With the example above, pie3 gets -270 and pie4 gets -360.
        pie2.setInf((int)(-p_angle),(int)(-g_angle),Common.global_activity.getColor(R.color.good));

        PieConstraintLayout pie3=new PieConstraintLayout(Common.global_activity);
        pie3.setInf((int)(-(p_angle+g_angle)),(int)(-r_angle),Common.global_activity.getColor(R.color.bad));

        PieConstraintLayout pie4=new PieConstraintLayout(Common.global_activity);
        pie4.setInf((int)(-(p_angle+g_angle+r_angle)),(int)(-y_angle),Common.global_activity.getColor(R.color.soso));

        pie_rl.addView(pie1, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        pie_rl.addView(pie2, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        pie_rl.addView(pie3, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        pie_rl.addView(pie4, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

        //折线图
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                linechart2_compoment tc=new linechart2_compoment(Common.global_activity);
                tc.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                tc.fatigue_draw();
                chart_cl.addView(tc);
            }
        }, 200);

        //打开趋势界面
        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a full-screen trend view over the activity's content; each tap adds another
                // one.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity),new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        //帮助按钮
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than INVISIBLE, GONE included, is set to INVISIBLE, so taps flip
                // between INVISIBLE and VISIBLE.
                if(view.findViewById(R.id.help_cl).getVisibility()==View.INVISIBLE)
                {
                    view.findViewById(R.id.help_cl).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.help_cl).setVisibility(View.INVISIBLE);
                }
            }
        });

    }
}
