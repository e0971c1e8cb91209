/**
 * Stands in for the ECG measuring device (the CmateO Bluetooth ECG recorder), which can't be had
 * here. It runs on Robolectric's Bluetooth shadows: it advertises to LE scans, takes a GATT
 * connection (BT4) or a classic RFCOMM socket (BT3, a bonded device), answers the commands of
 * BT4's command table, and while measuring streams a synthetic ECG (P-QRS-T beats, 250 Hz) as
 * wave packets AA 33 s1 s2 hi lo sum (14-bit sample = hi*128 + lo). START makes a new record of
 * 30 s; its file is those samples, 2 bytes each, little endian, 250 Hz.
 * Use: {@code DeviceStandIn dev = DeviceStandIn.install();} then bind {@link #NAME}.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cn.privilia.androidomniglu.BT4;

public class DeviceStandIn {
    public static final String NAME = "CmateO-5A01";
    public static final String ADDRESS = "00:1B:DC:5A:01:7E";
    public static final int RATE = 250;
    public static final int SECONDS = 30;
    static DeviceStandIn current;

    public final BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
    public int battery = 2000;//2000 是滿電
    public int records = 0;
    public int heartRate = 72;
    public double noise = 0;//干擾: 每個樣本加上最多這麼多 mV
    public String passKey = "";
    public byte[] verifyKey = {0x3C, 0x5A, 0x11, 0x7E};
    public byte[] file = new byte[0];
    int[] samples = new int[0];
    boolean streaming, toSocket, connected;
    int sample;
    BluetoothGatt gatt;
    BluetoothGattCallback app;
    BluetoothGattCharacteristic notify;
    final ArrayDeque<Byte> socketIn = new ArrayDeque<>();
    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "device-stand-in");
        t.setDaemon(true);
        return t;
    });

    public static DeviceStandIn install() {
        if (current != null) current.stop();
        DeviceStandIn d = current = new DeviceStandIn();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(d.device)));
        shadowOf(d.device).setName(NAME);
        shadowOf(d.device).setGattConnectionInterceptor(d::attach);
        try {
            d.wireSocket(d.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] name = NAME.getBytes();
        byte[] record = new byte[5 + name.length];
        record[0] = 2; record[1] = 0x01; record[2] = 0x06;//flags
        record[3] = (byte) (name.length + 1); record[4] = 0x09;//complete local name
        System.arraycopy(name, 0, record, 5, name.length);
        d.worker.scheduleAtFixedRate(() -> d.advertise(adapter, record), 0, 100, TimeUnit.MILLISECONDS);
        d.worker.scheduleAtFixedRate(d::stream, 0, 1000 / RATE, TimeUnit.MILLISECONDS);
        return d;
    }

    public void stop() {
        worker.shutdownNow();
    }

    //廣播: 沒有 GATT 連線時回報給每個 LE 搜尋
    void advertise(BluetoothAdapter adapter, byte[] record) {
        if (connected) return;
        try {
            // Every report carries the same signal strength of -55, whereas a physical device's
            // signal strength changes with distance and surroundings.
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
                cb.onLeScan(device, -55, record);
        } catch (RuntimeException e) {
            //搜尋清單正在改變, 下次再報
        }
    }

    //BT4: 服務, 寫入和 notify 特徵, 收到寫入就回覆
    void attach(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString(BT4.UUID_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BT4.UUID_CHAR6),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic ntf = new BluetoothGattCharacteristic(UUID.fromString(BT4.UUID_NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        ntf.addDescriptor(new BluetoothGattDescriptor(BT4.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        svc.addCharacteristic(write);
        svc.addCharacteristic(ntf);
        sg.addDiscoverableService(svc);
        sg.allowCharacteristicNotification(ntf);
        BluetoothGattCallback appCallback = sg.getGattCallback();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    synchronized (DeviceStandIn.this) {
                        connected = false;
                        streaming = false;
                    }
                }
                appCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                appCallback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
                byte[] cmd = ch.getValue().clone();
                appCallback.onCharacteristicWrite(gatt, ch, status);
                byte[] r = answer(cmd, false);
                if (r != null) send(r, false);
            }
        });
        synchronized (this) {
            gatt = g;
            app = appCallback;
            notify = ntf;
            connected = true;
        }
        //connectGatt 回傳之後才通知連線
        worker.schedule(() -> sg.notifyConnection(ADDRESS), 20, TimeUnit.MILLISECONDS);
    }

    //BT3: 已配對裝置的 socket, 寫入後回覆已在輸入端
    void wireSocket(BluetoothSocket socket) {
        ReflectionHelpers.setField(shadowOf(socket), "inputStream", new InputStream() {
            @Override
            public int available() {
                synchronized (socketIn) {
                    return socketIn.size();
                }
            }

            @Override
            public int read() {
                synchronized (socketIn) {
                    return socketIn.isEmpty() ? -1 : socketIn.poll() & 0xFF;
                }
            }

            @Override
            public int read(byte[] b, int off, int len) {
                synchronized (socketIn) {
                    int n = Math.min(len, socketIn.size());
                    for (int i = 0; i < n; i++) b[off + i] = socketIn.poll();
                    return n;
                }
            }
        });
        ReflectionHelpers.setField(shadowOf(socket), "outputStream", new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                byte[] r = answer(Arrays.copyOfRange(b, off, off + len), true);
                if (r != null) send(r, true);
            }
        });
    }

    //送給 app: socket 放進輸入端, GATT 分成 20 byte 的 notify
    synchronized void send(byte[] r, boolean socket) {
        if (socket) {
            synchronized (socketIn) {
                for (byte b : r) socketIn.add(b);
            }
            return;
        }
        if (!connected) return;
        for (int i = 0; i < r.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(r, i, Math.min(r.length, i + 20));
            notify.setValue(chunk);
            app.onCharacteristicChanged(gatt, notify, chunk);
        }
    }

    static byte[] frame(byte code, int p2, int p3, int p4, int p5) {
        byte[] f = {(byte) 0xAA, code, (byte) p2, (byte) p3, (byte) p4, (byte) p5, 0};
        for (int i = 0; i < 6; i++) f[6] += f[i];
        return f;
    }

    //一個指令的回覆, null 表示不回覆
    synchronized byte[] answer(byte[] c, boolean socket) {
        if (c.length < 7 || c[0] != (byte) 0xAA) return null;
        switch (c[1]) {
            case BT4.BATTERY:
                return frame(c[1], battery, battery >> 8, 0, 0);
            case BT4.POWER:
                return frame(c[1], 0, 0, 0, 0);
            case BT4.RECORD_COUNT:
                return frame(c[1], records, 0, 0, 0);
            case BT4.DELETE:
                if (records > 0) records--;
                return frame(c[1], records, 0, 0, 0);
            case BT4.START:
                record();
                toSocket = socket;
                streaming = true;
                return null;
            case BT4.KEEPALIVE:
                return null;
            case BT4.STOP:
                streaming = false;
                return frame(c[1], 0, 0, 0, 0);
            case BT4.FILE_SIZE:
                int n = records > 0 ? file.length : 0;
                return frame(c[1], n, n >> 8, n >> 16, n >> 24);
            case BT4.OPEN_FILE:
                return frame(c[1], records > 0 ? 0 : 1, 0, 0, 0);
            case BT4.READ_DATA:
                int offset = ((c[3] & 0xFF) + 256 * (c[4] & 0xFF)) * 256;
                byte[] r = new byte[515];
                r[0] = (byte) 0xAA;
                r[1] = BT4.READ_DATA;
                if (offset < file.length)
                    System.arraycopy(file, offset, r, 2, Math.min(512, file.length - offset));
                for (int i = 0; i < 514; i++) r[514] += r[i];
                return r;
            case BT4.READ_KEY:
                return frame(c[1], verifyKey[0], verifyKey[1], verifyKey[2], verifyKey[3]);
            case BT4.READ_MAC:
                byte[] m = new byte[9];
                m[0] = (byte) 0xAA;
                m[1] = BT4.READ_MAC;
                String[] parts = ADDRESS.split(":");
                for (int i = 0; i < 6; i++) m[2 + i] = (byte) Integer.parseInt(parts[i], 16);
                for (int i = 0; i < 8; i++) m[8] += m[i];
                return m;
            case BT4.SET_PASSKEY:
                int len = c[2] & 0xFF;
                if (c.length < 7 + len) return frame(c[1], 1, 0, 0, 0);
                passKey = new String(c, 7, len);
                return frame(c[1], 0, 0, 0, 0);
        }
        return null;
    }

    //新的一筆量測: 30 秒的心電圖
    void record() {
        records++;
        Random rnd = new Random(records);
        samples = ecg(SECONDS * RATE, heartRate, rnd);
        for (int i = 0; i < samples.length; i++) samples[i] += (int) Math.round(250 * noise * (2 * rnd.nextDouble() - 1));
        file = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            file[2 * i] = (byte) samples[i];
            file[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        sample = 0;
    }

    //量測中每 4 ms 送一個波形封包
    synchronized void stream() {
        if (!streaming || samples.length == 0) return;
        int i = sample++;
        int v = samples[i % samples.length];
        byte[] p = frame(BT4.WAVE, (i >> 7) & 0x7F, i & 0x7F, (v >> 7) & 0x7F, v & 0x7F);
        send(p, toSocket);
    }

    /**
     * Synthetic ECG: each beat is a sum of Gaussian P, Q, R, S and T waves (in mV), the RR interval
     * varies with breathing (4 s), with a slow baseline wander and noise. Raw = 1176 + 250 * mV (14 bit).
     */
    public static int[] ecg(int count, int bpm, Random rnd) {
        double[][] waves = {//{mV, center s, width s}
                {0.15, -0.20, 0.025}, {-0.10, -0.035, 0.010}, {1.20, 0.0, 0.012}, {-0.25, 0.035, 0.010}, {0.35, 0.25, 0.040}};
        int[] out = new int[count];
        double beat = 0.3, rr = 60.0 / bpm;
        for (int i = 0; i < count; i++) {
            double t = (double) i / RATE;
            if (t > beat + rr / 2) {
                beat += rr;
                rr = 60.0 / bpm * (1 + 0.05 * Math.sin(2 * Math.PI * beat / 4) + 0.01 * rnd.nextGaussian());//呼吸變化
            }
            double mv = 0.05 * Math.sin(2 * Math.PI * 0.25 * t) + 0.01 * rnd.nextGaussian();
            for (int b = -1; b <= 1; b++)
                for (double[] w : waves) {
                    double d = (t - (beat + b * rr) - w[1]) / w[2];
                    mv += w[0] * Math.exp(-d * d / 2);
                }
            out[i] = (int) Math.round(1176 + 250 * mv);
        }
        return out;
    }
}
