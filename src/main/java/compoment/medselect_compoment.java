/*
 * A selectable medicine row. Tapping its background flips the entry at select_index in the shared
 * note_compoment.isCheckMed array and shows the matching checked or unchecked picture.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class medselect_compoment extends ConstraintLayout {

    View view;
    TextView ischeck_img;
    TextView med_text;

    /**
     * Index into note_compoment.isCheckMed; it must be below that array's length when the row is
     * tapped.
     */
    int select_index=0;
    ConstraintLayout bg_cl;

    public medselect_compoment(Context context) {

        super(context);

        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.medselect_compoment, this);
        // Passing null still makes the root clickable, so taps on empty areas stop here instead of
        // reaching views beneath.
        view.setOnClickListener(null);

        ischeck_img = view.findViewById(R.id.textView446);
        med_text = view.findViewById(R.id.textView451);
        bg_cl = view.findViewById(R.id.bg_cl);
        bg_cl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_action();
            }
        });
    }

    public void select_action() {

        // The static array holds the state, and the picture is redrawn from it after the flip. Two
        // rows with the same index would toggle the same entry.
        note_compoment.isCheckMed[select_index] = !note_compoment.isCheckMed[select_index];

        if (note_compoment.isCheckMed[select_index]) {
            ischeck_img.setBackgroundResource(R.drawable.checktrue_pic);
        }
        else {
            ischeck_img.setBackgroundResource(R.drawable.checkfalse_pic);
        }
    }
}
