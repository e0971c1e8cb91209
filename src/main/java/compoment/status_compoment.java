/*
 * Shows an overlay that asks for a meal-timing code (1, 2, 9, 10 or 11) and a medication code (0,
 * 1 or 2). It stores the choices in static fields that other screens can read. Each chip click
 * records its code and repaints its row so that only the matching chip is highlighted. The close
 * button sets MainActivity.isMain before detaching. The next button detaches the overlay, then
 * opens the measuring screen when isMain is set, or the user screen otherwise. A hint view is
 * shown or hidden from the current person's Q4 answer.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class status_compoment extends ConstraintLayout {

    /**
     * Each view is a selectable chip; the number in its name is the code it passes to meal_action
     * or med_action.
     */
    TextView time1_text,time2_text,time9_text,time10_text,time11_text;
    TextView med0_text,med1_text,med2_text;

    View view;
    public status_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.status_compoment, this);
        view.setOnClickListener(null);

        // The statics outlive any instance, so opening the overlay resets these two answers. The
        // chip colours are not repainted here, so they come from the layout.
        meal_v="1";
        med_v="0";

        time1_text=view.findViewById(R.id.time1_text);
        time2_text=view.findViewById(R.id.time2_text);
        time9_text=view.findViewById(R.id.time9_text);
        time10_text=view.findViewById(R.id.time10_text);
        time11_text=view.findViewById(R.id.time11_text);

        med0_text=view.findViewById(R.id.med0_text);
        med1_text=view.findViewById(R.id.med1_text);
        med2_text=view.findViewById(R.id.med2_text);

        time1_text.setOnClickListener(v -> meal_action("1"));
        time2_text.setOnClickListener(v -> meal_action("2"));
        time9_text.setOnClickListener(v -> meal_action("9"));
        time10_text.setOnClickListener(v -> meal_action("10"));
        time11_text.setOnClickListener(v -> meal_action("11"));

        med0_text.setOnClickListener(v -> med_action("0"));
        med1_text.setOnClickListener(v -> med_action("1"));
        med2_text.setOnClickListener(v -> med_action("2"));


        // Setting isMain here makes any later press of the next button route to the measuring
        // screen.
        view.findViewById(R.id.textView400).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                MainActivity.isMain=true;
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        // The overlay is removed before the next full-screen component is added. The measuring
        // screen is added to MainActivity, and the user screen to Common.global_activity.
        view.findViewById(R.id.textView357).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                if(MainActivity.isMain)
                    MainActivity.global_MainActivity.addContentView(new measure_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                else
                    Common.global_activity.addContentView(new user1_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
        });
        // Reads the current person's entry in Q4_array. "0" shows textView425 and lets a null
        // listener make it absorb taps; any other value hides it with GONE, so it takes no space.
        if(Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex].equals("0")){
            view.findViewById(R.id.textView425).setOnClickListener(null);
            view.findViewById(R.id.textView425).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.textView425).setVisibility(View.GONE);
        }
    }

    /**
     * Static answers shared across instances, each starting as "-1". In this class only meal_v and
     * med_v are written.
     */
    public static String sleep_v="-1",hungry_v="-1",lasteat_v="-1",eat_v="-1",eatmore_v="-1",meal_v="-1",eattimeTemp_text="-1",med_v="-1",dev_type="-1",watersleep_v="-1",tired_v="-1";
    public static String depressed_v="-1",gi_v="-1",gi_array_v="-1";
    public static long timestamp;

    /**
     * Repaints all five chips with dark text on a gray outline, stores the code, then highlights
     * the chip whose code matches. For example, meal_action("9") sets meal_v to "9" and turns
     * time9_text white on blue. An unmatched code is still stored, but no chip is highlighted.
     */
    public void meal_action(String input_text){
        time1_text.setTextColor(Color.parseColor("#333333"));
        time2_text.setTextColor(Color.parseColor("#333333"));
        time9_text.setTextColor(Color.parseColor("#333333"));
        time10_text.setTextColor(Color.parseColor("#333333"));
        time11_text.setTextColor(Color.parseColor("#333333"));
        time1_text.setBackgroundResource(R.drawable.stroke8_gray);
        time2_text.setBackgroundResource(R.drawable.stroke8_gray);
        time9_text.setBackgroundResource(R.drawable.stroke8_gray);
        time10_text.setBackgroundResource(R.drawable.stroke8_gray);
        time11_text.setBackgroundResource(R.drawable.stroke8_gray);

        meal_v=input_text;
        if(meal_v.equals("1")) {
            time1_text.setTextColor(Color.parseColor("#ffffff"));
            time1_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(meal_v.equals("2")) {
            time2_text.setTextColor(Color.parseColor("#ffffff"));
            time2_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(meal_v.equals("9")) {
            time9_text.setTextColor(Color.parseColor("#ffffff"));
            time9_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(meal_v.equals("10")) {
            time10_text.setTextColor(Color.parseColor("#ffffff"));
            time10_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(meal_v.equals("11")) {
            time11_text.setTextColor(Color.parseColor("#ffffff"));
            time11_text.setBackgroundResource(R.drawable.block8_blue);
        }
    }

    /**
     * Works the same way for the three medication chips. The code is stored before the repaint,
     * and the order does not change the result.
     */
    public void med_action(String input_text){
        med_v=input_text;
        med0_text.setTextColor(Color.parseColor("#333333"));
        med1_text.setTextColor(Color.parseColor("#333333"));
        med2_text.setTextColor(Color.parseColor("#333333"));
        med0_text.setBackgroundResource(R.drawable.stroke8_gray);
        med1_text.setBackgroundResource(R.drawable.stroke8_gray);
        med2_text.setBackgroundResource(R.drawable.stroke8_gray);

        if(med_v.equals("0")) {
            med0_text.setTextColor(Color.parseColor("#ffffff"));
            med0_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(med_v.equals("1")) {
            med1_text.setTextColor(Color.parseColor("#ffffff"));
            med1_text.setBackgroundResource(R.drawable.block8_blue);
        }
        if(med_v.equals("2")) {
            med2_text.setTextColor(Color.parseColor("#ffffff"));
            med2_text.setBackgroundResource(R.drawable.block8_blue);
        }
    }
}
