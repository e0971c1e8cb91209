/*
 * Drives the app's measuring flow and its device tab through Robolectric, with DeviceStandIn
 * answering the Bluetooth side and TestBackend answering HTTP. Each test begins from a
 * MainActivity built in setUp after the clock zone, static app state, permissions and stored
 * settings are fixed. toQuestions and measure take a test from the measure button through the
 * question chain, the pass-key check and the wave, until the upload ends. The ending screen then
 * shows whether the upload succeeded, failed on the network, or was rejected with an error code.
 * Helpers read the screen from the last child of the content frame, since each page is stacked
 * there.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;


import compoment.*;
import device.DeviceStandIn;

/** Issue 6: measuring with the device stand-in, and the device tab. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    /**
     * The default zone is captured once, when the class loads, so tearDown can put it back after
     * setUp has shifted it.
     */
    static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Rebuilt in every setUp, so no test sees another test's screens.
     */
    MainActivity a;
    /**
     * Installed in setUp before the activity is built, and stopped in tearDown.
     */
    DeviceStandIn dev;

    /**
     * The order matters: the zone, static state, backend login, permissions and stored settings
     * are all in place before MainActivity is built. The final settle lets the activity's start-up
     * requests finish before a test begins.
     */
    @Before
    public void setUp() throws Exception {
        // q_eat allows fasting only up to 14:00: run at about 10:00 local time
        int off = (10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // The offset computed above always lies in -12..+11 and puts local time near 10:00. For
        // example, at 03:00 UTC it gives (10-3+36)%24-12 = 7, so "GMT+07:00". At 20:00 UTC it
        // gives (26)%24-12 = -10, so "GMT-10:00". %+03d always writes the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off)));
        // This static is shared between tests, so it is zeroed here and again in tearDown.
        status_compoment.timestamp = 0;
        // Replaces the static BT4, so nothing left on the previous one, such as a pass key,
        // carries into this test.
        measure_compoment.bt4 = new BT4();
        TestBackend.start();
        TestBackend.login();
        // Grants the location and Bluetooth permissions, and the next line enables GPS, so the
        // measuring path meets neither a permission prompt nor a location prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Device model "0" is the starting choice; deviceModel checks that picking in the dialog
        // changes it to "1".
        Common.set_valuebykey("device", "0");
        // In mg/dL, the first reference glucose typed in measure ("95") is read in that unit.
        Common.set_valuebykey("unit", "mg/dL");
        dev = DeviceStandIn.install();
        // setup() runs the activity through create, start and resume, so its views exist as soon
        // as this line returns.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    /**
     * Stops the device first. It then clears the wave flag on the static BT4 and restores the zone
     * that setUp changed.
     */
    @After
    public void tearDown() {
        dev.stop();
        measure_compoment.bt4.isWave = false;
        TestBackend.stop();
        status_compoment.timestamp = 0;
        TimeZone.setDefault(ZONE);
    }

    /**
     * Pages are stacked with addContentView, so the last child of the content frame is the page
     * the user currently sees.
     */
    View top() {
        ViewGroup c = a.findViewById(android.R.id.content);
        return c.getChildAt(c.getChildCount() - 1);
    }

    /**
     * Looks at every stacked child, not only the top one, so it also reports pages that are
     * covered by others.
     */
    boolean shown(Class<?> type) {
        ViewGroup c = a.findViewById(android.R.id.content);
        for (int i = 0; i < c.getChildCount(); i++) if (type.isInstance(c.getChildAt(i))) return true;
        return false;
    }

    // pumps the main looper (the Robolectric clock runs 50 ms a step) until done
    static void until(BooleanSupplier done) throws InterruptedException {
        // Sets a 60-second wall-clock limit. A condition that never comes true fails with "timed
        // out" instead of hanging the run.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 50 ms of virtual time. The 5 ms real sleep that
            // follows gives threads outside the looper real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Any tile other than 0 picks the second option. textView106 moves to the next page, and
     * settle lets that page's requests finish.
     */
    void answer(int tile) throws Exception {
        top().findViewById(tile == 0 ? R.id.SleepTimeQ_view0 : R.id.SleepTimeQ_view1).performClick();
        top().findViewById(R.id.textView106).performClick();
        TestBackend.settle();
    }

    // the measure button with the stand-in bound; the first question of the chain answered with tile
    void toQuestions(int tile) throws Exception {
        // With the DeviceStandIn name in device_array, the measure button goes on to the
        // questions; measureWithoutDevice shows it refusing when no device is bound.
        Common.set_array_valuebykey("device_array", new ArrayList<>(Arrays.asList(DeviceStandIn.NAME)));
        a.findViewById(R.id.textView433).performClick();
        // q_eat_compoment is always the first page of the chain. The tile picked next decides the
        // fasting path (0) or the after-meal path (1).
        assertTrue(top() instanceof q_eat_compoment);
        top().findViewById(tile == 0 ? R.id.SleepTimeQ_view0 : R.id.SleepTimeQ_view1).performClick();
    }

    // the rest of the chain (tile 1 each), Start once the pass key is checked, the wave; until the
    // measuring screen is gone and every request answered
    void measure(boolean netDown) throws Exception {
        // Submits the answer already picked on the first page.
        top().findViewById(R.id.textView106).performClick();
        TestBackend.settle();
        // The first-reference-glucose page appears only on some paths, so it is handled only when
        // it is on top.
        if (top() instanceof q_firstbs_compoment) {
            ((EditText) top().findViewById(R.id.editTextNumberDecimal)).setText(".");
            top().findViewById(R.id.textView106).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Common.getStringResourceByName("nostatus_text"), ShadowToast.getTextOfLatestToast());
            ((EditText) top().findViewById(R.id.editTextNumberDecimal)).setText("95");
            answer(0);
        }
        // Answers at most 8 further pages with the second option. The assert below fails if the
        // measure screen has not been reached by then.
        for (int i = 0; i < 8 && !(top() instanceof measure_compoment); i++) answer(1);
        assertTrue(top() instanceof measure_compoment);
        // The pass key is filled in only once the device connection reaches that point. The next
        // assert checks that it matches the key the DeviceStandIn expects.
        until(() -> !measure_compoment.bt4.PassKey.equals(""));
        assertEquals(measure_compoment.bt4.PassKey, dev.passKey);
        // The seeded -1.0 lets the assert after the wave show that oldValue was cleared.
        measuring_compoment.oldValue.add(-1.0);//what an earlier measurement leaves
        // textView303 is the Start button.
        top().findViewById(R.id.textView303).performClick();
        // Waits until the measuring screen is on top and at least one chart point has arrived from
        // the wave.
        until(() -> top() instanceof measuring_compoment && measuring_compoment.chartSet1Entries.size() > 0);
        assertFalse(measuring_compoment.oldValue.contains(-1.0));//the wave starts afresh
        // Stopping the backend only after the wave has begun makes the upload at the end fail,
        // while the measurement itself runs normally.
        if (netDown) TestBackend.stop();
        // The loop ends only when the measuring page has left the stack and no HTTP request is
        // still outstanding. This way, the asserts that follow see the final screen.
        until(() -> !shown(measuring_compoment.class) && Http_Post.pending.get() == 0);
    }

    /**
     * Counts rows in the record list's adapter, not views laid out on screen, so it does not
     * depend on layout.
     */
    int records() {
        RecyclerView rv = a.findViewById(R.id.mRecycleView);
        return rv.getAdapter().getItemCount();
    }

    // fasting (first reference glucose asked) -> measure -> upload -> record tab with one more record
    @Test
    public void measureFasting() throws Exception {
        int before = records();
        toQuestions(0);
        measure(false);
        // After a successful upload, the record tab replaces the main area.
        assertTrue(MainActivity.main_view.getChildAt(0) instanceof history_compoment);
        assertEquals(before + 1, records());
        // Fasting (tile 0 on the first page) must store meal status "1"; the after-meal path below
        // stores "6".
        assertEquals("1", status_compoment.meal_v);
        assertFalse(shown(q_eat_compoment.class));
        assertEquals(0, dev.records);
    }

    // a meal 3 hours ago, picked in the dialog: the after-meal chain, and the upload succeeds
    @Test
    public void measureAfterMeal() throws Exception {
        // Turns on the after-meal path and stores "120" as a reference glucose, so the chain can
        // go past the first-glucose page.
        Common.set_valuebykey("open_aftermeal", "1");
        Common.set_valuebykey("main_EatBS", "120");
        int before = records();
        // Tile 1 on the first page opens a dialog for the time of the meal.
        toQuestions(1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker hour = d.findViewById(R.id.hour_picker);
        // Because setUp puts local time near 10:00, the picker starts near 10 and becomes about 7.
        // This keeps the value well inside the day.
        hour.setValue(hour.getValue() - 3);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        measure(false);
        assertEquals(before + 1, records());
        // A meal three hours ago leads to meal status "6".
        assertEquals("6", status_compoment.meal_v);
    }

    // the backend is unreachable at upload: failednet_compoment
    @Test
    public void uploadFails() throws Exception {
        toQuestions(0);
        measure(true);
        // measure(true) stopped the backend mid-wave, so the upload failed and failednet_compoment
        // is left on top.
        assertTrue(top() instanceof failednet_compoment);
    }

    // the backend rejects the measured signal with code: failedecg_compoment shows that code's hints
    void rejected(String code, int hints) throws Exception {
        toQuestions(0);
        measure(false);
        assertTrue(top() instanceof failedecg_compoment);
        assertEquals(code, Http_Post.global_errorcode);
        assertEquals(View.VISIBLE, top().findViewById(hints).getVisibility());
    }

    // a flat signal (no heart beat)
    @Test
    public void badSignal() throws Exception {
        // A heart rate of 0 makes the DeviceStandIn send a signal with no beats, which the backend
        // answers with EE0500.
        dev.heartRate = 0;
        rejected("EE0500", R.id.cl4);
    }

    // noise all through the signal (interference): a 03xx code
    @Test
    public void noisySignal() throws Exception {
        // Noise of 0.4 mixed into the DeviceStandIn signal brings EE0300, which shows the cl6
        // hints.
        dev.noise = 0.4;
        rejected("EE0300", R.id.cl6);
    }

    // the GI question: an option chosen, the page closed unanswered and opened again asks for an answer
    @Test
    public void giPageReopenedAsksAgain() {
        // The stored answer starts as "-1" before the page is built.
        status_compoment.gi_array_v = "-1";
        q_gi_compoment gi = new q_gi_compoment(a);
        a.addContentView(gi, new ViewGroup.LayoutParams(-1, -1));
        // Picks the first option, then closes the page with textView108 without submitting.
        gi.findViewById(R.id.SleepTimeQ_view0).performClick();
        gi.findViewById(R.id.textView108).performClick();
        // A new page, built afresh, must not take the choice from the closed one. Submitting at
        // once therefore has to show the nostatus_text toast and leave the page on top.
        a.addContentView(gi = new q_gi_compoment(a), new ViewGroup.LayoutParams(-1, -1));
        gi.findViewById(R.id.textView106).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Common.getStringResourceByName("nostatus_text"), ShadowToast.getTextOfLatestToast());
        assertSame(gi, top());
    }

    // no bound device: the measure button refuses with a message
    @Test
    public void measureWithoutDevice() {
        // setUp binds no device here, so the button must only show the bindfirst_text toast and
        // open no questions.
        a.findViewById(R.id.textView433).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Common.getStringResourceByName("bindfirst_text"), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(q_eat_compoment.class));
    }

    // the measure screen's device model: the picker shows how to use the model, stores the choice
    // and the screen shows it
    @Test
    public void deviceModel() {
        measure_compoment measure = new measure_compoment(a);
        a.addContentView(measure, new ViewGroup.LayoutParams(-1, -1));
        // changep_cl stacks the model picker above the measure screen, and top() captures it.
        measure.findViewById(R.id.changep_cl).performClick();
        View picker = top();
        // constraintLayout32 opens the how-to-use page above the picker. The picker is still held
        // in `picker`, so its confirm button (textView303) can be clicked next.
        picker.findViewById(R.id.constraintLayout32).performClick();
        assertTrue(top() instanceof use_compoment);
        picker.findViewById(R.id.textView303).performClick();
        // The choice is stored as "1", and textView318 on the measure screen shows the matching
        // model name.
        assertEquals("1", Common.get_valuebykey("device"));
        assertEquals("WheatekMini", ((TextView) measure.findViewById(R.id.textView318)).getText().toString());
        // Closes the measure screen again.
        measure.findViewById(R.id.textView108).performClick();
    }

    // the device tab, `button` on its first screen opens adddevice; the scan lists the stand-in, which is bound
    void scanAndBind(int button) throws Exception {
        // bottom3_cl is the device tab. settle lets its list request finish before the first
        // screen is read.
        a.findViewById(R.id.bottom3_cl).performClick();
        TestBackend.settle();
        // The button is textView303 when no device is bound and textView666 ("+") on the bound
        // list. Either way, adddevice_compoment must then be first in main_view, or the cast on
        // the next line fails.
        MainActivity.main_view.getChildAt(0).findViewById(button).performClick();
        adddevice_compoment add = (adddevice_compoment) MainActivity.main_view.getChildAt(0);
        ViewGroup found = add.findViewById(R.id.bind_ll);
        // Scan results arrive asynchronously, so this waits until the first row has been added to
        // bind_ll.
        until(() -> found.getChildCount() > 0);
        assertEquals(DeviceStandIn.NAME, ((TextView) found.getChildAt(0).findViewById(R.id.textView661)).getText().toString());
        found.getChildAt(0).performClick();
        // Selects the listed device, then confirms the bind with textView303 and waits for its
        // request.
        add.findViewById(R.id.textView303).performClick();
        TestBackend.settle();
    }

    // device tab: none bound -> add -> the scan lists the stand-in -> bind -> bound list -> unbind
    @Test
    public void deviceTab() throws Exception {
        scanAndBind(R.id.textView303);
        View list = MainActivity.main_view.getChildAt(0);
        assertTrue(list instanceof bindlist_compoment);
        assertEquals(DeviceStandIn.NAME, ((TextView) list.findViewById(R.id.textView661)).getText().toString());
        // textView665 unbinds the only device. Once the list is empty, the screen returns to
        // adddeviceinfo_compoment and device_array is emptied.
        list.findViewById(R.id.textView665).performClick();
        TestBackend.settle();
        assertTrue(MainActivity.main_view.getChildAt(0) instanceof adddeviceinfo_compoment);
        assertEquals(0, Common.get_array_valuebykey("device_array").length);
    }

    // "+" on the bound list: adddevice takes the list's place under the tabs; a bind brings the list back
    @Test
    public void addFromBoundList() throws Exception {
        // Binds the DeviceStandIn over HTTP first, so the device tab opens on the bound list with
        // its "+" button. A result of 1 means the bind succeeded.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_NewBind(new String[]{Common.get_valuebykey("main_UserNo"), DeviceStandIn.NAME, "0"}, h)));
        scanAndBind(R.id.textView666);
        assertTrue(MainActivity.main_view.getChildAt(0) instanceof bindlist_compoment);
        // adddevice_compoment must have been removed, not just covered by the list.
        assertFalse(shown(adddevice_compoment.class));
    }
}
