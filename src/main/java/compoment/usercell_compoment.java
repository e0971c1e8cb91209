/*
 * Inflates a list-cell layout and keeps references to its four text views so the code that creates
 * the cell can fill them; it sets no text or listeners itself, and changeP_id stays 0 here.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class usercell_compoment extends ConstraintLayout {
    View view;


    int changeP_id = 0;
    TextView bottom_text,name_text,first_text,check_text;
    public usercell_compoment(Context context)
    {
        super(context);
        init();
    }

    public void init()
    {
        view = inflate(getContext(), R.layout.usercell_compoment, this);
        name_text = view.findViewById(R.id.textView144);
        first_text = view.findViewById(R.id.textView142);
        bottom_text = view.findViewById(R.id.textView141);
        check_text = view.findViewById(R.id.textView143);
    }
}
