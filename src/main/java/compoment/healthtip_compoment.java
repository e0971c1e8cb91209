/*
 * Builds a closable health-tips panel for one stored measurement report. The constructor inflates
 * the layout, then fills a title and hint text for fatigue, PRQ, heart rate, blood pressure, blood
 * sugar, heart score, pressure and nervous balance. The values are coded strings read from static
 * arrays in history_compoment at report_compoment.reportIndex, plus per-person flags read through
 * Common, so all of these must be set before the panel is created. Each code maps to a rating
 * label and a hint key, and every hint key shares a suffix derived from one score. Help icons open
 * an explanation dialog through help_action, and the close label removes the panel from its
 * parent.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class healthtip_compoment extends ConstraintLayout {
    /**
     * Root returned by inflate with this as the parent, which is the component itself, so removing
     * it from its parent closes the whole panel.
     */
    View view;
    /**
     * Title and content views in pairs, one pair per metric: the title gets the metric name and
     * rating, and the content gets the hint. A metric whose code matches no branch keeps the text
     * from the layout.
     */
    TextView HeartRateTitle_tv,HeartRateContent_tv,BPTitle_tv,BPContent_tv,BScTitle_tv,BScContent_tv,
            HeartRateScoreTitle_tv,HeartRateScoreContent_tv,PRQTitle_tv,PRQContent_tv,PressureTitle_tv
            ,PressureContent_tv, TiredTitle_tv, TiredContent_tv
            ,FatigueTitle_tv, FatigueContent_tv;

    public healthtip_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Runs once, from the constructor, and reads everything synchronously. The panel shows the
     * report selected at construction time and does not refresh if reportIndex changes later.
     */
    public void init(){
         view = inflate(getContext(), R.layout.healthtip_compoment, this);
        View tv_role = view.findViewById(R.id.textView108);
        //防止穿透
        view.setOnClickListener(null);
        // The null listener set just before still makes the root clickable, so taps on the panel's
        // background are consumed instead of falling through to views beneath. This close label
        // then detaches the panel, which expects its parent to be a ViewGroup.
        tv_role.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });


        HeartRateTitle_tv = view.findViewById(R.id.textView458);
        HeartRateContent_tv = view.findViewById(R.id.textView461);

        BPTitle_tv = view.findViewById(R.id.textView465);
        BPContent_tv = view.findViewById(R.id.textView466);

        BScTitle_tv = view.findViewById(R.id.textView462);
        BScContent_tv = view.findViewById(R.id.textView463);

        HeartRateScoreTitle_tv = view.findViewById(R.id.textView468);
        HeartRateScoreContent_tv = view.findViewById(R.id.textView469);

        PRQTitle_tv = view.findViewById(R.id.textView471);
        PRQContent_tv = view.findViewById(R.id.textView472);

        PressureTitle_tv = view.findViewById(R.id.textView477);
        PressureContent_tv = view.findViewById(R.id.textView478);

        TiredTitle_tv = view.findViewById(R.id.textView474);
        TiredContent_tv = view.findViewById(R.id.textView475);

        FatigueTitle_tv = view.findViewById(R.id.textView650);
        FatigueContent_tv = view.findViewById(R.id.textView651);



        // All nine values come from parallel arrays at the same reportIndex, so every array must
        // hold that index. For the hint suffix, a score of 83 gives 83 % 6 + 1 = 6, so every hint
        // key below ends in 06. A score that is not an integer string makes parseInt throw.
        String newHeartRateScore = history_compoment.newHeartRateScore_array[report_compoment.reportIndex];
        String HeartRate = history_compoment.HeartRate_array[report_compoment.reportIndex];
        String BPcdiaIndex = history_compoment.BPcdiaIndex_array[report_compoment.reportIndex];
        String BPcsysIndex = history_compoment.BPcsysIndex_array[report_compoment.reportIndex];
        String BScIndex = history_compoment.BScIndex_array[report_compoment.reportIndex];
        String HeartRateScore = history_compoment.newHeartRateIndex_array[report_compoment.reportIndex];
        String Pressure = history_compoment.newPressureLight_array[report_compoment.reportIndex];
        String Tired = history_compoment.newTiredIndex_array[report_compoment.reportIndex];
        String Fatigue = history_compoment.fatigue_array[report_compoment.reportIndex];



        // picks one of six hint variants ("01".."06") from the score
        String index = "0" + (Integer.parseInt(newHeartRateScore)%6+1);

        // Fatigue codes: -1 means no data; 5 and 4 share the green hint with the perfect and good
        // labels; 3 and 1 both show so-so with the yellow hint; 2 shows bad with the red hint. Any
        // other string leaves the layout text in place.
        if(Fatigue.equals("-1")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text") + ": " + Common.getStringResourceByName("nodata_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("nodata_text"));
        }



        if(Fatigue.equals("5")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text")+": " + Common.getStringResourceByName("perfects_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("fatigue_g_hint_"+index));
        }
        if(Fatigue.equals("4")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text")+": " + Common.getStringResourceByName("goods_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("fatigue_g_hint_"+index));
        }
        if(Fatigue.equals("3")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text")+": " + Common.getStringResourceByName("sosos_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("fatigue_y_hint_"+index));
        }
        if(Fatigue.equals("2")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text")+": " + Common.getStringResourceByName("bads_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("fatigue_r_hint_"+index));
        }
        if(Fatigue.equals("1")){
            FatigueTitle_tv.setText(Common.getStringResourceByName("fatigue_text")+": " + Common.getStringResourceByName("sosos_text"));
            FatigueContent_tv.setText( Common.getStringResourceByName("fatigue_y_hint_"+index));
        }





        // An empty string or -1 marks a missing PRQ. Any other value must parse as a double, or
        // parseDouble throws.
        if (history_compoment.PRQ_array[report_compoment.reportIndex].equals("") || history_compoment.PRQ_array[report_compoment.reportIndex].equals("-1")) {
            PRQContent_tv.setText(Common.getStringResourceByName("nodata_text"));
            PRQTitle_tv.setText(Common.getStringResourceByName("PRQ"));
        } else {
            double res =Double.parseDouble( history_compoment.PRQ_array[report_compoment.reportIndex]);
            // The four ranges cover every number once: 3.8 to 5.0 is good; 3.0 up to 3.8, and
            // above 5.0 up to 7.5, are so-so; below 3.0 or above 7.5 is bad. For example, 4.2 is
            // good, 6.0 is so-so and 8.1 is bad.
            if(res>=3.8 && res<=5.0 ){
                PRQTitle_tv.setText(Common.getStringResourceByName("PRQ")+": " + Common.getStringResourceByName("goods_text"));
                PRQContent_tv.setText( Common.getStringResourceByName("PRQ_g_hint_"+index));
            }

            if(res>=3.0 && res<3.8 ){
                PRQTitle_tv.setText(Common.getStringResourceByName("PRQ")+": " + Common.getStringResourceByName("sosos_text"));
                PRQContent_tv.setText( Common.getStringResourceByName("PRQ_y_hint_"+index));
            }
            if(res>5.0 && res<=7.5 ){
                PRQTitle_tv.setText(Common.getStringResourceByName("PRQ")+": " + Common.getStringResourceByName("sosos_text"));
                PRQContent_tv.setText(Common.getStringResourceByName("PRQ_y_hint_"+index));
            }
            if(res>7.5 || res<3.0 ){
                PRQTitle_tv.setText(Common.getStringResourceByName("PRQ")+": " + Common.getStringResourceByName("bads_text"));
                PRQContent_tv.setText(Common.getStringResourceByName("PRQ_r_hint_"+index));
            }
        }





        // The title always shows the raw bpm. The hint bands are above 100, 60 to 100, 50 to 59,
        // and below 50 through the final else, so 55 picks heart_rate_50_60_hint. HeartRate must
        // be an integer string.
        HeartRateTitle_tv.setText( Common.getStringResourceByName("hra_text")+": " +HeartRate + " bpm");
        if(Integer.parseInt(HeartRate)>100)HeartRateContent_tv.setText( Common.getStringResourceByName("heart_rate_100up_hint_"+index));
        else if(Integer.parseInt(HeartRate)>=60 && Integer.parseInt(HeartRate)<=100)HeartRateContent_tv.setText( Common.getStringResourceByName("heart_rate_60_100_hint_"+index));
        else if(Integer.parseInt(HeartRate)>=50 && Integer.parseInt(HeartRate)<60)HeartRateContent_tv.setText( Common.getStringResourceByName("heart_rate_50_60_hint_"+index));
        else HeartRateContent_tv.setText( Common.getStringResourceByName("heart_rate_notfull50_hint_"+index));


        // Codes 1 to 4 map to a label. Any other code leaves dia_label empty, so the title shows
        // "()". dia_label comes from BPcdiaIndex and is shown beside dbpt_text.
        String dia_label = "";  if(BPcdiaIndex.equals("1"))dia_label =Common.getStringResourceByName("goods_text");
        if(BPcdiaIndex.equals("2"))dia_label =Common.getStringResourceByName("highs_text"); // 高
        if(BPcdiaIndex.equals("3"))dia_label = Common.getStringResourceByName("lows_text"); // 低
        if(BPcdiaIndex.equals("4"))dia_label = Common.getStringResourceByName("sosos_text");

        // sys_label comes from BPcsysIndex and is shown beside sbpt_text.
        String sys_label = ""; if(BPcsysIndex.equals("1"))sys_label = Common.getStringResourceByName("goods_text");
        if(BPcsysIndex.equals("2"))sys_label =  Common.getStringResourceByName("highs_text"); // 高
        if(BPcsysIndex.equals("3"))sys_label =  Common.getStringResourceByName("lows_text");// 低
        if(BPcsysIndex.equals("4"))sys_label =  Common.getStringResourceByName("sosos_text");

        // The systolic label comes first and the diastolic label second, each in parentheses. For
        // example, BPcsysIndex 2 and BPcdiaIndex 1 put the highs_text string after sbpt_text and
        // the goods_text string after dbpt_text.
        BPTitle_tv.setText(Common.getStringResourceByName("bpt_text")+": " + Common.getStringResourceByName("sbpt_text")+"("+sys_label+") / "+Common.getStringResourceByName("dbpt_text")+"("+dia_label+")");


        // The hint follows the larger of the two codes: dia 1 and sys 3 give s = 3 and the bp_p
        // hint. Only 1 to 3 set a hint, so 4 or any other value leaves the content text unchanged.
        // Both codes must be integer strings for parseInt.
        int s1 = Integer.parseInt(BPcdiaIndex);
        int s2 =  Integer.parseInt(BPcsysIndex);
        int s= s1<s2 ? s2 : s1;
        if(s==1)    BPContent_tv.setText(Common.getStringResourceByName("bp_g_hint_"+index));
        if(s==2)  BPContent_tv.setText( Common.getStringResourceByName("bp_r_hint_"+index));
        if(s==3)   BPContent_tv.setText( Common.getStringResourceByName("bp_p_hint_"+index));


        //1：高血糖风险 2：低血糖风险 3：血糖注意 4：正常
        if(BScIndex.equals("1")){   BScTitle_tv.setText(Common.getStringResourceByName("sugart_text")+": " +Common.getStringResourceByName("highs_text"));
            BScContent_tv.setText(Common.getStringResourceByName("sugar_r_hint_"+index));
        }
        if(BScIndex.equals("2")){   BScTitle_tv.setText(Common.getStringResourceByName("sugart_text")+": " +Common.getStringResourceByName("lows_text"));
            BScContent_tv.setText(Common.getStringResourceByName("sugar_p_hint_"+index));
        }
        if(BScIndex.equals("3")){   BScTitle_tv.setText(Common.getStringResourceByName("sugart_text")+": " +Common.getStringResourceByName("notices_text"));
            BScContent_tv.setText(Common.getStringResourceByName("sugar_y_hint_"+index));
        }
        if(BScIndex.equals("4")){   BScTitle_tv.setText(Common.getStringResourceByName("sugart_text")+": " +Common.getStringResourceByName("goods_text"));
            BScContent_tv.setText(Common.getStringResourceByName("sugar_g_hint_"+index));
        }
        // Later checks overwrite earlier ones, so order matters. A Q4_array entry of 1 at
        // Common.global_PersonIndex replaces the code-based sugar hint with sugar_first. When
        // main_BSF is not 1, title and content are both forced to no data, whatever the code or Q4
        // flag says.
        if(Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex].equals("1")){
            BScContent_tv.setText(Common.getStringResourceByName("sugar_first"));
        }
        if(!Common.get_valuebykey("main_BSF").equals("1")){
            BScTitle_tv.setText(Common.getStringResourceByName("sugart_text"));
            BScContent_tv.setText(Common.getStringResourceByName("nodata_text"));
        }

        // HeartRateScore holds newHeartRateIndex_array, not the newHeartRateScore used for the
        // suffix. Codes 1 and 2 both use the red hint under different labels, 3 uses yellow, and 4
        // and 5 use green.
        if(HeartRateScore.equals("1")){
            HeartRateScoreTitle_tv.setText(Common.getStringResourceByName("scoret_text")+": "+Common.getStringResourceByName("bads_text"));
            HeartRateScoreContent_tv.setText(Common.getStringResourceByName("heart_r_hint_"+index));
        }
        if(HeartRateScore.equals("2")){
            HeartRateScoreTitle_tv.setText( Common.getStringResourceByName("scoret_text")+": "+Common.getStringResourceByName("notices_text"));
            HeartRateScoreContent_tv.setText(Common.getStringResourceByName("heart_r_hint_"+index));
        }
        if(HeartRateScore.equals("3")){
            HeartRateScoreTitle_tv.setText( Common.getStringResourceByName("scoret_text")+": "+Common.getStringResourceByName("sosos_text"));
            HeartRateScoreContent_tv.setText(Common.getStringResourceByName("heart_y_hint_"+index));
        }
        if(HeartRateScore.equals("4")){
            HeartRateScoreTitle_tv.setText(Common.getStringResourceByName("scoret_text")+": "+Common.getStringResourceByName("goods_text"));
            HeartRateScoreContent_tv.setText(Common.getStringResourceByName("heart_g_hint_"+index));
        }
        if(HeartRateScore.equals("5")){
            HeartRateScoreTitle_tv.setText(Common.getStringResourceByName("scoret_text")+": "+Common.getStringResourceByName("perfects_text"));
            HeartRateScoreContent_tv.setText(Common.getStringResourceByName("heart_g_hint_"+index));
        }
        //1压力良好 2压力一般 3压力不足
        if(Pressure.equals("1")){
            // Codes 1 to 3 map in order to the green, yellow and red hints; any other code sets
            // nothing.
            PressureTitle_tv.setText( Common.getStringResourceByName("presuret_text")+": "+Common.getStringResourceByName("goods_text"));
            PressureContent_tv.setText(Common.getStringResourceByName("stress_g_hint_"+index));
        }
        if(Pressure.equals("2")){
            PressureTitle_tv.setText( Common.getStringResourceByName("presuret_text")+": "+Common.getStringResourceByName("sosos_text"));
            PressureContent_tv.setText(Common.getStringResourceByName("stress_y_hint_"+index));
        }
        if(Pressure.equals("3")){
            PressureTitle_tv.setText( Common.getStringResourceByName("presuret_text")+": "+Common.getStringResourceByName("bads_text"));
            PressureContent_tv.setText(Common.getStringResourceByName("stress_r_hint_"+index));
        }

        //1-自主神经平衡 2-兴奋型 3-抑制型 4-失衡型 5-紊乱型
        if(Tired.equals("1")){
            // Code 1 is green; 2 and 3 share the so-so label and yellow hint; 4 and 5 share the
            // bad label and red hint.
            TiredTitle_tv.setText( Common.getStringResourceByName("tiredt_text")+": "+Common.getStringResourceByName("goods_text"));
            TiredContent_tv.setText( Common.getStringResourceByName("nervous_balance_g_hint_"+index));
        }
        if(Tired.equals("2")){
            TiredTitle_tv.setText( Common.getStringResourceByName("tiredt_text")+": "+Common.getStringResourceByName("sosos_text"));
            TiredContent_tv.setText( Common.getStringResourceByName("nervous_balance_y_hint_"+index));
        }
        if(Tired.equals("3")){
            TiredTitle_tv.setText( Common.getStringResourceByName("tiredt_text")+": "+Common.getStringResourceByName("sosos_text"));
            TiredContent_tv.setText( Common.getStringResourceByName("nervous_balance_y_hint_"+index));
        }
        if(Tired.equals("4")){
            TiredTitle_tv.setText( Common.getStringResourceByName("tiredt_text")+": "+Common.getStringResourceByName("bads_text"));
            TiredContent_tv.setText( Common.getStringResourceByName("nervous_balance_r_hint_"+index));
        }
        if(Tired.equals("5")){
            TiredTitle_tv.setText( Common.getStringResourceByName("tiredt_text")+": "+Common.getStringResourceByName("bads_text"));
            TiredContent_tv.setText( Common.getStringResourceByName("nervous_balance_r_hint_"+index));
        }






        // Each help icon passes a fixed type to help_action: 0 heart rate, 1 blood sugar, 2 blood
        // pressure, 3 health score, 4 PRQ, 5 tired, 6 pressure, 7 fatigue. These numbers must stay
        // in step with the branches there.
        view.findViewById(R.id.imageView31).setOnClickListener((v)->{
            help_action(0);
        });

        view.findViewById(R.id.imageView14).setOnClickListener((v)->{
            help_action(1);
        });

        view.findViewById(R.id.imageView32).setOnClickListener((v)->{
            help_action(2);
        });

        view.findViewById(R.id.imageView33).setOnClickListener((v)->{
            help_action(3);
        });
        view.findViewById(R.id.imageView34).setOnClickListener((v)->{
            help_action(4);
        });

        view.findViewById(R.id.imageView35).setOnClickListener((v)->{
            help_action(5);
        });

        view.findViewById(R.id.imageView36).setOnClickListener((v)->{
            help_action(6);
        });

        view.findViewById(R.id.imageView45).setOnClickListener((v)->{
            help_action(7);
        });



    }


    /**
     * Starts from the heart-rate title and message, so type 0 and any type without a branch show
     * that text. Types 1 to 7 replace both strings with their own topic.
     */
    public void help_action( int type){
        String title =Common.getStringResourceByName( "hra_text");
        String Msg =Common.getStringResourceByName( "hr_explan");

        if(type==1){
            title =Common.getStringResourceByName( "sugart_text");
            Msg =Common.getStringResourceByName( "bs_explan");
        }
        if(type==2){
            title =Common.getStringResourceByName( "bpt_text");
            Msg =Common.getStringResourceByName( "bp_explan");
        }
        if(type==3){
            title =Common.getStringResourceByName( "healtht_text");
            Msg =Common.getStringResourceByName( "health_explan");
        }
        if(type==4){
            title =Common.getStringResourceByName( "PRQ");
            Msg =Common.getStringResourceByName("PRQ_explan");
        }
        if(type==5){
            title =Common.getStringResourceByName( "tiredt_text");
            Msg =Common.getStringResourceByName( "tired_explan");
        }
        if(type==6){
            title =Common.getStringResourceByName( "presuret_text");
            Msg =Common.getStringResourceByName( "presure_explan");
        }

        if(type==7){
            title =Common.getStringResourceByName( "fatigue_text");
            Msg =Common.getStringResourceByName( "fatigue_explan");
        }




        // The dialog is built on Common.global_activity rather than this view's context, so that
        // activity must be set and still showing. The OK handler is empty because AlertDialog
        // buttons dismiss the dialog on their own.
        AlertDialog.Builder builder=new AlertDialog.Builder(Common.global_activity);
        builder.setTitle(title);
        builder.setMessage(Msg);
        builder.setPositiveButton(Common.getStringResourceByName( "ok_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        builder.show();
    }
}
