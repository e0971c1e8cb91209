/*
 * Builds a nine-question screen where each question offers four tappable options, keeps the chosen
 * option index per question, and on submit turns the answers into one score. init inflates the
 * layout, fills the parallel marker and tap-area arrays, and wires each option to its set_Qn
 * method, which updates the highlight and the matching qn_v field. The submit handler checks that
 * all nine qn_v fields have left -1 and stores their sum in user1_compoment.mood_v. Depending on
 * user1_compoment.edit_status, it then either opens the measurement screen or posts the collected
 * user fields with Http_Post.post_SetUserByID. The component registers itself as Common.global_us4
 * so the upload callback can remove it.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

/**
 * Keeps its own answers in q1_v to q9_v, but reads and writes shared profile data through static
 * fields of user1_compoment and Common. The values it posts are whatever those static fields hold
 * at the moment submit is tapped.
 */
public class user4_compoment extends ConstraintLayout {
    /**
     * Only a Context constructor exists, so the component cannot be inflated from XML and is
     * created in code; all setup happens in init.
     */
    public user4_compoment(Context context) {
        super(context);

        init();
    }

    /**
     * View.inflate with this as root attaches the layout and returns the root, so this field is
     * the component itself, and removing it removes the whole screen.
     */
    View view;

    /**
     * Option markers, four per question, where index i is the option whose tap stores i, so marker
     * position and stored answer line up; rows Q1 to Q9 share this layout.
     */
    TextView[] Q1_img = new TextView[4];
    TextView[] Q2_img = new TextView[4];
    TextView[] Q3_img = new TextView[4];
    TextView[] Q4_img = new TextView[4];
    TextView[] Q5_img = new TextView[4];
    TextView[] Q6_img = new TextView[4];
    TextView[] Q7_img = new TextView[4];
    TextView[] Q8_img = new TextView[4];
    TextView[] Q9_img = new TextView[4];


    /**
     * Tap areas for each option: a tap on Qn_view[i] calls set_Qn(i), while the highlight is drawn
     * on the separate Qn_img[i].
     */
    ConstraintLayout[] Q1_view = new ConstraintLayout[4];
    ConstraintLayout[] Q2_view = new ConstraintLayout[4];
    ConstraintLayout[] Q3_view = new ConstraintLayout[4];
    ConstraintLayout[] Q4_view = new ConstraintLayout[4];
    ConstraintLayout[] Q5_view = new ConstraintLayout[4];
    ConstraintLayout[] Q6_view = new ConstraintLayout[4];
    ConstraintLayout[] Q7_view = new ConstraintLayout[4];
    ConstraintLayout[] Q8_view = new ConstraintLayout[4];
    ConstraintLayout[] Q9_view = new ConstraintLayout[4];

public void init(){
    view = inflate(getContext(), R.layout.user4_compoment,this);
    // Setting a listener, even a null one, makes the root clickable, so taps on empty parts of the
    // screen are consumed instead of reaching views underneath.
    view.setOnClickListener(null);

    // All lookups run before the listeners below, because listeners and set_Qn index into these
    // arrays. A missing id leaves null, which fails at the setOnClickListener call for tap areas
    // or at the first tap for markers.
    Q1_img[0]  = view.findViewById(R.id.Q1_img0);
    Q1_img[1]  = view.findViewById(R.id.Q1_img1);
    Q1_img[2]  = view.findViewById(R.id.Q1_img2);
    Q1_img[3]  = view.findViewById(R.id.Q1_img3);

    Q2_img[0]  = view.findViewById(R.id.Q2_img0);
    Q2_img[1]  = view.findViewById(R.id.Q2_img1);
    Q2_img[2]  = view.findViewById(R.id.Q2_img2);
    Q2_img[3]  = view.findViewById(R.id.Q2_img3);

    Q3_img[0]  = view.findViewById(R.id.Q3_img0);
    Q3_img[1]  = view.findViewById(R.id.Q3_img1);
    Q3_img[2]  = view.findViewById(R.id.Q3_img2);
    Q3_img[3]  = view.findViewById(R.id.Q3_img3);

    Q4_img[0]  = view.findViewById(R.id.Q4_img0);
    Q4_img[1]  = view.findViewById(R.id.Q4_img1);
    Q4_img[2]  = view.findViewById(R.id.Q4_img2);
    Q4_img[3]  = view.findViewById(R.id.Q4_img3);

    Q5_img[0]  = view.findViewById(R.id.Q5_img0);
    Q5_img[1]  = view.findViewById(R.id.Q5_img1);
    Q5_img[2]  = view.findViewById(R.id.Q5_img2);
    Q5_img[3]  = view.findViewById(R.id.Q5_img3);

    Q6_img[0]  = view.findViewById(R.id.Q6_img0);
    Q6_img[1]  = view.findViewById(R.id.Q6_img1);
    Q6_img[2]  = view.findViewById(R.id.Q6_img2);
    Q6_img[3]  = view.findViewById(R.id.Q6_img3);

    Q7_img[0]  = view.findViewById(R.id.Q7_img0);
    Q7_img[1]  = view.findViewById(R.id.Q7_img1);
    Q7_img[2]  = view.findViewById(R.id.Q7_img2);
    Q7_img[3]  = view.findViewById(R.id.Q7_img3);

    Q8_img[0]  = view.findViewById(R.id.Q8_img0);
    Q8_img[1]  = view.findViewById(R.id.Q8_img1);
    Q8_img[2]  = view.findViewById(R.id.Q8_img2);
    Q8_img[3]  = view.findViewById(R.id.Q8_img3);

    Q9_img[0]  = view.findViewById(R.id.Q9_img0);
    Q9_img[1]  = view.findViewById(R.id.Q9_img1);
    Q9_img[2]  = view.findViewById(R.id.Q9_img2);
    Q9_img[3]  = view.findViewById(R.id.Q9_img3);


    Q1_view[0] = view.findViewById(R.id.Q1_view0);
    Q1_view[1] = view.findViewById(R.id.Q1_view1);
    Q1_view[2] = view.findViewById(R.id.Q1_view2);
    Q1_view[3] = view.findViewById(R.id.Q1_view3);

    Q2_view[0] = view.findViewById(R.id.Q2_view0);
    Q2_view[1] = view.findViewById(R.id.Q2_view1);
    Q2_view[2] = view.findViewById(R.id.Q2_view2);
    Q2_view[3] = view.findViewById(R.id.Q2_view3);

    Q3_view[0] = view.findViewById(R.id.Q3_view0);
    Q3_view[1] = view.findViewById(R.id.Q3_view1);
    Q3_view[2] = view.findViewById(R.id.Q3_view2);
    Q3_view[3] = view.findViewById(R.id.Q3_view3);

    Q4_view[0] = view.findViewById(R.id.Q4_view0);
    Q4_view[1] = view.findViewById(R.id.Q4_view1);
    Q4_view[2] = view.findViewById(R.id.Q4_view2);
    Q4_view[3] = view.findViewById(R.id.Q4_view3);

    Q5_view[0] = view.findViewById(R.id.Q5_view0);
    Q5_view[1] = view.findViewById(R.id.Q5_view1);
    Q5_view[2] = view.findViewById(R.id.Q5_view2);
    Q5_view[3] = view.findViewById(R.id.Q5_view3);

    Q6_view[0] = view.findViewById(R.id.Q6_view0);
    Q6_view[1] = view.findViewById(R.id.Q6_view1);
    Q6_view[2] = view.findViewById(R.id.Q6_view2);
    Q6_view[3] = view.findViewById(R.id.Q6_view3);

    Q7_view[0] = view.findViewById(R.id.Q7_view0);
    Q7_view[1] = view.findViewById(R.id.Q7_view1);
    Q7_view[2] = view.findViewById(R.id.Q7_view2);
    Q7_view[3] = view.findViewById(R.id.Q7_view3);

    Q8_view[0] = view.findViewById(R.id.Q8_view0);
    Q8_view[1] = view.findViewById(R.id.Q8_view1);
    Q8_view[2] = view.findViewById(R.id.Q8_view2);
    Q8_view[3] = view.findViewById(R.id.Q8_view3);

    Q9_view[0] = view.findViewById(R.id.Q9_view0);
    Q9_view[1] = view.findViewById(R.id.Q9_view1);
    Q9_view[2] = view.findViewById(R.id.Q9_view2);
    Q9_view[3] = view.findViewById(R.id.Q9_view3);

    // Each lambda captures a constant index from 0 to 3, so calls from these listeners are always
    // in range.
    Q1_view[0].setOnClickListener((View view)->set_Q1(0));
    Q1_view[1].setOnClickListener((View view)->set_Q1(1));
    Q1_view[2].setOnClickListener((View view)->set_Q1(2));
    Q1_view[3].setOnClickListener((View view)->set_Q1(3));

    Q2_view[0].setOnClickListener((View view)->set_Q2(0));
    Q2_view[1].setOnClickListener((View view)->set_Q2(1));
    Q2_view[2].setOnClickListener((View view)->set_Q2(2));
    Q2_view[3].setOnClickListener((View view)->set_Q2(3));

    Q3_view[0].setOnClickListener((View view)->set_Q3(0));
    Q3_view[1].setOnClickListener((View view)->set_Q3(1));
    Q3_view[2].setOnClickListener((View view)->set_Q3(2));
    Q3_view[3].setOnClickListener((View view)->set_Q3(3));

    Q4_view[0].setOnClickListener((View view)->set_Q4(0));
    Q4_view[1].setOnClickListener((View view)->set_Q4(1));
    Q4_view[2].setOnClickListener((View view)->set_Q4(2));
    Q4_view[3].setOnClickListener((View view)->set_Q4(3));

    Q5_view[0].setOnClickListener((View view)->set_Q5(0));
    Q5_view[1].setOnClickListener((View view)->set_Q5(1));
    Q5_view[2].setOnClickListener((View view)->set_Q5(2));
    Q5_view[3].setOnClickListener((View view)->set_Q5(3));

    Q6_view[0].setOnClickListener((View view)->set_Q6(0));
    Q6_view[1].setOnClickListener((View view)->set_Q6(1));
    Q6_view[2].setOnClickListener((View view)->set_Q6(2));
    Q6_view[3].setOnClickListener((View view)->set_Q6(3));

    Q7_view[0].setOnClickListener((View view)->set_Q7(0));
    Q7_view[1].setOnClickListener((View view)->set_Q7(1));
    Q7_view[2].setOnClickListener((View view)->set_Q7(2));
    Q7_view[3].setOnClickListener((View view)->set_Q7(3));

    Q8_view[0].setOnClickListener((View view)->set_Q8(0));
    Q8_view[1].setOnClickListener((View view)->set_Q8(1));
    Q8_view[2].setOnClickListener((View view)->set_Q8(2));
    Q8_view[3].setOnClickListener((View view)->set_Q8(3));

    Q9_view[0].setOnClickListener((View view)->set_Q9(0));
    Q9_view[1].setOnClickListener((View view)->set_Q9(1));
    Q9_view[2].setOnClickListener((View view)->set_Q9(2));
    Q9_view[3].setOnClickListener((View view)->set_Q9(3));


    // Published during init, before any upload can finish, so the success path for edit_status 6
    // can reach this view through Common.global_us4.
    Common.global_us4 = this;


    // Closes the questionnaire by removing this component from its parent; nothing is sent and the
    // answers are not copied anywhere.
    view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            ((ViewGroup)(user4_compoment.this.view.getParent())).removeView(user4_compoment.this.view);
        }
    });

    view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {


            // Any question still at its initial -1 blocks submission, so a partly answered form
            // only shows the not_finish message.
            if(q1_v==-1||q2_v==-1||q3_v==-1||q4_v==-1||q5_v==-1||q6_v==-1||q7_v==-1||q8_v==-1||q9_v==-1){
                Common.ShowToast(Common.getStringResourceByName("not_finish"));
            }else{
                // Score is the sum of nine indices, each 0 to 3, giving 0 to 27. For example,
                // answers 1,0,2,3,0,1,1,0,2 give 10, stored as the string "10".
                user1_compoment.mood_v = "" + (q1_v+q2_v+q3_v+q4_v+q5_v+q6_v+q7_v+q8_v+q9_v);

                // Status 3 skips the upload and opens the measurement screen full size (MATCH_PARENT
                // width and height), keeping the score in user1_compoment.mood_v.
                if(user1_compoment.edit_status==3)
                {
                    // Cleared before the measurement view is added, so the flag already reads
                    // false once that view exists.
                    MainActivity.isMain = false;

                    // addContentView stacks the new view over the activity's existing content
                    // rather than replacing it, so this questionnaire stays underneath.
                    Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                else
                {
                    // The project id always comes from the stored main_ProjectID value, whatever
                    // the edit status.
                    String projectID = Common.get_valuebykey("main_ProjectID");
                    // Status 2 builds a sub-ID from the main ID plus one more than the number of
                    // stored IDs. For example, main ID "A100" with three entries in ID_array gives
                    // "A100-4".
                    if(user1_compoment.edit_status==2)
                    {

                        user1_compoment.ID_v = Common.get_valuebykey("main_ID");
                        user1_compoment.ID_v = user1_compoment.ID_v + "-" + (Common.get_array_valuebykey("ID_array").length+1);
                    }

                    // Status 0 posts under the main ID itself; statuses other than 0 and 2 keep
                    // whatever user1_compoment.ID_v already holds.
                    if(user1_compoment.edit_status==0)
                    {
                        user1_compoment.ID_v = Common.get_valuebykey("main_ID");
                    }

                    // Sends 26 values in the fixed order given by the inline labels. The array
                    // carries no names, so position is the only link between a value and its
                    // field, and inserting or reordering an entry shifts every later one. The
                    // result arrives through the Handler below.
                    Http_Post.post_SetUserByID(new String[] {
                            projectID, // projectID
                            user1_compoment.ID_v,                  //ID
                            user1_compoment.Q1_v,              //Q1
                            user1_compoment.Q2_v,              //Q2
                            user1_compoment.Q3_v,              //Q3
                            user1_compoment.Q3SBP_v,           //Q3SBP
                            user1_compoment.Q3DBP_v,           //Q3DBP
                            user1_compoment.Q4_v,              //Q4
                            user1_compoment.Q4V_v,             //Q4V
                            user1_compoment.Height_v,          //Height
                            user1_compoment.Weight_v,          //Weight
                            user1_compoment.Birthday_v,        //Birthday
                            user1_compoment.Sex_v,             //Sex
                            user1_compoment.EarlySugar_v,      //EarlySugar
                            user1_compoment.AfterEat_v,        //AfterEat
                            user1_compoment.medicine_v,        //medicine
                            user1_compoment.Name_v,            //Name
                            user1_compoment.waistline_v,     //waistline
                            user1_compoment.isdrink_v,      //isdrink
                            user1_compoment.islowbs_v,      //islowbs
                            user1_compoment.issport_v,      //issport
                            user1_compoment.sleeptime_v,    //sleeptime
                            user1_compoment.familysick_v,   //familysick
                            user1_compoment.iscovid19_v,     //iscovid19
                            user1_compoment.iscovid19vaccine_v, //iscovid19vaccine
                            user1_compoment.mood_v,           //mood
                    }, new Handler(){

                        // The no-argument Handler binds to the Looper of the thread running this
                        // click listener, so messages are handled there. arg1 carries the result
                        // code, and 1 means success.
                        @Override
                        public void handleMessage(Message msg) {
                            if(msg.arg1 == 1) //成功
                            {
                                // Success reuses Api_Error_Code_01, the same name the failure
                                // branch would build for code 1.
                                Common.ShowToast(Common.global_activity.getString(R.string.Api_Error_Code_01));

                                // runOnUiThread runs the block at once when already on the UI
                                // thread and queues it otherwise, so view changes always happen on
                                // that thread.
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("xxxxx","edit_statuswww = " + user1_compoment.edit_status);
                                        // Status 6 removes all five questionnaire views registered
                                        // in Common instead of calling bottom_action(4). Each
                                        // global_us field must point at a view that is still
                                        // attached, or getParent returns null and the
                                        // cast-and-remove fails.
                                        if(user1_compoment.edit_status!=6)
                                        {
                                            MainActivity.global_MainActivity.bottom_action(4);
                                        }
                                        else
                                        {
                                            ((ViewGroup)(Common.global_us0.view.getParent())).removeView(Common.global_us0.view);
                                            ((ViewGroup)(Common.global_us1.view.getParent())).removeView(Common.global_us1.view);
                                            ((ViewGroup)(Common.global_us2.view.getParent())).removeView(Common.global_us2.view);
                                            ((ViewGroup)(Common.global_us3.view.getParent())).removeView(Common.global_us3.view);
                                            ((ViewGroup)(Common.global_us4.view.getParent())).removeView(Common.global_us4.view);
                                        }
                                        // Reset on success only, after either branch has run.
                                        Common.onlyeq = false;
                                    }
                                });
                            }
                            else
                            {
                                // Failure codes map to string resources by zero-padded name, so
                                // arg1 = 3 looks up Api_Error_Code_03 and arg1 = 12 looks up
                                // Api_Error_Code_12.
                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                            }
                        }
                    });
                }


            }
        }
    });
}

/**
 * Marks option index as the answer to question 1, resetting all four markers first so exactly one
 * stays highlighted; negative indexes are ignored. Unlike the other eight setters, an exception
 * here, such as an index above 3, is logged and swallowed. That leaves all four markers unselected
 * and q1_v unchanged.
 */
public void set_Q1(int index){
    if(index>-1)
    try{
        for(int i=0;i<Q1_img.length;i++) {
            Q1_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        Q1_img[index].setBackgroundResource(R.drawable.select_pic);
        // Assigned after the highlight, so the answer only changes once the view update has
        // succeeded.
        q1_v = index;
    }catch (Exception e) {
       Log.d("xxxxx","e = "+e.toString());
    }
}

    /**
     * Same selection rule as set_Q1, but an index above 3 throws out of the method after the
     * markers are reset, with q2_v unchanged.
     */
    public void set_Q2(int index){
        if(index>-1)
        {
            for(int i=0;i<Q2_img.length;i++) {
                Q2_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q2_img[index].setBackgroundResource(R.drawable.select_pic);
            q2_v = index;
        }
    }

    /**
     * set_Q3 through set_Q9 repeat set_Q2, each for its own marker array and answer field.
     */
    public void set_Q3(int index){
        if(index>-1)
        {

            for(int i=0;i<Q3_img.length;i++) {
                Q3_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q3_img[index].setBackgroundResource(R.drawable.select_pic);
            q3_v = index;
        }
    }

    public void set_Q4(int index){
        if(index>-1)
        {

            for(int i=0;i<Q4_img.length;i++) {
                Q4_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q4_img[index].setBackgroundResource(R.drawable.select_pic);
            q4_v = index;
        }
    }

    public void set_Q5(int index){
        if(index>-1) {
            for (int i = 0; i < Q5_img.length; i++) {
                Q5_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q5_img[index].setBackgroundResource(R.drawable.select_pic);
            q5_v = index;
        }
    }

    public void set_Q6(int index){
        if(index>-1) {
            for (int i = 0; i < Q6_img.length; i++) {
                Q6_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q6_img[index].setBackgroundResource(R.drawable.select_pic);
            q6_v = index;
        }
    }

    public void set_Q7(int index){
        if(index>-1) {
            for (int i = 0; i < Q7_img.length; i++) {
                Q7_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q7_img[index].setBackgroundResource(R.drawable.select_pic);
            q7_v = index;
        }
    }


    public void set_Q8(int index){
        if(index>-1) {
            for (int i = 0; i < Q8_img.length; i++) {
                Q8_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q8_img[index].setBackgroundResource(R.drawable.select_pic);
            q8_v = index;
        }
    }

    public void set_Q9(int index){

        if(index>-1) {
            for (int i = 0; i < Q9_img.length; i++) {
                Q9_img[i].setBackgroundResource(R.drawable.unselect_pic);
            }
            Q9_img[index].setBackgroundResource(R.drawable.select_pic);
            q9_v = index;
        }
    }


/**
 * Answer per question: -1 until an option is tapped, then 0 to 3. The setters ignore negative
 * indexes, so once set, an answer can be changed but not cleared through them.
 */
int q1_v = -1;
int q2_v = -1;
int q3_v = -1;
int q4_v = -1;
int q5_v = -1;
int q6_v = -1;
int q7_v = -1;
int q8_v = -1;
int q9_v = -1;


}
