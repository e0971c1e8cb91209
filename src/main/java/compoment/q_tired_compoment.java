/*
 * Shows a two-option tiredness question as a full-screen overlay, stores the choice as "0" or "1"
 * in the shared status_compoment.tired_v and advances to q_hungry_compoment. init wires the
 * buttons and cards and replays any stored answer through set_TiredQ, which updates the shared
 * value and the highlight together. Here the card index and the stored digit are the same.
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

public class q_tired_compoment extends ConstraintLayout {
    public View view;
    ImageView[] TiredQ_img = new ImageView[2];
    ConstraintLayout[] TiredQ_view = new ConstraintLayout[2];
    boolean isFirst=true;
    public q_tired_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.q_tired_compoment, this);
        // A null listener still makes the overlay clickable, so it swallows taps meant for views
        // underneath.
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
                if (status_compoment.tired_v.equals("-1")) {
                    Common.ShowToast(Common.getStringResourceByName("nostatus_text"));
                } else {
                    Common.global_activity.addContentView(new q_hungry_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                    ((ViewGroup) (view.getParent())).removeView(view);
                }
            }
        });
        // The layout reuses the SleepTimeQ ids for the two answer cards and their check images.
        TiredQ_img[0] = view.findViewById(R.id.SleepTimeQ_img0);
        TiredQ_img[1] = view.findViewById(R.id.SleepTimeQ_img1);
        TiredQ_view[0] = view.findViewById(R.id.SleepTimeQ_view0);
        TiredQ_view[1] = view.findViewById(R.id.SleepTimeQ_view1);
        TiredQ_view[0].setOnClickListener((View v)-> {set_TiredQ(0);});
        TiredQ_view[1].setOnClickListener((View v)-> {set_TiredQ(1);});
        //有資料先設定
        if(!status_compoment.tired_v.equals("-1"))
            set_TiredQ(Integer.parseInt(status_compoment.tired_v));

    }
    /**
     * Accepts 0 or 1 as needtype, and negative values are ignored. The first call is always
     * applied; later calls apply only while status_compoment.timestamp is 0, and otherwise a lock
     * toast is shown. isFirst is cleared either way, and card 1 writes "1" and lights card 1.
     */
    public void set_TiredQ(int needtype){
        if(needtype<=-1) return;
        boolean result=true;
        if(!isFirst)
            result=(status_compoment.timestamp==0);//如果尚未鎖過才可改
        if(result==false)
            //5分鐘不能更改
            Common.ShowToast(Common.getStringResourceByName("statuslock5min_text"));
        else{
            status_compoment.tired_v = "" + needtype;
            Log.d("xxxxx","tired_v = "+status_compoment.tired_v);
            for(int i=0;i<TiredQ_img.length;i++) {
                TiredQ_img[i].setVisibility(INVISIBLE);
                TiredQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
            }
            TiredQ_img[needtype].setVisibility(VISIBLE);
            TiredQ_view[needtype].setBackgroundResource(R.drawable.stroke8_select);
        }
        isFirst=false;
    }
    //是否能改變狀態
    public boolean isUpdate(){
        return true;
    }
}
