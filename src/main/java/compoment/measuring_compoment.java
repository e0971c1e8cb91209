/*
 * Shows a live ECG trace while a measurement runs, then drives the upload and analysis stages
 * through one of two Bluetooth objects held by measure_compoment, chosen by
 * measure_compoment.isBLE. init inflates the layout, wires the stop button and starts a wave
 * sequence whose Handler advances a step counter on each message, making the next device or HTTP
 * call and switching the on-screen stage with step3 and step4. DrawChart takes each byte packet,
 * passes the sample through the recursive filter in getStreamLP and the two-pass filter in
 * Butterworth, and plots it in a 300-point sliding window. The chart data, filter histories and
 * Base64 upload text are static fields, so every instance shares them and nothing in this class
 * clears them between measurements.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/**
 * Full-screen stage added to the activity content; it detaches itself from its parent whenever it
 * hands over to the next screen.
 */
public class measuring_compoment extends ConstraintLayout {
    public View view;
    /**
     * Points at the most recently initialised instance; each new instance overwrites it in init.
     */
    public static measuring_compoment global_measuring_compoment;   //measuring_compoment class
    public  LineChart chart1;   //LineChart class
    /**
     * measuretip_text and tip_text are bound to the same view, textView321. step_img is a TextView
     * whose background drawable marks the current stage.
     */
    TextView measuretip_text, msc30_text, upecg_text, aicau_text, ready6_text, status_text, tip_text, step_img; //TextView class
    public TextView stop_btn, timer_text;
    ImageView upload_img; //ImageView class
    static long startTime;  //long value use to save start time
    /**
     * Kept the same length as oldValue: DrawChart adds to both and trims both together once 300
     * entries are reached.
     */
    public static ArrayList<Entry> chartSet1Entries = new ArrayList<>(); //ArrayList Entry use to save graph one data
    /**
     * Holds the clamped samples before the Butterworth pass, which refilters the whole list for
     * every new point.
     */
    public static ArrayList<Double>  oldValue = new ArrayList<>();   //ArrayList double use to save graph old data
    /**
     * Static, so initchart re-styles this same data set each time a new instance is built.
     */
    public static LineDataSet chartSet1 = new LineDataSet(null, "");   //LineDataSet class
    /**
     * Overwritten at wave step five with the encoded file just before it is posted.
     */
    public static String FileBase64 = "";  //String save ecg file base64
    /**
     * Set true when the wave sequence starts and false when its step-six message arrives.
     */
    public boolean isBTing = true; //boolean check bluetoth is doing or not
    /**
     * mX and mY are the input and output histories of getStreamLP, newest at index 0; being
     * static, their state carries over between instances.
     */
    static double[] mX = {0,0,0,0,0}; //double array use to save x data
    static double[] mY =  {0,0,0,0,0};   //double array use to save y data
    /**
     * Delay line of 21 raw inputs; after each call mStreamBuf[20] is the input from 20 calls
     * earlier. Its starting values feed the first 20 outputs (19 down to 0) before real samples
     * shift through.
     */
    static int[] mStreamBuf = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};  //int array use to save stream data
    /**
     * Feed-forward weights, multiplied with mX in getStreamLP.
     */
    static double[] mAcoef = {1.347408952448771e-05,5.389635809795083e-05,8.084453714692624e-05,5.389635809795083e-05,1.347408952448771e-05}; //double array use to save coeff a
    /**
     * Feedback weights for past outputs mY[1..4]; index 0 holds 1.0 and is never read.
     */
    static double[] mBcoef = {1.0,-3.6717290891619347,5.067998386734190,-3.1159669252017457,0.7199103272918714};  //double array use to save coeff b
    static int countsix = 6;
    static int count30 = 0;

    /**
     * Only constructor; inflation, wiring and the start of the wave sequence all happen in init.
     */
    public measuring_compoment(Context context){
        super(context);
        init();
    }
    /**
     * Building the view also starts the data flow: after the UI is wired, wave is called on the
     * selected Bluetooth object with a step-counting Handler.
     */
    public void init() {
        // With this as root the layout is attached to this component and this component is
        // returned, so view and this are the same object.
        view = inflate(getContext(), R.layout.measuring_compoment, this);
        // Setting even a null listener marks the view clickable, so taps on empty areas are
        // consumed instead of reaching the screens underneath.
        view.setOnClickListener(null);
        global_measuring_compoment = this;
        chart1 = view.findViewById(R.id.lineChart);
        ready6_text = view.findViewById(R.id.textView308);
        msc30_text = view.findViewById(R.id.textView307);
        upecg_text = view.findViewById(R.id.textView305);
        aicau_text = view.findViewById(R.id.aicau_text);
        measuretip_text = view.findViewById(R.id.textView321);
        status_text = view.findViewById(R.id.textView332);
        timer_text = view.findViewById(R.id.textView336);
        tip_text = view.findViewById(R.id.textView321);
        step_img = view.findViewById(R.id.textView302);
        upload_img = view.findViewById(R.id.imageView25);
        Glide.with(this).asGif().load(R.drawable.upload_pic).into(upload_img);
        stop_btn = view.findViewById(R.id.textView304);
        // Must run after chart1 is looked up; it styles both chart1 and the shared data set.
        initchart();
        stop_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                /***
                 * The stop action use to stop the measuring
                 *
                 * **/
                if(measure_compoment.isBLE) {
                    measure_compoment.bt4.isWave = false;  //(bluetooth use start get wave) is false
                    // Disabling the button keeps a second stop sequence from starting while the
                    // first is still waiting for replies.
                    stop_btn.setEnabled(false); //stop measure button not enable
                    // One-element array so the anonymous Handler can change the counter; each
                    // message runs the action for the current value, then increments it.
                    int[] step = {0};
                    measure_compoment.bt4.StopMeasure(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // First reply to StopMeasure calls WhenConnectBLE with this same
                            // handler, so that call's reply becomes the second message.
                            if (step[0] == 0) {
                                measure_compoment.bt4.WhenConnectBLE(this);
                            }
                            if(step[0] == 1){
                                Log.d("xxxxx", "ssssssss1");
                                // Second message: a fresh measure_compoment is added full screen,
                                // then this view is removed from its parent.
                                Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                                ((ViewGroup) measuring_compoment.this.view.getParent()).removeView(measuring_compoment.this.view);
                                Log.d(measure_compoment.bt4.bluetooth_Tag, "完成停止和刪除");
                            }

                            step[0]++;
                        }
                    });
                }else{
                    // Same two-message stop sequence as the branch above, run on bt3.
                    measure_compoment.bt3.isWave = false;  //(bluetooth use start get wave) is false
                    stop_btn.setEnabled(false); //stop measure button not enable
                    int[] step = {0};
                    measure_compoment.bt3.StopMeasure(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            if (step[0] == 0) {
                                measure_compoment.bt3.WhenConnectBLE(this);
                            }
                            if(step[0] == 1){
                                Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                                ((ViewGroup) measuring_compoment.this.view.getParent()).removeView(measuring_compoment.this.view);
                                Log.d(measure_compoment.bt3.bluetooth_Tag, "完成停止和刪除");
                            }

                            step[0]++;
                        }
                    });
                }
            }
        });
        isBTing = true; //the bluetooth is doing
        // Counter for the wave sequence; messages beyond the last handled step only log and
        // increment.
        int[] step = {0};
        if(measure_compoment.isBLE) {
            Log.d("wwwww", "SSSSSSSSSSSS");
            // Every step hands this handler to its call, so that call's reply triggers the
            // following step; the order record size, file size, open file, read data is kept by
            // the counter alone.
            measure_compoment.bt4.wave(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /**
                     * the follow step use to do connect bluetooth, record size, file size, open file, read data, and WhenConnectBLE
                     *
                     * **/
                    if (step[0] == 0) {
                        // Switches to the upload stage before the first fetch; from here on the
                        // chart and stop button are hidden.
                        step3();
                        measure_compoment.bt4.Record_Size(this);
                    }
                    if (step[0] == 1) {
                        measure_compoment.bt4.File_Size(this);
                    }
                    if (step[0] == 2){
                        measure_compoment.bt4.Open_File(this);
                    }
                    if(step[0] == 3){
                        measure_compoment.bt4.ReadData(this);
                    }

                    if (step[0] == 4) {
                        // Moves to the analysis stage once the data read has replied.
                        step4();
                        measure_compoment.bt4.WhenConnectBLE(this);
                    }
                    if (step[0] == 5) {
                        /**
                         * the step five use to post ecg file base64
                         *
                         * **/
                        FileBase64 = Common.encodeFileToBase64Binary(measure_compoment.bt4.file_data);
                        Http_Post.post_UploadLp4Tiger(FileBase64, this);
                        Log.d(measure_compoment.bt4.bluetooth_Tag, "上傳ECG");
                    }

                    if (step[0] == 6) {
                        // arg1 of the upload reply picks the outcome: 1 shows the
                        // Api_Error_Code_01 toast and requests history, 100 or 59 show the
                        // network-failure screen, and any other value shows the ECG-failure
                        // screen.
                        isBTing = false;
                        // The link is closed and disconnected before branching, whatever arg1
                        // holds.
                        measure_compoment.bt4.close();
                        measure_compoment.bt4.mBluetoothGatt.disconnect();
                        /***
                         * when bluetooth is doing error
                         *
                         * **/
                        if (msg.arg1 == 1){
                            /**
                             * the step six use to get report by userno
                             *
                             * **/
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_01"));
                            // The current person is picked from the stored UserNo_array by
                            // Common.global_PersonIndex.
                            String Userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                            ArrayList<String> arg = new ArrayList<>();
                            arg.add(Userno);
                            // Passing this handler makes the history reply arrive as step seven.
                            Http_Post.post_HistoryByUserNos(arg, this);
                        }else if(msg.arg1 == 100 || msg.arg1 == 59){
                            /**
                             * when connect failed
                             *
                             * **/
                            ((ViewGroup) view.getParent()).removeView(view);
                            // This view is detached first, then the network-failure screen is
                            // added; the else branch does the same with the ECG-failure screen.
                            Common.global_activity.addContentView(new failednet_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }else {
                            /**
                             * when ecg failed
                             *
                             * **/
                            ((ViewGroup) view.getParent()).removeView(view);
                            Common.global_activity.addContentView(new failedecg_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }
                    }

                    // Runs on the message after step six; on the arg1 == 1 path that message is
                    // the history reply.
                    if(step[0] == 7){
                        ((ViewGroup) view.getParent()).removeView(view);
                        report_compoment.reportIndex = 0;
                        // Each array is read under the user number plus a suffix, so user number U
                        // gives the key U_HeartRate_array, and the result replaces the matching
                        // history_compoment field.
                        String Userno = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                        history_compoment.HeartRate_array = Common.get_array_valuebykey(Userno+"_HeartRate_array");
                        history_compoment.newHeartRateScore_array = Common.get_array_valuebykey(Userno+"_newHeartRateScore_array");
                        history_compoment.newHeartRateIndex_array = Common.get_array_valuebykey(Userno+"_newHeartRateIndex_array");
                        history_compoment.newHeartRateLight_array = Common.get_array_valuebykey(Userno+"_newHeartRateLight_array");
                        history_compoment.newPressureLight_array = Common.get_array_valuebykey(Userno+"_newPressureLight_array");
                        history_compoment.newTiredIndex_array = Common.get_array_valuebykey(Userno+"_newTiredIndex_array");
                        history_compoment.BPcdiaIndex_array = Common.get_array_valuebykey(Userno+"_BPcdiaIndex_array");
                        history_compoment.BPcsysIndex_array = Common.get_array_valuebykey(Userno+"_BPcsysIndex_array");
                        history_compoment.BScIndex_array = Common.get_array_valuebykey(Userno+"_BScIndex_array");
                        history_compoment.BPc_dia_array = Common.get_array_valuebykey(Userno+"_BPc_dia_array");
                        history_compoment.BPc_sys_array = Common.get_array_valuebykey(Userno+"_BPc_sys_array");
                        history_compoment.BSc_array = Common.get_array_valuebykey(Userno+"_BSc_array");
                        history_compoment.MeasureTime_array = Common.get_array_valuebykey(Userno+"_MeasureTime_array");
                        history_compoment.FileID_array = Common.get_array_valuebykey(Userno+"_FileID_array");
                        history_compoment.PRQ_array = Common.get_array_valuebykey(Userno+"_PRQ_array");
                        history_compoment.morningdiabetes_array = Common.get_array_valuebykey(Userno+"_morningdiabetes_array");
                        history_compoment.aftermealdiabetes_array = Common.get_array_valuebykey(Userno+"_aftermealdiabetes_array");
                        history_compoment.userstatus_array = Common.get_array_valuebykey(Userno+"_userstatus_array");
                        history_compoment.mealstatus_array = Common.get_array_valuebykey(Userno+"_mealstatus_array");
                        history_compoment.medicationstatus_array = Common.get_array_valuebykey(Userno+"_medicationstatus_array");
                        history_compoment.md_num_array = Common.get_array_valuebykey(Userno+"_md_num_array");
                        history_compoment.FeedBack_array = Common.get_array_valuebykey(Userno+"_FeedBack_array");
                        history_compoment.ReportStatus_array = Common.get_array_valuebykey(Userno+"_ReportStatus_array");
                        history_compoment.symptoms_array = Common.get_array_valuebykey(Userno+"_symptoms_array");
                        history_compoment.RealBsc_array = Common.get_array_valuebykey(Userno+"_RealBsc_array");
                        history_compoment.OriBsc_array = Common.get_array_valuebykey(Userno+"_OriBsc_array");
                        history_compoment.sleep_array = Common.get_array_valuebykey(Userno+"_sleep_array");
                        history_compoment.medicine_array = Common.get_array_valuebykey(Userno+"_medicine_array");
                        history_compoment.moodstatus_array = Common.get_array_valuebykey(Userno+"_moodstatus_array");
                        history_compoment.notes_array = Common.get_array_valuebykey(Userno+"_notes_array");
                        history_compoment.fatigue_array = Common.get_array_valuebykey(Userno+"_fatigue_array");
                        // Hands control to bottom_action(0) after this view has already been
                        // removed.
                        MainActivity.global_MainActivity.bottom_action(0);
                    }
                    Log.d(measure_compoment.bt4.bluetooth_Tag, "跑波完步驟 = "+step[0]);
                    step[0]++;
                }
            });
        }else{
            // The bt3 path repeats steps 0 to 5 of the bt4 path; at step six it closes without
            // calling disconnect, only shows a toast for arg1 == 1, and removes this view after
            // every outcome. It has no step seven.
            measure_compoment.bt3.wave(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /**
                     * the follow step use to do connect bluetooth, record size, file size, open file, read data, and WhenConnectBLE
                     *
                     * **/
                    if (step[0] == 0) {
                        step3();
                        measure_compoment.bt3.Record_Size(this);
                    }
                    if (step[0] == 1) {
                        measure_compoment.bt3.File_Size(this);
                    }
                    if (step[0] == 2){
                        measure_compoment.bt3.Open_File(this);
                    }
                    if(step[0] == 3){
                        measure_compoment.bt3.ReadData(this);
                    }

                    if (step[0] == 4) {
                        step4();
                        measure_compoment.bt3.WhenConnectBLE(this);
                    }
                    if (step[0] == 5) {
                        /**
                         * the step five use to post ecg file base64
                         *
                         * **/
                        FileBase64 = Common.encodeFileToBase64Binary(measure_compoment.bt3.file_data);
                        Http_Post.post_UploadLp4Tiger(FileBase64, this);
                        Log.d(measure_compoment.bt3.bluetooth_Tag, "上傳ECG");
                    }

                    if (step[0] == 6) {
                        isBTing = false;
                        measure_compoment.bt3.close();
                        /***
                         * when bluetooth is doing error
                         *
                         * **/
                        if (msg.arg1 == 1){
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_01"));
                        }else if(msg.arg1 == 100 || msg.arg1 == 59){
                            /**
                             * when connect failed
                             *
                             * **/
                            Common.global_activity.addContentView(new failednet_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }else {
                            /**
                             * when ecg failed
                             *
                             * **/
                            Common.global_activity.addContentView(new failedecg_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                        }
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    Log.d(measure_compoment.bt3.bluetooth_Tag, "跑波完步驟 = "+step[0]);
                    step[0]++;
                }
            });
        }
    }

    /**
     * Fixes the y axis to 1500..2500, the same range DrawChart clamps to, and the x axis to
     * 0..300, the sliding-window length; labels, grid lines, axis lines and legend are turned off.
     */
    public void initchart(){
        // An empty LineData gives the chart data to hold before the first sample arrives.
        chart1.setData(new LineData());
        chart1.getXAxis().setValueFormatter(null);
        chart1.getXAxis().setDrawLabels(false);
        chart1.getXAxis().setDrawGridLines(false);
        chart1.getAxisLeft().setDrawGridLines(false);
        chart1.getAxisLeft().setDrawAxisLine(false);
        chart1.getAxisLeft().setGranularityEnabled(false);
        chart1.getXAxis().setDrawAxisLine(false);
        chart1.getAxisLeft().setDrawLabels(false);
        chart1.getAxisLeft().setAxisMinimum(1500);
        chart1.getAxisLeft().setAxisMaximum(2500);
        // Disables scaling on both axes, then the next line re-enables horizontal scaling only;
        // swapping the two lines would leave all scaling off.
        chart1.setScaleEnabled(false);
        chart1.setScaleXEnabled( true);
        chart1.getXAxis().setAxisMinimum(0);
        chart1.getXAxis().setAxisMaximum(300);
        chart1.getXAxis().setGranularity(30);
        chart1.getAxisLeft().setGranularity(250);
        chart1.getAxisRight().setDrawLabels(false);
        chart1.getAxisRight().setDrawGridLines(false);
        chart1.getAxisRight().setDrawAxisLine(false);
        chart1.getDescription().setText("");
        chart1.getLegend().setEnabled(false);

        // Styles the static data set shared by every instance.
        chartSet1.setColor(Color.BLACK);
        chartSet1.setDrawCircles(false);
        chartSet1.setDrawFilled(false);
        chartSet1.setFillAlpha(0);
        chartSet1.setCircleRadius(0.0f);
        chartSet1.setLineWidth(1.5f);
        chartSet1.setDrawValues(false);
        chartSet1.setDrawFilled(true);
    }

    /**
     * Called once per received packet; the whole update is posted to the UI thread because it
     * touches the chart. result must hold at least six bytes, and the try here only guards the
     * posting, since run executes later on the UI thread.
     */
    public void DrawChart(byte[] result) {
        try {
            Common.global_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ori = "";
                    for (int i = 0; i < result.length; i++) {
                        ori += "  " + Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1);
                    }
                    double new_g = 0;
                    if(measure_compoment.isBLE) {
                        // Sample value is byte 4 times 128 plus byte 5; if byteArrayToInt yields
                        // 12 and 34, new_g is 12*128 + 34 = 1570.
                        new_g = (measure_compoment.bt4.byteArrayToInt(new byte[]{result[4]}) * 128 + measure_compoment.bt4.byteArrayToInt(new byte[]{result[5]}));
                    }else{
                        new_g = (measure_compoment.bt3.byteArrayToInt(new byte[]{result[4]}) * 128 + measure_compoment.bt3.byteArrayToInt(new byte[]{result[5]}));
                    }
                    // Scaled by 1.7 and truncated to int before filtering: 1570 gives 2669.
                    double afterhp = new_g * 1.7;
                    int streamValue;

                    // getStreamLP updates static filter state, so each packet must pass through
                    // here exactly once and in arrival order.
                    streamValue = getStreamLP((int) afterhp);
                    // Clamp to the chart's fixed y range, e.g. 2600 becomes 2500 and 1400 becomes
                    // 1500.
                    if(streamValue >= 2500){
                        streamValue = 2500;
                    }else if(streamValue <= 1500){
                        streamValue = 1500;
                    }

                    double dey = streamValue;
                    // Sliding window: at 300 points the oldest is dropped and the rest re-indexed
                    // 0..298, so the new point lands at x = 299 and the length stays 300.
                    if (chartSet1Entries.size() >= 300) {
                        ArrayList<Entry> newEntries = new ArrayList<>();
                        ArrayList<Double> newOldValue = new ArrayList<>();
                        for (int i = 1; i < chartSet1Entries.size(); i++) {
                            newEntries.add(new Entry(newEntries.size(), chartSet1Entries.get(i).getY()));
                            // oldValue is trimmed in step with the entries so both lists stay
                            // aligned by index.
                            newOldValue.add(oldValue.get(i));
                        }
                        chartSet1Entries = newEntries;
                        oldValue = newOldValue;
                    }
                    oldValue.add(dey);
                    // A single sample is plotted as it is; Butterworth is only called with two or
                    // more values.
                    double filtered = oldValue.get(oldValue.size()-1);
                    if(oldValue.size() > 1) {
                        // The whole window is refiltered for each new point and only one output is
                        // kept, so each call costs time in proportion to the window, up to 300
                        // samples.
                        filtered = Butterworth(oldValue);
                    }
                    chartSet1Entries.add(new Entry(chartSet1Entries.size(), (float) filtered));
                    chartSet1.setValues(chartSet1Entries);
                    // The chart's data is replaced by a new LineData around the shared set on
                    // every sample.
                    chart1.setData(new LineData(chartSet1));
                    chart1.setVisibleXRangeMinimum(300);
                    chart1.invalidate();
                }
            });
        }catch (Exception e){
            Log.d("wwwww", "eeeeeerrr = "+e.toString());
        }

    }

    /**
     * Filters dataList forward and then backward with one second-order recursive section and
     * returns a single value from the backward pass; on any exception it logs and falls back to
     * the last raw sample.
     */
    public double Butterworth(ArrayList<Double> dataList){
        try {
            double RawCoeffA0, RawCoeffA1, RawCoeffA2, RawCoeffB0, RawCoeffB1;
            double tan = Math.tan(0.6034999487545987);
            double tan2 = tan * tan;

            // Filter coefficients
            RawCoeffA0 = tan2 / (1.414213562 * tan + 1.0 + tan2);
            // A0 + A1 + A2 + B0 + B1 adds up to exactly 1, so a constant input passes through both
            // passes unchanged.
            RawCoeffA1 = 2 * RawCoeffA0;
            RawCoeffA2 = RawCoeffA0;
            RawCoeffB0 = -2 * RawCoeffA0 + (RawCoeffA1 / tan2);
            RawCoeffB1 = 1 - RawCoeffA1 - (RawCoeffA1 / tan2);

            // m is the last index; x holds the samples padded with two copies of the first value
            // in front and two of the last behind.
            int m = dataList.size() - 1;
            double x[] = new double[m + 4];
            double l[] = new double[m + 4];
            // Copies indices 0..m-1 into x[2..m+1]; index m appears only in the trailing pad.
            for (int i = 0; i < m; i++) {
                x[i + 2] = dataList.get(i);
            }
            x[0] = dataList.get(0);
            x[1] = dataList.get(0);
            x[m + 2] = dataList.get(m);
            x[m + 3] = dataList.get(m);

            // Forward pass is seeded with the first sample as its two earlier outputs.
            l[0] = dataList.get(0);
            l[1] = dataList.get(0);
            for (int i = 2; i < m + 2; i++) {
                l[i] = x[i] * RawCoeffA0 + x[i - 1] * RawCoeffA1 + x[i - 2] * RawCoeffA2 + l[i - 1] * RawCoeffB0 + l[i - 2] * RawCoeffB1;
            }
            // The last forward output is repeated twice to seed the backward pass.
            l[m + 2] = l[m + 1];
            l[m + 3] = l[m + 1];
            double b[] = new double[m + 2];
            b[m] = l[m + 2];
            b[m + 1] = l[m + 3];
            // i runs from -m+1 to 0 so that -i walks b from m-1 down to 0. With two samples [1900,
            // 2100], m = 1: l[2] = 1900 because every input tap and seed is 1900, then b[1] = b[2]
            // = 1900 and b[0] = 1900, which is returned.
            for (int i = -m + 1; i <= 0; i++) {
                b[-i] = l[-i + 2] * RawCoeffA0 + l[-i + 3] * RawCoeffA1 + l[-i + 4] * RawCoeffA2 + b[-i + 1] * RawCoeffB0 + b[-i + 2] * RawCoeffB1;
            }
            ArrayList<Double> tempList = new ArrayList<>();
            for (int i = 0; i < m; i++) {
                tempList.add(b[i]);
            }
            // Returns b[m-1], the backward output at the second-to-last input position.
            return tempList.get(tempList.size() - 1);
        }catch (Exception e){
            Log.d("xxxxx", "exexexex = "+e.toString());
        }
        return dataList.get(dataList.size()-1);
    }

    /**
     * Shows the 30-second measuring stage: only msc30_text is visible and the timer text is built
     * from Measuring_STR, 30 and Second_STR.
     */
    public void step2(){
        ready6_text.setVisibility(View.INVISIBLE);
        msc30_text.setVisibility(View.VISIBLE);
        upecg_text.setVisibility(View.INVISIBLE);
        aicau_text.setVisibility(View.INVISIBLE);
        timer_text.setText(Common.getStringResourceByName("Measuring_STR")+"30"+ Common.getStringResourceByName("Second_STR"));
        step_img.setBackgroundResource(R.drawable.setp2_pic);
        measuretip_text.setText(Common.getStringResourceByName("measuretip3_text"));
        status_text.setText(Common.getStringResourceByName("measuring_text"));
    }

    /**
     * Upload stage, run at wave step 0: hides the chart and stop button, shows the upload image,
     * and resets the progress text to 0 %.
     */
    public void step3(){
        chart1.setVisibility(View.INVISIBLE);
        upload_img.setVisibility(View.VISIBLE);
        stop_btn.setVisibility(View.INVISIBLE);
        upload_img.setImageResource(R.drawable.upload_pic);
        ready6_text.setVisibility(View.INVISIBLE);
        msc30_text.setVisibility(View.INVISIBLE);
        upecg_text.setVisibility(View.VISIBLE);
        aicau_text.setVisibility(View.INVISIBLE);
        step_img.setBackgroundResource(R.drawable.setp3_pic);
        timer_text.setText("0 %");
        status_text.setText(Common.getStringResourceByName("UploadReport_text"));
        measuretip_text.setText(Common.getStringResourceByName("measuretip4_text"));
    }

    /**
     * Analysis stage, run at wave step 4: like step3 but shows aicau_text, the analysis image and
     * the wait text.
     */
    public void step4(){
        chart1.setVisibility(View.INVISIBLE);
        upload_img.setVisibility(View.VISIBLE);
        stop_btn.setVisibility(View.INVISIBLE);
        ready6_text.setVisibility(View.INVISIBLE);
        msc30_text.setVisibility(View.INVISIBLE);
        upecg_text.setVisibility(View.INVISIBLE);
        aicau_text.setVisibility(View.VISIBLE);
        step_img.setBackgroundResource(R.drawable.setp4_pic);
        timer_text.setText(Common.getStringResourceByName("wait_text"));
        status_text.setText(Common.getStringResourceByName("AlreadyUpload_text"));
        upload_img.setImageResource(R.drawable.analysis_pic);
        measuretip_text.setText(Common.getStringResourceByName("measuretip5_text"));
    }

    /**
     * Runs one input through a fourth-order recursive filter in direct form and subtracts its
     * output from the input delayed by 20 calls, around a baseline of 2000; a steady input is
     * largely cancelled, leaving values near 2000, the middle of the chart range.
     */
    public int getStreamLP(int data){
        // Shift both histories one slot toward older before the newest value is written at index
        // 0.
        for(int i=4;i>=1;i--){
            mX[i] = mX[i-1];
            mY[i] = mY[i-1];
        }
        mX[0] = data;
        // Computes y[n] as the sum of a[k]*x[n-k] for k = 0..4 minus the sum of b[k]*y[n-k] for k
        // = 1..4.
        mY[0] = mAcoef[0] * mX[0];
        for (int i=1; i<=4; i++)
            mY[0] += mAcoef[i] * mX[i] - mBcoef[i] * mY[i];

        for(int i=20; i>=1; i--){
            mStreamBuf[i] = mStreamBuf[i-1];
        }
        mStreamBuf[0] = data;

        // The cast truncates toward zero; the result is not clamped here but by DrawChart.
        return 2000 - (int)mY[0] + mStreamBuf[20];
    }
}
