/*
 * Collects a country code and phone number to start registration. The code field opens a picker
 * over the activity; the submit handler checks the input, builds an ID into the static
 * user1_compoment.ID_v, and posts a login-by-ID request whose reply shows a toast or opens
 * user1_compoment. Construction also publishes the instance as global_us0 and closes the keyboard.
 */
package compoment;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.close_keyboard;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_us0;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

public class user0_compoment extends  ConstraintLayout {
    public user0_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    TextView code_text;
    EditText phone_text;
    public View view;
    public void init() {
        view = inflate(getContext(), R.layout.user0_compoment, this);
        view.setOnClickListener(null);
        // Each new instance replaces the shared reference, so global_us0 points at the most
        // recently built screen.
        global_us0 =this;
        code_text=view.findViewById(R.id.editTextTextPersonName5);
        phone_text=view.findViewById(R.id.editTextTextPersonName8);
        close_keyboard();
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) { close_keyboard();
                ((ViewGroup) user0_compoment.this.view.getParent()).removeView(user0_compoment.this.view);
            }
        });

        code_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCountryName is static and is set to false before the picker is built, and
                // code_text is passed to the picker as change_textview.
                pop_select_compoment.isCountryName=false;
                pop_select_compoment pop= new
                        pop_select_compoment(global_activity);
                pop.change_textview=code_text;
                global_activity.addContentView(pop, new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


            }
        });

        view.findViewById(R.id.textView668).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShow starts false, so the first tap shows textView676 and the next hides it
                // with GONE, which also frees its layout space.
                isShow=!isShow;
                if(isShow){
                    user0_compoment.this.view.findViewById(R.id.textView676).setVisibility(View.VISIBLE);
                }else{
                    user0_compoment.this.view.findViewById(R.id.textView676).setVisibility(View.GONE);
                }


            }
        });
        view.findViewById(R.id.textView370).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only length is checked: fewer than 8 characters is rejected, with no check that
                // they are digits.
                if(phone_text.getText().toString().length()<8){
                    ShowToast(getStringResourceByName("error_phone"));
                    return;
                }
                // The plus sign may appear anywhere in the code text; without it a toast is shown
                // and nothing is sent.
                if( code_text.getText().toString().contains("+")){

                }else{
                    ShowToast(getStringResourceByName("countryinput_text"));
                    return;
                }

                user1_compoment.ID_v=code_text.getText().toString() +phone_text.getText().toString();
                // Every plus sign becomes "rd": code "+886" with phone "912345678" gives
                // "rd886912345678".
                user1_compoment.ID_v=user1_compoment.ID_v.replace("+","rd");

                // The Handler is created on the clicking thread, so handleMessage runs there and
                // can touch views; arg1 1 shows the account_repeat toast, 100 the API error toast,
                // 2 sets isFromRegister and opens user1_compoment, and any other value does
                // nothing.
                Http_Post.post_LoginByID(new String[]{user1_compoment.ID_v}, new Handler(){
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        Log.d("xxxxx","msg = "+msg.arg1);
                        if(msg.arg1==1 ){
                            ShowToast(Common.getStringResourceByName("account_repeat"));
                        }else if( msg.arg1 ==100 ){
                            ShowToast(Common.getStringResourceByName("Api_Error_Code_100"));
                        }else if( msg.arg1 ==2 ){
                            Common.isFromRegister=true;
                            global_activity.addContentView(new user1_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                        }
                    }
                });
                // The keyboard is closed as soon as the request is posted, before any reply
                // arrives.
                close_keyboard();



            }
        });
    }
    /**
     * Visibility flag for textView676, flipped by the textView668 handler.
     */
    boolean isShow=false;






}
