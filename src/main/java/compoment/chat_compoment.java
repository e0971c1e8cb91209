/*
 * Runs a step-by-step popup that asks for a past date and time, turns the minutes elapsed since
 * then into a meal-state code, may ask a medication question, and then opens the measuring view.
 * init inflates the layout, resets the shared status_compoment values, reveals text on timed
 * delays, and opens a date picker followed by a time picker. The time listener checks and stores
 * the chosen moment, fills sub_min and calls status_tip, whose branch decides whether the confirm
 * button or the three medication choices appear. med_action and measure_action carry on from those
 * buttons, and status_compoment and Common pass the answers to other screens.
 */
package compoment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class chat_compoment extends ConstraintLayout {
    TextView hello_text,eat_view,eattime_text,close_btn,med_text,text1,ok_btn,text2;
    ImageView close_img;
    View view;
    ConstraintLayout med_view;
    /**
     * Whole minutes from the chosen time to now, filled by the time listener; it stays 0 until a
     * valid time is picked, and both status_tip and med_action branch on it.
     */
    int sub_min = 0;
    /**
     * Date and time parts from the two pickers as strings; the date listener writes the first
     * three unpadded, and the time listener pads all of them to two digits before parsing.
     */
    String year_s = "",month_s = "",day_s = "",hour_s = "",min_s = "";
    public chat_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        // inflate with this as root attaches the layout and returns this, so view is the component
        // itself and removing it from its parent closes the popup.
        view = inflate(getContext(), R.layout.chat_compoment, this);
        // Setting a null listener still marks the root clickable, so taps on the popup's
        // background are consumed instead of reaching views underneath.
        view.setOnClickListener(null);
        hello_text = view.findViewById(R.id.hello_text);
        eat_view = view.findViewById(R.id.eat_view);
        eattime_text = view.findViewById(R.id.eattime_text);
        close_btn = view.findViewById(R.id.textView108);
        close_img = view.findViewById(R.id.imageView17);
        med_text = view.findViewById(R.id.med_text);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        ok_btn = view.findViewById(R.id.textView536);
        med_view = view.findViewById(R.id.med_view);

        // Closes the popup; status_compoment keeps whatever values have been set up to that
        // moment.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup vp = (ViewGroup)view.getParent();// 獲取父元素
                vp.removeView(view);// 移除彈出框
            }
        });

        view.findViewById(R.id.textView536).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sub_min", "sub_min = " +sub_min   );

                // The confirm button only becomes visible after status_tip or med_action has run,
                // so a time has been chosen by then.
                measure_action();
            }
        });



        // Resets the shared answers each time the popup is built: medication starts at 0, and meal
        // state and eating time start at -1 until a valid time is chosen.
        status_compoment.med_v = "0";
        status_compoment.meal_v = "-1";
        status_compoment.eat_v = "-1";


         // The three delayed posts stagger the reveal: the greeting at 200 ms, the second line at
         // 1200 ms, and at 2000 ms the close controls and time label appear and the date picker
         // opens by itself.
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hello_text.setText(Common.getStringResourceByName("tag_text1"));
                Common.animate_alpha_action(hello_text);
            }

        }, 200);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                eat_view.setText(Common.getStringResourceByName("tag_text2"));
                Common.animate_alpha_action(eat_view);
            }

        }, 1200);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close_btn.setVisibility(View.VISIBLE);
                close_img.setVisibility(View.VISIBLE);
                eattime_text.setVisibility(View.VISIBLE);
                showDatePickerDialog();
            }

        }, 2000);

        // Tapping the time label restarts the full date-then-time selection and overwrites the
        // earlier choice.
        eattime_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // The three medication choices pass indices 0, 1 and 2, which med_action stores as med_v.
        view.findViewById(R.id.textView535).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                med_action(0);
            }
        });

        view.findViewById(R.id.textView537).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                med_action(1);
            }
        });

        view.findViewById(R.id.textView538).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                med_action(2);
            }
        });


    }

    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Common.global_activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Handle the selected date
                year_s = year+"";
                // DatePicker months are zero-based, so January arrives as 0 and is stored as "1".
                month_s = (month+1) +"";
                day_s = dayOfMonth +"";


                // The time picker opens only after a date is set; cancelling the date dialog ends
                // the flow with nothing stored.
                showTimePickerDialog();
            }
        }, year, month, day);
        // Later days are blocked, but a later time on today is still possible; the time listener
        // rejects it with a toast and stores nothing.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }


    private void showTimePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(Common.global_activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Handle the selected time
                hour_s = hourOfDay+"";
                min_s = minute +"";

                // The pattern needs two-digit fields, so month "3" becomes "03" and minute "5"
                // becomes "05". Without padding, LocalDateTime.parse throws
                // DateTimeParseException. The digits are ASCII whatever the device's locale.
                month_s = String.format(Locale.US, "%02d", Integer.parseInt(month_s));
                day_s  = String.format(Locale.US, "%02d", Integer.parseInt(day_s));
                hour_s = String.format(Locale.US, "%02d", Integer.parseInt(hour_s));
                min_s =  String.format(Locale.US, "%02d", Integer.parseInt(min_s));

                LocalDateTime currentDateTime = LocalDateTime.now();

                // Parse the given date and time string into a LocalDateTime object
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
                // givenDateTime always has zero seconds, so picking the current minute does not
                // count as after now and is accepted.
                LocalDateTime givenDateTime = LocalDateTime.parse(year_s+"/"+month_s+"/"+day_s+" "+ hour_s+":"+min_s+":00", formatter);
                Log.d("xxxxx", "time = " + year_s+"/"+month_s+"/"+day_s+" "+ hour_s+":"+min_s+":00");

                // Compare the current time with the given time
                if (givenDateTime.isAfter(currentDateTime)) {
                    // Given time is after the current time
                    Common.ShowToast( Common.getStringResourceByName("Api_Error_Code_404"));

                } else {
                    // Given time is not after the current time

                    Duration duration = Duration.between(currentDateTime, givenDateTime);

                    // Get the difference in seconds
                    long sub_ss = duration.getSeconds();


                    // Only a time at or before now reaches here; the label and
                    // status_compoment.eat_v get the same minute-precision string that is parsed
                    // back below.
                    eattime_text.setText(year_s+"/"+month_s+"/"+day_s+" "+ hour_s+":"+min_s);
                    status_compoment.eat_v = year_s+"/"+month_s+"/"+day_s+" "+ hour_s+":"+min_s;


                    // Both moments are formatted and parsed with the same minute pattern, so
                    // seconds drop out; for example, a chosen 10:15 and a current 12:40 on the
                    // same day give 145 minutes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String currentDateTimes = sdf.format(new Date());


                    Log.d("xxxxx", eattime_text.getText().toString()+ "   SUBMIN == "+currentDateTimes);

                    try {
                        Date startDate = sdf.parse(currentDateTimes);
                        Date endDate = sdf.parse(eattime_text.getText().toString());

                        // 计算两个日期之间的分钟差异
                        long timeDifference = (startDate.getTime() - endDate.getTime()) / (60 * 1000);
                        sub_min = (int) timeDifference;
                        Log.d("SUBMIN", "submin = " +sub_min   );
                    } catch (Exception e) {
                        // If parsing fails, sub_min keeps its previous value (0 on the first pick)
                        // and status_tip still runs with it.
                        e.printStackTrace();
                    }

                    // status_tip reads sub_min, so it must run after the assignment above.
                    status_tip();



                }
            }
        }, hour, minute, true); // 24-hour format

        timePickerDialog.show();
    }



    /**
     * Maps sub_min to a meal_v code and shows a reply line after one second; the person's Q4_array
     * entry decides whether the reply ends with the confirm button (entry "0") or with the
     * medication choices (any other entry).
     */
    public void status_tip(){


        Common.meal_interval = sub_min+"";
        // Indexed by the current person, so the array needs an entry at global_PersonIndex.
        String key_value = Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex];
        int eattime_s = 0;
        eattime_s = sub_min;

        // Bands: under 60 gives "3", 60 to 120 gives "4", 121 to 180 gives "6", 181 to 480 gives
        // "2" and above 480 gives "1"; the 145-minute example gives "6".
        if(eattime_s <= 180){
            if(eattime_s < 60 ){
                status_compoment.meal_v = "3";
            }else  if(eattime_s > 120 ){
                status_compoment.meal_v = "6";
            }else
                status_compoment.meal_v = "4";

            if(key_value.equals("0")){

                Random random = new Random();
                // Yields 6 or 7, so the reply is tag_text6 or tag_text7 at random.
                int result = random.nextInt(2) + 6;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text1.setText(Common.getStringResourceByName("tag_text"+result));
                        Common.animate_alpha_action(text1);

                        ok_btn.setVisibility(View.VISIBLE);

                    }

                }, 1000);

            }else{

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // tag_text4 comes before the medication choices; the confirm button stays
                        // hidden until med_action runs.
                        text1.setText(Common.getStringResourceByName("tag_text4"));
                        Common.animate_alpha_action(text1);
                        med_view.setVisibility(VISIBLE);
                    }

                }, 1000);


            }


        }else if(eattime_s > 480 ){

            status_compoment.meal_v = "1";

            if(key_value.equals("0")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        text1.setText(Common.getStringResourceByName("tag_text5"));
                        Common.animate_alpha_action(text1);

                        ok_btn.setVisibility(View.VISIBLE);
                    }

                }, 1000);
            }else{

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text1.setText(Common.getStringResourceByName("tag_text4"));
                        Common.animate_alpha_action(text1);
                        med_view.setVisibility(VISIBLE);
                    }

                }, 1000);

            }

        }else {

            status_compoment.meal_v = "2";

            if(key_value.equals("0")){

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text1.setText(Common.getStringResourceByName("tag_text8"));
                        Common.animate_alpha_action(text1);

                        ok_btn.setVisibility(View.VISIBLE);
                    }

                }, 1000);

            }else{

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text1.setText(Common.getStringResourceByName("tag_text4"));
                        Common.animate_alpha_action(text1);
                        med_view.setVisibility(View.VISIBLE);
                    }

                }, 1000);

            }
        }
    }

    /**
     * Adds the full-screen measuring view to the activity, then detaches this popup.
     */
    public void measure_action() {

        Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

        ViewGroup vp = (ViewGroup) view.getParent();// 獲取父元素
        vp.removeView(view);// 移除彈出框

    }


    /**
     * Records the medication choice and replies with the same minute bands as status_tip, but
     * leaves meal_v unchanged and writes into text2, so the earlier text1 reply stays on screen.
     */
    public void med_action(int i) {


        // INVISIBLE views take no taps, so only one choice is accepted each time the options are
        // shown.
        med_view.setVisibility(INVISIBLE);

        med_text.setText(Common.getStringResourceByName("med"+(i+1)+"_text"));
        Common.animate_alpha_action(med_text);

        status_compoment.med_v = i+"";

        int eattime_s = 0;
        eattime_s = sub_min;

        // Same thresholds as status_tip: up to 180 minutes picks tag_text6 or tag_text7, above 480
        // picks tag_text5, and otherwise tag_text8.
        if(eattime_s <= 180){

            Random random = new Random();
            int result = random.nextInt(2) + 6;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    text2.setText(Common.getStringResourceByName("tag_text"+result));
                    Common.animate_alpha_action(text2);
                    ok_btn.setVisibility(View.VISIBLE);
                }

            }, 1000);

        }else if(eattime_s > 480 ){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    text2.setText(Common.getStringResourceByName("tag_text5"));
                    Common.animate_alpha_action(text2);
                    ok_btn.setVisibility(View.VISIBLE);
                }

            }, 1000);

        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    text2.setText(Common.getStringResourceByName("tag_text8"));
                    Common.animate_alpha_action(text2);
                    ok_btn.setVisibility(View.VISIBLE);
                }

            }, 1000);

        }
    }

}
