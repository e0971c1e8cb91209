/*
 * Shows a training overlay with three exits, each of which detaches this view from its parent: one
 * only closes it, one also switches the main screen through bottom_action(0), and one opens the
 * feedback screen first.
 */
package compoment;

import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.MainActivity.global_MainActivity;
import static compoment.feedback_compoment.home1_sport2_report3_history4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class training_compoment extends  ConstraintLayout {
    public training_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    View view;
    public void init() {
        view = inflate(getContext(), R.layout.training_compoment, this);
        // A null listener still makes the root clickable, so taps on the overlay are consumed here
        // and not passed to views beneath.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView626).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) training_compoment.this.view.getParent()).removeView(training_compoment.this.view);

            }
        });

        view.findViewById(R.id.textView630).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) training_compoment.this.view.getParent()).removeView(training_compoment.this.view);
                global_MainActivity.bottom_action(0);

            }
        });

        view.findViewById(R.id.textView629).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared static is set to 1 before nfeedback_compoment is built and added, and
                // the overlay is removed only after the new screen is in place.
                home1_sport2_report3_history4= 1;
                global_MainActivity.addContentView(new
                        nfeedback_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) training_compoment.this.view.getParent()).removeView(training_compoment.this.view);

            }
        });

    }

}
