/*
 * Overlay shown after an upload fails, with buttons to close, retry the upload or measure again.
 * Retry sends measuring_compoment.FileBase64 through Http_Post.post_UploadLp4Tiger, and the result
 * comes back in msg.arg1 on a Handler. On success the overlay detaches and
 * reportsimple_compoment.reportIndex is set to 0. Every per-person history array in
 * history_compoment is then reloaded from Common's store, and a reportsimple_compoment overlay
 * opens. On failure a toast shows the string resource named after the code.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class failednet_compoment extends ConstraintLayout {

    public failednet_compoment(Context context) {
        super(context);
        init();
    }

    View view;

    public void init()
    {
        view = inflate(getContext(), R.layout.failednet_compoment,this);
        // A null listener still makes the overlay clickable, so taps do not reach the screen
        // beneath it.
        view.setOnClickListener(null);
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the main screen as active again before the overlay is detached; the retry
                // and remeasure paths do not set it.
                MainActivity.isMain = true;
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView401).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new upload; the button is not disabled, so several replies can
                // arrive. The Handler is created inside a click callback, so it is bound to the UI
                // thread's looper, and handleMessage may change views directly.
                Http_Post.post_UploadLp4Tiger(measuring_compoment.FileBase64, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // arg1 == 1 means success. An overlay closed meanwhile (close, or the reply
                        // to an earlier tap) opens nothing.
                        if (msg.arg1 == 1)
                        {
                            // Without this check, the cast-and-remove below would throw a
                            // NullPointerException for a reply that arrives after the overlay is
                            // gone.
                            if (view.getParent() == null) return;
                            ((ViewGroup)view.getParent()).removeView(view);
                            //跳转到报告界面
                            report_compoment.reportIndex = 0;

                            // Each array is read from key userno + "_<name>"; for example, user
                            // number "7" reads "7_HeartRate_array". The reload runs after the
                            // success reply, so all arrays are taken for the same person, at
                            // global_PersonIndex as it stands then.
                            String userno= Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                            history_compoment.HeartRate_array = Common.get_array_valuebykey(userno+"_HeartRate_array");
                            history_compoment.newHeartRateScore_array = Common.get_array_valuebykey(userno+"_newHeartRateScore_array");
                            history_compoment.newHeartRateIndex_array = Common.get_array_valuebykey(userno+"_newHeartRateIndex_array");
                            history_compoment.newHeartRateLight_array = Common.get_array_valuebykey(userno+"_newHeartRateLight_array");
                            history_compoment.newPressureLight_array = Common.get_array_valuebykey(userno+"_newPressureLight_array");
                            history_compoment.newTiredIndex_array = Common.get_array_valuebykey(userno+"_newTiredIndex_array");
                            history_compoment.BPcdiaIndex_array = Common.get_array_valuebykey(userno+"_BPcdiaIndex_array");
                            history_compoment.BPcsysIndex_array = Common.get_array_valuebykey(userno+"_BPcsysIndex_array");
                            history_compoment.BScIndex_array = Common.get_array_valuebykey(userno+"_BScIndex_array");
                            history_compoment.BPc_dia_array = Common.get_array_valuebykey(userno+"_BPc_dia_array");
                            history_compoment.BPc_sys_array = Common.get_array_valuebykey(userno+"_BPc_sys_array");
                            history_compoment.BSc_array = Common.get_array_valuebykey(userno+"_BSc_array");
                            history_compoment.MeasureTime_array = Common.get_array_valuebykey(userno+"_MeasureTime_array");
                            history_compoment.FileID_array = Common.get_array_valuebykey(userno+"_FileID_array");
                            history_compoment.PRQ_array = Common.get_array_valuebykey(userno+"_PRQ_array");
                            history_compoment.morningdiabetes_array = Common.get_array_valuebykey(userno+"_morningdiabetes_array");
                            history_compoment.aftermealdiabetes_array = Common.get_array_valuebykey(userno+"_aftermealdiabetes_array");
                            history_compoment.userstatus_array = Common.get_array_valuebykey(userno+"_userstatus_array");
                            history_compoment.mealstatus_array = Common.get_array_valuebykey(userno+"_mealstatus_array");
                            history_compoment.medicationstatus_array = Common.get_array_valuebykey(userno+"_medicationstatus_array");
                            history_compoment.md_num_array = Common.get_array_valuebykey(userno+"_md_num_array");
                            history_compoment.FeedBack_array = Common.get_array_valuebykey(userno+"_FeedBack_array");
                            history_compoment.ReportStatus_array = Common.get_array_valuebykey(userno+"_ReportStatus_array");
                            history_compoment.symptoms_array = Common.get_array_valuebykey(userno+"_symptoms_array");
                            history_compoment.RealBsc_array = Common.get_array_valuebykey(userno+"_RealBsc_array");
                            history_compoment.OriBsc_array = Common.get_array_valuebykey(userno+"_OriBsc_array");
                            history_compoment.sleep_array = Common.get_array_valuebykey(userno+"_sleep_array");
                            history_compoment.medicine_array = Common.get_array_valuebykey(userno+"_medicine_array");
                            history_compoment.moodstatus_array = Common.get_array_valuebykey(userno+"_moodstatus_array");
                            history_compoment.notes_array = Common.get_array_valuebykey(userno+"_notes_array");
                            history_compoment.fatigue_array = Common.get_array_valuebykey(userno+"_fatigue_array");

                            // The report overlay is added only after reportIndex and every history
                            // array are set, because it is constructed at this point.
                            Common.global_activity.addContentView(new reportsimple_compoment(Common.global_activity),new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }
                        else
                        {
                            // The code is padded to at least two digits: arg1 3 gives
                            // "Api_Error_Code_03", 12 gives "Api_Error_Code_12" and 123 gives
                            // "Api_Error_Code_123". A negative value such as -1 gives
                            // "Api_Error_Code_-1".
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }
                });
            }
        });

        view.findViewById(R.id.textView303).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh measurement overlay first and then detaches this one, as in
                // failedecg_compoment's remeasure button.
                Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
    }


}
