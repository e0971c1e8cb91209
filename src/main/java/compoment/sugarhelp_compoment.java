/*
 * Shows a seven-day panel for the selected person, reading one stored string per day from Common
 * under the user number prefix. Each day's text is shown with every "-1" removed, and a day whose
 * value contains "-1" gets a check image beside it. A close button removes the panel from its
 * parent.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

/**
 * Built as an overlay: everything loads in the constructor, and the panel removes itself when
 * closed.
 */
public class sugarhelp_compoment extends ConstraintLayout {
    View view;
    /**
     * Day value texts, one for each of the seven stored days.
     */
    TextView sugarDay1_text;
    TextView sugarDay2_text;
    TextView sugarDay3_text;
    TextView sugarDay4_text;
    TextView sugarDay5_text;
    TextView sugarDay6_text;
    TextView sugarDay7_text;

    /**
     * Check markers paired by number with the day texts above.
     */
    TextView sugarCheck1_text;
    TextView sugarCheck2_text;
    TextView sugarCheck3_text;
    TextView sugarCheck4_text;
    TextView sugarCheck5_text;
    TextView sugarCheck6_text;
    TextView sugarCheck7_text;
        public sugarhelp_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {

        view = inflate(getContext(), R.layout.sugarhelp_compoment, this);
        // A null listener still makes the root clickable, so taps do not fall through to views
        // behind the panel.
        view.setOnClickListener(null);
        sugarCheck1_text = view.findViewById(R.id.sugarCheck1_text);
        sugarCheck2_text = view.findViewById(R.id.sugarCheck2_text);
        sugarCheck3_text = view.findViewById(R.id.sugarCheck3_text);
        sugarCheck4_text = view.findViewById(R.id.sugarCheck4_text);
        sugarCheck5_text = view.findViewById(R.id.sugarCheck5_text);
        sugarCheck6_text = view.findViewById(R.id.sugarCheck6_text);
        sugarCheck7_text = view.findViewById(R.id.sugarCheck7_text);
        sugarDay1_text = view.findViewById(R.id.sugarDay1_text);
        sugarDay2_text = view.findViewById(R.id.sugarDay2_text);
        sugarDay3_text = view.findViewById(R.id.sugarDay3_text);
        sugarDay4_text = view.findViewById(R.id.sugarDay4_text);
        sugarDay5_text = view.findViewById(R.id.sugarDay5_text);
        sugarDay6_text = view.findViewById(R.id.sugarDay6_text);
        sugarDay7_text = view.findViewById(R.id.sugarDay7_text);

        // The selected person's user number prefixes each day key.
        String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        String day1 = Common.get_valuebykey(userno+"_day1");
        String day2 = Common.get_valuebykey(userno+"_day2");
        String day3 = Common.get_valuebykey(userno+"_day3");
        String day4 = Common.get_valuebykey(userno+"_day4");
        String day5 = Common.get_valuebykey(userno+"_day5");
        String day6 = Common.get_valuebykey(userno+"_day6");
        String day7 = Common.get_valuebykey(userno+"_day7");
        Common.get_valuebykey(userno+"_value");
        // replace removes every "-1", so a stored "5-1" shows as "5".
        sugarDay1_text.setText(day1.replace("-1", ""));
        sugarDay2_text.setText(day2.replace("-1", ""));
        sugarDay3_text.setText(day3.replace("-1", ""));
        sugarDay4_text.setText(day4.replace("-1", ""));
        sugarDay5_text.setText(day5.replace("-1", ""));
        sugarDay6_text.setText(day6.replace("-1", ""));
        sugarDay7_text.setText(day7.replace("-1", ""));
        // The same "-1" that was stripped from the text turns on the check image for that day.
        if (day1.contains("-1")) {
            sugarCheck1_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day2.contains("-1")) {
            sugarCheck2_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day3.contains("-1")) {
            sugarCheck3_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day4.contains("-1")) {
            sugarCheck4_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day5.contains("-1")) {
            sugarCheck5_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day6.contains("-1")) {
            sugarCheck6_text.setBackgroundResource(R.drawable.check_pic);
        }
        if (day7.contains("-1")) {
            sugarCheck7_text.setBackgroundResource(R.drawable.check_pic);
        }

        // Removes the inflated layout from this panel, leaving the panel itself attached to its
        // parent.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
    }
}
