/*
 * Lists the active users from stored parallel arrays as tappable rows in a popup whose height
 * grows with their count. Tapping a row fetches that user's sugar list, then their history. Only
 * after both succeed does it make that user the current person and close the popup. The static
 * isFromMeasure flag tells the tap handler whether to also update the measure screen's name, and
 * both ways of closing clear it.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

public class popuser_compoment extends ConstraintLayout{
    View view;
    /**
     * Set by a caller before showing the popup. When true, a completed selection also writes the
     * user's name into measure_compoment.global_measure_compoment.
     */
    public static boolean isFromMeasure=false;
    LinearLayout data_ll;
    ConstraintLayout pop_cl;
    public popuser_compoment(Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.popuser_compoment,this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside a row dismisses the popup without changing the current person.
                isFromMeasure=false;
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        pop_cl = view.findViewById(R.id.pop_cl);
        // The three arrays are read by the same index i, so isActive_array and UserName_array must
        // be at least as long as UserNo_array.
        String[]UserNo_array = Common.get_array_valuebykey("UserNo_array");
        String[]UserName_array = Common.get_array_valuebykey("UserName_array");
        String[]isActive_array = Common.get_array_valuebykey("isActive_array");
        int isActive_number=0;
        for(int i=0;i<isActive_array.length;i++){
            if(isActive_array[i].equals("1"))
                isActive_number++;
        }
        LayoutParams user_lp = (LayoutParams)pop_cl.getLayoutParams();
        // Each active row adds 50dp to a 65dp base, so 3 active users give 215dp. More than 10
        // caps the height at 590dp.
        if(isActive_number<=10){
            user_lp.height = Common.DpToPx(65+isActive_number*50);
        }else{
            user_lp.height = Common.DpToPx(590.0);
        }
        pop_cl.setLayoutParams(user_lp);
        data_ll = view.findViewById(R.id.data_ll);
        for(int i=0;i<UserNo_array.length;i++){
            if(isActive_array[i].equals("1")){
                usercell_compoment uc = new usercell_compoment(Common.global_activity);
                data_ll.addView(uc,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                // changeP_id keeps the index into the full arrays, not the row position, because
                // inactive users are skipped.
                uc.changeP_id=i;
                uc.name_text.setText(UserName_array[i]);
                // Shows the name's first character in upper case. An empty name would make charAt
                // throw.
                uc.first_text.setText(UserName_array[i].charAt(0)+"");
                uc.first_text.setText(uc.first_text.getText().toString().toUpperCase());
                uc.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A one-element array lets the anonymous handler count this tap's replies.
                        int[]step={0};
                        // The user number is read again at tap time through changeP_id.
                        String userno=  Common.get_array_valuebykey("UserNo_array")[uc.changeP_id];
                        // The same handler serves both requests. The first success sends the
                        // history request, and the second success commits the user and closes the
                        // popup, unless the popup was dismissed meanwhile.
                        Http_Post.post_SugarList(userno, new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                Log.d("xxxxx","msg = "+msg.arg1);
                                // An arg1 of 1 means success. A failure shows a toast, leaves step
                                // unchanged and sends no further request.
                                if(msg.arg1==1){
                                    if(step[0]==0){
                                        ArrayList<String>userno_list = new ArrayList<>();
                                        userno_list.add(userno);
                                        // Passing this handler routes the history reply back into
                                        // this same method, where step is then 1.
                                        Http_Post.post_HistoryByUserNos(userno_list,this);
                                    }
                                    if(step[0]==1 && view.getParent() != null) {
                                        Common.global_PersonIndex = uc.changeP_id;
                                        if(isFromMeasure) {
                                            measure_compoment.global_measure_compoment.name_text.setText(Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);
                                        }
                                        isFromMeasure=false;
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    // Incremented after both checks, so the first success only
                                    // sends the history request, and any success after the second
                                    // does nothing.
                                    step[0]++;
                                }else {
                                    // Builds the message key from a two-digit code; for example,
                                    // an arg1 of 5 gives "Api_Error_Code_05".
                                    Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                }
                            }
                        });
                    }
                });
                // Only the current person's row keeps its check mark.
                if(i!=Common.global_PersonIndex){
                    uc.check_text.setVisibility(GONE);
                }
                // Counts down the active rows still to add, reusing the earlier total, so only the
                // last active row hides bottom_text. INVISIBLE keeps the space that bottom_text
                // takes.
                if(--isActive_number==0){
                    uc.bottom_text.setVisibility(INVISIBLE);
                }
            }
        }

    }
}
