/*
 * Drives BT4 against DeviceStandIn, a device installed for the test. connect() grants the
 * permissions, turns GPS on, stores the device name, seeds the device's records and battery, then
 * initialises BT4 and waits for isconnect. until() pumps the main looper with short real sleeps,
 * because the device's replies arrive as handler messages. Multi-step reads are chained: each
 * handler message starts the next call, and the test waits for the final count.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BT4Test {
    DeviceStandIn dev;
    /**
     * A fresh BT4 per test, since JUnit builds a new instance for each test method.
     */
    BT4 bt4 = new BT4();

    // the measure screen's start: a bound device, permissions, GPS on, the stand-in advertising
    @Before
    public void connect() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Common.global_activity = a;
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Common.set_array_valuebykey("device_array", new ArrayList<>(Collections.singletonList(DeviceStandIn.NAME)));
        dev = DeviceStandIn.install();
        // Two stored records, so that the delete done on connect shows as 0.
        dev.records = 2;
        // A raw battery value that connect turns into a Battery_Percent of 75, which the first
        // test checks.
        dev.battery = 1960;
        bt4.Bluetooth_init();
        // Blocks until connected, or fails after 10 s.
        until(() -> bt4.isconnect);
    }

    @After
    public void stop() {
        dev.stop();
    }

    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the messages posted to the main looper; the real sleep gives other threads time
            // to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // BooleanSupplier polling can't throw checked exceptions here, so an interrupt is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    // connect deletes the stored records and reads the battery; the verify chain reads key and MAC
    // and writes the pass key; the battery poll follows the device
    @Test
    public void connectPassKeyBattery() {
        assertEquals(0, dev.records);
        assertEquals(75, bt4.Battery_Percent);
        ArrayList<Integer> args = new ArrayList<>();
        // The first reply starts Read_Mac, the second starts Set_PassKey, and the third ends the
        // chain; each reply's arg1 is recorded.
        bt4.Read_Key(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                args.add(msg.arg1);
                if (args.size() == 1) bt4.Read_Mac(this);
                if (args.size() == 2) bt4.Set_PassKey("K7731".getBytes(), this);
            }
        });
        until(() -> args.size() == 3);
        assertEquals("[1, 1, 1]", args.toString());
        assertEquals("3c5a117e", bt4.Verify_Key);
        assertEquals(DeviceStandIn.ADDRESS, bt4.BtMac);
        assertEquals("K7731", dev.passKey);
        dev.battery = 1900;
        // Asserted straight after the call, so ReadBattery must have updated Battery_Percent by
        // the time it returns.
        bt4.ReadBattery();
        assertEquals(25, bt4.Battery_Percent);
    }

    // a recorded measurement is read back complete over many 512-byte rounds
    @Test
    public void readsFile() {
        // START then STOP makes the device record a measurement to read back.
        bt4.send_BTCommand(BT4.cmd(BT4.START));
        bt4.send_BTCommand(BT4.cmd(BT4.STOP));
        int[] step = {0};
        // File_Size, then Open_File, then ReadData, each started by the previous reply; a third
        // message means the data is in.
        bt4.File_Size(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                step[0]++;
                if (step[0] == 1) bt4.Open_File(this);
                if (step[0] == 2) bt4.ReadData(this);
            }
        });
        until(() -> step[0] == 3);
        byte[] got = new byte[bt4.file_data.size()];
        for (int i = 0; i < got.length; i++) got[i] = bt4.file_data.get(i);
        // 15000 bytes take 29 full 512-byte rounds plus one of 152 bytes.
        assertEquals(15000, got.length);
        assertArrayEquals(dev.file, got);
    }
}
