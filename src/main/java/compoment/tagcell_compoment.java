/*
 * Inflates the tag cell layout into this ConstraintLayout and keeps its single TextView in
 * tag_text so that code holding the cell can set its label. The root is made clickable, so taps
 * stop at the cell.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class tagcell_compoment extends ConstraintLayout {
    View view ;
    TextView tag_text = null ;
    public tagcell_compoment(Context context) {
        super(context);
        init();
    }
    int index =0 ;
    public void init(){
        view = inflate(getContext(), R.layout.tagcell_compoment, this);
        view.setOnClickListener(null);

        tag_text = view.findViewById(R.id.textView63);

    }

}
