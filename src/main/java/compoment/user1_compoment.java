/*
 * Builds the first page of a user-profile form, where the user enters name, age, height, weight
 * and waistline and picks a sex. The values live in public static strings, where "-1" means unset;
 * later pages such as user3_compoment read and fill in the same fields before sending them to the
 * server. init fills the inputs from those statics, may show a prompt based on stored values in
 * Common, and wires the taps. The next button checks the inputs with isUpdate, writes them back to
 * the statics, and lays nuser2_compoment over the content.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import java.util.Calendar;

public class user1_compoment extends ConstraintLayout {
    /**
     * Set from inflate with this layout as root, so it refers to this component itself; removing
     * it from its parent takes the whole page off screen.
     */
    public View view;
    EditText  phone_text;
    TextView code_text;
    EditText high_edit,weight_edit,name_edit,age_edit,waistline_edit;
    ConstraintLayout id_view;
    TextView boy_img,sexQ_boy_text;
    TextView girl_img,sexQ_girl_text;
    ConstraintLayout boy_view,girl_view;

    /**
     * Profile answers shared by every form page as strings, with "-1" meaning not answered. Code
     * here and in user3_compoment checks them with equals("-1") and parses them with
     * Integer.parseInt.
     */
    public static String ID_v="-1",
            Q1_v="-1",Height_v="-1",Weight_v="-1",
            Birthday_v="-1",
            Sex_v="-1",
            EarlySugar_v="-1",AfterEat_v="-1",
            Name_v="-1",
            isdrink_v="-1",
            islowbs_v="-1",
            issport_v="-1",
            sleeptime_v="-1",
            familysick_v="-1",
            mood_v="-1",
            iscovid19_v="-1", iscovid19vaccine_v="-1"
    ;
    public static String waistline_v="-1";
    public static String Q3_v="-1",Q3SBP_v="-1",Q3DBP_v="-1";
    public static String Q2_v="-1";
    public static String Q4_v="-1";
    public static String Q4V_v="-1";
    public static String medicine_v="-1";
    public static String UserNo_v="-1";

    public  static String waterQ="-1";
    public  static String coffeeQ="-1";
    public  static String isgoutQ="-1";
    public  static String othermedQ="-1";

    public user1_compoment(Context context)
    {
        super(context);
        init();
    }
    /**
     * Form mode, shared across pages. 0 hides two header controls here and takes the ID from
     * main_ID when user3_compoment saves. 2 builds a suffixed ID, 3 goes to measuring instead of
     * saving, and 6 changes how pages are added and closed.
     */
    public static int edit_status=0;
    public void init()
    {
        view = inflate(getContext(), R.layout.user1_compoment, this);
        view.setOnClickListener(null);
        // Registered so user3_compoment can detach this page after saving in mode 6.
        Common.global_us1=this;

        code_text=view.findViewById(R.id.editTextTextPersonName5);
        phone_text=view.findViewById(R.id.editTextTextPersonName8);
        phone_text.setOnKeyListener(Common.return_key);
        id_view=view.findViewById(R.id.constraintLayout23);

        boy_img=view.findViewById(R.id.textView123);
        sexQ_boy_text=view.findViewById(R.id.textView124);
        boy_view=view.findViewById(R.id.constraintLayout24);

        girl_img=view.findViewById(R.id.textView123a);
        sexQ_girl_text=view.findViewById(R.id.textView124a);
        girl_view=view.findViewById(R.id.girl_view);

        name_edit=view.findViewById(R.id.editTextTextPersonName10);
        age_edit=view.findViewById(R.id.editTextTextPersonName12);
        high_edit=view.findViewById(R.id.editTextTextPersonName13);
        weight_edit=view.findViewById(R.id.editTextTextPersonName14);
        waistline_edit=view.findViewById(R.id.editTextTextPersonName15);

        name_edit.setOnKeyListener(Common.return_key);
        age_edit.setOnKeyListener(Common.return_key);
        high_edit.setOnKeyListener(Common.return_key);
        weight_edit.setOnKeyListener(Common.return_key);
        waistline_edit.setOnKeyListener(Common.return_key);




        // In mode 0, imageView17 and textView108 are hidden, and textView108 is the tap target
        // that removes this page.
        if(edit_status==0)
        {
            view.findViewById(R.id.imageView17).setVisibility(GONE);
            view.findViewById(R.id.textView108).setVisibility(GONE);
        }

        try {
            PackageInfo pInfo = Common.global_activity.getPackageManager()
                    .getPackageInfo(Common.global_activity.getPackageName(), 0);
            // Strips the dots from the version name and parses the digits, so a versionName of
            // "1.2.3" gives NowVersion 123.
            Http_Post.NowVersion= Integer.parseInt(pInfo.versionName.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


            // The ID block is hidden in every mode.
            id_view.setVisibility(GONE);

            // Missing or "-1" stored readings fall back to 99, so only stored values below 8 can
            // fail the next check. For example, a stored morning value of "5" brings up the
            // dialog.
            String morning_diabetes="99";
            String aftermeal_diabetes="99";
            if (Common.get_array_valuebykey("morningdiabetes_array").length>0) morning_diabetes=Common.get_array_valuebykey("morningdiabetes_array")[0];
            if (Common.get_array_valuebykey("aftermealdiabetes_array").length>0) aftermeal_diabetes=Common.get_array_valuebykey("aftermealdiabetes_array")[0];
            if (morning_diabetes.equals("-1")) morning_diabetes="99";
            if (aftermeal_diabetes.equals("-1")) aftermeal_diabetes="99";

            // After registration the check is skipped once and the flag is cleared, so the next
            // time this page opens the check runs.
            if (!Common.isFromRegister) {
                // Nothing happens only when both readings are at least 8 and the first
                // isgoutQ_array entry is set. Otherwise the header controls are hidden and the
                // profileupdate_text dialog is shown.
                if (Integer.parseInt(morning_diabetes) >= 8 && Integer.parseInt(aftermeal_diabetes) >= 8 && !Common.get_array_valuebykey("isgoutQ_array")[0].equals("-1")) {

                } else {

                    view.findViewById(R.id.imageView17).setVisibility(GONE);
                    view.findViewById(R.id.textView108).setVisibility(GONE);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
                    builder.setMessage(Common.getStringResourceByName("profileupdate_text")).setTitle("");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The OK button only closes the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
            }
            else
            {
                Common.isFromRegister=false;
            }


            if(!Name_v.equals("-1"))
                name_edit.setText(Name_v);
            if(!Height_v.equals("-1"))
                high_edit.setText(Height_v);
            if(!Weight_v.equals("-1"))
                weight_edit.setText(Weight_v);
            // The birthday is stored with its year first, so the age is the current year minus
            // that year part. "1911/01/01" and "-1" count as no birthday and leave the age box
            // empty.
            if(!Birthday_v.equals("1911/01/01") && !Birthday_v.equals("-1") )
            {
                int nowyear= Calendar.getInstance().get(Calendar.YEAR);
                int age=nowyear-Integer.parseInt(Birthday_v.split("/")[0]);
                age_edit.setText("" + age);
            }

            // Sex_v of "-1" parses to -1, and set_Sex returns at once, so neither choice is
            // highlighted.
            set_Sex(Integer.parseInt(Sex_v));


        if(!waistline_v.equals("-1"))
            waistline_edit.setText(waistline_v);


        code_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker covers the whole content and is handed code_text as its
                // change_textview.
                pop_select_compoment pop=new pop_select_compoment(Common.global_activity);
                pop.change_textview=code_text;
                Common.global_activity.addContentView(pop,new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));

            }
        });

        // Tapping a sex tile redraws both tiles and stores 1 or 2 in Sex_v.
        boy_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_Sex(1);
            }
        });
        girl_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_Sex(2);
            }
        });

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) (user1_compoment.this.view.getParent())).removeView(user1_compoment.this.view);
            }
        });
        // The next button. It closes the keyboard and clears focus from every input before the
        // values are read.
        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.close_keyboard();

                name_edit.clearFocus();
                age_edit.clearFocus();
                high_edit.clearFocus();
                weight_edit.clearFocus();
                waistline_edit.clearFocus();

                // When isUpdate returns false, it has already shown its toast and nothing is
                // stored.
                if(isUpdate())
                {
                    Name_v=name_edit.getText().toString();

                    // Only the year is kept, as the current year minus the entered age, with
                    // "/01/01" appended. Entering 40 in year N stores "(N-40)/01/01", and
                    // reopening the page in the same year shows 40 again.
                    Birthday_v=Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(age_edit.getText().toString())+"/01/01";
                    Height_v=high_edit.getText().toString();
                    Weight_v=weight_edit.getText().toString();

                    if(!waistline_edit.getText().toString().equals(""))
                    {
                        Log.d("wwwww", "waistline_v = " + waistline_v);
                        // Waistline under 50 is rejected and waistline_v keeps its value. Name,
                        // birthday, height and weight are already stored by this point, so they
                        // stay changed after the return.
                        if(Integer.parseInt(waistline_edit.getText().toString())< 50)//waistline
                        {
                            Common.ShowToast(Common.getStringResourceByName("WaistlineError_STR"));
                            return;
                        }
                        waistline_v=waistline_edit.getText().toString();
                    }
                    else
                    {
                        // An empty waistline box clears any earlier waistline back to "-1".
                        waistline_v="-1";
                    }

                    // The next page is added full screen over the activity content, and this page
                    // stays attached beneath it.
                    if(edit_status!=6)
                        Common.global_activity.addContentView(new nuser2_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                    else
                        Common.global_activity.addContentView(new nuser2_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));

                }

            }
        });
    }
    /**
     * Resets both tiles to their unselected look, then highlights one. 1 highlights the boy tile,
     * and any other value from 0 up highlights the girl tile. The value given is stored in Sex_v
     * as written, so set_Sex(2) stores "2".
     */
    public void set_Sex(int q)
    {
        if(q<=-1) return;
        boy_img.setBackgroundResource(R.drawable.boyh_pic);
        girl_img.setBackgroundResource(R.drawable.girlh_pic);

        sexQ_boy_text.setTextColor(Color.BLACK);
        sexQ_girl_text.setTextColor(Color.BLACK);

        boy_view.setBackgroundResource(R.drawable.stroke8_gray);
        girl_view.setBackgroundResource(R.drawable.stroke8_gray);

        if(q==1)
        {
            boy_img.setBackgroundResource(R.drawable.boyw_pic);
            sexQ_boy_text.setTextColor(Color.WHITE);
            boy_view.setBackgroundResource(R.drawable.block8_blue);
        }
        else
        {
            girl_img.setBackgroundResource(R.drawable.girlw_pic);
            sexQ_girl_text.setTextColor(Color.WHITE);
            girl_view.setBackgroundResource(R.drawable.block8_blue);
        }
        Sex_v=""+q;
    }
    /**
     * Checks the inputs in order and stops at the first failure, shows a toast for it and returns
     * false. Names must be 2 to 10 characters, a sex must be chosen, and age must be 18 to 110,
     * height 140 to 220 and weight 35 to 200, all limits inclusive.
     */
    public boolean isUpdate()
    {
        if(name_edit.getText().toString().equals(""))
        {
            Common.ShowToast(Common.global_activity.getString(R.string.NickNameError_STR));
            return false;
        }
        else if( name_edit.getText().toString().length()<2 )
        {
            Common.ShowToast(Common.global_activity.getString(R.string.accountlimit_text));
            return false;
        }
        else if( name_edit.getText().toString().length()>10 )
        {
            Common.ShowToast(Common.global_activity.getString(R.string.accountlimit_text));
            return false;
        }
        else if(Sex_v.equals("-1"))
        {
            Common.ShowToast(Common.global_activity.getString(R.string.SexError_STR));
            return false;
        }
        else if(age_edit.getText().toString().equals(""))
        {
            Common.ShowToast(Common.global_activity.getString(R.string.AgeError_STR));
            return false;
        }
        else if(Integer.parseInt(age_edit.getText().toString()) <18)
        {
            Common.ShowToast(Common.global_activity.getString(R.string.AgeError_STR));
            return false;
        }
        else if(Integer.parseInt(age_edit.getText().toString()) >110)
        {
            Common.ShowToast(Common.global_activity.getString(R.string.AgeError_STR));
            return false;
        }
        else if(high_edit.getText().toString().equals(""))
        {
            Common.ShowToast(Common.global_activity.getString(R.string.HeightError_STR));
            return false;
        }
        else if(Integer.parseInt(high_edit.getText().toString()) > 220 || Integer.parseInt(high_edit.getText().toString()) < 140)
        {
            Common.ShowToast(Common.global_activity.getString(R.string.HeightError_STR));
            return false;
        }
        else if(weight_edit.getText().toString().equals(""))
        {
            Common.ShowToast(Common.global_activity.getString(R.string.WeightError_STR));
            return false;
        }
        else if(Integer.parseInt(weight_edit.getText().toString()) > 200 || Integer.parseInt(weight_edit.getText().toString()) < 35)
        {
            Common.ShowToast(Common.global_activity.getString(R.string.WeightError_STR));
            return false;
        }

        return  true;
    }
}
