/*
 * Asks a single-choice question about the last meal and stores the chosen index as a string in
 * status_compoment.lasteat_v, with "-1" meaning unanswered. A saved answer is redrawn when the
 * panel is created, and later changes are refused while status_compoment.timestamp is nonzero.
 * Confirming opens q_eatmore_compoment only when status_compoment.meal_v is "1".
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

public class q_lasteat_compoment  extends ConstraintLayout {
    public View view;
    ImageView[] LasteatQ_img = new ImageView[3];
    ConstraintLayout[] LasteatQ_view = new ConstraintLayout[3];
    /**
     * True only for the first set_LasteatQ call, so restoring a saved answer skips the lock.
     */
    boolean isFirst = true;
    public q_lasteat_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.q_lasteat_compoment,this);
        // A null listener still makes the root clickable, so taps do not pass through to views
        // below.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No answer yet, so only a toast appears and the panel stays open.
                if(status_compoment.lasteat_v.equals("-1")) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                }
                else {
                    // Refreshes the shared Q4 value from the person at global_PersonIndex before
                    // the meal check.
                    user1_compoment.Q4_v = get_array_valuebykey("Q4_array")[global_PersonIndex];
                    // When meal_v is anything other than "1", confirming opens nothing and removes
                    // nothing, so the panel stays.
                    if(status_compoment.meal_v.equals("1")) {
                        global_activity.addContentView(new q_eatmore_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            }
        });

        LasteatQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        LasteatQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        LasteatQ_img[2] = view.findViewById(R.id.SleepTimeQ_img1a);

        LasteatQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        LasteatQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        LasteatQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        LasteatQ_view[0].setOnClickListener(v->{
            set_LasteatQ(0);
        });
        LasteatQ_view[1].setOnClickListener(v->{
            set_LasteatQ(1);
        });
        LasteatQ_view[2].setOnClickListener(v->{
            set_LasteatQ(2);
        });
        // Redraws a saved answer, e.g. "1" highlights the middle option again without the lock
        // check.
        if(!status_compoment.lasteat_v.equals("-1")) set_LasteatQ(Integer.parseInt(status_compoment.lasteat_v));
    }

    /**
     * Stores the index and highlights only that option; negative indexes are ignored, and only 0
     * to 2 fit the arrays.
     */
    public void set_LasteatQ(int index)
    {
        if(index<=-1) return;
        if(!isFirst) if(status_compoment.timestamp != 0) {
            ShowToast(getStringResourceByName("statuslock5min_text"));
            return;
        }
        // Saved right away in the shared field, so the answer stays set even if the panel is
        // dismissed through textView108.
        status_compoment.lasteat_v = ""+index;
        Log.d("xxxxx","lasteat_v = "+status_compoment.lasteat_v);
        for (int i = 0; i < LasteatQ_img.length; i++) {
            LasteatQ_img[i].setVisibility(INVISIBLE);
            LasteatQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        LasteatQ_img[index].setVisibility(VISIBLE);
        LasteatQ_view[index].setBackgroundResource(R.drawable.stroke8_select);
        isFirst = false;
    }
    /**
     * Always reports true.
     */
    public boolean isUpdate()
    {
        return true;
    }
}
