/*
 * Hosts the pre-measurement screen for one person: on construction it resets the shared "last
 * reading" values in Common, rebuilds them from that person's stored history, picks the device
 * picture and how-to GIF, starts Bluetooth and begins a once-a-second status poll. The poll and
 * the passkey chains in verify() and the clear-key listener share CanRepeat and KeyStep: clearing
 * CanRepeat stops the poll at its next tick, and verify() sets it again and restarts polling if
 * the screen is still attached. The start button sends a POWER command and, on a 7-byte reply,
 * swaps this view for a measuring_compoment.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.BT3;
import cn.privilia.androidomniglu.BT4;
import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built directly from a Context and added over the activity content; removing it from its parent
 * is how the screen closes, both from the back button and when measuring starts.
 */
public class measure_compoment extends ConstraintLayout {
    View view;
    /**
     * Gate read by every poll tick; setting it false stops the timer at its next tick, up to one
     * second later, rather than at once.
     */
    boolean CanRepeat = true;
    ImageView howtouse_img;
    TextView device_img, device_text,blestatus_text,name_text,battery_text,KeyPass_text,KeyClear_text;
    ConstraintLayout power_view;
    /**
     * Set in init() to the newest instance, so it refers to whichever of these screens was built
     * last.
     */
    public static measure_compoment global_measure_compoment;
    /**
     * Static countdown of disconnected poll ticks; it restarts at 7 on any connected tick and
     * triggers a fresh Bluetooth_init when it reaches 0.
     */
    public static int re_init = 7;
    /**
     * Indexed by the stored "device" setting, in parallel with deviceimg_array, so both arrays
     * must keep the same length and order.
     */
    public static String[] devicename_array = {"CmateO", "WheatekMini","","","Sweetie_24"};
    public static int[] deviceimg_array = {R.drawable.cmateblack_cn_pic, R.drawable.cmatev2_pic,R.drawable.cmateblackv3_pic,R.drawable.cmateblackv3_pic,R.drawable.cmateblackv3_pic};
    /**
     * Step counter shared by the handler chains in verify() and the clear-key listener; each chain
     * resets it to 0 and advances it once per handler message.
     */
    int KeyStep = 0;
    public static boolean isFirstIn = true;
    /**
     * Static, so the Bluetooth objects and their connection state outlive this view and are shared
     * with other screens.
     */
    public static BT3 bt3 = new BT3();
    public static BT4 bt4 = new BT4();
    /**
     * Chooses bt4 over bt3 in the poll, the start button and the back button; init() sets it to
     * true.
     */
    public static boolean isBLE = false;
    public measure_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Order matters here: the history fields in Common must be rebuilt before the views are bound,
     * and the poll starts only after Bluetooth_init.
     */
    public void init() {
        view = inflate(getContext(), R.layout.measure_compoment, this);

        // setOnClickListener marks the root clickable even with a null listener, so taps on empty
        // parts of this overlay are consumed instead of reaching views underneath.
        view.setOnClickListener(null);
        isFirstIn = true;
        global_measure_compoment = this;

        Log.d("xxxxx", "==================");
        // Seconds since the epoch, not milliseconds.
        status_compoment.timestamp = System.currentTimeMillis() / 1000;
        Log.d("xxxxx", "timestamp = " + status_compoment.timestamp);
        Log.d("xxxxx", "meal_v = " + status_compoment.meal_v);
        Log.d("xxxxx", "" + status_compoment.med_v);
        Log.d("xxxxx", "" + status_compoment.eat_v);
        Log.d("xxxxx", "watersleep_v = " + status_compoment.watersleep_v);
        Log.d("xxxxx", "depressed_v = " + status_compoment.depressed_v);
        Log.d("xxxxx", "" + status_compoment.gi_v);
        Log.d("xxxxx", "sleep_v = " + status_compoment.sleep_v);
        Log.d("xxxxx", "tired_v = " + status_compoment.tired_v);
        Log.d("xxxxx", "hungry_v = " + status_compoment.hungry_v);
        Log.d("xxxxx", "lasteat_v = " + status_compoment.lasteat_v);
        Log.d("xxxxx", "eatmore_v = " + status_compoment.eatmore_v);

        //-----歸零抓取資訊-----
        Common.last_feedback_bsc1 = "-1";
        // "-1" is the "no value found" sentinel that the loop below tests for before filling each
        // field.
        Common.last_feedback_bsc2 = "-1";
        Common.last_Status_BSc = "-1";
        Common.last_Status_Hr = "-1";
        Common.last_MeasureTime = "-1";
        Common.last_BSc = "-1";
        Common.last_Sys = "-1";
        Common.last_Dia = "-1";
        // All history arrays are stored under keys prefixed with the selected person's UserNo, so
        // global_PersonIndex must be valid for UserNo_array.
        String PersonKey = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        history_compoment.MeasureTime_array = Common.get_array_valuebykey(PersonKey + "_MeasureTime_array");
        history_compoment.MeasureTime_array = Common.get_array_valuebykey(PersonKey + "_MeasureTime_array");
        history_compoment.mealstatus_array = Common.get_array_valuebykey(PersonKey + "_mealstatus_array");
        history_compoment.RealBsc_array = Common.get_array_valuebykey(PersonKey + "_RealBsc_array");
        history_compoment.OriBsc_array = Common.get_array_valuebykey(PersonKey + "_OriBsc_array");
        history_compoment.BPc_dia_array = Common.get_array_valuebykey(PersonKey + "_BPc_dia_array");
        history_compoment.BPc_sys_array = Common.get_array_valuebykey(PersonKey + "_BPc_sys_array");
        history_compoment.BSc_array = Common.get_array_valuebykey(PersonKey + "_BSc_array");

        Common.beforemealbs = "-1";
        Common.aftermealbs = "-1";
        String beforemealbs_2 = "-1";
        String aftermealbs_2 = "-1";
        // Walks the history in array order; the arrays are read in parallel, so mealstatus_array,
        // OriBsc_array, BSc_array and RealBsc_array must each be at least as long as
        // MeasureTime_array.
        if (history_compoment.MeasureTime_array.length > 0) {
            for (int i = 0; i < history_compoment.MeasureTime_array.length; i++) {
                if (history_compoment.mealstatus_array[i].equals("1")) {
                    // The "second value" check runs before the "first value" assignment so one
                    // entry cannot fill both; with statuses 1,2,1 and OriBsc 110,–,120,
                    // beforemealbs becomes 110 and beforemealbs_2 becomes 120.
                    if (!Common.beforemealbs.equals("-1") && beforemealbs_2.equals("-1")) {
                        beforemealbs_2 = history_compoment.OriBsc_array[i];
                    }
                    if (Common.beforemealbs.equals("-1")) {
                        Common.beforemealbs = history_compoment.OriBsc_array[i];
                    }
                }
                // Statuses "3" and "4" both count as after-meal readings and feed the same pair of
                // values.
                if (history_compoment.mealstatus_array[i].equals("3") || history_compoment.mealstatus_array[i].equals("4")) {
                    if (!Common.aftermealbs.equals("-1") && aftermealbs_2.equals("-1")) {
                        aftermealbs_2 = history_compoment.OriBsc_array[i];
                    }
                    if (Common.aftermealbs.equals("-1")) {
                        Common.aftermealbs = history_compoment.OriBsc_array[i];
                    }
                }
                // Entries whose status equals the currently chosen meal status give the first BSc
                // and heart rate, and up to two RealBsc values that are not "-1".
                if (history_compoment.mealstatus_array[i].equals(status_compoment.meal_v)) {
                    if (Common.last_Status_BSc.equals("-1")) {
                        Common.last_Status_BSc = history_compoment.BSc_array[i];
                        Common.last_Status_Hr = history_compoment.HeartRate_array[i];
                    }
                    if (!history_compoment.RealBsc_array[i].equals("-1")) {
                        if (Common.last_feedback_bsc1.equals("-1")) {
                            Common.last_feedback_bsc1 = history_compoment.RealBsc_array[i];
                        } else if (Common.last_feedback_bsc2.equals("-1")) {
                            Common.last_feedback_bsc2 = history_compoment.RealBsc_array[i];
                        }
                    }

                }
            }
            // Index 0 is taken as the latest measurement, so the "first" matches found above are
            // the entries closest to it.
            Common.last_MeasureTime = history_compoment.MeasureTime_array[0];
            Common.last_BSc = history_compoment.BSc_array[0];
            Common.last_Sys = history_compoment.BPc_sys_array[0];
            Common.last_Dia = history_compoment.BPc_dia_array[0];

        }

        Log.d("xxxxx", "beforemealbs  =" + Common.beforemealbs);
        Log.d("xxxxx", "aftermealbs  =" + Common.aftermealbs);
        Log.d("xxxxx", "beforemealbs_2  =" + beforemealbs_2);
        Log.d("xxxxx", "aftermealbs_2  =" + aftermealbs_2);
        Log.d("xxxxx", "============================");
        // When two readings exist, the result is their integer mean: 110 and 121 give 231 / 2 =
        // 115; with only one reading the single value stays, and non-numeric text would throw
        // NumberFormatException.
        if (!beforemealbs_2.equals("-1"))
            Common.beforemealbs = "" + ((Integer.parseInt(Common.beforemealbs) + Integer.parseInt(beforemealbs_2)) / 2);
        if (!aftermealbs_2.equals("-1"))
            Common.aftermealbs = "" + ((Integer.parseInt(Common.aftermealbs) + Integer.parseInt(aftermealbs_2)) / 2);
        Log.d("xxxxx", "last_MeasureTime  =" + Common.last_MeasureTime);
        Log.d("xxxxx", "last_feedback_bsc1  =" + Common.last_feedback_bsc1);
        Log.d("xxxxx", "last_feedback_bsc2  =" + Common.last_feedback_bsc2);
        Log.d("xxxxx", "" + Common.last_BSc);
        Log.d("xxxxx", "" + Common.last_Sys);
        Log.d("xxxxx", "" + Common.last_Dia);
        Log.d("xxxxx", "last_Status_BSc  =" + Common.last_Status_BSc );
        Log.d("xxxxx", "============================");
        Log.d("xxxxx", "beforemealbs  = "+Common.beforemealbs);
        Log.d("xxxxx", "aftermealbs  = " + Common.aftermealbs);
        Log.d("xxxxx", "meal_interval  = "+Common.meal_interval);

        device_img = view.findViewById(R.id.textView301);
        device_text = view.findViewById(R.id.textView318);
        blestatus_text = view.findViewById(R.id.textView319);
        name_text = view.findViewById(R.id.textView316);
        battery_text = view.findViewById(R.id.textView328);
        KeyPass_text = view.findViewById(R.id.textView422);
        KeyClear_text = view.findViewById(R.id.textView426);
        power_view = view.findViewById(R.id.power_view);
        howtouse_img = view.findViewById(R.id.imageView38);

        name_text.setText(Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);
        // When not reached from the main flow, an experience-mode label replaces the stored user
        // name and textView322 is hidden.
        if(!MainActivity.isMain){
            name_text.setText(user1_compoment.Name_v+" ("+Common.getStringResourceByName("exp_text")+")");
            view.findViewById(R.id.textView322).setVisibility(INVISIBLE);
        }
        // The stored value must parse as an integer from 0 to 4 to index both device arrays.
        int device_index = Integer.parseInt(Common.get_valuebykey("device"));
        device_text.setText(devicename_array[device_index]);
        device_img.setBackgroundResource(deviceimg_array[device_index]);

        // With isKEY set, the start button refuses to measure until bt4.PassKey holds a key.
        bt4.isKEY = true;
        isBLE = true;
        // Only devices 0 and 1 change the power panel; other indexes keep the layout's own
        // visibility.
        if(device_index==0) {
            power_view.setVisibility(INVISIBLE);
        }
        if(device_index==1) {
            power_view.setVisibility(VISIBLE);
        }

        // "tw" and "zh" pick their own GIF; any other language value falls back to the English
        // one.
        if (Common.get_valuebykey("language").equals("tw"))
            Glide.with(measure_compoment.this).asGif().load(R.drawable.measure_tw_gif).into(howtouse_img);
        else if (Common.get_valuebykey("language").equals("zh"))
            Glide.with(measure_compoment.this).asGif().load(R.drawable.measure_cn_gif).into(howtouse_img);
        else
            Glide.with(measure_compoment.this).asGif().load(R.drawable.measure_en_gif).into(howtouse_img);

        // isBLE was set true just above, so in init() this always starts bt4.
        if(isBLE)
            bt4.Bluetooth_init();
        else
            bt3.Bluetooth_init();
        RepeatTimer();

        // Lets the user rerun the passkey exchange by hand; verify() resets KeyStep itself.
        KeyPass_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               verify();
            }
        });

        KeyClear_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("wwwww","sssss");
               // Starts the clear chain: writing an empty passkey, then each reply to this one
               // handler runs the next step.
               KeyStep = 0;
                bt4.Set_PassKey("".getBytes(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Step 0 reads the device key, step 1 asks the server to delete it, step 2
                        // clears the local passkey; KeyStep++ at the end moves the chain on after
                        // each message.
                        if(KeyStep ==0){
                            bt4.Read_Key(this);
                        }
                        if(KeyStep ==1){
                            Http_Post.post_Key("delete",bt4.Verify_Key,this);
                        }
                        if(KeyStep ==2){
                            // Handler messages may be delivered off the UI thread's view logic, so
                            // the text change is posted to the activity's UI thread.
                            Common.global_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bt4.PassKey = "";
                                    KeyPass_text.setText("");
                                }
                            });

                            Common.ShowToast("");
                        }
                        KeyStep++;
                    }
                });


            }
        });


        // Closes this screen: re-marks the main flow, lets the poll stop itself, stops the
        // measuring screen's Bluetooth flag and closes the active Bluetooth link.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.isMain = true;
                CanRepeat = false;
                if(measuring_compoment.global_measuring_compoment!=null)
                    measuring_compoment.global_measuring_compoment.isBTing = false;
                ((ViewGroup) view.getParent()).removeView(view);
                if(isBLE) {
                    bt4.close();
                    if(bt4.mBluetoothGatt!=null)
                        bt4.mBluetoothGatt.disconnect();
                }else {
                    bt3.close();
                }
            }
        });

        // Opens the device chooser as a full-screen overlay on top of this screen, which stays
        // attached underneath.
        view.findViewById(R.id.changep_cl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.global_activity.addContentView(new device_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
        });

        // Start button: requires a connection and, for bt4 with isKEY, a stored passkey, before
        // any command is sent.
        view.findViewById(R.id.textView303).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBLE) {
                    if (!bt4.isconnect) {
                        Common.ShowToast(Common.getStringResourceByName("BleDisconnect_STR"));
                        return;
                    }
                    if (bt4.isKEY && bt4.PassKey.equals("")) {
                        Common.ShowToast(Common.getStringResourceByName("authentication_text"));
                        return;
                    }
                }else{
                    if (!bt3.isconnect) {
                        Common.ShowToast(Common.getStringResourceByName("BleDisconnect_STR"));
                        return;
                    }
                }


                // The poll is paused so its ReadBattery calls cannot interleave with the POWER
                // command sent below.
                CanRepeat = false;
                // The 250 ms delay gives the last poll tick time to finish before the command is
                // written.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(isBLE) {
                            // Fresh receive buffer and an expected reply length of 7 bytes for the
                            // POWER command.
                            bt4.Buffer_Array = new ArrayList<Byte>();
                            bt4.datalength = 7;
                            byte[] power_array = bt4.send_BTCommand(BT4.cmd(BT4.POWER));
                            Log.d("wwwww","power_array = "+ power_array.length);
                            // A 7-byte reply counts as success; any other length is treated as a
                            // failed start.
                            if (power_array.length == 7) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Old chart points and previous values are cleared so the
                                        // new measuring screen starts empty.
                                        measuring_compoment.chartSet1Entries.clear();
                                        measuring_compoment.oldValue.clear();
                                        Common.global_activity.addContentView(new measuring_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                }, 250);
                            } else {
                                // On failure the poll is resumed so the status and battery display
                                // keep updating.
                                CanRepeat = true;
                                RepeatTimer();
                            }
                        }else {
                            // The bt3 link is sent the same command bytes built by BT4.cmd.
                            byte[] power_array = bt3.send_BTCommand(BT4.cmd(BT4.POWER));
                            if (power_array.length == 7) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        measuring_compoment.chartSet1Entries.clear();
                                        Common.global_activity.addContentView(new measuring_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                }, 250);
                            } else {
                                CanRepeat = true;
                                RepeatTimer();
                            }
                        }
                    }
                }, 250);
            }
        });
    }
    // the running status timer; a new one replaces it, so only one polls the device
    Timer repeat_timer;
    /**
     * Replaces any running poll timer with a new one that ticks immediately and then every 1000
     * ms.
     */
    public void RepeatTimer(){
       if (repeat_timer != null) repeat_timer.cancel();
       final Timer timer = repeat_timer = new Timer();
       timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("TAG", "每隔0.5秒執行一次操作 = ");
                // Cancels from inside the task, so a stopped timer is dropped rather than left
                // idle.
                if(!CanRepeat) {
                    timer.cancel();
                    return;
                }
                // Device checks and view updates run on the UI thread; the timer thread only does
                // the CanRepeat check.
                Common.global_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isBLE){
                            Log.d("wwwww","BT4 init");
                            if(bt4.isconnect) {
                                // A connected tick resets the countdown, so reconnection is
                                // attempted only after 7 disconnected ticks in a row, about 7
                                // seconds.
                                re_init = 7;
                                KeyClear_text.setAlpha(1);
                                KeyPass_text.setAlpha(1);
                                battery_text.setAlpha(1);
                                blestatus_text.setText(Common.getStringResourceByName("BleConnect_STR"));
                                bt4.ReadBattery();
                                // Only the exact values 0, 25, 50, 75 and 100 change the icon; any
                                // other percent leaves the previous icon showing.
                                if(bt4.Battery_Percent == 0) battery_text.setBackgroundResource(R.drawable.power0_pic);
                                if(bt4.Battery_Percent == 25) battery_text.setBackgroundResource(R.drawable.power25_pic);
                                if(bt4.Battery_Percent == 50) battery_text.setBackgroundResource(R.drawable.power50_pic);
                                if(bt4.Battery_Percent == 75) battery_text.setBackgroundResource(R.drawable.power75_pic);
                                if(bt4.Battery_Percent == 100) battery_text.setBackgroundResource(R.drawable.power100_pic);

                                // With no passkey yet, verify() starts the key exchange and the
                                // poll is paused until verify() restarts it.
                                if(bt4.PassKey.equals("")) {
                                    KeyPass_text.setText("");
                                    verify();
                                    CanRepeat = false;
                                }else {
                                    KeyPass_text.setText("");
                                }
                            }else {
                                // Disconnected ticks dim the key and battery controls to 15%
                                // opacity and count down toward a reconnect.
                                re_init--;
                                KeyPass_text.setAlpha((float) 0.15);
                                KeyClear_text.setAlpha((float) 0.15);
                                battery_text.setAlpha((float) 0.15);
                                blestatus_text.setText(Common.getStringResourceByName("BleDisconnect_STR"));
                            }
                            // Resets to 7 before Bluetooth_init so the next reconnect attempt
                            // waits another full countdown.
                            if(re_init==0) {
                                re_init = 7;
                                bt4.Bluetooth_init();
                            }
                        }else {
                            Log.d("wwwww","BT3 init");
                            if(bt3.isconnect) {
                                re_init = 7;
                                battery_text.setAlpha(1);
                                blestatus_text.setText(Common.getStringResourceByName("BleConnect_STR"));
                                bt3.ReadBattery();
                                if(bt3.Battery_Percent == 0) battery_text.setBackgroundResource(R.drawable.power0_pic);
                                if(bt3.Battery_Percent == 25) battery_text.setBackgroundResource(R.drawable.power25_pic);
                                if(bt3.Battery_Percent == 50) battery_text.setBackgroundResource(R.drawable.power50_pic);
                                if(bt3.Battery_Percent == 75) battery_text.setBackgroundResource(R.drawable.power75_pic);
                                if(bt3.Battery_Percent == 100) battery_text.setBackgroundResource(R.drawable.power100_pic);
                            }else {
                                re_init--;
                                battery_text.setAlpha((float) 0.15);
                                blestatus_text.setText(Common.getStringResourceByName("BleDisconnect_STR"));
                            }
                            if(re_init==0) {
                                re_init = 7;
                                bt3.Bluetooth_init();
                            }
                        }
                    }
                });


            }
        }, 0, 1000);
    }
    /**
     * Runs the passkey exchange as a chain on one handler: read key, read MAC, post MAC and key to
     * the server, write the returned key to the device, then store it as bt4.PassKey.
     */
    public void verify(){
        KeyStep = 0;
        bt4.Read_Key(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 of 1 marks a successful step; any other value ends the exchange with a
                // failure toast.
                if(msg.arg1 == 1) {
                    Log.d("", "keykey read");
                    // Each step starts the next asynchronous call with this same handler, so the
                    // step that runs depends on how many messages came before it.
                    if(KeyStep ==0){
                        bt4.Read_Mac(this);
                    }
                    if(KeyStep ==1){
                        Http_Post.post_Key(bt4.BtMac,bt4.Verify_Key,this);
                    }
                    if(KeyStep ==2){
                        bt4.Set_PassKey(Http_Post.savekey.getBytes(),this);
                    }
                    // Http_Post.savekey holds the key the server returned in step 1, which step 2
                    // already wrote to the device.
                    if(KeyStep ==3){
                        bt4.PassKey = Http_Post.savekey;
                        KeyPass_text.setText("");
                        CanRepeat = true;
                        // the status polling goes on while this screen shows
                        if (view.getParent() != null) RepeatTimer();
                    }
                }else{
                    // A failure also resumes polling, so an empty PassKey makes the next connected
                    // tick call verify() again.
                    Common.ShowToast(Common.getStringResourceByName("authentication_fail_text"));
                    CanRepeat = true;
                    if (view.getParent() != null) RepeatTimer();
                }
                // Incremented after every message, failures included.
                KeyStep++;
            }
        });
    }


}
