/*
 * Second recovery step. The user types the SMS code, which goes to the server together with
 * phoneid; on a match, password3_compoment opens to set a new password. timestamp holds the time,
 * in seconds, when this page opened or the last resend succeeded, and submitting is allowed only
 * within 180 seconds of it. A resend control requests a fresh SMS and restarts that window.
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

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_pw2;
import static cn.privilia.androidomniglu.Http_Post.post_SendSMSRD;

public class password2_compoment extends ConstraintLayout {
    View view;
    TextView phone_text;
    EditText code_edit;
    /**
     * Epoch seconds, set in init and after each successful resend.
     */
    Long timestamp;
    /**
     * Filled in by password1_compoment after construction, in "+" form. It stays empty until then,
     * and both server calls use it.
     */
    String phoneid="";
    public password2_compoment(Context context) {
        super(context);
        init();
    }


    public void init() {
        view = inflate(getContext(), R.layout.password2_compoment, this);
        view.setOnClickListener(null);
        // The text of phone_text is set by the creating page after init returns, so it stays unset
        // inside init.
        phone_text = view.findViewById(R.id.textView178);
        code_edit = view.findViewById(R.id.editTextTextPersonName8);
        Common.close_keyboard();
        // Registered as global_pw2 so password3_compoment can remove this page once the password
        // is changed.
        global_pw2 = this;
        // Starts the code window when the page is built, before any resend.
        timestamp=System.currentTimeMillis()/1000;

        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) password2_compoment.this.view.getParent()).removeView(password2_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView175).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the SMS code is valid for 3 minutes
                if(System.currentTimeMillis()/1000-timestamp<180) {
                    // the server checks the code against the SMS it sent
                    Http_Post.post_CheckSMS(phoneid, code_edit.getText().toString(), new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // On success the new-password page opens on top. This page stays
                            // underneath until password3 removes it.
                            if(msg.arg1 == 1) {
                                password3_compoment pw3 = new password3_compoment(global_activity);
                                pw3.userno = Common.get_valuebykey("main_UserNo");
                                global_activity.addContentView(pw3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            }else{
                                Common.ShowToast(getStringResourceByName("error_code"));
                            }
                        }
                    });
                } else {
                    // For example, 200 seconds after the last send this shows the timeout toast
                    // without contacting the server, and the user has to resend.
                    Common.ShowToast(getStringResourceByName("over3min"));
                }
            }
        });
        view.findViewById(R.id.textView276).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend request uses the same phoneid as the check.
                post_SendSMSRD(phoneid, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx","msg = "+msg.arg1);
                        if(msg.arg1 == 1){
                            // Only a successful resend restarts the window. After a failure the
                            // earlier timestamp still applies.
                            timestamp=System.currentTimeMillis()/1000;
                        }else {
                            Common.ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d",msg.arg1)));
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.textView277).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.ShowToast("Code = "+Http_Post.Code);
            }
        });

    }


}
