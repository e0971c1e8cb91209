/*
 * Builds a one-record health report screen. On construction it inflates the report layout into
 * itself and fills every indicator from the parallel string arrays in history_compoment at index
 * report_compoment.reportIndex, turning status codes into labels and coloured badge drawables. The
 * same pass raises at most one alert popup: AF first, then a high heart rate, then a blood-sugar
 * jump between the first two stored readings taken within ten minutes. It may also add an overlay
 * driven by flags stored under keys prefixed with the person's UserNo. Click handlers open further
 * overlays (record menu, note editor, ECG graph, training, expert report) and call Http_Post to
 * upload, fetch or delete, treating msg.arg1 == 1 as success in each Handler. Shared state lives
 * in statics: feedback_compoment.home1_sport2_report3_history4 is set to 3 before the feedback and
 * note flows open and is read by the back button, while the two public statics expose the newest
 * instance and its feedback button.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class reportsimple_compoment extends androidx.constraintlayout.widget.ConstraintLayout{


    /**
     * Static handle to the feedback button (textView66). Each new instance reassigns it in init,
     * so it refers to the button of the most recently built report, not to any earlier one still
     * on screen.
     */
    public static TextView global_feedback_btn;
    /**
     * Assigned only at the end of init, after every listener is wired. Code that reads it while a
     * new report is still being built gets the previous instance.
     */
    public static reportsimple_compoment global_reportsimple_compoment;
    /**
     * Builds and fills the whole report inside the constructor. report_compoment.reportIndex and
     * every history_compoment array it reads must already hold the record to show, and
     * Common.global_activity must be set, before this runs.
     */
    public reportsimple_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Holds the return value of inflate with this as root. Inflating into a root returns the root
     * itself, so view is this component, and removing view from its parent removes the whole
     * report.
     */
    View view;
    /**
     * Tip line next to the symptom list. In init it is hidden only when symptom display is on and
     * the record's symptom entry is "[]".
     */
    TextView sick_tip_text;
    TextView timestatus_text;
    TextView timestatus2_text;
    /**
     * Most indicators use a text, view and tip trio: the *_text view shows the value or rating
     * word, the *_view takes the coloured drawable, and the *_tip_text shows the rating word. A
     * code outside the handled set leaves the layout's defaults in place.
     */
    TextView hr_text;
    TextView hr_tip_text;
    TextView hr_view;
    TextView score_view;
    TextView score_tip_text;
    TextView sbp_text;
    TextView sbp_view;
    TextView sbp_tip_text;
    TextView dbp_text;
    TextView dbp_view;
    TextView dbp_tip_text;
    TextView prq_text;
    TextView prq_view;
    TextView presure_text;
    TextView presure_view;
    TextView tired_text;
    TextView tired_view;
    TextView sugar_text;
    TextView sugar_view;
    TextView sugar_tip_text;


    //symptoms
    ConstraintLayout symptoms_first_high_array;
    /**
     * Each symptom group is a container, a badge view, a title and a content text. Only the Hr and
     * QTS groups have their badge and texts set in code; the others are only shown or hidden.
     */
    TextView symptoms_first_view;
    TextView symptoms_first_title_text;
    TextView symptoms_first_content_text;

    ConstraintLayout symptoms_AF_high_array;
    TextView symptoms_AF_view;
    TextView symptoms_AF_title_text;
    TextView symptoms_AF_content_text;

    ConstraintLayout symptoms_Arrhythmia_high_array;
    TextView symptoms_Arrhythmia_view;
    TextView symptoms_Arrhythmia_title_text;
    TextView symptoms_Arrhythmia_content_text;

    ConstraintLayout symptoms_PVC_high_array;
    TextView symptoms_PVC_view;
    TextView symptoms_PVC_title_text;
    TextView symptoms_PVC_content_text;

    ConstraintLayout symptoms_Hr_high_array;
    TextView symptoms_Hr_view;
    TextView symptoms_Hr_title_text;
    TextView symptoms_Hr_content_text;

    ConstraintLayout symptoms_QTS_high_array;
    TextView symptoms_QTS_view;
    TextView symptoms_QTS_title_text;
    TextView symptoms_QTS_content_text;

    //sleep
    TextView sleep_q_text;
    /**
     * Answer rows for the optional note. Each *_q_text shows the stored answer, and the matching
     * *_view container wraps it and is hidden when that answer is "-1".
     */
    TextView mood_q_text;
    TextView medicine_q_text;
    TextView note_q_text;
    ConstraintLayout sleep_view;
    ConstraintLayout mood_view;
    ConstraintLayout medicine_view;
    ConstraintLayout note_view;
    /**
     * Fatigue rating pair. fatigue_text gets the label, and fatigue_view gets the circle drawable
     * only for codes 1 to 5.
     */
    TextView fatigue_text;
    TextView fatigue_view;




    /**
     * Runs once, from the constructor. It reads report_compoment.reportIndex many times, so that
     * index must not change while it runs. All view lookups come first, because note_update and
     * the fill code below write straight into these fields.
     */
    public void init() {
        // Passing this as root attaches the layout's children to this ConstraintLayout.
        view = inflate(getContext(), R.layout.reportsimple_compoment, this);
        // setOnClickListener makes a view clickable even when the listener is null. Taps on empty
        // areas of the report are therefore consumed here and do not reach views underneath it.
        view.setOnClickListener(null);

        sick_tip_text = view.findViewById(R.id.symptoms_QTS_title_text3);
        // Stored in the static so that code outside this instance can reach the current report's
        // feedback button.
        global_feedback_btn = view.findViewById(R.id.textView66);
        timestatus_text = view.findViewById(R.id.textView41);
        timestatus2_text = view.findViewById(R.id.textView35);
        hr_text= view.findViewById(R.id.hr_text);

        hr_tip_text= view.findViewById(R.id.hr_tip_text);
        hr_view = view.findViewById(R.id.hr_view);
        score_view = view.findViewById(R.id.textView48);
        score_tip_text = view.findViewById(R.id.textView54);

        sbp_text= view.findViewById(R.id.sbp_text);
        sbp_view = view.findViewById(R.id.sbp_view);
        sbp_tip_text= view.findViewById(R.id.sbp_tip_text);

        dbp_text = view.findViewById(R.id.dbp_text);
        dbp_view= view.findViewById(R.id.dbp_view);
        dbp_tip_text= view.findViewById(R.id.dbp_tip_text);

        prq_text = view.findViewById(R.id.textView419);
        prq_view = view.findViewById(R.id.textView416);

        presure_text = view.findViewById(R.id.textView56);
        presure_view = view.findViewById(R.id.textView51);

        tired_text= view.findViewById(R.id.textView55);
        tired_view = view.findViewById(R.id.textView50);

        sugar_text = view.findViewById(R.id.sugar_text);
        sugar_view = view.findViewById(R.id.sugar_view);
        sugar_tip_text = view.findViewById(R.id.sugar_tip_text);


        // The first group is hidden when the record lists any symptom. The other five groups each
        // match a symptom code tested below.
        symptoms_first_high_array = view.findViewById(R.id.constraintLayout15);
        symptoms_first_view= view.findViewById(R.id.symptoms_first_view);
        symptoms_first_title_text = view.findViewById(R.id.symptoms_first_title_text);
        symptoms_first_content_text = view.findViewById(R.id.symptoms_first_content_text);
        symptoms_AF_high_array = view.findViewById(R.id.constraintLayout17);
        symptoms_AF_view= view.findViewById(R.id.symptoms_AF_view);
        symptoms_AF_title_text = view.findViewById(R.id.symptoms_AF_title_text);
        symptoms_AF_content_text = view.findViewById(R.id.symptoms_AF_content_text);
        symptoms_Arrhythmia_high_array = view.findViewById(R.id.constraintLayout18);
        symptoms_Arrhythmia_view= view.findViewById(R.id.symptoms_Arrhythmia_view);
        symptoms_Arrhythmia_title_text = view.findViewById(R.id.symptoms_Arrhythmia_title_text);
        symptoms_Arrhythmia_content_text = view.findViewById(R.id.symptoms_Arrhythmia_content_text);
        symptoms_PVC_high_array = view.findViewById(R.id.constraintLayout19);
        symptoms_PVC_view= view.findViewById(R.id.symptoms_PVC_view);
        symptoms_PVC_title_text = view.findViewById(R.id.symptoms_PVC_title_text);
        symptoms_PVC_content_text = view.findViewById(R.id.symptoms_PVC_content_text);
        symptoms_Hr_high_array = view.findViewById(R.id.constraintLayout20);
        symptoms_Hr_view= view.findViewById(R.id.symptoms_Hr_view);
        symptoms_Hr_title_text = view.findViewById(R.id.symptoms_Hr_title_text);
        symptoms_Hr_content_text = view.findViewById(R.id.symptoms_Hr_content_text);
        symptoms_QTS_high_array = view.findViewById(R.id.symptoms_QTS_high_array);
        symptoms_QTS_view= view.findViewById(R.id.symptoms_QTS_view);
        symptoms_QTS_title_text = view.findViewById(R.id.symptoms_QTS_title_text);
        symptoms_QTS_content_text = view.findViewById(R.id.symptoms_QTS_content_text);

        //sleep
        sleep_q_text = view.findViewById(R.id.textView46a);
        mood_q_text = view.findViewById(R.id.textView46);
        medicine_q_text = view.findViewById(R.id.textView46b);
        note_q_text = view.findViewById(R.id.textView46bw);
        sleep_view = view.findViewById(R.id.constraintLayout65);
        mood_view = view.findViewById(R.id.constraintLayout66);
        medicine_view = view.findViewById(R.id.constraintLayout67);
        note_view = view.findViewById(R.id.note_view);
        fatigue_text = view.findViewById(R.id.textView550);
        fatigue_view = view.findViewById(R.id.textView548);
        // Fills the four note rows. It must follow the four lookups just above, since it writes
        // into those views.
        note_update();

        // These run after note_update, so in init all four note rows end up hidden whatever
        // answers exist. note_update still sets their text, and later code would only need to make
        // the rows visible.
        sleep_view.setVisibility(GONE);
        mood_view.setVisibility(GONE);
        medicine_view.setVisibility(GONE);
        note_view.setVisibility(GONE);

        // Empty and "-1" both mean no PRQ value. Any other string is parsed as a double, and a
        // non-numeric one throws NumberFormatException out of the constructor.
        if(!history_compoment.PRQ_array[report_compoment.reportIndex].equals("")&&!history_compoment.PRQ_array[report_compoment.reportIndex].equals("-1")) {

            // The ranges are checked independently but do not overlap. For example, 4.2 is good
            // (3.8 to 5.0), 3.5 is soso (3.0 up to 3.8), 6.0 is soso (above 5.0 up to 7.5) and 8.0
            // is bad.
            double prq_double = Double.parseDouble(history_compoment.PRQ_array[report_compoment.reportIndex]);
            if (prq_double >= 3.8 && prq_double <= 5.0) {
                prq_text.setText(Common.getStringResourceByName("goods_text"));

                prq_view.setBackgroundResource(R.drawable.circle_good);
            }
            if (prq_double >= 3.0 && prq_double < 3.8) {
                prq_text.setText(Common.getStringResourceByName("sosos_text"));
                prq_view.setBackgroundResource(R.drawable.circle_soso);
            }
            if (prq_double > 5.0 && prq_double <= 7.5) {
                prq_text.setText(Common.getStringResourceByName("sosos_text"));
                prq_view.setBackgroundResource(R.drawable.circle_soso);
            }
            // Only this branch reaches values below 3.0 or above 7.5, so the four ranges cover
            // every number. For example, 2.9 and 7.6 both land here.
            if (prq_double > 7.5 || prq_double < 3.0) {
                prq_text.setText(Common.getStringResourceByName("bads_text"));
                prq_view.setBackgroundResource(R.drawable.circle_bad);
            }
        }else{
            // With no value, only the label changes, and prq_view keeps its layout background.
            prq_text.setText(Common.getStringResourceByName("nodata_text"));
        }

        // Popups have a fixed priority: AF, then heart rate, then blood-sugar noise, and only the
        // first that applies is shown. contains is a substring test, so any symptom text holding
        // "AF" matches.
        if (history_compoment.symptoms_array[report_compoment.reportIndex].contains("AF")) {
            new AlertDialog.Builder(Common.global_activity)
                    .setMessage(Common.getStringResourceByName("popup_af"))
                    .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                    .show();

        }else {
            // Integer.parseInt accepts only whole numbers, so a heart-rate string such as "72.5"
            // throws here. A value of 95 shows the popup; 94 falls through to the blood-sugar
            // check.
            if (Integer.parseInt(history_compoment.HeartRate_array[report_compoment.reportIndex]) >= 95) {
                new AlertDialog.Builder(Common.global_activity)
                        .setMessage(Common.getStringResourceByName("popup_hrhigh"))
                        .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                        .show();

            } else {
                //系統數據
                if (history_compoment.BSc_array.length >= 2) {
                    // This check reads entries 0 and 1 of BSc_array and MeasureTime_array, not
                    // reportIndex. It runs only when at least two readings exist, and both BSc
                    // entries must parse as numbers.
                    int bs0 = Integer.parseInt(history_compoment.BSc_array[0]);
                    // This builds a ±20% band around entry 1. Example: entry 1 = "100" gives bs_high =
                    // 120 and bs_low = (int) 83.33 = 83, so entry 0 triggers the time check when it
                    // is 83 or below, or 120 or above. The (int) casts truncate toward zero.
                    int bs_high = (int) (Double.parseDouble(history_compoment.BSc_array[1]) * 1.2);
                    int bs_low = (int) (Double.parseDouble(history_compoment.BSc_array[1]) / 1.2);

                    if (bs0 <= bs_low || bs0 >= bs_high) {
                        // Non-lenient parsing rejects out-of-range fields, such as a month of 13
                        // or a minute of 61, with a ParseException instead of rolling them over.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        sdf.setLenient(false);
                        try {
                            Date userDate1 = sdf.parse(history_compoment.MeasureTime_array[0]);
                            Date userDate2 = sdf.parse(history_compoment.MeasureTime_array[1]);
                            Calendar userCal1 = Calendar.getInstance();
                            userCal1.setTime(userDate1);
                            Calendar userCal2 = Calendar.getInstance();
                            userCal2.setTime(userDate2);
                            long milis1 = userCal1.getTimeInMillis();
                            long milis2 = userCal2.getTimeInMillis();
                            // The order of the two readings does not matter, because the absolute
                            // value is taken below.
                            long diff = milis2 - milis1;
                            // Integer division truncates before abs. For example, readings 9
                            // minutes 59 seconds apart give 599000 / 60000 = 9, which passes the
                            // 10-minute test, while 11 minutes apart gives 11, which does not.
                            int diffMinutes = Math.abs((int) (diff / (60 * 1000)));
                            //跟上一筆測量時間差10分鐘
                            if (diffMinutes <= 10) {
                                // Shows the popup only when the sugar jump and the short gap are
                                // both true.
                                new AlertDialog.Builder(Common.global_activity)
                                        .setMessage(Common.getStringResourceByName("popup_noise"))
                                        .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                                        .show();
                            }
                        } catch (ParseException e) {
                            // A time that fails to parse is logged, no popup is shown, and init
                            // continues with the rest of the report.
                            e.printStackTrace();
                            System.out.println("日期解析失敗");
                        }

                    }
                }

            }
        }


        //Feedback btn
        if(history_compoment.FeedBack_array[report_compoment.reportIndex].equals("0")){
            // A value of "0" means feedback can still be given, and the button shows the
            // invitation text.
            global_feedback_btn.setText(Common.global_activity.getString(R.string.FaadBackVSpace_text));

        }
        if(history_compoment.FeedBack_array[report_compoment.reportIndex].equals("1")) {
            // A value of "1" dims and disables the button. Any other value leaves the layout's
            // text and keeps the button enabled, but the listener below acts only on "0".
            global_feedback_btn.setText(Common.global_activity.getString(R.string.AlreadyFeedbackSpace_text));
            global_feedback_btn.setAlpha(0.5f);
            global_feedback_btn.setEnabled(false);


        }

        view.findViewById(R.id.textView66).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is read again at click time, not captured when init runs, so a later
                // change to "1" turns the click into a no-op.
                if(history_compoment.FeedBack_array[report_compoment.reportIndex].equals("0")) {
                   // Set to 3 before feedback_action, as the other feedback and note paths here
                   // also do. The back button below treats 3 as needing no extra navigation.
                   feedback_compoment.home1_sport2_report3_history4 = 3;
                   feedback_compoment.feedback_action(report_compoment.reportIndex);
                }

            }
        });


        //symptoms
        if(Common.get_valuebykey("main_SAF").equals("0")){
            symptoms_AF_high_array.setVisibility(GONE);
            symptoms_Arrhythmia_high_array.setVisibility(GONE);
            symptoms_PVC_high_array.setVisibility(GONE);
            symptoms_Hr_high_array.setVisibility(GONE);
            symptoms_QTS_high_array.setVisibility(GONE);

        }else{
            // Newlines are stripped before comparing, so "[\n]" also counts as an empty list. A
            // non-empty list hides the first group; an empty one hides the tip text.
            if(!history_compoment.symptoms_array[report_compoment.reportIndex].replace("\n","").equals("[]")){
                symptoms_first_high_array.setVisibility(GONE);

            }else{
                sick_tip_text.setVisibility(GONE);

            }
            // Each test is a substring match on the raw symptom text. For example, "Hr" also
            // matches "HrFast", and "QTS" also matches "LQTS".
            if(!history_compoment.symptoms_array[report_compoment.reportIndex].contains("AF")){
                    symptoms_AF_high_array.setVisibility(GONE);
            }
            if(!history_compoment.symptoms_array[report_compoment.reportIndex].contains("Arrhythmia")){
                    symptoms_Arrhythmia_high_array.setVisibility(GONE);
            }
            if(!history_compoment.symptoms_array[report_compoment.reportIndex].contains("PVC")){
                    symptoms_PVC_high_array.setVisibility(GONE);
            }
            // Any Hr code shows the group. "HrFast" selects the fast branch, and every other Hr
            // code is treated as slow.
            if(history_compoment.symptoms_array[report_compoment.reportIndex].contains("Hr")){

                // Parsed as a double here, unlike the integer parse in the popup check above, so a
                // fractional rate works in this block.
                double heart_rate = Double.parseDouble(history_compoment.HeartRate_array[report_compoment.reportIndex]);
                String content = "";
                // Yellow is the default, and each branch switches to red only past its extreme
                // threshold.
                int color_int = R.drawable.block8_yellow;
                if(history_compoment.symptoms_array[report_compoment.reportIndex].contains("HrFast")) {

                    content = Common.global_activity.getString(R.string.HrFastY_content);
                    // The test is strictly greater, so 121 gives red with the severe text and 120
                    // stays yellow.
                    if(heart_rate > 120) {
                        color_int = R.drawable.block8_red;
                        content = Common.global_activity.getString(R.string.HrFastR_content);
                    }
                    symptoms_Hr_view.setText("TC");
                    symptoms_Hr_view.setBackgroundResource(color_int);
                    symptoms_Hr_title_text.setText(Common.global_activity.getString(R.string.HrFast_title));
                    symptoms_Hr_content_text.setText(content);

                }else{
                    // The test is strictly less, so 44 gives red with the severe text and 45 stays
                    // yellow.
                    content = Common.global_activity.getString(R.string.HrLowY_content);
                    if(heart_rate < 45) {
                        color_int = R.drawable.block8_red;
                        content = Common.global_activity.getString(R.string.HrLowR_content);
                    }
                    symptoms_Hr_view.setText("BC");
                    symptoms_Hr_view.setBackgroundResource(color_int);
                    symptoms_Hr_title_text.setText(Common.global_activity.getString(R.string.HrLow_title));
                    symptoms_Hr_content_text.setText(content);
                }
            }else{
                symptoms_Hr_high_array.setVisibility(GONE);
            }
            if(history_compoment.symptoms_array[report_compoment.reportIndex].contains("QTS")){
                // Any QTS code that does not contain "LQTS", such as "SQTS", shows the short
                // variant.
                if(history_compoment.symptoms_array[report_compoment.reportIndex].contains("LQTS")) {

                    symptoms_QTS_view.setText("LQTS");
                    symptoms_QTS_title_text.setText(Common.global_activity.getString(R.string.LQTS_title));
                    symptoms_QTS_content_text.setText(Common.global_activity.getString(R.string.LQTS_content));

                }else{
                    symptoms_QTS_view.setText("SQTS");
                    symptoms_QTS_title_text.setText(Common.global_activity.getString(R.string.SQTS_title));
                    symptoms_QTS_content_text.setText(Common.global_activity.getString(R.string.SQTS_content));
                }
            }else{
                symptoms_QTS_high_array.setVisibility(GONE);
            }
        }



        //飲食狀態
        String mealstatus_text = Common.global_activity.getString(R.string.nostatus_text);
        // Meal codes 1 to 6 and 9 to 11 have labels. Any other code, including 7 and 8, keeps the
        // no-status text. The values are distinct, so at most one test matches.
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("1")){
            mealstatus_text = Common.global_activity.getString(R.string.noeat_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("2")){
            mealstatus_text = Common.global_activity.getString(R.string.beforeeat_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("3")){
            mealstatus_text = Common.global_activity.getString(R.string.eat1_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("4")){
            mealstatus_text = Common.global_activity.getString(R.string.eat2_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("5")){
            mealstatus_text = Common.global_activity.getString(R.string.beforesleep_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("6")){
            mealstatus_text = Common.global_activity.getString(R.string.eat3_text);
        }
        //less 2
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("9")){
            mealstatus_text = Common.global_activity.getString(R.string.eatless2_text);
        }
        // Code "10" shares its label with code "5".
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("10")){
            mealstatus_text = Common.global_activity.getString(R.string.beforesleep_text);
        }
        if(history_compoment.mealstatus_array[report_compoment.reportIndex].equals("11")){
            mealstatus_text = Common.global_activity.getString(R.string.rand_text);
        }

        //用藥狀態
        String medicationstatus_text = Common.global_activity.getString(R.string.nostatus_text);
        // Codes 0, 1 and 2 map to no medication, medication and insulin. Any other code keeps the
        // no-status text.
        if(history_compoment.medicationstatus_array[report_compoment.reportIndex].equals("0")){
            medicationstatus_text = Common.global_activity.getString(R.string.nomed_text);
        }
        if(history_compoment.medicationstatus_array[report_compoment.reportIndex].equals("1")){
            medicationstatus_text = Common.global_activity.getString(R.string.hasmed_text);
        }
        if(history_compoment.medicationstatus_array[report_compoment.reportIndex].equals("2")){
            medicationstatus_text = Common.global_activity.getString(R.string.insulin_text);
        }

        timestatus_text.setText(history_compoment.MeasureTime_array[report_compoment.reportIndex]);
        // Joins the two status labels with two spaces, for example the meal label, two spaces,
        // then the medication label.
        timestatus2_text.setText(mealstatus_text+"  "+medicationstatus_text);
        // The stored string is shown as it is, with " bpm" appended. No parsing or formatting
        // happens here.
        hr_text.setText(history_compoment.HeartRate_array[report_compoment.reportIndex]+" bpm");
        // Light codes "1" and "2" both count as good. "3" is soso and "4" is bad.
        if(history_compoment.newHeartRateLight_array[report_compoment.reportIndex].equals("1") ||history_compoment.newHeartRateLight_array[report_compoment.reportIndex].equals("2")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.newHeartRateLight_array[report_compoment.reportIndex].equals("3")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_soso);
        }
        if(history_compoment.newHeartRateLight_array[report_compoment.reportIndex].equals("4")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.bads_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        // This index runs the other way from the light above: "1" is bad, rising through notice,
        // soso and good to perfect at "5".
        if(history_compoment.newHeartRateIndex_array[report_compoment.reportIndex].equals("1")){
            score_tip_text.setText(Common.global_activity.getString(R.string.bads_text));
            score_view.setBackgroundResource(R.drawable.circle_bad);
        }
        if(history_compoment.newHeartRateIndex_array[report_compoment.reportIndex].equals("2")){
            score_tip_text.setText(Common.global_activity.getString(R.string.notices_text));
            score_view.setBackgroundResource(R.drawable.circle_notice);
        }
        if(history_compoment.newHeartRateIndex_array[report_compoment.reportIndex].equals("3")){
            score_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            score_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.newHeartRateIndex_array[report_compoment.reportIndex].equals("4")){
            score_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            score_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newHeartRateIndex_array[report_compoment.reportIndex].equals("5")){
            score_tip_text.setText(Common.global_activity.getString(R.string.perfects_text));
            score_view.setBackgroundResource(R.drawable.circle_perfect);
        }





        // Both pressures are shown as raw strings with " mmHg" appended. Their ratings come from
        // the separate index arrays below, not from these values.
        sbp_text.setText(history_compoment.BPc_sys_array[report_compoment.reportIndex]+" mmHg");
        dbp_text.setText(history_compoment.BPc_dia_array[report_compoment.reportIndex]+" mmHg");

        // Systolic codes: "1" good, "2" high, "3" low, "4" soso. The diastolic block below uses
        // the same mapping.
        if(history_compoment.BPcsysIndex_array[report_compoment.reportIndex].equals("1")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.BPcsysIndex_array[report_compoment.reportIndex].equals("2")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BPcsysIndex_array[report_compoment.reportIndex].equals("3")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BPcsysIndex_array[report_compoment.reportIndex].equals("4")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_soso);
        }


        if(history_compoment.BPcdiaIndex_array[report_compoment.reportIndex].equals("1")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.BPcdiaIndex_array[report_compoment.reportIndex].equals("2")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BPcdiaIndex_array[report_compoment.reportIndex].equals("3")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BPcdiaIndex_array[report_compoment.reportIndex].equals("4")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_soso);
        }

        // No-data sets only the label, and fatigue_view keeps its layout background.
        if(history_compoment.fatigue_array[report_compoment.reportIndex].equals("-1") || history_compoment.fatigue_array[report_compoment.reportIndex].equals("") ){
            fatigue_text.setText(Common.getStringResourceByName("nodata_text"));
        }

        if(history_compoment.fatigue_array[report_compoment.reportIndex].equals("5")){
            fatigue_text.setText(Common.getStringResourceByName("perfects_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_perfect);
        }
        if(history_compoment.fatigue_array[report_compoment.reportIndex].equals("4")){
            fatigue_text.setText( Common.getStringResourceByName("goods_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_good);

        }
        // Codes "3" and "1" share the soso rating. "5" is perfect, "4" good and "2" bad.
        if(history_compoment.fatigue_array[report_compoment.reportIndex].equals("3")||history_compoment.fatigue_array[report_compoment.reportIndex].equals("1")){
            fatigue_text.setText( Common.getStringResourceByName("sosos_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_soso);

        }
        if(history_compoment.fatigue_array[report_compoment.reportIndex].equals("2")) {
            fatigue_text.setText( Common.getStringResourceByName("bads_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_bad);

        }

        // Pressure codes: "1" good, "2" soso, "3" bad.
        if(history_compoment.newPressureLight_array[report_compoment.reportIndex].equals("1")){
            presure_text.setText(Common.global_activity.getString(R.string.goods_text));
            presure_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newPressureLight_array[report_compoment.reportIndex].equals("2")){
            presure_text.setText( Common.global_activity.getString(R.string.sosos_text));
            presure_view.setBackgroundResource(R.drawable.circle_soso);

        }
        if(history_compoment.newPressureLight_array[report_compoment.reportIndex].equals("3")) {
            presure_text.setText( Common.global_activity.getString(R.string.bads_text));
            presure_view.setBackgroundResource(R.drawable.circle_bad);

        }


        // Tired codes: "1" good, "2" and "3" soso, "4" and "5" bad.
        if(history_compoment.newTiredIndex_array[report_compoment.reportIndex].equals("1")){
            tired_text.setText(Common.global_activity.getString(R.string.goods_text));
            tired_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newTiredIndex_array[report_compoment.reportIndex].equals("2")){
            tired_text.setText( Common.global_activity.getString(R.string.sosos_text));
            tired_view.setBackgroundResource(R.drawable.circle_soso);

        }
        if(history_compoment.newTiredIndex_array[report_compoment.reportIndex].equals("3")){
            tired_text.setText( Common.global_activity.getString(R.string.sosos_text));
            tired_view.setBackgroundResource(R.drawable.circle_soso);

        }
        if(history_compoment.newTiredIndex_array[report_compoment.reportIndex].equals("4")) {
            tired_text.setText( Common.global_activity.getString(R.string.bads_text));
            tired_view.setBackgroundResource(R.drawable.circle_bad);

        }if(history_compoment.newTiredIndex_array[report_compoment.reportIndex].equals("5")) {
            tired_text.setText( Common.global_activity.getString(R.string.bads_text));
            tired_view.setBackgroundResource(R.drawable.circle_bad);

        }


        //血糖單位非 mg/dL 時換算為 mmol/L
        if(Common.get_valuebykey("unit").equals("mg/dL")){
            // Only the exact string "mg/dL" shows the raw value. Any other stored unit goes to the
            // mmol/L branch.
            sugar_text.setText(history_compoment.BSc_array[report_compoment.reportIndex]+" mg/dL");
        }else{

            // Divides by 18 to convert. For example, "126" gives 7.0 and "90" gives 5.0, and a
            // non-numeric entry throws NumberFormatException.
            double targetValue = Double.parseDouble(history_compoment.BSc_array[report_compoment.reportIndex]) / 18;
            // Always keeps one decimal and at least one integer digit. For example, 100 / 18 =
            // 5.555… is shown as "5.6 mmol/L".
            DecimalFormat formatter = new DecimalFormat("##0.0");
            sugar_text.setText(formatter.format(targetValue)+" mmol/L");
        }

        // Sugar codes: "1" high, "2" low, "3" notice, "4" good.
        if(history_compoment.BScIndex_array[report_compoment.reportIndex].equals("1")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BScIndex_array[report_compoment.reportIndex].equals("2")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BScIndex_array[report_compoment.reportIndex].equals("3")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.notices_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_notice);
        }
        if(history_compoment.BScIndex_array[report_compoment.reportIndex].equals("4")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_good);
        }






        // From here to the end of init, hr_text, dbp_text, sbp_text, sugar_tip_text and
        // score_tip_text name these local Strings, not the TextView fields, including inside the
        // listeners below. Use this.hr_text and the like to reach a field.
        String new_HeartRateScore = history_compoment.newHeartRateScore_array[report_compoment.reportIndex];
        String hr_text = history_compoment.HeartRate_array[report_compoment.reportIndex];
        String dbp_text = history_compoment.BPcdiaIndex_array[report_compoment.reportIndex];
        String sbp_text = history_compoment.BPcsysIndex_array[report_compoment.reportIndex];
        String sugar_tip_text = history_compoment.BScIndex_array[report_compoment.reportIndex];
        String score_tip_text = history_compoment.newHeartRateIndex_array[report_compoment.reportIndex];
        String pressure_tip_text = history_compoment.newPressureLight_array[report_compoment.reportIndex];
        String tired_tip_text = history_compoment.newTiredIndex_array[report_compoment.reportIndex];


        // Opens the record menu popup. Its options are configured on each tap from the current
        // array values, so they reflect changes made since init, such as a completed upload.
        view.findViewById(R.id.imageView16).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               recordpop_compoment rc = new recordpop_compoment(Common.global_activity);

                // addContentView adds the popup on top of the activity's existing content, not
                // inside this report.
                Common.global_activity.addContentView(rc, new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT));

                rc.Share_cl.setVisibility(VISIBLE);
                rc.Share_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rc.close();
                        // The popup is closed first, then share_cl from this report's own layout
                        // is handed to Common.share.
                        Common.share((ConstraintLayout)view.findViewById(R.id.share_cl));
                    }
                });

                //沒有localnote就新增
                if(history_compoment.sleep_array[report_compoment.reportIndex].equals("-1") && history_compoment.medicine_array[report_compoment.reportIndex].equals("-1") && history_compoment.moodstatus_array[report_compoment.reportIndex].equals("-1") && history_compoment.notes_array[report_compoment.reportIndex].equals("-1")){
                    // Every note field is "-1", so the menu offers to add a new note and no stored
                    // values are preset into the editor.
                    rc.AddNote_text.setText(Common.getStringResourceByName("addnote_text"));
                    rc.AddNote_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 3;
                            note_compoment nc = new note_compoment(Common.global_activity);
                            // The file id comes from a two-level lookup: the current person's
                            // UserNo names an array key ending in _FileID_array, which is then
                            // indexed by reportIndex.
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[report_compoment.reportIndex];

                            Common.global_activity.addContentView(nc, new Constraints.LayoutParams(
                                    Constraints.LayoutParams.MATCH_PARENT,
                                    Constraints.LayoutParams.MATCH_PARENT));
                            // Each of the four actions is called twice in succession, with nothing
                            // preset, before set_med_view.
                            nc.sleep_action();
                            nc.sleep_action();
                            nc.medicine_action();
                            nc.medicine_action();
                            nc.mood_action();
                            nc.mood_action();
                            nc.note_action();
                            nc.note_action();
                            nc.set_med_view();
                        }
                    });
                }else{  //有就加上預設值



                    //有就綁定click
                    rc.AddNote_text.setText(Common.getStringResourceByName("alreadynote_text"));
                    // At least one note field is stored, so the editor opens with those values
                    // filled in.
                    rc.AddNote_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 3;

                            note_compoment nc = new note_compoment(Common.global_activity);
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[report_compoment.reportIndex];
                            Common.global_activity.addContentView(nc, new Constraints.LayoutParams(
                                    Constraints.LayoutParams.MATCH_PARENT,
                                    Constraints.LayoutParams.MATCH_PARENT));
                           //帶預設值
                            if(!history_compoment.sleep_array[report_compoment.reportIndex].equals("-1")){
                                // Sleep and mood answers are parsed with Integer.parseInt, so a
                                // stored value must be a whole number.
                                nc.set_SleepTimeQ(Integer.parseInt(history_compoment.sleep_array[report_compoment.reportIndex]));
                                nc.sleep_action();
                            }
                            if(!history_compoment.medicine_array[report_compoment.reportIndex].equals("-1")) {
                               // The medicine answer is passed as the raw stored string, not
                               // parsed.
                               nc.med_list = history_compoment.medicine_array[report_compoment.reportIndex];
                               Log.d("xxxxx","nc.med_list = "+ nc.med_list);
                                nc.medicine_action();
                            }
                            if(!history_compoment.moodstatus_array[report_compoment.reportIndex].equals("-1")) {
                                nc.set_MoodQ(Integer.parseInt(history_compoment.moodstatus_array[report_compoment.reportIndex]));
                                nc.mood_action();
                            }
                            if(!history_compoment.notes_array[report_compoment.reportIndex].equals("-1")) {
                                nc.note_edit.setText(history_compoment.notes_array[report_compoment.reportIndex]);
                                nc.note_action();
                            }
                            // Runs last, after any stored medicine list has been assigned to
                            // med_list.
                            nc.set_med_view();

                        }
                    });

                }//end else

                //回饋
                if(history_compoment.FeedBack_array[report_compoment.reportIndex].equals("0")){
                    // Mirrors the feedback button on the report: "0" gets a working option that
                    // closes the popup and opens feedback.
                    rc.FeedBack_text.setText(Common.getStringResourceByName("FaadBackVSpace_text"));
                    rc.FeedBack_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rc.close();

                            feedback_compoment.home1_sport2_report3_history4 = 3;
                            feedback_compoment.feedback_action(report_compoment.reportIndex);

                        }
                    });
                }
                if(history_compoment.FeedBack_array[report_compoment.reportIndex].equals("1")) {
                    // With "1" the option is greyed, and no listener is set on it here.
                    rc.FeedBack_text.setText(Common.getStringResourceByName("AlreadyFeedbackSpace_text"));
                    rc.FeedBack_text.setTextColor(Color.parseColor("#cccccc"));
                }

                //上傳醫療主數據
                if(history_compoment.ReportStatus_array[report_compoment.reportIndex].equals("0")) {
                    // Status "0" offers an upload. "1" and "2" are handled below, and any other
                    // value leaves the option unconfigured.
                    rc.UploadReport_text.setText(Common.getStringResourceByName("UploadReportSpace_text"));
                    rc.UploadReport_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rc.close();

                            String projectid = Common.get_valuebykey("main_ProjectID");
                            // A stored project id of "4" or an empty one is replaced by "75"
                            // before sending.
                            if (projectid.equals("4") || projectid.equals("")) {
                                projectid = "75";
                            }

                            // Sends the file id and project id. The Handler runs when Http_Post
                            // delivers its result message.
                            Http_Post.post_SendProject(new String[]{history_compoment.FileID_array[report_compoment.reportIndex],projectid}, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        // On success only the local status becomes "1". The popup
                                        // is already closed, so the greyed uploaded label appears
                                        // the next time the menu opens.
                                        history_compoment.ReportStatus_array[report_compoment.reportIndex] = "1";
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_01"));
                                    } else {
                                        // The error code is zero-padded to two digits, so arg1 = 3
                                        // looks up "Api_Error_Code_03" and arg1 = 12 looks up
                                        // "Api_Error_Code_12".
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d",msg.arg1)));
                                    }

                                }
                            });
                        }
                    });
                }
                if(history_compoment.ReportStatus_array[report_compoment.reportIndex].equals("1")) {
                    // Already uploaded: the option is greyed, and no listener is set here.
                    rc.UploadReport_text.setText(Common.getStringResourceByName("AlreadyUploadSpace_text"));
                    rc.UploadReport_text.setTextColor(Color.parseColor("#cccccc"));
                }
                //看專家報告
                if(history_compoment.ReportStatus_array[report_compoment.reportIndex].equals("2")) {
                    // Status "2" switches the option to opening the expert report.
                    rc.UploadReport_text.setText(Common.getStringResourceByName("ExpertReportSpace_text"));
                    rc.UploadReport_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rc.close();

                            Http_Post.post_GetReport(history_compoment.FileID_array[report_compoment.reportIndex], new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        // The expert view is added to MainActivity.main_view, not
                                        // through addContentView like the other overlays here.
                                        MainActivity.main_view.addView(new expert_compoment(Common.global_activity), new Constraints.LayoutParams(
                                                Constraints.LayoutParams.MATCH_PARENT,
                                                Constraints.LayoutParams.MATCH_PARENT));

                                    } else {
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d",msg.arg1)));
                                    }

                                }
                            });
                        }
                    });
                }

                //刪除data
                rc.DeleteDatatext.setOnClickListener(new OnClickListener() {
                    //alert刪除方法
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the confirmation dialog appears, so cancelling
                        // returns to the report without the menu.
                        rc.close();
                        // One listener serves both dialog buttons, so it has to check which button
                        // was pressed.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the positive button deletes. The negative button just
                                // dismisses the dialog.
                                if (which == dialog.BUTTON_POSITIVE) {


                                    ArrayList<String> deleted_Array = new ArrayList<String>();
                                    // The delete call takes a list; here it holds just the current
                                    // record's file id.
                                    deleted_Array.add(history_compoment.FileID_array[report_compoment.reportIndex]);
                                    Http_Post.post_DeleteRecords(deleted_Array, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if (msg.arg1 == 1) {
                                                // On success the app returns to the record list and
                                                // this report of the deleted record closes.
                                                MainActivity.global_MainActivity.bottom_action(0);
                                                ((ViewGroup) view.getParent()).removeView(view);
                                                // The toast is shown after the navigation and
                                                // removal just above.
                                                Common.ShowToast(Common.getStringResourceByName("delSuccess_text"));
                                            } else {
                                                // Failure leaves the report open and shows the
                                                // padded error code, built the same way as in the
                                                // upload handler.
                                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d",msg.arg1)));
                                            }
                                        }
                                    });
                                }
                            }

                        };

                        // The dialog uses Common.global_activity as its context, like the popups
                        // earlier in init.
                        new AlertDialog.Builder(Common.global_activity)
                                .setMessage(Common.getStringResourceByName("deleterecord_text"))
                                .setPositiveButton(Common.getStringResourceByName("common_yes_text"), listener)
                                .setNegativeButton(Common.getStringResourceByName("common_no_text"), listener)
                                .show();

                    }
                });

            }
        });




        // Back button. It always removes the report at the end; the static mode decides what
        // happens before that.
        view.findViewById(R.id.textView68).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 switches the bottom navigation to tab 0 before the report closes.
                if(feedback_compoment.home1_sport2_report3_history4 == 1 ) {
                    MainActivity.global_MainActivity.bottom_action(0);
                }
                // Mode 2 also switches to tab 0, then adds a new sport_compoment to main_view.
                // Modes 3 and 4, or any other value, only close the report.
                if(feedback_compoment.home1_sport2_report3_history4 == 2 ) {
                    MainActivity.global_MainActivity.bottom_action(0);
                    MainActivity.main_view.addView(new sport_compoment(Common.global_activity), new Constraints.LayoutParams(
                            Constraints.LayoutParams.MATCH_PARENT,
                            Constraints.LayoutParams.MATCH_PARENT));
                }

                ((ViewGroup) view.getParent()).removeView(view);
            }
        });




        view.findViewById(R.id.imageView12).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Requests the ECG graph data for this record's file id. The graph view opens only
                // when arg1 reports success.
                Http_Post.post_ECGGraph(history_compoment.FileID_array[report_compoment.reportIndex], new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx","msggggg = "+msg.arg1);
                        if (msg.arg1 == 1) {
                            // The graph is added on top of the activity content, and this report
                            // stays underneath it.
                            Common.global_activity.addContentView(new ecg6_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.MATCH_PARENT));
                        } else {

                            // Failure shows the error code padded to two digits, as in the other
                            // network handlers.
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }

                    }
                });
            }
        });

        // Opens the training screen on top of the activity content, then removes this report, so
        // the two are never shown together.
        view.findViewById(R.id.textView67).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              //回饋訓練
                MainActivity.global_MainActivity.addContentView(new training_compoment(Common.global_activity), new Constraints.LayoutParams(
                        Constraints.LayoutParams.MATCH_PARENT,
                        Constraints.LayoutParams.MATCH_PARENT));
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });



        // From this point the static refers to this fully wired instance.
        global_reportsimple_compoment = this;


        // All four keys are prefixed with the current person's UserNo. If any flag is "1" (or
        // mi_state is "2"), or diff_mean is positive, the mierr overlay is added on top, once this
        // report is attached (posted, as it is still being built here).
        String personno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        String Lastmi_state = Common.get_valuebykey( personno+"_Lastmi_state");
        String Lasthigh_T    = Common.get_valuebykey( personno+"_Lasthigh_T");
        // Parsed as a double, so a stored value that is not numeric throws NumberFormatException
        // out of the constructor.
        double Lastdiff_mean = Double.parseDouble( Common.get_valuebykey( personno+"_Lastdiff_mean"));
        String LastRLerror  = Common.get_valuebykey( personno+"_LastRLerror");

        if( Lastmi_state.equals("1") || Lastmi_state.equals("2") || Lasthigh_T.equals("1")  || LastRLerror.equals("1")  || Lastdiff_mean > 0 ){
            // Runs once this report is attached and its message queue is processed. The overlay is
            // then added after the report, so it ends up on top.
            post(new Runnable() {
                public void run() {
                    Common.global_activity.addContentView(new mierr_compoment(Common.global_activity),  new Constraints.LayoutParams(
                            Constraints.LayoutParams.MATCH_PARENT,
                            Constraints.LayoutParams.MATCH_PARENT));
                }
            });
        }




    }

    /**
     * Public, so it can be called again to refresh the note rows. It only ever hides rows and
     * never makes them visible again, so a row hidden once stays hidden on later calls.
     */
    public void note_update(){
        //狀態 心情q
        if(history_compoment.moodstatus_array[report_compoment.reportIndex].equals("-1")) {
            // A mood of "-1" hides the row.
            mood_view.setVisibility(GONE);
        }else {
            // Mood codes 0 to 3 map to the four mood labels. Any other code leaves the text
            // unchanged but the row is not hidden.
            if (history_compoment.moodstatus_array[report_compoment.reportIndex].equals("0")) {
                mood_q_text.setText(Common.getStringResourceByName("happy_text"));
            }
            if (history_compoment.moodstatus_array[report_compoment.reportIndex].equals("1")) {
                mood_q_text.setText(Common.getStringResourceByName("ordinary_text"));
            }
            if (history_compoment.moodstatus_array[report_compoment.reportIndex].equals("2")) {
                mood_q_text.setText(Common.getStringResourceByName("melancholy_text"));
            }
            if (history_compoment.moodstatus_array[report_compoment.reportIndex].equals("3")) {
                mood_q_text.setText(Common.getStringResourceByName("unhappy_text"));
            }
        }
        //休息q
     if(history_compoment.sleep_array[report_compoment.reportIndex].equals("-1")) {
            // A sleep value of "-1" hides the row.
            sleep_view.setVisibility(GONE);
        }else {
            // Sleep codes 0, 1 and 2 map to the three sleep-length labels. Any other code leaves
            // the text unchanged.
            if (history_compoment.sleep_array[report_compoment.reportIndex].equals("0")) {
                sleep_q_text.setText(Common.getStringResourceByName("sleep_less6_text"));
            }
            if (history_compoment.sleep_array[report_compoment.reportIndex].equals("1")) {
                sleep_q_text.setText(Common.getStringResourceByName("sleep_68_text"));
            }
            if (history_compoment.sleep_array[report_compoment.reportIndex].equals("2")) {
                sleep_q_text.setText(Common.getStringResourceByName("sleep_more8_text"));
            }
        }
        //用藥
        if(history_compoment.medicine_array[report_compoment.reportIndex].equals("-1")) {
            medicine_view.setVisibility(GONE);
        }else {
            // The medicine answer is shown as the raw stored string.
            medicine_q_text.setText(history_compoment.medicine_array[report_compoment.reportIndex]);
        }
        //note
        if(history_compoment.notes_array[report_compoment.reportIndex].equals("-1")) {
            note_view.setVisibility(GONE);
        }else {
            // The note is shown as stored, as free text.
            note_q_text.setText(history_compoment.notes_array[report_compoment.reportIndex]);
        }
    }


    /**
     * Removes the report from its parent. If the report is not attached, getParent() returns null
     * and the call throws NullPointerException.
     */
    public void close() {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
