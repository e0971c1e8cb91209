/*
 * Phone-number login form shown inside LoginActivity. It inflates the country-code, phone and
 * password fields and stores them in LoginActivity's static fields, where the login logic reads
 * them. It also opens the country-code picker, starts the forgot-password flow with
 * password1_compoment, and shows a hint toast.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.LoginActivity;
import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.return_key;

public class phone_login_compoment extends ConstraintLayout {
    View view;



    public phone_login_compoment(Context context) {
        super(context);
        init();
    }



    public void init() {
        view = inflate(getContext(), R.layout.phone_login_compoment, this);
        view.setOnClickListener(null);
        Common.close_keyboard();
        // These static references are replaced every time this form is built, so LoginActivity
        // always reads the fields of the most recently inflated form.
        LoginActivity.phonecode_text = view.findViewById(R.id.editTextTextPersonName);
        LoginActivity.phone_edit = view.findViewById(R.id.editTextTextPersonName4);
        LoginActivity.phonepw_edit = view.findViewById(R.id.editTextTextPersonName3);
        // Both editable fields share Common.return_key as their key listener.
        LoginActivity.phone_edit.setOnKeyListener(return_key);
        LoginActivity.phonepw_edit.setOnKeyListener(return_key);
        view.findViewById(R.id.textView284).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint control only shows the last8_text string and changes no state.
                ShowToast(getStringResourceByName("last8_text"));
            }
        });

        view.findViewById(R.id.textView197).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgot-password stacks password1_compoment full screen over the activity. Its
                // back control or a finished password change removes it again.
                global_activity.addContentView(new password1_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.editTextTextPersonName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike password1_compoment, this does not reset
                // pop_select_compoment.isCountryName before opening, so the popup sees whatever
                // value that flag last held.
                pop_select_compoment pop = new pop_select_compoment(global_activity);
                pop.change_textview = LoginActivity.phonecode_text;
                global_activity.addContentView(pop, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
            }
        });

    }
}
