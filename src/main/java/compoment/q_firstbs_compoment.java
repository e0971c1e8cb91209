/*
 * Collects a blood sugar reading on a full-screen panel and converts it to mg/dL when the chosen
 * unit is mmol/L. It then sends the reading, the meal flag and the stored user number through
 * post_BsEdit. Only when that request succeeds does it call post_UpdateStatus. A second success
 * may raise a high-sugar dialog and then replaces this panel with the next question:
 * q_tired_compoment after a meal, q_lasteat_compoment otherwise. The unit choice is kept under the
 * "unit" key, so the entered text is read in whatever unit the toggle shows at submit time.
 */
package compoment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.close_keyboard;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.get_valuebykey;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.post_UpdateStatus;
import static cn.privilia.androidomniglu.Common.set_valuebykey;
import static cn.privilia.androidomniglu.Http_Post.post_BsEdit;

public class q_firstbs_compoment  extends ConstraintLayout {
    /**
     * Root returned by inflate with this component as parent, so it is the component itself;
     * removing it from its parent closes the panel.
     */
    public View view;
    EditText bs_btn;

    ImageView[] Unit_img = new ImageView[2];
    ConstraintLayout[] Unit_view = new ConstraintLayout[2];

    /**
     * Meal flag, false until set_view changes it; it is sent as "1" or "0" and also picks the next
     * panel.
     */
    boolean iseat = false;
    /**
     * Reading as sent, in mg/dL after conversion; the status-update handler reads it again after
     * the edit request returns.
     */
    double bsv = 0;

    public q_firstbs_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.q_firstbs_compoment,this);
        // Setting even a null listener makes the root clickable, so taps on the panel stop here
        // instead of reaching views underneath.
        view.setOnClickListener(null);
        bs_btn = view.findViewById(R.id.editTextNumberDecimal);

        // Dismisses the panel without sending anything.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close_keyboard();
                if(bs_btn.getText().toString().equals("")) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                    return;
                }
                // A text that is no number (".", "-") is rejected as an empty field is.
                try {
                    bsv = Double.parseDouble(bs_btn.getText().toString());
                } catch (NumberFormatException e) {
                    ShowToast(getStringResourceByName("nostatus_text"));
                    return;
                }
                // values are sent in mg/dL
                if(get_valuebykey("unit").equals("mmol/L"))
                {
                    bsv = bsv * 18;
                }
                // Plain double-to-string conversion, e.g. 5.5 mmol/L becomes 5.5 * 18 = 99.0 and
                // is sent as "99.0".
                String bs = "" +bsv;
                String y_n = iseat?"1":"0";
                String no = get_valuebykey("main_UserNo");
                post_BsEdit(new String[]{y_n,bs,no}, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // An arg1 of 1 marks success; any other code is shown as a localized error
                        // and the panel stays open.
                        if (msg.arg1 == 1) {
                            post_UpdateStatus(bsv, iseat, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        // A nonzero arg2 from the status update shows the
                                        // high-sugar warning, but the flow still moves on to the
                                        // next panel.
                                        if (msg.arg2 != 0) {
                                            new AlertDialog.Builder(global_activity)
                                                    .setMessage(getStringResourceByName("highsugarwarning_text"))
                                                    .setPositiveButton(getStringResourceByName("common_yes_text"), null)
                                                    .show();
                                        }
                                        if (iseat) {
                                            global_activity.addContentView(new q_tired_compoment(global_activity), new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        } else {
                                            global_activity.addContentView(new q_lasteat_compoment(global_activity), new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        }
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    } else {
                                        // Codes are zero-padded to two digits, so arg1 = 3 looks
                                        // up "Api_Error_Code_03".
                                        ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                    }
                                }
                            });
                        }
                        else {
                            ShowToast(getStringResourceByName("Api_Error_Code_" + String.format("%02d",msg.arg1)));
                        }
                    }
                });
            }
        });

        Unit_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        Unit_img[1] = view.findViewById(R.id.SleepTimeQ_img1);

        Unit_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        Unit_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        Unit_view[0].setOnClickListener(v->{
            set_Unit(0);
        });
        Unit_view[1].setOnClickListener(v->{
            set_Unit(1);
        });
        // Any stored unit other than "mg/dL" selects the mmol/L option, and set_Unit then writes
        // that choice back under "unit".
        if(get_valuebykey("unit").equals("mg/dL")) set_Unit(0);
        else set_Unit(1);
    }
    /**
     * Call after construction when the reading follows a meal; only the true case changes the
     * prompt, so false keeps the layout's default text.
     */
    public void set_view(boolean is_eat) {
        iseat = is_eat;
        if(iseat) ((TextView) view.findViewById(R.id.textView667)).setText(getStringResourceByName("FillaftermealBS_text"));
    }

    /**
     * Highlights option 0 (mg/dL) or 1 (mmol/L) and saves it under "unit"; negative indexes are
     * ignored, and only 0 and 1 fit the two arrays.
     */
    public void set_Unit(int index)
    {
        if(index<=-1) return;
        // Clears both options first so exactly one stays highlighted.
        for (int i = 0; i < Unit_img.length; i++) {
            Unit_img[i].setVisibility(INVISIBLE);
            Unit_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        Unit_img[index].setVisibility(VISIBLE);
        Unit_view[index].setBackgroundResource(R.drawable.stroke8_select);
        if(index == 0) set_valuebykey("unit","mg/dL");
        else set_valuebykey("unit","mmol/L");
    }
}
