/*
 * Asks a single-choice question with three options and keeps the answer as an index string in
 * status_compoment.hungry_v, where "-1" means unanswered. A saved answer is shown again when the
 * panel is created. Later changes are refused while status_compoment.timestamp is nonzero, and
 * confirming an answer replaces this panel with q_depressed_compoment.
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

public class q_hungry_compoment  extends ConstraintLayout {
    public View view;
    ImageView[] HungryQ_img = new ImageView[3];
    ConstraintLayout[] HungryQ_view = new ConstraintLayout[3];
    /**
     * Lets the restoring call in init skip the lock check; it is cleared after the first
     * selection.
     */
    boolean isFirst = true;
    public q_hungry_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.q_hungry_compoment,this);
        // A null listener still makes the root clickable, so taps stop at this panel.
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
                if(status_compoment.hungry_v.equals("-1")) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                }
                else {
                    global_activity.addContentView(new q_depressed_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });

        HungryQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        HungryQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        HungryQ_img[2] = view.findViewById(R.id.SleepTimeQ_img1a);

        HungryQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        HungryQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        HungryQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        HungryQ_view[0].setOnClickListener(v->{
            set_HungryQ(0);
        });
        HungryQ_view[1].setOnClickListener(v->{
            set_HungryQ(1);
        });
        HungryQ_view[2].setOnClickListener(v->{
            set_HungryQ(2);
        });

        // Redraws a saved answer, e.g. "2" highlights the third option; this first call bypasses
        // the lock.
        if(!status_compoment.hungry_v.equals("-1")) set_HungryQ(Integer.parseInt(status_compoment.hungry_v));
    }

    /**
     * Stores the index as a string and highlights only that option; negative indexes are ignored,
     * and only 0 to 2 fit the arrays.
     */
    public void set_HungryQ(int index)
    {
        if(index<=-1) return;
        if(!isFirst) if(status_compoment.timestamp != 0) {
            ShowToast(getStringResourceByName("statuslock5min_text"));
            return;
        }
        // Saved at once in the shared static field, so the answer stays set even if the panel is
        // closed without confirming.
        status_compoment.hungry_v = ""+index;
        Log.d("xxxxx","hungry_v = "+status_compoment.hungry_v);
        for (int i = 0; i < HungryQ_img.length; i++) {
            HungryQ_img[i].setVisibility(INVISIBLE);
            HungryQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        HungryQ_img[index].setVisibility(VISIBLE);
        HungryQ_view[index].setBackgroundResource(R.drawable.stroke8_select);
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
