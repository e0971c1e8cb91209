/*
 * Records a daily note as a form shown over another screen, with four optional sections: sleep,
 * medicine, mood and free text. Tapping a section header toggles that section's flag and its
 * expanded area. Tapping an option records the chosen index, and set_med_view builds the medicine
 * rows from the stored list. save_action packs the sections into a five-slot array, using "-1" for
 * any section left closed or empty, and posts it through Http_Post. Both close_action and the save
 * callback branch on feedback_compoment.home1_sport2_report3_history4 (1 home, 2 sport, 3 report,
 * 4 history) to decide how to leave the form.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

public class note_compoment extends ConstraintLayout {
    View view;
    /**
     * Sent unchanged as the fifth element of the update array; it starts empty.
     */
    String change_fileid = "";
    EditText note_edit;
    /**
     * Comma-separated medicine names that set_med_view pre-selects. A name only matches on exact
     * equality with an entry in the stored list, so " A" does not match "A".
     */
    String med_list = "";
    /**
     * Holds the chosen option index as a string. It stays "0" if the sleep section (or, for
     * mood_select, the mood section) is opened but no option is tapped, so "0" is what gets saved.
     */
    String sleep_select = "0";
    String mood_select = "0";
    /**
     * These four open/closed flags decide, in save_action, whether a section's value is sent or
     * replaced by "-1".
     */
    boolean isNote = false;
    boolean isMood = false;
    boolean isMedicine = false;
    boolean isSleep = false;
    /**
     * The image arrays are indexed in step with the click handlers below: mood option views 0..3
     * and sleep option views 0..2 pass those indices to set_MoodQ and set_SleepTimeQ.
     */
    TextView MoodQ_img[] = new TextView[4];
    TextView SleepTimeQ_img[] = new TextView[3];
    ConstraintLayout medicine_high, mood_high, sleep_high, note_high;
    TextView medicine_add_sub_img, mood_add_sub_img, sleep_add_sub_img, note_add_sub_img;
    TextView pass_text, submit_text;
    LinearLayout medicine_view;
    /**
     * Static and rebuilt by each set_med_view call; one slot per stored medicine, in the same
     * order as the "medicine_array" value that save_action reads.
     */
    public static boolean[] isCheckMed;
    /**
     * Set to the most recently initialised instance, so it always points at the newest form.
     */
    public static note_compoment global_note_compoment;

    public note_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.note_compoment, this);
        // Setting a listener, even a null one, makes the root clickable, so taps on empty space
        // are consumed instead of reaching the screen underneath.
        view.setOnClickListener(null);

        sleep_add_sub_img = view.findViewById(R.id.textView443);
        sleep_high = view.findViewById(R.id.sleep_high);
        medicine_add_sub_img = view.findViewById(R.id.textView443a);
        medicine_high = view.findViewById(R.id.medicine_high);
        mood_add_sub_img = view.findViewById(R.id.textView443ab);
        mood_high = view.findViewById(R.id.mood_high);
        note_add_sub_img = view.findViewById(R.id.textView443ae);
        note_high = view.findViewById(R.id.note_high);
        note_edit = view.findViewById(R.id.editTextTextPersonName7);
        medicine_view = view.findViewById(R.id.medicine_list_high);
        pass_text = view.findViewById(R.id.textView447);
        submit_text = view.findViewById(R.id.textView449);

        SleepTimeQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        SleepTimeQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        SleepTimeQ_img[2] = view.findViewById(R.id.SleepTimeQ_img2);

        MoodQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0c);
        MoodQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1c);
        MoodQ_img[2] = view.findViewById(R.id.SleepTimeQ_img0cd);
        MoodQ_img[3] = view.findViewById(R.id.SleepTimeQ_img1cd);
        // Both this view and the pass text close the form in the same way.
        view.findViewById(R.id.textView68).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close_action();
            }
        });
        view.findViewById(R.id.textView447).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close_action();
            }
        });
        view.findViewById(R.id.SleepTimeQ_view0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(0);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(1);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(2);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view0c).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_MoodQ(0);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view1c).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_MoodQ(1);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view0cd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_MoodQ(2);
            }
        });
        view.findViewById(R.id.SleepTimeQ_view1cd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_MoodQ(3);
            }
        });
        view.findViewById(R.id.textView444).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sleep_action();
            }
        });
        view.findViewById(R.id.textView444ab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mood_action();
            }
        });
        view.findViewById(R.id.textView444ae).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                note_action();
            }
        });
        view.findViewById(R.id.textView444a).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                medicine_action();
            }
        });
        // Opens the add-medicine screen as a full-screen overlay on the activity; this form stays
        // underneath it.
        view.findViewById(R.id.textView450).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.global_activity.addContentView(new addmed_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.textView449).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save_action();
            }
        });
        global_note_compoment = this;
    }

    /**
     * Marks one sleep option and clears the others, then remembers its index. Negative values are
     * ignored, so a stored "-1" can be passed without changing the display; valid inputs are 0..2.
     */
    public void set_SleepTimeQ(int select) {
        if (select <= -1) {
            return;
        }
        for (int j = 0; j < SleepTimeQ_img.length; j++) {
            SleepTimeQ_img[j].setBackgroundResource(R.drawable.unselect_pic);
        }
        SleepTimeQ_img[select].setBackgroundResource(R.drawable.select_pic);
        sleep_select = "" + select;
    }

    /**
     * Same pattern as set_SleepTimeQ for the four mood options, valid 0..3; for example,
     * set_MoodQ(2) highlights MoodQ_img[2] and stores "2".
     */
    public void set_MoodQ(int select) {
        if (select <= -1) {
            return;
        }
        for (int j = 0; j < MoodQ_img.length; j++) {
            MoodQ_img[j].setBackgroundResource(R.drawable.unselect_pic);
        }
        MoodQ_img[select].setBackgroundResource(R.drawable.select_pic);
        mood_select = "" + select;
    }

    /**
     * Each toggle flips its flag, shows or hides the section's expanded area, and swaps the header
     * icon: sub_pic while open, add_pic while closed.
     */
    public void sleep_action() {
        isSleep = isSleep ? false : true;
        if (isSleep) {
            sleep_high.setVisibility(VISIBLE);
            sleep_add_sub_img.setBackgroundResource(R.drawable.sub_pic);
        } else {
            sleep_high.setVisibility(GONE);
            sleep_add_sub_img.setBackgroundResource(R.drawable.add_pic);
        }
    }

    public void medicine_action() {
        isMedicine = isMedicine ? false : true;
        if (isMedicine) {
            medicine_high.setVisibility(VISIBLE);
            medicine_add_sub_img.setBackgroundResource(R.drawable.sub_pic);
        } else {
            medicine_high.setVisibility(GONE);
            medicine_add_sub_img.setBackgroundResource(R.drawable.add_pic);
        }
    }

    public void mood_action() {
        isMood = isMood ? false : true;
        if (isMood) {
            mood_high.setVisibility(VISIBLE);
            mood_add_sub_img.setBackgroundResource(R.drawable.sub_pic);
        } else {
            mood_high.setVisibility(GONE);
            mood_add_sub_img.setBackgroundResource(R.drawable.add_pic);
        }
    }

    public void note_action() {
        isNote = isNote ? false : true;
        if (isNote) {
            note_high.setVisibility(VISIBLE);
            note_add_sub_img.setBackgroundResource(R.drawable.sub_pic);
        } else {
            note_high.setVisibility(GONE);
            note_add_sub_img.setBackgroundResource(R.drawable.add_pic);
        }
    }

    /**
     * Rebuilds the medicine rows from the stored "medicine_array". It resets isCheckMed to the new
     * length before any rows exist, so selections from an earlier call are dropped.
     */
    public void set_med_view() {
        String[] med_lists = Common.get_array_valuebykey("medicine_array");
        medicine_view.removeAllViews();
        isCheckMed = new boolean[med_lists.length];
        for (int j = 0; j < med_lists.length; j++) {
            isCheckMed[j] = false;
            medselect_compoment medselect_compoment = new medselect_compoment(Common.global_activity);
            medselect_compoment.med_text.setText(med_lists[j]);
            medselect_compoment.select_index = j;
            medicine_view.addView(medselect_compoment, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

            // For each row, med_list is split again and compared name by name. With med_list "A,C"
            // and stored list [A,B,C], select_action runs on rows 0 and 2. An empty med_list
            // splits to [""] and matches nothing unless a stored name is empty.
            String[] med_lists2 = med_list.split(",");
            for (int i = 0; i < med_lists2.length; i++) {
                if (med_lists2[i].equals(med_lists[j])) {
                    Log.d("qqqqq", "ssss = " + med_lists2[i]);
                    medselect_compoment.select_action();
                }
            }
        }
    }

    /**
     * Leaves without saving. Report and history modes just detach the form. Home and sport modes
     * first re-post the history request for the "main_UserNo" user, and detach only in the
     * response handler.
     */
    public void close_action() {
        if (feedback_compoment.home1_sport2_report3_history4 == 3) { //report
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (feedback_compoment.home1_sport2_report3_history4 == 4) { //history
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (feedback_compoment.home1_sport2_report3_history4 == 1) { //home
            ArrayList<String> UserNos_array = new ArrayList<>();
            UserNos_array.add(Common.get_valuebykey("main_UserNo"));
            // In home mode, bottom_action(0) runs before the form is detached.
            Http_Post.post_HistoryByUserNos(UserNos_array, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    MainActivity.global_MainActivity.bottom_action(0);
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            });
        }
        // In sport mode, the form is detached first, then bottom_action(0) runs, then a fresh
        // sport_compoment is added to the main view.
        if (feedback_compoment.home1_sport2_report3_history4 == 2) { //sport
            ArrayList<String> UserNos_array = new ArrayList<>();
            UserNos_array.add(Common.get_valuebykey("main_UserNo"));
            Http_Post.post_HistoryByUserNos(UserNos_array, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    MainActivity.global_MainActivity.bottom_action(0);
                    MainActivity.main_view.addView(new sport_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    /**
     * The array layout the update expects: [0] sleep index, [1] comma-joined medicine names, [2]
     * mood index, [3] note text, [4] change_fileid. A closed or empty section becomes "-1". For
     * example, with sleep open on option 2, medicine and mood closed, and note "ok", the array is
     * ["2","-1","-1","ok",change_fileid].
     */
    public void save_action() {
        // Every slot is filled below. The empty-string start only matters for slot 4 when
        // change_fileid is empty.
        String notes_array[] = new String[5];
        for (int j = 0; j < notes_array.length; j++) {
            notes_array[j] = "";
        }
        if (isSleep) {
            notes_array[0] = sleep_select;
        } else {
            notes_array[0] = "-1";
        }
        if (isMedicine) {
            // Names are taken by position, so this expects set_med_view to have run against the
            // same stored list. With checks [false,true,true] over [A,B,C], the result is "B,C".
            String medicine_array[] = Common.get_array_valuebykey("medicine_array");
            String medicine = "";
            for (int i = 0; i < isCheckMed.length; i++) {
                if (isCheckMed[i]) {
                    if (medicine.equals("")) {
                        medicine = medicine_array[i];
                    } else {
                        medicine = medicine + "," + medicine_array[i];
                    }
                }
            }
            // An open medicine section with nothing ticked is sent as "-1", the same as a closed
            // one.
            if (medicine.equals("")) {
                medicine = "-1";
            }
            notes_array[1] = medicine;
        } else {
            notes_array[1] = "-1";
        }
        if (isMood) {
            notes_array[2] = mood_select;
        } else {
            notes_array[2] = "-1";
        }
        if (isNote) {
            String note = note_edit.getText().toString();
            if (note.equals("")) {
                note = "-1";
            }
            notes_array[3] = note;
        } else {
            notes_array[3] = "-1";
        }
        notes_array[4] = change_fileid;
        // The handler runs with arg1 as the result code. Only 1 counts as success. Both branches
        // show a toast from the string resource named by the code padded to two digits, so 1 looks
        // up "Api_Error_Code_01".
        Http_Post.post_UpdateNote(notes_array, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                    if (feedback_compoment.home1_sport2_report3_history4 == 3) {  //report
                        // Reloads the four cached history arrays for the currently selected
                        // person, using keys built from that person's UserNo, such as UserNo +
                        // "_sleep_array". The report screen then draws the saved note.
                        String UserNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                        history_compoment.sleep_array = Common.get_array_valuebykey(UserNo + "_sleep_array");
                        history_compoment.medicine_array = Common.get_array_valuebykey(UserNo + "_medicine_array");
                        history_compoment.moodstatus_array = Common.get_array_valuebykey(UserNo + "_moodstatus_array");
                        history_compoment.notes_array = Common.get_array_valuebykey(UserNo + "_notes_array");

                        // The report screen shown (reportsimple on top, else report) redraws its
                        // notes before this form is removed.
                        if (reportsimple_compoment.global_reportsimple_compoment != null && reportsimple_compoment.global_reportsimple_compoment.getParent() != null) reportsimple_compoment.global_reportsimple_compoment.note_update();
                        else report_compoment.global_report_compoment.note_update();

                        // Each branch checks the parent first, so it does not remove a form that
                        // is already detached.
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (feedback_compoment.home1_sport2_report3_history4 == 4) { //history
                        String UserNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                        history_compoment.sleep_array = Common.get_array_valuebykey(UserNo + "_sleep_array");
                        history_compoment.medicine_array = Common.get_array_valuebykey(UserNo + "_medicine_array");
                        history_compoment.moodstatus_array = Common.get_array_valuebykey(UserNo + "_moodstatus_array");
                        history_compoment.notes_array = Common.get_array_valuebykey(UserNo + "_notes_array");
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // Home and sport modes only detach the form and reset the bottom bar with
                    // bottom_action(0); they reload no cached arrays.
                    if (feedback_compoment.home1_sport2_report3_history4 == 1) { //home
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                        MainActivity.global_MainActivity.bottom_action(0);
                    }
                    if (feedback_compoment.home1_sport2_report3_history4 == 2) { //sport
                        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                        MainActivity.global_MainActivity.bottom_action(0);
                    }
                } else {
                    Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                }
            }
        });
    }
}
