/*
 * Shows a status overlay with an animated GIF and message, then closes itself on a timer.
 * register_ok swaps to the registration message and after 3 seconds replaces itself with
 * welcome_compoment. ai_update and ai_create show an in-progress message, switch to a finished
 * message after 2 seconds and call close() at 5 seconds. close() chooses how to leave from
 * feedback_compoment.home1_sport2_report3_history4. Values 3 and 4 just remove the overlay, while
 * 1 and 2 first re-fetch the user's history and then return to bottom tab 0, with 2 also opening
 * sport_compoment.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class registerok_compoment extends ConstraintLayout {
    View view;
    TextView registerok_text;
    ImageView ok_img;
    public registerok_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.registerok_compoment, this);
        // A null listener makes the overlay clickable, so taps do not fall through.
        view.setOnClickListener(null);
        registerok_text=view.findViewById(R.id.textView618);
        ok_img=view.findViewById(R.id.imageView11);
        Glide.with(this).asGif().load(R.drawable.success_gif).into(ok_img);
    }
    public void register_ok(){
        registerok_text.setText(Common.getStringResourceByName("registerok_text"));
        Glide.with(this).asGif().load(R.drawable.registerok_gif).into(ok_img);
        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Common.global_activity.addContentView(new welcome_compoment(Common.global_activity),new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, 3000); // 延遲 3000 毫秒 ( 3 秒 )
    }
    public void ai_update(){
        registerok_text.setText(Common.getStringResourceByName("updating_ai_text"));
        Glide.with(this).asGif().load(R.drawable.success_gif).into(ok_img);
        // Both delays count from this call, so the finished message shows for about 3 seconds
        // before close() runs at the 5-second mark.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerok_text.setText(Common.getStringResourceByName("finish_updating_text"));
                Glide.with(Common.global_activity).asGif().load(R.drawable.registerok_gif).into(ok_img);
            }
        }, 2000); // 延遲 2000 毫秒 ( 2 秒 )
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               close();
            }
        }, 5000); // 延遲 5000 毫秒 ( 5 秒 )
    }

    /**
     * Same timing as ai_update but with the creating messages; Glide here is tied to the activity
     * rather than to this view.
     */
    public void ai_create(){
        registerok_text.setText(Common.getStringResourceByName("creating_ai_text"));
        Glide.with(Common.global_activity).asGif().load(R.drawable.success_gif).into(ok_img);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerok_text.setText(Common.getStringResourceByName("finish_creating_text"));
                Glide.with(Common.global_activity).asGif().load(R.drawable.registerok_gif).into(ok_img);
            }
        }, 2000); // 延遲 2000 毫秒 ( 2 秒 )
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 5000); // 延遲 5000 毫秒 ( 5 秒 )
    }
    /**
     * Any value of home1_sport2_report3_history4 outside 1 to 4 matches no branch and leaves the
     * overlay on screen.
     */
    public void close(){
        if(feedback_compoment.home1_sport2_report3_history4 == 3)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if(feedback_compoment.home1_sport2_report3_history4 == 4)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if(feedback_compoment.home1_sport2_report3_history4 == 1)
        {
            // The history request carries only the current user's number, read from the
            // main_UserNo key.
            ArrayList<String> UserNos=new ArrayList<String>();
            UserNos.add(Common.get_valuebykey("main_UserNo"));

                // handleMessage ignores the message contents, so the overlay closes and tab 0 is
                // shown once any reply arrives. runOnUiThread keeps the view changes on the main
                // thread.
                Http_Post.post_HistoryByUserNos(UserNos, new Handler(){
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        Common.global_activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) view.getParent()).removeView(view);
                                MainActivity.global_MainActivity.bottom_action(0);
                            }
                        });

                    }
                });

        }
        if(feedback_compoment.home1_sport2_report3_history4 == 2)
        {
            // Case 2 repeats case 1, then adds sport_compoment on top of MainActivity.main_view
            // after switching to tab 0.
            ArrayList<String> UserNos=new ArrayList<String>();
            UserNos.add(Common.get_valuebykey("main_UserNo"));

            Http_Post.post_HistoryByUserNos(UserNos, new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    Common.global_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) view.getParent()).removeView(view);
                            MainActivity.global_MainActivity.bottom_action(0);
                            //要開啟運動給他看!!
                            MainActivity.main_view.addView(new sport_compoment(Common.global_activity),new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
                        }
                    });
                }
            });

        }
    }
}
