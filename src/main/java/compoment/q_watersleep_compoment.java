/*
 * Shows a two-option question as a full-screen overlay, stores the choice as "0" or "1" in the
 * shared status_compoment.watersleep_v and advances to q_depressed_compoment. init wires the back
 * and next buttons and both answer cards, then replays any stored answer through set_watersleepQ.
 * That method updates the shared value and the highlight together, and the card index matches the
 * stored digit.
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

public class q_watersleep_compoment extends ConstraintLayout {
    public View view;
    ImageView[] watersleepQ_img = new ImageView[2];
    ConstraintLayout[] watersleepQ_view = new ConstraintLayout[2];
    boolean isFirst=true;
    public q_watersleep_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.q_watersleep_compoment, this);
        // A null listener still marks the overlay clickable, so taps are consumed instead of
        // reaching views underneath.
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
                if (status_compoment.watersleep_v.equals("-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                } else {
                    //判斷是否有吃飯
                    if (status_compoment.meal_v.equals("1")) {
                        //吃飯
                        Common.global_activity.addContentView(new q_depressed_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                        ((ViewGroup) (view.getParent())).removeView(view);
                    }
                }
            }
        });
        watersleepQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        watersleepQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        watersleepQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        watersleepQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        watersleepQ_view[0].setOnClickListener((View v)-> {set_watersleepQ(0);});
        watersleepQ_view[1].setOnClickListener((View v)-> {set_watersleepQ(1);});
        //有資料先設定
        if(!status_compoment.watersleep_v.equals("-1"))
            set_watersleepQ(Integer.parseInt(status_compoment.watersleep_v));
    }
    /**
     * needtype must be 0 or 1, and negatives return without touching isFirst. The first call
     * always applies, such as the restore from init. Later calls apply only while
     * status_compoment.timestamp is 0, otherwise a lock toast is shown, and isFirst clears in both
     * cases.
     */
    public void set_watersleepQ(int needtype){
        if(needtype<=-1) return;
        boolean result=true;
        if(!isFirst)
            result=(status_compoment.timestamp==0);//如果尚未鎖過才可改
        if(result==false)
            //5分鐘不能更改
            Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
        else{
            status_compoment.watersleep_v = "" + needtype;
            Log.d("xxxxx","watersleep_v = "+status_compoment.watersleep_v);
            // Both cards are reset before the chosen one is lit, so exactly one stays highlighted.
            for(int i=0;i<watersleepQ_img.length;i++) {
                watersleepQ_img[i].setVisibility(INVISIBLE);
                watersleepQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
            }
            watersleepQ_img[needtype].setVisibility(VISIBLE);
            watersleepQ_view[needtype].setBackgroundResource(R.drawable.stroke8_select);
        }
        isFirst=false;
    }
    //是否能改變狀態
    public boolean isUpdate(){
        return true;
    }
}
