/*
 * Builds a later page of the profile form with four single-choice questions: smoking, drinking,
 * exercise and sleep time. Each choice writes its answer straight into the static fields of
 * user1_compoment, and the page first highlights any answers already stored. One button checks
 * that all four are answered and opens user4_compoment. The other checks too, then either opens
 * the measuring page in mode 3 or sends every collected profile field to
 * Http_Post.post_SetUserByID. After a successful save it switches the main screen or closes the
 * registered form pages.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class user3_compoment extends ConstraintLayout {
    View view;

    /**
     * Each question has parallel arrays, with the image showing the selected state at index i and
     * the tappable tile for that option at the same index.
     */
    TextView[] SmokeQ_img=new TextView[2];
    TextView[] DrinkQ_img=new TextView[2];
    TextView[] SportQ_img=new TextView[2];
    TextView[] SleepTimeQ_img=new TextView[3];
    ConstraintLayout[] SmokeQ_view=new ConstraintLayout[2];
    ConstraintLayout[] DrinkQ_view=new ConstraintLayout[2];
    ConstraintLayout[] SportQ_view=new ConstraintLayout[2];
    ConstraintLayout[] SleepTimeQ_view=new ConstraintLayout[3];
    public user3_compoment(Context context)
    {
        super(context);
        init();
    }
    public void init()
    {
        view = inflate(getContext(), R.layout.user3_compoment, this);
        view.setOnClickListener(null);

        SmokeQ_img[0]=view.findViewById(R.id.SomkeQ_img0);
        SmokeQ_img[1]=view.findViewById(R.id.SomkeQ_img1);

        DrinkQ_img[0]=view.findViewById(R.id.DrinkQ_img0);
        DrinkQ_img[1]=view.findViewById(R.id.DrinkQ_img1);

        SportQ_img[0]=view.findViewById(R.id.SportQ_img0);
        SportQ_img[1]=view.findViewById(R.id.SportQ_img1);

        SleepTimeQ_img[0]=view.findViewById(R.id.SleepTimeQ_img0);
        SleepTimeQ_img[1]=view.findViewById(R.id.SleepTimeQ_img1);
        SleepTimeQ_img[2]=view.findViewById(R.id.SleepTimeQ_img2);

        // The stored answers are restored before the tile arrays are filled. This works because
        // the setters touch only the image arrays, and a stored "-1" leaves a question unselected.
        set_Smoke(Integer.parseInt(user1_compoment.Q1_v));
        set_DrinkQ(Integer.parseInt(user1_compoment.isdrink_v));
        set_SportQ(Integer.parseInt(user1_compoment.issport_v));
        set_SleepTimeQ(Integer.parseInt(user1_compoment.sleeptime_v));

        SmokeQ_view[0]=view.findViewById(R.id.SomkeQ_view0);
        SmokeQ_view[1]=view.findViewById(R.id.SomkeQ_view1);

        DrinkQ_view[0]=view.findViewById(R.id.DrinkQ_view0);
        DrinkQ_view[1]=view.findViewById(R.id.DrinkQ_view1);

        SportQ_view[0]=view.findViewById(R.id.SportQ_view0);
        SportQ_view[1]=view.findViewById(R.id.SportQ_view1);

        SleepTimeQ_view[0]=view.findViewById(R.id.SleepTimeQ_view0);
        SleepTimeQ_view[1]=view.findViewById(R.id.SleepTimeQ_view1);
        SleepTimeQ_view[2]=view.findViewById(R.id.SleepTimeQ_view2);

        SmokeQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first smoking tile stores 0 and the second stores 4. The values 1 to 3 are
                // not offered on this page.
                set_Smoke(0);
            }
        });
        SmokeQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_Smoke(4);
            }
        });
        DrinkQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_DrinkQ(0);
            }
        });
        DrinkQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_DrinkQ(1);
            }
        });
        SportQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SportQ(0);
            }
        });
        SportQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SportQ(1);
            }
        });


        SleepTimeQ_view[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(0);
            }
        });
        SleepTimeQ_view[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(1);
            }
        });
        SleepTimeQ_view[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                set_SleepTimeQ(2);
            }
        });



        // Registered so the save handler can detach this page in mode 6.
        Common.global_us3=this;
        // Removes only this page, and any pages beneath it stay.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) (user3_compoment.this.view.getParent())).removeView(user3_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView127).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUpdate())
                {
                    // Outside mode 6 the next page goes into the main activity's main_view. In
                    // mode 6 it is added over the activity content instead.
                    if(user1_compoment.edit_status!=6)
                        MainActivity.main_view.addView(new user4_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                    else
                        Common.global_activity.addContentView(new user4_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));
                }
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUpdate())
                {
                    // Mode 3 skips saving and opens the measuring page full screen, with
                    // MainActivity.isMain cleared first.
                    if(user1_compoment.edit_status==3)
                    {
                        MainActivity.isMain=false;
                        Common.global_activity.addContentView(new measure_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT));
                        return;
                    }

                    String projectid=Common.get_valuebykey("main_ProjectID");
                    // Mode 2 builds the ID as main_ID, a dash, and the count of stored IDs plus
                    // one, so main_ID M with two entries in ID_array gives "M-3". Mode 0 uses
                    // main_ID unchanged, and other modes keep the ID_v already set.
                    if(user1_compoment.edit_status==2)
                    {
                        user1_compoment.ID_v=Common.get_valuebykey("main_ID");
                        user1_compoment.ID_v=user1_compoment.ID_v+"-"+(Common.get_array_valuebykey("ID_array").length+1);
                    }
                    if (user1_compoment.edit_status == 0)
                        user1_compoment.ID_v = Common.get_valuebykey("main_ID");

                    // The request is a fixed list of 26 fields, and the trailing comments give
                    // each one's position. Q1_v at position 2 carries the smoking answer from this
                    // page, and 18, 20 and 21 carry the drinking, exercise and sleep answers.
                    Http_Post.post_SetUserByID(new String[]{projectid,               //0
                            user1_compoment.ID_v,//1
                            user1_compoment.Q1_v,//2
                            user1_compoment.Q2_v,//3
                            user1_compoment.Q3_v,//4
                            user1_compoment.Q3SBP_v,//5
                            user1_compoment.Q3DBP_v,//6
                            user1_compoment.Q4_v,//7
                            user1_compoment.Q4V_v,//8
                            user1_compoment.Height_v,//9
                            user1_compoment.Weight_v,//10
                            user1_compoment.Birthday_v,//11
                            user1_compoment.Sex_v,//12
                            user1_compoment.EarlySugar_v,//13
                            user1_compoment.AfterEat_v,//14
                            user1_compoment.medicine_v,//15
                            user1_compoment.Name_v,//16
                            user1_compoment.waistline_v,//17
                            user1_compoment.isdrink_v,//18
                            user1_compoment.islowbs_v,//19
                            user1_compoment.issport_v,//20
                            user1_compoment.sleeptime_v,//21
                            user1_compoment.familysick_v,//22
                            user1_compoment.iscovid19_v,//23
                            user1_compoment.iscovid19vaccine_v,//24
                            user1_compoment.mood_v,//25
                    }, new Handler() {
                               @Override
                               public void handleMessage(Message msg) {
                                   if (msg.arg1 == 1) {

                                       Common.ShowToast(Common.global_activity.getString(R.string.Success_STR));
                                       Common.global_activity.runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               // Outside mode 6 the main screen switches to tab 4.
                                               // In mode 6 the four form pages registered in Common
                                               // are detached one by one, so all four must still
                                               // have a parent.
                                               if(user1_compoment.edit_status!=6)
                                                   MainActivity.global_MainActivity.bottom_action(4);
                                               else
                                               {
                                                   ((ViewGroup) Common.global_us0.view.getParent()).removeView(Common.global_us0.view);
                                                   ((ViewGroup) Common.global_us1.view.getParent()).removeView(Common.global_us1.view);
                                                   ((ViewGroup) Common.global_us2.view.getParent()).removeView(Common.global_us2.view);
                                                   ((ViewGroup) Common.global_us3.view.getParent()).removeView(Common.global_us3.view);
                                               }

                                           }
                                       });

                                   } else {
                                       // The error code is zero-padded to two digits, so arg1 of 5
                                       // looks up "Api_Error_Code_05".
                                       Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                                   }

                               }

                           }
                    );

                }
            }
        });

    }
    /**
     * Checks the four answers in screen order and stops at the first one still "-1", showing its
     * toast.
     */
    public boolean isUpdate()
    {
        if(user1_compoment.Q1_v.equals("-1"))
        {
            Common.ShowToast(Common.getStringResourceByName("SmokeError_STR"));
            return false;
        }
        else if(user1_compoment.isdrink_v.equals("-1"))
        {
            Common.ShowToast(Common.getStringResourceByName("DrinkError_STR"));
            return false;
        }
        else if(user1_compoment.issport_v.equals("-1"))
        {
            Common.ShowToast(Common.getStringResourceByName("SportError_STR"));
            return false;
        }
        else if(user1_compoment.sleeptime_v.equals("-1"))
        {
            Common.ShowToast(Common.getStringResourceByName("SleepTimeError_STR"));
            return false;
        }
        return true;
    }
    /**
     * An index from 0 to 2 picks one of the three sleep options. All images are reset to
     * unselected, the chosen one is highlighted, and the index is stored in sleeptime_v.
     */
    public void set_SleepTimeQ(int s)
    {
        if(s<=-1) return;
        for(int i=0;i<SleepTimeQ_img.length;i++)
        {
            SleepTimeQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        SleepTimeQ_img[s].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.sleeptime_v=""+s;
    }
    /**
     * Same pattern with two options, storing 0 or 1 in issport_v.
     */
    public void set_SportQ(int s)
    {
        if(s<=-1) return;
        for(int i=0;i<SportQ_img.length;i++)
        {
            SportQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        SportQ_img[s].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.issport_v=""+s;
    }
    /**
     * Same pattern with two options, storing 0 or 1 in isdrink_v.
     */
    public void set_DrinkQ(int s)
    {
        if(s<=-1) return;
        for(int i=0;i<DrinkQ_img.length;i++)
        {
            DrinkQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        DrinkQ_img[s].setBackgroundResource(R.drawable.select_pic);
        user1_compoment.isdrink_v=""+s;
    }
    /**
     * Maps smoking answers onto two images: 0 selects the first and 4 the second.
     */
    public void set_Smoke(int s)
    {
        if(s<=-1) return;
        for(int i=0;i<SmokeQ_img.length;i++)
        {
            SmokeQ_img[i].setBackgroundResource(R.drawable.unselect_pic);
        }
        switch (s)
        {
            // A stored 1, 2 or 3 has no image on this page, so every option is left unselected.
            // Q1_v is reset to "-1", which makes isUpdate ask again.
            case 1:
            case 2:
            case 3:
                user1_compoment.Q1_v="-1";
                return;
            case 0: SmokeQ_img[0].setBackgroundResource(R.drawable.select_pic); break;
            case 4: SmokeQ_img[1].setBackgroundResource(R.drawable.select_pic); break;
        }
        // Reached for 0, 4 and any other value not listed in the switch. Those other values store
        // their number with no image highlighted.
        user1_compoment.Q1_v=""+s;
    }
}
