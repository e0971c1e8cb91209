/*
 * Builds the history screen for the currently selected person. It inflates the layout and wires
 * two tabs, journal and trend, that show or hide a container holding a sugar_compoment. It then
 * loads that person's measurement arrays from Common storage into public static fields. If there
 * are any records, it fills a vertical RecyclerView with one index string per record. The arrays
 * and global_trend_view are static, so each new instance replaces the values every other reader of
 * these fields sees. isTrend is a one-shot flag: set it before construction to open on the trend
 * tab, and init clears it.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;
import java.util.List;

public class history_compoment extends ConstraintLayout {
    TextView journal_text;
    TextView trend_text;
    int   datacount = 0;
    /**
     * Resolved once by the field initializer, which runs before the constructor body, so it is
     * ready when init builds keys. It is the UserNo_array entry at Common.global_PersonIndex, and
     * it prefixes every storage key read below, e.g. userno + "_HeartRate_array".
     */
    String userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
    View view;
    /**
     * When true at construction, init switches to the trend tab and resets the flag to false, so
     * only the next instance built opens on trend.
     */
    public static     boolean isTrend = false;
    /**
     * Per-user record arrays, reassigned on every init; being static, there is one set per
     * process, holding whatever the most recently built instance loaded.
     */
    public static          String[] HeartRate_array;
    public static          String[] newHeartRateScore_array;
    public static          String[] newHeartRateIndex_array;
    public static          String[] newHeartRateLight_array;
    public static          String[] newPressureLight_array;
    public static          String[] newTiredIndex_array;
    public static          String[] BPcdiaIndex_array;
    public static          String[] BPcsysIndex_array;
    public static          String[] BScIndex_array;
    public static          String[] BPc_dia_array;
    public static          String[] BPc_sys_array;
    public static          String[] BSc_array;
    public static          String[] MeasureTime_array;
    public static          String[] FileID_array;
    public static          String[] PRQ_array;
    public static          String[] morningdiabetes_array;
    public static          String[] aftermealdiabetes_array;
    public static          String[] userstatus_array;
    public static          String[] mealstatus_array;
    public static          String[] medicationstatus_array;
    public static          String[] md_num_array;
    public static          String[] FeedBack_array;
    public static          String[] ReportStatus_array;
    public static          String[] symptoms_array;
    public static          String[] sleep_array;
    public static          String[] medicine_array;
    public static          String[] moodstatus_array;
    public static          String[] notes_array;
    public static          String[] fatigue_array;
    public static          String[] mi_state_array;
    public static          String[] lastEatTime_array;
    public static          String[] AI_dis_array;
    public static          String[] mood_mix_array;
    public static          String[] OriBsc_array;
    public static          String[] RealBsc_array;
    ConstraintLayout nodata_view;
    /**
     * Static, so it points at the trend container of the last inflated instance.
     */
    public static ConstraintLayout global_trend_view;
    /**
     * Raw List holding the position strings "0" to "datacount-1"; it stays null when there are no
     * records.
     */
    List mList;
    RecyclerView mRecycleView;
    public history_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Order matters: global_trend_view must be assigned before top_action can run, and the arrays
     * must be loaded before datacount is read.
     */
    public void init(){
        view = inflate(getContext(), R.layout.history_compoment,this);
        // Setting any click listener, even null, makes the root clickable, so taps are consumed
        // here instead of reaching views underneath.
        view.setOnClickListener(null);
        journal_text = view.findViewById(R.id.textView92);
        trend_text = view.findViewById(R.id.textView95);
        global_trend_view = view.findViewById(R.id.trend_cl);
        // The trend tab starts hidden; it is filled with a full-size sugar_compoment built on
        // Common.global_activity rather than this view's context.
        global_trend_view.setVisibility(INVISIBLE);
        global_trend_view.addView(new sugar_compoment(Common.global_activity),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        journal_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                top_action(0);
            }
        });
        trend_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                top_action(1);
            }
        });
        // Placed after global_trend_view is assigned, because top_action changes its visibility.
        if(isTrend){
            isTrend = false;
            top_action(1);
        }
        nodata_view = view.findViewById(R.id.nodataxxxx_view);
        mRecycleView = view.findViewById(R.id.mRecycleView);
        // Every key is userno followed by the field's suffix; each lookup reads from Common
        // storage anew on each init.
        HeartRate_array               = Common.get_array_valuebykey(userno+"_HeartRate_array");
        newHeartRateScore_array       = Common.get_array_valuebykey(userno+"_newHeartRateScore_array");
        newHeartRateIndex_array       = Common.get_array_valuebykey(userno+"_newHeartRateIndex_array");
        newHeartRateLight_array       = Common.get_array_valuebykey(userno+"_newHeartRateLight_array");
        newPressureLight_array        = Common.get_array_valuebykey(userno+"_newPressureLight_array");
        newTiredIndex_array           = Common.get_array_valuebykey(userno+"_newTiredIndex_array");
        BPcdiaIndex_array             = Common.get_array_valuebykey(userno+"_BPcdiaIndex_array");
        BPcsysIndex_array             = Common.get_array_valuebykey(userno+"_BPcsysIndex_array");
        BScIndex_array                = Common.get_array_valuebykey(userno+"_BScIndex_array");
        BPc_dia_array                 = Common.get_array_valuebykey(userno+"_BPc_dia_array");
        BPc_sys_array                 = Common.get_array_valuebykey(userno+"_BPc_sys_array");
        BSc_array                     = Common.get_array_valuebykey(userno+"_BSc_array");
        MeasureTime_array             = Common.get_array_valuebykey(userno+"_MeasureTime_array");
        FileID_array                  = Common.get_array_valuebykey(userno+"_FileID_array");
        PRQ_array                     = Common.get_array_valuebykey(userno+"_PRQ_array");
        morningdiabetes_array         = Common.get_array_valuebykey(userno+"_morningdiabetes_array");
        aftermealdiabetes_array       = Common.get_array_valuebykey(userno+"_aftermealdiabetes_array");
        userstatus_array              = Common.get_array_valuebykey(userno+"_userstatus_array");
        mealstatus_array              = Common.get_array_valuebykey(userno+"_mealstatus_array");
        medicationstatus_array        = Common.get_array_valuebykey(userno+"_medicationstatus_array");
        md_num_array                  = Common.get_array_valuebykey(userno+"_md_num_array");
        FeedBack_array                = Common.get_array_valuebykey(userno+"_FeedBack_array");
        ReportStatus_array             = Common.get_array_valuebykey(userno+"_ReportStatus_array");
        symptoms_array                 = Common.get_array_valuebykey(userno+"_symptoms_array");
        sleep_array                    = Common.get_array_valuebykey(userno+"_sleep_array");
        medicine_array                 = Common.get_array_valuebykey(userno+"_medicine_array");
        moodstatus_array               = Common.get_array_valuebykey(userno+"_moodstatus_array");
        notes_array                    = Common.get_array_valuebykey(userno+"_notes_array");
        fatigue_array                  = Common.get_array_valuebykey(userno+"_fatigue_array");
        mi_state_array                 = Common.get_array_valuebykey(userno+"_mi_state_array");
        lastEatTime_array              = Common.get_array_valuebykey(userno+"_lastEatTime_array");


        // The row count comes only from HeartRate_array; the other arrays are not checked against
        // this length.
        datacount = HeartRate_array.length;
        Log.d("xxxxx", "datacountsssss ="+datacount);
        // With zero records the no-data view is shown and init returns before the RecyclerView
        // gets a layout manager or adapter.
        if(datacount ==0){
            Log.d("xxxxx", "datacountssssswwww ="+datacount);
            nodata_view.setVisibility(View.VISIBLE);
            return;
        }
        // One string per record position, e.g. datacount 3 gives ["0","1","2"], which is what the
        // adapter is built from.
        mList = new ArrayList();
        for (int i = 0; i < datacount; i++) {
            mList.add(i+"");
        }
        // Vertical and not reversed, so position 0 is at the top.
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        final MyRecycleViewAdapter adapter = new MyRecycleViewAdapter(mList);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);
    }
    /**
     * Tab 0 selects journal and any other value selects trend; the selected label gets the
     * blue16_pic background and white text, the other loses its background (resource 0) and turns
     * grey #C3C3C3, and the trend container is shown only for trend.
     */
    public void top_action(int tab){
        if(tab ==0){
            journal_text.setBackgroundResource(R.drawable.blue16_pic);
            trend_text.setBackgroundResource(0);
            journal_text.setTextColor(Color.WHITE);
            trend_text.setTextColor(Color.parseColor("#C3C3C3"));
            global_trend_view.setVisibility(INVISIBLE);
        }
        else{
            trend_text.setBackgroundResource(R.drawable.blue16_pic);
            journal_text.setBackgroundResource(0);
            trend_text.setTextColor(Color.WHITE);
            journal_text.setTextColor(Color.parseColor("#C3C3C3"));
            global_trend_view.setVisibility(VISIBLE);
        }
    }

}
