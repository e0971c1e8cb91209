/*
 * Two-button popup that acts on the newchat_compoment held in global_newchat_compoment, which must
 * already exist. One button hides that component's time row and label, runs the fade animation on
 * the row, and closes; the other closes and asks it to continue with status_tip(false).
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class checktime_compoment extends ConstraintLayout {
    View view;

    public checktime_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.checktime_compoment, this);
        view.setOnClickListener(null);

        view.findViewById(R.id.textView456).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newchat_compoment.global_newchat_compoment.time_view.setVisibility(View.INVISIBLE);
                newchat_compoment.global_newchat_compoment.eattime_text.setVisibility(View.INVISIBLE);
                Common.animate_alpha_action(newchat_compoment.global_newchat_compoment.time_view);
                close();
            }
        });



        view.findViewById(R.id.textView459).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // close runs first, so the popup is gone before status_tip reacts.
                newchat_compoment.global_newchat_compoment.status_tip(false);
            }
        });








    }

    /**
     * inflate with this as root returned this, so removing view takes the whole popup off screen.
     */
    public void close(){
        ((ViewGroup) view.getParent()).removeView(view);// 獲取父元素, 移除彈出框
    }
}
