/*
 * Shows one stored measurement of the selected person, with a range label and colour for heart
 * rate, systolic and diastolic pressure and blood sugar. It lets the user type reference readings
 * to post against that measurement. The static feedback_action fills an instance for a record
 * index and shows it. Submit checks the sugar entry, converts it to mg/dL and posts all values,
 * keyed by the displayed measurement time. The static home1_sport2_report3_history4 records which
 * screen opened the view and decides what a successful post and close_action do next.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import java.text.DecimalFormat;

public class feedback_compoment extends ConstraintLayout {
    View view;
    TextView hr_tip_text, sbp_tip_text, dbp_tip_text, sugar_tip_text;
    TextView hr_view, sbp_view, dbp_view, sugar_view;
    TextView hr_text, sbp_text, dbp_text, sugar_text;
    EditText hr_btn, sbp_btn, dbp_btn, bs_btn;
    TextView pass_text, submit_text;
    TextView MeasureTime;
    TextView unit_text;
    /**
     * Record position used by the FileID lookups and by history_compoment.FeedBack_array. It stays
     * 0 unless feedback_action sets it.
     */
    int index = 0;
    /**
     * Static, so one value serves every instance and lasts until reassigned. 1 and 2 make success
     * and close open a note view. 3 also updates a report feedback button on success. 3 and 4 make
     * close only remove this view.
     */
    public static int home1_sport2_report3_history4 = 1;

    public feedback_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.feedback_compoment, this);
        // A listener, even null, makes the root clickable, so it consumes touches meant for views
        // beneath.
        view.setOnClickListener(null);//防止点击穿透

        hr_tip_text = view.findViewById(R.id.hr_tip_text);
        hr_view = view.findViewById(R.id.hr_view);
        sbp_view = view.findViewById(R.id.sbp_view);
        sbp_tip_text = view.findViewById(R.id.sbp_tip_text);
        dbp_view = view.findViewById(R.id.dbp_view);
        dbp_tip_text = view.findViewById(R.id.dbp_tip_text);
        sugar_view = view.findViewById(R.id.sugar_view);
        sugar_tip_text = view.findViewById(R.id.sugar_tip_text);
        // submit_text and pass_text refer to the same views that get the submit and exit listeners
        // below.
        submit_text = view.findViewById(R.id.textView441);
        pass_text = view.findViewById(R.id.textView146);

        hr_text = view.findViewById(R.id.hr_text);
        sbp_text = view.findViewById(R.id.sbp_text);
        dbp_text = view.findViewById(R.id.dbp_text);
        sugar_text = view.findViewById(R.id.sugar_text);
        unit_text = view.findViewById(R.id.textView168b);
        hr_btn = view.findViewById(R.id.editTextNumber);
        sbp_btn = view.findViewById(R.id.editTextNumberc);
        dbp_btn = view.findViewById(R.id.editTextNumberbd);
        bs_btn = view.findViewById(R.id.editTextNumberb);

        // Filled by feedback_action; submit sends its text as the key of the measurement to
        // update.
        MeasureTime = view.findViewById(R.id.textView156);

        //返回
        view.findViewById(R.id.textView68).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and exit both go through close_action.
                close_action();
            }
        });
        //提交
        view.findViewById(R.id.textView441).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.close_keyboard();
                String hr = hr_btn.getText().toString();
                String sbp = sbp_btn.getText().toString();
                String dbp = dbp_btn.getText().toString();
                String bs = bs_btn.getText().toString();

                // A blank field becomes -1, which is also what the posted array carries for a
                // missing value. If all four are blank, nothing is posted.
                if (hr.equals("")) hr = "-1";
                if (sbp.equals("")) sbp = "-1";
                if (dbp.equals("")) dbp = "-1";
                if (bs.equals("")) bs = "-1";
                if ((hr + sbp + dbp + bs).equals("-1-1-1-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                    return;
                }
                // Stays -1 when the sugar field is blank, so the post carries -1 in the sugar
                // slot.
                int bv = -1;
                if (!bs.equals("-1")) {
                    // Reads the field again instead of using bs; here both hold the same non-empty
                    // text.
                    double nowValue = Double.parseDouble(bs_btn.getText().toString());
                    // Any unit but "mg/dL" (unset included) is mmol/L; mg/dL input must be
                    // between 40 and 400. mmol/L input must be between 3.9 and 22.2
                    // and is multiplied by 18. For example, 5.5 becomes 99.0.
                    if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                        if (nowValue < 3.9 || nowValue > 22.2) {
                            Common.ShowToast(Common.getStringResourceByName("FeedbackBSrange_error"));
                            return;
                        } else {
                            // For example, 6.15 becomes 110.7, which the round below sends as 111.
                            nowValue = nowValue * 18;
                        }
                    } else {
                        // Both bounds are inclusive. The value is already in mg/dL, so it is only
                        // rounded.
                        if (nowValue < 40.0 || nowValue > 400.0) {
                            Common.ShowToast(Common.getStringResourceByName("FeedbackBSrange_error"));
                            return;
                        }
                    }
                    //上传的血糖值统一为 mg/dL
                    bv = (int) Math.round(nowValue);
                }

                // bv is assigned more than once, so the anonymous Handler below can only capture
                // this effectively final copy.
                int finalBv = bv;
                // Slot order is fixed: measurement time, two slots always -1, systolic, diastolic,
                // heart rate, then sugar in mg/dL. The three pressure and rate entries go as raw
                // typed text, or as -1 when blank.
                String[] feeddata_array = new String[]{MeasureTime.getText().toString(), "-1", "-1", sbp, dbp, hr, finalBv + ""};
                // The Handler is created on the thread handling the click, so handleMessage runs
                // there when the post replies. arg1 carries the result code.
                Http_Post.post_UpdateByMeasureTime(feeddata_array, new android.os.Handler() {
                    @Override
                    public void handleMessage(Message message)//异步处理获取返回信息
                    {
                        if (message.arg1 == 1) {//1-ok
                            //修改
                            history_compoment.FeedBack_array[index] = "1";
                            if (home1_sport2_report3_history4 == 3)//从报告界面反馈按钮
                            {
                                //反馈按钮变成已反馈 (of the report shown: reportsimple on top, else report)
                                TextView btn = reportsimple_compoment.global_reportsimple_compoment != null && reportsimple_compoment.global_reportsimple_compoment.getParent() != null ? reportsimple_compoment.global_feedback_btn : report_compoment.global_feedback_btn;
                                btn.setText(Common.getStringResourceByName("AlreadyFeedbackSpace_text"));
                                btn.setAlpha(0.5f);
                                btn.setEnabled(false);
                            }
                            // Gone already (back, or the reply to an earlier tap): nothing more to do.
                            if (view.getParent() == null) return;
                            ((ViewGroup) view.getParent()).removeView(view);

                            // Fires only when a sugar value was entered, it exceeds 130 mg/dL
                            // after conversion, and the person's Q4 entry is 0. 7.3 mmol/L gives
                            // 131 and triggers it; a blank field leaves -1 and never does.
                            if(finalBv>130&&(Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex].equals("0")))//血糖值大于130时提示
                            {
                                // Empty listener, so the yes button only dismisses the dialog.
                                DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                };
                                new AlertDialog.Builder(Common.global_activity)
                                        .setMessage(Common.getStringResourceByName("sugar130error_text"))
                                        .setPositiveButton(Common.getStringResourceByName("common_yes_text"), listener)
                                        .show();
                            }

                            // Only home (1) and sport (2) go on to a note view for the same
                            // record, found by index in the person's FileID array. Report and
                            // history just show what lies beneath.
                            if (home1_sport2_report3_history4 == 1 || home1_sport2_report3_history4 == 2)
                            {
                                note_compoment tc = new note_compoment(Common.global_activity);
                                tc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] + "_FileID_array")[index];
                                Common.global_activity.addContentView(tc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                            }
                        }
                        // Runs for every reply, success included, because the success branch does
                        // not return first. The code is zero-padded to two digits, so arg1 1 looks
                        // up Api_Error_Code_01.
                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", message.arg1)));
                    }
                });
            }
        });
        //退出
        view.findViewById(R.id.textView146).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close_action();
            }
        });

    }

    /**
     * Builds a view for record index of the selected person and stacks it over the activity's
     * content. index must be valid for all five arrays read here. BSc must parse as a double and
     * the other three values as ints.
     */
    static public void feedback_action(int index)
    {
        feedback_compoment fc = new feedback_compoment(Common.global_activity);
        String UserNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        String MeasureTime = Common.get_array_valuebykey(UserNo + "_MeasureTime_array")[index];
        String BSc = Common.get_array_valuebykey(UserNo + "_BSc_array")[index];
        String HeartRate = Common.get_array_valuebykey(UserNo + "_HeartRate_array")[index];
        String BPc_dia = Common.get_array_valuebykey(UserNo + "_BPc_dia_array")[index];
        String BPc_sys = Common.get_array_valuebykey(UserNo + "_BPc_sys_array")[index];

        // Stored sugar is in mg/dL, and dividing by 18 gives mmol/L: 99 gives 5.5. The sugar label
        // below always uses this mmol/L value, whichever unit is displayed.
        double md_mmol = Double.parseDouble(BSc) / 18;
        // Formats to one decimal place with at least one digit before the point.
        DecimalFormat df = new DecimalFormat("##0.0");

        fc.index = index;
        fc.sbp_text.setText(BPc_sys + " mmHg");
        fc.dbp_text.setText(BPc_dia + " mmHg");
        fc.hr_text.setText(HeartRate + " bpm");
        if (Common.get_valuebykey("unit").equals("mg/dL")) {
            fc.unit_text.setText("mg/dL");
            fc.sugar_text.setText(BSc + " mg/dL");
        } else {
            fc.unit_text.setText("mmol/L");
            fc.sugar_text.setText(df.format(md_mmol) + " mmol/L");
        }

        //心率
        if (Integer.parseInt(HeartRate) >= 90) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("bads_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_bad);
        } else if (Integer.parseInt(HeartRate) >= 86 && Integer.parseInt(HeartRate) <= 89) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("sosos_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_soso);
        } else if (Integer.parseInt(HeartRate) >= 76 && Integer.parseInt(HeartRate) <= 85) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_good);
        } else if (Integer.parseInt(HeartRate) >= 60 && Integer.parseInt(HeartRate) <= 75) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_good);
        } else if (Integer.parseInt(HeartRate) >= 54 && Integer.parseInt(HeartRate) <= 59) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_good);
        } else if (Integer.parseInt(HeartRate) >= 45 && Integer.parseInt(HeartRate) <= 53) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("sosos_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_soso);
        } else if (Integer.parseInt(HeartRate) <= 44) {
            fc.hr_tip_text.setText(Common.getStringResourceByName("bads_text"));
            fc.hr_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        //高压
        if (Integer.parseInt(BPc_sys) < 90) {
            fc.sbp_tip_text.setText(Common.getStringResourceByName("lows_text"));
            fc.sbp_view.setBackgroundResource(R.drawable.half_circle_low);
        } else if (Integer.parseInt(BPc_sys) >= 90 && Integer.parseInt(BPc_sys) <= 120) {
            fc.sbp_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.sbp_view.setBackgroundResource(R.drawable.half_circle_good);
        } else if (Integer.parseInt(BPc_sys) > 120 && Integer.parseInt(BPc_sys) <= 140) {
            fc.sbp_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.sbp_view.setBackgroundResource(R.drawable.half_circle_good);
        } else {
            fc.sbp_tip_text.setText(Common.getStringResourceByName("highs_text"));
            fc.sbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }

        //低压
        if (Integer.parseInt(BPc_dia) < 60) {
            fc.dbp_tip_text.setText(Common.getStringResourceByName("lows_text"));
            fc.dbp_view.setBackgroundResource(R.drawable.half_circle_low);
        } else if (Integer.parseInt(BPc_dia) >= 60 && Integer.parseInt(BPc_dia) <= 80) {
            fc.dbp_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.dbp_view.setBackgroundResource(R.drawable.half_circle_good);
        } else if (Integer.parseInt(BPc_dia) > 80 && Integer.parseInt(BPc_dia) <= 90) {
            fc.dbp_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.dbp_view.setBackgroundResource(R.drawable.half_circle_good);
        } else {
            fc.dbp_tip_text.setText(Common.getStringResourceByName("highs_text"));
            fc.dbp_view.setBackgroundResource(R.drawable.half_circle_bad);
        }
        //血糖
        if (md_mmol > 11) {
            fc.sugar_tip_text.setText(Common.getStringResourceByName("highs_text"));
            fc.sugar_view.setBackgroundResource(R.drawable.half_circle_bad);
        } else if (md_mmol < 3.9) {
            fc.sugar_tip_text.setText(Common.getStringResourceByName("lows_text"));
            fc.sugar_view.setBackgroundResource(R.drawable.half_circle_low);
        } else if (md_mmol >= 7.3 && md_mmol <= 11) {
            fc.sugar_tip_text.setText(Common.getStringResourceByName("notices_text"));
            fc.sugar_view.setBackgroundResource(R.drawable.half_circle_notice);
        } else {
            fc.sugar_tip_text.setText(Common.getStringResourceByName("goods_text"));
            fc.sugar_view.setBackgroundResource(R.drawable.half_circle_good);
        }
        // Submit later reads this text back as the key for the update.
        fc.MeasureTime.setText(MeasureTime);
        Common.global_activity.addContentView(fc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
    }

    /**
     * Closes according to home1_sport2_report3_history4; a value outside 1-4 leaves the view in
     * place.
     */
    public void close_action(){
        if (home1_sport2_report3_history4 == 1)//从首页打开
        {
            // The home and sport branches are identical. The note view gets the record's file id
            // before it is added. Then each of its four actions is called twice in a row,
            // set_med_view runs, and only then is this view removed.
            note_compoment tc = new note_compoment(Common.global_activity);
            tc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] + "_FileID_array")[index];
            Common.global_activity.addContentView(tc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            tc.sleep_action();
            tc.sleep_action();
            tc.medicine_action();
            tc.medicine_action();
            tc.mood_action();
            tc.mood_action();
            tc.note_action();
            tc.note_action();
            tc.set_med_view();
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (home1_sport2_report3_history4 == 2)
        {
            note_compoment tc = new note_compoment(Common.global_activity);
            tc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] + "_FileID_array")[index];
            Common.global_activity.addContentView(tc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            tc.sleep_action();
            tc.sleep_action();
            tc.medicine_action();
            tc.medicine_action();
            tc.mood_action();
            tc.mood_action();
            tc.note_action();
            tc.note_action();
            tc.set_med_view();
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // From report or history, closing only removes this view.
        if (home1_sport2_report3_history4 == 3) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (home1_sport2_report3_history4 == 4) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
