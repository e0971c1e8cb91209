/*
 * Builds a blood-glucose summary panel for the person at Common.global_PersonIndex, reading that
 * person's parallel per-reading arrays from Common by key. init pairs pre-meal readings with later
 * post-meal readings and keeps at most four pairs. It scales a nine-label y axis to those pairs,
 * then after a 200 ms delay draws one bar pair per column in bar_rl, and after another 200 ms adds
 * a line chart to chart_cl. It also fills data_view with one row per reading and wires a trend
 * overlay button and a help toggle. Values are stored in mg/dL and divided by 18 for display when
 * the unit setting is not mg/dL.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The constructor does all loading and view building, so Common must already hold the user arrays
 * and global_activity when this is created.
 */
public class sugar_compoment extends ConstraintLayout {
    View view;
    public RelativeLayout bar_rl;
    ConstraintLayout chart_cl;
    LinearLayout data_view;
    ConstraintLayout nodata_view;
    /**
     * Axis bounds: init overwrites both and forces min to 0, and the delayed bar code reads them
     * later for bar heights.
     */
    double max = 0.0d;
    double min = 999.0d;
    /**
     * Parallel arrays where index i in each describes the same reading, so all must be at least as
     * long as _MeasureTime_array.
     */
    String[] _BScIndex_array;
    String[] _BSc_array;
    String[] _MeasureTime_array;
    String[] _mealstatus_array;
    String[] _medicationstatus_array;
    String[] _FeedBack_array;
    /**
     * The same index in these three lists forms one pair: pre-meal value, post-meal value and the
     * post-meal reading's time.
     */
    ArrayList<String> hungry_pair_array;
    ArrayList<String> eat_pair_array;
    ArrayList<String> time_pair_array;
    /**
     * Axis labels from the bottom (y0) to the top (y8).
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
    TextView unit_text;
    public ConstraintLayout none_view;
    public sugar_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.sugar_compoment, this);
        // Even with a null listener this makes the root clickable, so taps on its empty areas are
        // consumed here instead of reaching views behind it.
        view.setOnClickListener(null);
        data_view = view.findViewById(R.id.data_view);
        nodata_view = view.findViewById(R.id.nodata_view);
        chart_cl = view.findViewById(R.id.chart_cl);
        bar_rl = view.findViewById(R.id.bar_rl);
        y0_text = view.findViewById(R.id.textView346);
        y1_text = view.findViewById(R.id.textView347);
        y2_text = view.findViewById(R.id.textView348);
        y3_text = view.findViewById(R.id.textView349);
        y4_text = view.findViewById(R.id.textView350);
        y5_text = view.findViewById(R.id.textView351);
        y6_text = view.findViewById(R.id.textView352);
        y7_text = view.findViewById(R.id.textView353);
        y8_text = view.findViewById(R.id.textView354);
        unit_text = view.findViewById(R.id.textView355);

        // The selected person's user number prefixes every per-user key below.
        String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        _BScIndex_array = Common.get_array_valuebykey(userno+"_BScIndex_array");
        _BSc_array = Common.get_array_valuebykey(userno+"_BSc_array");
        _MeasureTime_array = Common.get_array_valuebykey(userno+"_MeasureTime_array");
        _mealstatus_array = Common.get_array_valuebykey(userno+"_mealstatus_array");
        _medicationstatus_array = Common.get_array_valuebykey(userno+"_medicationstatus_array");
        _FeedBack_array = Common.get_array_valuebykey(userno+"_FeedBack_array");
        // With no readings only the no-data view is shown, and no pairs, axis, rows or listeners
        // are set up.
        if (_BScIndex_array.length==0) {
            nodata_view.setVisibility(VISIBLE);
            return;
        }

        hungry_pair_array = new ArrayList<String>();
        eat_pair_array = new ArrayList<String>();
        time_pair_array = new ArrayList<String>();
        int ts = 0;
        boolean isHungry = false;
        int nowindex = 0;
        // pair a pre-meal reading (status 1 or 2) with the following post-meal reading (3, 4 or 9) within three hours
        for (int i = _MeasureTime_array.length-1; i >=0 ; i--) {
            // A later pre-meal reading replaces an earlier unmatched one as the pair's start.
            if (_mealstatus_array[i].equals("1")||_mealstatus_array[i].equals("2")) {
                isHungry = true;
                ts = timeToTimeStamp(_MeasureTime_array[i]);
                nowindex = i;
            }
            if (_mealstatus_array[i].equals("3")||_mealstatus_array[i].equals("4")||_mealstatus_array[i].equals("9")) {
                if (isHungry==true) {
                    // The only check is that the post-meal time minus the pre-meal time is at most
                    // 10800 seconds. isHungry is reset whether or not that holds, so each pre-meal
                    // reading pairs with at most one post-meal reading. Because the loop runs from
                    // the end to index 0, the partner must sit at a lower index.
                    if (timeToTimeStamp(_MeasureTime_array[i])-ts<=3600*3) {
                        eat_pair_array.add(_BSc_array[i]);
                        hungry_pair_array.add(_BSc_array[nowindex]);
                        time_pair_array.add(_MeasureTime_array[i]);
                    }
                    isHungry=false;
                }
            }
        }
        Log.d("xxxxx", "time_pair_array = "+time_pair_array.size()+"www");
        // Hides the pair area and shows the no-pair message, but setup continues with an empty
        // chart.
        if (time_pair_array.size()==0) {
            ConstraintLayout nopair_cl = view.findViewById(R.id.nopair_cl);
            view.findViewById(R.id.constraintLayout28).setVisibility(INVISIBLE);
            nopair_cl.setVisibility(VISIBLE);
        }

        // Drops pairs from the front, which are those found first at the highest indexes. For
        // example, six pairs lose two and the four found last remain.
        if (time_pair_array.size()>4) {
            int size = time_pair_array.size();
            for (int i = 0; i < size-4; i++) {
                eat_pair_array.remove(0);
                hungry_pair_array.remove(0);
                time_pair_array.remove(0);
            }
        }

        max = 0.0d;
        min = 999.0d;
        // Both lists are scanned for the largest value. min is computed as well, but it is reset
        // to 0 just after.
        for (int i=0; i<time_pair_array.size();i++) {
            if (Double.parseDouble(eat_pair_array.get(i))>max) {
                max = Double.parseDouble(eat_pair_array.get(i));
            }
            if (Double.parseDouble(eat_pair_array.get(i))<min) {
                min = Double.parseDouble(eat_pair_array.get(i));
            }
        }
        for (int i=0; i<time_pair_array.size();i++) {
            if (Double.parseDouble(hungry_pair_array.get(i))>max) {
                max = Double.parseDouble(hungry_pair_array.get(i));
            }
            if (Double.parseDouble(hungry_pair_array.get(i))<min) {
                min = Double.parseDouble(hungry_pair_array.get(i));
            }
        }
        // The axis starts at 0, and max is raised by 25% and then up to the next multiple of 8.
        // For example, 180 becomes 225, and 225 % 8 = 1 adds 7, giving 232 and span 29. A value
        // already on a multiple of 8 still gets a full 8 added: 128 gives 160, then 168.
        min=0.0d;
        max = max*1.25d;
        max = max+(8-((int)(max-min)%8));
        // Integer step between the nine labels. With no pairs max becomes 8, so span is 1 and the
        // division never hits zero.
        int span = ((int)(max-min))/8;
        unit_text.setText("mg/dL");
        y0_text.setText(""+((int)min+0*span));
        y1_text.setText(""+((int)min+1*span));
        y2_text.setText(""+((int)min+2*span));
        y3_text.setText(""+((int)min+3*span));
        y4_text.setText(""+((int)min+4*span));
        y5_text.setText(""+((int)min+5*span));
        y6_text.setText(""+((int)min+6*span));
        y7_text.setText(""+((int)min+7*span));
        y8_text.setText(""+((int)min+8*span));
        // The mmol/L labels reuse the same mg/dL steps, each divided by 18 and shown with one
        // decimal.
        if (!Common.get_valuebykey("unit").equals("mg/dL")) {
            unit_text.setText("mmol/L");
            DecimalFormat df3 = new DecimalFormat("##0.0");
            y0_text.setText(""+df3.format(((double)((int)min+0*span))/18.0d));
            y1_text.setText(""+df3.format(((double)((int)min+1*span))/18.0d));
            y2_text.setText(""+df3.format(((double)((int)min+2*span))/18.0d));
            y3_text.setText(""+df3.format(((double)((int)min+3*span))/18.0d));
            y4_text.setText(""+df3.format(((double)((int)min+4*span))/18.0d));
            y5_text.setText(""+df3.format(((double)((int)min+5*span))/18.0d));
            y6_text.setText(""+df3.format(((double)((int)min+6*span))/18.0d));
            y7_text.setText(""+df3.format(((double)((int)min+7*span))/18.0d));
            y8_text.setText(""+df3.format(((double)((int)min+8*span))/18.0d));
        }
        // bar_rl.getWidth() is read inside this block and is 0 before layout, so the delay lets
        // the view be measured before any bar is placed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<time_pair_array.size();i++) {
                    View pair_view = LayoutInflater.from(Common.global_activity).inflate(R.layout.sugar_pair_layout, null);
                    TextView hungry_bar = pair_view.findViewById(R.id.textView360);
                    TextView eat_bar = pair_view.findViewById(R.id.textView359);
                    TextView time_text = pair_view.findViewById(R.id.textView345);
                    TextView hungry_text = pair_view.findViewById(R.id.textView363);
                    TextView eat_text = pair_view.findViewById(R.id.textView364);
                    TextView diff_text = pair_view.findViewById(R.id.textView362);
                    // Each pair gets a quarter of bar_rl's width and is shifted right by i
                    // quarters. This fits the at most four pairs kept above.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bar_rl.getWidth()/4, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins((int)(bar_rl.getWidth()/4*i), 0, 0, 0);
                    bar_rl.addView(pair_view, layoutParams);
                    ConstraintLayout.LayoutParams temp;
                    temp = (ConstraintLayout.LayoutParams) hungry_bar.getLayoutParams();
                    // Bar height is the value's share of the axis range times a fixed dp height.
                    // For example, 116 on an axis topped at 232 fills half.
                    temp.height = (int)(Common.DpToPx(119.4321d)*((Double.parseDouble(hungry_pair_array.get(i))-min)/(max-min)));
                    hungry_bar.setLayoutParams(temp);

                    temp = (ConstraintLayout.LayoutParams) eat_bar.getLayoutParams();
                    temp.height = (int)(Common.DpToPx(119.4321d)*((Double.parseDouble(eat_pair_array.get(i))-min)/(max-min)));
                    eat_bar.setLayoutParams(temp);

                    hungry_text.setText(hungry_pair_array.get(i));
                    eat_text.setText(eat_pair_array.get(i));
                    // The difference is computed in mg/dL from the stored strings. It drives the
                    // low marker below even when the texts show mmol/L.
                    int diff = Integer.parseInt(eat_pair_array.get(i))-Integer.parseInt(hungry_pair_array.get(i));
                    diff_text.setText(""+diff);

                    if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                        DecimalFormat df3 = new DecimalFormat("##0.0");
                        y0_text.setText(""+df3.format(((double)((int) min+0*span))/18.0d));
                        hungry_text.setText(df3.format(Double.parseDouble(hungry_pair_array.get(i))/18.0d));
                        eat_text.setText(df3.format(Double.parseDouble(eat_pair_array.get(i))/18.0d));
                        // The difference is taken from the rounded texts, read back with the same
                        // format, so the shown difference matches the two shown values.
                        diff_text.setText(""+df3.format(df3.parse(eat_text.getText().toString(), new ParsePosition(0)).doubleValue()-df3.parse(hungry_text.getText().toString(), new ParsePosition(0)).doubleValue()));
                    }

                    String time_temp = time_pair_array.get(i);
                    // Expects the yyyy/MM/dd HH:mm:ss form, showing the date on one line and HH:mm
                    // on the next.
                    time_text.setText(time_temp.substring(0,10)+"\n"+time_temp.substring(11, 16));
                    // A post-meal value below the pre-meal one gets the low background.
                    if (diff<0) {
                        diff_text.setBackgroundResource(R.drawable.circle_low);
                    }
                }
                // The line chart is added a further 200 ms after the bars are placed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        linechart_compoment linechart = new linechart_compoment(Common.global_activity);
                        linechart.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        linechart.bs_draw();
                        chart_cl.addView(linechart);
                    }
                }, 200);
            }
        }, 200);
        // Opens the trend view as a full-screen overlay on the global activity.
        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_BScIndex_array.length==0) {
                    return;
                }
                trend_compoment chart_view = new trend_compoment(Common.global_activity);
                Common.global_activity.addContentView(chart_view, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

            }
        });
        // One row per reading, in array order, showing its time and its value in the chosen unit.
        for (int i = 0; i < _MeasureTime_array.length ; i++) {
            View view = LayoutInflater.from(Common.global_activity).inflate(R.layout.commoncell_compoment, null);
            ((TextView)view.findViewById(R.id.textView259)).setText(_MeasureTime_array[i]);
            data_view.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Common.DpToPx(36d)));
            ((TextView)view.findViewById(R.id.textView266)).setText(""+_BSc_array[i] + " mg/dL");
            if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                DecimalFormat df3 = new DecimalFormat("##0.0");
                ((TextView)view.findViewById(R.id.textView266)).setText(""+df3.format(Double.parseDouble(_BSc_array[i])/18.0d) + " mmol/L");
            }
            // Status codes 1 to 4 set a label and colour. Any other code leaves the row's default
            // text.
            if (_BScIndex_array[i].equals("1")) {
                ((TextView)view.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("highs_text"));
                ((TextView)view.findViewById(R.id.textView268)).setTextColor(Common.global_activity.getColor(R.color.bad));
            }
            if (_BScIndex_array[i].equals("2")) {
                ((TextView)view.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("lows_text"));
                ((TextView)view.findViewById(R.id.textView268)).setTextColor(Common.global_activity.getColor(R.color.low));
            }
            if (_BScIndex_array[i].equals("3")) {
                ((TextView)view.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("notices_text"));
                ((TextView)view.findViewById(R.id.textView268)).setTextColor(Common.global_activity.getColor(R.color.notice));
            }
            if (_BScIndex_array[i].equals("4")) {
                ((TextView)view.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("goods_text"));
                ((TextView)view.findViewById(R.id.textView268)).setTextColor(Common.global_activity.getColor(R.color.good));
            }
        }

        // Shows or hides the help panel on each tap.
        view.findViewById(R.id.click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.findViewById(R.id.help_cl).getVisibility()==INVISIBLE) {
                    view.findViewById(R.id.help_cl).setVisibility(VISIBLE);
                } else {
                    view.findViewById(R.id.help_cl).setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Parses the yyyy/MM/dd HH:mm:ss text in the default time zone and returns epoch seconds as an
     * int. Only differences between results are used above.
     */
    public int timeToTimeStamp(String s) {
        Date date = null;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int)(date.getTime()/1000);
    }
}
