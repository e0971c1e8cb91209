/*
 * Builds a horizontally scrolling line chart of one person's measurement history, in one of four
 * forms: tired index, fatigue, PRQ or pressure. Each draw method looks up the current user's
 * number, loads parallel string arrays of measurement times and levels from Common, drops empty
 * entries where the form calls for it, and reorders them with Common.Reverse. It then schedules
 * Handler callbacks on the calling thread's looper. One callback paints translucent colour bands
 * through color_block_view, and one callback per point adds date and time labels, a drawPoint
 * marker and a LineRelativeLayout segment to the previous point. The max, min, m_count and
 * data_view fields are shared between a draw method and the callbacks it posts.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chart.LineRelativeLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * ConstraintLayout subclass; each draw call appends a fresh data_view to linechart_ll and more
 * band views, so calling a draw method again adds to the chart rather than replacing it.
 */
public class linechart2_compoment extends ConstraintLayout {

    /**
     * Holds what inflate returns; with this component as the attach root, that is this component
     * itself, so its findViewById calls search the inflated layout.
     */
    private View view;
    public LinearLayout linechart_ll;
    public ConstraintLayout title_rl;
    public RelativeLayout data_view;
    HorizontalScrollView hrspace;
    TextView unit_text;

    /**
     * Parallel arrays filled by the draw methods: index i of a level array belongs to the
     * measurement time at index i of _MeasureTime_array.
     */
    String[]
            _MeasureTime_array,
            _newTiredIndex_array,
            _fatigue_array,
            _PRQ_array,
            _newPressureLight_array;

    /**
     * Set to "tired", "fatigue", "prq" or "presure" by whichever draw method ran last.
     */
    String type="";


    /**
     * Overwritten by each draw method with the number of points to plot, after any filtering.
     */
    public int m_count= 50;

    /**
     * Vertical value range; every draw method resets it to 0..104 before any callback reads it, so
     * the starting values never reach a calculation.
     */
    public double max = 0,min = 999;

    /**
     * Builds the view hierarchy right away, so the view fields are ready before any draw method is
     * called.
     */
    public linechart2_compoment(Context context) {
        super(context);
        init();
    }

    public void init()
    {
        // Inflates the chart layout into this component; hrspace, unit_text, title_rl and
        // linechart_ll must exist in that layout or later calls fail on null.
        view = inflate(getContext(), R.layout.linechart2_compoment, this);
        view.setOnClickListener(null);
        hrspace=view.findViewById(R.id.hrspace);
        unit_text=view.findViewById(R.id.textView327);
        title_rl=view.findViewById(R.id.title_rl);
        linechart_ll=view.findViewById(R.id.linechart_ll);
    }

    /**
     * Draws the tired index chart: levels "1" are good, "2"/"3" so-so and "4"/"5" bad, each shown
     * in a band 33 units tall.
     */
    public void tired_draw()
    {
        type="tired";
        unit_text.setText(Common.global_activity.getString(R.string.tiredt_text));

        max = 99;
        min = 0;

        // Rounds the span up by one more step of 8: (int)(99-0)%8 is 3, so max becomes 99+8-3 =
        // 104, which is the top edge the colour bands use.
        max+=8-((int)(max-min))%8;

        // The bands are posted 80 ms out and read max/min when they run, after the values above
        // are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                color_block_view(R.color.bad,(double)33,(double)0);
                color_block_view(R.color.soso,(double)66,(double)33);
                color_block_view(R.color.good,(double)104,(double)66);
            }
        },80);



        // Picks the current person's number; the data keys below are that number followed by a
        // fixed suffix.
        String userNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        //取得相關的資料
        _MeasureTime_array = Common.get_array_valuebykey(userNo+"_MeasureTime_array");
        _newTiredIndex_array = Common.get_array_valuebykey(userNo+"_newTiredIndex_array");

        // Both arrays go through the same reordering, which keeps time and level at matching
        // indexes.
        _MeasureTime_array=Common.Reverse(_MeasureTime_array);
        _newTiredIndex_array=Common.Reverse(_newTiredIndex_array);

        // The count comes from the time array alone; the level array is expected to be at least
        // this long.
        m_count = _MeasureTime_array.length;


        //new view來畫曲線圖
        data_view = new RelativeLayout(Common.global_activity);
        //將這個圖表指到某個鑽項
        if(m_count < 7){
            // Each point gets a 45.8198 dp column, with at least seven columns: 3 points still
            // give 7×45.8198 ≈ 320.7 dp of width, while 10 points give ≈ 458.2 dp.
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*7, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }
        else{
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*m_count, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }

        // One-element arrays let the anonymous callbacks carry the previous point's pixel position
        // from one point to the next.
        final double[] last_x1 = {0},last_y1 = {0};

        for(int i=0;i<m_count;i++)
        {
            final int finalI = i;
            // Every point is posted with the same 100 ms delay, so the callbacks run in posting
            // order (i = 0, 1, 2, …), and the segment chaining through last_x1/last_y1 relies on
            // that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For a time in the yyyy/MM/dd HH:mm:ss form that timeToTimeStamp parses,
                    // characters 5–9 are MM/dd and 11–15 are HH:mm; a shorter string throws
                    // StringIndexOutOfBoundsException.
                    String time1 = _MeasureTime_array[finalI].substring(5,10);
                    String time2 = _MeasureTime_array[finalI].substring(11,16);

                    TextView textView = new TextView(Common.global_activity);
                    textView.setText(time1);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setTextSize(8);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(150.9802),0,0);

                    TextView textView1 = new TextView(Common.global_activity);
                    textView1.setText(time2);
                    textView1.setTextColor(Color.DKGRAY);
                    textView1.setTextSize(8);
                    textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm1 = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm1.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(161.4962),0,0);

                    data_view.addView(textView,rl_pm);
                    data_view.addView(textView1,rl_pm1);

                    // The height inside a band comes from the measurement time, so the same
                    // reading always lands at the same height.
                    double value = timeToTimeStamp(_MeasureTime_array[finalI]);
                    int res=0;

                    Log.d("wwwww","_newTiredIndex_array[finalI] = "+_newTiredIndex_array[finalI]);

                    //好
                    if(_newTiredIndex_array[finalI].equals("1"))
                    {
                        res=R.drawable.circle_good;
                        // Maps the seconds value into the good band 66..98, for example a value of
                        // 1000 gives 1000%33 = 10, so 76.
                        value = (int)(value)%33+66;
                    }

                    //普通
                    if(_newTiredIndex_array[finalI].equals("2")||_newTiredIndex_array[finalI].equals("3"))
                    {
                        res=R.drawable.circle_soso;
                        value = (int)(value)%33+33;
                    }

                    //不好
                    if(_newTiredIndex_array[finalI].equals("4")||_newTiredIndex_array[finalI].equals("5"))
                    {
                        res=R.drawable.circle_bad;
                        value = (int)(value)%33+0;
                    }

                    // Normalises the value to 0..1 over min..max, for example 76/104 ≈ 0.73, and
                    // drawPoint turns that into a vertical offset.
                    drawPoint((value-min)/(max-min),finalI,res);



                    //畫連接線

                    double now_x = Common.DpToPx(45.8198)*finalI+Common.DpToPx(22.5343);
                    // Pixel y of the line end: 120.1832 dp times (1 − fraction), offset by
                    // 26.29+2.2534 ≈ 28.54 dp, which is close to the 9.7648 + 19.1542 ≈ 28.92 dp
                    // centre of the drawPoint marker.
                    double now_y = Common.DpToPx(26.29) + Common.DpToPx(120.1832)*(1-(value-min)/(max-min))+Common.DpToPx(2.2534);

                    if(finalI>0) {

                        LineRelativeLayout dView = new LineRelativeLayout(Common.global_activity);
                        dView.setInf((float) last_x1[0], (float) last_y1[0], (float) now_x, (float) now_y, Common.global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams rl_xy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Inserting at index 0 draws the segment first, behind the labels and
                        // point markers already added.
                        data_view.addView(dView, 0, rl_xy);
                    }

                    last_x1[0] = now_x;
                    last_y1[0] = now_y;

                    // Only the last scheduled point ends the drawing: it calls
                    // Http_Post.remove_reading_iew and scrolls to the end.
                    if(finalI == m_count-1)
                    {
                        Http_Post.remove_reading_iew();
                        // HorizontalScrollView clamps scrollTo to its scroll range, so the
                        // oversized x shows the rightmost, last-index point.
                        hrspace.scrollTo(999999,0);
                    }

                }
            },100);
        }
    }

    /**
     * Draws the fatigue chart with four bands 26 units tall: "5" perfect, "4" good, "3"/"1" so-so
     * and "2" bad.
     */
    public void fatigue_draw()
    {
        type="fatigue";
        unit_text.setText(Common.global_activity.getString(R.string.fatigue_text));

        max = 99;
        min = 0;

        max+=8-((int)(max-min))%8;


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With max 104, the four 26-unit bands together cover 0..104.
                color_block_view(R.color.bad,(double)26,(double)0);
                color_block_view(R.color.soso,(double)52,(double)26);
                color_block_view(R.color.good,(double)78,(double)52);
                color_block_view(R.color.perfect,(double)104,(double)78);
            }
        },80);

        String userNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        //取得相關的資料
        _MeasureTime_array = Common.get_array_valuebykey(userNo+"_MeasureTime_array");
        _fatigue_array = Common.get_array_valuebykey(userNo+"_fatigue_array");


        //無資料處理 START
        ArrayList<String> MeasureTime_array = new ArrayList<>();
        ArrayList<String> fatigue_array = new ArrayList<>();

        // Keeps only entries whose fatigue value is neither "-1" nor empty, with the matching
        // time; it loops over the time array's length and expects the fatigue array to be the same
        // length.
        for(int i=0;i<_MeasureTime_array.length;i++)
        {
            if(!_fatigue_array[i].equals("-1")&&!_fatigue_array[i].equals("")){
                MeasureTime_array.add(_MeasureTime_array[i]);
                fatigue_array.add(_fatigue_array[i]);
            }
        }

        // Copies the filtered lists back into arrays so the shared drawing code below can index
        // them; if everything was filtered out, m_count becomes 0 and no point callback is posted.
        _MeasureTime_array= new String[MeasureTime_array.size()];
        _fatigue_array= new String[fatigue_array.size()];

        for(int i=0;i<fatigue_array.size();i++)
        {
            _MeasureTime_array[i]=MeasureTime_array.get(i);
            _fatigue_array[i]=fatigue_array.get(i);
        }
        //無資料處理 END



        _MeasureTime_array=Common.Reverse(_MeasureTime_array);
        _fatigue_array=Common.Reverse(_fatigue_array);

        m_count = _MeasureTime_array.length;


        //new view來畫曲線圖
        data_view = new RelativeLayout(Common.global_activity);
        //將這個圖表指到某個鑽項
        if(m_count < 7){
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*7, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }
        else{
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*m_count, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }

        final double[] last_x1 = {0},last_y1 = {0};

        for(int i=0;i<m_count;i++)
        {
            final int finalI = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String time1 = _MeasureTime_array[finalI].substring(5,10);
                    String time2 = _MeasureTime_array[finalI].substring(11,16);

                    TextView textView = new TextView(Common.global_activity);
                    textView.setText(time1);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setTextSize(8);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(150.9802),0,0);

                    TextView textView1 = new TextView(Common.global_activity);
                    textView1.setText(time2);
                    textView1.setTextColor(Color.DKGRAY);
                    textView1.setTextSize(8);
                    textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm1 = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm1.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(161.4962),0,0);

                    data_view.addView(textView,rl_pm);
                    data_view.addView(textView1,rl_pm1);

                    double value = timeToTimeStamp(_MeasureTime_array[finalI]);

                    int res=0;

                    if(_fatigue_array[finalI].equals("5"))
                    {
                        res=R.drawable.circle_perfect;
                        // Perfect band is 78..103: for example a seconds value of 1000 gives
                        // 1000%26 = 12, so 90.
                        value = (int)(value)%26+78;
                    }

                    //好
                    if(_fatigue_array[finalI].equals("4"))
                    {
                        res=R.drawable.circle_good;
                        value = (int)(value)%26+52;
                    }

                    //普通
                    if(_fatigue_array[finalI].equals("3")||_fatigue_array[finalI].equals("1"))
                    {
                        // Level "1" counts as so-so here, the same as "3".
                        res=R.drawable.circle_soso;
                        value = (int)(value)%26+26;
                    }

                    //不好

                    if(_fatigue_array[finalI].equals("2"))
                    {
                        res=R.drawable.circle_bad;
                        value = (int)(value)%26+0;
                    }



                    drawPoint((value-min)/(max-min),finalI,res);

                    //畫連接線

                    double now_x = Common.DpToPx(45.8198)*finalI+Common.DpToPx(22.5343);
                    double now_y = Common.DpToPx(26.29) + Common.DpToPx(120.1832)*(1-(value-min)/(max-min))+Common.DpToPx(2.2534);

                    if(finalI>0) {

                        LineRelativeLayout dView = new LineRelativeLayout(Common.global_activity);
                        dView.setInf((float) last_x1[0], (float) last_y1[0], (float) now_x, (float) now_y, Common.global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams rl_xy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dView, 0, rl_xy);
                    }

                    last_x1[0] = now_x;
                    last_y1[0] = now_y;

                    if(finalI == m_count-1)
                    {
                        Http_Post.remove_reading_iew();
                        hrspace.scrollTo(999999,0);
                    }

                }
            },100);

        }

    }

    /**
     * Draws the PRQ chart, which classifies a parsed number instead of a level code and uses the
     * same three 33-unit bands as the tired chart.
     */
    public void prq_draw()
    {
        type="prq";
        unit_text.setText(Common.global_activity.getString(R.string.PRQ));

        max = 99;
        min = 0;

        max+=8-((int)(max-min))%8;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                color_block_view(R.color.bad,(double)33,(double)0);
                color_block_view(R.color.soso,(double)66,(double)33);
                color_block_view(R.color.good,(double)104,(double)66);
            }
        },80);

        String userNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        //取得相關的資料

        _MeasureTime_array = Common.get_array_valuebykey(userNo+"_MeasureTime_array");
        _PRQ_array = Common.get_array_valuebykey(userNo+"_PRQ_array");

        //無資料處理 START
        ArrayList<String> MeasureTime_array = new ArrayList<>();
        ArrayList<String> PRQ_array = new ArrayList<>();

        // Filtering loops over the PRQ array's length and reads the time array at the same index,
        // so the time array must be at least that long.
        for(int i=0;i<_PRQ_array.length;i++)
        {
            if(!_PRQ_array[i].equals("-1")&&!_PRQ_array[i].equals("")){
                MeasureTime_array.add(_MeasureTime_array[i]);
                PRQ_array.add(_PRQ_array[i]);
            }
        }

        _MeasureTime_array= new String[MeasureTime_array.size()];
        _PRQ_array= new String[PRQ_array.size()];

        for(int i=0;i<PRQ_array.size();i++)
        {
            _MeasureTime_array[i]=MeasureTime_array.get(i);
            _PRQ_array[i]=PRQ_array.get(i);
        }
        //無資料處理 END

        _MeasureTime_array=Common.Reverse(_MeasureTime_array);
        _PRQ_array= Common.Reverse(_PRQ_array);

        m_count = _MeasureTime_array.length;


        //new view來畫曲線圖
        data_view = new RelativeLayout(Common.global_activity);
        //將這個圖表指到某個鑽項
        if(m_count < 7){
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*7, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }
        else{
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*m_count, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }

        final double[] last_x1 = {0},last_y1 = {0};

        for(int i=0;i<m_count;i++)
        {
            final int finalI = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String time1 = _MeasureTime_array[finalI].substring(5,10);
                    String time2 = _MeasureTime_array[finalI].substring(11,16);

                    TextView textView = new TextView(Common.global_activity);
                    textView.setText(time1);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setTextSize(8);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(150.9802),0,0);

                    TextView textView1 = new TextView(Common.global_activity);
                    textView1.setText(time2);
                    textView1.setTextColor(Color.DKGRAY);
                    textView1.setTextSize(8);
                    textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm1 = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm1.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(161.4962),0,0);

                    data_view.addView(textView,rl_pm);
                    data_view.addView(textView1,rl_pm1);

                    double value = timeToTimeStamp(_MeasureTime_array[finalI]);

                    int res=0 ;

                    // Entries reaching here passed the "-1"/empty filter; any other text that is
                    // not a number makes parseDouble throw NumberFormatException.
                    double prq =Double.parseDouble(_PRQ_array[finalI]);

                    // The good range includes both ends: 3.8 and 5.0 are good, while 3.79 is
                    // so-so.
                    if(prq>=3.8&&prq<=5.0)
                    {
                        res=R.drawable.circle_good;
                        value = (int)(value)%33+66;
                    }

                    //普通
                    if(prq>=3.0&&prq<3.8)
                    {
                        res=R.drawable.circle_soso;
                        value = (int)(value)%33+33;
                    }

                    // Values just above the good range are so-so, up to and including 7.5; so 7.5
                    // is so-so and 7.51 is bad.
                    if(prq>5.0&&prq<=7.5)
                    {
                        res=R.drawable.circle_soso;
                        value = (int)(value)%33+33;
                    }

                    //不好
                    if(prq>7.5||prq<3.0)
                    {
                        // Catches both tails, for example 2.9 or 8.0; the four ranges do not
                        // overlap, so at most one branch sets res.
                        res=R.drawable.circle_bad;
                        value = (int)(value)%33+0;
                    }



                    drawPoint((value-min)/(max-min),finalI,res);

                    //畫連接線

                    double now_x = Common.DpToPx(45.8198)*finalI+Common.DpToPx(22.5343);
                    double now_y = Common.DpToPx(26.29) + Common.DpToPx(120.1832)*(1-(value-min)/(max-min))+Common.DpToPx(2.2534);

                    if(finalI>0) {

                        LineRelativeLayout dView = new LineRelativeLayout(Common.global_activity);
                        dView.setInf((float) last_x1[0], (float) last_y1[0], (float) now_x, (float) now_y, Common.global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams rl_xy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dView, 0, rl_xy);
                    }

                    last_x1[0] = now_x;
                    last_y1[0] = now_y;

                    if(finalI == m_count-1)
                    {
                        Http_Post.remove_reading_iew();
                        hrspace.scrollTo(999999,0);
                    }

                }
            },100);
        }

    }

    /**
     * Draws the pressure chart from level codes "1" good, "2" so-so and "3" bad, with three
     * 33-unit bands and no filtering of empty entries.
     */
    public void presure_draw()
    {
        type="presure";
        unit_text.setText(Common.global_activity.getString(R.string.presuret_text));

        max = 99;
        min = 0;

        max+=8-((int)(max-min))%8;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                color_block_view(R.color.bad,(double)33,(double)0);
                color_block_view(R.color.soso,(double)66,(double)33);
                color_block_view(R.color.good,(double)104,(double)66);
            }
        },80);


        String userNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        //取得相關的資料
        _MeasureTime_array = Common.get_array_valuebykey(userNo+"_MeasureTime_array");
        _newPressureLight_array = Common.get_array_valuebykey(userNo+"_newPressureLight_array");

        _MeasureTime_array=Common.Reverse(_MeasureTime_array);
        _newPressureLight_array=Common.Reverse(_newPressureLight_array);

        m_count = _MeasureTime_array.length;


        //new view來畫曲線圖
        data_view = new RelativeLayout(Common.global_activity);
        //將這個圖表指到某個鑽項
        if(m_count < 7){
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*7, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }
        else{
            RelativeLayout.LayoutParams rl_data = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198)*m_count, ViewGroup.LayoutParams.MATCH_PARENT);
            linechart_ll.addView(data_view,rl_data);
        }

        final double[] last_x1 = {0},last_y1 = {0};

        for(int i=0;i<m_count;i++)
        {
            final int finalI = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String time1 = _MeasureTime_array[finalI].substring(5,10);
                    String time2 = _MeasureTime_array[finalI].substring(11,16);

                    TextView textView = new TextView(Common.global_activity);
                    textView.setText(time1);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setTextSize(8);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(150.9802),0,0);

                    TextView textView1 = new TextView(Common.global_activity);
                    textView1.setText(time2);
                    textView1.setTextColor(Color.DKGRAY);
                    textView1.setTextSize(8);
                    textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                    RelativeLayout.LayoutParams rl_pm1 = new RelativeLayout.LayoutParams(Common.DpToPx(45.8198), ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_pm1.setMargins(Common.DpToPx(45.8198)*finalI,Common.DpToPx(161.4962),0,0);

                    data_view.addView(textView,rl_pm);
                    data_view.addView(textView1,rl_pm1);

                    double value = timeToTimeStamp(_MeasureTime_array[finalI]);
                    int res=0;

                    //好
                    if(_newPressureLight_array[finalI].equals("1"))
                    {
                        // Good band 66..98, the same mapping as the tired chart.
                        res=R.drawable.circle_good;
                        value = (int)(value)%33+66;
                    }

                    //普通
                    if(_newPressureLight_array[finalI].equals("2"))
                    {
                        res=R.drawable.circle_soso;
                        value = (int)(value)%33+33;
                    }

                    //不好
                    if(_newPressureLight_array[finalI].equals("3"))
                    {
                        // Bad band 0..32; a seconds value whose remainder is 0 sits on the bottom
                        // edge.
                        res=R.drawable.circle_bad;
                        value = (int)(value)%33+0;
                    }


                    drawPoint((value-min)/(max-min),finalI,res);

                    //畫連接線

                    double now_x = Common.DpToPx(45.8198)*finalI+Common.DpToPx(22.5343);
                    double now_y = Common.DpToPx(26.29) + Common.DpToPx(120.1832)*(1-(value-min)/(max-min))+Common.DpToPx(2.2534);

                    if(finalI>0) {

                        LineRelativeLayout dView = new LineRelativeLayout(Common.global_activity);
                        dView.setInf((float) last_x1[0], (float) last_y1[0], (float) now_x, (float) now_y, Common.global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams rl_xy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dView, 0, rl_xy);
                    }

                    last_x1[0] = now_x;
                    last_y1[0] = now_y;

                    if(finalI == m_count-1)
                    {
                        Http_Post.remove_reading_iew();
                        hrspace.scrollTo(999999,0);
                    }

                }
            },100);
        }

    }

    /**
     * Returns whole seconds since the epoch, used only to spread points inside their band.
     */
    public int timeToTimeStamp(String time)
    {
        // Parses in the device's default time zone, so the same string can give different seconds,
        // and so different heights, on devices in other zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try
        {
            date = simpleDateFormat.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // An unparseable string leaves date null and this line throws NullPointerException; a
        // seconds count above Integer.MAX_VALUE wraps when cast to int.
        return (int) (date.getTime()/1000);
    }

    /**
     * Adds one translucent stripe covering the value range min_val..max_val, after limiting that
     * range to the chart's min..max.
     */
    public void color_block_view(int color_int, double max_val, double min_val)
    {
        double realmax = max_val;
        double realmin = min_val;

        // Limits both edges to the chart range: with max 104, a band given as 104..66 stays
        // 104..66, while a top edge of 110 would be cut to 104.
        if(max_val > max){ realmax = max; }
        if(max_val < min){ realmax=min; }
        if(min_val > max){ realmin = max; }
        if(min_val < min){ realmin=min; }

        TextView text = new TextView(Common.global_activity);
        text.setBackgroundColor(Common.global_activity.getColor(color_int));
        text.setAlpha(0.1f);


        //動態加上去
        ConstraintLayout.LayoutParams cl1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,(int)(Common.DpToPx(119.4321)*((realmax-realmin)/(max-min))));
        // Tops the stripe 119.4321 dp × (1 − realmax/range) below a 29.2946 dp offset; the bad
        // band 0..33 of 104 gets height ≈ 37.9 dp and top ≈ 81.5+29.3 = 110.8 dp.
        cl1.setMargins(0,
                (int)(Common.DpToPx(119.4321)*(1-(realmax-min)/(max-min)))+Common.DpToPx(29.2946),
                0,0);

        // The stripes go into the layout's textView340 container, separate from the scrolling
        // data_view, so they stay in place while the points scroll.
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.textView340);
        layout.addView(text,cl1);




    }

    //比例表示
    public void drawPoint(double val,int index,int res)
    {
        //點
        ImageView imageView = new ImageView(Common.global_activity);

        // A 38.3084 dp square marker; the padding set below (15.774 dp on each side) leaves about
        // 6.76 dp for the circle image.
        ConstraintLayout.LayoutParams cl1 = new ConstraintLayout.LayoutParams(Common.DpToPx(38.3084), Common.DpToPx(38.3084));
        // Left edge 3.7557 dp + index × 45.8198 dp centres the marker near the line x of 22.5343
        // dp in each column; a val of 1 puts the top at 9.7648 dp and a val of 0 puts it 120.1832
        // dp lower.
        cl1.setMargins(Common.DpToPx(3.7557)+index*Common.DpToPx(45.8198), Common.DpToPx(9.7648)+(int)(Common.DpToPx(120.1832)*(1-val)), 0, 0);

        //設置樣式
        imageView.setImageResource(res);
        //內邊距
        imageView.setPadding(Common.DpToPx(15.7740),Common.DpToPx(15.7740),Common.DpToPx(15.7740),Common.DpToPx(15.7740));
        //加上去
        data_view.addView(imageView,cl1);
    }

}
