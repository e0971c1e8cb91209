/*
 * Hosts a five-tab bottom bar over a shared content area, MainActivity.main_view, and puts one
 * component view into it for each tab. onCreate publishes this activity through static fields,
 * shows a one-time server notice and wires the tabs to bottom_action. It then fetches the current
 * person's history and shows the home view when the reply arrives. bottom_action recolours the tab
 * icons and labels, clears the content area and adds the chosen view, with tabs 1 and 2 going
 * through record_action and main_action. tab_press is counted up on each accepted tab change, so
 * late history replies can tell that the user has moved on. main_action copies the newest history
 * record into per-user "Last" keys before it builds the home view.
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
import androidx.core.app.ActivityCompat;

import compoment.history_compoment;
import compoment.home_compoment;
import compoment.measure_compoment;
import compoment.more_compoment;
import compoment.sugar_compoment;
import compoment.user1_compoment;
import compoment.user_compoment;

import java.util.ArrayList;

public class OldMainActivity extends MainActivity {

    /**
     * Tab widgets indexed by tab number: 0 user, 1 history, 2 home, 3 sugar, 4 more, matching the
     * branches in bottom_action.
     */
    ImageView bottom_img_array[]=new ImageView[5];
    /**
     * set_language relabels these labels in the same index order.
     */
    public TextView bottom_text_array[]=new TextView[5];
    /**
     * Clickable tab areas; the listener on index i calls bottom_action(i).
     */
    ConstraintLayout bottom_cl_array[]=new ConstraintLayout[5];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        // Published before the layout is set; the component views built in this class all receive
        // Common.global_activity, and so this activity, as their context.
        Common.global_activity=this;
        MainActivity.global_MainActivity=this;
        Common.set_status_color(this);
        Common.setDisplay();
        setContentView(R.layout.activity_old_main);

        // The server notice shows at most once per distinct text. global_tw is compared with the
        // stored last_tw, and last_tw is stored before the dialog opens, so a relaunch with the
        // same text skips it. An empty global_tw shows nothing.
        if(!Http_Post.global_tw.equals("")){
            if(!Common.get_valuebykey("last_tw").equals(Http_Post.global_tw)){
                Common.set_valuebykey("last_tw",Http_Post.global_tw);
                String str = "";
                // Picks the notice text for the stored language code; if the code is none of tw,
                // zh, en, km or th, str stays empty and the dialog shows only its title.
                if(Common.get_valuebykey("language").equals("tw") ){ str = Http_Post.global_tw;   }
                if(Common.get_valuebykey("language").equals("zh") ){ str = Http_Post.global_cn;   }
                if(Common.get_valuebykey("language").equals("en") ){ str = Http_Post.global_en;   }
                if(Common.get_valuebykey("language").equals("km") ){ str = Http_Post.global_km;   }
                if(Common.get_valuebykey("language").equals("th") ){ str = Http_Post.global_th;   }
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle(Common.getStringResourceByName("system_notification"));
                builder.setMessage(str);
                builder.setPositiveButton("OK", null);
                builder.create().show();
            }
        }


        MainActivity.main_view = findViewById(R.id.main_view);
        bottom_img_array[0] = findViewById(R.id.bottom_img0);
        bottom_img_array[1] = findViewById(R.id.imageView5);
        bottom_img_array[2] = findViewById(R.id.imageView6);
        bottom_img_array[3] = findViewById(R.id.imageView7);
        bottom_img_array[4] = findViewById(R.id.imageView8);
        bottom_text_array[0] = findViewById(R.id.textView22);
        bottom_text_array[1] = findViewById(R.id.textView23);
        bottom_text_array[2] = findViewById(R.id.textView24);
        bottom_text_array[3] = findViewById(R.id.textView25);
        bottom_text_array[4] = findViewById(R.id.textView26);
        bottom_cl_array[0] = findViewById(R.id.constraintLayout4);
        bottom_cl_array[1] = findViewById(R.id.constraintLayout5);
        bottom_cl_array[2] = findViewById(R.id.constraintLayout6);
        bottom_cl_array[3] = findViewById(R.id.constraintLayout7);
        bottom_cl_array[4] = findViewById(R.id.bottom_cl4);
        // finalI is copied on each pass because the anonymous listener can only capture an
        // effectively final value, so each area calls bottom_action with its own index.
        for(int i=0; i<bottom_cl_array.length; ++i) {
            final int finalI = i;
            bottom_cl_array[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isMain is set even when bottom_action then returns early, during a
                    // measurement or while the height is unset.
                    MainActivity.isMain=true;

                    bottom_action(finalI);
                }
            });
        }

        // Shows the home content at start, but does not highlight the home tab. The home reads the
        // newest record, so the current person's history is loaded first, as the History tab does.
        // A tab chosen before the reply keeps the screen.
        ArrayList<String> userNos = new ArrayList<>();
        // Common.global_PersonIndex selects the current person in UserNo_array and must be a valid
        // index into it.
        userNos.add(Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex]);
        Http_Post.post_HistoryByUserNos(userNos, new Handler(){
            @Override
            public void handleMessage(Message message) {
                if (tab_press != 0) return;
                main_action();

                // With no stored height (-1 or empty), user1_compoment in edit_status 0 is added
                // over the home view; bottom_action refuses tab changes under the same test.
                if(Common.get_valuebykey("main_Height").equals("-1") || Common.get_valuebykey("main_Height").equals("") ) {
                    user1_compoment.edit_status = 0;
                    MainActivity.main_view.addView(new user1_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });

    }

    // home's Measure button: 2 is the home tab here, so the measurement starts as MainActivity's tab 2 does
    public void measure_action() {
        super.bottom_action(2);
    }

    /**
     * Every label and icon is reset to its plain look and the content area is emptied. The chosen
     * index then gets the colour #55AAFF, its highlighted icon and its view. An index outside 0-4
     * leaves all tabs plain and the area empty. Nothing happens while a measurement runs or while
     * the height is unset, and in those cases tab_press is not counted.
     */
    public void bottom_action(int i)
    {
        if(MainActivity.isMeasure)
            return;

        if(Common.get_valuebykey("main_Height").equals("-1") || Common.get_valuebykey("main_Height").equals("") ) {
            return;
        }

        bottom_text_array[0].setTextColor(Color.parseColor("#999999"));
        bottom_text_array[0].setTextColor(Color.parseColor("#999999"));
        bottom_text_array[1].setTextColor(Color.parseColor("#999999"));
        bottom_text_array[2].setTextColor(Color.parseColor("#999999"));
        bottom_text_array[3].setTextColor(Color.parseColor("#999999"));
        bottom_text_array[4].setTextColor(Color.parseColor("#999999"));
        bottom_img_array[0].setImageResource(R.drawable.user_pic);
        bottom_img_array[1].setImageResource(R.drawable.history_pic);
        bottom_img_array[2].setImageResource(R.drawable.home_pic);
        bottom_img_array[3].setImageResource(R.drawable.tresend_pic);
        bottom_img_array[4].setImageResource(R.drawable.more_pic);

        // Emptied before adding, so only the new tab's view is in main_view; for tab 1 the area
        // stays empty until the history request replies.
        MainActivity.main_view.removeAllViews();
        // Raised before record_action reads it, so the history reply compares against this click's
        // count; any later click makes that count stale.
        tab_press++;
        if(i==0) {
            bottom_text_array[0].setTextColor(Color.parseColor("#55AAFF"));
            bottom_img_array[0].setImageResource(R.drawable.userh_pic);
            MainActivity.main_view.addView(new user_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }
        if(i==1) {
            bottom_text_array[1].setTextColor(Color.parseColor("#55AAFF"));
            bottom_img_array[1].setImageResource(R.drawable.historyh_pic);
            record_action();
        }
        if(i==2) {
            bottom_text_array[2].setTextColor(Color.parseColor("#55AAFF"));
            bottom_img_array[2].setImageResource(R.drawable.homeh_pic);
            main_action();
        }
        if(i==3) {
            bottom_text_array[3].setTextColor(Color.parseColor("#55AAFF"));
            bottom_img_array[3].setImageResource(R.drawable.tresendh_pic);
            MainActivity.main_view.addView(new sugar_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }
        if(i==4) {
            bottom_text_array[4].setTextColor(Color.parseColor("#55AAFF"));
            bottom_img_array[4].setImageResource(R.drawable.moreh_pic);
            MainActivity.main_view.addView(new more_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Builds the home view for the current person from the stored per-user history arrays,
     * treating index 0 as the newest record. When the newest FileID is larger than the stored
     * _LastFileId, each field of that record is copied into its _Last key before the view is
     * created. The home view is added in both branches. Afterwards the stored diabetes error is
     * shown if Common.dis_error_display is 1.
     */
    public void main_action()
    {
        String usernoString = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        // The other arrays below are also read at index 0, so each must be at least as long as the
        // HeartRate array.
        if(Common.get_array_valuebykey(usernoString+"_HeartRate_array").length>0) {

            Log.d("xxxxx", "wsssss");
            String currentFileId = Common.get_array_valuebykey(usernoString + "_FileID_array")[0];
            String lastFileId = Common.get_valuebykey(usernoString + "_LastFileId");

            Log.d("xxxxx", "fileid = "+currentFileId);
            Log.d("xxxxx", "_LastFileId = "+lastFileId);

            // An empty stored id becomes -1, so a record with id 0 or more counts as newer; e.g.
            // last -1 and current 12 copies record 12. Both ids must parse as int.
            if(lastFileId.equals("")) lastFileId="-1";

            // Newer record available: store it as the user's last measurement
            if(Integer.parseInt(lastFileId) < Integer.parseInt(currentFileId) ){
                Common.set_valuebykey(usernoString + "_LastHeartRate",           Common.get_array_valuebykey(usernoString+"_HeartRate_array")[0]);
                Common.set_valuebykey(usernoString + "_LastnewHeartRateScore",   Common.get_array_valuebykey(usernoString+"_newHeartRateScore_array")[0]);
                Common.set_valuebykey(usernoString + "_LastnewHeartRateIndex",   Common.get_array_valuebykey(usernoString+"_newHeartRateIndex_array")[0]);
                Common.set_valuebykey(usernoString + "_LastnewHeartRateLight",   Common.get_array_valuebykey(usernoString+"_newHeartRateLight_array")[0]);
                Common.set_valuebykey(usernoString + "_LastnewPressureLight",    Common.get_array_valuebykey(usernoString+"_newPressureLight_array")[0]);
                Common.set_valuebykey(usernoString + "_LastnewTiredIndex",       Common.get_array_valuebykey(usernoString+"_newTiredIndex_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBPcdiaIndex",         Common.get_array_valuebykey(usernoString+"_BPcdiaIndex_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBPcsysIndex",         Common.get_array_valuebykey(usernoString+"_BPcsysIndex_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBScIndex",            Common.get_array_valuebykey(usernoString+"_BScIndex_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBPc_dia",             Common.get_array_valuebykey(usernoString+"_BPc_dia_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBPc_sys",             Common.get_array_valuebykey(usernoString+"_BPc_sys_array")[0]);
                Common.set_valuebykey(usernoString + "_LastBSc",                 Common.get_array_valuebykey(usernoString+"_BSc_array")[0]);
                Common.set_valuebykey(usernoString + "_LastMeasureTime",         Common.get_array_valuebykey(usernoString+"_MeasureTime_array")[0]);
                Common.set_valuebykey(usernoString + "_LastFileId",              Common.get_array_valuebykey(usernoString+"_FileID_array")[0]);
                Common.set_valuebykey(usernoString + "_LastPRQ",                 Common.get_array_valuebykey(usernoString+"_PRQ_array")[0]);
                Common.set_valuebykey(usernoString + "_Lastsymptoms",            Common.get_array_valuebykey(usernoString+"_symptoms_array")[0]);
                Common.set_valuebykey(usernoString + "_Lastmealstatus",          Common.get_array_valuebykey(usernoString+"_mealstatus_array")[0]);
                Common.set_valuebykey(usernoString + "_Lastmedicationstatus",    Common.get_array_valuebykey(usernoString+"_medicationstatus_array")[0]);
                Common.set_valuebykey(usernoString + "_LastFeedBack",            Common.get_array_valuebykey(usernoString+"_FeedBack_array")[0]);
            }
            MainActivity.main_view.addView(new home_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        } else {
            // 預防沒有量測數據
            Common.set_valuebykey(usernoString+"_LastHeartRate","");
            MainActivity.main_view.addView(new home_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }

        // The flag is reset before the dialog is built, so the diabetes error appears once each
        // time the flag is set to 1.
        if(Common.dis_error_display.equals("1"))
        {
            Common.dis_error_display="0";
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.diabetes_error));
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }
    }

    // more_compoment calls this after a language change: the tab labels that activity_old_main.xml names
    @Override
    public void set_language() {
        // Order matches bottom_text_array: user, history, home, trend, more.
        String[] names = {"user_text", "recordm_text", "home_text", "tresend_text", "more_tetx"};
        for (int i = 0; i < names.length; ++i)
            bottom_text_array[i].setText(Common.getStringResourceByName(names[i]));
    }

    /**
     * Fetches the current person's history and adds history_compoment only when the reply arrives,
     * so the view is built from the refreshed data.
     */
    public void record_action()
    {
        String usernoString = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        ArrayList<String> List = new ArrayList<>();
        List.add(usernoString);
        // Handler() binds to the calling thread's Looper, here the main thread, so the view is
        // added on the UI thread, unless another tab was chosen meanwhile.
        final int press = tab_press;
        Http_Post.post_HistoryByUserNos(List, new Handler(){
            @Override
            public void handleMessage(Message message) {
                // press holds tab_press as it was when this request started; e.g. history is
                // clicked at count 4 and then home raises it to 5, so the reply sees 4 != 5 and
                // adds nothing.
                if (press == tab_press)
                    MainActivity.main_view.addView(new history_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 350 is the request code for ACCESS_FINE_LOCATION. On grant, Bluetooth starts. A denial,
        // or an empty result from a cancelled prompt, asks again, and keeps asking until granted
        // or the user chooses not to be asked again.
        if (requestCode == 350) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("bluetooth","搜尋設備");
                // On this path Bluetooth_init on the static bt3 of measure_compoment runs only
                // after the location permission is granted.
                measure_compoment.bt3.Bluetooth_init();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        350);
            }
        }
    }
}
