/*
 * Shows a static sports-tip overlay whose only behaviour is a close button that detaches it from
 * its parent.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class sporttip_compoment extends ConstraintLayout {
    View view;

    public sporttip_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.sporttip_compoment, this);
        // A null listener still makes the overlay clickable, so taps do not fall through to the
        // screen below.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }
}
