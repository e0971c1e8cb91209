/*
 * Builds a full-screen page of single-choice questions (SugarQ, EarlyQ, AfterEatQ, MedicineQ,
 * LowBSQ) plus a mg/dL or mmol/L toggle. Each answer is kept as a string in user1_compoment's
 * static fields, where "-1" means unanswered. Each option row is a ConstraintLayout paired with a
 * check ImageView, and each set_* method grays all rows of its question, marks one row and writes
 * the code back. set_SugarQ ties the questions together: Q4 values "0" and "3" force or limit the
 * other answers, dim the options not allowed, and then call the other four setters again. init
 * restores saved answers in that same order, and the next button opens nuser4_1_compoment only
 * once isUpdate accepts the early, after-meal, medicine and LowBS answers.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

/**
 * Stays on the activity as an overlay until its cancel button removes it, and Common.global_nus4
 * holds a reference to the most recently built instance.
 */
public class nuser4_compoment extends ConstraintLayout {
    /**
     * Root returned by inflate; because this is passed as the root, it is this component itself,
     * so removing view from its parent removes the whole page.
     */
    public View view;
    /**
     * Only a Context constructor is declared, so the page is built from code; init does every
     * lookup and restores the saved answers straight away.
     */
    public nuser4_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Eight labels per row, in the same order as the slots of EarlyQ_view and AfterEatQ_view;
     * unit_action rewrites the text of all of them.
     */
    TextView early_70_100_textview, early_101_125_textview, early_126_150_textview, early_151_180_textview, early_181_220_textview, early_221_260_textview, early_261_300_textview, early_301_350_textview;
    TextView AfterEat_70_100_textview, AfterEat_101_125_textview, AfterEat_126_150_textview, AfterEat_151_180_textview, AfterEat_181_220_textview, AfterEat_221_260_textview, AfterEat_261_300_textview, AfterEat_301_350_textview;
    /**
     * Order matters: every findViewById fills the arrays before any listener or setter uses them,
     * and the restoring set_* calls come last because they index those arrays.
     */
    public void init() {
        //載入Custom Compoment view
        view = inflate(getContext(), R.layout.nuser4_compoment, this);
        // Setting a listener, even a null one, makes the root clickable, so taps on empty parts of
        // this overlay are consumed here and do not reach the views beneath it.
        view.setOnClickListener(null);
        // Published globally as soon as the view is inflated, before the listeners and saved
        // answers are set up.
        Common.global_nus4 = this;

        //取消按鈕事件
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            // Detaches this page only; answers written to user1_compoment by earlier clicks
            // remain, because every setter stores its value at the moment of the click.
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        //下一頁按鈕事件
        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isUpdate fails it has already shown its own toast, and the page stays as it
                // is.
                if(isUpdate()) {
                    // Both branches add a new nuser4_1_compoment sized MATCH_PARENT on top of the
                    // activity content; this page is not removed, so it stays underneath.
                    if(user1_compoment.edit_status!=6)Common.global_activity.addContentView(new nuser4_1_compoment(Common.global_activity), new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    else Common.global_activity.addContentView(new nuser4_1_compoment(Common.global_activity), new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });
        //取得各區塊controller object
        SugarQ_view[0] = view.findViewById(R.id.SugarQ_view0);
        SugarQ_view[1] = view.findViewById(R.id.SugarQ_view1);
        SugarQ_view[2] = view.findViewById(R.id.SugarQ_view2);
        SugarQ_view[3] = view.findViewById(R.id.SugarQ_view3);
        // Slots follow on-screen order, and the stored code for an EarlyQ or AfterEatQ slot is the
        // index plus 8, so EarlyQ_view[2] stands for code 10.
        EarlyQ_view[0] = view.findViewById(R.id.EarlyQ_view0);
        EarlyQ_view[1] = view.findViewById(R.id.EarlyQ_view1);
        EarlyQ_view[2] = view.findViewById(R.id.EarlyQ_view1b);
        EarlyQ_view[3] = view.findViewById(R.id.EarlyQ_view1c);
        EarlyQ_view[4] = view.findViewById(R.id.EarlyQ_view1d);
        EarlyQ_view[5] = view.findViewById(R.id.EarlyQ_view1da);
        EarlyQ_view[6] = view.findViewById(R.id.EarlyQ_view1db);
        EarlyQ_view[7] = view.findViewById(R.id.EarlyQ_view1dbn);
        AfterEatQ_view[0] = view.findViewById(R.id.AfterEatQ_view0);
        AfterEatQ_view[1] = view.findViewById(R.id.AfterEatQ_view1);
        AfterEatQ_view[2] = view.findViewById(R.id.AfterEatQ_view2);
        AfterEatQ_view[3] = view.findViewById(R.id.AfterEatQ_view3);
        AfterEatQ_view[4] = view.findViewById(R.id.AfterEatQ_view4);
        AfterEatQ_view[5] = view.findViewById(R.id.AfterEatQ_view4w);
        AfterEatQ_view[6] = view.findViewById(R.id.AfterEatQ_view4q);
        AfterEatQ_view[7] = view.findViewById(R.id.AfterEatQ_view4qn);
        // The three MedicineQ slots stand for codes 0, 4 and 3 in that order, as wired below and
        // decoded in set_MedicineQ.
        MedicineQ_view[0] = view.findViewById(R.id.MedicineQ_view0);
        MedicineQ_view[1] = view.findViewById(R.id.MedicineQ_view1);
        MedicineQ_view[2] = view.findViewById(R.id.MedicineQ_view2);
        LowBSQ_view[0] = view.findViewById(R.id.LowBSQ_view0);
        LowBSQ_view[1] = view.findViewById(R.id.LowBSQ_view1);
        SugarQ_img[0] = view.findViewById(R.id.SugarQ_img0);
        SugarQ_img[1] = view.findViewById(R.id.SugarQ_img1);
        SugarQ_img[2] = view.findViewById(R.id.SugarQ_img2);
        SugarQ_img[3] = view.findViewById(R.id.SugarQ_img3);
        EarlyQ_img[0] = view.findViewById(R.id.EarlyQ_img0);
        EarlyQ_img[1] = view.findViewById(R.id.EarlyQ_img0a);
        EarlyQ_img[2] = view.findViewById(R.id.EarlyQ_img0ab);
        EarlyQ_img[3] = view.findViewById(R.id.EarlyQ_img0ac);
        EarlyQ_img[4] = view.findViewById(R.id.EarlyQ_img0ad);
        EarlyQ_img[5] = view.findViewById(R.id.EarlyQ_img0ada);
        EarlyQ_img[6] = view.findViewById(R.id.EarlyQ_img0adb);
        EarlyQ_img[7] = view.findViewById(R.id.EarlyQ_img0adbn);
        AfterEatQ_img[0] = view.findViewById(R.id.AfterEatQ_img0);
        AfterEatQ_img[1] = view.findViewById(R.id.AfterEatQ_img1);
        AfterEatQ_img[2] = view.findViewById(R.id.AfterEatQ_img2);
        AfterEatQ_img[3] = view.findViewById(R.id.AfterEatQ_img3);
        AfterEatQ_img[4] = view.findViewById(R.id.AfterEatQ_img4);
        AfterEatQ_img[5] = view.findViewById(R.id.AfterEatQ_img4w);
        AfterEatQ_img[6] = view.findViewById(R.id.AfterEatQ_img4q);
        AfterEatQ_img[7] = view.findViewById(R.id.AfterEatQ_img4qn);
        MedicineQ_img[0] = view.findViewById(R.id.MedicineQ_img0);
        MedicineQ_img[1] = view.findViewById(R.id.MedicineQ_img1);
        MedicineQ_img[2] = view.findViewById(R.id.MedicineQ_img2);
        LowBSQ_img[0] = view.findViewById(R.id.LowBSQ_img0);
        LowBSQ_img[1] = view.findViewById(R.id.LowBSQ_img1);
        mgdl_img = view.findViewById(R.id.mgdl_img);
        mmol_img = view.findViewById(R.id.mmol_img);
        mgdl_view = view.findViewById(R.id.mgdl_view);
        mmol_view = view.findViewById(R.id.mmol_view);

        // The ids and the field names name different ranges; only the field order counts, since
        // unit_action sets the text of all sixteen labels.
        early_70_100_textview = view.findViewById(R.id.early_70_110_textview);
        early_101_125_textview = view.findViewById(R.id.early_70_110_textviewa);
        early_126_150_textview = view.findViewById(R.id.early_70_110_textviewab);
        early_151_180_textview = view.findViewById(R.id.early_70_110_textviewac);
        early_181_220_textview = view.findViewById(R.id.early_70_110_textviewad);
        early_221_260_textview = view.findViewById(R.id.early_70_110_textviewada);
        early_261_300_textview = view.findViewById(R.id.early_70_110_textviewadb);
        early_301_350_textview = view.findViewById(R.id.early_70_110_textviewadbn);

        AfterEat_70_100_textview = view.findViewById(R.id.AfterEat_70_130_textview);
        AfterEat_101_125_textview = view.findViewById(R.id.AfterEat_131_158_textview);
        AfterEat_126_150_textview = view.findViewById(R.id.AfterEat_159_200_textview);
        AfterEat_151_180_textview = view.findViewById(R.id.AfterEat_200P_textview);
        AfterEat_181_220_textview = view.findViewById(R.id.AfterEat_200P_textviewa);
        AfterEat_221_260_textview = view.findViewById(R.id.AfterEat_200P_textviewaw);
        AfterEat_261_300_textview = view.findViewById(R.id.AfterEat_200P_textviewaq);
        AfterEat_301_350_textview = view.findViewById(R.id.AfterEat_200P_textviewaqn);

        Dis_view[0] = view.findViewById(R.id.textView570);
        Dis_view[1] = view.findViewById(R.id.linearLayoutaaaaw);
        Dis_view[2] = view.findViewById(R.id.textView148);
        Dis_view[3] = view.findViewById(R.id.linearLayoutaaaws);
        Dis_view[4] = view.findViewById(R.id.textView149);
        Dis_view[5] = view.findViewById(R.id.linearLayout2sw);
        Dis_view[6] = view.findViewById(R.id.textView150);
        Dis_view[7] = view.findViewById(R.id.linearLayout2swsw);
        Dis_view[8] = view.findViewById(R.id.textView151);
        Dis_view[9] = view.findViewById(R.id.linearLayoutaswq);


        //SugarQ按鈕事件
        SugarQ_view[0].setOnClickListener(new OnClickListener() {
            // SugarQ passes the slot index itself as the code, 0 to 3.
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

        //EarlyQ按鈕事件
        EarlyQ_view[0].setOnClickListener(new OnClickListener() {
            // EarlyQ rows pass code 8 plus their slot number; set_EarlyQ subtracts 8 to find the
            // row again.
            @Override
            public void onClick(View v) {
                set_EarlyQ(8);
            }
        });
        EarlyQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(9);
            }
        });
        EarlyQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(10);
            }
        });
        EarlyQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(11);
            }
        });
        EarlyQ_view[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(12);
            }
        });
        EarlyQ_view[5].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(13);
            }
        });
        EarlyQ_view[6].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(14);
            }
        });
        EarlyQ_view[7].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_EarlyQ(15);
            }
        });

        //AfterEatQ按鈕事件
        AfterEatQ_view[0].setOnClickListener(new OnClickListener() {
            // Same code scheme as EarlyQ; set_AfterEatQ may ignore a click when Q4 limits the
            // range.
            @Override
            public void onClick(View v) {
                set_AfterEatQ(8);
            }
        });
        AfterEatQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(9);
            }
        });
        AfterEatQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(10);
            }
        });
        AfterEatQ_view[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(11);
            }
        });
        AfterEatQ_view[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(12);
            }
        });
        AfterEatQ_view[5].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(13);
            }
        });
        AfterEatQ_view[6].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(14);
            }
        });
        AfterEatQ_view[7].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_AfterEatQ(15);
            }
        });

        //MedicineQ按鈕事件
        MedicineQ_view[0].setOnClickListener(new OnClickListener() {
            // The first medicine row sends code 0, which set_MedicineQ maps back to slot 0.
            @Override
            public void onClick(View v) {
                set_MedicineQ(0);
            }
        });
        MedicineQ_view[1].setOnClickListener(new OnClickListener() {
            // The second row sends 4, not 1; in set_MedicineQ codes 1 and 2 clear the answer
            // instead of selecting a row.
            @Override
            public void onClick(View v) {
                set_MedicineQ(4);
            }
        });
        MedicineQ_view[2].setOnClickListener(new OnClickListener() {
            // The third row sends 3, which set_MedicineQ maps to slot 2.
            @Override
            public void onClick(View v) {
                set_MedicineQ(3);
            }
        });
        //LowBS
        LowBSQ_view[0].setOnClickListener(new OnClickListener() {
            // LowBSQ codes equal the slot indices, 0 and 1, and set_LowBSQ uses them as indices
            // directly.
            @Override
            public void onClick(View v) {
                set_LowBSQ(0);
            }
        });
        //LowBS
        LowBSQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                set_LowBSQ(1);
            }
        });
        //判定單位
        mgdl_view.setOnClickListener(new OnClickListener() {
            // The unit code is read from the view's tag in the layout and must be an integer
            // string; unit_action treats 0 as mg/dL and any other value as mmol/L.
            @Override
            public void onClick(View v) {
                unit_action(Integer.parseInt(mgdl_view.getTag().toString()));
            }
        });
        //判定單位
        mmol_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unit_action(Integer.parseInt(mmol_view.getTag().toString()));
            }
        });

        // Each stored string must parse as an integer. Early, AfterEat, Medicine and LowBS are
        // applied first against the saved Q4_v; then set_SugarQ reapplies the Q4 rules and dimming
        // and calls all four again. A saved Q4_v of "-1" makes set_SugarQ return at once, so no
        // row is dimmed.
        set_EarlyQ(Integer.parseInt(user1_compoment.EarlySugar_v));
        set_AfterEatQ(Integer.parseInt(user1_compoment.AfterEat_v));
        set_MedicineQ(Integer.parseInt(user1_compoment.medicine_v));
        set_LowBSQ(Integer.parseInt(user1_compoment.islowbs_v));
        set_SugarQ(Integer.parseInt(user1_compoment.Q4_v));
        // Any stored unit other than exactly "mg/dL" selects mmol/L, and unit_action then writes
        // "mmol/L" back under the key.
        if(Common.get_valuebykey("unit").equals("mg/dL") )unit_action(0);
        else unit_action(1);

        // Unless open_aftermeal is "1", early rows 4 to 7 (codes 12 to 15) are set to GONE, which
        // also frees their space; a saved code above 11 can still sit in EarlySugar_v, which is
        // why isUpdate checks it again.
        if(!Common.get_valuebykey("open_aftermeal").equals("1")) {
            EarlyQ_view[4].setVisibility(GONE);
            EarlyQ_view[5].setVisibility(GONE);
            EarlyQ_view[6].setVisibility(GONE);
            EarlyQ_view[7].setVisibility(GONE);
        }

    }

    /**
     * Checks early, after-meal, medicine and LowBS in that order and stops at the first failure,
     * showing that question's text looked up by resource name. It only reads values and never
     * changes a selection; Q4_v is not checked here.
     */
    public boolean isUpdate(){
        // Early is the only answer also rejected when empty; the others are rejected only on "-1".
        if(user1_compoment.EarlySugar_v.equals("-1") || user1_compoment.EarlySugar_v.equals("")) {
            Common.ShowToast(Common.getStringResourceByName("EarlySugarError_STR"));
            return false;
        }
        // The nested if has no braces, so the >11 test runs only when open_aftermeal is not "1".
        // Example: EarlySugar_v "13" passes when the key is "1" and fails otherwise.
        if(!Common.get_valuebykey("open_aftermeal").equals("1"))
        if(Integer.parseInt(user1_compoment.EarlySugar_v)>11) {
            Common.ShowToast(Common.getStringResourceByName("EarlySugarError_STR"));
            return false;
        }
        if(user1_compoment.AfterEat_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("AfterEatError_STR"));
            return false;
        }
        if(user1_compoment.medicine_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("MedicineError_STR"));
            return false;
        }
        if(user1_compoment.islowbs_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("LowBSError_STR"));
            return false;
        }
        return true;

    }
    /**
     * A negative code grays both rows without writing islowbs_v. Otherwise v is used as a slot
     * index and must be 0 or 1; under Q4 "0" or "3" it is forced to 0 first, so a click on the
     * second row marks the first. The final code is stored back as a string.
     */
    public void set_LowBSQ(int v){
        if(v<=-1) {
            for(int f=0; f<LowBSQ_img.length; f++) {
                LowBSQ_img[f].setVisibility(View.INVISIBLE);
                LowBSQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
            }
            return;
        }
        if(user1_compoment.Q4_v.equals("0") || user1_compoment.Q4_v.equals("3")) {
            user1_compoment.islowbs_v = "0";
            v=0;
        }
        // Every row is cleared before one is marked, so only one row stays selected.
        for(int f=0; f<LowBSQ_img.length; f++) {
            LowBSQ_img[f].setVisibility(View.INVISIBLE);
            LowBSQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
        }
        LowBSQ_img[v].setVisibility(View.VISIBLE);
        LowBSQ_view[v].setBackgroundResource(R.drawable.stroke8_select);
        user1_compoment.islowbs_v = v+"";
    }
    /**
     * Maps codes to rows: 0 to slot 0, 4 to slot 1, 3 to slot 2. Negative codes gray the rows and
     * keep medicine_v, and under Q4 "0" or "3" any code becomes 0. Example: with Q4 "3", a click
     * on the second row sends 4, which becomes 0, so slot 0 is marked and medicine_v is "0".
     */
    public void set_MedicineQ(int v){
        if(v<=-1) {
            for(int f=0; f<MedicineQ_img.length; f++) {
                MedicineQ_img[f].setVisibility(View.INVISIBLE);
                MedicineQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
            }
            return;
        }
        if(user1_compoment.Q4_v.equals("0") || user1_compoment.Q4_v.equals("3")) {
            user1_compoment.medicine_v = "0";
            v=0;
        }
        for(int f=0; f<MedicineQ_img.length; f++) {
            MedicineQ_img[f].setVisibility(View.INVISIBLE);
            MedicineQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
        }

        // Codes 1 and 2 leave every row gray and reset the answer to "-1", so isUpdate will then
        // stop at MedicineError_STR.
        if(v==1||v==2) {
            user1_compoment.medicine_v="-1";
            return;
        }
        if(v==0) {
            MedicineQ_img[0].setVisibility(View.VISIBLE);
            MedicineQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
        }
        if(v==4) {
            MedicineQ_img[1].setVisibility(View.VISIBLE);
            MedicineQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
        }
        if(v==3) {
            MedicineQ_img[2].setVisibility(View.VISIBLE);
            MedicineQ_view[2].setBackgroundResource(R.drawable.stroke8_select);
        }
        // A code other than 0, 3 or 4 reaches this point with no row marked and is still stored as
        // given.
        user1_compoment.medicine_v = ""+v;
    }
    /**
     * Stored after-meal codes run from 8 to 15 and map to AfterEatQ_view[v-8]. Codes 7 and below,
     * including -1 for unanswered, change nothing. Under Q4 "0" only 8 to 10 are accepted, and
     * under Q4 "3" only 8 to 12, the options that set_SugarQ leaves undimmed; other clicks are ignored.
     */
    public void set_AfterEatQ(int v) {
        if(v<=7) return;
        if(user1_compoment.Q4_v.equals("0") && v>10) return;
        if(user1_compoment.Q4_v.equals("3") && v>12) return;
        for(int f=0; f<AfterEatQ_img.length; f++) {
            AfterEatQ_img[f].setVisibility(View.INVISIBLE);
            AfterEatQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // Callers pass 8 to 15, the range that keeps v-8 within the eight rows; the code is stored
        // before its row is marked.
        user1_compoment.AfterEat_v = ""+v;
        AfterEatQ_img[v-8].setVisibility(View.VISIBLE);
        AfterEatQ_view[v-8].setBackgroundResource(R.drawable.stroke8_select);

        Log.d("xxxxx", "AfterEat_v = "+user1_compoment.AfterEat_v);
    }

    /**
     * Codes 7 and below, including -1, leave the rows and EarlySugar_v untouched. Under Q4 "0" any
     * code becomes 8 and under Q4 "3" it becomes 9, the single undimmed row in each case;
     * otherwise the code maps straight to EarlyQ_view[v-8]. Example: with Q4 "3", clicking the
     * sixth row sends 13, which becomes 9 and marks slot 1.
     */
    public void set_EarlyQ(int v) {
        if(v<=7) return;
        if(user1_compoment.Q4_v.equals("0")){v=8;user1_compoment.EarlySugar_v="8";}
        if(user1_compoment.Q4_v.equals("3")){v=9;user1_compoment.EarlySugar_v="9";}
        for(int f=0; f<EarlyQ_img.length; f++) {
            EarlyQ_img[f].setVisibility(View.INVISIBLE);
            EarlyQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // This write is the one that matters when Q4 is neither "0" nor "3", because the two lines
        // above only set EarlySugar_v in those cases.
        user1_compoment.EarlySugar_v = ""+v;
        EarlyQ_img[v-8].setVisibility(View.VISIBLE);
        EarlyQ_view[v-8].setBackgroundResource(R.drawable.stroke8_select);
        Log.d("xxxxx", "EarlySugar_v = "+user1_compoment.EarlySugar_v);
    }

    /**
     * Negative codes do nothing, so an unanswered Q4 leaves the page untouched; otherwise v must
     * be 0 to 3. Besides marking its own row, it rewrites and redraws the other four questions, as
     * below.
     */
    public void set_SugarQ(int v){
        if(v<=-1) return;
        for(int f=0; f<SugarQ_img.length; f++) {
            SugarQ_img[f].setVisibility(View.INVISIBLE);
            SugarQ_view[f].setBackgroundResource(R.drawable.stroke8_gray);
        }
        SugarQ_img[v].setVisibility(View.VISIBLE);
        SugarQ_view[v].setBackgroundResource(R.drawable.stroke8_select);
        user1_compoment.Q4_v = ""+v;
        // Early, AfterEat, Medicine and LowBS rows are made fully opaque first, so that switching
        // away from Q4 "0" or "3" drops their dimming. The branches below then dim the options that
        // are not allowed.
        EarlyQ_view[0].setAlpha(1);
        EarlyQ_view[1].setAlpha(1);
        EarlyQ_view[2].setAlpha(1);
        EarlyQ_view[3].setAlpha(1);
        EarlyQ_view[4].setAlpha(1);

        EarlyQ_view[5].setAlpha(1);
        EarlyQ_view[6].setAlpha(1);
        EarlyQ_view[7].setAlpha(1);
        for(int f=0; f<AfterEatQ_view.length; f++) AfterEatQ_view[f].setAlpha(1);

        MedicineQ_view[0].setAlpha(1);
        MedicineQ_view[1].setAlpha(1);
        MedicineQ_view[2].setAlpha(1);
        LowBSQ_view[0].setAlpha(1);
        LowBSQ_view[1].setAlpha(1);
        // Q4 "0" fixes early to code 8 and medicine and LowBS to "0", and keeps the after-meal
        // answer only if it is 8, 9 or 10.
        if(user1_compoment.Q4_v.equals("0")) {
            user1_compoment.EarlySugar_v = "8";
            user1_compoment.medicine_v = "0";
            user1_compoment.islowbs_v = "0";
            if(!user1_compoment.AfterEat_v.equals("8") && !user1_compoment.AfterEat_v.equals("9") && !user1_compoment.AfterEat_v.equals("10")) {
                user1_compoment.AfterEat_v = "9";
                // Birthday_v must be in yyyy/MM/dd form or LocalDate.parse throws. Period.getYears
                // counts only whole years, so the age goes up on the birthday itself. Example: age
                // 40 gives "9" and age 41 gives "10".
                LocalDate birth = LocalDate.parse(user1_compoment.Birthday_v, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
                int age = Period.between(birth, LocalDate.now()).getYears();
                if(age<=40) user1_compoment.AfterEat_v = "9";
                else user1_compoment.AfterEat_v="10";
                Log.d("xxxxx", "age = "+age+"   AfterEat_v "+user1_compoment.AfterEat_v);
            }

            // Only the options that the setters accept under Q4 "0" keep full opacity: early slot
            // 0, after-meal slots 0 to 2, and slot 0 for medicine and LowBS. Dimmed rows stay
            // clickable; the setters ignore or redirect their codes.
            EarlyQ_view[0].setAlpha(1);
            EarlyQ_view[1].setAlpha(0.2f);
            EarlyQ_view[2].setAlpha(0.2f);
            EarlyQ_view[3].setAlpha(0.2f);
            EarlyQ_view[4].setAlpha(0.2f);
            EarlyQ_view[5].setAlpha(0.2f);
            EarlyQ_view[6].setAlpha(0.2f);
            EarlyQ_view[7].setAlpha(0.2f);
            //AfterEat
            AfterEatQ_view[0].setAlpha(1);
            AfterEatQ_view[1].setAlpha(1);
            AfterEatQ_view[2].setAlpha(1);
            AfterEatQ_view[3].setAlpha(0.2f);
            AfterEatQ_view[4].setAlpha(0.2f);

            AfterEatQ_view[5].setAlpha(0.2f);
            AfterEatQ_view[6].setAlpha(0.2f);
            AfterEatQ_view[7].setAlpha(0.2f);

            //Medicine
            MedicineQ_view[0].setAlpha(1);
            MedicineQ_view[1].setAlpha(0.2f);
            MedicineQ_view[2].setAlpha(0.2f);
            //LowBS
            LowBSQ_view[0].setAlpha(1);
            LowBSQ_view[1].setAlpha(0.2f);
        }
        // Q4 "3" fixes early to code 9 and medicine and LowBS to "0", and replaces an after-meal
        // answer outside 8 to 12 with "11"; unlike Q4 "0", age plays no part.
        if(user1_compoment.Q4_v.equals("3")) {
            user1_compoment.EarlySugar_v = "9";
            user1_compoment.medicine_v = "0";
            user1_compoment.islowbs_v = "0";
            if(!user1_compoment.AfterEat_v.equals("8") && !user1_compoment.AfterEat_v.equals("9") && !user1_compoment.AfterEat_v.equals("10") && !user1_compoment.AfterEat_v.equals("11") && !user1_compoment.AfterEat_v.equals("12")) user1_compoment.AfterEat_v = "11";
            // Early slot 1 and after-meal slots 0 to 4 stay opaque, matching the codes set_EarlyQ
            // and set_AfterEatQ accept under Q4 "3".
            EarlyQ_view[0].setAlpha(0.2f);
            EarlyQ_view[1].setAlpha(1);
            EarlyQ_view[2].setAlpha(0.2f);
            EarlyQ_view[3].setAlpha(0.2f);
            EarlyQ_view[4].setAlpha(0.2f);
            EarlyQ_view[5].setAlpha(0.2f);
            EarlyQ_view[6].setAlpha(0.2f);
            EarlyQ_view[7].setAlpha(0.2f);
            //AfterEat
            AfterEatQ_view[0].setAlpha(1);
            AfterEatQ_view[1].setAlpha(1);
            AfterEatQ_view[2].setAlpha(1);
            AfterEatQ_view[3].setAlpha(1);
            AfterEatQ_view[4].setAlpha(1);

            AfterEatQ_view[5].setAlpha(0.2f);
            AfterEatQ_view[6].setAlpha(0.2f);
            AfterEatQ_view[7].setAlpha(0.2f);

            //Medicine
            MedicineQ_view[0].setAlpha(1);
            MedicineQ_view[1].setAlpha(0.2f);
            MedicineQ_view[2].setAlpha(0.2f);
            //LowBS
            LowBSQ_view[0].setAlpha(1);
            LowBSQ_view[1].setAlpha(0.2f);
        }

        // Reapplies the four answers so the marked rows match any values just forced. Under Q4 "1"
        // or "2" nothing is forced and the calls only redraw; a stored "-1" for early or
        // after-meal returns at once, leaving those rows as they were.
        set_EarlyQ(Integer.parseInt(user1_compoment.EarlySugar_v));
        set_AfterEatQ(Integer.parseInt(user1_compoment.AfterEat_v));
        set_MedicineQ(Integer.parseInt(user1_compoment.medicine_v));
        set_LowBSQ(Integer.parseInt(user1_compoment.islowbs_v));
        Log.d("xxxxx", "Q4 = "+user1_compoment.Q4_v);
    }

    /**
     * Changes only the unit marker and the label text; the stored codes 8 to 15 mean the same row
     * in both units, so switching unit never changes an answer. The choice is saved under "unit",
     * which init reads to restore it.
     */
    public void unit_action(int v) {
        if(v==0) {
            mgdl_img.setVisibility(View.VISIBLE);
            mmol_img.setVisibility(View.INVISIBLE);
            mgdl_view.setBackgroundResource(R.drawable.stroke8_select);
            mmol_view.setBackgroundResource(R.drawable.stroke8_gray);
            Common.set_valuebykey("unit", "mg/dL");
            // The field names give the mg/dL bands; the texts set here are what the user
            // sees, in index order 0 to 7.
            early_70_100_textview.setText("70-100");
            early_101_125_textview.setText("101-125");
            early_126_150_textview.setText("126-150");
            early_151_180_textview.setText("151-180");
            early_181_220_textview.setText("181-220");
            early_221_260_textview.setText("221-260");
            early_261_300_textview.setText("261-300");
            early_301_350_textview.setText("301-350");

            AfterEat_70_100_textview.setText("70-100");
            AfterEat_101_125_textview.setText("101-125");
            AfterEat_126_150_textview.setText("126-150");
            AfterEat_151_180_textview.setText("151-180");
            AfterEat_181_220_textview.setText("181-220");
            AfterEat_221_260_textview.setText("221-260");
            AfterEat_261_300_textview.setText("261-300");
            AfterEat_301_350_textview.setText("301-350");

        }else {
            mmol_img.setVisibility(View.VISIBLE);
            mgdl_img.setVisibility(View.INVISIBLE);
            mmol_view.setBackgroundResource(R.drawable.stroke8_select);
            mgdl_view.setBackgroundResource(R.drawable.stroke8_gray);
            Common.set_valuebykey("unit", "mmol/L");
            // The mmol/L labels cover the same bands converted at about 18 mg/dL per mmol/L, for
            // example 126/18 = 7.0 and 180/18 = 10.0.
            early_70_100_textview.setText("3.9-5.5");
            early_101_125_textview.setText("5.6-6.9");
            early_126_150_textview.setText("7.0-8.3");
            early_151_180_textview.setText("8.4-10.0");
            early_181_220_textview.setText("10.1-12.2");
            early_221_260_textview.setText("12.3-14.4");
            early_261_300_textview.setText("14.5-16.6");
            early_301_350_textview.setText("16.7-19.5");

            AfterEat_70_100_textview.setText("3.9-5.5");
            AfterEat_101_125_textview.setText("5.6-6.9");
            AfterEat_126_150_textview.setText("7.0-8.3");
            AfterEat_151_180_textview.setText("8.4-10.0");
            AfterEat_181_220_textview.setText("10.1-12.2");
            AfterEat_221_260_textview.setText("12.3-14.4");
            AfterEat_261_300_textview.setText("14.5-16.6");
            AfterEat_301_350_textview.setText("16.7-19.5");
        }
    }
    /**
     * After each unit_action call, exactly one of these two marks is visible, and its row is the
     * one with the selected background.
     */
    ImageView mgdl_img, mmol_img;
    ConstraintLayout mgdl_view, mmol_view;

    /**
     * The array lengths set how many rows each setter clears, and slot i of each _view array pairs
     * with slot i of the _img array for the same question.
     */
    ConstraintLayout SugarQ_view[] = new ConstraintLayout[4], EarlyQ_view[] = new ConstraintLayout[8], AfterEatQ_view[] = new ConstraintLayout[8], MedicineQ_view[] = new ConstraintLayout[3], LowBSQ_view[] = new ConstraintLayout[2];
    ImageView SugarQ_img[] = new ImageView[4], EarlyQ_img[] = new ImageView[8], AfterEatQ_img[] = new ImageView[8], MedicineQ_img[] = new ImageView[3], LowBSQ_img[] = new ImageView[2];

    View Dis_view[] = new View[10];
}
