/*
 * Provides a form to look up a person by account id and submit blood sugar, systolic and diastolic
 * pressure for them. The account field is prefilled from the stored "id". A successful lookup
 * records the id in ID_in and fills the fields from values Http_Post exposes. The submit button
 * works only after such a lookup and sends ID_in rather than the current account text. A close
 * button removes the form from its parent.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

public class human_compoment extends ConstraintLayout{
    View view;
    TextView name_text;
    EditText account_edit;
    EditText sbp_edit;
    EditText dbp_edit;
    EditText bs_edit;
    public human_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * Id of the last successful lookup; empty means none, and submit refuses in that case. Edits
     * to the account field after a lookup do not change the target.
     */
    String ID_in = "";
    public void init(){
        view = inflate(getContext(), R.layout.human_compoment,this);
        view.setOnClickListener(null);
        name_text = view.findViewById(R.id.textView660);
        sbp_edit = view.findViewById(R.id.editTextNumber3);
        dbp_edit = view.findViewById(R.id.editTextNumber4);
        bs_edit = view.findViewById(R.id.editTextNumber5);
        account_edit = view.findViewById(R.id.editTextTextPersonName19);
        account_edit.setText(Common.get_valuebykey("id"));
        // Removes the whole form from whatever ViewGroup holds it.
        view.findViewById(R.id.button12).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        view.findViewById(R.id.button10).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the id looked up, whatever the field holds when the reply comes
                final String id = account_edit.getText().toString();
                // The Handler is created on the click thread, so handleMessage runs there; arg1 of
                // 1 is treated as success.
                Http_Post.post_GetHuman(id, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.arg1==1){
                            ID_in = id;
                           // Fills the label and fields from static fields on Http_Post.
                           name_text.setText("名字: "+Http_Post.human_New_name);
                            sbp_edit.setText(Http_Post.human_SBP);
                            dbp_edit.setText(Http_Post.human_DBP);
                            bs_edit.setText(Http_Post.human_BloodSugar);
                        }
                        else{
                            // A failed lookup clears ID_in, so submit refuses until another lookup
                            // succeeds; the label shows the text "null" through string
                            // concatenation.
                            ID_in = "";
                            name_text.setText("名字: "+null);
                            // The resource name uses arg1 padded to two digits, e.g. arg1 5 gives
                            // "Api_Error_Code_05".
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_"+String.format("%02d",msg.arg1)));
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.button11).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (account, blood sugar, systolic, diastolic); only emptiness
                // is tested, and the first failure shows its toast and returns.
                if(ID_in.equals("")){
                    Common.ShowToast("帳號錯誤");
                    return;
                }
                String BloodSugar = bs_edit.getText().toString();
                String SBP = sbp_edit.getText().toString();
                String DBP = dbp_edit.getText().toString();
                if(BloodSugar.equals("")){
                    Common.ShowToast("血糖錯誤");
                    return;
                }
                if(SBP.equals("")){
                    Common.ShowToast("收縮壓錯誤");
                    return;
                }
                if(DBP.equals("")){
                    Common.ShowToast("舒張壓錯誤");
                    return;
                }
                Http_Post.post_SetHuman(ID_in, BloodSugar, SBP, DBP, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // Both branches show the toast for the reply code, e.g. success shows
                        // "Api_Error_Code_01".
                        if(msg.arg1==1){
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_"+String.format("%02d",msg.arg1)));
                        }
                        else{
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_"+String.format("%02d",msg.arg1)));
                        }
                    }
                });

            }
        });
    }
}
