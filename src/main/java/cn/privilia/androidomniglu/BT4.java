/*
 * Talks to the measuring device over BLE GATT. A scan finds the device by name, and connecting
 * discovers one service and turns on notifications; when that descriptor write completes, a
 * start-up chain reads the record count, deletes every record and reads the battery. Commands are
 * 7-byte frames written to one characteristic. Notified bytes pile up in Buffer_Array, which
 * waitData and the wave loop drain under the lock on this object. writeBLE runs each command on
 * its own thread and answers through a Handler, so multi-step jobs chain each Handler callback
 * into the next command, and during a measurement isWave skips the reply wait while a polling
 * thread cuts the stream into wave frames.
 */
package cn.privilia.androidomniglu;

import static compoment.measuring_compoment.global_measuring_compoment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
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

import compoment.adddevice_compoment;
import compoment.measure_compoment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

//BLE (GATT) 版的 BT3, 指令封包相同: AA cc p p p p sum
public class BT4 {
    //指令表 (BT3, BT4 和裝置共用)
    public static final byte BATTERY = 0x10;//回覆 [2..3] 電量 LE16
    public static final byte POWER = 0x11;//開始前檢查, 回覆 7 byte
    public static final byte RECORD_COUNT = 0x20;//回覆 [2] 筆數
    public static final byte DELETE = 0x21;//刪除一筆
    public static final byte FILE_SIZE = 0x22;//回覆 [2..5] 檔案大小 LE32
    public static final byte OPEN_FILE = 0x23;
    public static final byte READ_DATA = 0x25;//AA 25 00 lo hi 00 sum, 回覆 AA 25 + 512 byte + sum
    public static final byte START = 0x30;//開始量測, 不回覆
    public static final byte STOP = 0x31;
    public static final byte KEEPALIVE = 0x32;//不回覆
    public static final byte WAVE = 0x33;//裝置送出的波形封包 AA 33 s1 s2 hi lo sum
    public static final String WAVE_FLAG = "aa33";
    public static final byte READ_KEY = 0x40;//回覆 [2..5] 驗證碼
    public static final byte READ_MAC = 0x41;//回覆 9 byte: AA 41 m0..m5 sum
    public static final byte SET_PASSKEY = 0x42;//AA 42 len 0 0 0 sum + key, 回覆 [2] 0=成功
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHAR6 = "0000fff6-0000-1000-8000-00805f9b34fb";//写内容
    public static final String UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";//收資料
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Builds a bare frame: header 0xAA, the code, four zero parameter bytes and a zero checksum
     * slot that checksum() fills in before sending.
     */
    public static byte[] cmd(byte code) {
        return new byte[]{(byte) 0xAA, code, 0x00, 0x00, 0x00, 0x00, 0x00};
    }

    public final String bluetooth_Tag = "wwwww";
    private BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic gattCharacteristic_char6;//写内容
    ArrayList<String> newBluetoothDevice = new ArrayList<>();//這次搜尋到的裝置
    public boolean isconnect = false;//已經連接上裝置??
    public boolean isKEY = false;//需要驗證碼
    public boolean isPASS = false;//已寫入驗證碼
    public String PassKey = "";
    public String BtMac = "";
    public String Verify_Key = "";
    /**
     * Number of records on the device. Record_Size sets it and Delete_AllRecord counts it down.
     */
    public int ECG_Count = 0;
    /**
     * Always one of 0, 25, 50, 75 or 100, stepped by setBattery from the raw value.
     */
    public int Battery_Percent = 0;
    /**
     * Number of bytes expected from the open file, set by File_Size. ReadData stops once file_data
     * holds this many.
     */
    public int File_Count = 0;
    /**
     * True while measuring. Writes then return without waiting for a reply, and the wave loop
     * keeps running until this turns false.
     */
    public boolean isWave = false;
    public ArrayList<Byte> Buffer_Array = new ArrayList<>();//notify 收到的資料
    byte[] reply = new byte[0];//最後一次完整的回覆
    /**
     * Read position, sent in bytes 3 and 4 of READ_DATA with the low byte first. Open_File resets
     * it to 0, and each block received adds 2.
     */
    int file_index = 0;
    /**
     * Minimum number of buffered bytes that waitData waits for. It is 7 normally, 515 for a
     * READ_DATA block (2 header bytes + 512 + sum) and 9 for READ_MAC, and it is reset to 7 after
     * every exchange.
     */
    public int datalength = 7;
    public ArrayList<Byte> file_data = new ArrayList<>();

    //配對 BT
    public void Bluetooth_init() {
        // Without fine location, the three permissions are requested under code 350 and nothing
        // else happens on this call.
        if (ActivityCompat.checkSelfPermission(Common.global_activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Common.global_activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, 350);
        } else if (!isconnect || Common.isBtBind) {
            startScan();
            LocationManager locationManager = (LocationManager) Common.global_activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Common.global_activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    //開始搜尋附近裝置
    public void startScan() {
        // Clearing the seen names lets devices found by an earlier scan be reported again.
        newBluetoothDevice.clear();
        mBluetoothManager = (BluetoothManager) Common.global_activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (!mBluetoothAdapter.isEnabled())
            mBluetoothAdapter.enable();
        // Any running scan with this callback is stopped, and a new one is started.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    //綁定模式列出裝置, 否則連接已綁定的裝置
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Results are handled on the UI thread, so newBluetoothDevice and the page views are
            // touched from that one thread.
            Common.global_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String name = device.getName();
                    // Unnamed devices are ignored, and each name is handled only once per scan.
                    if (name == null || newBluetoothDevice.contains(name)) return;
                    // Bind mode only lists names on the add-device page. Measuring mode connects
                    // to the first name found in the stored device_array list and stops scanning.
                    if (Common.isBtBind) {
                        newBluetoothDevice.add(name);
                        if (adddevice_compoment.global_adddevice_compoment != null)
                            adddevice_compoment.global_adddevice_compoment.AddView(name);
                    } else if (Arrays.asList(Common.get_array_valuebykey("device_array")).contains(name)) {
                        Log.d(bluetooth_Tag, name + "    " + device.getAddress());
                        newBluetoothDevice.add(name);
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        // An earlier GATT client is closed so that only the new one remains in
                        // mBluetoothGatt.
                        if (mBluetoothGatt != null)
                            mBluetoothGatt.close();
                        mBluetoothGatt = device.connectGatt(Common.global_activity, false, gattCallback);
                    }
                }
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(bluetooth_Tag, "newState = " + newState);
            // Services are looked up only once the link is up. A disconnect only clears isconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isconnect = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE));
            // Without the expected service nothing is set up and gattCharacteristic_char6 stays
            // null, so writeBLE treats the device as not connected.
            if (service == null) return;
            gattCharacteristic_char6 = service.getCharacteristic(UUID.fromString(UUID_CHAR6));
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(UUID_NOTIFY));
            // setCharacteristicNotification enables delivery on the phone side. Writing
            // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor makes the device
            // send notifications, and the completion of that write starts the start-up chain.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            //notify 開啟後讀取資料
            Common.global_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WhenConnectBLE(new Handler() {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            isconnect = true;
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                    });
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Appends under the same lock that waitData and the wave loop use, so they never see a
            // half-appended notification.
            byte[] value = characteristic.getValue();
            synchronized (BT4.this) {
                for (byte b : value) Buffer_Array.add(b);
            }
        }
    };

    //寫入 char6
    private void write(byte[] b) {
        // Locking the shared characteristic keeps one thread's setValue and writeCharacteristic
        // from interleaving with another thread's.
        synchronized (gattCharacteristic_char6) {
            gattCharacteristic_char6.setValue(b);
            mBluetoothGatt.writeCharacteristic(gattCharacteristic_char6);
        }
    }

    //等待 datalength 長度的資料
    private boolean waitData(int ms) {
        // Polls every 5 ms. Once at least datalength bytes are buffered, all of them (possibly
        // more than datalength) are copied into reply and the buffer is emptied. On timeout or
        // interrupt it returns false and leaves both reply and the buffer as they were.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            synchronized (this) {
                if (Buffer_Array.size() >= datalength) {
                    reply = new byte[Buffer_Array.size()];
                    for (int i = 0; i < reply.length; i++) reply[i] = Buffer_Array.get(i);
                    Buffer_Array.clear();
                    return true;
                }
            }
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private void checksum(byte[] b) {
        // Sums bytes 0..5, wrapping at 256, into byte 6. Example: cmd(BATTERY) gives 0xAA + 0x10 =
        // 0xBA. Bytes after index 6, such as a passkey, are not summed.
        byte check = 0x00;
        for (int i = 0; i < 6; i++) {
            check += b[i];
        }
        b[6] = check;
    }

    //寫blu, 收到回覆後送出 arg1 = 1
    public void writeBLE(byte[] commandByte, Handler read_handler) {
        // Without a discovered characteristic there is nothing to write to: close() resets the
        // state and the handler is never called.
        if (mBluetoothGatt == null || gattCharacteristic_char6 == null) {
            Log.d(bluetooth_Tag, "尚未配對連線");
            close();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The checksum is written into the caller's array itself.
                checksum(commandByte);
                //失敗重送3次, 讀取檔案資料只等0.5秒
                for (int send = 0; send < 4; send++) {
                    synchronized (BT4.this) {
                        Buffer_Array.clear();
                    }
                    write(commandByte);
                    // In wave mode the handler gets a message with arg1 0 right after the write,
                    // without any reply.
                    if (isWave) {
                        read_handler.sendMessage(new Message());
                        return;
                    }
                    // READ_DATA waits 500 ms per try and other commands 4000 ms, so a silent
                    // device costs about 2 s or 16 s before close().
                    if (waitData(commandByte[1] == READ_DATA ? 500 : 4000)) {
                        // Reset before the handler runs, so a handler that sends a command needing
                        // more bytes sets datalength again itself, as ReadData does.
                        datalength = 7;
                        Message msg = new Message();
                        msg.arg1 = 1;
                        read_handler.sendMessage(msg);
                        return;
                    }
                    Log.d(bluetooth_Tag, "Resend Command");
                }
                // After four failed tries the handler is never called, and close() ends the
                // exchange.
                datalength = 7;
                close();
            }
        }).start();
    }

    /**
     * Blocks the calling thread. It returns {0} (length 1) when not connected and an empty array
     * in wave mode. Otherwise it returns the reply if datalength bytes arrive within 500 ms, and
     * whatever partial bytes arrived if they do not.
     */
    public byte[] send_BTCommand(byte[] b) {
        checksum(b);
        if (mBluetoothGatt == null || gattCharacteristic_char6 == null)
            return new byte[]{0};
        synchronized (this) {
            Buffer_Array.clear();
        }
        write(b);
        if (isWave)//量測中不等回覆
            return new byte[0];
        // On timeout, reply becomes the partial buffer contents, possibly empty, so callers must
        // check the length, as ReadBattery() does.
        if (!waitData(500)) {
            synchronized (this) {
                reply = new byte[Buffer_Array.size()];
                for (int i = 0; i < reply.length; i++) reply[i] = Buffer_Array.get(i);
            }
        }
        datalength = 7;
        return reply;
    }

    //step1 讀取筆數, 刪除資料, 讀取電量
    public void WhenConnectBLE(Handler read_handler) {
        // One handler serves all three steps, and the one-element array lets the anonymous class
        // count its calls. Call 0, after the count, starts the deletes; call 1, after the deletes,
        // reads the battery; call 2 reports to read_handler.
        int[] end_indexing = {0};
        Record_Size(new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (end_indexing[0] == 0) {
                    Delete_AllRecord(this);
                }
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

    private void setBattery(int batteryPower) {
        Log.d(bluetooth_Tag, "batteryPower = " + batteryPower);
        // Example: reply bytes [2]=0xC6 and [3]=0x07 make 0x07C6 = 1990, which gives 100. A value
        // of 1930 gives 50, and anything under 1880 gives 0.
        if (batteryPower >= 1990) Battery_Percent = 100;
        else if (batteryPower >= 1955) Battery_Percent = 75;
        else if (batteryPower >= 1920) Battery_Percent = 50;
        else if (batteryPower >= 1880) Battery_Percent = 25;
        else Battery_Percent = 0;
    }

    public void ReadBattery(Handler read_handler) {
        writeBLE(cmd(BATTERY), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The value sits little-endian at [2..3], so the bytes are passed high first to
                // byteArrayToInt.
                setBattery(byteArrayToInt(new byte[]{reply[3], reply[2]}));
                read_handler.sendMessage(new Message());
            }
        });
    }

    public void ReadBattery() {
        byte[] buffer = send_BTCommand(cmd(BATTERY));
        // Only a full 7-byte reply updates the percentage. The not-connected {0}, the wave-mode
        // empty array and partial replies all leave it unchanged.
        if (buffer.length == 7)
            setBattery(byteArrayToInt(new byte[]{buffer[3], buffer[2]}));
    }

    //刪除record資料
    public void Delete_AllRecord(Handler read_handler) {
        // Decrements before testing. ECG_Count 3 goes to 2, 1 and 0 with one DELETE each and
        // finishes when the third reply sees 0. ECG_Count 0 sends nothing and ends at -1.
        ECG_Count--;
        if (ECG_Count >= 0) {
            writeBLE(cmd(DELETE), new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (ECG_Count == 0)
                        read_handler.sendMessage(new Message());
                    else
                        Delete_AllRecord(read_handler);
                }
            });
        } else {
            read_handler.sendMessage(new Message());
        }
    }

    //讀取資料筆數
    public void Record_Size(Handler read_handler) {
        writeBLE(cmd(RECORD_COUNT), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The count is the unsigned byte at [2], so it ranges over 0..255.
                ECG_Count = byteArrayToInt(new byte[]{reply[2]});
                Log.d(bluetooth_Tag, "ECG_Count = " + ECG_Count);
                read_handler.sendMessage(new Message());
            }
        });
    }

    //檔案的大小
    public void File_Size(Handler read_handler) {
        writeBLE(cmd(FILE_SIZE), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The size sits little-endian at [2..5]. Example: bytes 00 10 00 00 become 0x1000
                // = 4096.
                File_Count = byteArrayToInt(new byte[]{reply[5], reply[4], reply[3], reply[2]});
                Log.d(bluetooth_Tag, "File_Count = " + File_Count);
                read_handler.sendMessage(new Message());
            }
        });
    }

    //開啟讀取
    public void Open_File(Handler read_handler) {
        writeBLE(cmd(OPEN_FILE), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Must run before ReadData, since it empties the collected data and restarts the
                // position at 0.
                file_data = new ArrayList<>();
                file_index = 0;
                read_handler.sendMessage(new Message());
            }
        });
    }

    //讀取資料, 每次 512 byte, 讀完送出一次
    public void ReadData(Handler read_handler) {
        // Set before writeBLE so waitData holds out for the whole 515-byte block. The frame
        // carries file_index low byte then high byte, so 300 becomes 0x2C 0x01.
        datalength = 515;
        writeBLE(new byte[]{(byte) 0xAA, READ_DATA, 0x00, (byte) (file_index % 256), (byte) (file_index / 256), 0x00, 0x00
        }, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                file_index += 2;
                // Copies payload bytes [2..513] but never past File_Count, so the last block is
                // trimmed. Example: File_Count 1000 takes 512 bytes, then 488.
                for (int i = 2; i < 514; i++) {
                    if (file_data.size() < File_Count)
                        file_data.add(reply[i]);
                }
                if (global_measuring_compoment != null)
                    global_measuring_compoment.timer_text.setText(file_data.size() * 100 / Math.max(File_Count, 1) + " %");
                // Each reply either finishes the read or requests the next block, so blocks are
                // read strictly one after another.
                if (file_data.size() >= File_Count) {
                    read_handler.sendMessage(new Message());
                } else {
                    ReadData(read_handler);
                }
            }
        });
    }

    // step1 先停止量測, 3秒後送出
    public void StopMeasure(Handler read_handler) {
        // Clearing isWave first ends the wave loop and makes the STOP sends below wait for
        // replies.
        isWave = false;
        send_BTCommand(cmd(STOP));
        // STOP goes out now and five more times at 500 ms steps up to 2500 ms, and read_handler
        // hears at 3000 ms. new Handler() binds to the calling thread's looper, so this method
        // must run on a looper thread such as the UI thread.
        for (int i = 1; i < 6; i++) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    send_BTCommand(cmd(STOP));
                }
            }, 500 * i);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                read_handler.sendMessage(new Message());
            }
        }, 3000);
    }

    // step2 開始量測: 6秒準備, 30秒量測, 36秒停止
    public void wave(Handler read_handler) {
        // Set before the START write so writeBLE returns right after sending and calls this
        // handler with arg1 0, which starts the polling thread.
        isWave = true;
        final String[] finalTimeNow = {""};
        writeBLE(cmd(START), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Times are whole seconds, so each milestone check fires once the second
                        // count reaches its mark.
                        final long startTime = SystemClock.elapsedRealtime() / 1000;//開始時間 (開機後的時間, 不受改時鐘影響)
                        long saveTime = startTime;//最後收到資料的時間
                        final int[] keepalive_left = {6};
                        boolean stop36 = true, hide31 = true;
                        while (isWave) {
                            long nowTime = SystemClock.elapsedRealtime() / 1000;
                            // Shows the warm-up count from 6 to 0, then the measuring count from
                            // 30 down; 10 s in shows 26. The text is posted only when it changes,
                            // about once a second.
                            String timeNow = (36 - (nowTime - startTime)) + "";//倒數秒數
                            if (keepalive_left[0] > 0)//一開始6秒倒數計時
                                timeNow = (6 - (nowTime - startTime)) + "";
                            if (!finalTimeNow[0].equals(timeNow)) {
                                finalTimeNow[0] = timeNow;
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (global_measuring_compoment != null)
                                            global_measuring_compoment.timer_text.setText(Common.getStringResourceByName("Measuring_STR") + " " + finalTimeNow[0] + " " + Common.getStringResourceByName("Second_STR"));
                                    }
                                });
                            }
                            // At 6 s, one KEEPALIVE is sent and the page's step2 runs, both on the
                            // UI thread. Setting keepalive_left to -1 keeps this from happening
                            // again.
                            if (nowTime - startTime >= 6 && keepalive_left[0] >= 0) {
                                keepalive_left[0] = -1;
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        send_BTCommand(cmd(KEEPALIVE));//持續送出使否則無法量完全程
                                        if (global_measuring_compoment != null)
                                            global_measuring_compoment.step2();
                                    }
                                });
                            }
                            if (nowTime - startTime >= 31 && hide31) {
                                hide31 = false;
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (global_measuring_compoment != null)
                                            global_measuring_compoment.stop_btn.setVisibility(View.INVISIBLE);//隱藏停止按鈕
                                    }
                                });
                            }
                            // At 36 s, StopMeasure runs once on the UI thread, and its isWave =
                            // false ends this loop.
                            if (nowTime - startTime >= 36 && stop36) {
                                stop36 = false;
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StopMeasure(read_handler);
                                    }
                                });
                            }
                            //取出完整的波形封包, 開頭不是0xAA的丟掉
                            while (true) {
                                byte[] temp = null;
                                synchronized (BT4.this) {
                                    while (Buffer_Array.size() > 0 && Buffer_Array.get(0) != (byte) 0xAA)
                                        Buffer_Array.remove(0);
                                    if (Buffer_Array.size() >= 7) {
                                        temp = new byte[7];
                                        for (int i = 0; i < 7; i++) temp[i] = Buffer_Array.remove(0);
                                    }
                                }
                                if (temp == null) break;
                                // Any complete frame counts as data for the 3 s timeout.
                                saveTime = nowTime;
                                // Turns the first two bytes into two-digit hex each, so AA 33
                                // becomes aa33. Only wave frames are drawn; other frames are
                                // dropped.
                                String flag = Integer.toString((temp[0] & 0xff) + 0x100, 16).substring(1) + Integer.toString((temp[1] & 0xff) + 0x100, 16).substring(1);
                                if (flag.equals(WAVE_FLAG) && global_measuring_compoment != null)
                                    global_measuring_compoment.DrawChart(temp);
                            }
                            // saveTime starts at startTime, so the device must send a frame within
                            // 3 s of START, and any later 3 s gap also calls close().
                            if (isWave && nowTime - saveTime >= 3) {// 3 秒超時沒收到資料
                                close();
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }).start();
            }
        });
    }

    //讀取驗證碼
    public void Read_Key(Handler read_handler) {
        writeBLE(cmd(READ_KEY), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Verify_Key = "";
                // Writes bytes [2..5] as eight lowercase hex digits. Adding 0x100 and taking
                // substring(1) keeps leading zeros: 0x0A becomes 10a, then 0a.
                for (int i = 2; i < 6; i++)
                    Verify_Key += Integer.toString((reply[i] & 0xff) + 0x100, 16).substring(1);
                Message m = new Message();
                m.arg1 = 1;
                read_handler.sendMessage(m);
            }
        });
    }

    //讀取裝置 MAC
    public void Read_Mac(Handler read_handler) {
        // The MAC reply is 9 bytes, so waitData must wait for 9 bytes instead of 7.
        datalength = 9;
        writeBLE(cmd(READ_MAC), new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                BtMac = "";
                // Writes bytes [2..7] as six uppercase hex pairs joined by colons.
                for (int i = 2; i < 8; i++)
                    BtMac += (i > 2 ? ":" : "") + Integer.toString((reply[i] & 0xff) + 0x100, 16).substring(1).toUpperCase();
                Message m = new Message();
                m.arg1 = 1;
                read_handler.sendMessage(m);
            }
        });
    }

    //寫入驗證碼, 空的則清除
    public void Set_PassKey(byte[] key, Handler read_handler) {
        // The frame is the 7-byte header with byte 2 set to the key length and the key appended
        // from index 7, so a 4-byte key makes an 11-byte frame. An empty key sends the bare header
        // with length 0.
        byte[] frame = Arrays.copyOf(cmd(SET_PASSKEY), 7 + key.length);
        frame[2] = (byte) key.length;
        System.arraycopy(key, 0, frame, 7, key.length);
        writeBLE(frame, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // isPASS is true only when the device answers 0 and the key is not empty. arg1 is
                // 1 for that answer and 2 for any other.
                isPASS = reply[2] == 0 && key.length > 0;
                Message m = new Message();
                m.arg1 = reply[2] == 0 ? 1 : 2;
                read_handler.sendMessage(m);
            }
        });
    }

    //停止搜尋, 不斷開 GATT (呼叫者自己 disconnect)
    public void close() {
        Log.d(bluetooth_Tag, "close");
        // Resets only the flags and the scan; the GATT connection stays open.
        isWave = false;
        isconnect = false;
        Common.global_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A measuring page that was using Bluetooth is replaced by a fresh measure page
                // and dropped from the global, and a toast is shown. This work is posted to the UI
                // thread because close() is also called from worker threads.
                if (global_measuring_compoment != null && global_measuring_compoment.isBTing) {
                    global_measuring_compoment.isBTing = false;
                    Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    ((ViewGroup) global_measuring_compoment.view.getParent()).removeView(global_measuring_compoment.view);
                    global_measuring_compoment = null;
                    Common.ShowToast(Common.global_activity.getString(R.string.Toast_Bluetoothabnormal));
                }
            }
        });
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Clearing the seen names lets the same device be found by the next scan.
        newBluetoothDevice.clear();
    }

    /**
     * Reads the bytes most significant first, so callers pass little-endian fields in reverse. Any
     * length other than 1, 2 or 4 gives 0.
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
