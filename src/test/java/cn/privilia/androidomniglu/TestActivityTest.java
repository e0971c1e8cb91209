/*
 * Robolectric tests of testActivity talking to a DeviceStandIn over the BT3 classic socket.
 * connect() grants the location and Bluetooth permissions, enables GPS, installs the device and
 * holds its RFCOMM connect for 2 s, then builds the activity and waits for bt3.isconnect. Each
 * test clicks buttons on the activity and polls BT3 fields with until. stop() runs dev.stop()
 * after every test.
 */
package cn.privilia.androidomniglu;

import static cn.privilia.androidomniglu.BT4Test.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import compoment.measure_compoment;
import compoment.measuring_compoment;
import device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    DeviceStandIn dev;
    BT3 bt3;
    testActivity a;

    // the BT3 screen connects over the classic socket; the connect waits for the device (here 2 s),
    // the UI thread does not wait with it
    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dev = DeviceStandIn.install();
        // The UUID is the standard Bluetooth Serial Port Profile one; the shadow of this socket is
        // the one held blocked and released below.
        ShadowBluetoothSocket socket = shadowOf(dev.device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        // From here, connect() on this socket waits until unblockConnect is called; the timer does
        // that 2 s later.
        socket.blockConnect();
        Thread ui = Thread.currentThread();
        boolean[] uiWaited = {false};
        // A daemon timer, so it never keeps the JVM alive. After 2000 ms it takes one snapshot of
        // the test thread's stack and only then releases the connect.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                // A single frame of BluetoothSocket.connect anywhere on the test (UI) thread's
                // stack sets the flag, because the results are OR-ed together.
                for (StackTraceElement e : ui.getStackTrace()) uiWaited[0] |= e.getClassName().endsWith("BluetoothSocket") && e.getMethodName().equals("connect");
                socket.unblockConnect();
            }
        }, 2000);
        // The BT3 and the cleared measuring screen are set before the activity is built. bt3 keeps
        // the same object for the assertions.
        measure_compoment.bt3 = new BT3();
        // Cleared so no measuring screen left by an earlier test stays registered.
        // waveRunsToItsEnd expects there to be none.
        measuring_compoment.global_measuring_compoment = null;
        bt3 = measure_compoment.bt3;
        a = Robolectric.buildActivity(testActivity.class).setup().get();
        until(() -> bt3.isconnect);
        // False means the UI thread was not inside connect at the 2 s mark, even though the
        // connect was still blocked then.
        assertFalse(uiWaited[0]);
    }

    @After
    public void stop() {
        dev.stop();
    }

    // location refused: asked again; refused with "don't ask again": not asked again
    @Test
    public void locationRefusedForGoodIsNotAskedAgain() {
        assertEquals(1, OldMainJobsTest.askedAgain(a, true));
        assertEquals(0, OldMainJobsTest.askedAgain(a, false));
    }

    // the file buttons read a recorded measurement complete and the connect sequence (button2)
    // deletes it and reads the battery
    @Test
    public void connectsReadsFileAndBattery() {
        bt3.send_BTCommand(BT4.cmd(BT4.START));
        bt3.send_BTCommand(BT4.cmd(BT4.STOP));
        a.findViewById(R.id.button7).performClick();
        // 15000 bytes is a 30 s record in the ECG file format described in BackendServer: 30 s ×
        // 250 Hz × 2 bytes.
        until(() -> bt3.File_Count == 15000);
        // Nulled so the wait below only ends when button8 produces a new list, not on one left
        // from earlier.
        bt3.file_data = null;
        a.findViewById(R.id.button8).performClick();
        until(() -> bt3.file_data != null);
        a.findViewById(R.id.button9).performClick();
        until(() -> bt3.file_data.size() == 15000);
        byte[] got = new byte[15000];
        // file_data holds boxed bytes, so it is copied into a byte[] for assertArrayEquals against
        // the device's file.
        for (int i = 0; i < got.length; i++) got[i] = bt3.file_data.get(i);
        assertArrayEquals(dev.file, got);

        // Set before button2 so the battery read during the connect sequence returns this value.
        // The test pins 1930 to 50 percent.
        dev.battery = 1930;
        a.findViewById(R.id.button2).performClick();
        until(() -> bt3.Battery_Percent == 50);
        // No records left on the device shows that the connect sequence deleted the one read
        // above.
        assertEquals(0, dev.records);
    }

    // Wave with no measuring screen runs its 36 s to the end: the record is read back, then the
    // connect sequence reads the battery (real time: BT3 counts on the wall clock)
    @Test
    public void waveRunsToItsEnd() throws Exception {
        dev.battery = 1930;
        a.findViewById(R.id.button6).performClick();
        // Only the battery is awaited, because it is read after the record. The file size and the
        // deletion are checked once it arrives.
        MeasureJobsTest.until(() -> bt3.Battery_Percent == 50);
        assertEquals(15000, bt3.file_data.size());
        assertEquals(0, dev.records);
    }
}
