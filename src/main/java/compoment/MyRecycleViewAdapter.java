/*
 * Binds rows of the measurement history list: each row position i indexes the static arrays in
 * history_compoment, while mList is used only for the item count, so those arrays must be at least
 * as long as mList. Binding fills the time, the meal and medication labels, and the heart-rate and
 * blood-sugar values with their colored badges, then sets two click paths. Tapping the dot opens a
 * recordpop_compoment overlay whose entries lead to the note editor, the feedback flow,
 * expert-report upload or viewing, and record deletion; tapping the row opens report_compoment.
 * Each listener captures the bind-time position i and reads the arrays only when clicked.
 */
package compoment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;
import java.util.Locale;

class MyRecycleViewAdapter extends RecyclerView.Adapter< MyRecycleViewAdapter.MyHolder >{
    private List mList;

    MyRecycleViewAdapter( List mList ){
        this.mList = mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false because RecyclerView attaches the row
        // itself; passing the parent still lets the layout's own size parameters apply.
        View  view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.historycell_compoment,viewGroup,false);

        return new MyHolder( view );
    }

    /**
     * Every value for position i is read straight from the history_compoment arrays on each bind,
     * and the click listeners set here replace those left by an earlier bind of the same recycled
     * holder.
     */
    @Override
    public void onBindViewHolder(MyHolder MyHolder, final int i) {


        Log.d("xxxxx", "positional ="+i);


        //用餐狀態
        String statusString ="";
        String mealString ="";
        // Starts from the no-status text, so any code not listed below, including an empty string,
        // keeps that label; codes 5 and 10 both map to the before-sleep text.
        mealString = Common.global_activity.getString(R.string.nostatus_text);
        if (history_compoment.mealstatus_array[i].equals("1")) mealString = Common.global_activity.getString(R.string.noeat_text);
        if (history_compoment.mealstatus_array[i].equals("2")) mealString = Common.global_activity.getString(R.string.beforeeat_text);
        if (history_compoment.mealstatus_array[i].equals("3")) mealString = Common.global_activity.getString(R.string.eat1_text);
        if (history_compoment.mealstatus_array[i].equals("4")) mealString = Common.global_activity.getString(R.string.eat2_text);
        if (history_compoment.mealstatus_array[i].equals("5")) mealString = Common.global_activity.getString(R.string.beforesleep_text);
        if (history_compoment.mealstatus_array[i].equals("6")) mealString = Common.global_activity.getString(R.string.eat3_text);
        if (history_compoment.mealstatus_array[i].equals("9")) mealString = Common.global_activity.getString(R.string.eatless2_text);
        if (history_compoment.mealstatus_array[i].equals("10")) mealString = Common.global_activity.getString(R.string.beforesleep_text);
        if (history_compoment.mealstatus_array[i].equals("11")) mealString = Common.global_activity.getString(R.string.rand_text);

        //糖尿病有打藥控制
        statusString = Common.global_activity.getString(R.string.nostatus_text);
        // Medication code 0, 1 or 2 picks the label; any other value keeps the no-status text set
        // just above.
        if (history_compoment.medicationstatus_array[i].equals("0")) statusString = Common.global_activity.getString(R.string.nomed_text);
        if (history_compoment.medicationstatus_array[i].equals("1")) statusString = Common.global_activity.getString(R.string.hasmed_text);
        if (history_compoment.medicationstatus_array[i].equals("2")) statusString = Common.global_activity.getString(R.string.insulin_text);



        // The dot opens the per-record action popup; everything in this listener reads the arrays
        // at position i at the moment of the tap, not at bind time.
        MyHolder.dot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // MATCH_PARENT on both sides, so the popup covers the whole activity content.
                final recordpop_compoment rc = new recordpop_compoment(Common.global_activity);
                Common.global_activity.addContentView( rc, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));


                //addnote_text
                if (
                        history_compoment.sleep_array[i].equals("-1")&&
                        history_compoment.medicine_array[i].equals("-1")&&
                        history_compoment.moodstatus_array[i].equals("-1")&&
                        history_compoment.notes_array[i].equals("-1")
                ) {
                    // A value of -1 in all four of sleep, medicine, mood and notes means nothing
                    // has been noted for this record, so the entry offers to add a note.
                    rc.AddNote_text.setText(Common.getStringResourceByName("addnote_text"));

                    // Add-note path: close the popup, set
                    // feedback_compoment.home1_sport2_report3_history4 to 4, then open a
                    // note_compoment tied to this record's file id with no saved values filled in.
                    rc.AddNote_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 4;
                            note_compoment nc = new note_compoment(Common.global_activity);
                            // The file id comes from the stored per-user array whose key is the
                            // current user's number (UserNo_array at global_PersonIndex) plus
                            // "_FileID_array", taking the entry at this row's position; the other
                            // popup actions use history_compoment.FileID_array instead.
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[i];
                            Common.global_activity.addContentView( nc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                            // Each section action is called twice in a row with no saved value set
                            // beforehand, unlike the already-noted branch, which calls each action
                            // once after setting its value.
                            nc.sleep_action();
                            nc.sleep_action();
                            nc.medicine_action();
                            nc.medicine_action();
                            nc.mood_action();
                            nc.mood_action();
                            nc.note_action();
                            nc.note_action();

                            // set_med_view runs last, after all section actions, in both branches.
                            nc.set_med_view();
                        }
                    });
                }else {
                    // At least one of the four fields holds a value, so this entry reopens the
                    // note editor pre-filled with what was saved.
                    rc.AddNote_text.setText(Common.getStringResourceByName("alreadynote_text"));

                    rc.AddNote_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();
                            feedback_compoment.home1_sport2_report3_history4 = 4;
                            note_compoment nc = new note_compoment(Common.global_activity);
                            nc.change_fileid = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]+"_FileID_array")[i];
                            Common.global_activity.addContentView( nc, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

                            // Only fields that are not -1 are restored, each by setting the stored
                            // value before its section action; sleep and mood must parse as
                            // integers or Integer.parseInt throws NumberFormatException.
                            if (!history_compoment.sleep_array[i].equals("-1")){
                                nc.set_SleepTimeQ( Integer.parseInt(history_compoment.sleep_array[i]));
                                nc.sleep_action();
                            }
                            if (!history_compoment.medicine_array[i].equals("-1")){
                                // The medicine field is handed over as the raw stored string.
                                nc.med_list = history_compoment.medicine_array[i];
                                Log.d("xxxxx", "nc.med_list = "+nc.med_list);
                                nc.medicine_action();
                            }
                            if (!history_compoment.moodstatus_array[i].equals("-1")){
                                nc.set_MoodQ(Integer.parseInt(history_compoment.moodstatus_array[i]));
                                nc.mood_action();
                            }
                            if (!history_compoment.notes_array[i].equals("-1")){
                                nc.note_edit.setText(history_compoment.notes_array[i]);
                                nc.note_action();
                            }

                            nc.set_med_view();
                        }
                    });
                }






                // FeedBack_array 0 means feedback can still be given; 1 shows the greyed
                // already-sent label with no listener; any other value leaves the popup's default
                // text and sets no listener.
                if (history_compoment.FeedBack_array[i].equals("0")) {
                    rc.FeedBack_text.setText(Common.getStringResourceByName("FaadBackVSpace_text"));//回饋意見
                    rc.FeedBack_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rc.close();

                            // Measurement times must match yyyy/MM/dd HH:mm:ss; an unparseable
                            // time logs the stack trace and ends the click, with the popup already
                            // closed.
                            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                            Date date1 = null;
                            try {
                                date1 = myFmt.parse(history_compoment.MeasureTime_array[i]);
                            } catch (ParseException e) {
                                e.printStackTrace();

                                return;
                            }


                            Date date2 = new Date();
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date2);

                            // Minutes between the measurement and now, truncated toward zero and
                            // then made positive: measured 10:00:00 and tapped at 10:15:59 gives
                            // -959000 ms / 60000 = -15, so 15 and feedback is allowed; at 10:16:00
                            // it is 16 and the overdue toast shows.
                            int minute = (int) ((date1.getTime() - date2.getTime()) / (60*1000));
                            minute = Math.abs(minute);

                            if (minute>15){
                                Common.ShowToast(Common.getStringResourceByName("feedback_over15"));//逾期

                            }else {
                                feedback_compoment.home1_sport2_report3_history4 = 4;
                                // nfeedback_action receives the row position, not a file id.
                                nfeedback_compoment.nfeedback_action(i);
                            }
                        }
                    });
                }
                if (history_compoment.FeedBack_array[i].equals("1")) {
                    rc.FeedBack_text.setText(Common.getStringResourceByName("AlreadyFeedbackSpace_text"));//已回饋意見
                    rc.FeedBack_text.setTextColor(Color.parseColor("#cccccc"));
                }

                // ReportStatus_array 0 offers to upload the record for expert review, 1 shows the
                // greyed already-uploaded label, and 2 offers to view the finished expert report.
                if (history_compoment.ReportStatus_array[i].equals("0")) {
                    rc.UploadReport_text.setText(Common.getStringResourceByName("UploadReportSpace_text"));//上傳專家報告
                    rc.UploadReport_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            rc.close();

                            String project_no = Common.get_valuebykey("main_ProjectID");
                            // A stored project id of 4, or an empty one, is sent as project 75.
                            if (project_no.equals("4") || project_no.equals("")) {
                                project_no = "75";
                            }
                            // Request order is the record's file id, then the project number.
                            Http_Post.post_SendProject(new String[]{
                                    history_compoment.FileID_array[i],
                                    project_no,
                            }, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {

                                    // arg1 of 1 is success: the row's status becomes 1 only in the
                                    // in-memory array, so the popup shows the uploaded label the
                                    // next time it opens; other codes become a two-digit resource
                                    // key, e.g. arg1 3 looks up Api_Error_Code_03.
                                    if (msg.arg1 == 1) {
                                        history_compoment.ReportStatus_array[i] = "1";
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_01"));

                                    } else {
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                    }
                                }
                            });


                        }
                    });
                }
                if (history_compoment.ReportStatus_array[i].equals("1")) {
                    rc.UploadReport_text.setText(Common.getStringResourceByName("AlreadyUploadSpace_text"));//已上傳專家報告
                    rc.UploadReport_text.setTextColor(Color.parseColor("#cccccc"));
                }
                if (history_compoment.ReportStatus_array[i].equals("2")) {
                    rc.UploadReport_text.setText(Common.getStringResourceByName("ExpertReportSpace_text"));//專家報告
                    rc.UploadReport_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            rc.close();
                            // On success the expert_compoment is added full-screen to
                            // MainActivity.main_view, not to the activity content the popup uses.
                            Http_Post.post_GetReport(history_compoment.FileID_array[i], new Handler() {
                                @Override
                                public void handleMessage(Message msg) {

                                    if (msg.arg1 == 1) {
                                        MainActivity.main_view.addView( new expert_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

                                    } else {
                                        Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));

                                    }
                                }
                            });


                        }
                    });
                }



                // Delete closes the popup first, then asks for confirmation; both buttons share
                // one listener that switches on which button was pressed.
                rc.DeleteDatatext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rc.close();
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // post_DeleteRecords takes a list of ids; here it holds
                                        // only this row's one file id.
                                        ArrayList<String> FileID_Array = new ArrayList<>();
                                        FileID_Array.add(history_compoment.FileID_array[i]);

                                        Http_Post.post_DeleteRecords(FileID_Array, new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {

                                                if (msg.arg1 == 1) {
                                                    // Success leaves this screen through
                                                    // bottom_action(0); the history arrays are not
                                                    // edited here.
                                                    MainActivity.global_MainActivity.bottom_action(0);//回到首頁

                                                    Common.ShowToast(Common.getStringResourceByName("delSuccess_text"));
                                                }else {
                                                    Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));

                                                }
                                            }
                                        });
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        // The dialog uses Common.global_activity as its context, the same activity
                        // the popup was added to.
                        AlertDialog.Builder ab =new AlertDialog.Builder(Common.global_activity);
                        ab.setMessage(Common.getStringResourceByName("deleterecord_text"));
                        ab.setPositiveButton( Common.getStringResourceByName("common_yes_text"), dialogClickListener);
                        ab.setNegativeButton( Common.getStringResourceByName("common_no_text"), dialogClickListener);
                        ab.show();

                    }
                });
            }
        });


        {
            // The measurement time is shown as the raw stored string, the same text the feedback
            // check later parses.
            MyHolder.timestatus_text.setText(history_compoment.MeasureTime_array[i]);
        }
        // Meal and medication labels are joined with two spaces, e.g. the before-meal text, two
        // spaces, then the insulin text.
        MyHolder.timestatus2_text.setText(mealString + "  " + statusString );
        {

            // Heart-rate lights 1 and 2 both count as good, 3 as so-so and 4 as bad; any other
            // value sets no tip text or badge here.
            MyHolder.hr_text.setText(history_compoment.HeartRate_array[i] + " bpm");
            if (history_compoment.newHeartRateLight_array[i].equals("1")||history_compoment.newHeartRateLight_array[i].equals("2")) {
                MyHolder.hr_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
                MyHolder.hr_view.setBackgroundResource(R.drawable.half_circle_good);
            }
            if (history_compoment.newHeartRateLight_array[i].equals("3")) {
                MyHolder.hr_tip_text.setText(Common.global_activity.getString(R.string.sosos_text));
                MyHolder.hr_view.setBackgroundResource(R.drawable.half_circle_soso);
            }
            if (history_compoment.newHeartRateLight_array[i].equals("4")) {
                MyHolder.hr_tip_text.setText(Common.global_activity.getString(R.string.bads_text));
                MyHolder.hr_view.setBackgroundResource(R.drawable.half_circle_bad);
            }



            // 血壓無數據, 顯示 N/A
            MyHolder.sbp_text.setText("mmHg");
            MyHolder.dbp_text.setText("mmHg");

            MyHolder.sbp_tip_text.setText("N/A");
            MyHolder.dbp_tip_text.setText("N/A");

            MyHolder.sbp_view.setBackgroundResource(R.drawable.half_circle_gray);
            MyHolder.dbp_view.setBackgroundResource(R.drawable.half_circle_gray);
            



            // Only a unit setting of exactly "mg/dL" shows the stored value as is; any other
            // value, including an unset one, converts to mmol/L.
            if (Common.get_valuebykey("unit").equals("mg/dL")) {
                MyHolder.sugar_text.setText(history_compoment.BSc_array[i] + " mg/dL");
            } else {

                // Dividing by 18 converts mg/dL to mmol/L and ##0.0 keeps one decimal: 126 gives
                // 7.0, and 100 gives 5.555… shown as 5.6; a non-numeric value makes parseDouble
                // throw NumberFormatException.
                double BSc_double = Double.parseDouble(history_compoment.BSc_array[i]) / 18;
                DecimalFormat df = new DecimalFormat("##0.0");
                MyHolder.sugar_text.setText(df.format(BSc_double) + " mmol/L");
            }

            // Sugar index 1 is high, 2 low, 3 notice and 4 good; other values set no tip or badge.
            if (history_compoment.BScIndex_array[i].equals("1")) {
                MyHolder.sugar_tip_text.setText(Common.global_activity.getString(R.string.highs_text));
                MyHolder.sugar_view.setBackgroundResource(R.drawable.half_circle_bad);
            }
            if (history_compoment.BScIndex_array[i].equals("2")) {
                MyHolder.sugar_tip_text.setText(Common.global_activity.getString(R.string.lows_text));
                MyHolder.sugar_view.setBackgroundResource(R.drawable.half_circle_low);
            }
            if (history_compoment.BScIndex_array[i].equals("3")) {
                MyHolder.sugar_tip_text.setText(Common.global_activity.getString(R.string.notices_text));
                MyHolder.sugar_view.setBackgroundResource(R.drawable.half_circle_notice);
            }
            if (history_compoment.BScIndex_array[i].equals("4")) {
                MyHolder.sugar_tip_text.setText(Common.global_activity.getString(R.string.goods_text));
                MyHolder.sugar_view.setBackgroundResource(R.drawable.half_circle_good);
            }


        }

        // Tapping the row records its position in report_compoment.reportIndex and opens its report.
        MyHolder.bg_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("xxxxx", "wwwwww = "+i);
                report_compoment.reportIndex = i;
                MainActivity.main_view.addView(new report_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the size of mList is used; its elements are never read.
        return mList.size();
    }


    /**
     * Looks up every row view once, when the row is inflated, so each bind only sets text,
     * backgrounds and listeners.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        ConstraintLayout bg_cl;
        TextView timestatus_text;
        TextView timestatus2_text;
        TextView dot_view;

        TextView hr_text;
        TextView hr_tip_text;
        TextView hr_view;

        TextView sbp_text;
        TextView sbp_view;
        TextView sbp_tip_text;

        TextView dbp_text;
        TextView dbp_view;
        TextView dbp_tip_text;

        TextView sugar_text;
        TextView sugar_view;
        TextView sugar_tip_text;

        public MyHolder( View itemView ){
            super(itemView);

            bg_cl = itemView.findViewById(R.id.bg_cl);
            // dot_view is the tap target that opens the record action popup.
            dot_view = itemView.findViewById( R.id.textView104 );

            // timestatus_text shows the measurement time and timestatus2_text the meal and
            // medication labels.
            timestatus_text = itemView.findViewById( R.id.textView27 );
            timestatus2_text = itemView.findViewById( R.id.textView34 );


            hr_text = itemView.findViewById(R.id.hr_text);
            hr_tip_text = itemView.findViewById(R.id.hr_tip_text);
            hr_view = itemView.findViewById(R.id.hr_view);

            // The blood-pressure views are looked up, but bind only ever sets them to N/A with a
            // gray badge.
            sbp_text = itemView.findViewById(R.id.sbp_text);
            sbp_view = itemView.findViewById(R.id.sbp_view);
            sbp_tip_text = itemView.findViewById(R.id.sbp_tip_text);

            dbp_text = itemView.findViewById(R.id.dbp_text);
            dbp_view = itemView.findViewById(R.id.dbp_view);
            dbp_tip_text = itemView.findViewById(R.id.dbp_tip_text);

            sugar_text = itemView.findViewById(R.id.sugar_text);
            sugar_view = itemView.findViewById(R.id.sugar_view);
            sugar_tip_text = itemView.findViewById(R.id.sugar_tip_text);


        }
    }
}
