/*
 * Shows the health prediction layout as a page that takes taps meant for views beneath it and
 * removes itself when its back label is tapped.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class healthpredict_compoment extends ConstraintLayout {

    View view;

    public healthpredict_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.healthpredict_compoment,this);
        view.setOnClickListener(null);

        //"回上頁"
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) healthpredict_compoment.this.view.getParent()).removeView(healthpredict_compoment.this.view);


            }
        });


    }
}
