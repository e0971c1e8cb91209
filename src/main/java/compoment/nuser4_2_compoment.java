/*
 * Runs one page of a stacked questionnaire holding a single two-choice question. Its answer is
 * kept in the shared static string othermedQ, where "-1" means unanswered and any other value is
 * the chosen index. Taps go through set_othermedQ, which redraws the highlight and stores the
 * index, and the saved value is redrawn when the page opens. Next checks isUpdate and stacks a new
 * nuser5_compoment page on top, while Back removes this page.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

import static cn.privilia.androidomniglu.Common.ShowToast;
import static cn.privilia.androidomniglu.Common.getStringResourceByName;
import static cn.privilia.androidomniglu.Common.global_activity;
import static cn.privilia.androidomniglu.Common.global_nus4_2;
import static compoment.user1_compoment.edit_status;
import static compoment.user1_compoment.othermedQ;

public class nuser4_2_compoment extends ConstraintLayout{
    public View view;
    ImageView[] HeartQ_img = new ImageView[2];
    ConstraintLayout[] HeartQ_view = new ConstraintLayout[2];

    public nuser4_2_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.nuser4_2_compoment, this);
        //要加這行不然點穿透font
        view.setOnClickListener(null);
        // Stores this instance in a shared static field, replacing any earlier page's reference.
        global_nus4_2 = this;

        //init
        HeartQ_img[0] = view.findViewById(R.id.HeartQ_img0);
        HeartQ_img[1] = view.findViewById(R.id.HeartQ_img1);

        HeartQ_view[0] = view.findViewById(R.id.HeartQ_view0);
        HeartQ_view[1] = view.findViewById(R.id.HeartQ_view1);

        HeartQ_view[0].setOnClickListener(view -> {set_othermedQ(0);});
        HeartQ_view[1].setOnClickListener(view -> {set_othermedQ(1);});
        // othermedQ must parse as an integer; "-1" draws no selection, so a first visit shows both
        // rows unselected.
        set_othermedQ(Integer.parseInt(othermedQ));

        //返回
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView106).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure isUpdate has already shown the nostatus_text toast, so no page is
                // added.
                if (isUpdate()){
                    if (edit_status!=6){
                        global_activity.addContentView(new nuser5_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }else{
                        global_activity.addContentView(new nuser5_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    public void set_othermedQ(int position){
        // Negative positions leave the rows and the stored answer untouched; taps only ever pass 0
        // or 1.
        if (position<=-1) return;
        // Resets both rows before highlighting the chosen one, so at most one is selected.
        for (int i = 0; i < HeartQ_img.length; i++) {
            HeartQ_img[i].setVisibility(INVISIBLE);
            HeartQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        HeartQ_img[position].setVisibility(VISIBLE);
        HeartQ_view[position].setBackgroundResource(R.drawable.stroke8_select);
        othermedQ =""+position;
    }

    public boolean isUpdate(){
        //還沒回答關閉
        if (othermedQ.equals("-1")) {
            ShowToast(getStringResourceByName("nostatus_text"));
            return false;
        }
        return true;
    }
}
