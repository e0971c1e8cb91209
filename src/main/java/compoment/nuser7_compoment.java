/*
 * Shows a two-option questionnaire step as a full-screen overlay and keeps the choice in the
 * static field user1_compoment.isdrink_v as a string. init inflates the layout, stores the
 * instance in Common.global_nus7, hooks up cancel, next and both options, then redraws the saved
 * choice. Each tap goes through set_DrinkQ, which repaints and saves. The next button calls
 * isUpdate and, when a choice exists, opens nuser7_1_compoment on top.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class nuser7_compoment extends ConstraintLayout {
    public View view;
    ImageView DrinkQ_img[] = new ImageView[2];
    ConstraintLayout DrinkQ_view[] = new ConstraintLayout[2];

    public nuser7_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser7_compoment, this);
        // The null listener still marks the root clickable, so the overlay swallows stray taps
        // meant for views behind it.
        view.setOnClickListener(null);
        Common.global_nus7 = this;

        // view is this component, since the layout was inflated into it, so the whole overlay is
        // taken off its parent.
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
                // Opens the following step over this one; this overlay remains attached
                // underneath.
                if (user1_compoment.edit_status == 6) {
                    Common.global_activity.addContentView(new nuser7_1_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {
                    Common.global_activity.addContentView(new nuser7_1_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });

        DrinkQ_img[0] = view.findViewById(R.id.DrinkQ_img0);
        DrinkQ_img[1] = view.findViewById(R.id.DrinkQ_img1);
        DrinkQ_view[0] = view.findViewById(R.id.DrinkQ_view0);
        DrinkQ_view[1] = view.findViewById(R.id.DrinkQ_view1);

        DrinkQ_view[0].setOnClickListener(v -> set_DrinkQ(0));
        DrinkQ_view[1].setOnClickListener(v -> set_DrinkQ(1));

        // Shows the earlier answer; isdrink_v must be "-1", "0" or "1", because other text makes
        // parseInt throw and larger numbers overrun the arrays.
        set_DrinkQ(Integer.parseInt(user1_compoment.isdrink_v));
    }

    public void set_DrinkQ(int index) {
        // "-1" means no answer yet, so the options stay as laid out and nothing is saved.
        if (index <= -1) {
            return;
        }
        for (int i = 0; i < DrinkQ_img.length; i++) {
            DrinkQ_img[i].setVisibility(View.INVISIBLE);
            DrinkQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // Index 0 or 1 picks the matching option; for example, 1 turns on the second check image
        // and selected border.
        DrinkQ_img[index].setVisibility(View.VISIBLE);
        DrinkQ_view[index].setBackgroundResource(R.drawable.stroke8_select);

        // The int is saved back as text for isUpdate and the next time this screen opens.
        user1_compoment.isdrink_v = index+"";
    }

    public boolean isUpdate() {
        // The step cannot be left forward until some option is chosen.
        if (user1_compoment.isdrink_v.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("DrinkError_STR"));
            return false;
        }
        return true;
    }
}
