/*
 * Builds a full-screen report for one stored measurement by reading the entry at reportIndex from
 * the parallel string arrays in history_compoment. It turns each code into a label and a colored
 * background for heart rate, blood pressure, sugar, PRQ, pressure, tiredness, fatigue and
 * symptoms. The static reportIndex must point at the wanted record before construction, because
 * the constructor runs init, which reads it at once. The click listeners read reportIndex again
 * when they fire. Buttons open other components or send Http_Post requests whose Handler callbacks
 * treat msg.arg1 == 1 as success and map any other value to an Api_Error_Code_NN string.
 * note_update can run again later to refresh the sleep, mood, medicine and note sections.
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

/**
 * Every field below is a reference into the inflated layout, looked up once in init. All content
 * comes from history_compoment at the current reportIndex, not from constructor arguments.
 */
public class report_compoment extends ConstraintLayout {

    /**
     * Shared by every instance and by every listener created in init. Listeners read it when they
     * are clicked, not when they are built. So if it changes while a report is on screen, later
     * clicks act on the newly indexed record.
     */
    public static int reportIndex = 0;
    /**
     * inflate is given this as its root, so it attaches the layout and returns this component.
     * findViewById on it searches the report layout, and removing it from its parent removes the
     * whole report.
     */
    View view;
    /**
     * Assigned as the last step of init, so it holds the most recently constructed report.
     */
    public static report_compoment global_report_compoment;
    /**
     * Overwritten by each new instance in init, so it refers to the feedback button of the latest
     * report.
     */
    public static TextView global_feedback_btn;
    /**
     * Every lookup and all rendering happen in init, which depends on reportIndex and the
     * history_compoment arrays already being filled.
     */
    public report_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Hidden only when the record has no symptoms and its mi_state is zero or less; see the
     * symptom logic below.
     */
    TextView sick_tip_text;
    /**
     * Order matters here. The views are looked up first, note_update then fills the note sections
     * it needs, and each metric section is rendered next. The listeners come after that, and the
     * instance is published last. Any array read here with an index past its end throws, so all
     * history arrays must cover reportIndex.
     */
    public void init() {
        view = inflate(getContext(), R.layout.report_compoment, this);
        // Even with a null listener, setOnClickListener marks the view clickable. Touches on the
        // report are therefore consumed instead of reaching views underneath it.
        view.setOnClickListener(null);
        sick_tip_text=view.findViewById(R.id.symptoms_QTS_title_text3);
        global_feedback_btn = view.findViewById(R.id.textView66);
        timestatus_text = view.findViewById(R.id.textView41);
        timestatus2_text = view.findViewById(R.id.textView35);
        hr_text = view.findViewById(R.id.hr_text);
        hr_tip_text = view.findViewById(R.id.hr_tip_text);
        hr_view = view.findViewById(R.id.hr_view);
        score_view = view.findViewById(R.id.textView48);
        score_tip_text = view.findViewById(R.id.textView54);

        sbp_text = view.findViewById(R.id.sbp_text);
        sbp_view = view.findViewById(R.id.sbp_view);
        sbp_tip_text = view.findViewById(R.id.sbp_tip_text);
        dbp_text = view.findViewById(R.id.dbp_text);
        dbp_view = view.findViewById(R.id.dbp_view);
        dbp_tip_text = view.findViewById(R.id.dbp_tip_text);
        prq_text = view.findViewById(R.id.textView419);
        prq_view = view.findViewById(R.id.textView416);
        presure_text = view.findViewById(R.id.textView56);
        presure_view = view.findViewById(R.id.textView51);
        tired_text = view.findViewById(R.id.textView55);
        tired_view = view.findViewById(R.id.textView50);
        sugar_text = view.findViewById(R.id.sugar_text);
        sugar_view = view.findViewById(R.id.sugar_view);
        sugar_tip_text = view.findViewById(R.id.sugar_tip_text);

        // The "first" block is a fallback row, shown only when no other symptom applies; the
        // mi_state checks further down decide this.
        symptoms_first_high_array = view.findViewById(R.id.constraintLayout15);
        symptoms_first_view = view.findViewById(R.id.symptoms_first_view);
        symptoms_first_title_text = view.findViewById(R.id.symptoms_first_title_text);
        symptoms_first_content_text = view.findViewById(R.id.symptoms_first_content_text);

        symptoms_AF_high_array = view.findViewById(R.id.constraintLayout17);
        symptoms_AF_view = view.findViewById(R.id.symptoms_AF_view);
        symptoms_AF_title_text = view.findViewById(R.id.symptoms_AF_title_text);
        symptoms_AF_content_text = view.findViewById(R.id.symptoms_AF_content_text);

        symptoms_Arrhythmia_high_array = view.findViewById(R.id.constraintLayout18);
        symptoms_Arrhythmia_view = view.findViewById(R.id.symptoms_Arrhythmia_view);
        symptoms_Arrhythmia_title_text = view.findViewById(R.id.symptoms_Arrhythmia_title_text);
        symptoms_Arrhythmia_content_text = view.findViewById(R.id.symptoms_Arrhythmia_content_text);

        symptoms_PVC_high_array = view.findViewById(R.id.constraintLayout19);
        symptoms_PVC_view = view.findViewById(R.id.symptoms_PVC_view);
        symptoms_PVC_title_text = view.findViewById(R.id.symptoms_PVC_title_text);
        symptoms_PVC_content_text = view.findViewById(R.id.symptoms_PVC_content_text);

        symptoms_Hr_high_array = view.findViewById(R.id.constraintLayout20);
        symptoms_Hr_view = view.findViewById(R.id.symptoms_Hr_view);
        symptoms_Hr_title_text = view.findViewById(R.id.symptoms_Hr_title_text);
        symptoms_Hr_content_text = view.findViewById(R.id.symptoms_Hr_content_text);

        symptoms_QTS_high_array = view.findViewById(R.id.symptoms_QTS_high_array);
        symptoms_QTS_view = view.findViewById(R.id.symptoms_QTS_view);
        symptoms_QTS_title_text = view.findViewById(R.id.symptoms_QTS_title_text);
        symptoms_QTS_content_text = view.findViewById(R.id.symptoms_QTS_content_text);

        symptoms_MI_high_array = view.findViewById(R.id.symptoms_QTS_high_arraya);
        symptoms_MI_view = view.findViewById(R.id.symptoms_QTS_viewa);
        symptoms_MI_title_text = view.findViewById(R.id.symptoms_QTS_title_texta);
        symptoms_MI_content_text = view.findViewById(R.id.symptoms_QTS_content_texta);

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


        // Runs before the other sections and after all the view lookups it relies on. A later call
        // can refresh the same views.
        note_update();
        // An empty string or "-1" shows the no-data text and leaves the layout's own background.
        // Any other value must parse as a double, or parseDouble throws and construction fails.
        if(history_compoment.PRQ_array[reportIndex].equals("")||history_compoment.PRQ_array[reportIndex].equals("-1")){
            prq_text.setText(Common.getStringResourceByName("nodata_text"));
        }
        else{
            // The ranges do not overlap, so at most one branch applies. 3.8 to 5.0 inclusive is
            // good. 3.0 up to 3.8, or above 5.0 up to 7.5, is so-so. Below 3.0 or above 7.5 is
            // bad. Examples: 4.2 is good, 6.0 so-so, 8.1 bad.
            double prq_value = Double.parseDouble(history_compoment.PRQ_array[reportIndex]);
            if(prq_value>=3.8&&prq_value<=5.0){
                prq_text.setText(Common.getStringResourceByName("goods_text"));
                prq_view.setBackgroundResource(R.drawable.circle_good);
            }
            if(prq_value>=3.0&&prq_value<3.8){
                prq_text.setText(Common.getStringResourceByName("sosos_text"));
                prq_view.setBackgroundResource(R.drawable.circle_soso);
            }

            if(prq_value>5.0&&prq_value<=7.5){
                prq_text.setText(Common.getStringResourceByName("sosos_text"));
                prq_view.setBackgroundResource(R.drawable.circle_soso);
            }
            if(prq_value>7.5||prq_value<3.0){
                prq_text.setText(Common.getStringResourceByName("bads_text"));
                prq_view.setBackgroundResource(R.drawable.circle_bad);
            }
        }



        // "0" keeps the button active and "1" dims and disables it. Any other value leaves the
        // layout's text and an enabled button, whose click then does nothing because the listener
        // also checks for "0".
        if(history_compoment.FeedBack_array[reportIndex].equals("0")){
            global_feedback_btn.setText(Common.global_activity.getString(R.string.FaadBackVSpace_text));
        }
        if(history_compoment.FeedBack_array[reportIndex].equals("1")){
            global_feedback_btn.setText(Common.global_activity.getString(R.string.AlreadyFeedbackSpace_text));
            global_feedback_btn.setAlpha(0.5f);
            global_feedback_btn.setEnabled(false);
        }

        // Only a record whose feedback code is "0" reacts to this click. A measurement time that
        // cannot be parsed prints the stack trace and ends the click quietly.
        view.findViewById(R.id.textView66).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (history_compoment.FeedBack_array[reportIndex].equals("0")) {
                    // The pattern must match how MeasureTime_array entries are stored; the same
                    // string is shown unchanged in timestatus_text.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date measure_date = null;
                    try {
                        measure_date = sdf.parse(history_compoment.MeasureTime_array[reportIndex]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    Date nowtime = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(nowtime);
                    // Integer division truncates to whole minutes, and abs makes a time in the
                    // future count the same way. Example: measured at 10:00:00 and clicked at
                    // 10:15:59 gives 959999 / 60000 = 15, which is allowed. Clicked at 10:16:00
                    // gives 16 and shows the toast.
                    long time_mins = (nowtime.getTime() - measure_date.getTime()) / 60000;
                    int time_sub = Math.abs((int) time_mins);
                    // Feedback is only accepted within 15 minutes of the measurement
                    if (time_sub > 15) {
                        Common.ShowToast(Common.getStringResourceByName("feedback_over15"));
                    } else {
                        // Every path from this report into feedback or the note editor sets this
                        // shared field to 3 first.
                        feedback_compoment.home1_sport2_report3_history4 = 3;
                        // This button goes through nfeedback_compoment, while the popup's feedback
                        // entry further down calls feedback_compoment.feedback_action.
                        nfeedback_compoment.nfeedback_action(report_compoment.reportIndex);
                    }
                }
            }
        });




        // When main_SAF is "0", six symptom blocks (AF, Arrhythmia, PVC, Hr, QTS, MI) are hidden.
        // The first block and sick_tip_text stay as laid out.
        if(Common.get_valuebykey("main_SAF").equals("0")){
            symptoms_AF_high_array.setVisibility(GONE);
            symptoms_Arrhythmia_high_array.setVisibility(GONE);
            symptoms_PVC_high_array.setVisibility(GONE);
            symptoms_Hr_high_array.setVisibility(GONE);
            symptoms_QTS_high_array.setVisibility(GONE);
            symptoms_MI_high_array.setVisibility(GONE);

        }
        else {
            //-------------------------mi_state_array--------------mi_state_array--------------mi_state_array
            if(!history_compoment.symptoms_array[reportIndex].replace("\n","").equals("[]")){
                // Newlines are stripped before the compare, so "[\n]" counts as an empty list. The
                // first block stays visible only for an empty list with mi_state zero or less, and
                // then sick_tip_text is hidden instead. With an empty list and mi_state above
                // zero, the first block is hidden.
                symptoms_first_high_array.setVisibility(GONE);
            }
            else{
                Log.d("wwwww","mi_state_array[reportIndex] = "+history_compoment.mi_state_array[reportIndex]);
                if(Integer.parseInt(history_compoment.mi_state_array[reportIndex])<=0){
                    sick_tip_text.setVisibility(GONE);
                }else{
                    symptoms_first_high_array.setVisibility(GONE);
                }
            }



            // Symptoms are matched as substrings of one string, not as parsed list items. So
            // "HrFast" also satisfies contains("Hr"), and "LQTS" or "SQTS" satisfies
            // contains("QTS").
            if(!history_compoment.symptoms_array[reportIndex].contains("AF")){
                symptoms_AF_high_array.setVisibility(GONE);
            }
            if(!history_compoment.symptoms_array[reportIndex].contains("Arrhythmia")){
                symptoms_Arrhythmia_high_array.setVisibility(GONE);
            }
            if(!history_compoment.symptoms_array[reportIndex].contains("PVC")){
                symptoms_PVC_high_array.setVisibility(GONE);
            }
            if(history_compoment.symptoms_array[reportIndex].contains("Hr")){
                // Parsed only when an Hr symptom is present, so only then must HeartRate_array
                // hold a number.
                double HeartRate_value = Double.parseDouble(history_compoment.HeartRate_array[reportIndex]);

                // The color strings are never applied as colors. They only serve as tags compared
                // below to choose the yellow or red badge drawable.
                String symptoms_Hr_color = "";
                String symptoms_Hr_title_content = "";
                String  symptoms_Hr_view_content = "";
                String symptoms_Hr_content_content = "";
                // Any Hr symptom that does not contain "HrFast" is treated as a low rate.
                if(history_compoment.symptoms_array[reportIndex].contains("HrFast")){
                    symptoms_Hr_view_content = "TC";
                    symptoms_Hr_title_content = Common.global_activity.getString(R.string.HrFast_title);
                    symptoms_Hr_content_content= Common.global_activity.getString(R.string.HrFastY_content);
                    symptoms_Hr_color = "#FFCF00" ;

                    // A fast rate above 120 turns red with the stronger text; 120 itself stays
                    // yellow. Example: 130 gives red and 110 gives yellow.
                    if(HeartRate_value>120) {
                        symptoms_Hr_content_content = Common.global_activity.getString(R.string.HrFastR_content);
                        symptoms_Hr_color ="#FF3E3E";
                    }
                }
                else{
                    symptoms_Hr_view_content = "BC";
                    symptoms_Hr_title_content = Common.global_activity.getString(R.string.HrLow_title);
                    symptoms_Hr_content_content= Common.global_activity.getString(R.string.HrLowY_content);
                    symptoms_Hr_color ="#FFCF00";
                    // A low rate below 45 turns red; 45 itself stays yellow. Example: 40 gives red
                    // and 50 gives yellow.
                    if(HeartRate_value<45) {
                        symptoms_Hr_content_content = Common.global_activity.getString(R.string.HrLowR_content);
                        symptoms_Hr_color ="#FF3E3E";
                    }
                }

                symptoms_Hr_view.setText(symptoms_Hr_view_content);
                // Exactly one of the two tags is always set above, so one of these drawables is
                // always applied.
                if(symptoms_Hr_color.equals("#FFCF00")){
                    symptoms_Hr_view.setBackgroundResource(R.drawable.block8_yellow);
                }
                if(symptoms_Hr_color.equals("#FF3E3E")){
                    symptoms_Hr_view.setBackgroundResource(R.drawable.block8_red);
                }
                symptoms_Hr_title_text.setText(symptoms_Hr_title_content);
                symptoms_Hr_content_text.setText(symptoms_Hr_content_content);
            }
            else{
                symptoms_Hr_high_array.setVisibility(GONE);
            }


            // As with Hr, any QTS symptom without "LQTS" is shown with the SQTS texts.
            if(history_compoment.symptoms_array[reportIndex].contains("QTS")){

                if(history_compoment.symptoms_array[reportIndex].contains("LQTS")){
                    symptoms_QTS_view.setText("LQTS");
                    symptoms_QTS_title_text.setText(Common.global_activity.getString(R.string.LQTS_title));
                    symptoms_QTS_content_text.setText(Common.global_activity.getString(R.string.LQTS_content));
                }
                else{
                    symptoms_QTS_view.setText("SQTS");
                    symptoms_QTS_title_text.setText(Common.global_activity.getString(R.string.SQTS_title));
                    symptoms_QTS_content_text.setText(Common.global_activity.getString(R.string.SQTS_content));
                }

            }
            else{
                symptoms_QTS_high_array.setVisibility(GONE);
            }

            // mi_state must be an integer string here whenever main_SAF is not "0". A value of 1
            // gives a yellow badge, 2 or more a red one, and zero or less hides the MI block. The
            // title and content texts keep their layout values.
            if(Integer.parseInt(history_compoment.mi_state_array[reportIndex])>0){
                if(Integer.parseInt(history_compoment.mi_state_array[reportIndex])==1){
                    symptoms_MI_view.setBackgroundResource(R.drawable.block8_yellow);
                }else{
                    symptoms_MI_view.setBackgroundResource(R.drawable.block8_red);
                }
            }
            else{
                symptoms_MI_high_array.setVisibility(GONE);
            }
        }




//---------------------mealstatus medicationstatus_array
        String meal_status_answer= Common.global_activity.getString(R.string.nostatus_text);
        // Each code is checked in turn and any match replaces the default. Codes not listed, such
        // as "0", "7" or "8", keep nostatus_text.
        if(history_compoment.mealstatus_array[reportIndex].equals("1")){
            meal_status_answer= Common.global_activity.getString(R.string.noeat_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("2")){
            meal_status_answer= Common.global_activity.getString(R.string.beforeeat_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("3")){
            meal_status_answer= Common.global_activity.getString(R.string.eat1_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("4")){
            meal_status_answer= Common.global_activity.getString(R.string.eat2_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("5")){
            meal_status_answer= Common.global_activity.getString(R.string.beforesleep_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("6")){
            meal_status_answer= Common.global_activity.getString(R.string.eat3_text);
        }
        // Codes "5" and "10" both map to beforesleep_text.
        if(history_compoment.mealstatus_array[reportIndex].equals("9")){
            meal_status_answer= Common.global_activity.getString(R.string.eatless2_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("10")){
            meal_status_answer= Common.global_activity.getString(R.string.beforesleep_text);
        }
        if(history_compoment.mealstatus_array[reportIndex].equals("11")){
            meal_status_answer= Common.global_activity.getString(R.string.rand_text);
        }

        // Only "0", "1" and "2" are recognised; anything else shows nostatus_text.
        String med_status_answer= Common.global_activity.getString(R.string.nostatus_text);
        if(history_compoment.medicationstatus_array[reportIndex].equals("0")){
            med_status_answer= Common.global_activity.getString(R.string.nomed_text);
        }
        if(history_compoment.medicationstatus_array[reportIndex].equals("1")){
            med_status_answer= Common.global_activity.getString(R.string.hasmed_text);
        }
        if(history_compoment.medicationstatus_array[reportIndex].equals("2")){
            med_status_answer= Common.global_activity.getString(R.string.insulin_text);
        }

        timestatus_text.setText(history_compoment.MeasureTime_array[reportIndex]);
        // Meal and medication texts share one line, joined by two spaces. Example: "2" and "1"
        // show beforeeat_text, two spaces, then hasmed_text.
        timestatus2_text.setText(meal_status_answer+"  " +med_status_answer);



        // The raw stored string is shown with " bpm" appended. In the light codes, "1" and "2"
        // both count as good, "3" as so-so and "4" as bad. Other codes keep the layout's look.
        hr_text.setText(history_compoment.HeartRate_array[reportIndex]+" bpm");
        if(history_compoment.newHeartRateLight_array[reportIndex].equals("1") || history_compoment.newHeartRateLight_array[reportIndex].equals("2")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.newHeartRateLight_array[reportIndex].equals("3")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_soso);
        }
        if(history_compoment.newHeartRateLight_array[reportIndex].equals("4")){
            hr_tip_text.setText(Common.global_activity.getString(R.string.bads_text));
            hr_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        // This index runs the other way from the light codes above: "1" is bad and "5" is perfect,
        // with "2" notice, "3" so-so and "4" good.
        if(history_compoment.newHeartRateIndex_array[reportIndex].equals("1")){
            score_tip_text.setText(Common.global_activity.getString(R.string.bads_text));
            score_view.setBackgroundResource(R.drawable.circle_bad);
        }
        if(history_compoment.newHeartRateIndex_array[reportIndex].equals("2")){
            score_tip_text.setText(Common.global_activity.getString(R.string.notices_text));
            score_view.setBackgroundResource(R.drawable.circle_notice);
        }
        if(history_compoment.newHeartRateIndex_array[reportIndex].equals("3")){
            score_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            score_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.newHeartRateIndex_array[reportIndex].equals("4")){
            score_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            score_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newHeartRateIndex_array[reportIndex].equals("5")){
            score_tip_text.setText(Common.global_activity.getString(R.string.perfects_text));
            score_view.setBackgroundResource(R.drawable.circle_perfect);
        }
        sbp_text.setText(history_compoment.BPc_sys_array[reportIndex]+" mmHg");
        dbp_text.setText(history_compoment.BPc_dia_array[reportIndex]+" mmHg");
        // Systolic and diastolic use the same code table: "1" good, "2" high (bad drawable), "3"
        // low and "4" so-so. Unknown codes change nothing.
        if(history_compoment.BPcsysIndex_array[reportIndex].equals("1")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.BPcsysIndex_array[reportIndex].equals("2")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BPcsysIndex_array[reportIndex].equals("3")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BPcsysIndex_array[reportIndex].equals("4")){
            sbp_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            sbp_view.setBackgroundResource(R.drawable.half_circle_soso);
        }

        // Same mapping as the systolic index, applied to the diastolic views.
        if(history_compoment.BPcdiaIndex_array[reportIndex].equals("1")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        if(history_compoment.BPcdiaIndex_array[reportIndex].equals("2")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BPcdiaIndex_array[reportIndex].equals("3")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BPcdiaIndex_array[reportIndex].equals("4")){
            dbp_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
            dbp_view.setBackgroundResource(R.drawable.half_circle_soso);
        }
        // Missing data ("-1" or empty) sets only the text and keeps the layout background. "5" is
        // perfect, "4" good, "3" and "1" so-so, and "2" bad.
        if(history_compoment.fatigue_array[reportIndex].equals("-1")||history_compoment.fatigue_array[reportIndex].equals("")){
            fatigue_text.setText(Common.getStringResourceByName("nodata_text"));
        }
        if(history_compoment.fatigue_array[reportIndex].equals("5")){
            fatigue_text.setText(Common.getStringResourceByName("perfects_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_perfect);
        }
        if(history_compoment.fatigue_array[reportIndex].equals("4")){
            fatigue_text.setText(Common.getStringResourceByName("goods_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.fatigue_array[reportIndex].equals("3")||history_compoment.fatigue_array[reportIndex].equals("1")){
            fatigue_text.setText(Common.getStringResourceByName("sosos_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.fatigue_array[reportIndex].equals("2")){
            fatigue_text.setText(Common.getStringResourceByName("bads_text"));
            fatigue_view.setBackgroundResource(R.drawable.circle_bad);
        }





        // Pressure light codes: "1" good, "2" so-so, "3" bad.
        if(history_compoment.newPressureLight_array[reportIndex].equals("1")){
            presure_text.setText(Common.global_activity.getString(R.string.goods_text));
            presure_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newPressureLight_array[reportIndex].equals("2")){
            presure_text.setText(Common.global_activity.getString(R.string.sosos_text));
            presure_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.newPressureLight_array[reportIndex].equals("3")){
            presure_text.setText(Common.global_activity.getString(R.string.bads_text));
            presure_view.setBackgroundResource(R.drawable.circle_bad);
        }
        // Tired index codes: "1" good, "2" and "3" so-so, "4" and "5" bad.
        if(history_compoment.newTiredIndex_array[reportIndex].equals("1")){
            tired_text.setText(Common.global_activity.getString(R.string.goods_text));
            tired_view.setBackgroundResource(R.drawable.circle_good);
        }
        if(history_compoment.newTiredIndex_array[reportIndex].equals("2")){
            tired_text.setText(Common.global_activity.getString(R.string.sosos_text));
            tired_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.newTiredIndex_array[reportIndex].equals("3")){
            tired_text.setText(Common.global_activity.getString(R.string.sosos_text));
            tired_view.setBackgroundResource(R.drawable.circle_soso);
        }
        if(history_compoment.newTiredIndex_array[reportIndex].equals("4")){
            tired_text.setText(Common.global_activity.getString(R.string.bads_text));
            tired_view.setBackgroundResource(R.drawable.circle_bad);
        }
        if(history_compoment.newTiredIndex_array[reportIndex].equals("5")){
            tired_text.setText(Common.global_activity.getString(R.string.bads_text));
            tired_view.setBackgroundResource(R.drawable.circle_bad);
        }

        // Only an exact "mg/dL" setting shows the stored value unchanged. Any other setting,
        // including an empty one, converts to mmol/L, which needs BSc_array to hold a number.
        if(Common.get_valuebykey("unit").equals("mg/dL")){
            sugar_text.setText(history_compoment.BSc_array[reportIndex]+" mg/dL");
        }
        else{
            // Dividing by 18 converts mg/dL to mmol/L. Example: 126 / 18 = 7.0, shown as "7.0
            // mmol/L".
            double mmol = Double.parseDouble(history_compoment.BSc_array[reportIndex]);
            mmol = mmol/18;
            // The pattern "##0.0" keeps one decimal and at least one integer digit. Example: 99 /
            // 18 = 5.5 gives "5.5", and 90 / 18 gives "5.0".
            DecimalFormat df1 = new DecimalFormat("##0.0");
            sugar_text.setText(df1.format(mmol)+" mmol/L");
        }
        // Sugar index codes: "1" high, "2" low, "3" notice, "4" good.
        if(history_compoment.BScIndex_array[reportIndex].equals("1")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        if(history_compoment.BScIndex_array[reportIndex].equals("2")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_low);
        }
        if(history_compoment.BScIndex_array[reportIndex].equals("3")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.notices_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_notice);
        }
        if(history_compoment.BScIndex_array[reportIndex].equals("4")){
            sugar_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
            sugar_view.setBackgroundResource(R.drawable.half_circle_good);
        }



        String ts0=history_compoment.newHeartRateScore_array[reportIndex];
        String ts1=history_compoment.HeartRate_array[reportIndex];
        String ts2=history_compoment.BPcdiaIndex_array[reportIndex];
        String ts3=history_compoment.BPcsysIndex_array[reportIndex];
        String ts4=history_compoment.BScIndex_array[reportIndex];
        String ts5=history_compoment.newHeartRateIndex_array[reportIndex];
        String ts6=history_compoment.newPressureLight_array[reportIndex];
        String ts7=history_compoment.newTiredIndex_array[reportIndex];




        // Each click builds a new recordpop_compoment, adds it over the activity's content and
        // wires its actions to the current record's state. Every action closes the popup before it
        // does its own work.
        view.findViewById(R.id.imageView16).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                recordpop_compoment rc = new recordpop_compoment(Common.global_activity);
                Common.global_activity.addContentView(rc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The share row is made visible before its listener is attached; the other rows
                // are relabelled to match the record.
                rc.Share_cl.setVisibility(VISIBLE);
                rc.Share_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        rc.close();

                        // The share area is taken from this report's own layout, not from the
                        // popup.
                        ConstraintLayout share_cl =    report_compoment.this.view.findViewById(R.id.share_cl);
                        Common.share(share_cl);

                    }
                });

                // The popup offers "add note" only when all four note arrays are "-1". Any real
                // value switches it to editing, which pre-fills only the sections that hold
                // values.
                if(history_compoment.sleep_array[reportIndex].equals("-1")&&
                        history_compoment.medicine_array[reportIndex].equals("-1")&&
                        history_compoment.moodstatus_array[reportIndex].equals("-1")&&
                        history_compoment.notes_array[reportIndex].equals("-1")){
                    rc.AddNote_text.setText(Common.getStringResourceByName("addnote_text"));

                    rc.AddNote_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 3;
                            note_compoment nc = new note_compoment(Common.global_activity);
                            // The file id comes from a stored array whose key is the current
                            // person's user number plus "_FileID_array". That array is indexed
                            // with the same reportIndex as the history arrays. Upload, delete and
                            // the ECG graph use history_compoment.FileID_array instead.
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[reportIndex];

                            // The note view is added to the activity before its actions run.
                            Common.global_activity.addContentView(nc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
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
                }
                else{
                    rc.AddNote_text.setText(Common.getStringResourceByName("alreadynote_text"));
                    rc.AddNote_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 3;

                            note_compoment nc = new note_compoment(Common.global_activity);
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[reportIndex];

                            Common.global_activity.addContentView(nc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

                            // Sleep and mood values must be integer strings when they are not
                            // "-1", since parseInt reads them.
                            if(!history_compoment.sleep_array[reportIndex].equals("-1")){
                                nc.set_SleepTimeQ(Integer.parseInt(history_compoment.sleep_array[reportIndex]));

                                nc.sleep_action();

                            }
                            if(!history_compoment.medicine_array[reportIndex].equals("-1")){


                                // The medicine text is passed as stored; note_update shows the
                                // same string in medicine_q_text.
                                nc.med_list=history_compoment.medicine_array[reportIndex];

                                Log.d("xxxxx" , "nc.med_list = "+nc.med_list);
                                nc.medicine_action();



                            }
                            if(!history_compoment.moodstatus_array[reportIndex].equals("-1")){
                                nc.set_MoodQ(Integer.parseInt(history_compoment.moodstatus_array[reportIndex]));

                                nc.mood_action();

                            }
                            if(!history_compoment.notes_array[reportIndex].equals("-1")) {
                                nc.note_edit.setText(history_compoment.notes_array[reportIndex]);

                                nc.note_action();
                            }

                            // Runs last, after every section that had data has been set and
                            // triggered.
                            nc.set_med_view();


                        }
                    });

                }

                // Code "0" wires the popup's feedback entry. This path calls
                // feedback_compoment.feedback_action directly and does not check the time since
                // measurement.
                if(history_compoment.FeedBack_array[reportIndex].equals("0")){
                    rc.FeedBack_text.setText(Common.getStringResourceByName("FaadBackVSpace_text"));
                    rc.FeedBack_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            rc.close();

                            feedback_compoment.home1_sport2_report3_history4 = 3;
                            feedback_compoment.feedback_action(report_compoment.reportIndex);

                        }
                    });
                }
                // Code "1" only greys the text; no listener is attached here.
                if(history_compoment.FeedBack_array[reportIndex].equals("1")){
                    rc.FeedBack_text.setText(Common.getStringResourceByName("AlreadyFeedbackSpace_text"));
                    rc.FeedBack_text.setTextColor(Color.parseColor("#cccccc"));
                }



                // Status "0" offers an upload, "1" shows an already-uploaded greyed label, and "2"
                // offers to fetch the expert report.
                if(history_compoment.ReportStatus_array[reportIndex].equals("0")){

                    rc.UploadReport_text.setText(Common.getStringResourceByName("UploadReportSpace_text"));
                    rc.UploadReport_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();

                            // An empty setting or "4" is replaced by "75" before sending.
                            String ProjectId = Common.get_valuebykey("main_ProjectID");
                            if(ProjectId.equals("4")|| ProjectId.equals("")){
                                ProjectId="75";
                            }




                            // The file id and project id are sent as a two-element array. On
                            // success (arg1 == 1) the toast uses Api_Error_Code_01.
                            Http_Post.post_SendProject(new String[]{history_compoment.FileID_array[reportIndex],ProjectId}, new Handler(){
                                @Override
                                public void handleMessage(Message msg) {

                                    if(msg.arg1==1){
                                        // Only the in-memory status changes, so the next popup
                                        // built for this record shows the already-uploaded label.
                                        history_compoment.ReportStatus_array[reportIndex]="1";



                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_01"));
                                    }

                                    else{
                                        // The code is padded to two digits. Example: arg1 = 3
                                        // gives the key "Api_Error_Code_03".
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                    }

                                }

                            });
                        }
                    });

                }

                if(history_compoment.ReportStatus_array[reportIndex].equals("1")){
                    rc.UploadReport_text.setText(Common.getStringResourceByName("AlreadyUploadSpace_text"));
                    rc.UploadReport_text.setTextColor(Color.parseColor("#cccccc"));
                }

                // Status "2" fetches the report first and opens expert_compoment only after a
                // successful response.
                if(history_compoment.ReportStatus_array[reportIndex].equals("2")){
                    rc.UploadReport_text.setText(Common.getStringResourceByName("ExpertReportSpace_text"));
                    rc.UploadReport_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();
                            Http_Post.post_GetReport(history_compoment.FileID_array[reportIndex], new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.arg1==1){
                                        MainActivity.main_view.addView(new expert_compoment(Common.global_activity), new Constraints.LayoutParams( Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                                    }

                                    else{
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                    }

                                }

                            });

                        }
                    });

                }




                // Delete is wired in every state, with no status checks.
                rc.DeleteDatatext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rc.close();
                        DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both buttons share this listener, so only "yes" deletes and
                                // "no" just closes the dialog.
                                if(i==DialogInterface.BUTTON_POSITIVE){
                                    ArrayList<String> deleted_Array = new ArrayList<>();
                                    // Only the record at the current reportIndex is sent for
                                    // deletion, as a single-item list.
                                    deleted_Array.add(history_compoment.FileID_array[reportIndex]);

                                    // Only the server request runs here; the history arrays are
                                    // not edited locally before bottom_action is called.
                                    Http_Post.post_DeleteRecords(deleted_Array, new Handler(){
                                        @Override
                                        public void handleMessage(Message msg) {

                                            if(msg.arg1==1){
                                                // Back to the record list (which clears this report)
                                                // before the success toast.
                                                MainActivity.global_MainActivity.bottom_action(0);

                                                Common.ShowToast(Common.getStringResourceByName("delSuccess_text"));

                                            }

                                            else{
                                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                            }
                                        }
                                    });

                                }

                            }

                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
                        builder.setMessage(Common.getStringResourceByName("deleterecord_text"))
                                .setPositiveButton(Common.getStringResourceByName("common_yes_text"), dialoglistener)
                                .setNegativeButton(Common.getStringResourceByName("common_no_text"), dialoglistener).show();

                    }
                });

            }
        });



        // Removes this whole report from its parent. The parent must be a ViewGroup for the cast
        // to succeed.
        view.findViewById(R.id.textView68).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup)report_compoment.this.view.getParent()).removeView(report_compoment.this.view);
            }
        });

        // The graph is requested first, and ecg6_compoment is added to main_view only if the
        // request succeeds.
        view.findViewById(R.id.imageView12).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any result is logged before it is handled.
                Http_Post.post_ECGGraph(history_compoment.FileID_array[reportIndex], new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx","msggggg = "+msg.arg1);
                        if (msg.arg1 == 1) {


                            MainActivity.main_view.addView(new ecg6_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                        } else {
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }


                });

            }
        });

        // Opens the health tip component directly, with no request.
        view.findViewById(R.id.textView67).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.global_MainActivity.main_view.addView(new healthtip_compoment(Common.global_activity),new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });

        // Published last, after every view lookup and listener is in place.
        global_report_compoment = this;


    }
    /**
     * Each symptom row has a ConstraintLayout container that init hides with GONE when the symptom
     * is absent, a badge TextView, and title and content texts.
     */
    TextView symptoms_Arrhythmia_title_text;
    TextView symptoms_AF_title_text;
    TextView symptoms_AF_content_text;
    TextView symptoms_Arrhythmia_content_text;

    TextView symptoms_PVC_title_text;
    TextView symptoms_PVC_content_text;
    TextView symptoms_Hr_title_text;
    TextView symptoms_Hr_content_text;
    TextView symptoms_QTS_title_text;
    TextView symptoms_QTS_content_text;
    TextView symptoms_MI_title_text;
    TextView symptoms_MI_content_text;


    /**
     * The _high_array layouts are the containers toggled in init; the _view texts carry the badge
     * label and drawable.
     */
    ConstraintLayout symptoms_MI_high_array;
    TextView symptoms_MI_view;
    TextView symptoms_PVC_view;
    ConstraintLayout symptoms_PVC_high_array;
    TextView symptoms_Hr_view;
    ConstraintLayout symptoms_Hr_high_array;
    TextView symptoms_QTS_view;
    ConstraintLayout symptoms_QTS_high_array;
    ConstraintLayout symptoms_first_high_array;
    TextView symptoms_AF_view;
    ConstraintLayout symptoms_AF_high_array;
    TextView symptoms_Arrhythmia_view;
    TextView symptoms_first_title_text;
    TextView symptoms_first_view;
    ConstraintLayout symptoms_Arrhythmia_high_array;
    TextView symptoms_first_content_text;

    /**
     * Containers and texts for the note sections, toggled and filled by note_update.
     */
    ConstraintLayout medicine_view;
    ConstraintLayout note_view;
    TextView note_q_text;
    TextView medicine_q_text;
    /**
     * Fills the mood, sleep, medicine and note sections of the current record. A section whose
     * value is "-1" is hidden, any other is shown (a note added later shows).
     */
    public  void  note_update(){

        // Mood codes "0" to "3" choose the label. Any other value shows the section with the
        // layout's text left unchanged.
        if(history_compoment.moodstatus_array[reportIndex].equals("-1")){
            mood_view.setVisibility(GONE);
        }
        else{
            mood_view.setVisibility(VISIBLE);
            if(history_compoment.moodstatus_array[reportIndex].equals("0")){
                mood_q_text.setText(Common.getStringResourceByName("happy_text"));
            }
            if(history_compoment.moodstatus_array[reportIndex].equals("1")){
                mood_q_text.setText(Common.getStringResourceByName("ordinary_text"));
            }
            if(history_compoment.moodstatus_array[reportIndex].equals("2")){
                mood_q_text.setText(Common.getStringResourceByName("melancholy_text"));
            }
            if(history_compoment.moodstatus_array[reportIndex].equals("3")){
                mood_q_text.setText(Common.getStringResourceByName("unhappy_text"));
            }
        }
        // Sleep codes "0", "1" and "2" choose the label. Other values show the section with its
        // text left unchanged.
        if(history_compoment.sleep_array[reportIndex].equals("-1")){
            sleep_view.setVisibility(GONE);
        }
        else{
            sleep_view.setVisibility(VISIBLE);
            if(history_compoment.sleep_array[reportIndex].equals("0")){
                sleep_q_text.setText(Common.getStringResourceByName("sleep_less6_text"));
            }
            if(history_compoment.sleep_array[reportIndex].equals("1")){
                sleep_q_text.setText(Common.getStringResourceByName("sleep_68_text"));
            }
            if(history_compoment.sleep_array[reportIndex].equals("2")){
                sleep_q_text.setText(Common.getStringResourceByName("sleep_more8_text"));
            }
        }

        // The medicine string is shown as stored; an empty string shows the section with no text.
        if(history_compoment.medicine_array[reportIndex].equals("-1")){
            medicine_view.setVisibility(GONE);
        }
        else{
            medicine_view.setVisibility(VISIBLE);
            medicine_q_text.setText( history_compoment.medicine_array[reportIndex]);
        }
        // The note text is shown as stored; only "-1" hides it.
        if(history_compoment.notes_array[reportIndex].equals("-1")){
            note_view.setVisibility(GONE);
        }
        else{
            note_view.setVisibility(VISIBLE);
            note_q_text.setText( history_compoment.notes_array[reportIndex]);
        }




    }

    TextView sleep_q_text;

    ConstraintLayout mood_view;
    TextView mood_q_text;
    ConstraintLayout sleep_view;

    /**
     * Each metric pairs a text label with a view whose background drawable is swapped according to
     * the record's code in init.
     */
    TextView fatigue_text;
    TextView fatigue_view;
    TextView sugar_tip_text;
    TextView sugar_view;
    TextView sugar_text;
    TextView tired_view;
    TextView tired_text;
    TextView presure_view;
    TextView presure_text;
    TextView prq_view;
    TextView prq_text;
    TextView dbp_tip_text;
    TextView dbp_view;
    TextView dbp_text;
    TextView sbp_view;
    TextView sbp_tip_text;
    TextView sbp_text;
    TextView score_tip_text;
    TextView score_view;
    TextView hr_view;
    TextView hr_tip_text;
    TextView hr_text;
    /**
     * timestatus_text shows the raw measurement time, and timestatus2_text shows the meal and
     * medication labels joined together.
     */
    TextView timestatus_text;
    TextView timestatus2_text;
}
