/*
 * Runs a chat-style prompt that asks when the user last ate and whether they took medication, then
 * sends them on to the measurement screen. init resets the shared choices in status_compoment and
 * fills three recent half-hour slot buttons. It then reveals the prompts one after another on
 * timers. A slot button or the time picker writes status_compoment.eat_v and calls status_tip.
 * status_tip compares that time with the person's stored last eat time, works out the minutes
 * since the meal into sub_min, sets meal_v and Common.meal_interval, and shows either the OK
 * button or the medication choices, depending on the person's Q4 answer. med_action sets med_v and
 * shows the same band message before OK; OK opens measure_compoment and removes this panel.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class newchat_compoment extends ConstraintLayout {
    /**
     * Points at the most recently built panel; init overwrites it each time a new instance is
     * made.
     */
    public static newchat_compoment global_newchat_compoment;
    View view;
    ImageView close_img;
    TextView ok_btn ;
    TextView  close_btn;
    TextView text1;
    TextView hello_text,eat_view,eattime_text,time1_text,time2_text,time3_text,time4_text,time5_text,time6_text,text2,med_text;
    ConstraintLayout med_view,time_view;
    /**
     * Minutes from the chosen eat time to now; status_tip writes it and med_action reads it to
     * pick its message, so status_tip must run first. It keeps its old value, 0 at first, when the
     * eat time fails to parse.
     */
    int sub_min = 0;
    /**
     * These hold the same two views as time4_text and time5_text, since they are looked up by the
     * same ids.
     */
    TextView view_4_8,view_8plus;
    // 构造函数
    public newchat_compoment(Context context) {
        super(context);

        // All setup lives in init, which the constructor runs once.
        init();// 初始化控件

    }
    public void init() {
        // With this panel passed as the root, inflate attaches the layout to it and returns the
        // root, so view is this panel; removing view from its parent later removes the whole
        // panel.
        view=  inflate(getContext(), R.layout.newchat_compoment, this);
        // Setting any click listener, even null, makes the view clickable, so taps on the panel
        // are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);

        // Recorded before any listener is set up, so other code can reach this panel as soon as it
        // exists.
        global_newchat_compoment=this;

        // Resets the shared medication, meal and eat-time values so choices from an earlier panel
        // do not carry over into this one.
        status_compoment.med_v = "0";
        status_compoment.meal_v = "-1";
        status_compoment.eat_v = "-1";

        text1 = view.findViewById(R.id.eat_viewaw);
        text2 = view.findViewById(R.id.eat_viewawt);
        ok_btn = view.findViewById(R.id.textView656);

        med_view =   view.findViewById(R.id.constraintLayout76aaw); //med view

        hello_text = view.findViewById(R.id.hello_text);
        eat_view = view.findViewById(R.id.eat_view);
        eattime_text= view.findViewById(R.id.eattime_text);
        close_btn= view.findViewById(R.id.textView108); //close txt
        close_img=view.findViewById(R.id.imageView17); //close img

        med_text= view.findViewById(R.id.eattime_textr);
        time1_text= view.findViewById(R.id.eattime_texta);
        time2_text= view.findViewById(R.id.eattime_texta2);
        time3_text= view.findViewById(R.id.eattime_texta3);
        time4_text= view.findViewById(R.id.eattime_texta4);
        time5_text= view.findViewById(R.id.eattime_texta5);
        time6_text= view.findViewById(R.id.eattime_texta6);
        view_4_8 =   view.findViewById(R.id.eattime_texta4);
        view_8plus  = view.findViewById(R.id.eattime_texta5);
        time_view   = view.findViewById(R.id.constraintLayout76aa);

        // Slots 1 to 5 record a time straight away; slot 6 opens the free time picker instead.
        time1_text.setOnClickListener(v -> time_action(1) );
        time2_text.setOnClickListener(v -> time_action(2) );
        time3_text.setOnClickListener(v -> time_action(3) );
        time4_text.setOnClickListener(v -> time_action(4) );
        time5_text.setOnClickListener(v -> time_action(5) );
        time6_text.setOnClickListener(v -> time_action(6) );

        // First reads the current person's user number from UserNo_array at
        // Common.global_PersonIndex, then loads that person's array under the key
        // "<userNo>_lastEatTime_array"; status_tip compares new choices against element 0.
        history_compoment.lastEatTime_array = Common.get_array_valuebykey(   Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] + "_lastEatTime_array");

        // An empty array falls back to "-1", the same marker status_tip treats as "nothing
        // recorded"; here it is only logged.
        String last_eat_time = history_compoment.lastEatTime_array.length>0?history_compoment.lastEatTime_array[0]:"-1";

        Log.d("xxxxx", "last_eat_time = " +  last_eat_time);
        // Only the first three buttons get generated labels; buttons 4 to 6 keep the text from the
        // layout.
        ArrayList<String> timestr_Arr =  generateTimeSlots();
        time1_text.setText(timestr_Arr.get(0));
        time2_text.setText(timestr_Arr.get(1));
        time3_text.setText(timestr_Arr.get(2));

        // Closing removes the panel without going on to measurement; the status values chosen so
        // far stay in status_compoment.
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                     // 删除当前控件;
                                                     ((ViewGroup) (view.getParent())).removeView(view);
                                                 }
                                             }
        );
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 删除当前控件;

                 measure_action() ;

            }
        });
        // Staggered reveal on the main thread: the greeting fades in at 200 ms, the eating
        // question at 1200 ms, and the close controls and time choices at 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hello_text.setText( Common.getStringResourceByName("tag_text1"));
                Common.animate_alpha_action( hello_text);
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                eat_view.setText(Common.getStringResourceByName("tag_text2"));
                Common.animate_alpha_action(eat_view);
            }
        }, 1200);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                close_btn.setVisibility(VISIBLE);
                close_img.setVisibility(VISIBLE);
                Common.animate_alpha_action(time_view);

            }
        }, 2000);

        // The three medication buttons map to med_action 1, 2 and 3, which become med_v "0", "1"
        // and "2".
        view.findViewById(R.id.eattime_textaw).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                med_action(1);
            }
        });

        view.findViewById(R.id.eattime_texta2w).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                med_action(2);
            }
        });
        view.findViewById(R.id.eattime_texta3w).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                med_action(3);
            }
        });

    }

    /**
     * Turns a slot choice into status_compoment.eat_v as "yyyy/MM/dd HH:mm", shows the chosen
     * label, and runs status_tip with the time check. Option 6 only opens the picker; its OK
     * handler does the rest.
     */
    public void time_action(int time_sel){
        // 使用SimpleDateFormat来定义时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // 创建日历对象
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();
        calendar.setTime(currentDate);
        // Yesterday's date is worked out up front, because slot labels 1 to 3 may carry the
        // yesterday text when the slots cross midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -1); // 将日期减一天，表示昨天
        // 获取当前系统时间并格式化为字符串
        String todayDate = sdf.format(new Date());
        String yesterdayDate = sdf.format(calendar.getTime());

        // For option 6 the time choices stay visible; ShowTimer's OK handler hides them once a
        // time is confirmed.
        if( time_sel == 6){
            Calendar currentTime = Calendar.getInstance();
            int time_minute = currentTime.get(Calendar.MINUTE);
            int time_hh   = currentTime.get(Calendar.HOUR_OF_DAY);

            ShowTimer();
        }else{
            time_view.setVisibility(GONE);
            // Starts with today's date. The branches below swap in yesterday's date if the label
            // contains the yesterday text, then append the slot midpoint, e.g. "Today 13:30-14:00"
            // gives "<today> 13:45".
            status_compoment.eat_v =  todayDate;
            switch(time_sel) {
                case 1:
                    eattime_text.setText( time1_text.getText().toString()  );
                    Common.animate_alpha_action(eattime_text);
                    if( time1_text.getText().toString().contains(Common.getStringResourceByName("yesterday_text")) ){
                        status_compoment.eat_v = yesterdayDate;
                    }
                    // calculateMidpoint needs the "<day> HH:MM-HH:MM" shape that generateTimeSlots
                    // produces.
                    status_compoment.eat_v += " " + calculateMidpoint(time1_text.getText().toString());
                    break;
                case 2:
                    eattime_text.setText( time2_text.getText().toString()  );
                    Common.animate_alpha_action(eattime_text);

                    if( time2_text.getText().toString().contains(Common.getStringResourceByName("yesterday_text")) ){
                        status_compoment.eat_v = yesterdayDate;
                    }
                    status_compoment.eat_v +=  " " +calculateMidpoint(time2_text.getText().toString());

                    break;
                case 3:
                    eattime_text.setText( time3_text.getText().toString()  );
                    Common.animate_alpha_action(eattime_text);

                    if( time3_text.getText().toString().contains(Common.getStringResourceByName("yesterday_text")) ){
                        status_compoment.eat_v = yesterdayDate;
                    }
                    status_compoment.eat_v +=  " " +calculateMidpoint(time3_text.getText().toString());
                    break;
                case 4:
                    eattime_text.setText( time4_text.getText().toString()  );
                    Common.animate_alpha_action(eattime_text);

                    // Option 4 stores now minus six hours to the minute. Adding to HOUR_OF_DAY
                    // rolls the date too, so at 03:10 it gives the previous day at 21:10.
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.HOUR_OF_DAY, -6);
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.US);
                    status_compoment.eat_v = sdf.format(calendar.getTime());
                    break;
                case 5:
                    eattime_text.setText( time5_text.getText().toString()  );
                    Common.animate_alpha_action(eattime_text);
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    // Same as option 4 but nine hours back, e.g. 14:20 gives 05:20 today.
                    calendar.add(Calendar.HOUR_OF_DAY, -9);
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
                    status_compoment.eat_v = sdf.format(calendar.getTime());
                    break;
            }
            Log.d("xxxxx","eat_veat_vXXX = " + status_compoment.eat_v);
            // Passing true makes status_tip first check the new time against the last recorded
            // meal.
            status_tip(true);
        }

    }

    /**
     * Classifies the time since the meal in status_compoment.eat_v. With isCheckTime set, a time
     * earlier than the stored last eat time opens checktime_compoment and returns at once, leaving
     * sub_min and meal_v unchanged. Otherwise it computes sub_min, stores it in
     * Common.meal_interval, sets meal_v by band, and after one second shows either the OK button
     * or the medication choices.
     */
    public void status_tip(boolean isCheckTime){
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.US);
        String last_eat_time = "-1";

        if(history_compoment.lastEatTime_array.length>0)
            last_eat_time  = history_compoment.lastEatTime_array[0];


        // The check is skipped when nothing is recorded ("" or "-1"). An equal or later time
        // passes, and a parse failure only prints a message and falls through to the
        // classification.
        if( isCheckTime&& !last_eat_time.equals("")&& !last_eat_time.equals("-1") ){
            String now = status_compoment.eat_v;
            String last = history_compoment.lastEatTime_array[0];

            try {
                Date nowDate = format.parse(now);
                Date lastDate = format.parse(last);

                if (nowDate.after(lastDate)) {
                    System.out.println("now 比較大");

                } else if (nowDate.before(lastDate)) {
                    System.out.println("last 比較大");
                    // The overlay is added full screen over the activity content while this panel
                    // stays in place underneath.
                    Common.global_activity.addContentView(new checktime_compoment(Common.global_activity), new Constraints.LayoutParams(
                            Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT
                    ) );

                    return;

                } else {
                    System.out.println("兩個時間相等");

                }
            } catch (ParseException e) {
                System.out.println("日期格式不正确");
            }
        }

        // eat_v is parsed again here with the default-locale formatter, in the same "yyyy/MM/dd
        // HH:mm" pattern.
        String targetDateTimeString = status_compoment.eat_v;
        Log.d("xxxxx", "targetDateTimeString = " +targetDateTimeString);
        // 将目標時間的字符串解析為Date對象
        SimpleDateFormat formatminute = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date targetDate = formatminute.parse(targetDateTimeString);

            // 獲取當前時間
            Date currentDate = new Date();

            // 計算目前時間與目標時間的分鐘差異
            long timeDifferenceInMillis = currentDate.getTime() - targetDate.getTime();
            // Integer division truncates to whole minutes, e.g. meal at 12:15 and now 14:40:30
            // gives 145. A future time would give a negative value, which falls in the under-60
            // band.
            sub_min = (int) (timeDifferenceInMillis / (60 * 1000));

            System.out.println("目前时间与目标时间相差 " + sub_min + " 分钟");
        } catch (ParseException e) {
            // 處理日期格式不匹配的情況
            e.printStackTrace();
        }
        Log.d("xxxxx", "sub_minsub_minsub_min = " + sub_min);
        // Stored as text for later screens; measure_action logs it before moving on.
        Common.meal_interval = sub_min+"";
        // Q4 for the current person picks the path: "0" skips the medication question and shows
        // OK, while any other value shows the medication choices first.
        String Q4= Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex];
        // Bands: under 60 minutes gives meal_v "3", 60 to 120 gives "4", 121 to 180 gives "6", 181
        // to 480 gives "2", and over 480 gives "1". For example, 145 minutes gives "6".
        if( sub_min <= 180 ){

            if( sub_min  <60 ){
                status_compoment.meal_v = "3";
            }else if(  sub_min  >120 ){
                status_compoment.meal_v = "6";
            }else{
                status_compoment.meal_v = "4";
            }

            if( Q4.equals("0")){
                // 產生6到7之間的隨機整數
                Random random = new Random();
                // Picks message tag_text6 or tag_text7 at random for the three-hours-or-less band.
                int randomNumber = random.nextInt(2) + 6; // nextInt(2) 為0和1，加上6後成為6和7
                // 使用Handler在1秒後執行操作
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        text1.setText( Common.getStringResourceByName("tag_text" + randomNumber  ));
                        Common.animate_alpha_action(text1);
                        ok_btn.setVisibility(VISIBLE);
                    }
                }, 1000);

            }else{
                // 使用Handler在1秒後執行操作
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // tag_text4 is the medication question, shown with the med_view choices;
                        // med_action later shows the band message.
                        text1.setText( Common.getStringResourceByName( "tag_text4")     );
                        Common.animate_alpha_action(text1);
                        med_view.setVisibility(VISIBLE);

                    }
                }, 1000);
            }


        }else {
            // Over eight hours uses message tag_text5; the else branch below covers 181 to 480
            // minutes with tag_text8.
            if( sub_min > 480  ){
                status_compoment.meal_v = "1";
                if( Q4.equals("0")){
                    // 使用Handler在1秒後執行操作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            text1.setText( Common.getStringResourceByName( "tag_text5")     );

                            Common.animate_alpha_action(text1);
                            ok_btn.setVisibility(VISIBLE);

                        }
                    }, 1000);
                }else{
                    // 使用Handler在1秒後執行操作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            text1.setText( Common.getStringResourceByName( "tag_text4")     );
                            Common.animate_alpha_action(text1);
                            med_view.setVisibility(VISIBLE);

                        }
                    }, 1000);

                }


            }else {  // 180< x <= 480
                status_compoment.meal_v = "2";
                if( Q4.equals("0") ){
                    // 使用Handler在1秒後執行操作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            text1.setText( Common.getStringResourceByName( "tag_text8")     );
                            Common.animate_alpha_action(text1);
                            ok_btn.setVisibility(VISIBLE);

                        }
                    }, 1000);

                }else{
                    // 使用Handler在1秒後執行操作
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            text1.setText(  Common.getStringResourceByName( "tag_text4")     );
                            Common.animate_alpha_action(text1);
                            med_view.setVisibility(VISIBLE);

                        }
                    }, 1000);

                }

            }

        }

    }

    /**
     * Records the medication answer in med_v and shows its label, then shows the same band message
     * status_tip would have shown, again based on sub_min, in text2, and reveals OK after one
     * second. A value outside 1 to 3 only hides the choices and leaves med_v as it was.
     */
    public void med_action(int med_sel){
        med_view.setVisibility(GONE);
        if( med_sel == 1 ){
            status_compoment.med_v = "0";
            med_text.setText( Common.getStringResourceByName( "med1_text")     );
            Common.animate_alpha_action(med_text);
        }else if(med_sel==2){
            status_compoment.med_v = "1";
            med_text.setText( Common.getStringResourceByName( "med2_text")     );
            Common.animate_alpha_action(med_text);
        }else if(med_sel==3){
            status_compoment.med_v = "2";
            med_text.setText( Common.getStringResourceByName( "med3_text")     );
            Common.animate_alpha_action(med_text);
        }

        // Uses the same band limits as status_tip (at most 180, over 480, otherwise in between),
        // so the message matches the meal_v band already set.
        if( sub_min <= 180 ){
            // 產生6到7之間的隨機整數
            Random random = new Random();
            int randomNumber = random.nextInt(2) + 6; // nextInt(2) 為0和1，加上6後成為6和7
            // 使用Handler在1秒後執行操作
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    text2.setText( Common.getStringResourceByName("tag_text" + randomNumber  ));
                    Common.animate_alpha_action(text2);
                    ok_btn.setVisibility(VISIBLE);
                }
            }, 1000);

        }else {
            if( sub_min > 480  ){

                // 使用Handler在1秒後執行操作
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        text2.setText( Common.getStringResourceByName("tag_text5")    );
                        Common.animate_alpha_action(text2);
                        ok_btn.setVisibility(VISIBLE);
                    }
                }, 1000);

            }else {

                // 使用Handler在1秒後執行操作
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        text2.setText( Common.getStringResourceByName("tag_text8")   );
                        Common.animate_alpha_action(text2);
                        ok_btn.setVisibility(VISIBLE);
                    }
                }, 1000);

            }

        }


    }
    /**
     * Builds labels for the three half-hour windows that ended most recently, newest first, each
     * as "<day> HH:MM-HH:MM". At 14:40 they are 14:00-14:30, 13:30-14:00 and 13:00-13:30; at 14:10
     * they are 13:30-14:00, 13:00-13:30 and 12:30-13:00.
     */
    public static ArrayList< String> generateTimeSlots() {
        ArrayList<String> timeSlots = new ArrayList<>();

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();


        int currentMinute = calendar.get(Calendar.MINUTE);
        // Rounds down to the start of the current half hour, e.g. minute 47 becomes 30 and minute
        // 12 becomes 0.
        int roundedMinute = (currentMinute / 30) * 30; // 调整到最近的 0 或 30 分钟
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        System.out.println("currentHour: " + currentHour);
        System.out.println("currentMinute: " + roundedMinute);

        String showDay = Common.getStringResourceByName("today_text");

        // offsetMinute tracks which half of currentHour the next label covers: 30 means the next
        // window is HH:00-HH:30 of currentHour, and 0 means the window is (HH-1):30-HH:00.
        int offsetMinute =0 ;
        // 生成第一个时间段
        if(roundedMinute==30){
            timeSlots.add(showDay + " " + String.format(Locale.US, "%02d", currentHour) + ":00-" + String.format(Locale.US, "%02d", currentHour) + ":30");
            offsetMinute = 0;
        }else{

            // Crossing midnight switches the day label to yesterday and restarts from hour 23,
            // e.g. at 00:10 the first label is "yesterday 23:30-00:00". The switch sticks for all
            // later labels.
            if( currentHour==0 ){
                showDay =  Common.getStringResourceByName("yesterday_text");
                timeSlots.add(showDay + " " + "23:30-00:00"  );
                currentHour = 23;
            }else{

                timeSlots.add(showDay + " " + String.format(Locale.US, "%02d", (currentHour - 1)) + ":30-" + String.format(Locale.US, "%02d", currentHour) + ":00");
                currentHour = currentHour-1;
            }

            offsetMinute = 30;
        }

        // 循环生成其余时间字符串
        for (int i = 0; i < 2; i++) {
            // The loop runs twice, alternating halves, giving three labels in all; at 00:40 it
            // gives today 00:00-00:30, then yesterday 23:30-00:00 and yesterday 23:00-23:30.
            if(offsetMinute==30){
                timeSlots.add(showDay + " " + String.format(Locale.US, "%02d", currentHour) + ":00-" + String.format(Locale.US, "%02d", currentHour) + ":30");
                offsetMinute = 0;
            }else{
                if( currentHour==0 ){
                    showDay =  Common.getStringResourceByName("yesterday_text");
                    timeSlots.add(showDay + " " + "23:30-00:00"  );
                    currentHour = 23;
                }else{
                    timeSlots.add(showDay + " " + String.format(Locale.US, "%02d", (currentHour - 1)) + ":30-" + String.format(Locale.US, "%02d", currentHour) + ":00");
                    currentHour = currentHour-1;
                }

                offsetMinute = 30;
            }

        }


        return timeSlots;
    }
    /**
     * Opens a dialog with three pickers: day (0 today, 1 yesterday), hour 0 to 23 and minute 0 to
     * 59, all starting at the current time. Every change runs check_time so today cannot go past
     * now. OK builds eat_v, runs status_tip, hides the slot choices and shows the chosen label.
     */
    public void ShowTimer(){
        //date time picker
        AlertDialog dialog;

        LayoutInflater inflater = LayoutInflater.from(Common.global_activity);
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        NumberPicker datePicker = dialogView.findViewById(R.id.date_picker);
        NumberPicker hourPicker = dialogView.findViewById(R.id.hour_picker);
        NumberPicker minutePicker = dialogView.findViewById(R.id.minute_picker);

        String[] dayStr = new String[2];
        dayStr[0] =  Common.getStringResourceByName("today_text");
        dayStr[1] =  Common.getStringResourceByName("yesterday_text");

        datePicker.setMinValue(0); // 0表示今天
        datePicker.setMaxValue(1); // 1表示昨天
        // Displayed values replace the numbers 0 and 1 with the today and yesterday texts; the
        // index still drives the date chosen on OK.
        datePicker.setDisplayedValues(dayStr);
        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 这是值更改时的回调方法
                check_time(datePicker, hourPicker,  minutePicker);
            }
        });

        String[] hoursArray = new String[24];
        for (int i = 0; i <= 23; i++) {
            // The arrays give zero-padded labels, and their entries are reused to build the stored
            // time, so picking hour 7 and minute 5 yields "07:05".
            hoursArray[i] = String.format(Locale.US, "%02d", i); // 使用格式化输出确保两位数
        }

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hoursArray);

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 这是值更改时的回调方法
                check_time(datePicker, hourPicker,  minutePicker);
            }
        });

        String[] minutesArray = new String[60];
        for (int i = 0; i <= 59; i++) {
            minutesArray[i] = String.format(Locale.US, "%02d", i); // 使用格式化输出确保两位数
        }

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDisplayedValues(minutesArray);

        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 这是值更改时的回调方法
                check_time(datePicker, hourPicker,  minutePicker);
            }
        });

        // Set current hour and minute
        Calendar c = Calendar.getInstance();
                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                int currentMinute = c.get(Calendar.MINUTE);
                // Starts at today and the current hour and minute, so the first value shown is
                // never in the future.
                datePicker.setValue(0);
                hourPicker.setValue(currentHour);
                minutePicker.setValue(currentMinute);

        AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
        builder.setView(dialogView);
       builder.setTitle( Common.getStringResourceByName("tag_text3"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Get the selected date, hour, and minute
                int selectedDate = datePicker.getValue();
                String selectedDateString = dayStr[selectedDate];

                int selectedHour = hourPicker.getValue();
                String selectedHourString = hoursArray[selectedHour];

                int selectedMinute = minutePicker.getValue();
                String selectedMinuteString = minutesArray[selectedMinute];

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                String todayDate = sdf.format(new Date());

                Calendar calendar = Calendar.getInstance();
                Date currentDate = new Date();
                calendar.setTime(currentDate);
                calendar.add(Calendar.DAY_OF_MONTH, -1); // 将日期减一天，表示昨天

                String yesterdayDate = sdf.format(calendar.getTime());

                // Index 0 takes today's date and 1 takes yesterday's, giving "yyyy/MM/dd HH:mm",
                // the pattern status_tip parses.
                if( selectedDate==0  ){
                    status_compoment.eat_v = todayDate+" "+hoursArray[selectedHour]+":"+minutesArray[selectedMinute] ;
                }else{
                    status_compoment.eat_v = yesterdayDate +" "+hoursArray[selectedHour]+":"+minutesArray[selectedMinute];
                }
                Log.d("xxxxx","eat_v:XXX " + status_compoment.eat_v );

                // status_tip runs before the choices are hidden and the label is set, so both
                // still happen even when it opens the earlier-time overlay.
                status_tip(true);


                time_view.setVisibility(GONE);

                eattime_text.setText( dayStr[selectedDate] +" "+hoursArray[selectedHour]+":"+minutesArray[selectedMinute]) ;
                Common.animate_alpha_action(eattime_text);
            }
        });

        dialog = builder.create();
        // Tapping outside does not close the dialog; the OK button is the only button set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Keeps the picker from going past the current moment: when today is selected and the picked
     * hour*60+minute is later than now, all three pickers reset to now. For example, at 14:05,
     * choosing 15:00 gives 900 > 845 and resets to 14:05; with yesterday selected any time is
     * allowed.
     */
    public void check_time(NumberPicker datePicker,NumberPicker hourPicker,NumberPicker minutePicker ){


        // 获取选择的日期、小时和分钟
        int selectedDay = datePicker.getValue();
        int selectedHour = hourPicker.getValue();
        int selectedMinute = minutePicker.getValue();

       if( selectedDay == 0 ) {
           Calendar calendar = Calendar.getInstance();
           int currentHour = calendar.get(Calendar.HOUR_OF_DAY); // 获取当前小时（24小时制）
           int currentMinute = calendar.get(Calendar.MINUTE);    // 获取当前分钟

           // 判断选择的时间是否大于当前时间
           if (selectedHour * 60 + selectedMinute > currentHour * 60 + currentMinute) {
               // 如果大于当前时间，执行相应操作
               datePicker.setValue(0);
               hourPicker.setValue(currentHour);
               minutePicker.setValue(currentMinute);
           }
       }

    }

    /**
     * Takes a slot label such as "Today 13:30-14:00" and returns a time a quarter hour into the
     * window, keeping the start hour: a start of "HH:00" gives "HH:15" and any other start minute
     * gives "HH:45". For example, "23:30-00:00" gives "23:45". It returns null when the range does
     * not split on '-' into exactly two parts.
     */
    public String calculateMidpoint(String time_str) {
        // Split the input string by space
        String[] parts = time_str.split(" ");

        // Get the part containing the time range
        String timeRange = parts[1];

        // Split the time range by '-'
        String[] times = timeRange.split("-");

        if (times.length != 2) {
            // Invalid input format
            return null;
        }

        // Split the start time by ':' to get hours and minutes
        String startTime = times[0];
        String[] startTimeParts = startTime.split(":");

        // Only "00" is checked, so any other start minute is treated as the half-hour start.
        if (startTimeParts[1].equals("00")) {
            // If the start time is in the format 'hh:00', return 'hh:15'
            return startTimeParts[0] + ":15";
        } else {
            // If the start time is in the format 'hh:30', return 'hh:45'
            return startTimeParts[0] + ":45";
        }
    }

    /**
     * Logs the collected values, lays measure_compoment over the whole activity content, then
     * detaches this panel. The new screen is added before this one is removed, and it reads the
     * choices from status_compoment and Common.meal_interval.
     */
    public void measure_action(){



        Log.d("xxxxx", "meal_interval = "+ Common.meal_interval );
        Log.d("xxxxx", "med_v = "+ status_compoment.med_v);
        Log.d("xxxxx", "meal_v = "+  status_compoment.meal_v );

        Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new Constraints.LayoutParams(
                Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT
        ) );

        // 删除当前控件;
        ((ViewGroup) (view.getParent())).removeView(view);



    }

}
