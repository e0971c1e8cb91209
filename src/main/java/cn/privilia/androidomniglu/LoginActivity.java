/*
 * Runs the start screen, showing a phone or project login form plus help, registration and the QR
 * scanner as full-screen overlays, with the terms overlay until accepted. Manual and automatic
 * logins both go through Http_Post.post_LoginByID with a Handler from reply. On code 1, enter
 * stores the ID, selects the first member and replaces this screen with MainActivity; any other
 * code shows a localized error toast. A stored ID logs in automatically on start unless the
 * one-shot ismore flag is set.
 */
package cn.privilia.androidomniglu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import compoment.accept_compoment;
import compoment.help_compoment;
import compoment.phone_login_compoment;
import compoment.project_login_compoment;
import compoment.scan_compoment;
import compoment.user0_compoment;
import compoment.user1_compoment;

/**
 * The app's start: terms, phone or project-account login, QR login, help and registration.
 * The login forms publish their fields into the statics below.
 */
public class LoginActivity extends Activity {
    /**
     * The latest created instance, assigned first thing in onCreate.
     */
    public static LoginActivity login_activity;
    /**
     * Assigned by the form views; login_action reads the phone fields in phone mode and user_edit
     * and pass_edit otherwise, so the shown form must have set them before the button is tapped.
     */
    public static EditText user_edit, pass_edit, phone_edit, phonepw_edit;
    public static TextView phonecode_text;
    ConstraintLayout form_cl;
    /**
     * Records which form show_form last built, deciding which fields login_action reads.
     */
    boolean isPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login_activity = this;
        // Http_Post attaches its loading view to Common.global_activity, so it must point here
        // before any request, including the automatic login below.
        Common.global_activity = this;
        Common.set_status_color(this);
        // also applies the stored language
        Common.setDisplay();
        setContentView(R.layout.activity_login);
        form_cl = findViewById(R.id.login_form_cl);
        // The phone form is the one shown first.
        show_form(true);

        findViewById(R.id.phonelogin_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_form(true);
            }
        });
        findViewById(R.id.projectlogin_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_form(false);
            }
        });
        findViewById(R.id.login_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_action();
            }
        });
        findViewById(R.id.scan_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first tap only asks for the camera
                if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    overlay(new scan_compoment(LoginActivity.this));
                } else {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, 300);
                }
            }
        });
        findViewById(R.id.help_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay(new help_compoment(LoginActivity.this));
            }
        });
        findViewById(R.id.register_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nuser9 logs the new account in when edit_status is 6; a new account starts with
                // every answer (the public static Strings of user1_compoment) unanswered
                for (java.lang.reflect.Field f : user1_compoment.class.getDeclaredFields()) {
                    // Sets each field to "-1" by reflection; an IllegalAccessException is ignored,
                    // so one failing field does not stop the rest.
                    if (f.getType() == String.class && java.lang.reflect.Modifier.isPublic(f.getModifiers())) try { f.set(null, "-1"); } catch (IllegalAccessException e) { }
                }
                user1_compoment.edit_status = 6;
                overlay(new user0_compoment(LoginActivity.this));
            }
        });

        // Remembered account: logout "remember" (ismore) shows the form once, otherwise log in.
        String id = Common.get_valuebykey("id");
        if (Common.get_valuebykey("ismore").equals("1")) {
            // Cleared so the remembered account logs in again on the next start.
            Common.set_valuebykey("ismore", "");
        } else if (!id.equals("")) {
            login(id);
        }

        // Added after the content and after any login request, so the terms overlay sits on top;
        // it appears whenever accept is not "1".
        if (!Common.get_valuebykey("accept").equals("1")) {
            overlay(new accept_compoment(this));
        }
    }

    void overlay(View v) {
        // Each overlay fills the window and stacks above earlier ones in call order.
        addContentView(v, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    void show_form(boolean phone) {
        isPhone = phone;
        // Drops the previous form so only one login form lives in form_cl; the selected tab turns
        // grey.
        form_cl.removeAllViews();
        form_cl.addView(phone ? new phone_login_compoment(this) : new project_login_compoment(this));
        findViewById(R.id.phonelogin_text).setBackgroundColor(phone ? Color.LTGRAY : Color.WHITE);
        findViewById(R.id.projectlogin_text).setBackgroundColor(phone ? Color.WHITE : Color.LTGRAY);
    }

    // the login button: the backend checks the account and its password
    void login_action() {
        String id, pw;
        if (isPhone) {
            // the picker writes "Name +code"; the ID is built as in user0: "+" becomes "rd"
            String code = phonecode_text.getText().toString();
            // Example: code text "Name +886" and phone "912345678" give "+886912345678", then
            // "rd886912345678". Without a "+", indexOf is -1 and Math.max keeps the whole text.
            id = (code.substring(Math.max(0, code.indexOf("+"))) + phone_edit.getText().toString()).replace("+", "rd");
            pw = phonepw_edit.getText().toString();
        } else {
            id = user_edit.getText().toString();
            pw = pass_edit.getText().toString();
        }
        Common.close_keyboard();
        // The password is always sent here, even when empty, so the server checks it.
        Http_Post.post_LoginByID(new String[]{id, pw}, reply(id));
    }

    // logs the account in by its ID alone (QR code, new registration, remembered account)
    public void login(String id) {
        Http_Post.post_LoginByID(new String[]{id}, reply(id));
    }

    // LoginByID's reply: 1 the account is stored, 2 no such account, 3 wrong password
    Handler reply(final String id) {
        // Created on the main thread, this Handler uses that looper, so enter and the toast run on
        // the UI thread.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    enter(id);
                } else {
                    // Codes are zero-padded to two digits: 2 gives "Api_Error_Code_02", and 100
                    // (server not reached) gives "Api_Error_Code_100".
                    Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                }
            }
        };
    }

    // the reply is stored: remember the account, select the main person, open the app
    void enter(String id) {
        // The stored ID is what onCreate uses for the automatic login on the next start.
        Common.set_valuebykey("id", id);
        // Index 0 selects the first member stored by the account reply.
        Common.global_PersonIndex = 0;
        // the measure screen reads the chosen device model; until one is chosen, the first (CmateO)
        if (Common.get_valuebykey("device").equals("")) Common.set_valuebykey("device", "0");
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from MainActivity doesn't return to the login screen.
        finish();
    }
}
