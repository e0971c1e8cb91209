/*
 * Shows a full-screen overlay with up to three answer boxes; the chosen index is stored as text in
 * status_compoment.eatmore_v before the next questionnaire screen opens. init wires the close and
 * next buttons, hides the first option when status_compoment.meal_v is "1", and restores a saved
 * answer through set_EatmoreQ. The next button requires an answer and then opens the sleep screen
 * when meal_v is "1", or the gi screen otherwise, replacing this overlay.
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

public class q_eatmore_compoment extends ConstraintLayout {
    public View view;
    ImageView[] EatmoreQ_img = new ImageView[3];
    ConstraintLayout[] EatmoreQ_view = new ConstraintLayout[3];
    /**
     * True until the first selection; after that, changes are allowed only while
     * status_compoment.timestamp is 0.
     */
    boolean isFirst = true;

    public q_eatmore_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.q_eatmore_compoment, this);
        view.setOnClickListener(null); //解決背景穿透

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) q_eatmore_compoment.this.view.getParent()).removeView(q_eatmore_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "-1" means no answer yet; otherwise eatmore_v holds the index written by
                // set_EatmoreQ.
                if (status_compoment.eatmore_v.equals("-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                } else {
                    if (status_compoment.meal_v.equals("1")) {
                        Common.global_activity.addContentView(new q_sleep_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) q_eatmore_compoment.this.view.getParent()).removeView(q_eatmore_compoment.this.view);
                    } else {
                        Common.global_activity.addContentView(new q_gi_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) q_eatmore_compoment.this.view.getParent()).removeView(q_eatmore_compoment.this.view);
                    }
                }
            }
        });
        EatmoreQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        EatmoreQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        // The third tick uses the img1a id; the order in both arrays must match the option index
        // passed to set_EatmoreQ.
        EatmoreQ_img[2] = view.findViewById(R.id.SleepTimeQ_img1a);

        EatmoreQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        EatmoreQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        EatmoreQ_view[2] = view.findViewById(R.id.SleepTimeQ_view2);

        EatmoreQ_view[0].setOnClickListener(view -> {
            set_EatmoreQ(0);
        });
        EatmoreQ_view[1].setOnClickListener(view -> {
            set_EatmoreQ(1);
        });
        EatmoreQ_view[2].setOnClickListener(view -> {
            set_EatmoreQ(2);
        });

        // In the fasting case, option 0 and its label are hidden so that option cannot be tapped.
        if (status_compoment.meal_v.equals("1")) { //空腹
            view.findViewById(R.id.SleepTimeQ_view0).setVisibility(GONE); //藏起來
            view.findViewById(R.id.textView608).setVisibility(GONE); //藏起來
        }

        if (!status_compoment.eatmore_v.equals("-1")) {
            // eatmore_v holds a decimal index, so parseInt turns it back into 0, 1 or 2; isFirst
            // is still true here, so the lock does not block the restore.
            set_EatmoreQ(Integer.parseInt(status_compoment.eatmore_v));
        }
    }

    public void set_EatmoreQ(int code){
        if (code <= -1) return;

        if (isFirst || status_compoment.timestamp == 0) {

        } else {
            Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
            return;
        }

        // Stored as text, for example code 2 becomes "2", which init parses back when the screen
        // is rebuilt.
        status_compoment.eatmore_v = code + "";
        Log.d("xxxxx", "eatmore_v = " + status_compoment.eatmore_v);
        for (int i = 0; i < EatmoreQ_img.length; i++) {
            EatmoreQ_img[i].setVisibility(View.INVISIBLE);
            EatmoreQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        EatmoreQ_img[code].setVisibility(View.VISIBLE);
        EatmoreQ_view[code].setBackgroundResource(R.drawable.stroke8_select);
        isFirst = false;
    }

    public boolean isUpdate() {
        // Always allows continuing, because this screen runs no checks of its own.
        return true;
    }
}
