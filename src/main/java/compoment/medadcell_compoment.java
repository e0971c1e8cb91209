/*
 * A row for one entry of the stored medicine list. Tapping its delete control asks for
 * confirmation. On Yes it removes the entry at del_index from the "medicine_array" key, then has
 * the shared add-medicine screen mark itself changed and redraw its rows.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

public class medadcell_compoment extends ConstraintLayout {

    View view;

    TextView med_text;
    /**
     * Position of this row's entry in "medicine_array". It starts at 0 and is read only when Yes
     * is pressed, so it must match the row's position by then.
     */
    int del_index = 0;

    public medadcell_compoment(Context context) {

        super(context);

        init();
    }

    public void init() {

        view = inflate(getContext(), R.layout.medadcell_compoment, this);

        med_text = view.findViewById(R.id.textView144);

        view.findViewById(R.id.textView143).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // One listener serves both buttons; only BUTTON_POSITIVE acts, so No just closes
                // the dialog.
                DialogInterface.OnClickListener FileListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            String[] med_array = Common.get_array_valuebykey("medicine_array");

                            ArrayList<String> med_al = new ArrayList<>();
                            // The array is copied into an ArrayList so that remove(int) can drop
                            // one position; removing index 1 from [a, b, c] leaves [a, c].
                            for (int k = 0; k < med_array.length; k++)
                                med_al.add(med_array[k]);

                            med_al.remove(del_index);

                            Common.set_array_valuebykey("medicine_array", med_al);

                            // Both steps go through the static global_addmed_compoment instance,
                            // which must exist when Yes is pressed.
                            addmed_compoment.global_addmed_compoment.ischange = true;
                            addmed_compoment.global_addmed_compoment.set_medview();
                        }
                    }
                };
                AlertDialog alertDialog = new AlertDialog.Builder(Common.global_activity)
                        .setMessage(Common.getStringResourceByName("deletemed_text"))
                        .setPositiveButton(Common.getStringResourceByName("common_yes_text"), FileListener)
                        .setNegativeButton(Common.getStringResourceByName("common_no_text"), FileListener)
                        .show();
            }
        });
    }
}
