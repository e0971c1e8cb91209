/*
 * Asks a multi-select question with three options and keeps the answer in shared fields of
 * status_compoment. gi_v holds the highest selected index, or "-1" for none, and gi_array_v holds
 * one flag per option joined with dashes. On creation the panel restores earlier flags from
 * gi_array_v, and later toggles are refused while status_compoment.timestamp is nonzero.
 * Confirming writes gi_array_v and opens measure_compoment or q_med_compoment, depending on the
 * current person's Q4 answer.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.get_array_valuebykey;
import static cn.privilia.androidomniglu.Common.global_PersonIndex;
import static cn.privilia.androidomniglu.Common.global_activity;

public class q_gi_compoment  extends ConstraintLayout {
    public View view;
    ImageView[] GiQ_img = new ImageView[3];
    ConstraintLayout[] GiQ_view = new ConstraintLayout[3];

    /**
     * Per-option toggle state; the image, view and flag arrays share indexes 0 to 2.
     */
    boolean GiQ_bool[] = {false,false,false};
    /**
     * Lets a set_GiQ call skip the lock check; init sets it again before each restoring call.
     */
    boolean isFirst = true;
    public q_gi_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.q_gi_compoment,this);
        view.setOnClickListener(null);

        // Resets the toggles so each new panel starts with nothing selected before the restore.
        GiQ_bool = new boolean[]{false, false, false};
        // nothing is selected until the saved answer below is restored
        status_compoment.gi_v = "-1";

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gi_v is "-1" only when no option is on, so an empty answer is rejected.
                if(status_compoment.gi_v.equals("-1")) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                    return;
                }
                String t0 = "0";
                String t1 = "0";
                String t2 = "0";

                // Re-applies the highlights and leaves gi_v at the highest selected index while
                // building the flags.
                if(GiQ_bool[0])
                {
                    GiQ_img[0].setVisibility(VISIBLE);
                    GiQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
                    status_compoment.gi_v = "0";
                    t0="1";
                }
                if(GiQ_bool[1])
                {
                    GiQ_img[1].setVisibility(VISIBLE);
                    GiQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
                    status_compoment.gi_v = "1";
                    t1 = "1";
                }
                if(GiQ_bool[2])
                {
                    GiQ_img[2].setVisibility(VISIBLE);
                    GiQ_view[2].setBackgroundResource(R.drawable.stroke8_select);
                    status_compoment.gi_v = "2";
                    t2 = "1";
                }
                // Options 0 and 2 turned on give "1-0-1".
                status_compoment.gi_array_v = t0+"-"+t1+"-"+t2;

                // Q4 answer of the person at global_PersonIndex; "0" or "3" goes straight to
                // measuring, and any other value asks about medication first.
                user1_compoment.Q4_v = get_array_valuebykey("Q4_array")[global_PersonIndex];
                if(user1_compoment.Q4_v.equals("0") || user1_compoment.Q4_v.equals("3")) {
                    global_activity.addContentView(new measure_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                else {
                    global_activity.addContentView(new q_med_compoment(global_activity), new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });

        GiQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        GiQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        GiQ_img[2] = view.findViewById(R.id.SleepTimeQ_img1a);

        GiQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        GiQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        GiQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        GiQ_view[0].setOnClickListener(v->{
            set_GiQ(0);
        });
        GiQ_view[1].setOnClickListener(v->{
            set_GiQ(1);
        });
        GiQ_view[2].setOnClickListener(v->{
            set_GiQ(2);
        });

        Log.d("xxxxx","gi_array_v111 = "+status_compoment.gi_array_v);
        // "-1" means nothing is saved; otherwise each "1" flag toggles that option on from the
        // all-false start, so "0-1-1" turns on options 1 and 2.
        if(!status_compoment.gi_array_v.equals("-1"))
        {
            if(status_compoment.gi_array_v.split("-")[0].equals("1")) {isFirst=true; set_GiQ(0);}
            if(status_compoment.gi_array_v.split("-")[1].equals("1")) {isFirst=true; set_GiQ(1);}
            if(status_compoment.gi_array_v.split("-")[2].equals("1")) {isFirst=true; set_GiQ(2);}
        }
    }

    /**
     * Flips one option and redraws all three; after the first call it refuses changes while
     * timestamp is nonzero.
     */
    public void set_GiQ(int index)
    {
        if(index<=-1) return;
        if(!isFirst) if(status_compoment.timestamp != 0) {
            ShowToast(getStringResourceByName("statuslock5min_text"));
            return;
        }
        // This is a toggle, so clicking a selected option deselects it.
        GiQ_bool[index]=!GiQ_bool[index];
        Log.d("xxxxx","gi_v = "+status_compoment.gi_v);
        for (int i = 0; i < GiQ_img.length; i++) {
            GiQ_img[i].setVisibility(INVISIBLE);
            GiQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // Recomputed from the flags below, so clearing the last option leaves "-1" and confirming
        // will reject it.
        status_compoment.gi_v = "-1";
        if(GiQ_bool[0])
        {
            GiQ_img[0].setVisibility(VISIBLE);
            GiQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
            status_compoment.gi_v = "0";
        }
        if(GiQ_bool[1])
        {
            GiQ_img[1].setVisibility(VISIBLE);
            GiQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
            status_compoment.gi_v = "1";
        }
        if(GiQ_bool[2])
        {
            GiQ_img[2].setVisibility(VISIBLE);
            GiQ_view[2].setBackgroundResource(R.drawable.stroke8_select);
            status_compoment.gi_v = "2";
        }
        // From here on the lock check applies to further clicks.
        isFirst=false;
        Log.d("xxxxx","gi_array_v22 = "+status_compoment.gi_array_v);
    }

    /**
     * Always reports true.
     */
    public boolean isUpdate()
    {
        return true;
    }
}
