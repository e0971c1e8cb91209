/*
 * Shows a full-screen overlay asking when the user last ate, then sorts the reading into fasting
 * or one of several after-meal bands and opens the next questionnaire screen. init reads the
 * current user's stored meal history to show the last meal time, wires the close and next buttons,
 * and restores an earlier answer from the shared fields of status_compoment. Option 0 copies the
 * last stored meal time into status_compoment.eat_v, while option 1 opens a date and time picker
 * whose OK handler writes eat_v; both go through set_EatQ. Pressing next runs isUpdate, which
 * turns eat_v into status_compoment.meal_v and decides whether the flow may go on.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class q_eat_compoment extends ConstraintLayout {
    /**
     * Holds what inflate returns; because this component is passed as the root, it is the
     * component itself, so removing it from its parent closes the overlay.
     */
    public View view;
    /**
     * Indexed by option number, in step with EatQ_view; set_EatQ hides every tick and then shows
     * only the selected one.
     */
    ImageView[] EatQ_img = new ImageView[3];
    ConstraintLayout[] EatQ_view = new ConstraintLayout[3];
    TextView eat_text, eattime_text;
    /**
     * Current clock time as an HHmm integer, written by isUpdate; for example 14:05 becomes 1405,
     * so the fasting window is a plain integer range.
     */
    int HourMin = 0;
    /**
     * "-1" means no stored meal; otherwise it is the newest entry of the user's last-meal history
     * in yyyy/MM/dd HH:mm form.
     */
    String last_eat_time = "-1";
    /**
     * Set only by set_EatQ; the next button refuses to continue until an option has been chosen.
     */
    boolean isSelect = false;
    /**
     * True until the first successful selection; after that, selections and the time picker are
     * allowed only while status_compoment.timestamp is 0.
     */
    boolean isFirst = true;
    public q_eat_compoment(Context context) {
        super(context);
        init();
    }


    public void init() {
        view = inflate(getContext(), R.layout.q_eat_compoment, this);
        view.setOnClickListener(null); //解決背景穿透

        eat_text = view.findViewById(R.id.textView615);
        eattime_text = view.findViewById(R.id.eattime_text);

        // The history key is built from the current person's user number, so each user has a
        // separate last-meal list; index 0 is read as the latest entry.
        history_compoment.lastEatTime_array = Common.get_array_valuebykey(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] + "_lastEatTime_array");
        if (history_compoment.lastEatTime_array.length > 0) {
            last_eat_time = history_compoment.lastEatTime_array[0];
        }
        // The fasted-over-8-hours text is shown when there is no meal, or when the last meal is
        // more than 480 minutes old; otherwise the stored time string is shown as is.
        if (last_eat_time.equals("-1")) {
            eattime_text.setText(Common.getStringResourceByName("Fasted_more_8"));
        }
        else{
            String currentDateAndTime = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());
            // Positive when the stored meal lies in the past; an unparsable value yields 0, which
            // is not above 480, so the raw string is displayed.
            int submin = getTimeDifferenceInMinutes(currentDateAndTime, last_eat_time);
            Log.d("xxxxx", "submin = " + submin);
            if (submin > 480) {
                eattime_text.setText(Common.getStringResourceByName("Fasted_more_8"));
            }
            else {
                eattime_text.setText(last_eat_time);
            }

        }

        // Close button: removes this overlay without changing any shared status values.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) q_eat_compoment.this.view.getParent()).removeView(q_eat_compoment.this.view);

            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelect is checked first; isUpdate may then still reject with its own toast,
                // and in both cases the overlay stays open.
                if (!isSelect) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                } else {
                    if (isUpdate()) {
                        // meal_v has just been set by isUpdate; "1" is the fasting case.
                        if (status_compoment.meal_v.equals("1")) {

                            // An empty or "-1" stored glucose value sends the user to the
                            // first-reading screen.
                            if (Common.get_valuebykey("main_noEatBS").equals("") || Common.get_valuebykey("main_noEatBS").equals("-1")) {
                                q_firstbs_compoment firstbsCompoment = new q_firstbs_compoment(Common.global_activity);
                                // false selects the fasting variant of the first-reading screen;
                                // the after-meal branch below passes true.
                                firstbsCompoment.set_view(false);
                                // Each branch adds the next screen to the activity content and
                                // then removes this overlay, so the new screen replaces it.
                                Common.global_activity.addContentView(firstbsCompoment, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                ((ViewGroup) q_eat_compoment.this.view.getParent()).removeView(q_eat_compoment.this.view);

                            } else {
                                q_lasteat_compoment  q_lasteatcompoment = new q_lasteat_compoment(Common.global_activity);
                                Common.global_activity.addContentView(q_lasteatcompoment, new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                ((ViewGroup) q_eat_compoment.this.view.getParent()).removeView(q_eat_compoment.this.view);
                            }

                        } else {  //可以進行餐後血糖
                            // After-meal readings continue only when the open_aftermeal setting is
                            // "1"; otherwise a toast is shown and this overlay stays.
                            if (Common.get_valuebykey("open_aftermeal").equals("1")) {
                                if (Common.get_valuebykey("main_EatBS").equals("") || Common.get_valuebykey("main_EatBS").equals("-1")) {
                                    q_firstbs_compoment firstbsCompoment = new q_firstbs_compoment(Common.global_activity);
                                    firstbsCompoment.set_view(true);
                                    Common.global_activity.addContentView(firstbsCompoment, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                    ((ViewGroup) q_eat_compoment.this.view.getParent()).removeView(q_eat_compoment.this.view);
                                } else {
                                    q_tired_compoment  q_tiredcompoment = new q_tired_compoment(Common.global_activity);
                                    Common.global_activity.addContentView(q_tiredcompoment, new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                    ((ViewGroup) q_eat_compoment.this.view.getParent()).removeView(q_eat_compoment.this.view);
                                }
                            } else {
                                Common.ShowToast(Common.getStringResourceByName("meal_limit_text"));
                            }

                        }
                    }
                }
            }
        });

        EatQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        EatQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        EatQ_img[2] = view.findViewById(R.id.SleepTimeQ_img2);
        EatQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        EatQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        EatQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        //和前一餐時間相同
        EatQ_view[0].setOnClickListener(view -> {
            set_EatQ(0);
        });

        //選取時間
        EatQ_view[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same lock as in set_EatQ, checked here so the picker does not open at all while
                // the choice is locked.
                if (isFirst || status_compoment.timestamp == 0) {
                    ShowTimer();
                } else {
                    Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
                }
            }
        });

        // Restores an earlier answer: meal_v "-1" means nothing chosen yet, "1" reselects option
        // 0, and any other value reselects option 1 and shows the saved picker label. isFirst is
        // still true at this point, so the lock does not block the restore.
        if (!status_compoment.meal_v.equals("-1")) {
            if (status_compoment.meal_v.equals("1")) //空腹
            {
                set_EatQ(0);
            } else {
                set_EatQ(1);
                eat_text.setText(status_compoment.eattimeTemp_text);
            }
        }
    }

    public  void set_EatQ(int code) {
        // code must be 0, 1 or 2 to index the three-element option arrays; negative codes are
        // ignored.
        if (code <= -1) return;

        // An empty branch means the selection is allowed; otherwise a toast is shown and nothing
        // changes.
        if (isFirst || status_compoment.timestamp == 0) {

        } else {
            Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
            return;
        }

        isSelect = true;
        // Option 0 copies the stored last meal time, which may be "-1", and isUpdate treats "-1"
        // as fasting; option 1 keeps the eat_v that the picker has already written.
        if (code == 0) status_compoment.eat_v = last_eat_time;
        if (code == 1) status_compoment.eat_v = status_compoment.eat_v;
        // Resets all three options before highlighting the chosen one, so exactly one stays
        // marked.
        for (int i = 0; i < EatQ_img.length; i++) {
            EatQ_img[i].setVisibility(View.INVISIBLE);
            EatQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        EatQ_img[code].setVisibility(View.VISIBLE);
        EatQ_view[code].setBackgroundResource(R.drawable.stroke8_select);
        isFirst = false;
    }

    /**
     * Returns whether the chosen meal time allows continuing, and as a side effect sets
     * status_compoment.meal_v and, except on the early fasting return, Common.meal_interval.
     */
    public boolean isUpdate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdFormat_min = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);

        SimpleDateFormat fHMformat = new SimpleDateFormat("HHmm", Locale.US);
        // For example 03:20 gives 320 and 14:00 gives 1400, so the fasting window below is 320 to
        // 1400 inclusive.
        HourMin = Integer.parseInt(fHMformat.format(calendar.getTime()));
        String currentDateAndTime = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date());

        //如果是空腹
        if (!status_compoment.eat_v.equals("-1")) {

        } else {
            // No meal at all: fasting is accepted only inside the morning-to-afternoon window, and
            // this return skips the history checks.
            if (HourMin <= 1400 && HourMin >= 320) {
                status_compoment.meal_v = "1";
                return true;
            } else {
                Common.ShowToast(Common.getStringResourceByName("noeeatlong_text"));
                return false;
            }
        }



        String UserNo_array[] = Common.get_array_valuebykey("UserNo_array");
        String current_user = UserNo_array[Common.global_PersonIndex];
        // Both histories are reloaded for the current user, and index 0 of each is read as the
        // latest entry, so the two arrays are used side by side.
        history_compoment.lastEatTime_array = Common.get_array_valuebykey(current_user+"_lastEatTime_array");
        history_compoment.MeasureTime_array = Common.get_array_valuebykey(current_user+"_MeasureTime_array");

        //宣告會使用到的時間差
        int submin = getTimeDifferenceInMinutes(currentDateAndTime, status_compoment.eat_v);//用餐多久了(離現在時間)
        int subMin_BeforeMeasure = 0;             //目前用餐時間距離上一次量測
        int subMin_BeforeEat = 0;           //目前用餐時間距離上一次用餐

        //歷史紀錄
        String lastEatTime = "-1";
        String lastMeasureTime = "-1";
        //如果有歷史資料
        if (history_compoment.lastEatTime_array.length > 0) {
            //取得上一次的用餐與量測時間
            lastEatTime = history_compoment.lastEatTime_array[0];
            lastMeasureTime = history_compoment.MeasureTime_array[0];

            // Computed from the raw measure string, before the seconds are stripped below; the
            // HH:mm parse reads the leading date and time and ignores trailing text. Positive
            // means the meal came after the last measurement.
            subMin_BeforeMeasure = getTimeDifferenceInMinutes(status_compoment.eat_v, lastMeasureTime); //目前用餐時間距離上一次量測
            //如果曾經有用餐
            if (!lastEatTime.equals("-1")) {
                // Stays 0 when there was no earlier meal; 0 also results when the chosen time
                // equals the last meal or cannot be parsed.
                subMin_BeforeEat = getTimeDifferenceInMinutes(status_compoment.eat_v, lastEatTime);  //目前用餐時間距離上一次用餐
            }

            /** 歷史紀錄的量測時間可能是yyyy/MM/dd HH:mm:ss 或 yyyy/MM/dd HH:mm
             * 若以yyyy/MM/dd HH:mm:ss解析失敗則保留原值
             * 這裡將測量時間的格式統一修改成yyyy/MM/dd HH:mm方便進行後面的比較*/

            try {
                // A value without seconds throws here and is kept as is, and "-1" is kept too,
                // which the no-history test below relies on; after this step lastMeasureTime is
                // used only for logging and that test.
                Date date = sdFormat.parse(lastMeasureTime);
                String finalLastMeasureTime = sdFormat_min.format(date);
                if (finalLastMeasureTime!=null)     lastMeasureTime = finalLastMeasureTime;
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        Log.d("xxxxx", "lastEatTime = " + lastEatTime);
        Log.d("xxxxx", "lastMeasureTime = " + lastMeasureTime);
        Log.d("xxxxx", "eat_v = " + status_compoment.eat_v);
        Log.d("xxxxx", "currentDateAndTime = " + currentDateAndTime);
        Log.d("xxxxx", "目前時分 = " + HourMin);
        Log.d("xxxxx", "用餐多久了 = " + submin);
        Log.d("xxxxx", "目前用餐距離上一次測量 subMin_BeforeMeasure = " + subMin_BeforeMeasure);
        Log.d("xxxxx", "目前用餐距離上一次用餐 subMin_BeforeEat = " + subMin_BeforeEat);


        // Stored as text on Common before classification, so it holds the raw minute count even
        // when the result is rejected.
        Common.meal_interval = submin + "";
        /**依用餐距今的時間判斷餐別*/
        if (submin <= 60) {
            status_compoment.meal_v = "3";
        }
        else if (submin > 60 && submin <= 120) {
            status_compoment.meal_v = "4";
        }
        else if (submin > 120 && submin <= 240) {
            status_compoment.meal_v = "6";
        }
        else if (submin > 240 && submin <= 480) {
            status_compoment.meal_v = "2";
        }
        else if (submin > 480) {
            status_compoment.meal_v = "1";
        }
        //如果是空腹
        if (status_compoment.meal_v.equals("1")) {
            // A meal more than 8 hours ago counts as fasting and gets the same 03:20 to 14:00
            // window as having no meal.
            if (HourMin <= 1400 && HourMin >= 320) {
                return true;
            } else {
                Common.ShowToast(Common.getStringResourceByName("noeeatlong_text"));
                return false;
            }
        }
        //如果就是沒有歷史紀錄
        else if (lastMeasureTime.equals("-1")) {
            // No measurement history: every non-fasting band is accepted, including one under 60
            // minutes.
            return true;
        }
        //有歷史紀錄
        else{
            //用完餐未滿60分鐘
            if (submin <= 60) {
                // With history, a meal less than an hour old is rejected.
                Common.ShowToast(Common.getStringResourceByName("afterone_text"));
                return false;
            }
            //當選餐與上次用餐不同
            else if (subMin_BeforeEat != 0) {
                //時間合理
                if (subMin_BeforeMeasure > 0) {
                    // Checked only when the chosen meal differs from the last recorded one; the
                    // meal must then be later than the last measurement. Example: meal at 12:00
                    // and last measurement at 11:30 gives 30 and passes, while 0 or less shows the
                    // error toast.
                    return true;
                }
                //時間不合理則重新選時間
                else {
                    Common.ShowToast(Common.getStringResourceByName("errortime_text"));
                    return false;
                }
            }
        }
        // Reached when the chosen time equals the last recorded meal, or there is no earlier meal,
        // so the measurement-order check is skipped.
        return true;
    }

    // 比較兩個日期時間並返回它們之間的時間差（以分鐘為單位）
    public static int getTimeDifferenceInMinutes(String dateTimeStr1, String dateTimeStr2) {
        // Returns the first time minus the second, so a later first argument is positive;
        // toMinutes truncates toward zero, for example 12:30 minus 08:00 of the same day is 270.
        // If either string fails the yyyy/MM/dd HH:mm parse, such as "-1", the result stays 0.
        int minutesDifference = 0;

        try {
            // 解析日期時間字串為 Date 對象
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date1 = dateFormat.parse(dateTimeStr1);
            Date date2 = dateFormat.parse(dateTimeStr2);

            // 計算時間差（以毫秒為單位）
            long timeDifferenceMillis = date1.getTime() - date2.getTime();

            // 將時間差轉換為分鐘
            minutesDifference = (int) TimeUnit.MILLISECONDS.toMinutes(timeDifferenceMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return minutesDifference;
    }

    /**
     * Opens a picker dialog for the meal time, limited to today or yesterday; its OK handler
     * writes eat_v and selects option 1.
     */
    public void ShowTimer(){
        View dialogView = LayoutInflater.from(Common.global_activity).inflate(androidx.core.R.layout.custom_dialog, null);
        NumberPicker dateNumberPicker = dialogView.findViewById(R.id.date_picker);
        NumberPicker hourNumberPicker = dialogView.findViewById(R.id.hour_picker);
        NumberPicker minuteNumberPicker = dialogView.findViewById(R.id.minute_picker);

        //日期換成字串
        String[] dates = {Common.getStringResourceByName("today_text"), Common.getStringResourceByName("yesterday_text")};

        // 回傳的值是選到的陣列索引值
        dateNumberPicker.setMinValue(0);
        // Each picker's value is an index into its display array, so for the hour and minute
        // pickers the value equals the hour or minute number itself.
        dateNumberPicker.setMaxValue(dates.length -1);
        dateNumberPicker.setDisplayedValues(dates);

        dateNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Any change in any of the three pickers re-runs check_time, so a time for today
                // cannot move past now.
                check_time(dateNumberPicker, hourNumberPicker, minuteNumberPicker);
            }
        });

        //補零
        String[] hours = new String[24];
        for (int i = 0; i <= 23; i++) {
            // Two-digit labels, so the built time string matches the yyyy/MM/dd HH:mm form that is
            // parsed later.
            hours[i] = String.format("%02d", i);
        }

        // 回傳的值是選到的陣列索引值
        hourNumberPicker.setMinValue(0);
        hourNumberPicker.setMaxValue(hours.length - 1);
        hourNumberPicker.setDisplayedValues(hours);

        hourNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                check_time(dateNumberPicker, hourNumberPicker, minuteNumberPicker);
            }
        });

        //補零
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.format("%02d", i);
        }

        // 回傳的值是選到的陣列索引值
        minuteNumberPicker.setMinValue(0);
        minuteNumberPicker.setMaxValue(minutes.length - 1);
        minuteNumberPicker.setDisplayedValues(minutes);

        minuteNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                check_time(dateNumberPicker, hourNumberPicker, minuteNumberPicker);
            }
        });
        // 獲取當前時間
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);


        // 默認
        dateNumberPicker.setValue(0);
        // Opens on today at the current hour and minute, which is the latest allowed value.
        hourNumberPicker.setValue(currentHour);
        minuteNumberPicker.setValue(currentMinute);


        AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
        builder.setView(dialogView);
        builder.setTitle(Common.getStringResourceByName("tag_text3"));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectedDates = dateNumberPicker.getValue();
                String selectedDate = dates[selectedDates];
                int selectedHours = hourNumberPicker.getValue();
                String selectedHour = hours[selectedHours];
                int selectedMinutes = minuteNumberPicker.getValue();
                String selectedMinute = minutes[selectedMinutes];


                // 獲取當前日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String currentDate = sdf.format(new Date());

                // 獲取昨天日期
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -1);
                String yesterdayDate = sdf.format(calendar.getTime());

                // Builds eat_v as yyyy/MM/dd HH:mm from today's or yesterday's date plus the
                // zero-padded hour and minute, matching what getTimeDifferenceInMinutes parses.
                if(selectedDates == 0) { // 今天
                    status_compoment.eat_v = currentDate + " " + hours[selectedHours] + ":" + minutes[selectedMinutes];
                } else { // 昨天
                    status_compoment.eat_v = yesterdayDate + " " + hours[selectedHours] + ":" + minutes[selectedMinutes];
                }
                Log.d("xxxxx","eat_v:XXX " + status_compoment.eat_v);
                // eat_v is written before set_EatQ(1), which keeps it; the label uses the
                // today/yesterday word, and eattimeTemp_text keeps that label so init can show it
                // again when the screen is rebuilt.
                set_EatQ(1);
                eat_text.setText(dates[selectedDates] + " " + hours[selectedHours] + ":" + minutes[selectedMinutes]);
                status_compoment.eattimeTemp_text = dates[selectedDates] + " " + hours[selectedHours] + ":" +minutes[selectedMinutes];
            }
        });

        AlertDialog dialog = builder.create();
        // There is no cancel button; closing the dialog without OK leaves eat_v and the selection
        // unchanged.
        dialog.setCanceledOnTouchOutside(false); // 禁止點外部關閉
        dialog.show();
    }

    /**
     * Clamps a selection for today to the current time by comparing minutes since midnight; for
     * example at 09:15 (555), picking 10:00 (600) snaps all three pickers back to today 09:15. Any
     * time is accepted for yesterday.
     */
    public  void check_time( NumberPicker datePicker, NumberPicker hourPicker, NumberPicker minutePicker) {
        // 獲取選中的索引值
        int selectedDateIndex = datePicker.getValue();
        int selectedHourIndex = hourPicker.getValue();
        int selectedMinuteIndex = minutePicker.getValue();

        // 如果選中的是今天，則檢查時間是否超過當前時間
        if (selectedDateIndex == 0) {
            // 獲取當前時間
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);

            // 比較選中的時間與當前時間
            if (selectedHourIndex * 60 + selectedMinuteIndex > currentHour * 60 + currentMinute) {
                // 回滾到當前時間
                datePicker.setValue(0);
                hourPicker.setValue(currentHour);
                minutePicker.setValue(currentMinute);
            }
        }
    }
}
