/*
 * Shows a two-option sleep question as a full-screen overlay, keeps the answer in the shared
 * status_compoment.sleep_v string and moves on to the next question. init wires the back and next
 * buttons and both answer cards, then replays any stored answer through set_SleepQ. set_SleepQ is
 * the one method that updates both the shared value and the card highlight. Card index and stored
 * value are inverted: card 0 stores "1" and card 1 stores "0".
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class q_sleep_compoment extends ConstraintLayout {
    public View view;
    ImageView[] SleepQ_img = new ImageView[2];
    ConstraintLayout[] SleepQ_view = new ConstraintLayout[2];
    boolean isFirst=true;

    public q_sleep_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.q_sleep_compoment, this);
        // A null listener still makes the overlay clickable, so taps don't reach the views beneath
        // it.
        view.setOnClickListener(null);
        //返回
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
        });
        //下一題
        view.findViewById(R.id.textView106).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //沒選擇
                if (status_compoment.sleep_v.equals("-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                } else {
                    //判斷是否有吃飯
                    if (status_compoment.meal_v.equals("1")) {
                        //吃飯
                        Common.global_activity.addContentView(new q_watersleep_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) (view.getParent())).removeView(view);
                    }
                }
            }
        });
        SleepQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        SleepQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        SleepQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        SleepQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        SleepQ_view[0].setOnClickListener((View v)-> {set_SleepQ(0);});
        SleepQ_view[1].setOnClickListener((View v)-> {set_SleepQ(1);});
        //有資料先設定
        if(!status_compoment.sleep_v.equals("-1"))
            set_SleepQ((Integer.parseInt(status_compoment.sleep_v)+1)%2);
    }
    /**
     * needtype must be 0 or 1, and negatives return early. Only the first call bypasses the
     * status_compoment.timestamp lock, and isFirst clears even when a change is refused. init
     * restores with (sleep_v+1)%2, so a stored "1" maps to card 0, which writes "1" back.
     */
    public void set_SleepQ(int needtype){
        if(needtype<=-1) return;
        boolean result=true;
        if(!isFirst)
            result=(status_compoment.timestamp==0);//如果尚未鎖過才可改
        if(result==false)
        //5分鐘不能更改
        Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
        else{
            if(needtype==0)
                status_compoment.sleep_v="1";
            if(needtype==1)
                status_compoment.sleep_v="0";
            Log.d("xxxxx","sleep_v = "+status_compoment.sleep_v);
            // Clearing both cards first leaves exactly one highlighted.
            for(int i=0;i<SleepQ_img.length;i++) {
                SleepQ_img[i].setVisibility(INVISIBLE);
                SleepQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
            }
            SleepQ_img[needtype].setVisibility(VISIBLE);
            SleepQ_view[needtype].setBackgroundResource(R.drawable.stroke8_select);
        }
        isFirst=false;
    }
    //是否能改變狀態
    public boolean isUpdate(){
        return true;
    }
}
