/*
 * Shows a fixed help panel from its layout and removes itself from its parent when the close label
 * is tapped.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class help_compoment extends ConstraintLayout {
    View view;

    public help_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
         view = inflate(getContext(), R.layout.help_compoment, this);
        View close_view = view.findViewById(R.id.textView108);
        //防止穿透
        view.setOnClickListener(null);
        // The null listener above still makes the root clickable, so taps on the panel never reach
        // views beneath.
        close_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

}
