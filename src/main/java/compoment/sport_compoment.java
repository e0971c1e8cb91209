/*
 * Builds a sport-advice screen from the current person's most recent stored measurement. init
 * inflates the layout and wires its buttons to open other overlays. It then loads that person's
 * history arrays into the static fields of history_compoment and uses entry 0 of those arrays to
 * choose which of the six advice panels stay visible. Five scoring methods map the latest readings
 * to scores 1 to 10, and each score picks a pixel position from the matching table;
 * createCircleView places a dot there and drawLine joins the five dots into a closed outline.
 * Common.global_activity must already be set when an instance is created, because the field
 * initialisers read its resources.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import chart.LineRelativeLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class sport_compoment extends ConstraintLayout {
    /**
     * Holds what inflate returns when this component is passed as root, which is the component
     * itself, so the textView108 handler removes this whole screen from its parent.
     */
    View view;
    //健康指数
    double[][] health_array={
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._107dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._96dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._84dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._73dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._62dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._51dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._40dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._28dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._17dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._114dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._6dp)}
    };
    //心率
    double[][] hr_array={
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._103dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._115dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._92dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._111dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._81dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._108dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._70dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._104dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._59dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._101dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._48dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._98dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._37dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._94dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._26dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._91dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._15dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._87dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._4dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._84dp)}
    };
    //情绪压力
    double[][] presure_array={
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._107dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._128dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._100dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._137dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._94dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._147dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._87dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._156dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._80dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._166dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._73dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._175dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._66dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._185dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._60dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._194dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._53dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._204dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._46dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._213dp)}
    };
    //血压
    double[][] bp_array={
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._125dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._115dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._136dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._111dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._147dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._108dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._158dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._104dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._169dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._101dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._179dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._98dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._190dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._94dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._201dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._91dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._212dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._87dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._223dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._84dp)}
    };
    //血糖
    double[][] bs_array={
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._121dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._128dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._128dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._137dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._134dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._147dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._141dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._156dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._148dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._166dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._155dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._175dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._162dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._185dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._168dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._194dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._175dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._204dp)},
            {Common.global_activity.getResources().getDimensionPixelSize(R.dimen._182dp),Common.global_activity.getResources().getDimensionPixelSize(R.dimen._213dp)}
    };

    /**
     * Shows the full timestamp of the latest measurement; it is only set when at least one
     * measurement exists.
     */
    TextView measuretime_text;
   /**
    * Six advice panels plus the no-data notice. The panels keep their layout visibility until init
    * hides every panel except the ones the readings select.
    */
   ConstraintLayout  sport_a_view,sport_b_view,sport_c_view,sport_d_view,sport_e_view,sport_f_view,nodata_view;

   /**
    * Row indexes into the five position tables above, each equal to a score minus one, so they
    * range from 0 to 9. Row i of each table holds the left and top margins for score i+1. The
    * starting values are replaced in init before any drawing, and stay unused when there is no
    * measurement because init returns first.
    */
   int health_index=6;
   int hr_index=9;
    int presure_index=8;
    int bs_index=6;
    int bp_index=4;
    /**
     * Assigned in createCircleView, so drawLine depends on createCircleView having run at least
     * once.
     */
    RelativeLayout ladar_view;
    /**
     * The field initialisers that resolve the dimension resources run after super(context) and
     * before init.
     */
    public sport_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Should run once per instance: every call adds more dots and lines to ladar_view and reloads
     * the shared history arrays.
     */
    public void init(){
        view= inflate(getContext(), R.layout.sport_compoment, this);
        //去除点击事件
        view.setOnClickListener(null);
        measuretime_text= view.findViewById(R.id.textView496);

         sport_a_view= view.findViewById(R.id.constraintLayout70);
        sport_b_view= view.findViewById(R.id.constraintLayout71);
        sport_c_view= view.findViewById(R.id.constraintLayout72);
        sport_d_view= view.findViewById(R.id.constraintLayout73);
        sport_e_view= view.findViewById(R.id.constraintLayout74);
        sport_f_view= view.findViewById(R.id.constraintLayout75);
                nodata_view= view.findViewById(R.id.nodata_view);


        // Close control; assumes this component has already been attached to a ViewGroup, since
        // getParent is cast without a check.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        view.findViewById(R.id.textView495).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                                // Appended full size as the last child of MainActivity.main_view,
                                // so it is drawn above that container's earlier children; this
                                // screen is left in place.
                                healthpredict_compoment index_view = new healthpredict_compoment(Common.global_activity);
                    MainActivity.main_view.addView(index_view, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.textView517).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                                // Same pattern as above, for sporttip_compoment.
                                sporttip_compoment index_view = new sporttip_compoment(Common.global_activity);
                    MainActivity.main_view.addView(index_view, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.textView527a).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four "more" controls pass 1, 2, 3 and 5, which more_action maps to sets b,
                // c, d and f; no control here passes 4.
                more_action(1);
            }
        });
        view.findViewById(R.id.textView527ab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more_action(2);
            }
        });

        view.findViewById(R.id.textView527abc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more_action(3);
            }
        });
        view.findViewById(R.id.textView527abcde).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more_action(5);
            }
        });
        //有数据时隐藏无数据提示，否则提示无数据
        view.findViewById(R.id.textView533).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the shared static array at click time, not the value seen during init, so
                // the result depends on whatever history_compoment holds when tapped. A non-empty
                // list only hides the notice.
                if(history_compoment.MeasureTime_array.length>0) {
                    nodata_view.setVisibility(INVISIBLE);

                }else{
                    Common.ShowToast(Common.getStringResourceByName("nodata_text"));
                }


            }
        });
        //进入聊天
        view.findViewById(R.id.textView534).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static marker is set before newchat_compoment is constructed, so the value
                // is already in place if the new view reads it while being built.
                feedback_compoment.home1_sport2_report3_history4=2;
                // Added through the activity's addContentView rather than main_view, at full size.
                MainActivity.global_MainActivity.addContentView(new newchat_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

            }
        });

        // Per-person values are parallel arrays indexed by Common.global_PersonIndex. The user
        // number from that index prefixes every history key below, and the code treats entry 0 of
        // each history array as one and the same latest measurement.
        String[] Birthday_array = Common.get_array_valuebykey("Birthday_array");
        String birthday = Birthday_array[Common.global_PersonIndex];
        String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

        // Overwrites the static fields of history_compoment with this person's arrays, so any
        // screen reading those fields afterwards sees this person's data.
        history_compoment.HeartRate_array=Common.get_array_valuebykey(userno+"_HeartRate_array");
        history_compoment.newHeartRateScore_array=Common.get_array_valuebykey(userno+"_newHeartRateScore_array");
        history_compoment.newHeartRateIndex_array=Common.get_array_valuebykey(userno+"_newHeartRateIndex_array");
        history_compoment.newHeartRateLight_array=Common.get_array_valuebykey(userno+"_newHeartRateLight_array");
        history_compoment.newPressureLight_array=Common.get_array_valuebykey(userno+"_newPressureLight_array");
        history_compoment.newTiredIndex_array=Common.get_array_valuebykey(userno+"_newTiredIndex_array");
        history_compoment.BPcdiaIndex_array=Common.get_array_valuebykey(userno+"_BPcdiaIndex_array");
        history_compoment.BPcsysIndex_array=Common.get_array_valuebykey(userno+"_BPcsysIndex_array");
        history_compoment.BScIndex_array=Common.get_array_valuebykey(userno+"_BScIndex_array");
        history_compoment.BPc_dia_array=Common.get_array_valuebykey(userno+"_BPc_dia_array");
        history_compoment.BPc_sys_array=Common.get_array_valuebykey(userno+"_BPc_sys_array");
        history_compoment.BSc_array=Common.get_array_valuebykey(userno+"_BSc_array");
        history_compoment.MeasureTime_array=Common.get_array_valuebykey(userno+"_MeasureTime_array");
        history_compoment.FileID_array=Common.get_array_valuebykey(userno+"_FileID_array");
        history_compoment.PRQ_array=Common.get_array_valuebykey(userno+"_PRQ_array");
        history_compoment.morningdiabetes_array=Common.get_array_valuebykey(userno+"_morningdiabetes_array");
        history_compoment.aftermealdiabetes_array=Common.get_array_valuebykey(userno+"_aftermealdiabetes_array");

        history_compoment.userstatus_array=Common.get_array_valuebykey(userno+"_userstatus_array");
        history_compoment.mealstatus_array=Common.get_array_valuebykey(userno+"_mealstatus_array");
        history_compoment.medicationstatus_array=Common.get_array_valuebykey(userno+"_medicationstatus_array");
        history_compoment.md_num_array=Common.get_array_valuebykey(userno+"_md_num_array");
        history_compoment.FeedBack_array=Common.get_array_valuebykey(userno+"_FeedBack_array");
        //报告解读状态
        history_compoment.ReportStatus_array=Common.get_array_valuebykey(userno+"_ReportStatus_array");
        history_compoment.symptoms_array=Common.get_array_valuebykey(userno+"_symptoms_array");
        history_compoment.RealBsc_array=Common.get_array_valuebykey(userno+"_RealBsc_array");
        history_compoment.OriBsc_array=Common.get_array_valuebykey(userno+"_OriBsc_array");

        // With no measurements the notice is shown and init returns early. No dots or lines are
        // drawn and every advice panel keeps its layout visibility.
        if(history_compoment.MeasureTime_array.length==0){
            nodata_view.setVisibility(VISIBLE);
            return;
        }
        //最近一次测量不是今天的，显示无数据提示
        String date_str=new SimpleDateFormat("yyyy/MM/dd").format(new Date());

        // The first ten characters of the latest timestamp are compared with today formatted as
        // yyyy/MM/dd. Stored timestamps must therefore start with a date in exactly that form and
        // be at least ten characters long. An older measurement still fills the screen below; only
        // the notice is added.
        if(!history_compoment.MeasureTime_array[0].substring(0,10).equals(date_str)){
            nodata_view.setVisibility(VISIBLE);
        }
        measuretime_text.setText( history_compoment.MeasureTime_array[0]);
        // parseInt throws NumberFormatException on non-numeric stored text, which aborts init
        // before any panel or dot is set up.
        int cur_hr=Integer.parseInt(history_compoment.HeartRate_array[0]);
        // The text before the first '/' of the birthday is taken as the birth year and subtracted
        // from the current calendar year, so month and day never affect the age.
        int age=Calendar.getInstance().get(Calendar.YEAR) -Integer.parseInt(birthday.split("/")[0]);
        int sys=Integer.parseInt(history_compoment.BPc_sys_array[0]);
        int dia=Integer.parseInt(history_compoment.BPc_dia_array[0]);
        int Bsc=Integer.parseInt(history_compoment.BSc_array[0]);


        String symptom=history_compoment.symptoms_array[0];
//-HR≤100次/分钟
//-收缩压≤170mmHg或舒张压≤115mmHg
//-收缩压≥110mmHg或舒张压≥60mmHg
//-血糖≥80
//—血糖≤250
//-无阵发性房颤史
        String q4=Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex];
// These answers are compared with "0" as text below, and any other value counts as non-zero.
String q2=Common.get_array_valuebykey("Q2_array")[Common.global_PersonIndex];
        String Q3=Common.get_array_valuebykey("Q3_array")[Common.global_PersonIndex];
        // Only panel a stays when heart rate is above 100, or when systolic is above 170 and
        // diastolic above 115 together. The same holds when systolic is below 110 and diastolic
        // below 60 together, when blood sugar is under 80 or over 250, or when the symptom text
        // contains AF. For example, heart rate 80, pressure 150/95, sugar 120 and no AF passes
        // every check and moves on to the questionnaire answers.
        if(cur_hr>100||(sys>170&&dia>115)||(sys<110&&dia<60)||Bsc<80||Bsc>250||symptom.contains("AF")){
            sport_b_view.setVisibility(GONE);
            sport_c_view.setVisibility(GONE);
            sport_d_view.setVisibility(GONE);
            sport_e_view.setVisibility(GONE);
            sport_f_view.setVisibility(GONE);
        }else{
            // A q4 answer other than "0" leaves only panel b.
            if(!q4.equals("0")){
                sport_a_view.setVisibility(GONE);
                sport_c_view.setVisibility(GONE);
                sport_d_view.setVisibility(GONE);
                sport_e_view.setVisibility(GONE);
                sport_f_view.setVisibility(GONE);
            }else{
                // With q2 and Q3 both "0", panels c and d stay and the age picks the third: over
                // 65 keeps e, 65 or younger keeps f. For example, age 70 shows c, d and e.
                if(q2.equals("0")&&Q3.equals("0")){
                      if(age>65) {
                         sport_a_view.setVisibility(GONE);
                        sport_b_view.setVisibility(GONE);
                         sport_f_view.setVisibility(GONE);
                      }else{
                          sport_a_view.setVisibility(GONE);
                          sport_b_view.setVisibility(GONE);
                          sport_e_view.setVisibility(GONE);
                      }
                }else{
                                   // Any other combination of q2 and Q3 leaves only panel c.
                                   sport_a_view.setVisibility(GONE);
                                    sport_b_view.setVisibility(GONE);
                                    sport_d_view.setVisibility(GONE);
                                    sport_e_view.setVisibility(GONE);
                              sport_f_view.setVisibility(GONE);
                }
            }
        }
        // Each scoring method returns 1 to 10, and subtracting one gives the row in the matching
        // ten-row table, so the index stays in bounds. For example, a heart rate of 75 scores 8,
        // so hr_index is 7 and the dot uses row 7 of hr_array.
        health_index=HeartScore()-1;
        hr_index=HrScore()-1;
        presure_index=PresureScore()-1;
        bs_index=BsScore()-1;
        bp_index=BpScore()-1;
        // Dots come before lines because createCircleView assigns ladar_view, which drawLine adds
        // to. Reversing the order would leave ladar_view unset on the first drawLine call.
        createCircleView(health_array[health_index][0],health_array[health_index][1]);
        createCircleView(hr_array[hr_index][0],hr_array[hr_index][1]);
        createCircleView(presure_array[presure_index][0],presure_array[presure_index][1]);
        createCircleView(bs_array[bs_index][0],bs_array[bs_index][1]);
        createCircleView(bp_array[bp_index][0],bp_array[bp_index][1]);
        // The five lines join the dots in the cycle health, heart rate, pressure, blood sugar,
        // blood pressure and back to health, closing the outline.
        drawLine(health_array[health_index][0],health_array[health_index][1],hr_array[hr_index][0],hr_array[hr_index][1]);
        drawLine(presure_array[presure_index][0],presure_array[presure_index][1],hr_array[hr_index][0],hr_array[hr_index][1]);
        drawLine(presure_array[presure_index][0],presure_array[presure_index][1],bs_array[bs_index][0],bs_array[bs_index][1]);
        drawLine(bp_array[bp_index][0],bp_array[bp_index][1],bs_array[bs_index][0],bs_array[bs_index][1]);
        drawLine(health_array[health_index][0],health_array[health_index][1],bp_array[bp_index][0],bp_array[bp_index][1]);

    }

    /**
     * Adds a new sportmore_compoment full size to main_view before filling it, then sets its title
     * from a string resource and calls draw with that set's image and text arrays. Values 1, 2, 3
     * and 5 map to sets b, c, d and f. Any other value leaves the overlay added with neither title
     * nor contents set.
     */
    public void more_action(int index){
        sportmore_compoment addview = new sportmore_compoment(Common.global_activity);
            MainActivity.main_view.addView(addview, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

        if(index==1) {
            addview.sport_title_text.setText(Common.getStringResourceByName("sportb_title_text"));
            // Set b is the only one that hides whitebg4_img.
            addview.whitebg4_img.setVisibility(INVISIBLE);
            addview.draw(addview.sport_b_img_array,addview.sport_b_text_array);
        }
        if(index==2) {
            addview.sport_title_text.setText(Common.getStringResourceByName("sportc_title_text"));
            addview.draw(addview.sport_c_img_array,addview.sport_c_text_array);
        }
        if(index==3) {
            addview.sport_title_text.setText(Common.getStringResourceByName("sportd_title_text"));
            addview.draw(addview.sport_d_img_array,addview.sport_d_text_array);
        }
        if(index==5) {
            addview.sport_title_text.setText(Common.getStringResourceByName("sportf_title_text"));
            addview.draw(addview.sport_f_img_array,addview.sport_f_text_array);
        }
    }

    //情绪压力算分
    public int PresureScore(){
        // Two offsets come from the latest blood sugar: the remainder by 19 (0 to 18) for levels 1
        // and 2, and the remainder by 11 (0 to 10) for level 3. The score therefore moves within a
        // band instead of being fixed per level.
        int BscIndex=Integer.parseInt(history_compoment.BSc_array[0])%19;
        int PressureBscIndex=Integer.parseInt(history_compoment.BSc_array[0])%11;
        int score=0;
        // Light "1" gives 70 to 88, "2" gives 50 to 68 and "3" gives 38 to 48. Any other value
        // leaves score at 0, which falls through to the final else and returns 10. Example: sugar
        // 100 with light "2" gives 100 % 19 = 5, score 55, result 6.
        if(history_compoment.newPressureLight_array[0].equals("1")){//较大
            score=70+BscIndex;
        }
        if(history_compoment.newPressureLight_array[0].equals("2")){//相对较大
            score=50+BscIndex;
        }
        if(history_compoment.newPressureLight_array[0].equals("3")){//中等
            score=38+PressureBscIndex;
        }
        // Ten-point bands map scores to 1 to 10. The three levels never produce a score above 90,
        // so the final 10 only comes from a score of 0.
        if(score>0&&score<=10){
          return 1;
        }else if(score>10&&score<=20) {
           return 2;
        }else if(score>20&&score<=30) {
            return 3;
        }else if(score>30&&score<=40) {
            return 4;
        }else if(score>40&&score<=50) {
         return 5;
        }else if(score>50&&score<=60) {
            return 6;
        }else if(score>60&&score<=70) {
           return 7;
        }else if(score>70&&score<=80) {
            return 8;
        }else if(score>80&&score<=90) {
            return 9;
        }else {
        return 10;
        }
    }

    //心率
    public int HrScore(){
        // Checked in this order: below 49 returns 1 and above 130 returns 2. Then ten-beat bands
        // run from 121-130 (3) down to 61-70 (9), and 49 to 60 falls to the final else as 10.
        // Example: 75 returns 8.
        int hr_score=Integer.parseInt(history_compoment.HeartRate_array[0]);
  if(hr_score<49){
      return 1;
  }else  if(hr_score>130){
      return 2;
  }else  if(hr_score>120&&hr_score<=130){
      return 3;
  }else  if(hr_score>110&&hr_score<=120){
      return 4;
  }else  if(hr_score>100&&hr_score<=110){
      return 5;
  }else  if(hr_score>90&&hr_score<=100){
      return 6;
  }else  if(hr_score>80&&hr_score<=90){
      return 7;
  }else  if(hr_score>70&&hr_score<=80){
      return 8;
  }else  if(hr_score>60&&hr_score<=70){
      return 9;
  }else {
      return 10;
  }
    }
    //健康指数
    public int HeartScore(){
        // Plain ten-point bands, from 1-10 returning 1 up to 81-90 returning 9. Anything above 90,
        // and also 0 or below, returns 10. Example: 65 returns 7.
        int heart_score=Integer.parseInt(history_compoment.newHeartRateScore_array[0]);

        if(heart_score>0&&heart_score<=10){
            return 1;
        }else  if(heart_score>10&&heart_score<=20){
            return 2;
        }else  if(heart_score>20&&heart_score<=30){
            return 3;
        }else  if(heart_score>30&&heart_score<=40){
            return 4;
        }else  if(heart_score>40&&heart_score<=50){
            return 5;
        }else  if(heart_score>50&&heart_score<=60){
            return 6;
        }else  if(heart_score>60&&heart_score<=70){
            return 7;
        }else  if(heart_score>70&&heart_score<=80){
            return 8;
        }else  if(heart_score>80&&heart_score<=90){
            return 9;
        }else {
            return 10;
        }
    }
    //血糖
    public int BsScore(){
        // Above 150 returns 1, 141-150 returns 2 and below 70 returns 3. Ten-point bands then run
        // from 131-140 (4) to 81-90 (9), and 70 to 80 falls to the final else as 10. Example: 105
        // returns 7.
        int bsc=Integer.parseInt(history_compoment.BSc_array[0]);
        if(bsc>150){
          return 1;
        }else if(bsc>140&&bsc<=150) {
           return 2;
        }else if(bsc<70) {
            return 3;
        }else if(bsc>130&&bsc<=140) {
            return 4;
        }else if(bsc>120&&bsc<=130) {
         return 5;
        }else if(bsc>110&&bsc<=120) {
            return 6;
        }else if(bsc>100&&bsc<=110) {
           return 7;
        }else if(bsc>90&&bsc<=100) {
            return 8;
        }else if(bsc>80&&bsc<=90) {
            return 9;
        }else {
        return 10;
        }

    }
    //血压

    public int BpScore(){
        // Only systolic pressure is scored. Below 70 returns 1, 70-89 returns 2 and above 140
        // returns 3. Then 136-140 returns 4, 131-135 returns 5, 126-130 returns 6, 121-125 returns
        // 7, 111-120 returns 8 and 101-110 returns 9, while 90 to 100 falls to the final else as
        // 10. Example: 118 returns 8.
        int sysBpc=Integer.parseInt(history_compoment.BPc_sys_array[0]);
        if(sysBpc<70){
            return 1;
        }else if(sysBpc<90) {
            return 2;
        }else if(sysBpc>140) {
            return 3;
        }else if(sysBpc>135&&sysBpc<=140) {
            return 4;
        }else if(sysBpc>130&&sysBpc<=135) {
            return 5;
        }else if(sysBpc>125&&sysBpc<=130) {
            return 6;
        }else if(sysBpc>120&&sysBpc<=125) {
            return 7;
        }else if(sysBpc>110&&sysBpc<=120) {
            return 8;
        }else if(sysBpc>100&&sysBpc<=110) {
            return 9;
        }else {
            return 10;
        }

    }

    /**
     * Places a square dot whose top-left corner sits at (x, y) inside ladar_view by using the
     * values as left and top margins, truncated to int. Each call adds a new ImageView, so
     * repeated calls stack further dots.
     */
    public void createCircleView(double x,double y) {
        //圆点
        int iconSize = Common.global_activity.getResources().getDimensionPixelSize(R.dimen._9dp);
        // Looked up again on every call and kept in the field so drawLine adds its lines to the
        // same container.
        ladar_view= view.findViewById(R.id.ladar_view);
        ImageView icon = new ImageView(Common.global_activity);
        RelativeLayout.LayoutParams paramIcon = new RelativeLayout.LayoutParams(iconSize, iconSize);

         icon .setImageResource(R.drawable.circle_low);

        paramIcon.setMargins((int)x,(int)y,0,0);

        ladar_view.addView(icon, paramIcon);

    }
    /**
     * Shifts both end points by half the dot size so each line runs between dot centres rather
     * than top-left corners. With a 20 px dot the shift is 10 px; an odd size is rounded down by
     * integer division.
     */
    public void drawLine(double startX,double startY,double endX,double endY) {
                  //圆点
     int iconSize = Common.global_activity.getResources().getDimensionPixelSize(R.dimen._9dp);

        // The line view fills ladar_view, so the coordinates passed to it share the origin used
        // for the dot margins.
        LineRelativeLayout  linerealview = new LineRelativeLayout(Common.global_activity);
        linerealview.line_width=Common.global_activity.getResources().getDimensionPixelSize(R.dimen._3dp);
        linerealview.setInf((float)(startX+(iconSize/2)),(float)(startY+(iconSize/2)),(float)(endX+(iconSize/2)),(float)(endY+(iconSize/2)),Common.global_activity.getColor(R.color.toolow_c));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        // Inserting at child index 0 puts the line first in drawing order, so it is drawn beneath
        // the dots already added.
        ladar_view.addView(linerealview,0,params1);


    }

}
