/*
 * Runs one page of a stacked questionnaire holding a multi-select question: four options plus a
 * separate none option. The answer is kept in the shared static string familysick_v as four 0/1
 * digits joined by dashes in option order, or "-1" before the first visit. init parses that string
 * to restore the highlights and the boolean array, and set_FamilySick keeps the array, the
 * highlights and the string in step on each tap. Next always stacks a new nuser6_compoment page
 * because isUpdate checks nothing, while Back removes this page.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_nus5;
import static compoment.user1_compoment.edit_status;
import static compoment.user1_compoment.familysick_v;

public class nuser5_compoment extends ConstraintLayout{
    public View view;
    ConstraintLayout FamilySickNone_view;
    ConstraintLayout[] FamilySickQ_view = new ConstraintLayout[4];
    ImageView FamilySickNone_img;
    ImageView[] FamilySickQ_img = new ImageView[4];
    /**
     * Selection state of the four options, in the same order as the digits in familysick_v.
     */
    boolean[] FamilySickQ_bool = {false,false,false,false};

    public nuser5_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.nuser5_compoment, this);
        //要加這行不然點穿透font
        view.setOnClickListener(null);
        // Stores this instance in a shared static field, replacing any earlier page's reference.
        global_nus5 = this;

        //init
        FamilySickNone_view = view.findViewById(R.id.FamilySickNone_view);
        FamilySickQ_view[0] = view.findViewById(R.id.FamilySickQ_view0);
        FamilySickQ_view[1] = view.findViewById(R.id.FamilySickQ_view1);
        FamilySickQ_view[2] = view.findViewById(R.id.FamilySickQ_view2);
        FamilySickQ_view[3] = view.findViewById(R.id.FamilySickQ_view3);

        FamilySickNone_img = view.findViewById(R.id.FamilySickNone_img);
        FamilySickQ_img[0] = view.findViewById(R.id.FamilySickQ_img0);
        FamilySickQ_img[1] = view.findViewById(R.id.FamilySickQ_img1);
        FamilySickQ_img[2] = view.findViewById(R.id.FamilySickQ_img2);
        FamilySickQ_img[3] = view.findViewById(R.id.FamilySickQ_img3);

        // The none row passes 4, one past the last option index, which set_FamilySick treats as
        // clear all.
        FamilySickNone_view.setOnClickListener(view -> {set_FamilySick(4);});
        FamilySickQ_view[0].setOnClickListener(view -> {set_FamilySick(0);});
        FamilySickQ_view[1].setOnClickListener(view -> {set_FamilySick(1);});
        FamilySickQ_view[2].setOnClickListener(view -> {set_FamilySick(2);});
        FamilySickQ_view[3].setOnClickListener(view -> {set_FamilySick(3);});

        // A stored value must have at least four dash-separated parts or the indexing below
        // throws. Example: "0-1-0-1" selects options 1 and 3, and since it contains a 1, it leaves
        // none unhighlighted.
        if (!familysick_v.equals("-1")) {
            if (familysick_v.split("-")[0].equals("1")) {
                FamilySickQ_img[0].setVisibility(VISIBLE);
                FamilySickQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
                FamilySickQ_bool[0] = true;
            }
            if (familysick_v.split("-")[1].equals("1")) {
                FamilySickQ_img[1].setVisibility(VISIBLE);
                FamilySickQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
                FamilySickQ_bool[1] = true;
            }
            if (familysick_v.split("-")[2].equals("1")) {
                FamilySickQ_img[2].setVisibility(VISIBLE);
                FamilySickQ_view[2].setBackgroundResource(R.drawable.stroke8_select);
                FamilySickQ_bool[2] = true;
            }
            if (familysick_v.split("-")[3].equals("1")) {
                FamilySickQ_img[3].setVisibility(VISIBLE);
                FamilySickQ_view[3].setBackgroundResource(R.drawable.stroke8_select);
                FamilySickQ_bool[3] = true;
            }
            // Only the digits 0 and 1 and dashes appear, so any 1 means at least one option is
            // chosen.
            if (familysick_v.contains("1")) {
                FamilySickNone_img.setVisibility(INVISIBLE);
                FamilySickNone_view.setBackgroundResource(R.drawable.stroke8_gray);
            }else{
                FamilySickNone_img.setVisibility(VISIBLE);
                FamilySickNone_view.setBackgroundResource(R.drawable.stroke8_select);
            }
        }else{
            // A first visit writes the all-clear value at once, so the answer counts as none even
            // if the user never taps.
            familysick_v = "0-0-0-0";
            FamilySickNone_img.setVisibility(VISIBLE);
            FamilySickNone_view.setBackgroundResource(R.drawable.stroke8_select);
        }

        //返回
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdate()){
                    if (edit_status!=6){
                        global_activity.addContentView(new nuser6_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }else{
                        global_activity.addContentView(new nuser6_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    public void set_FamilySick(int position){
        // Choosing none clears all four flags and highlights only the none row.
        if (position==4){
            FamilySickNone_img.setVisibility(VISIBLE);
            FamilySickQ_img[0].setVisibility(INVISIBLE);
            FamilySickQ_img[1].setVisibility(INVISIBLE);
            FamilySickQ_img[2].setVisibility(INVISIBLE);
            FamilySickQ_img[3].setVisibility(INVISIBLE);
            FamilySickNone_view.setBackgroundResource(R.drawable.stroke8_select);
            FamilySickQ_view[0].setBackgroundResource(R.drawable.stroke8_gray);
            FamilySickQ_view[1].setBackgroundResource(R.drawable.stroke8_gray);
            FamilySickQ_view[2].setBackgroundResource(R.drawable.stroke8_gray);
            FamilySickQ_view[3].setBackgroundResource(R.drawable.stroke8_gray);
            FamilySickQ_bool[0] = false;
            FamilySickQ_bool[1] = false;
            FamilySickQ_bool[2] = false;
            FamilySickQ_bool[3] = false;
        }else{
            // Tapping an option toggles just that flag while the others stay as they are, so
            // several can be chosen at once.
            if (FamilySickQ_bool[position]){
                FamilySickQ_bool[position] = false;
                FamilySickQ_img[position].setVisibility(INVISIBLE);
                FamilySickQ_view[position].setBackgroundResource(R.drawable.stroke8_gray);
            }else{
                FamilySickQ_bool[position] = true;
                FamilySickQ_img[position].setVisibility(VISIBLE);
                FamilySickQ_view[position].setBackgroundResource(R.drawable.stroke8_select);
            }
        }
        // Rebuilds the string from the array in option order. Example: flags true, false, true,
        // false give "1-0-1-0".
        familysick_v = (FamilySickQ_bool[0]? "1" : "0");
        familysick_v+= "-" + (FamilySickQ_bool[1]? "1" : "0");
        familysick_v+= "-" + (FamilySickQ_bool[2]? "1" : "0");
        familysick_v+= "-" + (FamilySickQ_bool[3]? "1" : "0");
        // Any chosen option un-highlights none. When the last flag is toggled off, the string
        // becomes "0-0-0-0" and none is not re-highlighted here, so no row shows as selected until
        // none is tapped.
        if (familysick_v.contains("1")){
            FamilySickNone_img.setVisibility(INVISIBLE);
            FamilySickNone_view.setBackgroundResource(R.drawable.stroke8_gray);
        }
        Log.d("xxxxx", "familysick_v = "+familysick_v);
    }

    public boolean isUpdate(){
        // No condition is checked, so Next is never blocked on this page.
        return true;
    }
}
