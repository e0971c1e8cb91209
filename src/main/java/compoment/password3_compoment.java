/*
 * Last step of a password change. The user types the new password twice, and an eye icon beside
 * each field switches it between masked and plain text. Submit checks that both entries match and
 * have at least eight characters, then sends the stored main_UserNo and the password via
 * post_ChangePW. On success it removes either just this page or all three recovery pages,
 * depending on the shared onlypw flag, and then clears that flag.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.get_valuebykey;
import static cn.privilia.androidomniglu.Common.global_pw1;
import static cn.privilia.androidomniglu.Common.global_pw2;
import static cn.privilia.androidomniglu.Common.global_pw3;
import static cn.privilia.androidomniglu.Common.onlypw;

public class password3_compoment extends ConstraintLayout {
    View view;
    EditText pw1_edit;
    EditText pw2_edit;
    ImageView see1_img;
    ImageView see2_img;
    String userno = "";
    /**
     * true means the field is masked. Each eye tap flips the flag first and then applies the
     * matching icon and transformation.
     */
    boolean ispw1 = true;
    boolean ispw2 = true;

    public password3_compoment(Context context) {
        super(context);
        init();
    }


    public void init() {
        view = inflate(getContext(), R.layout.password3_compoment, this);
        view.setOnClickListener(null);
        pw1_edit = view.findViewById(R.id.editTextTextPersonName16);
        pw2_edit = view.findViewById(R.id.editTextTextPersonName17);
        see1_img = view.findViewById(R.id.imageView21);
        see2_img = view.findViewById(R.id.imageView22);
        see1_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked shows closeeye_pic with PasswordTransformationMethod. Plain shows
                // openeye_pic with HideReturnsTransformationMethod, which leaves the typed
                // characters visible.
                ispw1 = !ispw1;
                if (ispw1) {
                    see1_img.setImageResource(R.drawable.closeeye_pic);
                    pw1_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    see1_img.setImageResource(R.drawable.openeye_pic);
                    pw1_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back after the last character once the display mode has changed,
                // so further typing continues at the end.
                pw1_edit.setSelection(pw1_edit.getText().toString().length());
            }
        });
        see2_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ispw2 = !ispw2;
                if (ispw2) {
                    see2_img.setImageResource(R.drawable.closeeye_pic);
                    pw2_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    see2_img.setImageResource(R.drawable.openeye_pic);
                    pw2_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Same cursor placement for the confirm field.
                pw2_edit.setSelection(pw2_edit.getText().toString().length());
            }
        });
        Common.close_keyboard();
        // Registered as global_pw3 so the success handler, whichever path it takes, can find this
        // page to remove it.
        global_pw3 = this;
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before the page is removed, so it does not stay open over
                // the page beneath.
                Common.close_keyboard();
                ((ViewGroup) password3_compoment.this.view.getParent()).removeView(password3_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView175).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pw1 = pw1_edit.getText().toString();
                // The match check comes first. Two different entries that are also too short
                // report pw_incorrect, not the length message.
                if (pw1.equals(pw2_edit.getText().toString()) == false) {
                    password3_compoment.this.view.findViewById(R.id.textView196).setVisibility(View.VISIBLE);
                    ((TextView) password3_compoment.this.view.findViewById(R.id.textView196)).setText(getStringResourceByName("pw_incorrect"));
                    return;
                }
                // Length is counted in characters. For example, "abc12345" (8) passes and
                // "abc1234" (7) shows the Api_Error_Code_47 text in textView196.
                if (pw1.length() < 8) {
                    password3_compoment.this.view.findViewById(R.id.textView196).setVisibility(View.VISIBLE);
                    ((TextView) password3_compoment.this.view.findViewById(R.id.textView196)).setText(getStringResourceByName("Api_Error_Code_47"));
                    password3_compoment.this.view.findViewById(R.id.textView196).setVisibility(View.VISIBLE);
                    return;
                }
                Common.close_keyboard();
                // The user number is read from the stored key main_UserNo at the moment of
                // submitting.
                Http_Post.post_ChangePW(new String[]{get_valuebykey("main_UserNo"), pw1}, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx", "msg = " + msg.arg1);
                        if (msg.arg1 == 1) {
                            // When onlypw is set, only this page is removed. Otherwise global_pw1,
                            // global_pw2 and global_pw3 are all removed, and each must still be
                            // attached, because its parent is cast before removeView.
                            if (onlypw) {
                                ((ViewGroup) global_pw3.view.getParent()).removeView(global_pw3.view);
                            } else {
                                ((ViewGroup) global_pw1.view.getParent()).removeView(global_pw1.view);
                                ((ViewGroup) global_pw2.view.getParent()).removeView(global_pw2.view);
                                ((ViewGroup) global_pw3.view.getParent()).removeView(global_pw3.view);
                            }
                            // The success message reuses the resource for code 01, the same code
                            // as this reply.
                            Common.ShowToast(getStringResourceByName("Api_Error_Code_01"));
                            // Cleared after success so that the next recovery flow removes all
                            // three pages unless the flag is set again.
                            onlypw = false;
                        } else {
                            Common.ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }
                });
            }
        });
    }


}
