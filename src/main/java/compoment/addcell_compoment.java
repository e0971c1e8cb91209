/*
 * One selectable device row: it inflates its layout and exposes the id label and background so its
 * owner can set the text and recolor the row on selection.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class addcell_compoment extends ConstraintLayout {
    View view;
    public ConstraintLayout bg_cl;
    public TextView ID_text;
    public addcell_compoment(Context context ) {
        super(context);

        init();
    }


    public void init(){
        view = inflate( getContext(), R.layout.addcell_compoment,this);
        // A null listener still makes the layout clickable; the owner sets its own listener later.
        view.setOnClickListener(null);

        ID_text = view.findViewById(R.id.textView661);
        bg_cl = view.findViewById(R.id.constraintLayout31);

    }



}
