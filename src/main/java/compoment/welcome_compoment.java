/*
 * Shows a welcome panel that detaches itself when either of two texts is tapped; the textView629
 * handler then also calls bottom_action(2) on the main activity, after the removal.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class welcome_compoment extends ConstraintLayout {
    View view;

    public welcome_compoment(Context context)
    {
        super(context);
        init();
    }
    public void init()
    {
        view = inflate(getContext(), R.layout.welcome_compoment, this);
        // Setting even a null listener makes the root clickable, so taps on the panel's background
        // are consumed instead of reaching the views behind it.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView630).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView629).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                MainActivity.global_MainActivity.bottom_action(2);
            }
        });
    }
}
