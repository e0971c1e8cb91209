/*
 * Settings screen for the current person. init reads stored key values to fill the labels: project
 * name, app version, glucose unit, bind state, language, ID, user name and sex picture. It wires
 * each row to an action: toggling the unit or bind flag, picking a language, logging out, or
 * stacking another screen over main_view or the activity. Several actions copy one person's stored
 * arrays, indexed by Common.global_PersonIndex or a given position, into static fields of
 * user1_compoment. They do this before opening user4_compoment or user1_compoment. EditUser is
 * static, so it can be called without an instance.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.LoginActivity;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class more_compoment extends ConstraintLayout {

    View view;

    TextView id_text,name_text,lan_text,unit_text,bind_text,version_text,project_name_text;
    TextView icon_img;
    /**
     * Taps left on the profile picture before the hidden after-meal option is switched on; 10 taps
     * bring it to 0.
     */
    int count_open=10;

    public more_compoment(Context context) {

        super(context);

        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.more_compoment, this);
        // Passing null still makes the root clickable, so taps on empty areas stop here instead of
        // reaching views beneath.
        view.setOnClickListener(null);

        unit_text = view.findViewById(R.id.textView91);
        bind_text = view.findViewById(R.id.textView91a);

        name_text = view.findViewById(R.id.textView75);
        id_text = view.findViewById(R.id.textView76);
        project_name_text = view.findViewById(R.id.textView83);

        icon_img =  view.findViewById(R.id.textView69);
        lan_text = view.findViewById(R.id.textView90);
        version_text = view.findViewById(R.id.textView86);

        project_name_text.setText(Common.get_valuebykey("main_ProjectName"));
        PackageManager packageManager = Common.global_activity.getPackageManager();
        try {
            // The version label comes from the installed package's versionName; if the package
            // isn't found, the label keeps its layout text.
            PackageInfo packageInfo =packageManager.getPackageInfo(Common.global_activity.getPackageName(), 0);
              version_text.setText("Version "+packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Anything but "mg/dL" (unset included) is mmol/L, as on the screens that show values.
        if (!Common.get_valuebykey("unit").equals("mg/dL")) {
            unit_text.setText("mmol/L");
        }

        // Only the exact value "1" shows On; unset or any other value shows Off.
        if (Common.get_valuebykey("isbind").equals("1")) {
            bind_text.setText("On");
        }
        else {
            bind_text.setText("Off");
        }

        // Five language codes map to display names in the same order the language dialog uses; any
        // other code leaves lan_text as laid out.
        if (Common.get_valuebykey("language").equals("tw"))
            lan_text.setText("繁體中文");

        if (Common.get_valuebykey("language").equals("zh"))
            lan_text.setText("简体中文");

        if (Common.get_valuebykey("language").equals("en"))
            lan_text.setText("English");

        if (Common.get_valuebykey("language").equals("km"))
            lan_text.setText("កម្ពុជា។");

        if (Common.get_valuebykey("language").equals("th"))
            lan_text.setText("ไทย");

        id_text.setText(Common.get_valuebykey("main_ID"));

        name_text.setText(Common.get_valuebykey("main_UserName"));

        // Sex value "1" picks the boy picture, any other value the girl picture. Sex_array must
        // have an entry at global_PersonIndex.
        if (Common.get_array_valuebykey("Sex_array")[Common.global_PersonIndex].equals("1")) {
            icon_img.setBackgroundResource(R.drawable.boy_pic);
        }
        else {
            icon_img.setBackgroundResource(R.drawable.girl_pic);
        }

        icon_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // count_open keeps falling past 0, so only the tenth tap writes open_aftermeal="1"
                // and shows the toast; later taps do nothing.
                count_open--;
                if (count_open==0)
                {
                    Common.set_valuebykey("open_aftermeal","1");
                    Common.ShowToast("開啟飯後測量功能");
                }
            }
        });

        view.findViewById(R.id.reset_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // onlypw is set before the password screen is constructed, so it is already in
                // place when that constructor runs.
                Common.onlypw = true;
                MainActivity.global_MainActivity.main_view.addView(new password3_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.edit_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit always opens the person at position 0, which EditUser maps to edit_status
                // 1.
                EditUser(0);
            }
        });
        view.findViewById(R.id.textView84).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR screen goes onto the activity's content, not into main_view as the other
                // rows do.
                MainActivity.global_MainActivity.addContentView(new qr_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.help_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.global_MainActivity.main_view.addView(new contact_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.articles_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.global_MainActivity.main_view.addView(new articlelist_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.eq_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the selected person's values into user1_compoment's statics. Unlike
                // EditUser, it skips isgoutQ, othermedQ, coffeeQ and waterQ and does not set
                // Http_Post.NowVersion.
                user1_compoment.UserNo_v = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                user1_compoment.ID_v = Common.get_array_valuebykey("ID_array")[Common.global_PersonIndex];
                user1_compoment.Q1_v = Common.get_array_valuebykey("Q1_array")[Common.global_PersonIndex];
                user1_compoment.Q2_v = Common.get_array_valuebykey("Q2_array")[Common.global_PersonIndex];
                user1_compoment.Q3_v = Common.get_array_valuebykey("Q3_array")[Common.global_PersonIndex];
                user1_compoment.Q3SBP_v = Common.get_array_valuebykey("Q3SBP_array")[Common.global_PersonIndex];
                user1_compoment.Q3DBP_v = Common.get_array_valuebykey("Q3DBP_array")[Common.global_PersonIndex];
                user1_compoment.Q4_v = Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex];
                user1_compoment.Height_v = Common.get_array_valuebykey("Height_array")[Common.global_PersonIndex];
                user1_compoment.Weight_v = Common.get_array_valuebykey("Weight_array")[Common.global_PersonIndex];
                user1_compoment.Birthday_v = Common.get_array_valuebykey("Birthday_array")[Common.global_PersonIndex];
                user1_compoment.Sex_v = Common.get_array_valuebykey("Sex_array")[Common.global_PersonIndex];
                user1_compoment.EarlySugar_v = Common.get_array_valuebykey("morningdiabetes_array")[Common.global_PersonIndex];
                user1_compoment.AfterEat_v = Common.get_array_valuebykey("aftermealdiabetes_array")[Common.global_PersonIndex];
                user1_compoment.medicine_v = Common.get_array_valuebykey("userstatus_array")[Common.global_PersonIndex];

                user1_compoment.Name_v = Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex];

                // An empty Q3SBP or Q3DBP entry is stored as "-1" instead of "".
                if (user1_compoment.Q3SBP_v.equals(""))
                    user1_compoment.Q3SBP_v="-1";

                if (user1_compoment.Q3DBP_v.equals(""))
                    user1_compoment.Q3DBP_v="-1";


                user1_compoment.waistline_v = Common.get_array_valuebykey("waistline_array")[Common.global_PersonIndex];
                user1_compoment.isdrink_v = Common.get_array_valuebykey("isdrink_array")[Common.global_PersonIndex];
                user1_compoment.islowbs_v = Common.get_array_valuebykey("isLowBS_array")[Common.global_PersonIndex];
                user1_compoment.issport_v = Common.get_array_valuebykey("isSport_array")[Common.global_PersonIndex];
                user1_compoment.sleeptime_v = Common.get_array_valuebykey("SleepTime_array")[Common.global_PersonIndex];
                user1_compoment.familysick_v = Common.get_array_valuebykey("FamilySick_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19_v = Common.get_array_valuebykey("isCovid19_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19vaccine_v = Common.get_array_valuebykey("isCovid19Vaccine_array")[Common.global_PersonIndex];

                user1_compoment.mood_v = Common.get_array_valuebykey("mood_array")[Common.global_PersonIndex];

                // edit_status 5 and Common.onlyeq are set last, before user4_compoment is built.
                user1_compoment.edit_status=5;
                Common.onlyeq=true;
                MainActivity.global_MainActivity.main_view.addView(new user4_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        });




        view.findViewById(R.id.expert_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] UserNo_array=Common.get_array_valuebykey("UserNo_array");

                // Reads the report list of the selected person, as expertlist_compoment does. It is
                // stored into history_compoment even when nothing opens.
                history_compoment.ReportStatus_array = Common.get_array_valuebykey(UserNo_array[Common.global_PersonIndex]+"_ReportStatus_array");

                // Counts reports whose status is exactly "2"; ["1","2","2"] gives 2, and only a
                // count above 0 opens the expert list.
                int ReportStatus_count = 0;

                for (int i = 0; i < history_compoment.ReportStatus_array.length; i++) {
                    if (history_compoment.ReportStatus_array[i].equals("2"))
                        ReportStatus_count++;
                }

                if(ReportStatus_count==0) {
                    Common.ShowToast(Common.getStringResourceByName("nodata_text"));
                }
                else{
                    MainActivity.global_MainActivity.main_view.addView(new expertlist_compoment(MainActivity.global_MainActivity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                }

            }
        });

        view.findViewById(R.id.privacy_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.privacy();
            }
        });

        view.findViewById(R.id.service_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Common.service();
            }
        });

        view.findViewById(R.id.unit_cla).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored bind flag: "1" becomes "0", and unset or anything else becomes
                // "1", with the label updated to match.
                if (Common.get_valuebykey("isbind").equals("1")) {
                    bind_text.setText("Off");
                    Common.set_valuebykey("isbind", "0");
                } else {
                    bind_text.setText("On");
                    Common.set_valuebykey("isbind", "1");
                }
            }
        });

        view.findViewById(R.id.unit_cl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mmol/L (unset included) switches to "mg/dL", "mg/dL" to "mmol/L".
                if (!Common.get_valuebykey("unit").equals("mg/dL")) {
                    unit_text.setText("mg/dL");
                    Common.set_valuebykey("unit", "mg/dL");
                } else {
                    unit_text.setText("mmol/L");
                    Common.set_valuebykey("unit", "mmol/L");
                }
            }
        });

        view.findViewById(R.id.language_cl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held in a one-element array so the dialog listeners, which can capture only
                // effectively final locals, can change it.
                final int[] Preset = {0};
                String[] language_names = {"繁體中文", "简体中文", "English","កម្ពុជា។","ไทย"};
                // Preselects the current language; an unknown or unset code keeps index 0.
                if (Common.get_valuebykey("language").equals("tw"))
                    Preset[0] = 0;

                if (Common.get_valuebykey("language").equals("zh"))
                    Preset[0] = 1;

                if (Common.get_valuebykey("language").equals("en"))
                    Preset[0] = 2;

                if (Common.get_valuebykey("language").equals("km"))
                    Preset[0] = 3;

                if (Common.get_valuebykey("language").equals("th"))
                    Preset[0] = 4;

                AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
                builder.setTitle(Common.global_activity.getString(R.string.select_language));
                // Picking an item only records its index; nothing is saved until OK is pressed.
                builder.setSingleChoiceItems(language_names, Preset[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preset[0] = which;
                        Log.d("wwwww", "sss = " + which);
                    }
                });
                builder.setPositiveButton(Common.global_activity.getString(R.string.status_ok_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 to 4 maps back to tw, zh, en, km, th, in the same order as
                        // language_names.
                        if (Preset[0] == 0)
                            Common.set_valuebykey("language", "tw");

                        if (Preset[0] == 1)
                            Common.set_valuebykey("language", "zh");

                        if (Preset[0] == 2)
                            Common.set_valuebykey("language", "en");

                        if (Preset[0] == 3)
                            Common.set_valuebykey("language", "km");

                        if (Preset[0] == 4)
                            Common.set_valuebykey("language", "th");

                        // Common.set_language runs after the new code is stored; then MainActivity
                        // gets bottom_action(4) and reruns its own set_language.
                        Common.set_language();



                        MainActivity.global_MainActivity.bottom_action(4);
                        MainActivity.global_MainActivity.set_language();
                    }
                });
                builder.show();
            }
        });

        view.findViewById(R.id.logout_cl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One listener handles all three buttons; No matches no case in the switch and
                // only closes the dialog.
                DialogInterface.OnClickListener LogoutListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes clears the stored "id" before starting LoginActivity and
                                // finishing the main activity.
                                Common.set_valuebykey("id","");

                                Intent intent=new Intent();
                                intent.setClass(Common.global_activity,LoginActivity.class);
                                Common.global_activity.startActivity(intent);
                                MainActivity.global_MainActivity.finish();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // The neutral button leaves "id" as it is and stores ismore="1"
                                // before the same switch to LoginActivity.
                                Common.set_valuebykey("ismore","1");

                                Intent intent3=new Intent();
                                intent3.setClass(Common.global_activity,LoginActivity.class);
                                Common.global_activity.startActivity(intent3);
                                MainActivity.global_MainActivity.finish();

                                break;
                        }
                    }
                };
                new AlertDialog.Builder(Common.global_activity)
                        .setMessage(Common.getStringResourceByName("islogout_text"))
                        .setPositiveButton(Common.getStringResourceByName("common_yes_text"), LogoutListener)
                        .setNegativeButton(Common.getStringResourceByName("common_no_text"), LogoutListener)
                        .setNeutralButton(Common.getStringResourceByName("remember_text"), LogoutListener)
                        .show();
            }
        });
    }

    /**
     * Fills user1_compoment's static fields from position p of each stored per-person array, then
     * opens user1_compoment over the activity. p must be a valid index for every array read.
     */
    public static void EditUser(int p) {
        user1_compoment.UserNo_v = Common.get_array_valuebykey("UserNo_array")[p];
        user1_compoment.ID_v = Common.get_array_valuebykey("ID_array")[p];
        user1_compoment.Name_v = Common.get_array_valuebykey("UserName_array")[p];
        user1_compoment.Height_v = Common.get_array_valuebykey("Height_array")[p];
        user1_compoment.Weight_v = Common.get_array_valuebykey("Weight_array")[p];
        user1_compoment.Birthday_v = Common.get_array_valuebykey("Birthday_array")[p];
        user1_compoment.Sex_v = Common.get_array_valuebykey("Sex_array")[p];
        user1_compoment.waistline_v = Common.get_array_valuebykey("waistline_array")[p];
        user1_compoment.Q1_v = Common.get_array_valuebykey("Q1_array")[p];
        user1_compoment.Q2_v = Common.get_array_valuebykey("Q2_array")[p];
        user1_compoment.Q3_v = Common.get_array_valuebykey("Q3_array")[p];

        user1_compoment.Q3SBP_v = Common.get_array_valuebykey("Q3SBP_array")[p];
        user1_compoment.Q3DBP_v = Common.get_array_valuebykey("Q3DBP_array")[p];

        if (user1_compoment.Q3SBP_v.equals(""))
            user1_compoment.Q3SBP_v="-1";

        if (user1_compoment.Q3DBP_v.equals(""))
            user1_compoment.Q3DBP_v="-1";

        user1_compoment.Q4_v = Common.get_array_valuebykey("Q4_array")[p];
        user1_compoment.EarlySugar_v = Common.get_array_valuebykey("morningdiabetes_array")[p];
        user1_compoment.AfterEat_v = Common.get_array_valuebykey("aftermealdiabetes_array")[p];
        user1_compoment.medicine_v = Common.get_array_valuebykey("userstatus_array")[p];

        user1_compoment.isgoutQ = Common.get_array_valuebykey("isgoutQ_array")[p];
        user1_compoment.othermedQ = Common.get_array_valuebykey("othermedQ_array")[p];
        user1_compoment.coffeeQ = Common.get_array_valuebykey("coffeeQ_array")[p];
        user1_compoment.waterQ = Common.get_array_valuebykey("waterQ_array")[p];

        user1_compoment.familysick_v = Common.get_array_valuebykey("FamilySick_array")[p];
        user1_compoment.isdrink_v = Common.get_array_valuebykey("isdrink_array")[p];
        user1_compoment.issport_v = Common.get_array_valuebykey("isSport_array")[p];
        user1_compoment.islowbs_v = Common.get_array_valuebykey("isLowBS_array")[p];
        user1_compoment.sleeptime_v = Common.get_array_valuebykey("SleepTime_array")[p];
        user1_compoment.iscovid19_v = Common.get_array_valuebykey("isCovid19_array")[p];
        user1_compoment.iscovid19vaccine_v = Common.get_array_valuebykey("isCovid19Vaccine_array")[p];
        user1_compoment.mood_v = Common.get_array_valuebykey("mood_array")[p];


        PackageManager packageManager = Common.global_activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(Common.global_activity.getPackageName(), 0);
            // The version name with its dots removed is parsed as an integer, so "1.2.3" becomes
            // 123. A name with other non-digit characters makes parseInt throw.
            Http_Post.NowVersion = Integer.parseInt(packageInfo.versionName.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Position 0 opens with edit_status 1; any other position opens with 4.
        if (p==0)
         user1_compoment.edit_status=1;
        else
         user1_compoment.edit_status=4;

        // The editor is built only after every static field and edit_status has been set.
        Common.global_activity.addContentView(new user1_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


}
