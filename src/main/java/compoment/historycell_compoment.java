/*
 * Inflates the historycell_compoment layout into itself on construction and sets a null click
 * listener on the root, which makes it clickable so taps stop there.
 */
package compoment;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class historycell_compoment extends ConstraintLayout {
    View view;

    public historycell_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.historycell_compoment,this);
        view.setOnClickListener(null);
    }

}
