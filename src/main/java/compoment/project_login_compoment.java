/*
 * Sets up the login form view and hands its user and password fields to LoginActivity through
 * static fields, so that activity reads whatever this layout holds. Both fields share the key
 * listener in Common.return_key, and two text links show string resources as toasts.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.LoginActivity;
import cn.privilia.androidomniglu.R;

public class project_login_compoment extends ConstraintLayout {

    View view;


    public project_login_compoment(Context context) {
        super(context);
        init();
    }

    //初始化
    public void init() {

        //读取视图
        view = inflate(getContext(), R.layout.project_login_compoment, this);
        view.setOnClickListener(null);
        // Closes the keyboard as soon as the form is built.
        Common.close_keyboard();
        // These static fields are overwritten each time a new instance is built, so LoginActivity
        // always reads the most recently created form.
        LoginActivity.user_edit = view.findViewById(R.id.editTextTextPersonName2);
        LoginActivity.pass_edit = view.findViewById(R.id.editTextTextPersonName3);
        LoginActivity.user_edit.setOnKeyListener(Common.return_key);
        LoginActivity.pass_edit.setOnKeyListener(Common.return_key);
        view.findViewById(R.id.textView283).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message text is looked up by resource name at tap time.
                Common.ShowToast(Common.getStringResourceByName("last8_text"));
            }
        });
        view.findViewById(R.id.textView280).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.ShowToast(Common.getStringResourceByName("contact_help"));
            }
        });
    }


}
