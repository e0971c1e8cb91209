/*
 * Shows a three-option questionnaire step as a full-screen overlay and saves the choice in the
 * static field user1_compoment.waterQ as text. init inflates the layout, registers the instance in
 * Common.global_nus8_1 and wires cancel and next. It maps the three option views to indices 0 to 2
 * and replays the stored value through set_waterQ. Next runs isUpdate and, on success, stacks
 * nuser9_compoment over this step, leaving this one attached.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class nuser8_1_compoment extends ConstraintLayout {
    public View view;
    /**
     * Three parallel slots, matched by index: image i and view i belong to the same option.
     */
    ImageView SleepTimeQ_img[] = new ImageView[3];
    ConstraintLayout SleepTimeQ_view[] = new ConstraintLayout[3];

    public nuser8_1_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.nuser8_1_compoment, this);
        // A null click listener still makes the root clickable, which stops touches from passing
        // to the screen behind.
        view.setOnClickListener(null);
        Common.global_nus8_1 = this;

        // Because the layout was inflated into this component, removing view detaches the whole
        // step.
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {//取消按紐
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new View.OnClickListener() {//進入下一步
            @Override
            public void onClick(View v) {
                if (isUpdate() == false) {
                    return;
                }
                // Advances by adding the next overlay above this one.
                if (user1_compoment.edit_status == 6) {
                    Common.global_activity.addContentView(new nuser9_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {
                    Common.global_activity.addContentView(new nuser9_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });

        SleepTimeQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        SleepTimeQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        SleepTimeQ_img[2] = view.findViewById(R.id.SleepTimeQ_img2);
        SleepTimeQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        SleepTimeQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        SleepTimeQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        SleepTimeQ_view[0].setOnClickListener(v -> set_waterQ(0));
        SleepTimeQ_view[1].setOnClickListener(v -> set_waterQ(1));
        SleepTimeQ_view[2].setOnClickListener(v -> set_waterQ(2));

        // waterQ must be an integer string from -1 to 2; parseInt throws on other text, and 3 or
        // more would overrun the three-element arrays.
        set_waterQ(Integer.parseInt(user1_compoment.waterQ));
    }

    public void set_waterQ(int index) {
        // A negative index means unanswered, so nothing is redrawn or saved.
        if (index <= -1) {
            return;
        }
        // Every option is reset to gray first, so only the chosen one stays highlighted.
        for (int i = 0; i < SleepTimeQ_img.length; i++) {
            SleepTimeQ_img[i].setVisibility(View.INVISIBLE);
            SleepTimeQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        // For example, index 2 shows the third image and gives the third view the selected border.
        SleepTimeQ_img[index].setVisibility(View.VISIBLE);
        SleepTimeQ_view[index].setBackgroundResource(R.drawable.stroke8_select);

        // Saved as text, so index 2 becomes "2".
        user1_compoment.waterQ = index + "";
    }

    public boolean isUpdate() {
        // Only "-1" is rejected; any other stored text passes.
        if (user1_compoment.waterQ.equals("-1")) {
            Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
            return false;
        }

        return true;
    }
}
