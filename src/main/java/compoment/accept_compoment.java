/*
 * Shows the terms acceptance screen: two links open the privacy statement and the service terms
 * through Common, accepting stores accept=1 and removes the screen, and declining finishes the
 * activity.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class accept_compoment extends ConstraintLayout {

    View view;

    public accept_compoment(Context context ) {
        super(context);

        init();
    }


    public void init(){

        // Because a root is given, inflate returns that root, so view is this component itself.
        view = inflate( getContext(), R.layout.accept_compoment,this);



        //隱私權聲明
        view.findViewById(R.id.textView387).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.privacy();
            }
        });

        //服務條款
        view.findViewById(R.id.textView388).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.service();
            }
        });

        //接受條款
        view.findViewById(R.id.textView389).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before removal; view here is the field, not the listener's v
                // parameter, so its parent drops this whole screen.
                Common.set_valuebykey("accept","1");

                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        //不接受條款
        view.findViewById(R.id.textView390).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.global_activity.finish();
            }
        });
    }



}
