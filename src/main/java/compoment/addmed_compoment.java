/*
 * Lets the user grow the stored "medicine_array" list and shows it as rows. The add button opens a
 * dialog with a text field. On OK, the entry is appended and saved only if no stored entry matches
 * it exactly, and the rows are rebuilt. The back button first asks note_compoment's shared
 * instance to refresh its medicine view, but only if something was added, then detaches this
 * screen. The stored array is the single source of truth, and set_medview re-reads it on every
 * refresh.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

public class addmed_compoment extends ConstraintLayout {

    public addmed_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    LinearLayout med_view;
    /**
     * Holds the most recently built instance; it is assigned only at the end of init, after the
     * first row build.
     */
    public static addmed_compoment global_addmed_compoment;
    /**
     * Set once any medicine is saved through the dialog and never reset, so a later back tap
     * always refreshes the note screen.
     */
    boolean ischange = false;

    public void init() {
        view = inflate(getContext(), R.layout.addmed_compoment, this);
        view.setOnClickListener(null);

        med_view = view.findViewById(R.id.med_view);

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Depends on note_compoment.global_note_compoment already being set whenever a
                // medicine was added.
                if (ischange) {
                    note_compoment.global_note_compoment.set_med_view();
                }

                ((ViewGroup) (addmed_compoment.this.view.getParent())).removeView(addmed_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView452).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText text = new EditText(Common.global_activity);

                AlertDialog.Builder builder = new AlertDialog.Builder(Common.global_activity);
                builder.setTitle(Common.getStringResourceByName("usemedtitle_text"))
                        .setView(text)
                        .setPositiveButton(Common.getStringResourceByName("ok_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String input_text = text.getText().toString();
                                // Reads the stored list fresh on each OK, so additions made
                                // earlier in the same session are counted.
                                String[] json_array = Common.get_array_valuebykey("medicine_array");
                                // This local shadows the field and means "not yet stored".
                                // Matching is exact and case-sensitive: "aspirin" against
                                // ["Aspirin"] stays true and gets added. An empty input is added
                                // too, unless an empty entry is already stored.
                                boolean ischange = true;

                                for (int i = 0; i < json_array.length; i++) {
                                    if (json_array[i].equals(input_text))ischange = false;
                                }

                                if (ischange) {
                                    // The array is copied into a list so the new entry can be
                                    // appended before the whole list is saved back.
                                    ArrayList<String> list = new ArrayList<String>();

                                    for (int i = 0; i < json_array.length; i++) {
                                        list.add(json_array[i]);
                                    }

                                    list.add(input_text);

                                    Common.set_array_valuebykey("medicine_array", list);

                                    // Qualified access reaches the field past the shadowing local,
                                    // recording that the note screen needs a refresh.
                                    addmed_compoment.this.ischange = true;

                                    set_medview();
                                }
                                else {
                                    Common.ShowToast(Common.getStringResourceByName("medcontains_text"));
                                }

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(Common.getStringResourceByName("cancel_text"),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Builds the initial rows before the instance is published as global_addmed_compoment.
        set_medview();

        global_addmed_compoment = this;
    }

    public void set_medview() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        med_view.removeAllViews();

        String[] json_array = Common.get_array_valuebykey("medicine_array");

        for (int i = 0; i < json_array.length; i++) {
            medadcell_compoment cell = new medadcell_compoment(Common.global_activity);
            cell.med_text.setText(json_array[i]);
            // Each row keeps its position in the stored array; the third entry gets 2. Rows are
            // built in stored order, so a row's position equals its del_index.
            cell.del_index = i;
            med_view.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
