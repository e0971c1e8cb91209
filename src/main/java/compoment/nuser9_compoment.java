/*
 * Final page of a multi-page profile questionnaire. It records a sleep-time answer, then on submit
 * sends every answer held in the static fields of user1_compoment to the server in one
 * post_SetUserByID call. The answer is kept in the shared string sleeptime_v; set_SleepTimeQ
 * writes it and isUpdate checks it before anything is sent. The shared edit_status value picks the
 * flow: 3 opens the measure page without posting, 2 builds a new sub-ID, and 0 reuses the main ID.
 * After a successful reply the handler either logs in (status 6) or removes every questionnaire
 * page registered in Common's global_ fields.
 */
package compoment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.LoginActivity;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.get_array_valuebykey;
import static cn.privilia.androidomniglu.Common.get_valuebykey;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_nus2;
import static cn.privilia.androidomniglu.Common.global_nus3;
import static cn.privilia.androidomniglu.Common.global_nus4;
import static cn.privilia.androidomniglu.Common.global_nus4_1;
import static cn.privilia.androidomniglu.Common.global_nus4_2;
import static cn.privilia.androidomniglu.Common.global_nus5;
import static cn.privilia.androidomniglu.Common.global_nus6;
import static cn.privilia.androidomniglu.Common.global_nus7;
import static cn.privilia.androidomniglu.Common.global_nus7_1;
import static cn.privilia.androidomniglu.Common.global_nus8;
import static cn.privilia.androidomniglu.Common.global_nus8_1;
import static cn.privilia.androidomniglu.Common.global_nus9;
import static cn.privilia.androidomniglu.Common.global_us1;
import static cn.privilia.androidomniglu.Common.isRegister;
import static cn.privilia.androidomniglu.Common.set_valuebykey;
import static cn.privilia.androidomniglu.Http_Post.NowVersion;
import static cn.privilia.androidomniglu.Http_Post.post_SetUserByID;
import static compoment.user1_compoment.AfterEat_v;
import static compoment.user1_compoment.Birthday_v;
import static compoment.user1_compoment.EarlySugar_v;
import static compoment.user1_compoment.Height_v;
import static compoment.user1_compoment.ID_v;
import static compoment.user1_compoment.Name_v;
import static compoment.user1_compoment.Q1_v;
import static compoment.user1_compoment.Q2_v;
import static compoment.user1_compoment.Q3DBP_v;
import static compoment.user1_compoment.Q3SBP_v;
import static compoment.user1_compoment.Q3_v;
import static compoment.user1_compoment.Q4V_v;
import static compoment.user1_compoment.Q4_v;
import static compoment.user1_compoment.Sex_v;
import static compoment.user1_compoment.Weight_v;
import static compoment.user1_compoment.coffeeQ;
import static compoment.user1_compoment.edit_status;
import static compoment.user1_compoment.familysick_v;
import static compoment.user1_compoment.iscovid19_v;
import static compoment.user1_compoment.iscovid19vaccine_v;
import static compoment.user1_compoment.isdrink_v;
import static compoment.user1_compoment.isgoutQ;
import static compoment.user1_compoment.islowbs_v;
import static compoment.user1_compoment.issport_v;
import static compoment.user1_compoment.medicine_v;
import static compoment.user1_compoment.mood_v;
import static compoment.user1_compoment.othermedQ;
import static compoment.user1_compoment.sleeptime_v;
import static compoment.user1_compoment.waistline_v;
import static compoment.user1_compoment.waterQ;

public class nuser9_compoment extends ConstraintLayout {
    public View view;
    /**
     * The two arrays are index-aligned. SleepTimeQ_img[i] is the check mark for option container
     * SleepTimeQ_view[i]. Three slots are filled, but only the first two get click handlers below.
     */
    ImageView[] SleepTimeQ_img = new ImageView[3];
    ConstraintLayout[] SleepTimeQ_view = new ConstraintLayout[3];

    public nuser9_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser9_compoment, this);
        // Setting even a null listener makes the root clickable. This full-screen overlay
        // therefore consumes touches instead of passing them to the questionnaire page underneath.
        view.setOnClickListener(null);
        // Publishes this instance in Common so the success handler can remove it later through
        // global_nus9. Building a new page overwrites the earlier reference.
        global_nus9 = this;

        // The back control removes only this page, which leaves the earlier questionnaire pages
        // stacked underneath with their answers still in the static fields.
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) nuser9_compoment.this.view.getParent()).removeView(nuser9_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Validation runs first. When it fails, isUpdate has already shown a toast and
                    // the click does nothing more.
                    if (isUpdate()) {
                        // Status 3 skips the upload entirely. It clears MainActivity.isMain and
                        // opens measure_compoment full screen on top of everything.
                        if (edit_status == 3) {
                            MainActivity.isMain = false;
                            global_activity.addContentView(new measure_compoment(global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                            return;

                        }

                        // The project ID is read from stored settings on every submit and sent as
                        // the first value.
                        String projectid = get_valuebykey("main_ProjectID");

                        // Status 2 derives a sub-account ID from the main ID and one more than the
                        // number of stored IDs. For example, main ID "A12" with two entries in
                        // ID_array gives "A12-3". Under status 6, ID_v keeps whatever the earlier
                        // pages put there.
                        if (edit_status == 2) {
                            ID_v = get_valuebykey("main_ID");
                            ID_v = ID_v + "-" + (get_array_valuebykey("ID_array").length + 1);
                        }
                        if (edit_status == 0) {
                            ID_v = get_valuebykey("main_ID");
                        }
                        // Values are passed by position, so the order here is the order
                        // post_SetUserByID receives. Inserting or moving an entry shifts every
                        // value after it.
                        post_SetUserByID(new String[]{
                                        projectid,
                                        ID_v,
                                        Q1_v,
                                        Q2_v,
                                        Q3_v,
                                        Q3SBP_v,
                                        Q3DBP_v,
                                        Q4_v,
                                        Q4V_v,
                                        Height_v,
                                        Weight_v,
                                        Birthday_v,
                                        Sex_v,
                                        EarlySugar_v,
                                        AfterEat_v,
                                        medicine_v,
                                        Name_v,
                                        waistline_v,
                                        isdrink_v,
                                        islowbs_v,
                                        issport_v,
                                        sleeptime_v,
                                        familysick_v,
                                        iscovid19_v,
                                        iscovid19vaccine_v,
                                        mood_v,
                                        isgoutQ,
                                        othermedQ,
                                        coffeeQ,
                                        waterQ,
                                },
                                new Handler() {
                                    // The no-argument Handler binds to the Looper of the thread
                                    // that created it, here the UI thread running the click.
                                    // msg.arg1 carries the server result code.
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // Only code 1 counts as success. Every other code falls
                                        // through to the error toast below.
                                        if (msg.arg1 == 1) {
                                            ShowToast(global_activity.getString(R.string.Success_STR));

                                            try {
                                                // After a successful save, the app's versionName
                                                // with its dots removed is parsed as an integer,
                                                // kept in NowVersion and stored under "version". For
                                                // example, "1.2.3" becomes 123.
                                                NowVersion = Integer.parseInt(global_activity.getPackageManager().getPackageInfo(global_activity.getPackageName(), 0).versionName.replace(".", ""));
                                                set_valuebykey("version", NowVersion + "");
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }


                                            // The page removals are posted through runOnUiThread,
                                            // so they run on the UI thread.
                                            global_activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Status 6 marks the user as registered and logs in
                                                    // straight away with the submitted ID, without
                                                    // removing the questionnaire pages. Every other
                                                    // status removes all thirteen pages. Each of them
                                                    // must still be attached, because its parent is
                                                    // looked up and cast before removeView.
                                                    if (edit_status == 6) {
                                                        isRegister = true;
                                                        LoginActivity.login_activity.login(ID_v);
                                                    } else if (edit_status == 0) {
                                                        ((ViewGroup) global_us1.view.getParent()).removeView(global_us1.view);
                                                        ((ViewGroup) global_nus2.view.getParent()).removeView(global_nus2.view);
                                                        ((ViewGroup) global_nus3.view.getParent()).removeView(global_nus3.view);
                                                        ((ViewGroup) global_nus4.view.getParent()).removeView(global_nus4.view);
                                                        ((ViewGroup) global_nus5.view.getParent()).removeView(global_nus5.view);
                                                        ((ViewGroup) global_nus6.view.getParent()).removeView(global_nus6.view);
                                                        ((ViewGroup) global_nus7.view.getParent()).removeView(global_nus7.view);
                                                        ((ViewGroup) global_nus8.view.getParent()).removeView(global_nus8.view);
                                                        ((ViewGroup) global_nus9.view.getParent()).removeView(global_nus9.view);
                                                        ((ViewGroup) global_nus4_1.view.getParent()).removeView(global_nus4_1.view);
                                                        ((ViewGroup) global_nus4_2.view.getParent()).removeView(global_nus4_2.view);
                                                        ((ViewGroup) global_nus7_1.view.getParent()).removeView(global_nus7_1.view);
                                                        ((ViewGroup) global_nus8_1.view.getParent()).removeView(global_nus8_1.view);
                                                    } else {
                                                        ((ViewGroup) global_us1.view.getParent()).removeView(global_us1.view);
                                                        ((ViewGroup) global_nus2.view.getParent()).removeView(global_nus2.view);
                                                        ((ViewGroup) global_nus3.view.getParent()).removeView(global_nus3.view);
                                                        ((ViewGroup) global_nus4.view.getParent()).removeView(global_nus4.view);
                                                        ((ViewGroup) global_nus5.view.getParent()).removeView(global_nus5.view);
                                                        ((ViewGroup) global_nus6.view.getParent()).removeView(global_nus6.view);
                                                        ((ViewGroup) global_nus7.view.getParent()).removeView(global_nus7.view);
                                                        ((ViewGroup) global_nus8.view.getParent()).removeView(global_nus8.view);
                                                        ((ViewGroup) global_nus9.view.getParent()).removeView(global_nus9.view);
                                                        ((ViewGroup) global_nus4_1.view.getParent()).removeView(global_nus4_1.view);
                                                        ((ViewGroup) global_nus4_2.view.getParent()).removeView(global_nus4_2.view);
                                                        ((ViewGroup) global_nus7_1.view.getParent()).removeView(global_nus7_1.view);
                                                        ((ViewGroup) global_nus8_1.view.getParent()).removeView(global_nus8_1.view);


                                                        // Only statuses other than 0 and 6 also switch the
                                                        // main screen to bottom action 4. Status 0 removes
                                                        // the same pages and leaves whatever screen lies
                                                        // beneath.
                                                        MainActivity.global_MainActivity.bottom_action(4);
                                                    }
                                                }
                                            });

                                        } else {
                                            // Other codes are zero-padded to two digits to build a
                                            // string resource name. For example, arg1 5 looks up
                                            // "Api_Error_Code_05", while a three-digit code such
                                            // as 100 stays "Api_Error_Code_100".
                                            ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                        }
                                    }
                                });
                    }
                }
            }
        });
        // These IDs must exist in R.layout.nuser9_compoment; set_SleepTimeQ touches all three
        // slots of each array.
        SleepTimeQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        SleepTimeQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        SleepTimeQ_img[2] = view.findViewById(R.id.SleepTimeQ_img2);

        SleepTimeQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        SleepTimeQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        SleepTimeQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        // The first option records answer code 3 and the second records 4. The third container has
        // no listener, so it can only be shown, never chosen.
        SleepTimeQ_view[0].setOnClickListener(view -> set_SleepTimeQ(3));
        SleepTimeQ_view[1].setOnClickListener(view -> set_SleepTimeQ(4));
        // sleeptime_v must hold an integer string here, or parseInt throws. A saved answer of 3 or
        // more is redrawn as selected. Anything lower is reset to "-1", the unanswered marker that
        // isUpdate rejects.
        if (Integer.parseInt(sleeptime_v) >= 3) {
            set_SleepTimeQ(Integer.parseInt(sleeptime_v));
        } else {
            sleeptime_v = "-1";
        }
    }

    /**
     * Resets all three options to the grey stroke with hidden check marks, then highlights the one
     * that matches n and stores n in sleeptime_v. A negative n returns before any change. Other
     * values, such as 5 restored from a saved answer, clear every option but are still stored.
     */
    public void set_SleepTimeQ(int n) {
        if (n <= -1) return;
        for (int i = 0; i < SleepTimeQ_img.length; i++) {
            SleepTimeQ_img[i].setVisibility(View.INVISIBLE);
            SleepTimeQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }

        if (n == 3) {
            SleepTimeQ_img[0].setVisibility(View.VISIBLE);
            SleepTimeQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
        }
        if (n == 4) {
            SleepTimeQ_img[1].setVisibility(View.VISIBLE);
            SleepTimeQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
        }

        sleeptime_v = n + "";
    }


    public boolean isUpdate() {
        // Only the exact strings "-1", "0", "1" and "2" are rejected. Any other value, including
        // "3", "4" or an unexpected code, passes validation.
        if (sleeptime_v.equals("-1") || sleeptime_v.equals("0") || sleeptime_v.equals("1") || sleeptime_v.equals("2")) {
            ShowToast(getStringResourceByName("SleepTimeError_STR"));
            return false;
        }
        return true;
    }
}
