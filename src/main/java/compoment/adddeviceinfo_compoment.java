/*
 * Shows an add-device info screen whose only wired control, textView303, swaps the whole main view
 * over to a full-size adddevice_compoment.
 */
package compoment;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class adddeviceinfo_compoment extends ConstraintLayout {

    public adddeviceinfo_compoment(Context context) {
        super(context);
        init();
    }
    View view;

    public void init(){
        view = inflate(getContext(), R.layout.adddeviceinfo_compoment, this);
        // setOnClickListener marks the view clickable even with a null listener, so taps land on
        // this screen instead of reaching views beneath it.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView303).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing main_view first makes the add-device screen replace this screen rather
                // than stack on it.
                MainActivity.main_view.removeAllViews();
                MainActivity.main_view.addView(new adddevice_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
