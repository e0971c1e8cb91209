/*
 * Manages a Bluetooth link to a measuring device. A Bluetooth LE scan finds candidate devices, and
 * a bonded one among them gets an RFCOMM socket whose streams carry 7-byte command frames with a
 * checksum. writeBLE sends each command on a worker thread, polls until datalength bytes arrive,
 * stores them in the shared Buffer_Array and then signals the caller's Handler; callers chain
 * steps by nesting Handlers that parse Buffer_Array at fixed offsets. wave streams frames during a
 * timed measurement and updates the global measuring component on the UI thread. Failure paths
 * call close, which resets state and tears down the measuring screen, and most of them then
 * restart the LE scan.
 */
package cn.privilia.androidomniglu;

import static compoment.measuring_compoment.global_measuring_compoment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import compoment.measure_compoment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BT3 {
    public final String bluetooth_Tag = "wwwww";
    private final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final String UUID_CHAR6 = "";
    private BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    /**
     * Devices collected by the LE scan callback; checkconnect falls back to index 0 when no bonded
     * address matches, and close and startScan empty it.
     */
    ArrayList<BluetoothDevice> newBluetoothDevice = new ArrayList<>();//新的裝置
    BluetoothDevice last_device = null;//最後一個裝置
    BluetoothDevice temp_device = null;//暫時的裝置
    private BluetoothGattCharacteristic gattCharacteristic_char6;//写内容
    BluetoothSocket btSocket;
    OutputStream outStream = null;
    InputStream inStream = null;
    /**
     * Set true only at the end of the WhenConnectBLE chain in checkconnect; close and the GATT
     * callback clear it.
     */
    public boolean isconnect = false;//已經連接上裝置??
    boolean ischecklifefinish = true; //檢查連接是否斷線已經完成
    boolean canchecklife = true;//是否已經完成, true則持續不斷檢查
    /**
     * checkScan's timer cancels itself once this is false.
     */
    public boolean can_scan = true;//是否還要搜尋裝置
    public boolean alreadyscan = false;//是否已經開始搜尋裝置
    /**
     * Address of the unbonded device a GATT connect was last tried on; seeing the same address
     * again makes checkconnect clear it and open the system Bluetooth settings.
     */
    public String connectaddress = "";//配對過的裝置
    /**
     * Record count read by Record_Size as one unsigned byte (0 to 255); Delete_AllRecord counts it
     * down.
     */
    public int ECG_Count = 0;
    /**
     * One of 100, 75, 50, 25 or 0, bucketed from the raw battery reading by ReadBattery.
     */
    public int Battery_Percent = 0;
    /**
     * File length in bytes from File_Size; ReadData stops once file_data holds this many bytes,
     * and its percent display divides by it, so it must be nonzero before ReadData runs.
     */
    public int File_Count = 0;

    //配對 BT
    public void Bluetooth_init() {
        // Without fine location the permissions are requested with request code 350 and nothing
        // else happens, so this method has to be called again after they are granted.
        if (ActivityCompat.checkSelfPermission(Common.global_activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Common.global_activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, 350);
        } else {
            Log.d(bluetooth_Tag, "alreadyscan = " + alreadyscan);
            if (!isconnect) {
                Log.d(bluetooth_Tag, "isconnect  sss= " + isconnect);
                newBluetoothDevice.clear();
                // startScan runs before checkScan because it assigns mBluetoothAdapter, which
                // checkScan's timer dereferences.
                startScan();
                checkScan();
                LocationManager locationManager = (LocationManager) Common.global_activity.getSystemService(Context.LOCATION_SERVICE);
                // When the GPS provider is off the location settings screen is opened; checkScan's
                // timer keeps polling and restarts the scan once GPS is on.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Common.global_activity.startActivity(intent);
                }
            }
        }
    }

    // step1 先停止量測
    public void StopMeasure(Handler read_handler) {
        // Clearing isWave first makes the wave reader loop end and makes writeBLE skip reply
        // waiting while the stops are sent.
        isWave = false;
        //送出停止指令
        send_BTCommand(BT4.cmd(BT4.STOP));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send_BTCommand(BT4.cmd(BT4.STOP));
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send_BTCommand(BT4.cmd(BT4.STOP));
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send_BTCommand(BT4.cmd(BT4.STOP));
            }
        }, 1500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send_BTCommand(BT4.cmd(BT4.STOP));
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send_BTCommand(BT4.cmd(BT4.STOP));
            }
        }, 2500);
        new Handler().postDelayed(new Runnable() {
            // Posted after the last STOP at 2500 ms, so read_handler is signalled only after every
            // scheduled stop has been sent.
            @Override
            public void run() {
                Log.d(bluetooth_Tag, "已成功送出7次停止");
                read_handler.sendMessage(new Message());
            }
        }, 3000);
    }


    /**
     * True while a measurement streams. writeBLE checks it to signal right after writing instead
     * of waiting for a reply, and close and StopMeasure clear it.
     */
    public boolean isWave = false;
    /**
     * Rolling receive buffer for wave: bytes are appended as they arrive and consumed one 7-byte
     * frame at a time after resynchronising on the 0xAA header.
     */
    public ArrayList<Byte> wave_array = new ArrayList<>();

    //每秒讀取資料 // step2 開始量測
    public void wave(Handler read_handler) {
        isWave = true;
        // A one-element array so the anonymous classes can keep the last text shown and compare
        // against it.
        final String[] finalTimeNow = {""};
        writeBLE(BT4.cmd(BT4.START), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            wave_array = new ArrayList<>();
                            final Long startTime = System.currentTimeMillis() / 1000;//開始時間
                            Long saveTime = System.currentTimeMillis() / 1000;//最後收到資料的時間
                            Long timeoutTime = System.currentTimeMillis() / 1000;//最後時間
                            // While this is above zero the display counts down from 6 instead of
                            // from 36. Once the UI-thread runnables below take it to -1, step2 of
                            // the measuring component begins.
                            final int[] keepalive_left = {6};
                            int stop_left = 1;//36秒停止量測 的判斷, 依次遞減
                            int hide_left = 1;//31秒隱藏停止按鈕 的判斷, 依次遞減
                            while (isWave) {
                                int bytesAvailable = inStream.available();//帶資料長度
                                Long nowTime = System.currentTimeMillis() / 1000;//準確時間
                                // Whole-second countdown, e.g. 10 seconds after start it shows 26.
                                String timeNow = (36 - (nowTime - startTime)) + "";//倒數秒數
                                if (keepalive_left[0] > 0)//一開始6秒倒數計時
                                    timeNow = (6 - (nowTime - startTime)) + "";
                                // The loop turns every 10 ms, so the UI is only updated when the
                                // second changes, about once per second.
                                if (!finalTimeNow[0].equals(timeNow)) {
                                    finalTimeNow[0] = timeNow;

                                    Common.global_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (global_measuring_compoment != null) {
                                                global_measuring_compoment.timer_text.setText(Common.getStringResourceByName("Measuring_STR") + " " + finalTimeNow[0] + " " + Common.getStringResourceByName("Second_STR"));

                                            }
                                        }
                                    });
                                }


                                // Elapsed time is compared in whole seconds, so this condition
                                // holds for many 10 ms iterations during second 6. keepalive_left
                                // gates it, but it is read on this worker thread and decremented
                                // on the UI thread.
                                if (nowTime - startTime == 6 && keepalive_left[0] >= 0) {
                                    Common.global_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each run counts down and schedules one KEEPALIVE 100
                                            // ms times the number of runs so far later (100, 200,
                                            // 300 ms and so on), which staggers the sends.
                                            keepalive_left[0]--;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(bluetooth_Tag, "");
                                                    send_BTCommand(BT4.cmd(BT4.KEEPALIVE));//持續送出使否則無法量完全程(接收到別的機器送出的誤差值)
                                                }
                                            }, 100 * (6 - keepalive_left[0]));
                                            if (keepalive_left[0] == -1) {
                                                //開始量測
                                                if (global_measuring_compoment != null)
                                                    global_measuring_compoment.step2();
                                            }
                                        }
                                    });
                                }
                                // stop_left lets the 36-second stop fire once, even though the
                                // whole-second test holds for many iterations.
                                if (nowTime - startTime == 36 && stop_left > 0) {
                                    stop_left--;
                                    Common.global_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            StopMeasure(read_handler);//再次送出停止指令
                                        }
                                    });
                                }
                                // Same one-shot guard for hiding the stop button at 31 seconds.
                                if (nowTime - startTime == 31 && hide_left > 0) {
                                    hide_left--;
                                    Common.global_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (global_measuring_compoment != null)
                                                global_measuring_compoment.stop_btn.setVisibility(View.INVISIBLE);//隱藏停止按鈕
                                        }
                                    });
                                }
                                Log.d(bluetooth_Tag, "time = " + (nowTime - startTime));


                                // Only when at least a full frame's worth of bytes is waiting are
                                // 7 bytes read; the silence timer is reset at the same time.
                                if (bytesAvailable >= 7) {
                                    timeoutTime = System.currentTimeMillis() / 1000;
                                    saveTime = System.currentTimeMillis() / 1000;
                                    byte[] temp1 = new byte[7];
                                    inStream.read(temp1);//讀取7 byte
                                    for (int i = 0; i < 7; i++) {
                                        wave_array.add(temp1[i]);
                                    }
                                    //重新定位 把開頭不是0xAA的異常byte丟掉
                                    while (wave_array.size() > 0 && wave_array.get(0) != (byte) 0xAA) {
                                        wave_array.remove(0);
                                    }

                                    // After resyncing, at least 7 bytes are needed for a frame;
                                    // fewer stay buffered and are joined by the next read.
                                    if (wave_array.size() >= 7) {
                                        Log.d(bluetooth_Tag, "wave_array = " + wave_array.size() + "     bytesAvailable = " + bytesAvailable);

                                        byte[] temp = {wave_array.get(0), wave_array.get(1), wave_array.get(2), wave_array.get(3), wave_array.get(4), wave_array.get(5), wave_array.get(6)};
                                        // The first two bytes as two-digit lowercase hex each:
                                        // adding 0x100 and dropping the first character zero-pads,
                                        // so 0xAA, 0x0F gives "aa0f". This is compared with
                                        // BT4.WAVE_FLAG.
                                        String flag = Integer.toString((wave_array.get(0) & 0xff) + 0x100, 16).substring(1) + Integer.toString((wave_array.get(1) & 0xff) + 0x100, 16).substring(1);//記錄判斷 封包標頭
                                        // The seven removals drop the consumed frame, so any bytes
                                        // after it stay buffered for the next iteration.
                                        wave_array.remove(0);
                                        wave_array.remove(0);
                                        wave_array.remove(0);
                                        wave_array.remove(0);
                                        wave_array.remove(0);
                                        wave_array.remove(0);
                                        wave_array.remove(0);

                                        if (global_measuring_compoment != null) {
                                            // Frames whose header does not match the wave flag are
                                            // consumed but not drawn.
                                            if (flag.equals(BT4.WAVE_FLAG))
                                                global_measuring_compoment.DrawChart(temp);
                                        }
                                    }
                                } else {
                                    // saveTime moves forward on every full read, so this fires
                                    // after 3 whole seconds of silence; close also clears isWave.
                                    if (nowTime - saveTime == 3) // 3 秒超時沒收到資料
                                    {
                                        Log.d(bluetooth_Tag, "" + (nowTime - saveTime));
                                        close();//關閉BT設備
                                        break;//跳出迴圈
                                    }
                                }
                                SystemClock.sleep(10);//分段每個10ms read
                            }
                        } catch (IOException e) {
                            Log.d(bluetooth_Tag, "" + e.toString());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }


    //step1 讀取資料
    public void WhenConnectBLE(Handler read_handler) {
        // Counts how many times the shared handler has fired; it is incremented after each step is
        // dispatched.
        int[] end_indexing = {0};
        //讀取資料筆數
        Record_Size(new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                //刪除資料
                if (end_indexing[0] == 0) {
                    Delete_AllRecord(this);
                }
                //讀取電量
                if (end_indexing[0] == 1) {
                    ReadBattery(this);
                }
                if (end_indexing[0] == 2) {
                    read_handler.sendMessage(new Message());
                }
                end_indexing[0]++;
            }
        });
    }

    /**
     * The reading is reply bytes 2 and 3 with byte 3 as the high byte. For example [2]=0xC6 and
     * [3]=0x07 give 0x07C6 = 1990, which maps to 100 percent; 1900 falls in the 1880 to 1919 band
     * and maps to 25.
     */
    public void ReadBattery(Handler read_handler) {
        writeBLE(BT4.cmd(BT4.BATTERY), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int batteryPower = byteArrayToInt(new byte[]{Buffer_Array[3], Buffer_Array[2]});
                Log.d(bluetooth_Tag, "batteryPower = " + batteryPower);
                if (batteryPower >= 1990) {
                    Log.d(bluetooth_Tag, "battery100");
                    Battery_Percent = 100;
                } else if (batteryPower >= 1955 && batteryPower < 1990) {
                    Log.d(bluetooth_Tag, "battery75");
                    Battery_Percent = 75;
                } else if (batteryPower >= 1920 && batteryPower < 1955) {
                    Log.d(bluetooth_Tag, "battery50");
                    Battery_Percent = 50;
                } else if (batteryPower >= 1880 && batteryPower < 1920) {
                    Log.d(bluetooth_Tag, "battery25");
                    Battery_Percent = 25;
                } else {
                    Log.d(bluetooth_Tag, "battery0");
                    Battery_Percent = 0;
                }
                read_handler.sendMessage(new Message());
            }
        });
    }

    /**
     * Synchronous variant that blocks the caller for about 100 ms. Battery_Percent is only changed
     * when exactly 7 bytes came back, so an empty or failed reply leaves the previous value.
     */
    public void ReadBattery() {
        byte[] buffer = send_BTCommand(BT4.cmd(BT4.BATTERY));
        if (buffer.length == 7) {
            int batteryPower = byteArrayToInt(new byte[]{buffer[3], buffer[2]});
            if (batteryPower >= 1990) {
                Log.d(bluetooth_Tag, "battery100");
                Battery_Percent = 100;
            } else if (batteryPower >= 1955 && batteryPower < 1990) {
                Log.d(bluetooth_Tag, "battery75");
                Battery_Percent = 75;
            } else if (batteryPower >= 1920 && batteryPower < 1955) {
                Log.d(bluetooth_Tag, "battery50");
                Battery_Percent = 50;
            } else if (batteryPower >= 1880 && batteryPower < 1920) {
                Log.d(bluetooth_Tag, "battery25");
                Battery_Percent = 25;
            } else {
                Log.d(bluetooth_Tag, "battery0");
                Battery_Percent = 0;
            }
        }
    }

    //刪除record資料
    public void Delete_AllRecord(Handler read_handler) {
        // Decrements before sending, so one DELETE goes out per record. With ECG_Count 3 it sends
        // at 2, 1 and 0 and signals after the third reply. With ECG_Count 0 it drops to -1 and
        // signals at once without sending.
        ECG_Count--;
        if (ECG_Count >= 0) {

            writeBLE(BT4.cmd(BT4.DELETE), new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (ECG_Count == 0) {
                        read_handler.sendMessage(new Message());
                    } else {
                        if (ECG_Count > 0)
                            Delete_AllRecord(read_handler);
                    }
                }
            });
        } else {
            read_handler.sendMessage(new Message());
        }
    }


    /**
     * The reply from the last successful writeBLE exchange. Each exchange replaces it, so a
     * callback has to parse it before starting the next command.
     */
    byte[] Buffer_Array;

    //寫blu
    public void writeBLE(byte[] commandByte, Handler read_handler) {
        if (outStream == null) {
            Log.d(bluetooth_Tag, "尚未配對連線");
            close();
            Log.d(bluetooth_Tag, "startScanstartScanEEE");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //校驗
                    byte check = 0x00;
                    // The checksum is the low 8 bits of the sum of bytes 0 to 5, because byte
                    // addition wraps; e.g. 0xAA plus 0x60 gives 0x10A, stored as 0x0A.
                    for (int i = 0; i < 6; i++) {
                        check += commandByte[i];
                    }
                    commandByte[6] = check;
                    String bcdString = "";
                    for (int i = 0; i < commandByte.length; i++) {
                        bcdString += "  " + Integer.toString((commandByte[i] & 0xff) + 0x100, 16).substring(1);
                    }
                    Log.d(bluetooth_Tag, bcdString + "");

                    try {
                        // Stale input is discarded before writing so the next datalength bytes
                        // belong to this command's reply.
                        inStream.read(new byte[inStream.available()]);//清空
                        //send command
                        outStream.write(commandByte);
                    } catch (IOException bE2) {
                        // On a failed write the handler is not signalled, so any chain waiting on
                        // it stops here.
                        datalength = 7;//沒送出: 下一個指令的回覆是 7 byte
                        close();
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                        return;
                    }
                    if (isWave) {
                        read_handler.sendMessage(new Message());
                        return;
                    }

                    // Each attempt allows failCount polls of 100 ms, about 4 seconds, or about 0.5
                    // seconds for READ_DATA. Each time the budget runs out exceptionCount drops:
                    // values 2, 1 and 0 resend, and -1 gives up, so a command is sent at most four
                    // times.
                    int exceptionCount = 3;//error出現的次數
                    //failCount 資料沒讀到的次數
                    //如果一開始有讀到資料 不能無限次數重送
                    int failCount = 40;//如果是讀取檔案資料 給5次機會
                    if (commandByte[1] == BT4.READ_DATA)
                        failCount = 5;
                    while (true) {
                        SystemClock.sleep(100);//分段每個100ms read
                        try {
                            if (--failCount < 0) {
                                exceptionCount--;
                                if (exceptionCount < 0) {
                                    datalength = 7;//放棄: 下一個指令的回覆是 7 byte
                                    close();
                                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                                    break;//跳出迴圈
                                } else {
                                    Log.d(bluetooth_Tag, "Resend Command" + (System.currentTimeMillis() / 1000));
                                    // After a resend the budget is 40 polls even for READ_DATA.
                                    failCount = 40;//重送失敗時也已重設
                                    inStream.read(new byte[inStream.available()]);//清空
                                    //send command
                                    outStream.write(commandByte);
                                }
                            }
                            int bytesAvailable = inStream.available();//帶資料長度
                            // Everything available is read, which can be more than datalength; for
                            // READ_DATA this waits for 515 bytes.
                            if (bytesAvailable >= datalength) {
                                Buffer_Array = new byte[bytesAvailable];
                                inStream.read(Buffer_Array);

                                bcdString = "";
                                for (int i = 0; i < Buffer_Array.length; i++) {
                                    bcdString += "  " + Integer.toString((Buffer_Array[i] & 0xff) + 0x100, 16).substring(1);
                                }
                                Log.d(bluetooth_Tag, bcdString + "");

                                Log.d(bluetooth_Tag, "-------------------------------------------------");
                                datalength = 7;
                                read_handler.sendMessage(new Message());
                                break;
                            }
                        } catch (IOException bE2) {
                            Log.d(bluetooth_Tag, "eeee = " + bE2.toString());
                            // A read error sets exceptionCount to 0, so the next time the budget
                            // runs out it reaches -1 and gives up instead of resending; polling
                            // continues until then.
                            exceptionCount = 0;
                        }
                    }


                }
            }).start();
        }
    }

    //讀取資料筆數
    public void Record_Size(Handler read_handler) {
        writeBLE(BT4.cmd(BT4.RECORD_COUNT), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The record count is the unsigned reply byte 2, so it ranges from 0 to 255.
                ECG_Count = byteArrayToInt(new byte[]{Buffer_Array[2]});
                Log.d(bluetooth_Tag, "" + ECG_Count);
                read_handler.sendMessage(new Message());
            }
        });

    }

    //讀取資料
    int file_index = 0;
    /**
     * The minimum reply length writeBLE waits for. ReadData raises it to 515 for one exchange, and
     * writeBLE sets it back to 7 after a reply, a give-up or a failed write.
     */
    int datalength = 7;
    /**
     * The file contents read so far, capped at File_Count bytes.
     */
    public ArrayList<Byte> file_data = new ArrayList<>();

    /**
     * Needs Open_File to have reset file_data and file_index and File_Size to have set File_Count.
     * The index goes out low byte first, e.g. file_index 300 sends 0x2C then 0x01.
     */
    public void ReadData(Handler read_handler) {
        datalength = 515;
        writeBLE(new byte[]{(byte) 0xAA, BT4.READ_DATA, 0x00, (byte) (file_index % 256), (byte) (file_index / 256), 0x00, 0x00
        }, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                file_index += 2;
                Log.d(bluetooth_Tag, "Buffer_Array = " + Buffer_Array.length);
                // Reply bytes 2 to 513 are the 512 data bytes of this block. With File_Count 1000
                // the first reply adds 512 (51 %) and the second adds only 488, reaching 1000 (100
                // %).
                for (int i = 2; i < 514; i++) {
                    if (file_data.size() < File_Count)
                        file_data.add(Buffer_Array[i]);
                }
                Log.d(bluetooth_Tag, "Percent = " + (file_data.size() * 100 / File_Count));
                Common.global_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (global_measuring_compoment != null)
                            global_measuring_compoment.timer_text.setText(file_data.size() * 100 / File_Count + " %");
                    }
                });

                // Not done yet, so the next block is requested from inside this callback, which
                // keeps the reads strictly one after another.
                if (file_data.size() == File_Count) {
                    read_handler.sendMessage(new Message());
                } else {
                    ReadData(read_handler);
                }

            }
        });

    }

    //開啟讀取
    public void Open_File(Handler read_handler) {
        // Only after the device acknowledges OPEN_FILE are the buffer and block index reset for a
        // fresh ReadData run.
        writeBLE(BT4.cmd(BT4.OPEN_FILE), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(bluetooth_Tag, "finish Open_File");
                file_data = new ArrayList<>();
                file_index = 0;
                read_handler.sendMessage(new Message());
            }
        });
    }

    //檔案的大小
    public void File_Size(Handler read_handler) {
        writeBLE(BT4.cmd(BT4.FILE_SIZE), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Reply bytes 2 to 5 as a 32-bit value with byte 5 highest; e.g. bytes 2 to 5 of
                // 00 10 00 00 give 0x1000 = 4096.
                File_Count = byteArrayToInt(new byte[]{Buffer_Array[5], Buffer_Array[4], Buffer_Array[3], Buffer_Array[2]});
                Log.d(bluetooth_Tag, "" + File_Count);
                read_handler.sendMessage(new Message());
            }
        });
    }





    /**
     * A timer polls every 500 ms on its own thread. It stops after 120 ticks (about 60 seconds),
     * when a connection exists, or when can_scan is false. When Bluetooth is on, no connection
     * exists and GPS is on, it schedules startScan on the UI thread and cancels itself.
     */
    public void checkScan() {
        can_scan = true;
        final int[] i = {0, 0};
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("TAG", "每隔0.5秒執行一次操作 = " + i[0]);
                // 120 ticks of 0.5 seconds is one minute; the rest of this tick still runs after
                // the cancel.
                if (i[0] == 120)//一分鐘後
                {
                    timer.cancel();
                }

                if (mBluetoothAdapter.isEnabled()) //藍芽開啟
                {
                    if (!isconnect) //沒在連線
                    {
                        if (isGpsOn(Common.global_activity) && i[1] == 0)//gps開啟
                        {
                            timer.cancel();//定時器中止
                            Common.global_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startScan();
                                    Log.d(bluetooth_Tag, "");
                                }
                            });
                        }
                    } else {
                        timer.cancel();
                        Log.e("TAG", "");

                    }
                }
                if (!can_scan) {
                    timer.cancel();//定時器中止
                }
                i[0]++;
            }
        }, 0, 500);//  0.5秒執行一次run裡的程式

    }


    //判斷定位是否開啟 return true 開啟 return false 未開啟
    public final boolean isGpsOn(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //開始搜尋附近裝置
    public void startScan() {
        Log.d(bluetooth_Tag, "startScanstartScanOOO");
        alreadyscan = true;
        newBluetoothDevice = new ArrayList<>();
        mBluetoothManager = (BluetoothManager) Common.global_activity.getSystemService(Context.BLUETOOTH_SERVICE);//初始化藍牙管理器
        mBluetoothAdapter = mBluetoothManager.getAdapter();//獲取藍牙適配器
        Common.global_activity.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (!mBluetoothAdapter.isEnabled()) {
            Log.d(bluetooth_Tag, "enable  bluetooth");
            mBluetoothAdapter.enable();
        } else {
            //搜索新裝置
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // A zero delay still defers the start to a later turn of this thread's message loop,
            // after the stop call has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(bluetooth_Tag, "startScanstartScanAAA");
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }, 0);
        }

    }

    //連接裝置
    public void checkconnect() {
        Log.d("checkconnect", "checkconnect");
        if (newBluetoothDevice.size() > 0) //有查到裝置
        {
            Log.d("xxxxx", newBluetoothDevice.get(0).getName());
            int deviceindex = -1;//代表沒有過搜尋到過的裝置_沒配對過

            //搜索出已經配對過的設定
            for (BluetoothDevice bt : mBluetoothAdapter.getBondedDevices()) {
                if (bt.getName().contains("CmateH") || bt.getName().contains("ChakraECG") || bt.getName().contains("")) {

                    for (int i = 0; i < newBluetoothDevice.size(); i++) //看看之前所查無裝置中 是否有存在藍牙裝置的Mac_Address 有的話存起來
                    {
                        // The deviceindex test keeps the first discovered match; later matches are
                        // ignored.
                        if (newBluetoothDevice.get(i).getAddress().equals(bt.getAddress()) && deviceindex == -1)
                            deviceindex = i;

                    }
                    Log.d(bluetooth_Tag, "deviceindex = " + deviceindex);
                }
            }
            if (deviceindex == -1) //沒有過到已配對裝置
            {
                Log.d(bluetooth_Tag, "");
                Common.ShowToast(Common.getStringResourceByName("pairdevice_text"));
                // connectaddress tells the first try for an address from the second, e.g. device X
                // found twice in a row: the first time a GATT connect is tried, the second time
                // the settings screen opens and connectaddress is emptied.
                if (!connectaddress.equals(newBluetoothDevice.get(0).getAddress())) {
                    connectaddress = newBluetoothDevice.get(0).getAddress();
                    Log.d(bluetooth_Tag, "都沒配對過,嘗試配對");
                    // Any connection state change on this GATT link goes to gattCallback, which
                    // closes and rescans.
                    mBluetoothGatt = newBluetoothDevice.get(0).connectGatt(Common.global_activity, false, gattCallback);//配對
                } else {
                    connectaddress = "";//丟空
                    Log.d(bluetooth_Tag, "都沒配對過,嘗試配對一次,跳出管理畫面");
                    close();
                    Intent it = new Intent(Intent.ACTION_MAIN, null);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.android.settings","com.android.settings.bluetooth.BluetoothSettings");
                    it.setComponent(cn);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Common.global_activity.startActivity(it);
                }

            } else //已配對過
            {
                Common.ShowToast(Common.getStringResourceByName("connectdevice_text"));
                Log.d(bluetooth_Tag, "已經配對過，設備在線上");

                temp_device = newBluetoothDevice.get(deviceindex);
                last_device = temp_device;
                //連線和讀取會等待裝置, 不在 UI 執行緒做
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                            // The socket is created with the Serial Port Profile UUID and
                            // connected synchronously, so this runs on a worker thread.
                            btSocket = temp_device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
                            btSocket.connect();

                            outStream = btSocket.getOutputStream();
                            inStream = btSocket.getInputStream();

                            //清除緩衝區的資料
                            byte[] temp = new byte[inStream.available()];
                            inStream.read(temp);
                            Common.global_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // WhenConnectBLE builds Handlers, which need a thread with a
                                    // Looper, so it is posted to the UI thread.
                                    WhenConnectBLE(new Handler() {
                                        @Override
                                        public void handleMessage(@NonNull Message msg) {
                                            // isconnect becomes true and scanning stops only after
                                            // the record-count, delete and battery steps have all
                                            // replied.
                                            isconnect = true;
                                            mBluetoothAdapter.stopLeScan(mLeScanCallback);//關閉目前裝置搜索
                                        }
                                    });

                                }
                            });

                        } catch (IOException bE2) {
                            // On a connection or flush failure the socket is closed, state reset
                            // and the scan restarted, so the next discovery retries the
                            // connection.
                            Log.d(bluetooth_Tag, "error reconnect ");
                            try {
                                if (btSocket != null) btSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            close();
                            Log.d("startScan", "startScanstartScanDDD");
                            mBluetoothAdapter.startLeScan(mLeScanCallback);

                        }
                    }
                }).start();
            }

        } else //完全沒查到裝置
        {
            Log.d(bluetooth_Tag, "未查搜尋到裝置");
            last_device = null;

        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int WhatBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // STATE_ON and STATE_TURNING_ON both call startScan, so one power-on can start the
                // scan twice; STATE_OFF drops the link.
                switch (WhatBluetoothState) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(bluetooth_Tag, "STATE_OFF");
                        close();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(bluetooth_Tag, "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(bluetooth_Tag, "STATE_ON   scan");

                        startScan();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(bluetooth_Tag, "STATE_TURNING_ON");

                        startScan();//藍芽開啟搜尋
                        break;
                }
            }
        }
    };


    /**
     * Scan results move to the UI thread. Unnamed and already listed devices are skipped. The
     * first device that passes the name check stops the scan, is added to the list and is handed
     * to checkconnect, so at most one device is taken per scan round.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            Common.global_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((device.getName() != null)) {
                        if (!newBluetoothDevice.contains(device))//不在陣列裡
                        {
                            if ((device.getName().contains("CmateH") || device.getName().contains("ChakraECG") || device.getName().contains(""))) {
                                Log.d("wwwww", "" + device.getName() + "    " + device.getAddress());
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                newBluetoothDevice.add(device);
                                checkconnect();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Any connection state change, whether connecting or disconnecting, closes the link and
     * restarts the scan; status and newState are not checked.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.d("wwwww", "STATE_DISCONNECTED");

            close();
            Log.d("wwwww", "startScanstartScanCCC");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            isconnect = false;
        }
    };

    /**
     * Stops streaming and scanning and clears connection state. It is called from worker, timer
     * and UI threads alike.
     */
    public void close() {
        Log.d(bluetooth_Tag, "CloseCloseCloseCloseAAA");
//Close the BLE connection
        alreadyscan = false;
        canchecklife = false;
        ischecklifefinish = true;//檢查最後一筆的時間 可以離開迴圈了
        isWave = false;
        try {
            // The view swap is posted to the UI thread because close can run on any thread. It
            // only happens when a measurement was running (isBTing): the measuring view is
            // replaced by a new measure_compoment, the global reference is cleared and a toast is
            // shown.
            Common.global_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (global_measuring_compoment != null)
                    {
                        if (global_measuring_compoment.isBTing) {
                            global_measuring_compoment.isBTing = false;
                            Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                            ((ViewGroup) global_measuring_compoment.view.getParent()).removeView(global_measuring_compoment.view);
                            global_measuring_compoment = null;
                            Common.ShowToast(Common.global_activity.getString(R.string.Toast_Bluetoothabnormal));
                        }
                    }
                }
            });

        } catch (Exception bE2) {
            Log.d(bluetooth_Tag, "" + bE2.toString());
        }

        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // The streams themselves are left assigned; only the socket is closed and the discovered
        // list emptied.
        isconnect = false;
        last_device = null;
        newBluetoothDevice.clear();
    }


    /**
     * Synchronous sibling of writeBLE with the same in-place checksum into byte 6. It waits a
     * fixed 100 ms and returns whatever arrived, possibly nothing. On an I/O error it closes,
     * rescans and returns a single zero byte, which callers that check for length 7 ignore.
     */
    public byte[] send_BTCommand(byte[] b) {
        //校驗
        byte check = 0x00;
        for (int i = 0; i < 6; i++) {
            check += b[i];
        }
        b[6] = check;
        String bcdString = "";
        for (int i = 0; i < b.length; i++) {
            bcdString += "  " + Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        Log.d(bluetooth_Tag, bcdString + "");

        try {
            //send command
            inStream.read(new byte[inStream.available()]);//清空
            outStream.write(b);

            SystemClock.sleep(100);//等待100ms再read
            int bytesAvailable = inStream.available();//帶資料長度
            byte[] temp = new byte[bytesAvailable];
            inStream.read(temp);//存到暫存buffer

            return temp;
        } catch (IOException bE2) {
            close();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
        return new byte[]{0};
    }


    /**
     * Big-endian decoding. The 4-byte form does not mask b[0], so a first byte of 0x80 or more
     * gives a negative result; the 2- and 1-byte forms are unsigned, e.g. {0x07, 0xC6} gives 1990.
     * Any other length gives 0.
     */
    public int byteArrayToInt(byte[] b) {
        if (b.length == 4) {
            return b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
        } else if (b.length == 2) {
            return (b[0] & 0xff) << 8 | b[1] & 0xff;
        } else if (b.length == 1) {
            return b[0] & 0xff;
        } else {
            return 0;
        }
    }

}
