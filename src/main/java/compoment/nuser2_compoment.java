/*
 * Asks a yes/no heart question as one step of a multi-screen user form, shown over the activity.
 * The answer lives in the shared static user1_compoment.Q2_v as "0" or "1", or "-1" when
 * unanswered. On creation it redraws the stored answer. Tapping a choice updates both the
 * highlight and Q2_v. The next button refuses to continue while the answer is "-1" and otherwise
 * opens nuser3_compoment on top; the back button only detaches this screen.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class nuser2_compoment extends ConstraintLayout {
    public View view;
    /**
     * HeartQ_img[i] is the check mark and HeartQ_view[i] the bordered box for choice i.
     */
    ImageView HeartQ_img[] = new ImageView[2];
    ConstraintLayout HeartQ_view[] = new ConstraintLayout[2];

    public nuser2_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser2_compoment, this);
        view.setOnClickListener(null);
        Common.global_nus2 = this;
        HeartQ_img[0] = view.findViewById(R.id.HeartQ_img0);
        HeartQ_img[1] = view.findViewById(R.id.HeartQ_img1);
        HeartQ_view[0] = view.findViewById(R.id.HeartQ_view0);
        HeartQ_view[1] = view.findViewById(R.id.HeartQ_view1);
        HeartQ_view[0].setOnClickListener((view) -> {
            set_Heart(0);
        });
        HeartQ_view[1].setOnClickListener((view) -> {
            set_Heart(1);
        });
        // Q2_v must be an integer string or parseInt throws. A stored "-1" leaves both choices
        // unmarked, because set_Heart ignores negative values.
        set_Heart(Integer.parseInt(user1_compoment.Q2_v));
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) nuser2_compoment.this.view.getParent()).removeView(nuser2_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpdate()) {
                    if (user1_compoment.edit_status != 6) {
                        Common.global_activity.addContentView(new nuser3_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        Common.global_activity.addContentView(new nuser3_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    /**
     * Clears both choices, then marks the chosen one. Passing 2 clears the answer by writing "-1"
     * to Q2_v without marking anything.
     */
    public void set_Heart(int select) {
        if (select <= -1) {
            return;
        }
        for (int j = 0; j < HeartQ_img.length; j++) {
            HeartQ_img[j].setVisibility(INVISIBLE);
            HeartQ_view[j].setBackgroundResource(R.drawable.stroke8_gray);
        }
        if (select == 2) {
            user1_compoment.Q2_v = "-1";
        } else {
            HeartQ_img[select].setVisibility(VISIBLE);
            HeartQ_view[select].setBackgroundResource(R.drawable.stroke8_select);
            user1_compoment.Q2_v = "" + select;
        }
    }

    /**
     * Returns false and shows the "HeartError_STR" toast while no answer is chosen.
     */
    public boolean isUpdate() {
        boolean ret = true;
        if (user1_compoment.Q2_v.equals("-1")) {
            ret = false;
            Common.ShowToast(Common.getStringResourceByName("HeartError_STR"));
        }
        return ret;
    }
}
