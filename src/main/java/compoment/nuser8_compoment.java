/*
 * Shows a two-option questionnaire step as a full-screen overlay and saves the answer in the
 * static field user1_compoment.issport_v. init inflates the layout, stores itself in
 * Common.global_nus8 and sets up the buttons. It then restores the saved answer by calling
 * set_SportQ. Option taps also go through set_SportQ, which repaints both options and saves the
 * index as text. Next validates through isUpdate and then opens nuser8_1_compoment on top of this
 * step.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class nuser8_compoment extends ConstraintLayout {
    public View view;
    ImageView SportQ_img[] = new ImageView[2];
    ConstraintLayout SportQ_view[] = new ConstraintLayout[2];

    public nuser8_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser8_compoment, this);
        // A null listener still makes the root clickable, so taps on blank areas stay in this
        // overlay.
        view.setOnClickListener(null);
        Common.global_nus8 = this;

        // Cancel removes this component from its parent, since view is this component after
        // inflation.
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
                // The next overlay is added above; this step remains attached underneath.
                if (user1_compoment.edit_status == 6) {
                    Common.global_activity.addContentView(new nuser8_1_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {
                    Common.global_activity.addContentView(new nuser8_1_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });

        SportQ_img[0] = view.findViewById(R.id.SportQ_img0);
        SportQ_img[1] = view.findViewById(R.id.SportQ_img1);
        SportQ_view[0] = view.findViewById(R.id.SportQ_view0);
        SportQ_view[1] = view.findViewById(R.id.SportQ_view1);

        SportQ_view[0].setOnClickListener(v -> set_SportQ(0));
        SportQ_view[1].setOnClickListener(v -> set_SportQ(1));

        // issport_v must be "-1", "0" or "1": parseInt fails on other text, and 2 or more would
        // overrun the arrays.
        set_SportQ(Integer.parseInt(user1_compoment.issport_v));
    }

    public void set_SportQ(int index) {
        // A negative value leaves the options unselected and the saved answer unchanged.
        if (index <= -1) {
            return;
        }
        for (int i = 0; i < SportQ_img.length; i++) {
            SportQ_img[i].setVisibility(View.INVISIBLE);
            SportQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // For example, index 0 shows the first check image and gives the first view the selected
        // border.
        SportQ_img[index].setVisibility(View.VISIBLE);
        SportQ_view[index].setBackgroundResource(R.drawable.stroke8_select);

        user1_compoment.issport_v = index+"";
    }

    public boolean isUpdate() {
        // Forward navigation is blocked, with an error toast, until an option is saved.
        if (user1_compoment.issport_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("SportError_STR"));
            return false;
        }
        return true;
    }
}
