/*
 * Asks a three-option medication question and stores the choice as "0", "1" or "2" in
 * status_compoment.med_v, where "-1" means unanswered. A saved answer is redrawn when the panel is
 * created. Later changes are refused while status_compoment.timestamp is nonzero, and confirming
 * replaces this panel with measure_compoment.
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
import static cn.privilia.androidomniglu.Common.global_activity;

public class q_med_compoment  extends ConstraintLayout {
    public View view;
    ImageView[] MedQ_img = new ImageView[3];
    ConstraintLayout[] MedQ_view = new ConstraintLayout[3];
    /**
     * Lets the first set_MedQ call, the restore in init, skip the lock check.
     */
    boolean isFirst = true;
    public q_med_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.q_med_compoment,this);
        // A null listener still makes the root clickable, so taps stop at this panel.
        view.setOnClickListener(null);

        // Closes the panel; med_v keeps whatever was already chosen.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unanswered, so the panel stays open.
                if(status_compoment.med_v.equals("-1")) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                    return;
                }

                global_activity.addContentView(new measure_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        MedQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        MedQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        MedQ_img[2] = view.findViewById(R.id.SleepTimeQ_img2);

        MedQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        MedQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        MedQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        MedQ_view[0].setOnClickListener(v->{
            set_MedQ(0);
        });
        MedQ_view[1].setOnClickListener(v->{
            set_MedQ(1);
        });
        MedQ_view[2].setOnClickListener(v->{
            set_MedQ(2);
        });
        // Redraws a saved answer, e.g. "0" highlights the first option.
        if(!status_compoment.med_v.equals("-1")) set_MedQ(Integer.parseInt(status_compoment.med_v));
    }

    /**
     * Negative indexes are ignored; 0 to 2 map to the same digit in med_v and to the option
     * highlighted below.
     */
    public void set_MedQ(int index)
    {
        if(index<=-1) return;
        if(!isFirst) if(status_compoment.timestamp != 0) {
            ShowToast(getStringResourceByName("statuslock5min_text"));
            return;
        }
        if(index == 0) status_compoment.med_v = "0";
        if(index == 1) status_compoment.med_v = "1";
        if(index == 2) status_compoment.med_v = "2";

        // Clears all three options so only the chosen one remains highlighted.
        for (int i = 0; i < MedQ_img.length; i++) {
            MedQ_img[i].setVisibility(INVISIBLE);
            MedQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        MedQ_img[index].setVisibility(VISIBLE);
        MedQ_view[index].setBackgroundResource(R.drawable.stroke8_select);
        Log.d("xxxxx","med_v = "+status_compoment.med_v);
        // After this, a nonzero timestamp blocks further changes.
        isFirst = false;
    }
}
