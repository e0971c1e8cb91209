/*
 * Runs one page of a stacked questionnaire. A two-choice question decides whether two four-choice
 * follow-up questions are shown and required. Answers live in the shared static strings Q3_v,
 * Q3SBP_v and Q3DBP_v, where "-1" means unanswered and any other value is the chosen index, so
 * reopening the page redraws the saved choices. Taps go through set_HBPQ, set_SBPQ and set_DBPQ,
 * which update the highlight and the shared string together, and set_HBPQ also redraws both
 * follow-ups. Next runs isUpdate and only then stacks a new nuser4_compoment page on top, while
 * Back removes this page.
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
import static cn.privilia.androidomniglu.Common.global_nus3;
import static compoment.user1_compoment.Q3DBP_v;
import static compoment.user1_compoment.Q3SBP_v;
import static compoment.user1_compoment.Q3_v;
import static compoment.user1_compoment.edit_status;

public class nuser3_compoment extends ConstraintLayout{
    public View view;
    /**
     * Option rows of the first question, indexed by the answer value stored in Q3_v.
     */
    ConstraintLayout[] HBPQ_view = new ConstraintLayout[2];
    /**
     * Four option rows of the first follow-up; index 3 is bound to the layout's SBPQ_view0a row,
     * so a stored value of 3 selects that row (DBPQ_view follows the same order).
     */
    ConstraintLayout[] SBPQ_view = new ConstraintLayout[4];
    ConstraintLayout[] DBPQ_view = new ConstraintLayout[4];
    ImageView[] HBPQ_img = new ImageView[2];
    ImageView[] SBPQ_img = new ImageView[4];
    ImageView[] DBPQ_img = new ImageView[4];
    /**
     * Six views that are shown only while the first answer is non-zero and hidden otherwise.
     */
    View[] Dis_view = new View[6];

    public nuser3_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        // inflate with this as root attaches the layout to this component and returns this
        // component, so view is the page itself and removing it from its parent closes the page.
        view = inflate(getContext(), R.layout.nuser3_compoment, this);
        //要加這行不然點穿透font
        view.setOnClickListener(null);
        // Stores this instance in a shared static field; each new page replaces the previous
        // reference.
        global_nus3 = this;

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
                // When isUpdate fails it has already shown a toast, so no page is added.
                if (isUpdate()){
                    if (edit_status!=6){
                        // Stacks the next page over this one at full size (MATCH_PARENT).
                        // This page stays below it, so the next page's back button returns here.
                        global_activity.addContentView(new nuser4_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }else{
                        global_activity.addContentView(new nuser4_compoment(global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });

        //HBPQ
        HBPQ_view[0] = view.findViewById(R.id.HBPQ_view0);
        HBPQ_view[1] = view.findViewById(R.id.HBPQ_view1);

        SBPQ_view[0] = view.findViewById(R.id.SBPQ_view0);
        SBPQ_view[1] = view.findViewById(R.id.SBPQ_view1);
        SBPQ_view[2] = view.findViewById(R.id.SBPQ_view2);
        SBPQ_view[3] = view.findViewById(R.id.SBPQ_view0a);

        DBPQ_view[0] = view.findViewById(R.id.DBPQ_view0);
        DBPQ_view[1] = view.findViewById(R.id.DBPQ_view1);
        DBPQ_view[2] = view.findViewById(R.id.DBPQ_view2);
        DBPQ_view[3] = view.findViewById(R.id.DBPQ_view0a);

        HBPQ_img[0] = view.findViewById(R.id.HBPQ_img0);
        HBPQ_img[1] = view.findViewById(R.id.HBPQ_img1);

        SBPQ_img[0] = view.findViewById(R.id.SBPQ_img0);
        SBPQ_img[1] = view.findViewById(R.id.SBPQ_img1);
        SBPQ_img[2] = view.findViewById(R.id.SBPQ_img2);
        SBPQ_img[3] = view.findViewById(R.id.SBPQ_img0a);

        DBPQ_img[0] = view.findViewById(R.id.DBPQ_img0);
        DBPQ_img[1] = view.findViewById(R.id.DBPQ_img1);
        DBPQ_img[2] = view.findViewById(R.id.DBPQ_img2);
        DBPQ_img[3] = view.findViewById(R.id.DBPQ_img0a);

        Dis_view[0] = view.findViewById(R.id.textView132);
        Dis_view[1] = view.findViewById(R.id.linearLayoutaa);
        Dis_view[2] = view.findViewById(R.id.textView135);
        Dis_view[3] = view.findViewById(R.id.linearLayoutaaa);
        Dis_view[4] = view.findViewById(R.id.textView682);
        Dis_view[5] = view.findViewById(R.id.textView681);

        // Each row passes its own fixed index, so positions coming from taps are always within the
        // array bounds.
        HBPQ_view[0].setOnClickListener(view -> {set_HBPQ(0);});
        HBPQ_view[1].setOnClickListener(view -> {set_HBPQ(1);});

        SBPQ_view[0].setOnClickListener(view -> {set_SBPQ(0);});
        SBPQ_view[1].setOnClickListener(view -> {set_SBPQ(1);});
        SBPQ_view[2].setOnClickListener(view -> {set_SBPQ(2);});
        SBPQ_view[3].setOnClickListener(view -> {set_SBPQ(3);});

        DBPQ_view[0].setOnClickListener(view -> {set_DBPQ(0);});
        DBPQ_view[1].setOnClickListener(view -> {set_DBPQ(1);});
        DBPQ_view[2].setOnClickListener(view -> {set_DBPQ(2);});
        DBPQ_view[3].setOnClickListener(view -> {set_DBPQ(3);});

        // These start hidden; set_HBPQ below shows them only for a saved non-zero answer, and it
        // returns early for "-1", so they stay hidden on a first visit.
        Dis_view[0].setVisibility(GONE);
        Dis_view[1].setVisibility(GONE);
        Dis_view[2].setVisibility(GONE);
        Dis_view[3].setVisibility(GONE);
        Dis_view[4].setVisibility(GONE);
        Dis_view[5].setVisibility(GONE);

        // The stored strings must parse as integers or parseInt throws. Example: with Q3_v "1" and
        // Q3SBP_v "2", set_HBPQ(1) shows the six views and redraws index 2 of the first follow-up.
        set_HBPQ(Integer.parseInt(Q3_v));
        set_SBPQ(Integer.parseInt(Q3SBP_v));
        set_DBPQ(Integer.parseInt(Q3DBP_v));
    }

    public void set_SBPQ(int position){
        // A negative position means unanswered, so nothing is drawn and the stored value is left
        // alone.
        if (position<=-1) return;
        // While the first answer is "0", the follow-up is neither drawn nor stored, so a value
        // already saved in Q3SBP_v survives unchanged.
        if (Q3_v.equals("0")) return;
        // Clears every row before highlighting one, which keeps a single selection.
        for (int i = 0; i < SBPQ_img.length; i++) {
            SBPQ_img[i].setVisibility(INVISIBLE);
            SBPQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        SBPQ_img[position].setVisibility(VISIBLE);
        SBPQ_view[position].setBackgroundResource(R.drawable.stroke8_select);
        Q3SBP_v =""+position;
    }

    /**
     * Same rules as set_SBPQ, applied to the second follow-up and Q3DBP_v.
     */
    public void set_DBPQ(int position){
        if (position<=-1) return;
        if (Q3_v.equals("0")) return;
        for (int i = 0; i < DBPQ_img.length; i++) {
            DBPQ_img[i].setVisibility(INVISIBLE);
            DBPQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        DBPQ_img[position].setVisibility(VISIBLE);
        DBPQ_view[position].setBackgroundResource(R.drawable.stroke8_select);
        Q3DBP_v =""+position;
    }

    public void set_HBPQ(int position){
        if (position<=-1) return;
        for (int i = 0; i < HBPQ_img.length; i++) {
            HBPQ_img[i].setVisibility(INVISIBLE);
            HBPQ_view[i].setBackgroundResource(R.drawable.stroke8_gray);
        }
        HBPQ_img[position].setVisibility(VISIBLE);
        HBPQ_view[position].setBackgroundResource(R.drawable.stroke8_select);
        // Answer 0 hides the follow-up block; any other answer shows it.
        if (position==0){
            Dis_view[0].setVisibility(GONE);
            Dis_view[1].setVisibility(GONE);
            Dis_view[2].setVisibility(GONE);
            Dis_view[3].setVisibility(GONE);
            Dis_view[4].setVisibility(GONE);
            Dis_view[5].setVisibility(GONE);
        }else{
            Dis_view[0].setVisibility(VISIBLE);
            Dis_view[1].setVisibility(VISIBLE);
            Dis_view[2].setVisibility(VISIBLE);
            Dis_view[3].setVisibility(VISIBLE);
            Dis_view[4].setVisibility(VISIBLE);
            Dis_view[5].setVisibility(VISIBLE);
        }
        // Q3_v is written before the follow-ups are redrawn because their guards read it.
        // Switching from 0 to 1 redraws the saved follow-up choices, while switching to 0 leaves
        // their highlights as they were, since both calls return early.
        Q3_v =""+position;
        set_SBPQ(Integer.parseInt(Q3SBP_v));
        set_DBPQ(Integer.parseInt(Q3DBP_v));
    }

    public boolean isUpdate(){
        //還沒回答關閉
        if (Q3_v.equals("-1")) {
            ShowToast(getStringResourceByName("HBPError_STR"));
            return false;
        }else if (!Q3_v.equals("0")){
            if (Q3SBP_v.equals("-1")) {
                ShowToast(getStringResourceByName("SBPError_STR"));
                return false;
            }
            if (Q3DBP_v.equals("-1")) {
                ShowToast(getStringResourceByName("DBPError_STR"));
                return false;
            }
        }
        return true;
    }
}
