/*
 * Builds the profile panel for the person at Common.global_PersonIndex. It inflates its layout,
 * shows that person's name and the upper-cased first letter of the name, and hides the three
 * entries at textView100/87/70 for any person other than index 0. Each of six tappable texts adds
 * a new full-size view on top. Three of those handlers first write values into user1_compoment's
 * static fields before constructing the next view: two copy the current person's row from Common's
 * keyed arrays, and one fills every field with "-1" for a blank entry. The index is read again
 * inside each handler, so the person used is whoever is selected at tap time.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

/**
 * A ConstraintLayout that fills itself from R.layout.user_compoment when constructed; all lookups
 * and listeners are wired once in init().
 */
public class user_compoment extends ConstraintLayout {
    /**
     * inflate with this as root attaches the layout to this component and returns the root, so
     * view is the component itself.
     */
    View view;

    public user_compoment(Context context)
    {
        super(context);
        init();
    }
    TextView pw1_text,pw2_text,pw3_text,name_text,first_text;
    public void init()
    {
        view = inflate(getContext(), R.layout.user_compoment, this);
        // Setting any listener, even null, makes the root clickable, so taps on the panel's empty
        // areas are consumed instead of reaching views underneath.
        view.setOnClickListener(null);

        pw1_text = view.findViewById(R.id.textView100);
        pw2_text =  view.findViewById(R.id.textView87);
        pw3_text =  view.findViewById(R.id.textView70);
        name_text = view.findViewById(R.id.textView81);
        first_text = view.findViewById(R.id.textView71);
        // Each key names a parallel array indexed by person; an index past the array end throws
        // here before anything is shown.
        String name = Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex];
        name_text.setText(name);
        // Shows only the first character, upper-cased, e.g. "alice" gives "A"; an empty name makes
        // charAt(0) throw.
        first_text.setText((""+name.charAt(0)).toUpperCase());

        // A second badge with the same initial as first_text, computed by a fresh lookup of the
        // same array entry.
        TextView next_text = view.findViewById(R.id.textView29);
        next_text.setText((""+Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex].charAt(0)).toUpperCase());

        // Password entries are only shown for the first person
        if(Common.global_PersonIndex != 0)
        {
            // GONE also removes the views from layout, so no space is reserved, and the click
            // listener on textView100 below cannot be reached for these persons.
            pw1_text.setVisibility(GONE);
            pw2_text.setVisibility(GONE);
            pw3_text.setVisibility(GONE);
        }


        view.findViewById(R.id.textView97).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit handlers, this adds to the activity's content rather than
                // MainActivity.main_view, so the popup overlays the whole screen.
                Common.global_activity.addContentView(new popuser_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView101).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the selected person's stored values into the static fields in one pass;
                // the values are read at tap time, not when the panel was built.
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
                // Only the two blood-pressure values are normalised: an empty string becomes "-1",
                // the same marker the blank-entry handler uses; every other field is copied as
                // stored.
                if(user1_compoment.Q3SBP_v.equals(""))
                {
                    user1_compoment.Q3SBP_v="-1";
                }
                if(user1_compoment.Q3DBP_v.equals("")) {
                    user1_compoment.Q3DBP_v = "-1";
                }

                // These fields are loaded after the blood-pressure check, but all of them are set
                // before the new view is constructed.
                user1_compoment.waistline_v = Common.get_array_valuebykey("waistline_array")[Common.global_PersonIndex];
                user1_compoment.isdrink_v = Common.get_array_valuebykey("isdrink_array")[Common.global_PersonIndex];
                user1_compoment.islowbs_v = Common.get_array_valuebykey("isLowBS_array")[Common.global_PersonIndex];
                user1_compoment.issport_v = Common.get_array_valuebykey("isSport_array")[Common.global_PersonIndex];
                user1_compoment.sleeptime_v = Common.get_array_valuebykey("SleepTime_array")[Common.global_PersonIndex];
                user1_compoment.familysick_v = Common.get_array_valuebykey("FamilySick_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19_v = Common.get_array_valuebykey("isCovid19_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19vaccine_v = Common.get_array_valuebykey("isCovid19Vaccine_array")[Common.global_PersonIndex];
                user1_compoment.mood_v = Common.get_array_valuebykey("mood_array")[Common.global_PersonIndex];

                // Both handlers that load an existing person set 5; the blank-entry handler sets
                // 2.
                user1_compoment.edit_status = 5;
                // The new view is constructed only after every static field above has been
                // assigned, so its constructor sees this person's values.
                MainActivity.main_view.addView(new user1_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a blank entry: edit_status becomes 2 and each field is set to "-1"
                // instead of being read from the arrays, so no person index is used here.
                user1_compoment.edit_status = 2;

                user1_compoment.ID_v = "-1";
                user1_compoment.Q1_v = "-1";
                user1_compoment.Q2_v = "-1";
                user1_compoment.Q3_v = "-1";

                user1_compoment.Q3SBP_v = "-1";
                user1_compoment.Q3DBP_v="-1";
                user1_compoment.Q4_v = "-1";
                // Q4V_v, isgoutQ, othermedQ, coffeeQ and waterQ are reset in this handler but are
                // not loaded by the two handlers that copy a stored person.
                user1_compoment.Q4V_v="-1";
                user1_compoment.Height_v = "-1";
                user1_compoment.Weight_v = "-1";
                user1_compoment.Birthday_v = "-1";
                user1_compoment.Sex_v = "-1";
                user1_compoment.EarlySugar_v = "-1";
                user1_compoment.AfterEat_v="-1";
                user1_compoment.medicine_v = "-1";
                user1_compoment.Name_v = "-1";
                user1_compoment.waistline_v = "-1";
                user1_compoment.isdrink_v="-1";
                user1_compoment.islowbs_v="-1";
                user1_compoment.issport_v="-1";
                user1_compoment.sleeptime_v="-1";
                user1_compoment.familysick_v="-1";
                user1_compoment.iscovid19_v="-1";
                user1_compoment.iscovid19vaccine_v="-1";
                user1_compoment.mood_v="-1";
                user1_compoment.isgoutQ="-1";
                user1_compoment.othermedQ="-1";
                user1_compoment.coffeeQ="-1";
                user1_compoment.waterQ="-1";

                // Goes to the same user1_compoment view as the edit handler, with its input taken
                // from the "-1" values just set.
                MainActivity.main_view.addView(new user1_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView395).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the QR view over the whole activity content, like the popup handler.
                Common.global_activity.addContentView(new qr_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView102).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same copy of the selected person's values as the textView101
                // handler, including the "-1" substitution for empty blood-pressure fields.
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
                if(user1_compoment.Q3SBP_v.equals(""))
                {
                    user1_compoment.Q3SBP_v="-1";
                }
                if(user1_compoment.Q3DBP_v.equals("")) {
                    user1_compoment.Q3DBP_v = "-1";
                }

                user1_compoment.waistline_v = Common.get_array_valuebykey("waistline_array")[Common.global_PersonIndex];
                user1_compoment.isdrink_v = Common.get_array_valuebykey("isdrink_array")[Common.global_PersonIndex];
                user1_compoment.islowbs_v = Common.get_array_valuebykey("isLowBS_array")[Common.global_PersonIndex];
                user1_compoment.issport_v = Common.get_array_valuebykey("isSport_array")[Common.global_PersonIndex];
                user1_compoment.sleeptime_v = Common.get_array_valuebykey("SleepTime_array")[Common.global_PersonIndex];
                user1_compoment.familysick_v = Common.get_array_valuebykey("FamilySick_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19_v = Common.get_array_valuebykey("isCovid19_array")[Common.global_PersonIndex];
                user1_compoment.iscovid19vaccine_v = Common.get_array_valuebykey("isCovid19Vaccine_array")[Common.global_PersonIndex];
                user1_compoment.mood_v = Common.get_array_valuebykey("mood_array")[Common.global_PersonIndex];

                user1_compoment.edit_status = 5;
                // The flag is raised before the view is built, and this path opens user4_compoment
                // instead of user1_compoment; edit_status is still set to 5 as in the other
                // loading handler.
                Common.onlyeq = true;
                MainActivity.main_view.addView(new user4_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attached to pw1_text, which is visible only for person index 0; the flag is set
                // before password3_compoment is constructed.
                Common.onlypw = true;

                MainActivity.main_view.addView(new password3_compoment(Common.global_activity),new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });
    }

}
