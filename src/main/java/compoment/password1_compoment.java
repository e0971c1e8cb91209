/*
 * First step of password recovery. It builds an account ID from the chosen country code and the
 * phone number, checks that the account exists, asks the server to send an SMS, and then opens
 * password2_compoment with the number. One Handler instance receives both server replies, and the
 * per-click step counter tells it which reply it is handling. The country-code field opens
 * pop_select_compoment, which writes the chosen code back into code_text.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_pw1;
import static cn.privilia.androidomniglu.Http_Post.post_LoginByID;
import static cn.privilia.androidomniglu.Http_Post.post_SendSMSRD;

public class password1_compoment extends ConstraintLayout {
    View view;
    TextView code_text;
    EditText phone_edit;

    public password1_compoment(Context context) {
        super(context);
        init();
    }



    public void init() {
        view = inflate(getContext(), R.layout.password1_compoment, this);
        // A null listener still makes the overlay clickable, so taps do not reach the login form
        // underneath.
        view.setOnClickListener(null);
        Common.close_keyboard();
        code_text = view.findViewById(R.id.editTextTextPersonName5);
        phone_edit = view.findViewById(R.id.editTextTextPersonName8);
        // Registered in Common as global_pw1 so password3_compoment can remove this page after a
        // successful change.
        global_pw1 = this;

        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) password1_compoment.this.view.getParent()).removeView(password1_compoment.this.view);
            }
        });
        code_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag on pop_select_compoment is reset every time, before the popup is
                // built. code_text is then handed over as the view the popup fills.
                pop_select_compoment.isCountryName=false;
                pop_select_compoment pop = new pop_select_compoment(global_activity);
                pop.change_textview = code_text;
                global_activity.addContentView(pop, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
            }
        });

        view.findViewById(R.id.textView175).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // step 0: account lookup, step 1: SMS sent
                final int[] step = {0};
                // the account ID carries "rd" in place of the "+" of the country code
                String ID = (code_text.getText().toString() + phone_edit.getText().toString()).replace("+","rd");
                // post_LoginByID is used here only to check that the account exists. A reply of 2
                // is reported as no account, and nothing else is sent.
                post_LoginByID(new String[]{ID}, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx", "msg = " + msg.arg1);
                        if (msg.arg1 == 1) {
                            if (step[0] == 0) {
                                // The same Handler is passed on, so the SMS reply comes back here
                                // with step already at 1. For example, a successful lookup sends
                                // the SMS and sets step to 1, then a successful SMS reply opens
                                // password2 and sets step to 2. Any later success does nothing.
                                post_SendSMSRD(ID.replace("rd","+"), this);
                            }
                            if (step[0] == 1) {
                                password2_compoment pw2 = new password2_compoment(global_activity);
                                // password2 receives the ID with the "+" restored, and it uses
                                // that form for checking and resending the code.
                                pw2.phoneid = ID.replace("rd","+");
                                pw2.phone_text.setText(phone_edit.getText().toString());
                                global_activity.addContentView(pw2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            }
                            step[0]++;
                        } else if (msg.arg1 == 100) {
                            // Code 100 is looked up without zero-padding, giving
                            // "Api_Error_Code_100".
                            ShowToast(getStringResourceByName("Api_Error_Code_" + 100));
                        } else if (msg.arg1 == 2) {
                            ShowToast(getStringResourceByName("no_account"));
                        } else {
                            ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }
                });

            }
        });
    }


}
