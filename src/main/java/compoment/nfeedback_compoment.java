/*
 * Shows a full-screen form for adding pulse, systolic and diastolic pressure and blood sugar to
 * one stored measurement, picked by index, and sends the values to the server. nfeedback_action
 * builds the overlay and sets index. On a success reply, the save listener replaces the form with
 * a registerok_compoment and starts its AI create or update; 5.2 seconds later it compares the
 * entered sugar with the stored BSc value. close() removes the form in a way chosen by
 * feedback_compoment.home1_sport2_report3_history4, first reloading history when that value is 1
 * or 2. State is shared through static fields of Common, history_compoment, user1_compoment and
 * report_compoment.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

/**
 * The component is its own overlay root: inflate with this as root returns this, so view and the
 * component are the same object, and removing view removes the whole form.
 */
public class nfeedback_compoment extends ConstraintLayout {
    public View view;
    /**
     * Row of the measurement in the per-user arrays (MeasureTime, BSc, mealstatus, FeedBack). It
     * is set by nfeedback_action after the constructor and read only when the buttons fire.
     */
    int index = 0;
    EditText hr_btn, sbp_btn, dbp_btn, bs_btn;
    TextView unit_text;

    public nfeedback_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.nfeedback_compoment, this);

        // Setting a listener, even null, makes the root clickable, so taps on empty parts of the
        // overlay do not reach the screen below.
        view.setOnClickListener(null);
        unit_text = view.findViewById(R.id.textView641);
        hr_btn = view.findViewById(R.id.editTextNumber2);
        sbp_btn = view.findViewById(R.id.editTextNumberc2);
        dbp_btn = view.findViewById(R.id.editTextNumberc3);
        bs_btn = view.findViewById(R.id.editTextNumberb2);

        // The label keeps its layout text (mg/dL) only when the stored unit is mg/dL.
        if (!Common.get_valuebykey("unit").equals("mg/dL")) {
            unit_text.setText("mmol/L");
        }

        //保存
        view.findViewById(R.id.textView629).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.close_keyboard();

                String hr = hr_btn.getText().toString();
                String sbp = sbp_btn.getText().toString();
                String dbp = dbp_btn.getText().toString();
                String bs = bs_btn.getText().toString();

                // An empty field becomes "-1", which the checks below and the server request treat
                // as not given.
                if (hr.equals("")) {
                    hr = "-1";
                }
                if (sbp.equals("")) {
                    sbp = "-1";
                }
                if (dbp.equals("")) {
                    dbp = "-1";
                }
                if (bs.equals("")) {
                    bs = "-1";
                }

                // Only the case where all four fields are empty stops here; any one filled value
                // lets the save go on.
                if ((hr + sbp + dbp + bs).equals("-1-1-1-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                    return;
                }

                double bsv = -1;

                if (!bs.equals("-1")) {
                    //判断数值大小
                    bsv = Double.parseDouble(bs_btn.getText().toString());
                    // Checks run in mg/dL, so a mmol/L entry is multiplied by 18: 5.0 becomes 90
                    // and 11.0 becomes 198.
                    if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                        bsv = bsv * 18.0;
                    }
                    // The allowed range depends on the current person's Q4 answer: "0" allows 40
                    // to 180 and anything else allows 40 to 350, so 198 fails only for "0". Sugar
                    // is checked before pulse and pressure, and the first failing check shows its
                    // message and stops the save.
                    if (Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex].equals("0")) {
                        if (bsv > 180 || bsv < 40) {
                            new android.app.AlertDialog.Builder(Common.global_activity)
                                    .setMessage(Common.getStringResourceByName("sugar40_200_text"))
                                    .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                                    .show();
                            return;
                        }
                    } else {
                        if (bsv > 350 || bsv < 40) {
                            new android.app.AlertDialog.Builder(Common.global_activity)
                                    .setMessage(Common.getStringResourceByName("sugar40_400_text"))
                                    .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                                    .show();
                            return;
                        }
                    }
                }

                if (!hr.equals("-1")) {
                    // Pulse must lie between 40 and 150 inclusive; 150 passes and 151 is rejected
                    // with a toast.
                    if (Double.parseDouble(hr) > 150 ||
                            Double.parseDouble(hr) < 40) {
                        Common.ShowToast(Common.getStringResourceByName("hr40_150_text"));
                        return;
                    }
                }

                if (!sbp.equals("-1")) {
                    // Both pressures share the 40 to 260 range and the same message.
                    if (Double.parseDouble(sbp) > 260 ||
                            Double.parseDouble(sbp) < 40) {
                        Common.ShowToast(Common.getStringResourceByName("bp40_260_text"));
                        return;
                    }
                }

                if (!dbp.equals("-1")) {
                    if (Double.parseDouble(dbp) > 260 ||
                            Double.parseDouble(dbp) < 40) {
                        Common.ShowToast(Common.getStringResourceByName("bp40_260_text"));
                        return;
                    }
                }

                // The selected person's UserNo keys the per-user arrays, and index picks this
                // measurement's timestamp and stored BSc value from them.
                String UserNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];

                String timestamp = Common.get_array_valuebykey(UserNo + "_MeasureTime_array")[index];
                String[] BSc_array = {Common.get_array_valuebykey(UserNo + "_BSc_array")[index]};

                // A copy that never changes is needed because bsv is reassigned above, and the
                // anonymous Runnable below can only capture effectively final locals.
                double finalBsv = bsv;
                // Sugar is rounded to an int, so 6.1 mmol/L (109.8) is sent as 110. The second
                // and third slots are always "-1".
                Http_Post.post_UpdateByMeasureTime(new String[]{timestamp, "-1", "-1", sbp, dbp, hr, Math.round(bsv) + ""}, new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {

                        // An arg1 of 1 is the success code; every other code only reaches the
                        // toast at the end.
                        if (msg.arg1 == 1) {
                            // Marks this row as having feedback in the list shared with the
                            // history screen.
                            history_compoment.FeedBack_array[index] = "1";

                            // When the form was opened from the report screen (value 3), that
                            // screen's feedback button is relabelled, greyed out and disabled.
                            if (feedback_compoment.home1_sport2_report3_history4 == 3) {
                                report_compoment.global_feedback_btn.setText(Common.getStringResourceByName("AlreadyFeedbackSpace_text"));
                                report_compoment.global_feedback_btn.setAlpha(0.5f);
                                report_compoment.global_feedback_btn.setEnabled(false);
                            }

                            // Gone already (the reply to an earlier tap): nothing more to do.
                            if (view.getParent() == null) return;
                            ((ViewGroup) view.getParent()).removeView(view);
                            registerok_compoment registerok = new registerok_compoment(Common.global_activity);
                            Common.global_activity.addContentView(registerok, new ConstraintLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.MATCH_PARENT));

                            // Any "1" in the stored list means feedback was sent earlier, which
                            // selects ai_update over ai_create; with none, for example ["0","0"],
                            // ai_create runs.
                            boolean ai_created = false;
                            history_compoment.FeedBack_array = Common.get_array_valuebykey(UserNo + "_FeedBack_array");
                            for (int i = 0; i < history_compoment.FeedBack_array.length; i++) {
                                if (history_compoment.FeedBack_array[i].equals("1")) {
                                    ai_created = true;
                                }
                            }
                            // The stored list does not hold this feedback yet; keep it in the reload.
                            history_compoment.FeedBack_array[index] = "1";
                            if (ai_created) {
                                registerok.ai_update();
                            } else {
                                registerok.ai_create();
                            }

                            //延时判断
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    Double bsc_value = 0.0;

                                    // Copies the person's morning and after-meal sugar settings
                                    // into user1_compoment's static fields; in this method they
                                    // are only logged.
                                    user1_compoment.EarlySugar_v = Common.get_array_valuebykey("morningdiabetes_array")[Common.global_PersonIndex];
                                    user1_compoment.AfterEat_v = Common.get_array_valuebykey("aftermealdiabetes_array")[Common.global_PersonIndex];

                                    // Only meal status "1" or "4" gets the comparison; "1" passes
                                    // isAfter false and "4" passes true.
                                    if (history_compoment.mealstatus_array[index].equals("1") ||
                                            history_compoment.mealstatus_array[index].equals("4")) {
                                        bsc_value = Double.parseDouble(BSc_array[0]);
                                        Double difference = Math.abs(bsc_value - finalBsv);

                                        // The difference is taken as a percentage of the entered
                                        // value: stored 120 against entered 100 gives 20%, above
                                        // 15, so the warning dialog opens; 110 against 100 gives
                                        // 10% and nothing is shown.
                                        double percent = difference * 100.0 / finalBsv;

                                        Log.d("xxxxx", "bsc_caculator = " + bsc_value);
                                        Log.d("xxxxx", "finalBsv = " + finalBsv);
                                        Log.d("xxxxx", "percent = " + percent);

                                        if (percent > 15) {
                                            if (history_compoment.mealstatus_array[index].equals("1")) {
                                                bserror(finalBsv, false);
                                            } else {
                                                bserror(finalBsv, true);
                                            }
                                        }
                                    }

                                    Log.d("xxxxx", "mealstatus_array = " + history_compoment.mealstatus_array[index]);
                                    Log.d("xxxxx", "AfterEat_v = " + user1_compoment.AfterEat_v);
                                    Log.d("xxxxx", "EarlySugar_v = " + user1_compoment.EarlySugar_v);
                                }
                            }, 5200); // 5.2s
                        }

                        // Reached for every reply except a success where the form was already
                        // gone, so a success also shows the text for code 01. The %02d format pads
                        // the code, so 3 becomes "Api_Error_Code_03".
                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                    }
                });
            }
        });

        //X
        view.findViewById(R.id.textView630).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        //X
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Shows the 15 percent warning in a dialog whose one confirm button just dismisses it.
     */
    public void bserror(double bsv, boolean isAfter) {
        new android.app.AlertDialog.Builder(Common.global_activity)
                .setMessage(Common.getStringResourceByName("bserror15p_text"))
                .setPositiveButton(Common.getStringResourceByName("common_yes_text"), null)
                .show();
    }

    /**
     * How the form leaves depends on where feedback was opened. Values 3 and 4 remove it at once;
     * 1 and 2 first request history for the main UserNo and remove it only when the reply arrives;
     * any other value leaves it shown.
     */
    public void close() {

        if (feedback_compoment.home1_sport2_report3_history4 == 3) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        if (feedback_compoment.home1_sport2_report3_history4 == 4) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        if (feedback_compoment.home1_sport2_report3_history4 == 1) {
            ArrayList<String> al = new ArrayList<String>();
            al.add(Common.get_valuebykey("main_UserNo"));
            // The reply's content is not read; it only triggers, on the UI thread, removal of the
            // form and bottom_action(0).
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    Common.global_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) view.getParent()).removeView(view);
                            MainActivity.global_MainActivity.bottom_action(0);
                        }
                    });
                }
            };
            Http_Post.post_HistoryByUserNos(al, handler);
        }

        if (feedback_compoment.home1_sport2_report3_history4 == 2) {
            ArrayList<String> al = new ArrayList<String>();
            al.add(Common.get_valuebykey("main_UserNo"));
            Handler handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    Common.global_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) view.getParent()).removeView(view);

                            MainActivity.global_MainActivity.bottom_action(0);

                            // Value 2 additionally places a new sport_compoment over the main view
                            // after bottom_action(0).
                            MainActivity.main_view.addView(new sport_compoment(Common.global_activity), new Constraints.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }
                    });
                }
            };
            Http_Post.post_HistoryByUserNos(al, handler);
        }
    }

    public static void nfeedback_action(int index) {
        nfeedback_compoment nfeedback = new nfeedback_compoment(Common.global_activity);
        // Setting index after construction works because init only wires listeners, and they read
        // index only when tapped.
        nfeedback.index = index;

        // Added over the whole activity content, on top of anything already there.
        MainActivity.global_MainActivity.
                addContentView(nfeedback, new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT));


    }
}
