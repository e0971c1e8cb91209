/*
 * Draws a horizontally scrolling line chart of one person's stored readings: blood pressure, blood
 * sugar, heart rate or a score. It has a nine-step y-axis, colored range bands and an info box
 * that opens when a dot is tapped. Each draw method reads parallel string arrays from Common's
 * key-value store under the selected user's number, reverses them, computes a padded min/max
 * scale, then posts one Runnable per reading. Each Runnable adds that column's labels, a dot
 * through drawPoint and a segment back to the previous dot. The fields max, min, m_count, type and
 * the reading arrays are shared state that drawPoint, color_block_view, the posted Runnables and
 * the tap listeners read when they run, so the most recent draw call decides what they see.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import cn.privilia.androidomniglu.R;

import java.text.DecimalFormat;

import static cn.privilia.androidomniglu.Common.DpToPx;
import static cn.privilia.androidomniglu.Common.Reverse;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.get_array_valuebykey;
import static cn.privilia.androidomniglu.Common.get_valuebykey;
import static cn.privilia.androidomniglu.Common.global_PersonIndex;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Http_Post.remove_reading_iew;

/**
 * Holds the inflated chart layout plus the views each draw call builds. data_view is the plot
 * added to linechart_ll, line_view is the vertical tap marker, and block_view is the info box
 * holding time_text, value_text and, for blood pressure, value2_text.
 */
public class linechart_compoment extends ConstraintLayout {
    /**
     * Root returned by inflate in init; because this component is passed as the parent, it is this
     * component itself, and later lookups such as textView340 go through it.
     */
    private View view;
    public TextView time_text,value_text,value2_text;
    public RelativeLayout data_view,block_view;
    public ImageView line_view;
    public LinearLayout linechart_ll;
    /**
     * Scale bounds used by every position formula: a reading v maps to the fraction
     * (v-min)/(max-min), with 0 at the bottom of the plot and 1 at the top. Each draw method
     * resets them to 0 and 999 before scanning, then pads and rounds them so the span divides into
     * eight equal steps.
     */
    public double max=0,min=999;
    /**
     * Scroll container around the plot; every chart ends by scrolling it to its right end, where
     * the last index is drawn.
     */
    HorizontalScrollView hrspace;
    /**
     * Nine axis labels, y0_text at the bottom to y8_text at the top, one per eighth of the scale.
     */
    TextView y0_text;
    TextView y1_text;
    TextView y2_text;
    TextView y3_text;
    TextView y4_text;
    TextView y5_text;
    TextView y6_text;
    TextView y7_text;
    TextView y8_text;
    /**
     * Shows the current blood-sugar filter choice; bs_draw reads this text back as the filter
     * state, so the label and the filter can never disagree.
     */
    TextView filter_text;
    TextView filterarrow_text;
    TextView unit_text;
    /**
     * Parallel arrays: within one draw call, index i in each refers to the same reading, and i is
     * also that reading's chart column. They stay in fields because the dot tap listener looks
     * values up by column long after drawing.
     */
    String[] _MeasureTime_array;
    String[] _BPcdiaIndex_array;
    String[] _BPcsysIndex_array;
    String[] _BPc_dia_array;
    String[] _BPc_sys_array;
    String[] _mealstatus_array;
    String[] _medicationstatus_array;
    String[] _BScIndex_array;
    String[] _BSc_array;

    String[] _newHeartRateLight_array;
    String[] _HeartRate_array;

    String[] _newHeartRateIndex_array;
    String[] _newHeartRateScore_array;
    /**
     * Set to bp, bs, hr or health by each draw method; drawPoint reads it to decide whether to
     * attach a tap listener, and the listener reads it again at tap time to choose which arrays
     * and units to show.
     */
    String type = "";

    boolean isfront = false;

    public linechart_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Number of readings in the current chart, replaced by each draw method; the plot width, the
     * last-Runnable test, the heart-rate average and the info box's right-edge shift all depend on
     * it.
     */
    public int m_count = 50;
    /**
     * Inflates the layout into this component, binds the axis labels and containers, and wires the
     * blood-sugar filter dialog. The filter controls start invisible; only bs_draw makes them
     * visible.
     */
    public void init() {
        view = inflate(getContext(), R.layout.linechart_compoment, this);
        // setOnClickListener marks the root clickable even with a null listener, so taps that miss
        // a dot are consumed by this component.
        view.setOnClickListener(null);
        hrspace  = view.findViewById(R.id.hrspace);
        y0_text = view.findViewById(R.id.textView306);
        y1_text = view.findViewById(R.id.textView311);
        y2_text = view.findViewById(R.id.textView312);
        y3_text = view.findViewById(R.id.textView313);
        y4_text = view.findViewById(R.id.textView314);
        y5_text = view.findViewById(R.id.textView315);
        y6_text = view.findViewById(R.id.textView324);
        y7_text = view.findViewById(R.id.textView325);
        y8_text = view.findViewById(R.id.textView326);
        linechart_ll = view.findViewById(R.id.linechart_ll);
        unit_text = view.findViewById(R.id.textView327);

        filter_text = view.findViewById(R.id.textView437);
        filterarrow_text = view.findViewById(R.id.textView438);
        filter_text.setVisibility(INVISIBLE);
        filterarrow_text.setVisibility(INVISIBLE);

        // Tapping the filter label lists six meal-status choices; the dialog's which argument
        // indexes bsfilter directly, so the chosen text is exactly one of the strings bs_draw
        // compares against.
        filter_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder bb = new AlertDialog.Builder(Common.global_activity);
                String[] bsfilter = {Common.getStringResourceByName("all_text"),
                Common.getStringResourceByName("noeat_text"),
                Common.getStringResourceByName("beforeeat_text"),
                Common.getStringResourceByName("eat2_text"),
                Common.getStringResourceByName("beforesleep_text"),
                Common.getStringResourceByName("rand_text")
                };

                bb.setItems(bsfilter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is written before bs_draw runs because bs_draw reads it to
                        // filter. bs_draw refetches the full arrays each time, so every choice
                        // filters the complete set rather than the previous selection.
                        filter_text.setText(bsfilter[which]);
                        bs_draw();
                    }
                });
                bb.show();

            }
        });
    }

    /**
     * Plots systolic and diastolic pressure as two lines on one shared scale: max comes from the
     * systolic array and min from the diastolic, so both lines fit. It adds a fresh data_view to
     * linechart_ll without removing earlier children, so a second call places another plot beside
     * the first. All seven arrays need at least m_count entries and every time stamp at least 16
     * characters.
     */
    public void bp_draw(){
        type = "bp";
        unit_text.setText("mmHg");
        // The user number at global_PersonIndex prefixes every array key, so all arrays read below
        // belong to the currently selected person.
        String UserNo = get_array_valuebykey("UserNo_array")[global_PersonIndex];

        _BPcdiaIndex_array = get_array_valuebykey(UserNo+"_BPcdiaIndex_array");
        _BPcsysIndex_array = get_array_valuebykey(UserNo+"_BPcsysIndex_array");
        _BPc_dia_array = get_array_valuebykey(UserNo+"_BPc_dia_array");
        _BPc_sys_array = get_array_valuebykey(UserNo+"_BPc_sys_array");
        _MeasureTime_array = get_array_valuebykey(UserNo+"_MeasureTime_array");
        _mealstatus_array = get_array_valuebykey(UserNo+"_mealstatus_array");
        _medicationstatus_array = get_array_valuebykey(UserNo+"_medicationstatus_array");

        //資料由著逆序
        _BPcdiaIndex_array = Reverse(_BPcdiaIndex_array);
        _BPcsysIndex_array = Reverse(_BPcsysIndex_array);
        _BPc_dia_array = Reverse(_BPc_dia_array);
        _BPc_sys_array = Reverse(_BPc_sys_array);
        _MeasureTime_array = Reverse(_MeasureTime_array);
        _mealstatus_array = Reverse(_mealstatus_array);
        _medicationstatus_array = Reverse(_medicationstatus_array);

        // After reversal, the last index is drawn in the rightmost column, which the final
        // scrollTo brings into view.
        m_count = _MeasureTime_array.length;

        data_view = new RelativeLayout(global_activity); // 包含數據
        // The plot is never narrower than seven 45.8198 dp columns: 3 readings still get 7 ×
        // 45.8198 ≈ 320.7 dp, while 20 readings get about 916.4 dp.
        if(m_count<7) {
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * 7, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else{
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * m_count, RelativeLayout.LayoutParams.MATCH_PARENT));
        }


        // The tap marker is a thin vertical bar whose left margin puts it at column 0's center,
        // 22.5343 dp. Its top of 28.5435 dp and height of 120.1832 dp match the span the point
        // formula uses for fractions 1 down to 0. Taps move it with translationX, so this margin
        // must stay at column 0.
        line_view = new ImageView(global_activity);
        line_view.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(0.7511),DpToPx(120.1832));
        rl2.setMargins(DpToPx(22.5343)+DpToPx(45.8198)*0,DpToPx(28.5435),0,0);
        data_view.addView(line_view,rl2);
        line_view.setVisibility(View.INVISIBLE);

        // The info box starts invisible with placeholder text that a dot tap overwrites before
        // showing it. Its three 18.7786 dp rows hold time, systolic and diastolic, which is why
        // this box is 56.3358 dp tall.
        block_view = new RelativeLayout(global_activity);
        time_text = new TextView(global_activity);
        value_text = new TextView(global_activity);
        value2_text = new TextView(global_activity);
        block_view.setBackgroundResource(R.drawable.white_block);
        block_view.setAlpha(0.9f);
        // rlb is final because the last point Runnable uses it; the 26.29 dp left margin places
        // the box just right of column 0's dot before any translation.
        final RelativeLayout.LayoutParams rlb = new RelativeLayout.LayoutParams(DpToPx(105.1603),DpToPx(56.3358));
        rlb.setMargins(DpToPx(26.29),DpToPx(58.2137),0,0);
        time_text.setText("2022/02/04 21:43:33");
        value_text.setText(global_activity.getString(R.string.scoret_text)+" 85");
        value2_text.setText(global_activity.getString(R.string.scoret_text)+" 85");
        time_text.setGravity(Gravity.CENTER_VERTICAL);
        value_text.setGravity(Gravity.CENTER_VERTICAL);
        value2_text.setGravity(Gravity.CENTER_VERTICAL);
        time_text.setTextColor(Color.parseColor("#000000"));
        value_text.setTextColor(Color.parseColor("#000000"));
        value2_text.setTextColor(Color.parseColor("#000000"));
        time_text.setTextSize(9);
        value_text.setTextSize(9);
        value2_text.setTextSize(9);
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        rl3.setMargins(DpToPx(6.0091),0,0,0);
        rl4.setMargins(DpToPx(6.0091),DpToPx(18.7786),0,0);
        rl5.setMargins(DpToPx(6.0091),DpToPx(18.7786)*2,0,0);
        block_view.addView(time_text,rl3);
        block_view.addView(value_text,rl4);
        block_view.addView(value2_text,rl5);
        block_view.setVisibility(View.INVISIBLE);



        max = 0;
        min = 999;
        for(int i=0;i<m_count;i++){//找到最大值與最小值
            if(Double.parseDouble(_BPc_sys_array[i])>max){
                max = Double.parseDouble(_BPc_sys_array[i]);
            }
            if(Double.parseDouble(_BPc_dia_array[i])<min){
                min = Double.parseDouble(_BPc_dia_array[i]);
            }
        }
        // Pads the range by 10% each way, truncates both ends to whole numbers, then raises max so
        // the span divides by 8, giving nine integer labels. Example: systolic peak 130 and
        // diastolic low 70 give max 143 and min 63. The span of 80 leaves tt 0, yet max still
        // grows by a full 8 to 151, so tt2 = 88 / 8 = 11 and the labels run 63, 74, … 151.
        max = (int) (max*1.1);
        min = (int) (min/1.1);
        int tt = ((int)max-(int)min)%8;
        max = max+(8-tt);
        int tt2 = ((int)max-(int)min)/8;
        y0_text.setText((0*tt2+(int)min)+"");
        y1_text.setText((1*tt2+(int)min)+"");
        y2_text.setText((2*tt2+(int)min)+"");
        y3_text.setText((3*tt2+(int)min)+"");
        y4_text.setText((4*tt2+(int)min)+"");
        y5_text.setText((5*tt2+(int)min)+"");
        y6_text.setText((6*tt2+(int)min)+"");
        y7_text.setText((7*tt2+(int)min)+"");
        y8_text.setText((8*tt2+(int)min)+"");



        // The bands read max and min when this Runnable runs, 80 ms later, not when it is posted.
        // R.color.good covers 60–90 and R.color.blue covers 90–140 on the reading scale;
        // color_block_view clips each band to the visible range.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                color_block_view(R.color.good,90,60);
                color_block_view(R.color.blue,140,90);
            }
        }, 80);

        // Single-element arrays hold the previous point's pixel position: the anonymous Runnables
        // can only capture effectively final locals but may change an array's contents. x/y track
        // the systolic line and x2/y2 the diastolic line.
        double[] x=new double[1];
        x[0] = 0;
        double[] y=new double[1];
        y[0] = 0;

        double[] x2=new double[1];
        x2[0] = 0;
        double[] y2=new double[1];
        y2[0] = 0;

        for(int ii =0;ii<m_count;ii++){
            final int finalI = ii;
            // Every point Runnable is posted with the same 100 ms delay to the calling thread's
            // Looper, and messages due at the same time run in posting order. Index i therefore
            // always runs after i-1, so x[0]/y[0] still hold point i-1. new Handler() needs a
            // Looper on the calling thread, such as the UI thread, where these view changes must
            // happen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String datetime = _MeasureTime_array[finalI];
                    // Expects stamps shaped yyyy/MM/dd HH:mm:ss, so characters 5–9 give MM/dd and
                    // 11–15 give HH:mm. A stamp shorter than 16 characters throws
                    // StringIndexOutOfBoundsException inside the Runnable.
                    String date = datetime.substring(5,10);
                    String time = datetime.substring(11,16);

                    TextView date_text = new TextView(global_activity);
                    date_text.setText(date);
                    date_text.setTextColor(Color.DKGRAY);
                    date_text.setTextSize(8);
                    date_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The date and time labels are one column wide and start at the column's left
                    // edge, so their centered text sits under the dot; the time row is 10.516 dp
                    // below the date row.
                    rl.setMargins(DpToPx(45.8198)*finalI,DpToPx(150.9802),0,0);

                    TextView time_text = new TextView(global_activity);
                    time_text.setText(time);
                    time_text.setTextColor(Color.DKGRAY);
                    time_text.setTextSize(8);
                    time_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl2.setMargins(DpToPx(45.8198)*finalI,DpToPx(161.4962),0,0);

                    data_view.addView(date_text,rl);
                    data_view.addView(time_text,rl2);

                    double value = Double.parseDouble(_BPc_sys_array[finalI]);
                    int drawable = 0;
                    // A systolic dot uses circle_perfect only when its index is exactly "1", and
                    // circle_bad for every other code.
                    if(_BPcsysIndex_array[finalI].equals("1")){
                        drawable = R.drawable.circle_perfect;
                    }else{
                        drawable = R.drawable.circle_bad;
                    }
                    drawPoint((value-min)/(max-min),finalI,drawable);


                    //畫線區塊c
                    double locx = DpToPx(22.5343)+(DpToPx(45.8198))*finalI;
                    // Line endpoints use the same fraction as drawPoint. With min 63 and max 151,
                    // a reading of 107 gives (107-63)/88 = 0.5, so locy = 26.29 + 120.1832 × 0.5 +
                    // 2.2534 ≈ 88.6 dp, halfway down the band that starts at 28.54 dp.
                    double locy = DpToPx(26.29)+DpToPx(120.1832)*(1-(value-min)/(max-min))+DpToPx(2.2534);
                    if(finalI>0) {
                        LineRelativeLayout dd = new LineRelativeLayout(global_activity);
                        dd.setInf((float) x[0], (float) y[0], (float) locx, (float) locy, global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Index 0 puts the segment first among data_view's children, so it is
                        // drawn beneath the dots and labels. The first reading has no previous
                        // point, so it starts the line without a segment.
                        data_view.addView(dd, 0, llpp);
                    }
                    x[0] = locx;
                    y[0] = locy;


                    double value2 = Double.parseDouble(_BPc_dia_array[finalI]);
                    int drawable2 = 0;
                    if(_BPcdiaIndex_array[finalI].equals("1")){
                        drawable2 = R.drawable.circle_blue;
                    }else{
                        drawable2 = R.drawable.circle_bad;
                    }
                    // The diastolic dot shares column finalI and the same min/max as the systolic
                    // one, so both lines read against one axis.
                    drawPoint((value2-min)/(max-min),finalI,drawable2);

                    //畫線區塊c
                    double locx2 = DpToPx(22.5343)+(DpToPx(45.8198))*finalI;
                    double locy2 = DpToPx(26.29)+DpToPx(120.1832)*(1-(value2-min)/(max-min))+DpToPx(2.2534);
                    if(finalI>0) {
                        LineRelativeLayout dd = new LineRelativeLayout(global_activity);
                        dd.setInf((float) x2[0], (float) y2[0], (float) locx2, (float) locy2, global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dd, 0, llpp);
                    }
                    x2[0] = locx2;
                    y2[0] = locy2;

                    // Only the Runnable for the last index finishes the chart: it calls
                    // remove_reading_iew and adds block_view last, so the box draws above
                    // everything. HorizontalScrollView.scrollTo clamps to its scroll range, so
                    // 999999 lands exactly on the right end.
                    if(finalI==m_count-1){
                        remove_reading_iew();
                        data_view.addView(block_view,rlb);
                        hrspace.scrollTo(999999,0);
                    }
                }
            }, 100);
        }


    }



    /**
     * Plots a single blood-sugar line, filtered by meal status and labelled in mg/dL or mmol/L.
     * Unlike the other draw methods, it first clears linechart_ll and the band layout, so the
     * filter dialog can rerun it. Each run refetches and reverses the arrays, removes readings
     * that fail the filter, then builds the chart the same way bp_draw does, with a two-row info
     * box.
     */
    public void bs_draw(){
        type = "bs";

        filter_text.setVisibility(View.VISIBLE);
        filterarrow_text.setVisibility(View.VISIBLE);

        String UserNo = get_array_valuebykey("UserNo_array")[global_PersonIndex];
        _BScIndex_array = get_array_valuebykey(UserNo+"_BScIndex_array");
        _BSc_array = get_array_valuebykey(UserNo+"_BSc_array");
        _MeasureTime_array = get_array_valuebykey(UserNo+"_MeasureTime_array");
        _mealstatus_array = get_array_valuebykey(UserNo+"_mealstatus_array");
        _medicationstatus_array = get_array_valuebykey(UserNo+"_medicationstatus_array");

        //資料由著逆序
        _BScIndex_array = Reverse(_BScIndex_array);
        _BSc_array = Reverse(_BSc_array);
        _MeasureTime_array = Reverse(_MeasureTime_array);
        _mealstatus_array = Reverse(_mealstatus_array);
        _medicationstatus_array = Reverse(_medicationstatus_array);




        // Clearing both containers removes the previous plot, its dots, marker and info box, plus
        // earlier bands, so repeated filter choices never stack charts.
        linechart_ll.removeAllViews();
        RelativeLayout healthgrade_lay = view.findViewById(R.id.textView340);
        healthgrade_lay.removeAllViews();

        //資料整理
        for(int i=_medicationstatus_array.length-1;i>=0;i--){
            // Runs from the last index down, so removing entry i leaves the indices still to visit
            // unchanged; each removal drops the same index from all five arrays to keep them
            // parallel. Kept meal codes: noeat_text 1, beforeeat_text 2, eat2_text 4,
            // beforesleep_text 5 or 10, rand_text 11. all_text or unmatched text removes nothing.
            // Example: statuses 1, 2, 1 under noeat_text keep indices 0 and 2.
            if(filter_text.getText().toString().equals(getStringResourceByName("all_text"))){

            }
            if(filter_text.getText().toString().equals(getStringResourceByName("noeat_text"))){//空腹
                if(!_mealstatus_array[i].equals("1")){
                    _BScIndex_array=remove(_BScIndex_array,i);
                    _BSc_array=remove(_BSc_array,i);
                    _MeasureTime_array=remove(_MeasureTime_array,i);
                    _mealstatus_array=remove(_mealstatus_array,i);
                    _medicationstatus_array=remove(_medicationstatus_array,i);
                }
            }
            if(filter_text.getText().toString().equals(getStringResourceByName("beforeeat_text"))){
                if(!_mealstatus_array[i].equals("2")){
                    _BScIndex_array=remove(_BScIndex_array,i);
                    _BSc_array=remove(_BSc_array,i);
                    _MeasureTime_array=remove(_MeasureTime_array,i);
                    _mealstatus_array=remove(_mealstatus_array,i);
                    _medicationstatus_array=remove(_medicationstatus_array,i);
                }
            }
            if(filter_text.getText().toString().equals(getStringResourceByName("eat2_text"))){
                if(!_mealstatus_array[i].equals("4")){
                    _BScIndex_array=remove(_BScIndex_array,i);
                    _BSc_array=remove(_BSc_array,i);
                    _MeasureTime_array=remove(_MeasureTime_array,i);
                    _mealstatus_array=remove(_mealstatus_array,i);
                    _medicationstatus_array=remove(_medicationstatus_array,i);
                }
            }
            if(filter_text.getText().toString().equals(getStringResourceByName("beforesleep_text"))){
                if(!_mealstatus_array[i].equals("5") && !_mealstatus_array[i].equals("10")){
                    _BScIndex_array=remove(_BScIndex_array,i);
                    _BSc_array=remove(_BSc_array,i);
                    _MeasureTime_array=remove(_MeasureTime_array,i);
                    _mealstatus_array=remove(_mealstatus_array,i);
                    _medicationstatus_array=remove(_medicationstatus_array,i);
                }
            }
            if(filter_text.getText().toString().equals(getStringResourceByName("rand_text"))){
                if(!_mealstatus_array[i].equals("11")){
                    _BScIndex_array=remove(_BScIndex_array,i);
                    _BSc_array=remove(_BSc_array,i);
                    _MeasureTime_array=remove(_MeasureTime_array,i);
                    _mealstatus_array=remove(_mealstatus_array,i);
                    _medicationstatus_array=remove(_medicationstatus_array,i);
                }
            }
        }


        Log.d("qqqqqq","m_count = "+_MeasureTime_array.length);
        // m_count is taken after filtering, so the width, columns and last-Runnable test count
        // only the kept readings.
        m_count = _MeasureTime_array.length;

        data_view = new RelativeLayout(global_activity); // 包含數據

        if(m_count<7) {
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * 7, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else{
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * m_count, RelativeLayout.LayoutParams.MATCH_PARENT));
        }


        line_view = new ImageView(global_activity);
        line_view.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(0.7511),DpToPx(120.1832));
        rl2.setMargins(DpToPx(22.5343)+DpToPx(45.8198)*0,DpToPx(28.5435),0,0);
        data_view.addView(line_view,rl2);
        line_view.setVisibility(View.INVISIBLE);

        block_view = new RelativeLayout(global_activity);
        time_text = new TextView(global_activity);
        value_text = new TextView(global_activity);
        block_view.setBackgroundResource(R.drawable.white_block);
        block_view.setAlpha(0.75f);
        // This box has two rows, time and glucose, so it is 37.5572 dp tall and sits at 67.603 dp,
        // lower than the three-row pressure box.
        final RelativeLayout.LayoutParams rlb = new RelativeLayout.LayoutParams(DpToPx(105.1603),DpToPx(37.5572));
        rlb.setMargins(DpToPx(26.29),DpToPx(67.603),0,0);
        time_text.setText("2022/02/04 21:43:33");
        value_text.setText(global_activity.getString(R.string.scoret_text)+" 85");
        time_text.setGravity(Gravity.CENTER_VERTICAL);
        value_text.setGravity(Gravity.CENTER_VERTICAL);
        time_text.setTextColor(Color.parseColor("#000000"));
        value_text.setTextColor(Color.parseColor("#000000"));
        time_text.setTextSize(9);
        value_text.setTextSize(9);

        Log.d("wwwww","132 = "+DpToPx(99.1512));
        Log.d("wwwww","25 = "+DpToPx(18.7786));
        Log.d("wwwww","8 = "+DpToPx(6.0091));

        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        rl3.setMargins(DpToPx(6.0091),0,0,0);
        rl4.setMargins(DpToPx(6.0091),DpToPx(18.7786),0,0);
        block_view.addView(time_text,rl3);
        block_view.addView(value_text,rl4);
        block_view.setVisibility(View.INVISIBLE);



        max = 0;
        min = 999;
        for(int i=0;i<_MeasureTime_array.length;i++){//找到最大值與最小值
            if(Double.parseDouble(_BSc_array[i])>max){
                max = Double.parseDouble(_BSc_array[i]);
            }
            // Unlike bp_draw, both min and max come from the single glucose array.
            if(Double.parseDouble(_BSc_array[i])<min){
                min = Double.parseDouble(_BSc_array[i]);
            }

        }
        // Example: readings from 80 to 180 give max 198 and min 72 (72.7 truncated). The span of
        // 126 leaves tt 6, so max becomes 200 and tt2 = 128 / 8 = 16, with labels 72, 88, … 200.
        max = (int) (max*1.1);
        min = (int) (min/1.1);
        int tt = ((int)max-(int)min)%8;
        max = max+(8-tt);
        int tt2 = ((int)max-(int)min)/8;

        unit_text.setText("mg/dL");

        y0_text.setText((0*tt2+(int)min)+"");
        y1_text.setText((1*tt2+(int)min)+"");
        y2_text.setText((2*tt2+(int)min)+"");
        y3_text.setText((3*tt2+(int)min)+"");
        y4_text.setText((4*tt2+(int)min)+"");
        y5_text.setText((5*tt2+(int)min)+"");
        y6_text.setText((6*tt2+(int)min)+"");
        y7_text.setText((7*tt2+(int)min)+"");
        y8_text.setText((8*tt2+(int)min)+"");
        // The scale is always computed from the stored mg/dL values. When the unit setting is
        // anything else, the same ticks are divided by 18.0 and shown with one decimal, so 72
        // becomes 4.0 and 200 becomes 11.1. Dots and lines still use mg/dL positions; only the
        // labels change.
        if(!get_valuebykey("unit").equals("mg/dL")){
            unit_text.setText("mmol/L");
            DecimalFormat dfff = new DecimalFormat("##0.0");
            y0_text.setText(dfff.format((0*tt2+(int)min)/18.0)+"");
            y1_text.setText(dfff.format((1*tt2+(int)min)/18.0)+"");
            y2_text.setText(dfff.format((2*tt2+(int)min)/18.0)+"");
            y3_text.setText(dfff.format((3*tt2+(int)min)/18.0)+"");
            y4_text.setText(dfff.format((4*tt2+(int)min)/18.0)+"");
            y5_text.setText(dfff.format((5*tt2+(int)min)/18.0)+"");
            y6_text.setText(dfff.format((6*tt2+(int)min)/18.0)+"");
            y7_text.setText(dfff.format((7*tt2+(int)min)/18.0)+"");
            y8_text.setText(dfff.format((8*tt2+(int)min)/18.0)+"");
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One band of R.color.good_block from 70 to 131 on the mg/dL scale, clipped to
                // min..max.
                color_block_view(R.color.good_block,131,70);
            }
        }, 80);

        double[] x=new double[1];
        x[0] = 0;
        double[] y=new double[1];
        y[0] = 0;

        for(int ii =0;ii<m_count;ii++){
            final int finalI = ii;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String datetime = _MeasureTime_array[finalI];
                    String date = datetime.substring(5,10);
                    String time = datetime.substring(11,16);

                    TextView date_text = new TextView(global_activity);
                    date_text.setText(date);
                    date_text.setTextColor(Color.DKGRAY);
                    date_text.setTextSize(8);
                    date_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.setMargins(DpToPx(45.8198)*finalI,DpToPx(150.9802),0,0);

                    TextView time_text = new TextView(global_activity);
                    time_text.setText(time);
                    time_text.setTextColor(Color.DKGRAY);
                    time_text.setTextSize(8);
                    time_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl2.setMargins(DpToPx(45.8198)*finalI,DpToPx(161.4962),0,0);

                    data_view.addView(date_text,rl);
                    data_view.addView(time_text,rl2);

                    double value = Double.parseDouble(_BSc_array[finalI]);
                    int drawable = 0;
                    // Index "1" or "2" gives circle_bad, "3" gives circle_notice and "4" gives
                    // circle_good; any other code leaves drawable at 0 when drawPoint is called.
                    if(_BScIndex_array[finalI].equals("1") || _BScIndex_array[finalI].equals("2")){//太低
                        drawable = R.drawable.circle_bad;
                    }
                    if(_BScIndex_array[finalI].equals("3")){//偏低
                        drawable = R.drawable.circle_notice;
                    }
                    if(_BScIndex_array[finalI].equals("4") ){//正常
                        drawable = R.drawable.circle_good;
                    }
                    drawPoint((value-min)/(max-min),finalI,drawable);


                    //畫線區塊c
                    double locx = DpToPx(22.5343)+(DpToPx(45.8198))*finalI;
                    double locy = DpToPx(26.29)+DpToPx(120.1832)*(1-(value-min)/(max-min))+DpToPx(2.2534);
                    if(finalI>0) {
                        LineRelativeLayout dd = new LineRelativeLayout(global_activity);
                        dd.setInf((float) x[0], (float) y[0], (float) locx, (float) locy, global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dd, 0, llpp);
                    }
                    x[0] = locx;
                    y[0] = locy;

                    if(finalI==m_count-1){
                        remove_reading_iew();
                        data_view.addView(block_view,rlb);
                        hrspace.scrollTo(999999,0);
                    }

                }
            }, 100);
        }


    }
    /**
     * Adds a full-width translucent band between reading values h2 (bottom) and h1 (top) to
     * textView340 rather than to data_view. Callers pass the upper bound first. Both bounds are
     * clipped to min..max, then mapped with a 119.4321 dp span that starts at 29.2946 dp. Example:
     * min 63, max 151 and band 60–90 clip h2 to 63, giving a height of about 119.43 × 27/88 ≈ 36.6
     * dp and a top of about 119.43 × 61/88 + 29.29 ≈ 112.1 dp.
     */
    public void color_block_view(int color,double h1,double h2){
        if(h1>max){
            h1=max;
        }
        if(h1<min){
            h1=min;
        }
        if(h2>max){
            h2=max;
        }
        if(h2<min){
            h2=min;
        }
        TextView color_view = new TextView(global_activity);
        color_view.setBackgroundColor(global_activity.getColor(color));
        color_view.setAlpha(0.15f);
        RelativeLayout.LayoutParams rz = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(DpToPx(119.4321)*((h1-h2)/(max-min))));
        rz.setMargins(0,(int)(DpToPx(119.4321)*(1-((h1-min)/(max-min))))+DpToPx(29.2946),0,0);
        RelativeLayout healthgrade_lay = view.findViewById(R.id.textView340);
        healthgrade_lay.addView(color_view,rz);
    }

    /**
     * Plots heart rate with the scale padded by 20% instead of 10%, with no bands and a horizontal
     * average line. Like bp_draw, it appends to linechart_ll without clearing it.
     */
    public void hr_draw(){
        type = "hr";
        unit_text.setText("bpm");
        String UserNo = get_array_valuebykey("UserNo_array")[global_PersonIndex];
        _MeasureTime_array = get_array_valuebykey(UserNo+"_MeasureTime_array");
        _newHeartRateLight_array = get_array_valuebykey(UserNo+"_newHeartRateLight_array");
        _HeartRate_array = get_array_valuebykey(UserNo+"_HeartRate_array");

        //資料由著逆序
        _MeasureTime_array = Reverse(_MeasureTime_array);
        _newHeartRateLight_array = Reverse(_newHeartRateLight_array);
        _HeartRate_array = Reverse(_HeartRate_array);

        m_count = _MeasureTime_array.length;

        data_view = new RelativeLayout(global_activity); // 包含數據
        if(m_count<7) {
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * 7, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else{
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * m_count, RelativeLayout.LayoutParams.MATCH_PARENT));
        }


        line_view = new ImageView(global_activity);
        line_view.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(0.7511),DpToPx(120.1832));
        rl2.setMargins(DpToPx(22.5343)+DpToPx(45.8198)*0,DpToPx(28.5435),0,0);
        data_view.addView(line_view,rl2);
        line_view.setVisibility(View.INVISIBLE);

        block_view = new RelativeLayout(global_activity);
        time_text = new TextView(global_activity);
        value_text = new TextView(global_activity);
        block_view.setBackgroundResource(R.drawable.white_block);
        block_view.setAlpha(0.75f);
        RelativeLayout.LayoutParams rlb = new RelativeLayout.LayoutParams(DpToPx(105.1603),DpToPx(37.5572));
        rlb.setMargins(DpToPx(26.29),DpToPx(67.603),0,0);
        time_text.setText("2022/02/04 21:43:33");
        value_text.setText(global_activity.getString(R.string.scoret_text)+" 85");
        time_text.setGravity(Gravity.CENTER_VERTICAL);
        value_text.setGravity(Gravity.CENTER_VERTICAL);
        time_text.setTextColor(Color.parseColor("#000000"));
        value_text.setTextColor(Color.parseColor("#000000"));
        time_text.setTextSize(9);
        value_text.setTextSize(9);

        Log.d("wwwww","132 = "+DpToPx(99.1512));
        Log.d("wwwww","25 = "+DpToPx(18.7786));
        Log.d("wwwww","8 = "+DpToPx(6.0091));

        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));

        rl3.setMargins(DpToPx(6.0091),0,0,0);
        rl4.setMargins(DpToPx(6.0091),DpToPx(18.7786),0,0);

        block_view.addView(time_text,rl3);
        block_view.addView(value_text,rl4);
        block_view.setVisibility(View.INVISIBLE);

        max = 0;
        min = 999;
        for(int i=0;i<_MeasureTime_array.length;i++){//找到最大值與最小值
            if(Double.parseDouble(_HeartRate_array[i])>max){
                max = Double.parseDouble(_HeartRate_array[i]);
            }
            if(Double.parseDouble(_HeartRate_array[i])<min){
                min = Double.parseDouble(_HeartRate_array[i]);
            }
        }
        // Example: rates from 60 to 100 give max 120 and min 50; the span of 70 leaves tt 6, so
        // max becomes 122 and tt2 = 72 / 8 = 9, with labels 50, 59, … 122.
        max = (int) (max*1.2);
        min = (int) (min/1.2);
        int tt = ((int)max-(int)min)%8;
        max = max+(8-tt);
        int tt2 = ((int)max-(int)min)/8;
        y0_text.setText((0*tt2+(int)min)+"");
        y1_text.setText((1*tt2+(int)min)+"");
        y2_text.setText((2*tt2+(int)min)+"");
        y3_text.setText((3*tt2+(int)min)+"");
        y4_text.setText((4*tt2+(int)min)+"");
        y5_text.setText((5*tt2+(int)min)+"");
        y6_text.setText((6*tt2+(int)min)+"");
        y7_text.setText((7*tt2+(int)min)+"");
        y8_text.setText((8*tt2+(int)min)+"");

        double[] x=new double[1];
        x[0] = 0;
        double[] y=new double[1];
        y[0] = 0;

        for(int ii =0;ii<m_count;ii++){
            final int finalI = ii;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String datetime = _MeasureTime_array[finalI];
                    String date = datetime.substring(5,10);
                    String time = datetime.substring(11,16);

                    TextView date_text = new TextView(global_activity);
                    date_text.setText(date);
                    date_text.setTextColor(Color.DKGRAY);
                    date_text.setTextSize(8);
                    date_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.setMargins(DpToPx(45.8198)*finalI,DpToPx(150.9802),0,0);

                    TextView time_text = new TextView(global_activity);
                    time_text.setText(time);
                    time_text.setTextColor(Color.DKGRAY);
                    time_text.setTextSize(8);
                    time_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl2.setMargins(DpToPx(45.8198)*finalI,DpToPx(161.4962),0,0);

                    data_view.addView(date_text,rl);
                    data_view.addView(time_text,rl2);

                    double value = Double.parseDouble(_HeartRate_array[finalI]);
                    int drawable = 0;
                    // Light "1" or "2" gives circle_good, "3" gives circle_soso and "4" gives
                    // circle_bad.
                    if(_newHeartRateLight_array[finalI].equals("1") || _newHeartRateLight_array[finalI].equals("2")){
                        drawable = R.drawable.circle_good;
                    }
                    if(_newHeartRateLight_array[finalI].equals("3")){
                        drawable = R.drawable.circle_soso;
                    }
                    if(_newHeartRateLight_array[finalI].equals("4") ){
                        drawable = R.drawable.circle_bad;
                    }
                    drawPoint((value-min)/(max-min),finalI,drawable);


                    //畫線區塊c
                    double locx = DpToPx(22.5343)+(DpToPx(45.8198))*finalI;
                    double locy = DpToPx(26.29)+DpToPx(120.1832)*(1-(value-min)/(max-min))+DpToPx(2.2534);
                    if(finalI>0) {
                        LineRelativeLayout dd = new LineRelativeLayout(global_activity);
                        dd.setInf((float) x[0], (float) y[0], (float) locx, (float) locy, global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dd, 0, llpp);
                    }
                    x[0] = locx;
                    y[0] = locy;

                    if(finalI==m_count-1){
                        remove_reading_iew();
                        data_view.addView(block_view,rlb);
                        hrspace.scrollTo(999999,0);
                    }


                }
            }, 100);

        }


        // 平均心率線
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after posting, after the 100 ms point Runnables. It sums every
                // heart-rate entry, divides by the m_count field at run time, and places a thin
                // line with color_block_view's formula. Example: min 50, max 122 and an average of
                // 80 put its top at about 119.43 × (1 − 30/72) + 29.29 ≈ 99.0 dp.
                double avr =0;
                for(int i =0;i<_HeartRate_array.length;i++){
                    avr += Double.parseDouble(_HeartRate_array[i]);
                }
                avr = avr/ m_count;
                Log.d("wwwww","avr = "+avr);

                TextView averline_icon = new TextView(global_activity);
                averline_icon.setBackgroundResource(R.drawable.averline_long_pic);
                averline_icon.setAlpha(0.8f);
                RelativeLayout.LayoutParams rz = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DpToPx(0.7511));
                rz.setMargins(0,(int)(DpToPx(119.4321)*(1-((avr-min)/(max-min))))+DpToPx(29.2946),0,0);
                RelativeLayout healthgrade_lay = view.findViewById(R.id.textView340);
                healthgrade_lay.addView(averline_icon,rz);


            }
        }, 500);

    }
    /**
     * Plots the score series with five status colors. All nine axis labels are blanked, so only
     * dot heights and the line show the trend. Because type is health, drawPoint attaches no tap
     * listener to these dots.
     */
    public void health_draw(){
        type = "health";
        unit_text.setText(global_activity.getString(R.string.scoret_text));
        String UserNo = get_array_valuebykey("UserNo_array")[global_PersonIndex];
        _MeasureTime_array = get_array_valuebykey(UserNo+"_MeasureTime_array");
        _newHeartRateIndex_array = get_array_valuebykey(UserNo+"_newHeartRateIndex_array");
        _newHeartRateScore_array = get_array_valuebykey(UserNo+"_newHeartRateScore_array");

        //資料由著逆序
        _MeasureTime_array = Reverse(_MeasureTime_array);
        _newHeartRateIndex_array = Reverse(_newHeartRateIndex_array);
        _newHeartRateScore_array = Reverse(_newHeartRateScore_array);

        m_count = _MeasureTime_array.length;

        data_view = new RelativeLayout(global_activity); // 包含數據
        if(m_count<7) {
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * 7, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else{
            linechart_ll.addView(data_view, new RelativeLayout.LayoutParams(DpToPx(45.8198) * m_count, RelativeLayout.LayoutParams.MATCH_PARENT));
        }


        line_view = new ImageView(global_activity);
        line_view.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(0.7511),DpToPx(120.1832));
        rl2.setMargins(DpToPx(22.5343)+DpToPx(45.8198)*0,DpToPx(28.5435),0,0);
        data_view.addView(line_view,rl2);
        line_view.setVisibility(View.INVISIBLE);

        block_view = new RelativeLayout(global_activity);
        time_text = new TextView(global_activity);
        value_text = new TextView(global_activity);
        block_view.setBackgroundResource(R.drawable.white_block);
        block_view.setAlpha(0.75f);

        Log.d("wwwww","140 = "+DpToPx(105.1603));
        Log.d("wwwww","50 = "+DpToPx(37.5572));

        final RelativeLayout.LayoutParams rlb = new RelativeLayout.LayoutParams(DpToPx(105.1603),DpToPx(37.5572));
        rlb.setMargins(DpToPx(26.29),DpToPx(67.603),0,0);
        Log.d("wwwww","35 = "+DpToPx(26.29));
        Log.d("wwwww","90 = "+DpToPx(67.603));
        time_text.setText("2022/02/04 21:43:33");
        value_text.setText(global_activity.getString(R.string.scoret_text)+" 85");
        time_text.setGravity(Gravity.CENTER_VERTICAL);
        value_text.setGravity(Gravity.CENTER_VERTICAL);
        time_text.setTextColor(Color.parseColor("#000000"));
        value_text.setTextColor(Color.parseColor("#000000"));
        time_text.setTextSize(9);
        value_text.setTextSize(9);

        Log.d("wwwww","132 = "+DpToPx(99.1512));
        Log.d("wwwww","25 = "+DpToPx(18.7786));
        Log.d("wwwww","8 = "+DpToPx(6.0091));

        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(DpToPx(99.1512),DpToPx(18.7786));

        rl3.setMargins(DpToPx(6.0091),0,0,0);
        rl4.setMargins(DpToPx(6.0091),DpToPx(18.7786),0,0);

        block_view.addView(time_text,rl3);
        block_view.addView(value_text,rl4);
        block_view.setVisibility(View.INVISIBLE);

        max = 0;
        min = 999;
        for(int i=0;i<_MeasureTime_array.length;i++){//找到最大值與最小值
            if(Double.parseDouble(_newHeartRateScore_array[i])>max){
                max = Double.parseDouble(_newHeartRateScore_array[i]);
            }
            if(Double.parseDouble(_newHeartRateScore_array[i])<min){
                min = Double.parseDouble(_newHeartRateScore_array[i]);
            }
        }
        max = (int) (max*1.1);
        min = (int) (min/1.1);
        int tt = ((int)max-(int)min)%8;
        max = max+(8-tt);
        int tt2 = ((int)max-(int)min)/8;

        y0_text.setText("");
        y1_text.setText("");
        y2_text.setText("");
        y3_text.setText("");
        y4_text.setText("");
        y5_text.setText("");
        y6_text.setText("");
        y7_text.setText("");
        y8_text.setText("");

        double[] x=new double[1];
        x[0] = 0;
        double[] y=new double[1];
        y[0] = 0;

        for(int ii =0;ii<m_count;ii++){
            final int finalI =ii;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String datetime = _MeasureTime_array[finalI];
                    String date = datetime.substring(5,10);
                    String time = datetime.substring(11,16);

                    TextView date_text = new TextView(global_activity);
                    date_text.setText(date);
                    date_text.setTextColor(Color.DKGRAY);
                    date_text.setTextSize(8);
                    date_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.setMargins(DpToPx(45.8198)*finalI,DpToPx(150.9802),0,0);

                    TextView time_text = new TextView(global_activity);
                    time_text.setText(time);
                    time_text.setTextColor(Color.DKGRAY);
                    time_text.setTextSize(8);
                    time_text.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(DpToPx(45.8198),ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl2.setMargins(DpToPx(45.8198)*finalI,DpToPx(161.4962),0,0);
                    Log.d("wwwww","215 = "+DpToPx(161.4962));

                    data_view.addView(date_text,rl);
                    data_view.addView(time_text,rl2);

                    double value = Double.parseDouble(_newHeartRateScore_array[finalI]);
                    int drawable = 0;
                    // Score index "1" through "5" maps to circle_bad, circle_notice, circle_soso,
                    // circle_good and circle_perfect in turn; any other code leaves drawable at 0.
                    if(_newHeartRateIndex_array[finalI].equals("1")){
                        drawable = R.drawable.circle_bad;
                    }
                    if(_newHeartRateIndex_array[finalI].equals("2")){
                        drawable = R.drawable.circle_notice;
                    }
                    if(_newHeartRateIndex_array[finalI].equals("3")){
                        drawable = R.drawable.circle_soso;
                    }
                    if(_newHeartRateIndex_array[finalI].equals("4")){
                        drawable = R.drawable.circle_good;
                    }
                    if(_newHeartRateIndex_array[finalI].equals("5")){
                        drawable = R.drawable.circle_perfect;
                    }


                    drawPoint((value-min)/(max-min),finalI,drawable);

                    Log.d("wwwww","61 = "+DpToPx(45.8198));
                    Log.d("wwwww","30 = "+DpToPx(22.5343));
                    Log.d("wwwww","3 = "+DpToPx(2.2534));
                    Log.d("wwwww","35 = "+DpToPx(26.29));
                    Log.d("wwwww","160 = "+DpToPx(120.1832));
                    //畫線區塊c
                    double locx = DpToPx(22.5343)+(DpToPx(45.8198))*finalI;
                    double locy = DpToPx(26.29)+DpToPx(120.1832)*(1-(value-min)/(max-min))+DpToPx(2.2534);
                    if(finalI>0) {
                        LineRelativeLayout dd = new LineRelativeLayout(global_activity);
                        dd.setInf((float) x[0], (float) y[0], (float) locx, (float) locy, global_activity.getColor(R.color.nullC));
                        RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        data_view.addView(dd, 0, llpp);
                    }
                    x[0] = locx;
                    y[0] = locy;

                    if(finalI==m_count-1){
                        remove_reading_iew();
                        data_view.addView(block_view,rlb);
                        hrspace.scrollTo(999999,0);
                    }

                    Log.d("xxxxx","iii = "+finalI);
                }
            }, 100);
            Log.d("xxxxx","sss = "+ii);
        }

    }

    /**
     * Returns a new array without the element at index, keeping the order of the rest: removing
     * index 1 from [a, b, c] gives [a, c]. A null array or an out-of-range index returns the input
     * array itself.
     */
    public String[] remove(String[] list,int index) {
        if (list == null || index < 0 || index >= list.length) {
            return list;
        }

        String[] newArray = new String[list.length - 1];

        int j =0;
        for(int i =0;i<list.length;i++){
            if(i!=index){
                newArray[j] = list[i];
                j++;
            }
        }


        return newArray;
    }

    /**
     * Adds a status dot for column lx at fraction loc of the scale, where 0 is the bottom and 1
     * the top. The 38.3084 dp view with 15.774 dp padding per side leaves about 6.76 dp for the
     * image, so the clickable area is larger than the drawn dot. Its center, 3.7557 + 19.1542 ≈
     * 22.91 dp into the column, is within half a dp of the line endpoints at 22.5343 dp.
     */
    public void drawPoint(double loc,int lx,int resImg){
        ImageView dot_icon = new ImageView(global_activity);
        RelativeLayout.LayoutParams rz = new RelativeLayout.LayoutParams(DpToPx(38.3084),DpToPx(38.3084));
        // The vertical center lands at about 9.7648 + 19.1542 ≈ 28.92 dp plus 120.1832 × (1 −
        // loc), matching the line endpoints' 28.54 dp base.
        rz.setMargins(((DpToPx(3.7557))+DpToPx(45.8198)*lx),((DpToPx(9.7648))+(int)(DpToPx(120.1832)*(1-loc))),0,0);
        dot_icon.setImageResource(resImg);
        dot_icon.setPadding(DpToPx(15.774), DpToPx(15.774), DpToPx(15.774), DpToPx(15.774));
        data_view.addView(dot_icon,rz);
        // The type check happens when the dot is drawn, so health dots get no tap listener at all.
        if(type.equals("health")){

        }else {


        // The listener captures lx but reads type and the array fields at tap time, so it shows
        // whichever arrays the latest draw call stored.
        dot_icon.setOnClickListener(view -> {
            if (!isfront) {
                isfront = true;
            }

            if (type.equals("health")) {
                time_text.setText(_MeasureTime_array[lx]);
                value_text.setText(global_activity.getString(R.string.scoret_text) + " " + _newHeartRateScore_array[lx]);

            }

            if (type.equals("bp")) {
                time_text.setText(_MeasureTime_array[lx]);
                value_text.setText(global_activity.getString(R.string.sbpt_text) + " " + _BPc_sys_array[lx] + " " + "mmHg");
                value2_text.setText(global_activity.getString(R.string.dbpt_text) + " " + _BPc_dia_array[lx] + " " + "mmHg");

            }

            if (type.equals("hr")) {
                time_text.setText(_MeasureTime_array[lx]);
                value_text.setText(_HeartRate_array[lx] + " " + "bpm");

            }
            if (type.equals("bs")) {
                time_text.setText(_MeasureTime_array[lx]);
                value_text.setText(_BSc_array[lx] + " " + "mg/dL");
                // Stored glucose is in mg/dL; any other unit setting converts only for display, so
                // 126 is shown as 126 / 18.0 = 7.0 mmol/L.
                if (!get_valuebykey("unit").equals("mg/dL")) {
                    DecimalFormat dfff = new DecimalFormat("##0.0");
                    value_text.setText(dfff.format(Double.parseDouble(_BSc_array[lx]) / 18.0) + " " + "mmol/L");
                }
            }


            // line_view's layout already sits at column 0, so translating it by lx columns puts it
            // on the tapped dot; both views animate over 300 ms.
            line_view.setVisibility(View.VISIBLE);
            block_view.setVisibility(View.VISIBLE);
            line_view.animate().translationX(DpToPx(45.8198) * lx).setDuration(300).start();
            Log.d("wwwww","m_count = "+m_count);
            Log.d("wwwww","locx = "+lx);
            // 靠近右端的點，資訊框往左移以免超出範圍
            if(m_count>5 && m_count-lx<3) {
                // With m_count 10, taps on lx 8 or 9 shift the box 108.916 dp left. For lx 9 it
                // then spans about 329.8–434.9 dp, inside the 458.2 dp plot, instead of
                // 438.7–543.8 dp. Charts of five or fewer readings never shift, and the
                // seven-column minimum width still fits the box at lx 4.
                block_view.animate().translationX(lx * DpToPx(45.8198) - DpToPx(108.916)).setDuration(300).start();
            }else{
                block_view.animate().translationX(lx * DpToPx(45.8198)).setDuration(300).start();
            }

        });
    }
    }
}
