/*
 * Runs the app's home screen: a content area, main_view, under a five-button bottom bar whose
 * buttons call bottom_action with indexes 0 to 4. On create it wires the bar and may stack
 * overlays on the window: a random pop-up article, a one-time server notice, the profile
 * questionnaire when no height is saved, and a registration greeting. Tabs 0, 1 and 3 fill
 * main_view only after server replies arrive on Handlers. Each switch bumps tab_press, and a reply
 * whose captured count no longer matches is dropped. Tab 2 opens the measuring flow as an overlay
 * and leaves the current tab in place.
 */
package cn.privilia.androidomniglu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import compoment.adddeviceinfo_compoment;
import compoment.bindlist_compoment;
import compoment.feedback_compoment;
import compoment.history_compoment;
import compoment.measure_compoment;
import compoment.more_compoment;
import compoment.popinfo_compoment;
import compoment.q_eat_compoment;
import compoment.registerok_compoment;
import compoment.status_compoment;
import compoment.user1_compoment;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {

    /**
     * Bottom-bar labels in button order; bottom_action greys all five and blacks out the selected
     * one.
     */
    TextView record_text, trend_text, measure_text, device_text, more_text;
    /**
     * Only four icons: the measure button has a label but no icon to swap.
     */
    ImageView record_img, trend_img, device_img, more_img;
    /**
     * Static so that server callbacks and other screens can reach the content area that
     * bottom_action clears and refills.
     */
    public static ConstraintLayout main_view;
    public static boolean isMeasure = false;
    public static boolean isMain = true;
    public static String fileBase64="";
    public static MainActivity global_MainActivity = null;
    // counts the tab switches; a reply to a request of an earlier tab leaves main_view alone
    int tab_press = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // OldMainActivity extends this class for global_MainActivity and builds its own screen.
        if (this instanceof OldMainActivity) return;
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The components below and the Http_Post callbacks use Common.global_activity as their
        // context, so it is set before any of them is built.
        Common.global_activity = MainActivity.this;
        global_MainActivity = MainActivity.this;
        Common.set_status_color(this);
        Common.setDisplay();
        setContentView(R.layout.activity_main);

        this.main_view = findViewById(R.id.main_cl);

        this.record_text = findViewById(R.id.bottext1_text);
        this.trend_text = findViewById(R.id.bottext2_text);
        this.measure_text = findViewById(R.id.bottext3_text);
        this.device_text = findViewById(R.id.bottext4_text);
        this.more_text = findViewById(R.id.bottext5_text);

        this.record_img = findViewById(R.id.botimg1_text);
        this.trend_img = findViewById(R.id.botimg2_text);
        this.device_img = findViewById(R.id.botimg3_text);
        this.more_img = findViewById(R.id.botimg4_text);

        findViewById(R.id.bottom1_cl).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                bottom_action(0);
            }
        });
        findViewById(R.id.bottom2_cl).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                bottom_action(1);
            }
        });
        // The measure button is a different view id from the other bottom containers but maps to
        // index 2 like the rest.
        findViewById(R.id.textView433).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                bottom_action(2);
            }
        });
        findViewById(R.id.bottom3_cl).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                bottom_action(3);
            }
        });
        findViewById(R.id.constraintLayout41).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                bottom_action(4);
            }
        });
        //接收文章
        //--取文章id
        String language = "";
        // Stored language codes map to the prefix of the article arrays: tw stays tw, zh becomes
        // cn, and everything else, km and th included, falls back to en.
        if (Common.get_valuebykey("language").equals("tw"))
        {
            language = "tw";
        }
        else if (Common.get_valuebykey("language").equals("zh"))
        {
            language = "cn";
        }
        else
        {
            language = "en";
        }
        // The three arrays are read in parallel by index, so the ispop and image arrays must be at
        // least as long as the title array.
        String[] titleMerge =Common.get_array_valuebykey(language+"_ArticleList_title");
        String[] titleMerge_ispop =Common.get_array_valuebykey(language+"_ArticleList_ispop");
        String[] titleMerge_image =Common.get_array_valuebykey(language+"_ArticleList_image");
        // Collects the indexes flagged "1" as a comma-separated list; for example, ispop
        // ["0","1","1"] gives "1,2".
        String random_list = "";
        for(int q =0 ;q < titleMerge.length;q++)
        {
            if (titleMerge_ispop[q].equals("1"))
            {
                if (random_list.equals(""))
                {
                    random_list = random_list + q;
                }
                else
                {
                    random_list = random_list + ","+q;
                }
            }
        }
        if (!random_list.equals(""))
        {
            Random randomGenerator = new Random();
            // Picks one flagged index uniformly; with "1,2", nextInt(2) returns 0 or 1, so k is 1
            // or 2.
            int randomNumber = randomGenerator.nextInt(random_list.split(",").length);
            int k = Integer.parseInt(random_list.split(",")[randomNumber]);
            popinfo_compoment popinfo = new popinfo_compoment(Common.global_activity);
            popinfo.index = k;
            popinfo.title_text.setText(titleMerge[k]);
            Picasso.get().load(titleMerge_image[k]).into(popinfo.article_img);
            // The pop-up is added over the whole window rather than into main_view, so later tab
            // switches do not remove it.
            addContentView(popinfo, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        }

        // Opens the record tab first; its view appears only once both server replies in
        // record_action have arrived.
        bottom_action(0);

        //特別通知
        if (!Http_Post.global_tw.equals("") && !Common.get_valuebykey("last_tw").equals(Http_Post.global_tw)){
            // Saving the notice text first means each distinct notice is shown only once; a
            // changed global_tw shows again.
            Common.set_valuebykey("last_tw",Http_Post.global_tw);
            // The Traditional Chinese text decides whether to show the notice, but the displayed
            // text follows the language; a code outside the five handled here leaves the dialog
            // without message text.
            String globalMsg="";
            if (Common.get_valuebykey("language").equals("tw")) {
                globalMsg = Http_Post.global_tw;
            }
            if (Common.get_valuebykey("language").equals("zh")) {
                globalMsg = Http_Post.global_cn;
            }
            if (Common.get_valuebykey("language").equals("en")) {
                globalMsg = Http_Post.global_en;
            }
            if (Common.get_valuebykey("language").equals("km")) {
                globalMsg = Http_Post.global_km;
            }
            if (Common.get_valuebykey("language").equals("th")) {
                globalMsg = Http_Post.global_th;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Common.getStringResourceByName("system_notification"));
            builder.setMessage(globalMsg);
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }

        // A missing or "-1" stored height is taken as an unfinished profile, so the questionnaire
        // opens in a fresh state.
        if (Common.get_valuebykey("main_Height").equals("-1") || Common.get_valuebykey("main_Height").equals("")) {
            // Every answer holder is reset to "-1" before the questionnaire is built, so that no
            // earlier session's answers show through.
            user1_compoment.edit_status = 0;
            user1_compoment.ID_v = "-1";
            user1_compoment.Q1_v = "-1";
            user1_compoment.Q2_v = "-1";
            user1_compoment.Q3_v = "-1";
            user1_compoment.Q3SBP_v = "-1";
            user1_compoment.Q3DBP_v = "-1";
            user1_compoment.Q4_v = "-1";
            user1_compoment.Q4V_v = "-1";
            user1_compoment.Height_v = "-1";
            user1_compoment.Weight_v = "-1";
            user1_compoment.Birthday_v = "-1";
            user1_compoment.Sex_v = "-1";
            user1_compoment.EarlySugar_v = "-1";
            user1_compoment.AfterEat_v = "-1";
            user1_compoment.medicine_v = "-1";
            user1_compoment.Name_v = "-1";
            user1_compoment.waistline_v = "-1";
            user1_compoment.isdrink_v = "-1";
            user1_compoment.islowbs_v = "-1";
            user1_compoment.issport_v = "-1";
            user1_compoment.sleeptime_v = "-1";
            user1_compoment.familysick_v = "-1";
            user1_compoment.iscovid19_v = "-1";
            user1_compoment.iscovid19vaccine_v = "-1";
            user1_compoment.mood_v = "-1";
            user1_compoment.isgoutQ = "-1";
            user1_compoment.othermedQ = "-1";
            user1_compoment.coffeeQ = "-1";
            user1_compoment.waterQ = "-1";

            // Added after the notice dialog and article pop-up, so it sits on top of the pop-up in
            // the window.
            Common.global_activity.addContentView(new user1_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        }

        // Removes the dots from versionName and reads the digits as one integer; for example
        // "1.2.3" becomes 123. Only NameNotFoundException is caught here.
        try { Http_Post.NowVersion = Integer.parseInt(Common.global_activity.getPackageManager().getPackageInfo(Common.global_activity.getPackageName(), 0).versionName.replace(".","")); } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        // A newly registered account (nuser9 sets isRegister) is greeted, then welcomed.
        if (Common.isRegister) {
            // Cleared before the greeting is shown, so it appears once per registration even if
            // the activity is created again.
            Common.isRegister = false;
            registerok_compoment registerok = new registerok_compoment(Common.global_activity);
            addContentView(registerok, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            registerok.register_ok();
        }
    }

    /**
     * Chains two requests on one Handler: the history reply starts the sugar-list request, and the
     * sugar-list reply builds the view, whose isTrend flag, set by bottom_action, chooses record
     * or trend display.
     */
    public void record_action()
    {
        // A one-element array because the anonymous Handler can only read final locals yet must
        // count the replies it receives.
        final int[] step = {0};
        // Captures the switch count at call time; bottom_action increments tab_press on every
        // later tab change.
        final int press = tab_press;
        ArrayList <String> userNOs = new ArrayList<>();
        userNOs.add(Common.get_valuebykey("main_UserNo"));
        Http_Post.post_HistoryByUserNos(userNOs,new Handler() {@Override public void handleMessage(Message msg) {
            if (step[0] == 0) {
                // Passes this same Handler on, so the sugar-list reply comes back here with step
                // at 1.
                Http_Post.post_SugarList(Common.get_valuebykey("main_UserNo"), this);
            }

            // The second reply (sugar list) shows the history view, unless another tab was chosen
            // meanwhile; any later message only bumps the counter.
            if (step[0] == 1 && press == tab_press) {
                main_view.addView(new history_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
            step[0]++;
        }});
    }

    /**
     * Reloads the five bottom labels from string resources looked up by name, so they follow the
     * current language setting.
     */
    public void set_language()
    {
        record_text.setText(Common.getStringResourceByName("recordm_text"));
        trend_text.setText(Common.getStringResourceByName("tresend_text"));
        measure_text.setText(Common.getStringResourceByName("measuretitle_text"));
        device_text.setText(Common.getStringResourceByName("device_text"));
        more_text.setText(Common.getStringResourceByName("more_tetx"));
    }

    /**
     * Returns true only when the call-phone permission is already held; otherwise it starts the
     * system request with code 200 and returns false, and the grant arrives later through the
     * platform's permission callback.
     */
    public boolean checkPermission() {
        int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // "aa" is a start marker so each denied permission can be appended as "-name"; replacing
        // "aa-" and splitting leaves just the names, e.g. "aa-android.permission.CALL_PHONE"
        // becomes one entry.
        String permission_string = "aa";
        if (result1 != PackageManager.PERMISSION_GRANTED)
        {
            permission_string = permission_string + "-" + Manifest.permission.CALL_PHONE;
        }

        if (result1 != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,permission_string.replace("aa-", "").split("-"), 200);
            return false;
        }
        return true;
    }

    /**
     * Index 0 record, 1 trend, 2 measure, 3 device, 4 more. Every index first drops any Bluetooth
     * link or scan left by the measuring screen.
     */
    public void bottom_action(int i)
    {
        //離開一切連線
        if (measure_compoment.bt4.mBluetoothGatt != null) {
            measure_compoment.bt4.mBluetoothGatt.disconnect();
        }
        if (measure_compoment.bt4.mBluetoothAdapter != null && measure_compoment.bt4.mLeScanCallback != null) {
            measure_compoment.bt4.mBluetoothAdapter.stopLeScan(measure_compoment.bt4.mLeScanCallback);
        }

        // Reset on every tap; only a successful device-tab login below sets it back to true.
        Common.isBtBind = false;

        //檢查量測
        if (i == 2)
        {
            // Measuring needs at least one bound device; with none, a toast is shown and the
            // current tab stays unchanged.
            String[] deviceList = Common.get_array_valuebykey("device_array");
            if (deviceList.length == 0) {
                Common.ShowToast(Common.getStringResourceByName("bindfirst_text"));
                return;
            }

            // Marks the feedback screen as reached from the home flow.
            feedback_compoment.home1_sport2_report3_history4 = 1;
            //重新設定 status_compoment
            if ((System.currentTimeMillis()/1000)-status_compoment.timestamp>5*60){
                status_compoment.meal_v = "-1";
                status_compoment.med_v = "-1";
                status_compoment.eat_v = "-1";
                status_compoment.eattimeTemp_text = "-1";
                status_compoment.watersleep_v = "-1";
                status_compoment.depressed_v = "-1";
                status_compoment.gi_v = "-1";
                status_compoment.sleep_v = "-1";
                status_compoment.tired_v = "-1";
                status_compoment.hungry_v = "-1";
                status_compoment.lasteat_v = "-1";
                status_compoment.eatmore_v = "-1";
                status_compoment.gi_array_v = "-1";
                status_compoment.timestamp = 0;
            }
            Log.d("xxxxx","meal_v = "+status_compoment.meal_v);
            Log.d("xxxxx","med_v = "+status_compoment.med_v);
            Log.d("xxxxx","eat_v = "+status_compoment.eat_v);
            Log.d("xxxxx","watersleep_v = "+status_compoment.watersleep_v);
            Log.d("xxxxx","depressed_v = "+status_compoment.depressed_v);
            Log.d("xxxxx","gi_v = "+status_compoment.gi_v);
            Log.d("xxxxx","sleep_v = "+status_compoment.sleep_v);
            Log.d("xxxxx","tired_v = "+status_compoment.tired_v);
            Log.d("xxxxx","hungry_v = "+status_compoment.hungry_v);
            Log.d("xxxxx","lasteat_v = "+status_compoment.lasteat_v);
            Log.d("xxxxx","eatmore_v = "+status_compoment.eatmore_v);
            Log.d("xxxxx","eattimeTemp_text = "+status_compoment.eattimeTemp_text);
            // Added as a window overlay and followed by return, so main_view is not cleared and
            // tab_press is not bumped; a pending reply for the current tab still lands.
            addContentView(new q_eat_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            return;
        }

        main_view.removeAllViews();
        // Invalidates every reply still in flight from an earlier tab.
        tab_press++;
        this.record_text.setTextColor(Color.parseColor("#999999"));
        this.trend_text.setTextColor(Color.parseColor("#999999"));
        this.measure_text.setTextColor(Color.parseColor("#999999"));
        this.device_text.setTextColor(Color.parseColor("#999999"));
        this.more_text.setTextColor(Color.parseColor("#999999"));


        this.record_img.setImageResource(R.drawable.record_pic);
        this.trend_img.setImageResource(R.drawable.trend_pic);
        this.device_img.setImageResource(R.drawable.device_pic);
        this.more_img.setImageResource(R.drawable.more_pic);

        if (i == 0)
        {
            this.record_text.setTextColor(Color.parseColor("#000000"));
            this.record_img.setImageResource(R.drawable.record_h_pic);
            // Both tabs use the same history view, and this static flag tells it which mode to
            // draw.
            history_compoment.isTrend = false;
            record_action();
        }

        if (i == 1)
        {
            this.trend_text.setTextColor(Color.parseColor("#000000"));
            this.trend_img.setImageResource(R.drawable.trend_h_pic);
            history_compoment.isTrend = true;
            record_action();
        }

//檢查是否有辦證
        if (i == 3)
        {
            // The device tab is built only after the server answers, so until then main_view stays
            // empty, cleared above, and no tab is highlighted. A reply after another tab was chosen
            // is dropped.
            final int press = tab_press;
            Http_Post.post_LoginByID(
                    new String[]{
                            Common.get_valuebykey("main_ID")
                    }
                    , new Handler() {
                        public void handleMessage(Message msg) {
                            if (press != tab_press) return;
                            // An arg1 of 1 is treated as success; any other code is shown as a
                            // message looked up as Api_Error_Code_ followed by two digits, e.g. 5
                            // gives Api_Error_Code_05.
                            if (msg.arg1 == 1) {
                                Common.isBtBind = true;
                                String[] deviceList = Common.get_array_valuebykey("device_array");
                                // With devices already bound the list of them is shown; with none,
                                // the screen for adding a device.
                                if (deviceList.length > 0) {
                                    main_view.removeAllViews();
                                    main_view.addView(new bindlist_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                                }
                                else
                                {
                                    main_view.removeAllViews();
                                    main_view.addView(new adddeviceinfo_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                                }
                                // The device button is highlighted only here, once the login has
                                // succeeded.
                                device_text.setTextColor(Color.parseColor("#000000"));
                                device_img.setImageResource(R.drawable.device_h_pic);
                            } else {
                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                            }
                        }
                    });
        }

        if (i == 4)
        {
            this.more_text.setTextColor(Color.parseColor("#000000"));
            this.more_img.setImageResource(R.drawable.more_h_pic);
            // Built at once with no server call, so this tab never waits on a reply.
            main_view.removeAllViews();
            main_view.addView(new more_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
        }
    }
}
