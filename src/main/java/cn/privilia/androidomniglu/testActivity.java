/*
 * Provides a test screen that runs single Bluetooth operations on the static
 * measure_compoment.bt3. onCreate points Common.global_activity at this activity, calls
 * Bluetooth_init at once and binds nine buttons. Most buttons issue one bt3 call with their own
 * Handler, while button6 chains the record-reading steps through one handler. The step counters
 * are one-element arrays created per click, so a new click restarts its count.
 */
package cn.privilia.androidomniglu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import compoment.measure_compoment;

public class testActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


        // Replaces whatever activity Common.global_activity held with this one, before bt3 is
        // initialised.
        Common.global_activity=this;

        measure_compoment.bt3.Bluetooth_init();
        Log.d("wwwww","Bluetooth_init");


        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs WhenConnectBLE alone with a handler that ignores the reply; button6 runs it
                // as its fifth step.
                measure_compoment.bt3.WhenConnectBLE(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measure_compoment.bt3.isWave=false;
                // step is a one-element array so the anonymous handler can change it. On the first
                // message 0 becomes 1, the next test sees 1 and logs, then step becomes 2, so
                // later messages log nothing.
                final int[] step = {0};
                measure_compoment.bt3.StopMeasure(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(step[0] ==0) {step[0]++;}
                        if(step[0] ==1) {Log.d("wwwww","完成停止和刪除");}
                        step[0]++;
                    }
                });
            }
        });

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs Record_Size alone, the first step of the button6 chain, and only logs the
                // reply.
                measure_compoment.bt3.Record_Size(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("wwwww","ret  Record_Size");
                    }
                });
            }
        });

        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int[] step = {0};
                // Each callback advances to the next read step, reusing this handler
                measure_compoment.bt3.wave(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // Each call is given this same handler, so any message sent back advances
                        // the chain. Message 1 runs Record_Size, 2 File_Size, 3 Open_File, 4
                        // ReadData, 5 WhenConnectBLE and 6 logs the upload point. step is raised
                        // after the dispatch, so a seventh or later message only logs its step.
                        if(step[0] ==0) {measure_compoment.bt3.Record_Size(this);}
                        if(step[0] ==1) {measure_compoment.bt3.File_Size(this);}
                        if(step[0] ==2) {measure_compoment.bt3.Open_File(this);}
                        if(step[0] ==3) {measure_compoment.bt3.ReadData(this);}
                        if(step[0] ==4) {measure_compoment.bt3.WhenConnectBLE(this);}
                        if(step[0] ==5) {Log.d("wwwww","上傳ECG");}
                        Log.d("wwwww","跑波完步驟 = "+step[0]);
                        step[0]++;
                    }
                });
            }
        });

        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs File_Size alone, without the Record_Size step that button6 runs before it;
                // the reply is ignored.
                measure_compoment.bt3.File_Size(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
            }
        });

        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs Open_File alone, without the two steps that come before it in button6; the
                // reply is ignored.
                measure_compoment.bt3.Open_File(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                    }
                });
            }
        });

        findViewById(R.id.button9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measure_compoment.bt3.ReadData(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // Logs how many items bt3.file_data holds once ReadData has replied.
                        Log.d("wwwww","完成讀取檔案 = "+measure_compoment.bt3.file_data.size());
                    }
                });
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        // Same flow as OldMainActivity: code 350 is ACCESS_FINE_LOCATION, a grant starts
        // Bluetooth, and a denial asks again unless the user chose not to be asked again.
        Log.d("requestCode","requestCode = "+requestCode);
        if (requestCode == 350) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("bluetooth","搜尋設備");
                measure_compoment.bt3.Bluetooth_init();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        350);
            }
        }
    }


}
