/*
 * Shows a two-choice question whose answer is stored in status_compoment.depressed_v, and on
 * confirm replaces itself with the next screen. Selecting an option goes through set_depressedQ,
 * which writes the shared value, refuses changes once a status timestamp is set after the first
 * selection, and redraws both options. Confirming chooses between measure_compoment,
 * q_med_compoment and q_eatmore_compoment from status_compoment.meal_v and the person's Q4 answer.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class q_depressed_compoment extends ConstraintLayout {

    public View view;

    ImageView[] depressedQ_img = new ImageView[2];
    ConstraintLayout[] depressedQ_view = new ConstraintLayout[2];
    /**
     * Lets the first set_depressedQ call pass the time lock, so a saved answer can be redrawn when
     * the screen opens.
     */
    boolean isFirst = true;

    public q_depressed_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Always returns true.
     */
    public boolean isUpdate() {
        return true;
    }

    public void init() {

        view = inflate(getContext(), R.layout.q_depressed_compoment, this);

        view.setOnClickListener(null);

        // Closes this screen by detaching it from its parent without saving anything further.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ViewGroup) q_depressed_compoment.this.view.getParent()).removeView(q_depressed_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // An answer must be chosen before moving on.
                if (status_compoment.depressed_v.equals("-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                    return;
                }

                if (status_compoment.meal_v.equals("1")) {
                    // Refreshes the shared Q4 value from storage for the selected person before
                    // branching on it.
                    user1_compoment.Q4_v = Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex];

                    // Q4 of "0" or "3" goes straight to measurement; any other value goes to the
                    // medication question. In each branch the next screen is added before this one
                    // is removed.
                    if (user1_compoment.Q4_v.equals("0") || user1_compoment.Q4_v.equals("3")) {
                        Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) q_depressed_compoment.this.view.getParent()).removeView(q_depressed_compoment.this.view);

                    } else {
                        Common.global_activity.addContentView(new q_med_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) q_depressed_compoment.this.view.getParent()).removeView(q_depressed_compoment.this.view);
                    }
                } else {

                    // Any meal_v other than "1" leads to the eat-more question.
                    Common.global_activity.addContentView(new q_eatmore_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                    ((ViewGroup) q_depressed_compoment.this.view.getParent()).removeView(q_depressed_compoment.this.view);
                }
            }
        });


        depressedQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        depressedQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);

        depressedQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        depressedQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);

        depressedQ_view[0].setOnClickListener(view -> set_depressedQ(0));
        depressedQ_view[1].setOnClickListener(view -> set_depressedQ(1));

        // Restores a saved answer; this first call uses up isFirst.
        if (!status_compoment.depressed_v.equals("-1")) {
            int depressed = Integer.parseInt(status_compoment.depressed_v);
            set_depressedQ(depressed);
        }
    }

    public void set_depressedQ(int depressed) {
        // Negative indexes are ignored; only 0 and 1 are valid, and a larger index would throw
        // from the arrays below.
        if (depressed <= -1) return;

        // When init did not restore an answer, the user's first tap still passes this check even
        // if timestamp is set.
        if (!isFirst && status_compoment.timestamp != 0) {
            Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
            return;
        }
        status_compoment.depressed_v = depressed + "";
        Log.d("xxxxx", "depressed_v = " + status_compoment.depressed_v);

        // Resets both options to hidden tick and gray border before marking the chosen one, so
        // exactly one stays highlighted.
        for (int i = 0; i < depressedQ_img.length; i++) {
            depressedQ_img[i].setVisibility(INVISIBLE);
            depressedQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        depressedQ_img[depressed].setVisibility(VISIBLE);
        depressedQ_view[depressed].setBackgroundResource(R.drawable.stroke8_select);
        isFirst = false;
    }
}
