/*
 * Builds the home screen for the selected person: a time-of-day greeting, a pager of flagged
 * articles, a pager of three trend charts, and the figures from entry 0 of the stored
 * measurements. The constructor calls init, which copies that person's measurement arrays into
 * static fields of history_compoment. From those it derives heart, stress and energy percentages
 * and, through attention_info, fills one attention_compoment with a card per warning. Each pager
 * keeps its pages in a list built once in init, served by a small PagerAdapter, with a scroll
 * listener that moves a highlighted dot. Taps either stack other components over
 * MainActivity.main_view or call into the main activity.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chart.PieRelativeLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.OldMainActivity;
import cn.privilia.androidomniglu.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class home_compoment extends ConstraintLayout {
    View view;
    ViewPager article_pageview;
    ViewPager sugar_pageview;
    TextView bs_text;
    TextView bp_text;
    TextView hr_text;
    TextView time_text;
    ConstraintLayout heart_arc_view;
    TextView health_value_text;
    ConstraintLayout presure_arc_view;
    TextView stress_value_text;
    TextView energy_value_text;
    TextView warning_count_text;
    TextView bs_unit_text;
    TextView hello_text;
    ConstraintLayout attention_view;
    /**
     * Index of the article page whose dot is highlighted. It starts at 0 before any dot has the
     * hover image, and onPageScrolled changes it only when it reports a different position.
     */
    public int scrollposition = 0;
    /**
     * Article pages built once in init. SamplePagerAdapter hands out these same view objects, so
     * list order is page order.
     */
    private ArrayList<View> pageList = new ArrayList<View>();
    private SamplePagerAdapter page_adapter = new SamplePagerAdapter();
    /**
     * One dot per possible article page. All five start hidden, and init reveals one per flagged
     * article, so the number of visible dots equals pageList.size().
     */
    ImageView[] tip_dot_array = new ImageView[5];

    /**
     * Highlighted chart page. It is updated like scrollposition, but against pageList_sugar and
     * the three sugar dots.
     */
    public int scrollposition_sugar = 0;
    private ArrayList<View> pageList_sugar = new ArrayList<View>();
    private SugarSamplePagerAdapter page_sugar_adapter = new SugarSamplePagerAdapter();
    /**
     * One dot for each of the three chart pages added in init. These dots are never hidden.
     */
    ImageView[] sugar_dot_array = new ImageView[3];
    /**
     * Assigned only inside attention_info, which runs only when at least one measurement exists.
     * The attention tap handler adds this same instance to main_view.
     */
    attention_compoment ac;
    /**
     * Total warning cards shown across the heart, life and feel sections. It is reset at the start
     * of attention_info and printed in warning_count_text.
     */
    int warn_count = 0;

    /**
     * Builds the whole screen at construction, so every value is read from Common at that moment;
     * nothing in this class reloads it later.
     */
    public home_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Order matters here: views are looked up first; the article and chart lists are filled before
     * their adapters are attached; the per-user arrays are loaded before entry 0 is displayed; and
     * attention_info is reached only when MeasureTime_array is non-empty.
     */
    public void init() {
        // With this as root, inflate attaches the layout and returns this, so view refers to the
        // component itself and every lookup below searches the home layout.
        view = inflate(getContext(), R.layout.home_compoment, this);
        // A null listener still marks the view clickable, so taps on empty space are consumed here
        // instead of reaching views beneath it in main_view.
        view.setOnClickListener(null);
        article_pageview = view.findViewById(R.id.article_pageview);
        sugar_pageview = view.findViewById(R.id.sugar_pageview);
        hello_text = view.findViewById(R.id.textView30);
        attention_view = view.findViewById(R.id.constraintLayout11);

        tip_dot_array[0] = view.findViewById(R.id.imageView4);
        tip_dot_array[1] = view.findViewById(R.id.imageView5);
        tip_dot_array[2] = view.findViewById(R.id.imageView6);
        tip_dot_array[3] = view.findViewById(R.id.imageView7);
        tip_dot_array[4] = view.findViewById(R.id.imageView8);
        // All article dots start hidden; the article loop reveals one for each page it creates.
        tip_dot_array[0].setVisibility(View.GONE);
        tip_dot_array[1].setVisibility(View.GONE);
        tip_dot_array[2].setVisibility(View.GONE);
        tip_dot_array[3].setVisibility(View.GONE);
        tip_dot_array[4].setVisibility(View.GONE);
        sugar_dot_array[0] = view.findViewById(R.id.imageView4a);
        sugar_dot_array[1] = view.findViewById(R.id.imageView5a);
        sugar_dot_array[2] = view.findViewById(R.id.imageView6a);

        heart_arc_view = view.findViewById(R.id.heart_arc_view);
        time_text = view.findViewById(R.id.textView404);
        bs_text = view.findViewById(R.id.bs_text);
        bp_text = view.findViewById(R.id.bp_text);
        bs_unit_text = view.findViewById(R.id.bs_unit_text);
        hr_text = view.findViewById(R.id.hr_text);
        health_value_text = view.findViewById(R.id.textView407);

        presure_arc_view = view.findViewById(R.id.constraintLayout33);
        stress_value_text = view.findViewById(R.id.textView483a);
        energy_value_text = view.findViewById(R.id.textView493);
        warning_count_text = view.findViewById(R.id.textView487);

        // current time as an HHmm number, used to pick the greeting
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hr = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String hhmm_value = String.format("%02d", hr) + String.format("%02d", min);
        // Zero-padding both parts gives one comparable number: 07:05 becomes "0705" and parses to
        // 705, and 23:59 parses to 2359.
        int value_int = Integer.parseInt(hhmm_value);


        // Lower bounds are exclusive and upper bounds inclusive. 05:00 (500) falls to night, 05:01
        // (501) is morning, 11:00 is still morning, and 23:01 (2301) and 00:30 (30) are night.
        // Each branch reads the name at Common.global_PersonIndex, so that index must lie within
        // UserName_array.
        if (value_int > 500 && value_int <= 1100) {
            hello_text.setText("Good morning, " + Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);
        } else if (value_int > 1100 && value_int <= 1700) {
            hello_text.setText("Good afternoon, " + Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);
        } else if (value_int > 1700 && value_int <= 2300) {
            hello_text.setText("Good evening, " + Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);
        } else {
            hello_text.setText("Good night, " + Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);

        }


        // Counts the flagged articles and also serves as the index of the next dot to reveal.
        int pageview_count = 0;
        // Defaults to English. Only the stored values tw and zh change it, and zh maps to the cn
        // key prefix.
        String lang_text = "en";

        if (Common.get_valuebykey("language").equals("tw")) {
            lang_text = "tw";
        } else if (Common.get_valuebykey("language").equals("zh")) {
            lang_text = "cn";
        }
        // The two arrays are parallel: isrepeat_array[i] decides whether repeat_array[i] becomes a
        // page, so isrepeat_array needs at least as many entries as repeat_array.
        String[] repeat_array = Common.get_array_valuebykey(lang_text + "_ArticleList_repeatarticle");
        String[] isrepeat_array = Common.get_array_valuebykey(lang_text + "_ArticleList_isrepeat");

        for (int i = 0; i < repeat_array.length; i++) {
            if (isrepeat_array[i].equals("1")) {
                // Inflated without a parent, so the pager adapter can attach it when the page is
                // instantiated.
                View tmp_view = inflate(getContext(), R.layout.textcell_compoment, null);
                ((TextView) tmp_view.findViewById(R.id.textView33)).setText(repeat_array[i]);
                pageList.add(tmp_view);
                // pageview_count indexes the five dots, so at most five entries may be flagged
                // "1".
                tip_dot_array[pageview_count].setVisibility(View.VISIBLE);
                pageview_count++;


                // The click passes the article's index in the full list, not its page number. If
                // entries 2 and 5 are flagged, they become pages 0 and 1, yet tapping them sets
                // ac.index to 2 and 5.
                int finalI = i;
                tmp_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh article_compoment, and its index is assigned
                        // before set_view runs.
                        article_compoment ac = new article_compoment(Common.global_activity);
                        // A new article view is created and stacked on main_view for every tap.
                        MainActivity.main_view.addView(ac, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ac.index = finalI;
                        ac.set_view();
                    }
                });
            }
        }


        // getCount reads pageList directly, so the list is filled before the adapter is attached.
        article_pageview.setAdapter(page_adapter);
        article_pageview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // For any position inside the list the condition holds, so adding 1 and then
                // subtracting 1 cancel and tmp_scrollposition equals arg0. For example, arg0 = 2
                // gives 3 and then 2.
                int tmp_scrollposition = arg0;
                if (arg0 == 0 || arg0 <= pageList.size())
                    tmp_scrollposition = arg0 + 1;
                tmp_scrollposition = tmp_scrollposition - 1;


                // onPageScrolled fires repeatedly during a drag, so the dots are redrawn only when
                // the index of the first visible page changes. All five are reset to dot_pic
                // before the current one gets dot_hover_pic.
                if (scrollposition != tmp_scrollposition) {
                    scrollposition = tmp_scrollposition;
                    tip_dot_array[0].setImageResource(R.drawable.dot_pic);
                    tip_dot_array[1].setImageResource(R.drawable.dot_pic);
                    tip_dot_array[2].setImageResource(R.drawable.dot_pic);
                    tip_dot_array[3].setImageResource(R.drawable.dot_pic);
                    tip_dot_array[4].setImageResource(R.drawable.dot_pic);
                    tip_dot_array[scrollposition].setImageResource(R.drawable.dot_hover_pic);
                }
            }

            // Scroll state and selection are ignored; highlighting depends only on onPageScrolled.
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });


        // Three chart pages share one pager. Each is drawn immediately with a different draw call
        // and then added in this order, which fixes their positions as 0, 1 and 2.
        last7chart_compoment last7chart = new last7chart_compoment(Common.global_activity);
        last7chart_compoment last7chart2 = new last7chart_compoment(Common.global_activity);
        last7chart_compoment last7chart3 = new last7chart_compoment(Common.global_activity);

        last7chart.draw_sugarlist();
        last7chart2.draw("1");
        last7chart3.draw("11");

        pageList_sugar.add(last7chart);
        pageList_sugar.add(last7chart2);
        pageList_sugar.add(last7chart3);

        // All three charts behave alike: the static isTrend flag is set before bottom_action(3)
        // runs, so it is already true when that call switches screens.
        last7chart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                history_compoment.isTrend = true;
                MainActivity.global_MainActivity.bottom_action(3);
            }
        });
        last7chart2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                history_compoment.isTrend = true;
                MainActivity.global_MainActivity.bottom_action(3);
            }
        });
        last7chart3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                history_compoment.isTrend = true;
                MainActivity.global_MainActivity.bottom_action(3);
            }
        });

        // Uses the same adapter and dot scheme as the article pager, applied to pageList_sugar and
        // the three sugar dots.
        sugar_pageview.setAdapter(page_sugar_adapter);
        sugar_pageview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // As above, the +1 and -1 cancel for any valid position, so with three pages the
                // index is 0, 1 or 2 and always fits sugar_dot_array.
                int tmp_scrollposition = arg0;
                if (arg0 == 0 || arg0 <= pageList_sugar.size())
                    tmp_scrollposition = arg0 + 1;
                tmp_scrollposition = tmp_scrollposition - 1;


                if (scrollposition_sugar != tmp_scrollposition) {
                    scrollposition_sugar = tmp_scrollposition;
                    sugar_dot_array[0].setImageResource(R.drawable.dot_pic);
                    sugar_dot_array[1].setImageResource(R.drawable.dot_pic);
                    sugar_dot_array[2].setImageResource(R.drawable.dot_pic);
                    sugar_dot_array[scrollposition_sugar].setImageResource(R.drawable.dot_hover_pic);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });


        // The selected person's UserNo prefixes every key below, so changing
        // Common.global_PersonIndex before construction loads a different person's history.
        String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        // These static arrays are shared with history_compoment and read by attention_info. They
        // are parallel per measurement, and only entry 0 is used on this screen. Only
        // MeasureTime_array's length is checked below, so every other array read at index 0 needs
        // at least one entry whenever MeasureTime_array has one.
        history_compoment.HeartRate_array = Common.get_array_valuebykey(userno + "_HeartRate_array");
        history_compoment.newHeartRateScore_array = Common.get_array_valuebykey(userno + "_newHeartRateScore_array");
        history_compoment.newHeartRateIndex_array = Common.get_array_valuebykey(userno + "_newHeartRateIndex_array");
        history_compoment.newHeartRateLight_array = Common.get_array_valuebykey(userno + "_newHeartRateLight_array");
        history_compoment.newPressureLight_array = Common.get_array_valuebykey(userno + "_newPressureLight_array");
        history_compoment.newTiredIndex_array = Common.get_array_valuebykey(userno + "_newTiredIndex_array");
        history_compoment.BPcdiaIndex_array = Common.get_array_valuebykey(userno + "_BPcdiaIndex_array");
        history_compoment.BPcsysIndex_array = Common.get_array_valuebykey(userno + "_BPcsysIndex_array");
        history_compoment.BScIndex_array = Common.get_array_valuebykey(userno + "_BScIndex_array");
        history_compoment.BPc_dia_array = Common.get_array_valuebykey(userno + "_BPc_dia_array");
        history_compoment.BPc_sys_array = Common.get_array_valuebykey(userno + "_BPc_sys_array");
        history_compoment.BSc_array = Common.get_array_valuebykey(userno + "_BSc_array");
        history_compoment.MeasureTime_array = Common.get_array_valuebykey(userno + "_MeasureTime_array");
        history_compoment.FileID_array = Common.get_array_valuebykey(userno + "_FileID_array");
        history_compoment.PRQ_array = Common.get_array_valuebykey(userno + "_PRQ_array");
        history_compoment.morningdiabetes_array = Common.get_array_valuebykey(userno + "_morningdiabetes_array");
        history_compoment.aftermealdiabetes_array = Common.get_array_valuebykey(userno + "_aftermealdiabetes_array");
        history_compoment.userstatus_array = Common.get_array_valuebykey(userno + "_userstatus_array");
        history_compoment.mealstatus_array = Common.get_array_valuebykey(userno + "_mealstatus_array");
        history_compoment.medicationstatus_array = Common.get_array_valuebykey(userno + "_medicationstatus_array");
        history_compoment.md_num_array = Common.get_array_valuebykey(userno + "_md_num_array");
        history_compoment.FeedBack_array = Common.get_array_valuebykey(userno + "_FeedBack_array");
        history_compoment.ReportStatus_array = Common.get_array_valuebykey(userno + "_ReportStatus_array");
        history_compoment.symptoms_array = Common.get_array_valuebykey(userno + "_symptoms_array");
        history_compoment.RealBsc_array = Common.get_array_valuebykey(userno + "_RealBsc_array");
        history_compoment.OriBsc_array = Common.get_array_valuebykey(userno + "_OriBsc_array");
        history_compoment.fatigue_array = Common.get_array_valuebykey(userno + "_fatigue_array");
        history_compoment.mi_state_array = Common.get_array_valuebykey(userno + "_mi_state_array");
        history_compoment.lastEatTime_array = Common.get_array_valuebykey(userno + "_lastEatTime_array");
        history_compoment.mood_mix_array = Common.get_array_valuebykey(userno + "_mood_mix_array");
        history_compoment.AI_dis_array = Common.get_array_valuebykey(userno + "_AI_dis_array");


        // Full rings in light colors are added first as backgrounds. The score arcs added later
        // sit above them, because later children of a ConstraintLayout are drawn on top.
        PieRelativeLayout rel = new PieRelativeLayout(Common.global_activity);
        rel.setInf(-360, -360, Color.parseColor("#C1BDF3"));
        heart_arc_view.addView(rel, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

        PieRelativeLayout rel2 = new PieRelativeLayout(Common.global_activity);
        rel2.setInf(-360, -360, Color.parseColor("#F6A69F"));
        presure_arc_view.addView(rel2, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));


        // An empty MeasureTime_array means there are no measurements. In that case no value
        // figures are set, and the attention area and its heading are hidden.
        if (history_compoment.MeasureTime_array.length > 0) {
            time_text.setText(history_compoment.MeasureTime_array[0]);
            // Shown in mg/dL first; the block below overwrites it when another unit is stored.
            bs_text.setText(history_compoment.BSc_array[0]);
            // Blood pressure appears as systolic/diastolic, so 120 and 80 give "120/80".
            bp_text.setText(history_compoment.BPc_sys_array[0] + "/" + history_compoment.BPc_dia_array[0]);

            // Any stored unit other than mg/dL converts the reading to mmol/L by dividing by 18
            // and keeping one decimal: 126 gives 7.0, and 100 (5.555…) gives 5.6.
            if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                double bs_tmp = Double.parseDouble(history_compoment.BSc_array[0]) / 18;
                DecimalFormat df = new DecimalFormat("##0.0");
                bs_text.setText(df.format(bs_tmp));
                bs_unit_text.setText("mmol/L");
            }


            hr_text.setText(history_compoment.HeartRate_array[0]);
            // Scales the percentage score to a 0–360 arc value. Multiplying before dividing keeps
            // integer precision, so 75 gives 270 and 33 gives 118.
            int value_p = Integer.parseInt(history_compoment.newHeartRateScore_array[0]) * 360 / 100;
            Log.d("eeeee", Integer.parseInt(history_compoment.newHeartRateScore_array[0]) + "   value = " + value_p);
            PieRelativeLayout rel3 = new PieRelativeLayout(Common.global_activity);
            rel3.setInf(-360, value_p, Color.parseColor("#837BE6"));
            heart_arc_view.addView(rel3, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            health_value_text.setText(Integer.parseInt(history_compoment.newHeartRateScore_array[0]) + "%");


            // stress percentage: base per pressure level plus an offset derived from the blood sugar value
            int presure_p = (Integer.parseInt(history_compoment.BSc_array[0]) % 19);
            // Both remainders need BSc_array[0] to be a whole-number string, whereas the unit
            // conversion above parses a double. For 126, presure_p is 12 and emotion_p is 5.
            int emotion_p = (Integer.parseInt(history_compoment.BSc_array[0]) % 11);

            // Level 1 adds 30 to the mod-11 value (126 gives 35%). Levels 2 and 3 add 50 and 70 to
            // the mod-19 value (62% and 82%), and any other level shows 0%. For a non-negative
            // reading the three levels stay within 30–40, 50–68 and 70–88.
            if (history_compoment.newPressureLight_array[0].equals("1")) {
                emotion_p = emotion_p + 30;
            } else if (history_compoment.newPressureLight_array[0].equals("2")) {
                emotion_p = presure_p + 50;
            } else if (history_compoment.newPressureLight_array[0].equals("3")) {
                emotion_p = presure_p + 70;
            } else {
                emotion_p = 0;

            }


            stress_value_text.setText(emotion_p + "%");

            // presure_p is reused for the arc value: 62% becomes 62*360/100 = 223.
            presure_p = emotion_p * 360 / 100;
            PieRelativeLayout rel4 = new PieRelativeLayout(Common.global_activity);
            rel4.setInf(-360, presure_p, Color.parseColor("#ED4E3F"));
            presure_arc_view.addView(rel4, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

            // Energy starts at 70 and stays there for heart rates below 60. From 60 upward, faster
            // bands lower it step by step, from 80 for 60–70 down to 50 above 100.
            int energy_p = 70;

            if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 60) {
                if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 60 && Integer.parseInt(history_compoment.HeartRate_array[0]) <= 70)
                    energy_p = 80;
                else if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 71 && Integer.parseInt(history_compoment.HeartRate_array[0]) <= 80)
                    energy_p = 70;
                else if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 81 && Integer.parseInt(history_compoment.HeartRate_array[0]) <= 90)
                    energy_p = 60;
                else if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 91 && Integer.parseInt(history_compoment.HeartRate_array[0]) <= 100)
                    energy_p = 55;
                else
                    energy_p = 50;

            }

            // A PRQ of "-1" leaves energy unchanged. Otherwise the bonus peaks at +5 for 4.0 < PRQ
            // <= 5.0 and falls off on both sides, reaching -5 below 3.0 or above 7.0. The bands
            // meet without gaps, so exactly 3.5 takes +1 and exactly 4.0 takes +3.
            if (!history_compoment.PRQ_array[0].equals("-1")) {
                if (Double.parseDouble(history_compoment.PRQ_array[0]) < 3.0) {
                    energy_p = energy_p - 5;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) >= 3.0 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 3.5) {
                    energy_p = energy_p + 1;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 3.5 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 4.0) {
                    energy_p = energy_p + 3;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 4.0 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 5.0) {
                    energy_p = energy_p + 5;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 5.0 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 5.5) {
                    energy_p = energy_p + 3;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 5.5 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 6.0) {
                    energy_p = energy_p + 1;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 6.0 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 6.5) {
                    energy_p = energy_p - 1;
                } else if (Double.parseDouble(history_compoment.PRQ_array[0]) > 6.5 && Double.parseDouble(history_compoment.PRQ_array[0]) <= 7.0) {
                    energy_p = energy_p - 3;
                } else {
                    energy_p = energy_p - 5;
                }
            }


            // Tiredness levels 2 to 5 subtract 5, 10, 15 and 15; level 1 and any other value leave
            // energy unchanged. Worked through: heart rate 75 gives 70, PRQ 4.5 adds 5, and level
            // 3 subtracts 10, so 65% is shown. Across all branches the result stays between 30 and
            // 85.
            if (history_compoment.newTiredIndex_array[0].equals("1")) {
                energy_p = energy_p + 0;
            } else if (history_compoment.newTiredIndex_array[0].equals("2")) {
                energy_p = energy_p - 5;
            } else if (history_compoment.newTiredIndex_array[0].equals("3")) {
                energy_p = energy_p - 10;
            } else if (history_compoment.newTiredIndex_array[0].equals("4")) {
                energy_p = energy_p - 15;
            } else if (history_compoment.newTiredIndex_array[0].equals("5")) {
                energy_p = energy_p - 15;
            }


            energy_value_text.setText(energy_p + "%");
            // Called only here, after the arrays are loaded and entry 0 is known to exist, since
            // it reads index 0 of many of them.
            attention_info();

        } else {
            // ac stays unassigned on this path. The attention tap handler cannot fire because
            // attention_view is GONE.
            attention_view.setVisibility(GONE);
            view.findViewById(R.id.textView483).setVisibility(GONE);
        }


        // Each tap creates a new sport_compoment and stacks it full size over the current content
        // of main_view.
        view.findViewById(R.id.sport_cl).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.main_view.addView(new sport_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });

        // Same pattern for the risk screen: a new risk_compoment per tap, added full size to
        // main_view.
        view.findViewById(R.id.sport_cla).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.main_view.addView(new risk_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });


        // Reuses the single attention_compoment built by attention_info rather than creating one
        // per tap.
        attention_view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.main_view.addView(ac, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView32).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                measure_action();
            }
        });

    }

    /**
     * The cast needs MainActivity.global_MainActivity to be an OldMainActivity instance; otherwise
     * the tap throws ClassCastException.
     */
    public void measure_action() {
        // The flag is set before the measurement starts, so it is already in place when it runs.
        feedback_compoment.home1_sport2_report3_history4 = 1;

        ((OldMainActivity) MainActivity.global_MainActivity).measure_action();
    }

    /**
     * Builds a fresh attention_compoment and fills three sections (heart, life and feel) from
     * entry 0 of the history arrays. Each check either fills a card, counting it in both
     * warn_count and the per-section state_1_display_count, or hides that card. A section with no
     * shown cards is hidden whole. Calling again replaces ac and restarts the counts.
     */
    public void attention_info() {

        ac = new attention_compoment(Common.global_activity);

        // hint variant suffix "01".."06" picked from the heart rate score
        String idx_tmp = "0" + ((Integer.parseInt(history_compoment.newHeartRateScore_array[0]) % 6) + 1);
        // For example, a score of 75 gives 75 % 6 = 3, so idx_tmp is "04" and the hint keys end in
        // _04.
        warn_count = 0;
        int state_1_display_count = 0;
        // Only light level 4 shows the heart-rate card. Its hint is then chosen by rate band:
        // above 100, 60–100, 50–59, or below 50; so 55 bpm picks heart_rate_50_60_hint_.
        if (history_compoment.newHeartRateLight_array[0].equals("4")) {
            warn_count++;
            state_1_display_count++;
            ac.heart_hr_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.heart_hr_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.heart_hr_title_text.setText(Common.getStringResourceByName("hra_text") + " (" + history_compoment.HeartRate_array[0] + "bpm)");
            if (Integer.parseInt(history_compoment.HeartRate_array[0]) > 100)
                ac.heart_hr_content_text.setText(Common.getStringResourceByName("heart_rate_100up_hint_" + idx_tmp));
            else if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 60 && Integer.parseInt(history_compoment.HeartRate_array[0]) <= 100)
                ac.heart_hr_content_text.setText(Common.getStringResourceByName("heart_rate_60_100_hint_" + idx_tmp));
            else if (Integer.parseInt(history_compoment.HeartRate_array[0]) >= 50 && Integer.parseInt(history_compoment.HeartRate_array[0]) < 60)
                ac.heart_hr_content_text.setText(Common.getStringResourceByName("heart_rate_50_60_hint_" + idx_tmp));
            else
                ac.heart_hr_content_text.setText(Common.getStringResourceByName("heart_rate_notfull50_hint_" + idx_tmp));
        } else {
            ac.heart_hr_view.setVisibility(GONE);
        }

        // Index 1 shows a bad tag, and index 2 replaces it with a notice tag; both use the same
        // heart_r_hint_ text.
        if (history_compoment.newHeartRateIndex_array[0].equals("1") || history_compoment.newHeartRateIndex_array[0].equals("2")) {
            warn_count++;
            state_1_display_count++;
            ac.heart_health_title_text.setText(Common.getStringResourceByName("scoret_text"));
            ac.heart_health_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.heart_health_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.heart_health_content_text.setText(Common.getStringResourceByName("heart_r_hint_" + idx_tmp));
            if (history_compoment.newHeartRateIndex_array[0].equals("2")) {
                ac.heart_health_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.heart_health_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.heart_health_content_text.setText(Common.getStringResourceByName("heart_r_hint_" + idx_tmp));
            }
        } else {
            ac.heart_health_view.setVisibility(GONE);
        }


        // Symptoms are matched by substring within one string, so one value can raise several
        // cards; a string holding both AF and PVC shows both.
        if (history_compoment.symptoms_array[0].contains("AF")) {
            warn_count++;
            state_1_display_count++;
            ac.heart_af_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.heart_af_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.heart_af_title_text.setText(Common.getStringResourceByName("AF_title"));
            ac.heart_af_content_text.setText(Common.getStringResourceByName("AF_content"));
        } else {
            ac.heart_af_view.setVisibility(GONE);
        }

        if (history_compoment.symptoms_array[0].contains("Arrhythmia")) {
            warn_count++;
            state_1_display_count++;
            ac.heart_arr_tip_text.setBackgroundResource(R.drawable.half_circle_low);
            ac.heart_arr_tip_text.setText(Common.getStringResourceByName("notices_text"));
            ac.heart_arr_title_text.setText(Common.getStringResourceByName("Arrhythmia_title"));
            ac.heart_arr_content_text.setText(Common.getStringResourceByName("Arrhythmia_content"));
        } else {
            ac.heart_arr_view.setVisibility(GONE);
        }


        if (history_compoment.symptoms_array[0].contains("PVC")) {
            warn_count++;
            state_1_display_count++;
            ac.heart_pvc_tip_text.setBackgroundResource(R.drawable.circle_notice);
            ac.heart_pvc_tip_text.setText(Common.getStringResourceByName("notices_text"));
            ac.heart_pvc_title_text.setText(Common.getStringResourceByName("PVC_title"));
            ac.heart_pvc_content_text.setText(Common.getStringResourceByName("PVC_content"));
        } else {
            ac.heart_pvc_view.setVisibility(GONE);
        }


        // Any symptom containing "Hr" uses the shared tc card. HrFast picks the fast texts and
        // anything else the low ones. The heart rate then upgrades the notice to bad above 120 for
        // fast or below 45 for low, so 130 bpm with HrFast shows HrFastR_content.
        if (history_compoment.symptoms_array[0].contains("Hr")) {
            double heart_rate = Double.parseDouble(history_compoment.HeartRate_array[0]);

            if (history_compoment.symptoms_array[0].contains("HrFast")) {
                warn_count++;
                state_1_display_count++;
                ac.heart_tc_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.heart_tc_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.heart_tc_title_text.setText(Common.getStringResourceByName("HrFast_title"));
                ac.heart_tc_content_text.setText(Common.getStringResourceByName("HrFastY_content"));
                Common.getStringResourceByName("HrFastY_content");
                if (heart_rate > 120) {
                    ac.heart_tc_tip_text.setBackgroundResource(R.drawable.circle_bad);
                    ac.heart_tc_tip_text.setText(Common.getStringResourceByName("bads_text"));
                    ac.heart_tc_content_text.setText(Common.getStringResourceByName("HrFastR_content"));
                }
            } else {

                warn_count++;
                state_1_display_count++;
                ac.heart_tc_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.heart_tc_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.heart_tc_title_text.setText(Common.getStringResourceByName("HrLow_title"));
                ac.heart_tc_content_text.setText(Common.getStringResourceByName("HrLowY_content"));
                if (heart_rate < 45) {
                    ac.heart_tc_tip_text.setBackgroundResource(R.drawable.circle_bad);
                    ac.heart_tc_tip_text.setText(Common.getStringResourceByName("bads_text"));
                    ac.heart_tc_content_text.setText(Common.getStringResourceByName("HrLowR_content"));
                }
            }
        } else {
            ac.heart_tc_view.setVisibility(GONE);
        }

        // Both LQTS and SQTS fill the same lqts card with a notice tag. LQTS is tested inside the
        // QTS branch because any string holding it also holds QTS. The heart separator lines are
        // hidden only when no QTS text is present.
        if (history_compoment.symptoms_array[0].contains("QTS")) {

            if (history_compoment.symptoms_array[0].contains("LQTS")) {
                warn_count++;
                state_1_display_count++;
                ac.heart_lqts_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.heart_lqts_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.heart_lqts_title_text.setText(Common.getStringResourceByName("LQTS_title"));
                ac.heart_lqts_content_text.setText(Common.getStringResourceByName("LQTS_content"));
            } else {
                warn_count++;
                state_1_display_count++;
                ac.heart_lqts_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.heart_lqts_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.heart_lqts_title_text.setText(Common.getStringResourceByName("SQTS_title"));
                ac.heart_lqts_content_text.setText(Common.getStringResourceByName("SQTS_content"));
            }
        } else {
            ac.heart_lqts_view.setVisibility(GONE);
            for (int i = 0; i < ac.heart_line.length; i++)
                ac.heart_line[i].setVisibility(GONE);
        }

        // Hides the whole heart section when none of its checks showed a card.
        if (state_1_display_count == 0)
            ac.heart_all_view.setVisibility(GONE);

        // The same counter is reused for each section, so it is cleared before the life checks
        // while warn_count keeps accumulating.
        state_1_display_count = 0;
        // Sugar index 1 shows high, 2 low and 3 a notice, each with its own hint family. The title
        // value follows the stored unit, so 126 mg/dL reads as 7.0 mmol/L when another unit is
        // set.
        if (history_compoment.BScIndex_array[0].equals("1") || history_compoment.BScIndex_array[0].equals("2") || history_compoment.BScIndex_array[0].equals("3")) {
            warn_count++;
            state_1_display_count++;
            String sugar_value = history_compoment.BSc_array[0] + " mg/dL";
            if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                DecimalFormat df = new DecimalFormat("##0.0");
                Log.d("xxxxx", "BSc_array[0] = " + history_compoment.BSc_array[0]);
                sugar_value = df.format(Double.parseDouble(history_compoment.BSc_array[0]) / 18) + " mmol/L";
            }

            if (history_compoment.BScIndex_array[0].equals("1")) {
                ac.life_bs_tip_text.setBackgroundResource(R.drawable.circle_bad);
                ac.life_bs_tip_text.setText(Common.getStringResourceByName("highs_text"));
                ac.life_bs_title_text.setText(Common.getStringResourceByName("sugart_text") + "( " + sugar_value + ")");
                ac.life_bs_content_text.setText(Common.getStringResourceByName("sugar_r_hint_" + idx_tmp));
            } else if (history_compoment.BScIndex_array[0].equals("2")) {
                ac.life_bs_tip_text.setBackgroundResource(R.drawable.circle_bad);
                ac.life_bs_tip_text.setText(Common.getStringResourceByName("lows_text"));
                ac.life_bs_title_text.setText(Common.getStringResourceByName("sugart_text") + "( " + sugar_value + ")");
                ac.life_bs_content_text.setText(Common.getStringResourceByName("sugar_p_hint_" + idx_tmp));
            } else {
                ac.life_bs_tip_text.setBackgroundResource(R.drawable.circle_notice);
                ac.life_bs_tip_text.setText(Common.getStringResourceByName("notices_text"));
                ac.life_bs_title_text.setText(Common.getStringResourceByName("sugart_text") + "( " + sugar_value + ")");
                ac.life_bs_content_text.setText(Common.getStringResourceByName("sugar_y_hint_" + idx_tmp));
            }
        } else {
            ac.life_bs_view.setVisibility(GONE);
        }


        // Labels for each side: 1 good, 2 high, 3 low, 4 so-so. Any other value leaves an empty
        // label in the title.
        String dia_tmp = "";
        if (history_compoment.BPcdiaIndex_array[0].equals("1"))
            dia_tmp = Common.getStringResourceByName("goods_text");
        if (history_compoment.BPcdiaIndex_array[0].equals("2"))
            dia_tmp = Common.getStringResourceByName("highs_text");
        if (history_compoment.BPcdiaIndex_array[0].equals("3"))
            dia_tmp = Common.getStringResourceByName("lows_text");
        if (history_compoment.BPcdiaIndex_array[0].equals("4"))
            dia_tmp = Common.getStringResourceByName("sosos_text");

        String sys_tmp = "";
        if (history_compoment.BPcsysIndex_array[0].equals("1"))
            sys_tmp = Common.getStringResourceByName("goods_text");
        if (history_compoment.BPcsysIndex_array[0].equals("2"))
            sys_tmp = Common.getStringResourceByName("highs_text");
        if (history_compoment.BPcsysIndex_array[0].equals("3"))
            sys_tmp = Common.getStringResourceByName("lows_text");
        if (history_compoment.BPcsysIndex_array[0].equals("4"))
            sys_tmp = Common.getStringResourceByName("sosos_text");

        // bp_type is the larger of the two indices, so a "3" on either side outweighs a "2"; dia 1
        // with sys 2 gives 2. A so-so "4" never hides the other side's 2 or 3. Only 2 or 3 show
        // the card, so 1 and 4 hide it. A value of 3 switches the hint from bp_r to bp_p.
        int bp_type = Integer.parseInt(history_compoment.BPcdiaIndex_array[0]);
        if (bp_type == 4 || bp_type < Integer.parseInt(history_compoment.BPcsysIndex_array[0]) && !history_compoment.BPcsysIndex_array[0].equals("4"))
            bp_type = Integer.parseInt(history_compoment.BPcsysIndex_array[0]);

        if (bp_type == 2 || bp_type == 3) {
            warn_count++;
            state_1_display_count++;
            ac.life_bp_title_text.setText(Common.getStringResourceByName("bpt_text") + ": (" + Common.getStringResourceByName("sbpt_text") + sys_tmp + ") / (" + Common.getStringResourceByName("dbpt_text") + dia_tmp + ")");
            ac.life_bp_content_text.setText(Common.getStringResourceByName("bp_r_hint_" + idx_tmp));
            if (bp_type == 3)
                ac.life_bp_content_text.setText(Common.getStringResourceByName("bp_p_hint_" + idx_tmp));
        } else {
            ac.life_bp_view.setVisibility(GONE);
        }

        // Only tiredness levels 4 and 5 raise this card, while the energy figure already drops
        // from level 2 upward.
        if (history_compoment.newTiredIndex_array[0].equals("4") || history_compoment.newTiredIndex_array[0].equals("5")) {
            warn_count++;
            state_1_display_count++;
            ac.life_tired_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.life_tired_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.life_tired_title_text.setText(Common.getStringResourceByName("tiredt_text"));
            ac.life_tired_content_text.setText(Common.getStringResourceByName("nervous_balance_r_hint_" + idx_tmp));
        } else {
            ac.life_tired_view.setVisibility(GONE);
        }

        // Parsed before the "-1" test. "-1" itself parses, but any non-numeric value throws
        // NumberFormatException here.
        double prq_value = Double.parseDouble(history_compoment.PRQ_array[0]);

        // Values outside 3.0–7.5 show the card; the energy adjustment above uses different bands.
        // "-1" (no PRQ) is skipped, as the energy adjustment skips it.
        if (!history_compoment.PRQ_array[0].equals("-1") && (prq_value > 7.5 || prq_value < 3.0)) {
            warn_count++;
            state_1_display_count++;
            ac.life_prq_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.life_prq_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.life_prq_title_text.setText(Common.getStringResourceByName("PRQ"));
            ac.life_prq_content_text.setText(Common.getStringResourceByName("PRQ_r_hint_" + idx_tmp));
        } else {
            ac.life_prq_view.setVisibility(GONE);
        }

        // Only fatigue value 2 shows this card. The life separator lines are hidden only when this
        // last card is hidden.
        if (history_compoment.fatigue_array[0].equals("2")) {
            warn_count++;
            state_1_display_count++;
            ac.life_fatigue_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.life_fatigue_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.life_fatigue_title_text.setText(Common.getStringResourceByName("fatigue_text"));
            ac.life_fatigue_content_text.setText(Common.getStringResourceByName("fatigue_r_hint_" + idx_tmp));
        } else {
            ac.life_fatigue_view.setVisibility(GONE);
            for (int i = 0; i < ac.life_line.length; i++)
                ac.life_line[i].setVisibility(GONE);
        }


        // Hides the life section when sugar, pressure, tiredness, PRQ and fatigue all stayed
        // hidden.
        if (state_1_display_count == 0)
            ac.life_all_view.setVisibility(GONE);


        state_1_display_count = 0;

        // Only pressure light 3 shows the stress card, although levels 1 and 2 still give a
        // non-zero stress percentage on the home screen.
        if (history_compoment.newPressureLight_array[0].equals("3")) {
            warn_count++;
            state_1_display_count++;
            ac.feel_presure_tip_text.setBackgroundResource(R.drawable.circle_bad);
            ac.feel_presure_tip_text.setText(Common.getStringResourceByName("bads_text"));
            ac.feel_presure_title_text.setText(Common.getStringResourceByName("presuret_text"));
            ac.feel_presure_content_text.setText(Common.getStringResourceByName("stress_r_hint_" + idx_tmp));
        } else {
            ac.feel_presure_view.setVisibility(GONE);
        }


        // The mood card and every feel separator are always hidden, so the pressure card alone can
        // keep the feel section visible.
        ac.feel_mood_view.setVisibility(GONE);


        for (int i = 0; i < ac.feel_line.length; i++)
            ac.feel_line[i].setVisibility(GONE);

        if (state_1_display_count == 0)
            ac.feel_all_view.setVisibility(GONE);

        // The total is placed before the warn_text string. With zero warnings, the attention area
        // and its heading are hidden just as when there are no measurements.
        warning_count_text.setText(warn_count + Common.getStringResourceByName("warn_text"));
        if (warn_count == 0) {
            attention_view.setVisibility(GONE);
            view.findViewById(R.id.textView483).setVisibility(GONE);
        }
    }


    /**
     * Serves the prebuilt article views: each position always maps to the same view object, which
     * is added on instantiate and removed on destroy.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned key is the view itself, which isViewFromObject compares by identity.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }

    }


    /**
     * Same scheme for the three chart pages in pageList_sugar.
     */
    private class SugarSamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageList_sugar.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList_sugar.get(position));
            return pageList_sugar.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }
    }


}
