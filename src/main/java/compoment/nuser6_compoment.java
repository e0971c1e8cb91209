/*
 * Shows one questionnaire step as a full-screen overlay with two choices, and keeps the answer as
 * a string in the static field user1_compoment.Q1_v. The constructor inflates the layout into this
 * view and stores the instance in Common.global_nus6. It then wires the buttons and redraws any
 * stored answer. Tapping a choice calls set_Smoke, which repaints both options and writes the
 * value; the next button checks it through isUpdate before stacking nuser7_compoment on top.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class nuser6_compoment extends ConstraintLayout {
    public View view;
    /**
     * Parallel arrays: slot 0 is the option worth 0 and slot 1 the option worth 4, and set_Smoke
     * resets both on every call.
     */
    ImageView SmokeQ_img[] = new ImageView[2];
    ConstraintLayout SmokeQ_view[] = new ConstraintLayout[2];

    public nuser6_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser6_compoment, this);
        // A null listener still makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views beneath the overlay.
        view.setOnClickListener(null);
        Common.global_nus6 = this;

        // Because inflate attaches the layout into this component, view is this component, so
        // removing it from its parent closes only this overlay.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {//取消按紐
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {//進入下一步
            @Override
            public void onClick(View v) {
                if (isUpdate() == false) {
                    return;
                }
                // The next step is added on top while this overlay stays attached beneath it.
                if (user1_compoment.edit_status == 6) {

                    Common.global_activity.addContentView(new nuser7_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {

                    Common.global_activity.addContentView(new nuser7_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });

        SmokeQ_img[0] = view.findViewById(R.id.SomkeQ_img0);
        SmokeQ_img[1] = view.findViewById(R.id.SomkeQ_img1);
        SmokeQ_view[0] = view.findViewById(R.id.SomkeQ_view0);
        SmokeQ_view[1] = view.findViewById(R.id.SomkeQ_view1);

        SmokeQ_view[0].setOnClickListener(v -> set_Smoke(0));
        // The second option stores 4, not 1.
        SmokeQ_view[1].setOnClickListener(v -> set_Smoke(4));

        // Q1_v must hold an integer string, or parseInt throws; a stored "-1" leaves both options
        // gray.
        set_Smoke(Integer.parseInt(user1_compoment.Q1_v));
    }

    public void set_Smoke(int index) {
        // A negative value means no answer, so nothing is repainted and Q1_v keeps its value.
        if (index <= -1) return;

        for (int i = 0; i < SmokeQ_img.length; i++) {
            Log.d("xxxxx","ssss = "+i);
            SmokeQ_img[i].setVisibility(View.INVISIBLE);
            SmokeQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }

        // Values 1 to 3 have no option here and reset the answer to "-1", which isUpdate rejects;
        // a stored "2" shows both options gray and blocks the next step.
        if (index == 1 || index == 2 || index == 3) {
            user1_compoment.Q1_v = "-1";
        } else {
            if (index == 0) {
                SmokeQ_img[0].setVisibility(View.VISIBLE);
                SmokeQ_view[0].setBackgroundResource(R.drawable.stroke8_select);
            }
            if (index == 4) {
                SmokeQ_img[1].setVisibility(View.VISIBLE);
                SmokeQ_view[1].setBackgroundResource(R.drawable.stroke8_select);
            }
            // Only 0 and 4 highlight an option; a larger value is still stored, but nothing is
            // highlighted.
            user1_compoment.Q1_v = index + "";
        }

    }

    public boolean isUpdate() {
        // While the answer is "-1", the error toast is shown and navigation stops.
        if (user1_compoment.Q1_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("SmokeError_STR"));
            return false;
        }
        return true;
    }

}
