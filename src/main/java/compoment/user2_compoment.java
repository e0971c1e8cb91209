/*
 * Shows a health questionnaire page with single-choice questions drawn as tappable rows, a
 * multi-select family-history block and a glucose unit switch. Every answer lives as a string in
 * static fields of user1_compoment. init first wires the rows, then replays each stored value
 * through the matching set_ method to redraw the indicators, and each set_ method writes the
 * tapped value back. The hypertension and diabetes answers gate their follow-up questions: the
 * parent setter stores its value, fades or restores the follow-up block, then re-runs the
 * follow-up setters, which do nothing while the parent is "0". Send runs isUpdate and on success
 * layers a user3_compoment on top; cancel detaches this view.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

/**
 * Holds no answer state of its own apart from the family-history flags; everything else is read
 * from and written to user1_compoment, so a new instance redraws whatever an earlier one left
 * there.
 */
public class user2_compoment extends ConstraintLayout {
    View view;
    /**
     * One flag per family-history checkbox, parallel to FamilySickQ_img; init seeds them from
     * familysick_v, and set_FamilySick toggles them and rebuilds familysick_v from them.
     */
    boolean FamilySickQ_bool[]={false,false,false,false};
    /**
     * Tappable option rows per question, with the array length equal to the number of options. For
     * the fasting, after-meal and medicine questions the row index is not the stored answer code;
     * see the listeners in init.
     */
    ConstraintLayout HeartQ_view[]=new ConstraintLayout[2],
            HBPQ_view[]=new ConstraintLayout[2],
            SBPQ_view[]=new ConstraintLayout[3],
            DBPQ_view[]=new ConstraintLayout[3],
            SugarQ_view[]=new ConstraintLayout[4],
            EarlyQ_view[]=new ConstraintLayout[5],
            AfterEatQ_view[]=new ConstraintLayout[5],
            MedicineQ_view[]=new ConstraintLayout[3],
            LowBSQ_view[]=new ConstraintLayout[2],
            FamilySickQ_view[]=new ConstraintLayout[4],
            Covid19Q_view[]=new ConstraintLayout[2],
            Covid19VaccineQ_view[]=new ConstraintLayout[2];
    /**
     * Indicator views, one per option row at the same index. Their background drawable is what
     * shows the selection: select_pic/unselect_pic for single choice, checktrue_pic/checkfalse_pic
     * for family history.
     */
    TextView HeartQ_img[]=new TextView[2],
            HBPQ_img[]=new TextView[2],
            SBPQ_img[]=new TextView[3],
            DBPQ_img[]=new TextView[3],
            SugarQ_img[]=new TextView[4],
            EarlyQ_img[]=new TextView[5],
            AfterEatQ_img[]=new TextView[5],
            MedicineQ_img[]=new TextView[3],
            LowBSQ_img[]=new TextView[2],
            FamilySickQ_img[]=new TextView[4],
            Covid19Q_img[]=new TextView[2],
            Covid19VaccineQ_img[]=new TextView[2];
    /**
     * Titles that fade along with their follow-up blocks, the two unit indicators, and the range
     * labels that unit_action rewrites for the current unit.
     */
    TextView early_title_text,after_title_text,estatus_title_text,sbp_title_text,dbp_title_text,mgdl_img,mmol_img,
            early_70_110_textview,early_111_130_textview,early_131_148_textview,early_149_200_textview,early_200P_textview,
            AfterEat_70_130_textview,AfterEat_131_158_textview,AfterEat_159_200_textview, AfterEat_201_300_textview,
            AfterEat_300P_textview;
    ConstraintLayout mgdl_view,mmol_view;
    /**
     * Containers of the systolic and diastolic option rows, faded together by set_HBPQ.
     */
    LinearLayout bp_array_view[]=new LinearLayout[2];
    /**
     * Containers of the glucose follow-up rows, faded together by set_SugarQ.
     */
    LinearLayout sugar_array_view[]=new LinearLayout[3];
    /**
     * The "none" choice of family history sits outside the four-slot arrays and reaches
     * set_FamilySick as id 4.
     */
    TextView FamilySickNone_img;
    ConstraintLayout FamilySickNone_view;

    /**
     * All setup, including restoring saved answers, happens in init, so the static user1_compoment
     * fields must already hold integer strings when this is constructed.
     */
    public user2_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Every view must be looked up before the first set_ call, because the setters touch
     * indicators and fade targets. Listeners fire only later, so they can be attached before the
     * indicator lookups further down.
     */
    public void init(){
        // With this as root the layout is attached to this view and inflate returns the root, so
        // view and this are the same object; cancel's removeView therefore detaches the whole
        // component.
        view = inflate(getContext(), R.layout.user2_compoment, this);
        // Setting a click listener, even a null one, makes the root clickable, so taps on empty
        // areas are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        Common.global_us2=this;

        // 心臟
        HeartQ_view[0]=view.findViewById(R.id.HeartQ_view0);
        HeartQ_view[1]=view.findViewById(R.id.HeartQ_view1);

        // 高血壓
        HBPQ_view[0]=view.findViewById(R.id.HBPQ_view0);
        HBPQ_view[1]=view.findViewById(R.id.HBPQ_view1);

        // 收縮壓
        SBPQ_view[0]=view.findViewById(R.id.SBPQ_view0);
        SBPQ_view[1]=view.findViewById(R.id.SBPQ_view1);
        SBPQ_view[2]=view.findViewById(R.id.SBPQ_view2);

        // 舒張壓
        DBPQ_view[0]=view.findViewById(R.id.DBPQ_view0);
        DBPQ_view[1]=view.findViewById(R.id.DBPQ_view1);
        DBPQ_view[2]=view.findViewById(R.id.DBPQ_view2);

        // 血糖類型
        SugarQ_view[0]=view.findViewById(R.id.SugarQ_view0);
        SugarQ_view[1]=view.findViewById(R.id.SugarQ_view1);
        SugarQ_view[2]=view.findViewById(R.id.SugarQ_view2);
        SugarQ_view[3]=view.findViewById(R.id.SugarQ_view3);

        // 早期血糖 (空腹血糖)
        EarlyQ_view[0]=view.findViewById(R.id.EarlyQ_view0);
        EarlyQ_view[1]=view.findViewById(R.id.EarlyQ_view1);
        EarlyQ_view[2]=view.findViewById(R.id.EarlyQ_view1b);
        EarlyQ_view[3]=view.findViewById(R.id.EarlyQ_view1c);
        EarlyQ_view[4]=view.findViewById(R.id.EarlyQ_view1d);

        // 餐後血糖
        AfterEatQ_view[0]=view.findViewById(R.id.AfterEatQ_view0);
        AfterEatQ_view[1]=view.findViewById(R.id.AfterEatQ_view1);
        AfterEatQ_view[2]=view.findViewById(R.id.AfterEatQ_view2);
        AfterEatQ_view[3]=view.findViewById(R.id.AfterEatQ_view3);
        AfterEatQ_view[4]=view.findViewById(R.id.AfterEatQ_view4);

        // 用藥狀況
        MedicineQ_view[0]=view.findViewById(R.id.MedicineQ_view0);
        MedicineQ_view[1]=view.findViewById(R.id.MedicineQ_view1);
        MedicineQ_view[2]=view.findViewById(R.id.MedicineQ_view2);

        // 是否有低血糖
        LowBSQ_view[0]=view.findViewById(R.id.LowBSQ_view0);
        LowBSQ_view[1]=view.findViewById(R.id.LowBSQ_view1);

        // 家族病史
        FamilySickNone_view=view.findViewById(R.id.FamilySickNone_view);

        FamilySickQ_view[0]=view.findViewById(R.id.FamilySickQ_view0);
        FamilySickQ_view[1]=view.findViewById(R.id.FamilySickQ_view1);
        FamilySickQ_view[2]=view.findViewById(R.id.FamilySickQ_view2);
        FamilySickQ_view[3]=view.findViewById(R.id.FamilySickQ_view3);

        // COVID-19
        Covid19Q_view[0]=view.findViewById(R.id.Covid19Q_view0);
        Covid19Q_view[1]=view.findViewById(R.id.Covid19Q_view1);

        // COVID-19疫苗
        Covid19VaccineQ_view[0]=view.findViewById(R.id.Covid19VaccineQ_view0);
        Covid19VaccineQ_view[1]=view.findViewById(R.id.Covid19VaccineQ_view1);


        // Each listener passes a fixed option code. For the heart, blood pressure, sugar type, low
        // blood sugar and COVID rows the code equals the row index.
        HeartQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Heart(0);
            }
        });
        HeartQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Heart(1);
            }
        });


        HBPQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_HBPQ(0);
            }
        });
        HBPQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_HBPQ(1);
            }
        });



        SBPQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SBPQ(0);
            }
        });
        SBPQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SBPQ(1);
            }
        });
        SBPQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SBPQ(2);
            }
        });


        DBPQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_DBPQ(0);
            }
        });
        DBPQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_DBPQ(1);
            }
        });
        DBPQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_DBPQ(2);
            }
        });


        SugarQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SugarQ(0);
            }
        });
        SugarQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SugarQ(1);
            }
        });
        SugarQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SugarQ(2);
            }
        });
        SugarQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_SugarQ(3);
            }
        });


        // Fasting glucose rows pass codes 1, 2, 3, 6 and 7 rather than 0 to 4. Those codes are
        // what EarlySugar_v stores, and set_EarlyQ maps them back to indicators 0 to 4.
        EarlyQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(1);
            }
        });
        EarlyQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(2);
            }
        });
        EarlyQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(3);
            }
        });
        EarlyQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(6);
            }
        });
        EarlyQ_view[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(7);
            }
        });


        // After-meal rows pass codes 1, 2, 3, 5 and 6; set_AfterEatQ maps them back to indicators
        // 0 to 4.
        AfterEatQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(1);
            }
        });
        AfterEatQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(2);
            }
        });
        AfterEatQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(3);
            }
        });
        AfterEatQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(5);
            }
        });
        AfterEatQ_view[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(6);
            }
        });


        // Medicine rows pass 0, 4 and 3 in row order, so the second row stores "4" and the third
        // stores "3"; set_MedicineQ picks the indicator by these codes.
        MedicineQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_MedicineQ(0);
            }
        });
        MedicineQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_MedicineQ(4);
            }
        });
        MedicineQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_MedicineQ(3);
            }
        });


        LowBSQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_LowBSQ(0);
            }
        });
        LowBSQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_LowBSQ(1);
            }
        });


        // Code 4 is "none" and clears all four checkboxes, while codes 0 to 3 each toggle one box.
        FamilySickNone_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_FamilySick(4);
            }
        });
        FamilySickQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_FamilySick(0);
            }
        });
        FamilySickQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_FamilySick(1);
            }
        });
        FamilySickQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_FamilySick(2);
            }
        });
        FamilySickQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_FamilySick(3);
            }
        });


        Covid19Q_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Covid19Q(0);
            }
        });
        Covid19Q_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Covid19Q(1);
            }
        });


        Covid19VaccineQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Covid19VaccineQ(0);
            }
        });
        Covid19VaccineQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Covid19VaccineQ(1);
            }
        });



        early_title_text=view.findViewById(R.id.textView148);
        after_title_text=view.findViewById(R.id.textView149);
        estatus_title_text=view.findViewById(R.id.textView150);
        sbp_title_text=view.findViewById(R.id.textView132);
        dbp_title_text=view.findViewById(R.id.textView135);
        mgdl_view=view.findViewById(R.id.mgdl_view);
        mmol_view=view.findViewById(R.id.mmol_view);
        mgdl_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit rows carry their selector in the view tag, which must parse as an int
                // or parseInt throws. 0 means mg/dL and any other value means mmol/L.
                unit_action(Integer.parseInt(mgdl_view.getTag().toString()));
            }
        });

        mmol_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unit_action(Integer.parseInt(mmol_view.getTag().toString()));
            }
        });

        HeartQ_img[0]=view.findViewById(R.id.HeartQ_img0);
        HeartQ_img[1]=view.findViewById(R.id.HeartQ_img1);

        HBPQ_img[0]=view.findViewById(R.id.HBPQ_img0);
        HBPQ_img[1]=view.findViewById(R.id.HBPQ_img1);

        SBPQ_img[0]=view.findViewById(R.id.SBPQ_img0);
        SBPQ_img[1]=view.findViewById(R.id.SBPQ_img1);
        SBPQ_img[2]=view.findViewById(R.id.SBPQ_img2);

        DBPQ_img[0]=view.findViewById(R.id.DBPQ_img0);
        DBPQ_img[1]=view.findViewById(R.id.DBPQ_img1);
        DBPQ_img[2]=view.findViewById(R.id.DBPQ_img2);

        SugarQ_img[0]=view.findViewById(R.id.SugarQ_img0);
        SugarQ_img[1]=view.findViewById(R.id.SugarQ_img1);
        SugarQ_img[2]=view.findViewById(R.id.SugarQ_img2);
        SugarQ_img[3]=view.findViewById(R.id.SugarQ_img3);

        EarlyQ_img[0]=view.findViewById(R.id.EarlyQ_img0);
        EarlyQ_img[1]=view.findViewById(R.id.EarlyQ_img0a);
        EarlyQ_img[2]=view.findViewById(R.id.EarlyQ_img0ab);
        EarlyQ_img[3]=view.findViewById(R.id.EarlyQ_img0ac);
        EarlyQ_img[4]=view.findViewById(R.id.EarlyQ_img0ad);

        AfterEatQ_img[0]=view.findViewById(R.id.AfterEatQ_img0);
        AfterEatQ_img[1]=view.findViewById(R.id.AfterEatQ_img1);
        AfterEatQ_img[2]=view.findViewById(R.id.AfterEatQ_img2);
        AfterEatQ_img[3]=view.findViewById(R.id.AfterEatQ_img3);
        AfterEatQ_img[4]=view.findViewById(R.id.AfterEatQ_img4);

        MedicineQ_img[0]=view.findViewById(R.id.MedicineQ_img0);
        MedicineQ_img[1]=view.findViewById(R.id.MedicineQ_img1);
        MedicineQ_img[2]=view.findViewById(R.id.MedicineQ_img2);

        LowBSQ_img[0]=view.findViewById(R.id.LowBSQ_img0);
        LowBSQ_img[1]=view.findViewById(R.id.LowBSQ_img1);

        FamilySickNone_img=view.findViewById(R.id.FamilySickNone_img);
        FamilySickQ_img[0]=view.findViewById(R.id.FamilySickQ_img0);
        FamilySickQ_img[1]=view.findViewById(R.id.FamilySickQ_img1);
        FamilySickQ_img[2]=view.findViewById(R.id.FamilySickQ_img2);
        FamilySickQ_img[3]=view.findViewById(R.id.FamilySickQ_img3);

        Covid19Q_img[0]=view.findViewById(R.id.Covid19Q_img0);
        Covid19Q_img[1]=view.findViewById(R.id.Covid19Q_img1);

        Covid19VaccineQ_img[0]=view.findViewById(R.id.Covid19VaccineQ_img0);
        Covid19VaccineQ_img[1]=view.findViewById(R.id.Covid19VaccineQ_img1);




        mgdl_img=view.findViewById(R.id.mgdl_img);
        mmol_img=view.findViewById(R.id.mmol_img);
        early_70_110_textview=view.findViewById(R.id.early_70_110_textview);
        // Fasting labels two to five are found under ids built from the first label's id plus a
        // suffix; the fields name the ranges they display.
        early_111_130_textview=view.findViewById(R.id.early_70_110_textviewa);
        early_131_148_textview=view.findViewById(R.id.early_70_110_textviewab);
        early_149_200_textview=view.findViewById(R.id.early_70_110_textviewac);
        early_200P_textview=view.findViewById(R.id.early_70_110_textviewad);

        AfterEat_70_130_textview=view.findViewById(R.id.AfterEat_70_130_textview);
        AfterEat_131_158_textview=view.findViewById(R.id.AfterEat_131_158_textview);
        AfterEat_159_200_textview=view.findViewById(R.id.AfterEat_159_200_textview);
        AfterEat_201_300_textview=view.findViewById(R.id.AfterEat_200P_textview);
        AfterEat_300P_textview=view.findViewById(R.id.AfterEat_200P_textviewa);


        bp_array_view[0]=view.findViewById(R.id.linearLayoutaa);
        bp_array_view[1]=view.findViewById(R.id.linearLayoutaaa);

        sugar_array_view[0]=view.findViewById(R.id.linearLayoutaaaws);
        sugar_array_view[1]=view.findViewById(R.id.linearLayout2sw);
        sugar_array_view[2]=view.findViewById(R.id.linearLayout2swsw);

        // Any stored unit other than exactly "mg/dL" lands on mmol/L. unit_action writes the
        // choice back, so afterwards the stored value is one of the two strings.
        if(Common.get_valuebykey("unit").equals("mg/dL"))unit_action(0);
        else unit_action(1);


        //q2
        set_Heart(Integer.parseInt(user1_compoment.Q2_v));
        //q3
        set_HBPQ(Integer.parseInt(user1_compoment.Q3_v));
        // Stored values go through parseInt, so each field must hold an integer string. "-1" means
        // unanswered, and every setter ignores negative ids, leaving the indicators as the layout
        // draws them. set_HBPQ and set_SugarQ have already replayed their follow-ups; these repeat
        // calls give the same result and still return early while the parent answer is "0".
        set_SBPQ(Integer.parseInt(user1_compoment.Q3SBP_v));
        set_DBPQ(Integer.parseInt(user1_compoment.Q3DBP_v));
        //q4
        set_SugarQ(Integer.parseInt(user1_compoment.Q4_v));
        set_EarlyQ(Integer.parseInt(user1_compoment.EarlySugar_v));
        set_AfterEatQ(Integer.parseInt(user1_compoment.AfterEat_v));
        set_MedicineQ(Integer.parseInt(user1_compoment.medicine_v));

        //q6
        set_LowBSQ(Integer.parseInt(user1_compoment.islowbs_v));

        //COVID-19
        // The stored answers are restored; never answered ("-1") starts on option 0.
        set_Covid19Q(Math.max(0, Integer.parseInt(user1_compoment.iscovid19_v)));
        // Because Math.max turns -1 into 0, both COVID fields hold "0" after this, so a send right
        // after opening stores "0" even if neither question was tapped.
        set_Covid19VaccineQ(Math.max(0, Integer.parseInt(user1_compoment.iscovid19vaccine_v)));

        //家族病史
        if(user1_compoment.familysick_v.equals("-1")){
            // An unanswered history is rewritten to four zero fields so later split("-") calls
            // find four parts; only "none" is shown checked.
            user1_compoment.familysick_v="0-0-0-0";
            FamilySickNone_img.setBackgroundResource(R.drawable.checktrue_pic);
        }else{
            // Otherwise familysick_v needs at least four dash-separated fields, or indexing the
            // split result throws. For example, "1-0-0-1" checks boxes 0 and 3 and sets their
            // flags.
            if(user1_compoment.familysick_v.split("-")[0].equals("1")){
                FamilySickQ_img[0].setBackgroundResource(R.drawable.checktrue_pic);
                FamilySickQ_bool[0]=true;
            }
            if(user1_compoment.familysick_v.split("-")[1].equals("1")){
                FamilySickQ_img[1].setBackgroundResource(R.drawable.checktrue_pic);
                FamilySickQ_bool[1]=true;
            }
            if(user1_compoment.familysick_v.split("-")[2].equals("1")){
                FamilySickQ_img[2].setBackgroundResource(R.drawable.checktrue_pic);
                FamilySickQ_bool[2]=true;
            }
            if(user1_compoment.familysick_v.split("-")[3].equals("1")){
                FamilySickQ_img[3].setBackgroundResource(R.drawable.checktrue_pic);
                FamilySickQ_bool[3]=true;
            }
            // Any "1" means at least one condition is ticked, so "none" shows unchecked; "0-0-0-0"
            // shows it checked.
            if(user1_compoment.familysick_v.contains("1")){
                FamilySickNone_img.setBackgroundResource(R.drawable.checkfalse_pic);
            }else{
                FamilySickNone_img.setBackgroundResource(R.drawable.checktrue_pic);
            }
        }


        //cancel
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            // Cancel only detaches the view; answers already written to user1_compoment by taps on
            // this page stay changed.
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
        //send
        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure isUpdate has already shown its toast, and this page stays up
                // unchanged.
                if(isUpdate()){
                    // With edit_status 6 the next page goes onto the activity's content view
                    // instead of MainActivity.main_view. In both cases it fills its parent, and
                    // this view is not removed, so it stays beneath.
                    if(user1_compoment.edit_status!=6){
                        MainActivity.main_view.addView(new user3_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                    }else{
                        Common.global_activity.addContentView(new user3_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                    }

                }
            }
        });
    }
    /**
     * Multi-select handler: id 4 clears every flag and box and checks "none", while ids 0 to 3
     * flip one flag and its box. Any id outside 0 to 4 throws on the array index. The flags are
     * then encoded as four 0/1 fields joined by "-", so flags {false,true,false,true} give
     * "0-1-0-1".
     */
    public void set_FamilySick(int id){

        if(id==4) {
            FamilySickNone_img.setBackgroundResource(R.drawable.checktrue_pic);
            FamilySickQ_img[0].setBackgroundResource(R.drawable.checkfalse_pic);
            FamilySickQ_img[1].setBackgroundResource(R.drawable.checkfalse_pic);
            FamilySickQ_img[2].setBackgroundResource(R.drawable.checkfalse_pic);
            FamilySickQ_img[3].setBackgroundResource(R.drawable.checkfalse_pic);
            FamilySickQ_bool[0]=false;
            FamilySickQ_bool[1]=false;
            FamilySickQ_bool[2]=false;
            FamilySickQ_bool[3]=false;
        }else{
            if(FamilySickQ_bool[id]){
                FamilySickQ_bool[id]=false;
                FamilySickQ_img[id].setBackgroundResource(R.drawable.checkfalse_pic);
            }else{
                FamilySickQ_bool[id]=true;
                FamilySickQ_img[id].setBackgroundResource(R.drawable.checktrue_pic);
            }
        }
        // The string is rebuilt from the flags on every call rather than patched, so it always has
        // exactly four fields in box order.
        String data="";
        if(FamilySickQ_bool[0]){
            data+="1";
        }else{
            data+="0";
        }

        if(FamilySickQ_bool[1]){
            data+="-1";
        }else{
            data+="-0";
        }

        if(FamilySickQ_bool[2]){
            data+="-1";
        }else{
            data+="-0";
        }

        if(FamilySickQ_bool[3]){
            data+="-1";
        }else{
            data+="-0";
        }
        user1_compoment.familysick_v=data;
        // Only ticking is reflected on "none" here: it is unchecked when any field is 1 and
        // otherwise left as it was.
        if(user1_compoment.familysick_v.contains("1")){
            FamilySickNone_img.setBackgroundResource(R.drawable.checkfalse_pic);
        }

        Log.d("xxxxx", "familysick_v = " + user1_compoment.familysick_v );
    }

    /**
     * Single choice: negative ids are ignored; otherwise every indicator is reset, only id is
     * selected, and id is stored as a string. id must be below the option count of two.
     */
    public void set_Covid19Q(int id){
        if(id<=-1)return;
        for(int i=0;i<Covid19Q_img.length;i++){
            Covid19Q_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        Covid19Q_img[id].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.iscovid19_v=id+"";
    }

    /**
     * Same pattern as set_Covid19Q, for the vaccine question and iscovid19vaccine_v.
     */
    public void set_Covid19VaccineQ(int id){
        if(id<=-1)return;
        for(int i=0;i<Covid19VaccineQ_img.length;i++){
            Covid19VaccineQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        Covid19VaccineQ_img[id].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.iscovid19vaccine_v=id+"";
    }

    /**
     * Same single-choice pattern; isUpdate requires islowbs_v to be something other than "-1"
     * before sending.
     */
    public void set_LowBSQ(int id){
        if(id<=-1)return;
        for(int i=0;i<LowBSQ_img.length;i++){
            LowBSQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }

        LowBSQ_img[id].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.islowbs_v=id+"";
    }

    /**
     * While Q4_v is "0" this returns before touching indicators or medicine_v, so an earlier
     * answer survives a switch to option 0. Codes 0, 4 and 3 select indicators 0, 1 and 2. Codes 1
     * and 2 clear every indicator and reset medicine_v to "-1", which isUpdate then reports. Any
     * other code clears the indicators and is stored as is.
     */
    public void set_MedicineQ(int id){
        if(id<=-1)return;
        if(user1_compoment.Q4_v.equals("0"))return;
        for(int i=0;i<MedicineQ_img.length;i++){
            MedicineQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }

        if(id==1 || id==2)
            user1_compoment.medicine_v= "-1";
        else {
            if (id == 0)
                MedicineQ_img[0].setBackgroundResource(R.drawable.select_pic);

            if (id == 4)
                MedicineQ_img[1].setBackgroundResource(R.drawable.select_pic);

            if (id == 3)
                MedicineQ_img[2].setBackgroundResource(R.drawable.select_pic);

            user1_compoment.medicine_v = id + "";
        }

    }

    /**
     * Skipped entirely while Q4_v is "0". Otherwise the code is stored first and then matched: 1,
     * 2, 3, 5 and 6 select indicators 0 to 4. A code outside that set clears every indicator but
     * is still stored; for example 4 leaves nothing selected and AfterEat_v "4".
     */
    public void set_AfterEatQ(int id){
        if(id<=-1)return;
        if(user1_compoment.Q4_v.equals("0"))return;
        for(int i=0;i<AfterEatQ_img.length;i++){
            AfterEatQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }

        user1_compoment.AfterEat_v=id+"";
        if(user1_compoment.AfterEat_v.equals("1"))AfterEatQ_img[0].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.AfterEat_v.equals("2"))AfterEatQ_img[1].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.AfterEat_v.equals("3"))AfterEatQ_img[2].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.AfterEat_v.equals("5"))AfterEatQ_img[3].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.AfterEat_v.equals("6"))AfterEatQ_img[4].setBackgroundResource(R.drawable.select_pic);
    }

    /**
     * Works like set_AfterEatQ with codes 1, 2, 3, 6 and 7 mapping to indicators 0 to 4. For
     * example, tapping the fourth row passes 6, stores "6" and selects EarlyQ_img[3].
     */
    public void set_EarlyQ(int id){
        if(id<=-1)return;
        if(user1_compoment.Q4_v.equals("0"))return;
        for(int i=0;i<EarlyQ_img.length;i++){
            EarlyQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        user1_compoment.EarlySugar_v=id+"";

        if(user1_compoment.EarlySugar_v.equals("1"))EarlyQ_img[0].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.EarlySugar_v.equals("2"))EarlyQ_img[1].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.EarlySugar_v.equals("3"))EarlyQ_img[2].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.EarlySugar_v.equals("6"))EarlyQ_img[3].setBackgroundResource(R.drawable.select_pic);
        if(user1_compoment.EarlySugar_v.equals("7"))EarlyQ_img[4].setBackgroundResource(R.drawable.select_pic);
    }


    /**
     * Option 0 fades the glucose titles and follow-up containers to 35% opacity, and any other
     * option restores full opacity. Faded rows are not disabled: their taps still reach the
     * setters, which then return early because Q4_v is "0".
     */
    public void set_SugarQ(int id){
        if(id<=-1)return;
        for(int i=0;i<SugarQ_img.length;i++){
            SugarQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        SugarQ_img[id].setBackgroundResource(R.drawable.select_pic);
        if(id==0){
            early_title_text.setAlpha(0.35f);
            after_title_text.setAlpha(0.35f);
            estatus_title_text.setAlpha(0.35f);
            for(int i=0;i<sugar_array_view.length;i++)
                sugar_array_view[i].setAlpha(0.35f);
        }else{
            early_title_text.setAlpha(1f);
            after_title_text.setAlpha(1f);
            estatus_title_text.setAlpha(1f);
            for(int i=0;i<sugar_array_view.length;i++)
                sugar_array_view[i].setAlpha(1f);


        }


        // Q4_v must be updated before the replay below, because the three setters read it to
        // decide whether to act. Switching from 0 to another option redraws the earlier follow-up
        // answers; switching to 0 leaves their indicators as they were, only faded.
        user1_compoment.Q4_v=id+"";

        set_EarlyQ(Integer.parseInt(user1_compoment.EarlySugar_v));
        set_AfterEatQ(Integer.parseInt(user1_compoment.AfterEat_v));
        set_MedicineQ(Integer.parseInt(user1_compoment.medicine_v));
    }



    /**
     * Ignored for a negative id or while Q3_v is "0"; otherwise a single choice among three,
     * stored in Q3SBP_v. id must be below three.
     */
    public void set_SBPQ(int id){
        if(id<=-1)return;
        if(user1_compoment.Q3_v.equals("0"))return;
        for(int i=0;i<SBPQ_img.length;i++){
            SBPQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        SBPQ_img[id].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.Q3SBP_v=id+"";
    }

    /**
     * Same gating and single-choice pattern as set_SBPQ, stored in Q3DBP_v.
     */
    public void set_DBPQ(int id){
        if(id<=-1)return;
        if(user1_compoment.Q3_v.equals("0"))return;
        for(int i=0;i<DBPQ_img.length;i++){
            DBPQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        DBPQ_img[id].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.Q3DBP_v=id+"";


    }

    /**
     * Same gating pattern as set_SugarQ, for blood pressure: 0 fades the SBP/DBP titles and rows
     * to 35%, and other values restore them.
     */
    public void set_HBPQ(int id){
        if(id<=-1)return;
        for(int i=0;i<HBPQ_img.length;i++){
            HBPQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        HBPQ_img[id].setBackgroundResource(R.drawable.select_pic);
        if(id==0){
            sbp_title_text.setAlpha(0.35f);
            dbp_title_text.setAlpha(0.35f);
            for(int i=0;i<bp_array_view.length;i++)
                bp_array_view[i].setAlpha(0.35f);
        }else{
            sbp_title_text.setAlpha(1f);
            dbp_title_text.setAlpha(1f);
            for(int i=0;i<bp_array_view.length;i++)
                bp_array_view[i].setAlpha(1f);
        }
        // Stored before SBP and DBP are replayed, because those setters check Q3_v. The replay
        // re-selects earlier pressure answers when the block becomes active again.
        user1_compoment.Q3_v=id+"";
        set_SBPQ(Integer.parseInt(user1_compoment.Q3SBP_v));
        set_DBPQ(Integer.parseInt(user1_compoment.Q3DBP_v));

    }

    /**
     * id 2 is a clear code: every indicator is unselected and Q2_v goes back to "-1", which
     * isUpdate rejects. The listeners set up in init pass only 0 and 1, which select their row.
     */
    public void set_Heart(int id){
        if(id<=-1)return;
        for(int i=0;i<HeartQ_img.length;i++){
            HeartQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        if(id==2){
            user1_compoment.Q2_v="-1";
        }else{
            HeartQ_img[id].setBackgroundResource(R.drawable.select_pic);
            user1_compoment.Q2_v=id+"";
        }

    }

    //sel=0: mg/dL, 其他: mmol/L
    public void unit_action(int sel){

        // Only label text and the stored unit preference change. Answer codes are
        // unit-independent, so switching units never alters saved answers. The mmol/L upper bounds
        // are the mg/dL ones divided by about 18, so 110 gives 6.1 and 300 gives 16.7.
        if(sel==0){
            mgdl_img.setBackgroundResource(R.drawable.select_pic);
            mmol_img.setBackgroundResource(R.drawable.unselect_pic);
            // Persisted on every call, including the call from init, so the stored preference
            // always matches the selected indicator.
            Common.set_valuebykey("unit","mg/dL");
            early_70_110_textview.setText("70-110");
            early_111_130_textview.setText("111-130");
            early_131_148_textview.setText("131-148");
            early_149_200_textview.setText("149-200");
            early_200P_textview.setText(">200");

            AfterEat_70_130_textview.setText("70-130");
            AfterEat_131_158_textview.setText("131-158");
            AfterEat_159_200_textview.setText("159-200");
            AfterEat_201_300_textview.setText("201-300");
            AfterEat_300P_textview.setText(">300");

        }else{
            mmol_img.setBackgroundResource(R.drawable.select_pic);
            mgdl_img.setBackgroundResource(R.drawable.unselect_pic);
            Common.set_valuebykey("unit","mmol/L");

            early_70_110_textview.setText("3.9-6.1");
            early_111_130_textview.setText("6.2-7.2");
            early_131_148_textview.setText("7.3-8.2");
            early_149_200_textview.setText("8.3-11.1");
            early_200P_textview.setText(">11.1");

            AfterEat_70_130_textview.setText("3.9-7.2");
            AfterEat_131_158_textview.setText("7.3-8.8");
            AfterEat_159_200_textview.setText("8.9-11.1");
            AfterEat_201_300_textview.setText("11.2-16.7");
            AfterEat_300P_textview.setText(">16.7");

        }
    }

    /**
     * Checks the required answers in on-screen order and stops at the first missing one, showing
     * its toast and returning false. Blood-pressure values are required only when Q3_v is not "0",
     * and the glucose follow-ups only when Q4_v is not "0". COVID and family-history answers are
     * not checked here.
     */
    public boolean isUpdate(){
        if(user1_compoment.Q2_v.equals("-1")){
            Common.ShowToast(Common.getStringResourceByName("HeartError_STR"));
            return false;
        }

        if(user1_compoment.Q3_v.equals("-1")){
            Common.ShowToast(Common.getStringResourceByName("HBPError_STR"));
            return false;
        }

        // When Q3_v is "0", SBP and DBP are skipped even if values from an earlier choice are
        // still stored.
        if(!user1_compoment.Q3_v.equals("0")){
            if(user1_compoment.Q3SBP_v.equals("-1")){
                Common.ShowToast(Common.getStringResourceByName("SBPError_STR"));
                return false;
            }

            if(user1_compoment.Q3DBP_v.equals("-1")){
                Common.ShowToast(Common.getStringResourceByName("DBPError_STR"));
                return false;
            }
        }

        if(user1_compoment.Q4_v.equals("-1")){
            Common.ShowToast(Common.getStringResourceByName("SugarError_STR"));
            return false;
        }
        // Likewise, Q4_v "0" makes the fasting, after-meal and medicine answers optional
        // regardless of their stored values.
        if(!user1_compoment.Q4_v.equals("0")){
            if(user1_compoment.EarlySugar_v.equals("-1")){
                Common.ShowToast(Common.getStringResourceByName("EarlySugarError_STR"));
                return false;
            }
            if(user1_compoment.AfterEat_v.equals("-1")){
                Common.ShowToast(Common.getStringResourceByName("AfterEatError_STR"));
                return false;
            }
            if(user1_compoment.medicine_v.equals("-1")){
                Common.ShowToast(Common.getStringResourceByName("MedicineError_STR"));
                return false;
            }
        }

        if(user1_compoment.islowbs_v.equals("-1")){
            Common.ShowToast(Common.getStringResourceByName("LowBSError_STR"));
            return false;
        }

        return true;
    }
}
