/*
 * Drives the record tab of MainActivity against TestBackend: the record list, a row's menu, the
 * report screens, notes, feedback, the expert report, deletion and re-uploading a measurement.
 * Each test logs in through TestBackend.login, whose returned user number keys the stored arrays,
 * then builds MainActivity and waits for the list to load. The app keeps its state in statics: the
 * arrays on history_compoment, the report_compoment and reportsimple_compoment globals, and
 * measuring_compoment.FileBase64. Tests write those statics to set up cases, and tearDown resets
 * the report globals so one test's screens do not leak into the next. Overlays are added to the
 * content view, so top() always looks at its last child.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import compoment.*;

/** Issue 7: the record tab, a record's actions and the report screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    MainActivity a;
    String no;

    /**
     * The unit is stored as mg/dL before the activity is built, so list and report values carry "
     * mg/dL" unless a test clears it.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        no = TestBackend.login();
        Common.set_valuebykey("unit", "mg/dL");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
    }

    /**
     * report_compoment.reportIndex and the global report and feedback fields are static and
     * outlive the activity, so they are cleared after each test.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
        report_compoment.reportIndex = 0;
        report_compoment.global_report_compoment = null;
        report_compoment.global_feedback_btn = null;
        reportsimple_compoment.global_reportsimple_compoment = null;
    }

    /**
     * The RecyclerView is measured and laid out at 1080 by 1920 by hand, so its rows exist as
     * children for getChildAt. Each call lays it out again, so a list changed by a deletion shows
     * its new rows.
     */
    RecyclerView list() {
        RecyclerView rv = a.findViewById(R.id.mRecycleView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    // the view with that id in the topmost overlay (or the topmost view of main_view)
    View top(int id) {
        ViewGroup c = a.findViewById(android.R.id.content);
        return c.getChildAt(c.getChildCount() - 1).findViewById(id);
    }

    /**
     * Screens opened from the list, such as reports and the ECG view, are added to
     * MainActivity.main_view, so the newest one is its last child.
     */
    View last() {
        return MainActivity.main_view.getChildAt(MainActivity.main_view.getChildCount() - 1);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The click goes to the topmost overlay, then the settle waits for any server reply that click
     * started.
     */
    void click(int id) throws Exception {
        top(id).performClick();
        TestBackend.settle();
    }

    /**
     * textView104 on a row opens that row's action menu as an overlay, and the settle lets any
     * reply it starts arrive.
     */
    void popup(int row) throws Exception {
        list().getChildAt(row).findViewById(R.id.textView104).performClick();
        TestBackend.settle();
    }

    /**
     * Confirms the most recent AlertDialog through its positive button, then waits for the reply.
     */
    void yes() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
    }

    /**
     * The key joins the user number, the field and "_array". The field "BSc" reads no +
     * "_BSc_array".
     */
    String stored(String field, int i) {
        return Common.get_array_valuebykey(no + "_" + field + "_array")[i];
    }

    @Test
    public void listShowsRecordsNewestFirst() {
        RecyclerView rv = list();
        // TestBackend.login gives this user three records.
        assertEquals(3, rv.getAdapter().getItemCount());
        String t0 = text(rv.getChildAt(0), R.id.textView27), t1 = text(rv.getChildAt(1), R.id.textView27);
        assertEquals(stored("MeasureTime", 0), t0);
        assertTrue(t0.compareTo(t1) > 0);
        assertEquals(stored("BSc", 0) + " mg/dL", text(rv.getChildAt(0), R.id.sugar_text));
    }

    // a tab chosen before the record tab's or the device tab's replies keeps the screen to itself
    @Test
    public void lateRepliesKeepTheChosenTab() throws Exception {
        // Each tab is tapped and then constraintLayout41, which opens more_compoment, before the
        // settle. Only after that do the tab's replies arrive, and they must not add their own
        // view.
        for (int tab : new int[]{R.id.bottom1_cl, R.id.bottom3_cl}) {
            a.findViewById(tab).performClick();
            a.findViewById(R.id.constraintLayout41).performClick();
            TestBackend.settle();
            assertEquals(1, MainActivity.main_view.getChildCount());
            assertTrue(MainActivity.main_view.getChildAt(0) instanceof more_compoment);
        }
    }

    // a row tap opens its report; health tips, the 6-lead ECG and a note from the report menu
    @Test
    public void rowOpensReport() throws Exception {
        // Row 1 is used so the checks below read index 1 of the stored arrays, not just the first
        // record.
        list().getChildAt(1).findViewById(R.id.bg_cl).performClick();
        assertTrue(last() instanceof report_compoment);
        assertEquals(stored("MeasureTime", 1), text(last(), R.id.textView41));
        assertEquals(stored("HeartRate", 1) + " bpm", text(last(), R.id.hr_text));

        history_compoment.fatigue_array[1] = "2"; // 2 is bad, as on the report (healthtip titled it "notice")
        // textView67 opens the health tips, which must end with the bads_text wording because
        // fatigue was set to "2" just above.
        last().findViewById(R.id.textView67).performClick();
        assertTrue(last() instanceof healthtip_compoment);
        assertTrue(text(last(), R.id.textView650).endsWith(Common.getStringResourceByName("bads_text")));
        MainActivity.main_view.removeView(last());

        // The ECG picture is loaded through a reply, so the settle must come before the background
        // is checked.
        last().findViewById(R.id.imageView12).performClick();
        TestBackend.settle();
        assertTrue(last() instanceof ecg6_compoment);
        assertNotNull(last().findViewById(R.id.ecg6_img).getBackground());
        // textView108 closes the ECG screen, so last() is the report again for the menu click
        // below.
        last().findViewById(R.id.textView108).performClick();

        // a note saved from the report redraws the report's note section
        last().findViewById(R.id.imageView16).performClick();
        // textView444ae opens the note text, and textView449 saves it. The saved note lands at
        // index 1, the record whose report is open.
        click(R.id.AddNote_text);
        click(R.id.textView444ae);
        ((EditText) top(R.id.editTextTextPersonName7)).setText("walked");
        click(R.id.textView449);
        assertEquals("walked", stored("notes", 1));
        assertEquals("walked", text(last(), R.id.textView46bw));
        assertEquals(View.VISIBLE, last().findViewById(R.id.note_view).getVisibility());
    }

    // the report's menu -> Share: a chooser sends a PNG of the report, served by the app itself
    @Test
    public void reportSharesItsPicture() throws Exception {
        list().getChildAt(1).findViewById(R.id.bg_cl).performClick();
        TestBackend.settle();
        // The share view is captured before the menu opens, while last() is still the report.
        View share = last().findViewById(R.id.share_cl);
        last().findViewById(R.id.imageView16).performClick();
        click(R.id.Share_text);
        // The started activity is a chooser, and the actual ACTION_SEND intent travels inside it
        // as EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is read back through the activity's own content resolver, so the provider
        // must be the app's.
        assertEquals("content", uri.getScheme());
        Bitmap b = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri));
        // The height must be over 100 so that a zero-sized layout cannot make the equality below
        // pass with two empty pictures.
        assertTrue(share.getHeight() > 100);
        assertEquals(share.getHeight(), b.getHeight());
    }

    // add a medicine, refuse a duplicate, delete one; the note keeps the checked one; an empty note is "-1"
    @Test
    public void noteWithMedicines() throws Exception {
        popup(0);
        click(R.id.AddNote_text);
        assertTrue(top(R.id.textView449) != null);
        // "Aspirin" is added twice and "Metformin" once. The second "Aspirin" raises
        // medcontains_text. Metformin's add raises no toast, so that toast is still the latest.
        click(R.id.textView450);
        for (String m : new String[]{"Aspirin", "Aspirin", "Metformin"}) {
            click(R.id.textView452);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText(m);
            yes();
        }
        assertEquals(Common.getStringResourceByName("medcontains_text"), ShadowToast.getTextOfLatestToast());
        ViewGroup meds = (ViewGroup) top(R.id.med_view);
        assertEquals(2, meds.getChildCount());
        // Deleting the second entry, Metformin, through textView143 and its dialog leaves only
        // Aspirin in the stored medicine_array.
        meds.getChildAt(1).findViewById(R.id.textView143).performClick();
        yes();
        assertArrayEquals(new String[]{"Aspirin"}, Common.get_array_valuebykey("medicine_array"));
        click(R.id.textView108);

        // The note gets only a sleep answer and the first medicine row, Aspirin. Mood and note
        // text stay unset and must be stored as "-1".
        click(R.id.textView444);
        click(R.id.SleepTimeQ_view2);
        click(R.id.textView444a);
        ((ViewGroup) top(R.id.medicine_list_high)).getChildAt(0).findViewById(R.id.bg_cl).performClick();
        click(R.id.textView444ae);
        click(R.id.textView449);
        assertEquals(Common.getStringResourceByName("Api_Error_Code_01"), ShadowToast.getTextOfLatestToast());
        assertNull(top(R.id.textView449));
        assertEquals("2", history_compoment.sleep_array[0]);
        assertEquals("Aspirin", history_compoment.medicine_array[0]);
        assertEquals("-1", history_compoment.moodstatus_array[0]);
        assertEquals("-1", history_compoment.notes_array[0]);
    }

    // feedback: all empty is refused; a value is sent, the record then shows it as given; older than 15 min is refused
    @Test
    public void feedbackFromList() throws Exception {
        popup(0);
        click(R.id.FeedBack_text);
        // Submitting with every field empty is refused with nostatus_text and the form stays open.
        click(R.id.textView629);
        assertEquals(Common.getStringResourceByName("nostatus_text"), ShadowToast.getTextOfLatestToast());
        ((EditText) top(R.id.editTextNumber2)).setText("72");
        // The second tap comes before the first reply, yet only one feedback must be sent and one
        // result shown.
        top(R.id.textView629).performClick(); // tapped twice before the reply
        click(R.id.textView629);
        assertEquals(Common.getStringResourceByName("Api_Error_Code_01"), ShadowToast.getTextOfLatestToast());
        assertNotNull(top(R.id.textView618));
        assertEquals("1", history_compoment.FeedBack_array[0]);
        // The result overlay textView618 must close on its own once 6 seconds pass on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(top(R.id.textView618));
        popup(0);
        // Reopened, the menu shows that this record's feedback is already given.
        assertEquals(Common.getStringResourceByName("AlreadyFeedbackSpace_text"), ((TextView) top(R.id.FeedBack_text)).getText().toString());
        top(R.id.close_text).performClick();

        // Row 1's time is moved far into the past, over 15 minutes before now, so its feedback is
        // refused with feedback_over15.
        history_compoment.MeasureTime_array[1] = "2020/01/01 10:00:00";
        popup(1);
        click(R.id.FeedBack_text);
        assertEquals(Common.getStringResourceByName("feedback_over15"), ShadowToast.getTextOfLatestToast());
    }

    // the unit never chosen is mmol/L, as the list shows it: 7.5 is accepted and stored as 135 mg/dL
    @Test
    public void feedbackInMmolWithUnitUnset() throws Exception {
        // An empty unit makes the form use its mmol/L field, editTextNumberb2. 7.5 mmol/L times 18
        // gives the 135 mg/dL checked below.
        Common.set_valuebykey("unit", "");
        popup(0);
        click(R.id.FeedBack_text);
        ((EditText) top(R.id.editTextNumberb2)).setText("7.5");
        click(R.id.textView629);
        assertEquals(Common.getStringResourceByName("Api_Error_Code_01"), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The history is fetched again so Common's arrays hold the value the server stored, not
        // the value the app sent.
        TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h));
        assertEquals("135", stored("RealBsc", 0));
    }

    // a re-upload after a failed one opens the report; a record with its leads swapped shows mierr over it
    @Test
    public void reuploadShowsMierrOverReport() throws Exception {
        byte[] ecg = BackendServer.syntheticEcg(70, 30);
        // Each byte pair is a little-endian 16-bit sample, replaced by 2352 minus itself and
        // written back low byte first. Bytes 0x10 0x04 (1040) become 1312, written as 0x20 0x05.
        for (int i = 0; i < ecg.length; i += 2) {
            int v = 2352 - ((ecg[i] & 0xFF) | (ecg[i + 1] & 0xFF) << 8);
            ecg[i] = (byte) v;
            ecg[i + 1] = (byte) (v >> 8);
        }
        // failednet_compoment re-uploads whatever FileBase64 holds, so the altered samples are set
        // before it is built.
        measuring_compoment.FileBase64 = Base64.encodeToString(ecg, Base64.NO_WRAP);
        // -1 is MATCH_PARENT for both sides, so the overlay covers the screen and is top() below.
        a.addContentView(new failednet_compoment(a), new ViewGroup.LayoutParams(-1, -1));
        top(R.id.textView401).performClick(); // tapped twice before the reply
        click(R.id.textView401);
        ViewGroup c = a.findViewById(android.R.id.content);
        assertTrue(c.getChildAt(c.getChildCount() - 1) instanceof mierr_compoment);
        // delete and measure again, then closed before the replies: nothing opens
        top(R.id.textView653).performClick();
        click(R.id.textView654);
        assertFalse(c.getChildAt(c.getChildCount() - 1) instanceof measure_compoment);
        assertSame(reportsimple_compoment.global_reportsimple_compoment, c.getChildAt(c.getChildCount() - 1));
    }

    // send to the expert, then open the expert's report once it is written
    @Test
    public void expertReport() throws Exception {
        // A zero delay lets the expert report be written at once, so a list reload already sees
        // it.
        TestBackend.server.expertDelayMs = 0;
        popup(0);
        click(R.id.UploadReport_text);
        assertEquals(Common.getStringResourceByName("Api_Error_Code_01"), ShadowToast.getTextOfLatestToast());
        assertEquals("1", history_compoment.ReportStatus_array[0]);
        // bottom_action(0) reloads the record tab, which moves ReportStatus for record 0 from "1"
        // to "2".
        a.bottom_action(0);
        TestBackend.settle();
        assertEquals("2", history_compoment.ReportStatus_array[0]);
        popup(0);
        // With the status "2", the same menu entry opens the expert's report, which shows the
        // doctor name held in Http_Post.expert_Doctor.
        click(R.id.UploadReport_text);
        assertTrue(last() instanceof expert_compoment);
        assertEquals(Http_Post.expert_Doctor, text(last(), R.id.textView184));
    }

    // delete from the list popup, then from a report: both return to the record list
    @Test
    public void deleteRecords() throws Exception {
        popup(0);
        click(R.id.DeleteDatatext);
        yes();
        assertEquals(Common.getStringResourceByName("delSuccess_text"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getAdapter().getItemCount());

        // The list went from 3 records to 2 above. Deleting from a report must return to
        // history_compoment, leaving 1.
        list().getChildAt(0).findViewById(R.id.bg_cl).performClick();
        last().findViewById(R.id.imageView16).performClick();
        click(R.id.DeleteDatatext);
        yes();
        assertTrue(last() instanceof history_compoment);
        assertEquals(1, list().getAdapter().getItemCount());
    }

    // the report after a measurement: feedback and note update it (not report_compoment); delete returns to the list; training
    @Test
    public void simpleReport() throws Exception {
        // reportIndex is set before construction so the simple report shows record 0, the one
        // whose arrays are checked below.
        report_compoment.reportIndex = 0;
        a.addContentView(new reportsimple_compoment(a), new ViewGroup.LayoutParams(-1, -1));
        reportsimple_compoment r = reportsimple_compoment.global_reportsimple_compoment;
        // textView66 opens feedback. The double tap on textView441 must still send once and then
        // disable the report's feedback button.
        r.findViewById(R.id.textView66).performClick();
        ((EditText) top(R.id.editTextNumberb)).setText("100");
        top(R.id.textView441).performClick(); // tapped twice before the reply
        click(R.id.textView441);
        assertEquals("1", history_compoment.FeedBack_array[0]);
        assertFalse(reportsimple_compoment.global_feedback_btn.isEnabled());

        r.findViewById(R.id.imageView16).performClick();
        click(R.id.AddNote_text);
        click(R.id.textView444ae);
        ((EditText) top(R.id.editTextTextPersonName7)).setText("tired");
        top(R.id.textView449).performClick(); // tapped twice before the reply
        click(R.id.textView449);
        assertEquals("tired", history_compoment.notes_array[0]);
        assertNull(top(R.id.textView449));

        r.findViewById(R.id.imageView16).performClick();
        click(R.id.DeleteDatatext);
        yes();
        assertNull(r.getParent());
        assertTrue(last() instanceof history_compoment);
        assertEquals(2, list().getAdapter().getItemCount());

        // A second simple report is built because the first was removed by the delete. Tapping
        // textView67 removes it and shows an overlay that textView630 closes.
        a.addContentView(r = new reportsimple_compoment(a), new ViewGroup.LayoutParams(-1, -1));
        r.findViewById(R.id.textView67).performClick();
        assertNull(r.getParent());
        click(R.id.textView630);
        assertNull(top(R.id.textView630));
    }
}
