/*
 * Tests, with Robolectric and TestBackend, the screens reached only from OldMainActivity: the
 * home, sport advice, the chat, family members and the sugar tab. setUp only logs in, so each test
 * can prepare records or stored arrays before open() builds the activity. OldMainActivity fills
 * the same static MainActivity.main_view the other tests use. tab() switches tabs by index and
 * returns the page then in main_view. Stored results are read from Common's arrays, keyed by user
 * number.
 */
package cn.privilia.androidomniglu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import compoment.*;

// issue 11: the jobs only OldMainActivity reaches (home, sport advice, the chat, family members, sugar)
@RunWith(RobolectricTestRunner.class)
public class OldMainJobsTest {
    /**
     * The logged-in user's number; stored arrays are named after it, as in no +
     * "_MeasureTime_array".
     */
    String no;
    /**
     * Set by open(); top() and tab() search it.
     */
    ViewGroup content;

    /**
     * Person index 0 is the account holder. It is reset here and in tearDown, because
     * switchPersonReloadsRecords changes this static.
     */
    @Before
    public void setUp() throws Exception {
        Common.global_PersonIndex = 0;
        TestBackend.start();
        Common.set_valuebykey("device", "0");
        no = TestBackend.login();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        Common.global_PersonIndex = 0;
    }

    /**
     * The activity is built only when a test calls this, after it has prepared its data. The
     * method returns the static main_view that the activity fills.
     */
    ViewGroup open() throws Exception {
        OldMainActivity a = Robolectric.buildActivity(OldMainActivity.class).setup().get();
        TestBackend.settle();
        content = a.findViewById(android.R.id.content);
        return MainActivity.main_view;
    }

    View tab(int i) throws Exception {
        // Index 0 is the user tab, 1 records, 2 home, 3 sugar and 4 More, matching the label order
        // checked in languageSwitchRelabelsTabs.
        content.findViewById(new int[]{R.id.constraintLayout4, R.id.constraintLayout5, R.id.constraintLayout6, R.id.constraintLayout7, R.id.bottom_cl4}[i]).performClick();
        TestBackend.settle();
        return MainActivity.main_view.getChildAt(0);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    View top() {
        return content.getChildAt(content.getChildCount() - 1);
    }

    // a fast newest record (high HR card), its stored BP indices high / so-so (the so-so side must not hide the card)
    @Test
    public void homeShowsLatestRecordChartsAndCards() throws Exception {
        TestBackend.server.addRecord(no, new Date(), BackendServer.syntheticEcg(130, 30), "1");
        // Loads the history into Common's arrays, so the stored indices below can be overwritten
        // before the activity reads them.
        TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h));
        ArrayList<String> dia = new ArrayList<>(Arrays.asList(Common.get_array_valuebykey(no + "_BPcdiaIndex_array")));
        // Marks the newest record's diastolic index as "4" and its systolic index as "2". The card
        // must show even though the remaining systolic indices are "1".
        dia.set(0, "4");
        Common.set_array_valuebykey(no + "_BPcdiaIndex_array", dia);
        Common.set_array_valuebykey(no + "_BPcsysIndex_array", new ArrayList<>(Arrays.asList("2", "1", "1", "1")));
        ViewGroup mv = open();
        // the newest record without PRQ ("-1"): no PRQ warning card
        ArrayList<String> prq = new ArrayList<>(Arrays.asList(Common.get_array_valuebykey(no + "_PRQ_array")));
        // Changed after open() but before the home tab is chosen, so it is the home that reads the
        // changed value.
        prq.set(0, "-1");
        Common.set_array_valuebykey(no + "_PRQ_array", prq);
        View home = tab(2);
        assertTrue(home instanceof home_compoment);
        assertEquals(Common.get_array_valuebykey(no + "_MeasureTime_array")[0], text(home, R.id.textView404));
        assertEquals(Common.get_array_valuebykey(no + "_HeartRate_array")[0], text(home, R.id.hr_text));
        // Showing the home stores the newest record's file ID as the last one seen.
        assertEquals(Common.get_array_valuebykey(no + "_FileID_array")[0], Common.get_valuebykey(no + "_LastFileId"));
        // constraintLayout11 stacks the attention cards as the second child of main_view.
        home.findViewById(R.id.constraintLayout11).performClick();
        View cards = mv.getChildAt(1);
        assertTrue(cards instanceof attention_compoment);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.heart_hr_view).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.life_bp_view).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.life_prq_view).getVisibility());
        ViewPager sugar = home.findViewById(R.id.sugar_pageview);
        // The sugar pager has three pages. Tapping the first one replaces the home with
        // sugar_compoment.
        assertEquals(3, sugar.getAdapter().getCount());
        sugar.getChildAt(0).performClick();
        assertTrue(mv.getChildAt(0) instanceof sugar_compoment);
    }

    // started after login, the home loads the history itself: a record the app has not loaded yet shows
    @Test
    public void homeLoadsHistoryAtStart() throws Exception {
        Date now = new Date();
        TestBackend.server.addRecord(no, now, BackendServer.syntheticEcg(90, 30), "1");
        // The record is added only on the backend, so the home can show it only by loading the
        // history itself. The time is formatted in the default zone.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now), text(open().getChildAt(0), R.id.textView404));
    }

    // the home's Measure starts the measurement (the questionnaire), as MainActivity's measure tab does
    @Test
    public void homeMeasureOpensQuestionnaire() throws Exception {
        // Any bound name, here "X", lets the button go on to the questions.
        Common.set_array_valuebykey("device_array", new ArrayList<>(Arrays.asList("X")));
        open().getChildAt(0).findViewById(R.id.textView32).performClick();
        assertTrue(top() instanceof q_eat_compoment);
        // Closes the question page again.
        top().findViewById(R.id.textView108).performClick();
    }

    // hypertension answered with the 140-159 / 90-99 mmHg bands (index 2): the home's BP is in them
    @Test
    public void homeBpFollowsAnsweredBand() throws Exception {
        String[] f = {"4", TestBackend.ID, "0", "0", "1", "2", "2", "0", "-1", "170", "65", "1980/01/01", "1", "9", "9",
                "0", "Demo", "80", "0", "0", "1", "3", "0-0-0-0", "0", "0", "3", "0", "0", "0", "0"};
        // Stores answers that put the account holder in the BP bands at index 2. The record added
        // after them must fall inside those bands.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        TestBackend.server.addRecord(no, new Date(), BackendServer.syntheticEcg(70, 30), "1");
        TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h));
        // bp_text reads "systolic/diastolic". Both halves are checked against the bands.
        String[] bp = text(open().getChildAt(0), R.id.bp_text).split("/");
        assertTrue(bp[0], Integer.parseInt(bp[0]) >= 140 && Integer.parseInt(bp[0]) <= 159);
        assertTrue(bp[1], Integer.parseInt(bp[1]) >= 90 && Integer.parseInt(bp[1]) <= 99);
    }

    // a tab chosen before the history tab's reply keeps the screen to itself
    @Test
    public void lateHistoryReplyKeepsTheChosenTab() throws Exception {
        open();
        // Picks the records tab without waiting for its reply. tab(0) then settles all replies,
        // and only user_compoment may remain.
        content.findViewById(R.id.constraintLayout5).performClick();
        tab(0);
        assertEquals(1, MainActivity.main_view.getChildCount());
        assertTrue(MainActivity.main_view.getChildAt(0) instanceof user_compoment);
    }

    // location refused: asked again; refused with "don't ask again": not asked again
    @Test
    public void locationRefusedForGoodIsNotAskedAgain() throws Exception {
        OldMainActivity a = Robolectric.buildActivity(OldMainActivity.class).setup().get();
        // With the rationale shown, the refusal leads to a new request (1). After "don't ask
        // again", no request follows (0).
        assertEquals(1, askedAgain(a, true));
        assertEquals(0, askedAgain(a, false));
    }

    // the requests the activity makes on a refused location permission
    static int askedAgain(android.app.Activity a, boolean rationale) {
        String p = android.Manifest.permission.ACCESS_FINE_LOCATION;
        // The rationale flag tells the activity whether the refusal was final.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        Object before = shadowOf(a).getLastRequestedPermission();
        // Delivers a refused result under request code 350, the code the activity is expected to
        // handle.
        a.onRequestPermissionsResult(350, new String[]{p}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // Returns 1 only if the last requested permission recorded by the shadow changed after the
        // result.
        return before == shadowOf(a).getLastRequestedPermission() ? 0 : 1;
    }

    // switching to 繁體中文 in More relabels the five tabs
    @Test
    public void languageSwitchRelabelsTabs() throws Exception {
        open();
        tab(4);
        content.findViewById(R.id.language_cl).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        String labels = "";
        // Reads the five tab labels in order and joins them with trailing spaces, to compare
        // against one string.
        for (int id : new int[]{R.id.textView22, R.id.textView23, R.id.textView24, R.id.textView25, R.id.textView26}) labels += text(content, id) + " ";
        assertEquals("使用者 紀錄 首頁 趨勢 更多 ", labels);
    }

    @Test
    public void sportAdviceOpensDetail() throws Exception {
        ViewGroup mv = open();
        mv.getChildAt(0).findViewById(R.id.sport_cl).performClick();
        View sport = mv.getChildAt(1);
        // INVISIBLE on nodata_view means advice was found.
        assertEquals(View.INVISIBLE, sport.findViewById(R.id.nodata_view).getVisibility());
        // textView527a opens the detail page as the third child, titled with the sport_fastwalking
        // text.
        sport.findViewById(R.id.textView527a).performClick();
        assertEquals(Common.getStringResourceByName("sport_fastwalking"), text(mv.getChildAt(2), R.id.textView519a));
    }

    // 4-8 hours since the meal: meal status 2, then OK opens the measurement
    @Test
    public void chatLeadsToMeasuring() throws Exception {
        ViewGroup mv = open();
        mv.getChildAt(0).findViewById(R.id.sport_cl).performClick();
        // textView534 opens the chat. Three seconds of looper time let its timed messages appear
        // before an answer is tapped.
        mv.getChildAt(1).findViewById(R.id.textView534).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View chat = top();
        // eattime_texta4 is the 4-8 hours answer. After two more seconds, meal status is "2" and
        // the OK button (textView656) is visible.
        chat.findViewById(R.id.eattime_texta4).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", status_compoment.meal_v);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.textView656).getVisibility());
        chat.findViewById(R.id.textView656).performClick();
        assertTrue(top() instanceof measure_compoment);
        // Opening the measurement removes the chat from the view tree.
        assertNull(chat.getParent());
        // closing the screen stops its connection timer, which would go on into the next test
        top().findViewById(R.id.textView108).performClick();
    }

    // chat_compoment's date and time picked on a device whose digits are not ASCII (Arabic): read as picked
    @Test
    public void chatTimeWithArabicDigits() throws Exception {
        open();
        Locale format = Locale.getDefault(Locale.Category.FORMAT);
        // Arabic (Egypt) formats numbers with non-ASCII digits. The finally block restores the old
        // locale, even if a dialog is missing.
        Locale.setDefault(Locale.Category.FORMAT, new Locale("ar", "EG"));
        try {
            Common.global_activity.addContentView(new chat_compoment(Common.global_activity), new ViewGroup.LayoutParams(-1, -1));
            // The chat opens its date dialog on a timer. Confirming the date opens the time
            // dialog, which is confirmed the same way.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (int i = 0; i < 2; i++) {//the date, then the time
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            Locale.setDefault(Locale.Category.FORMAT, format);
        }
        // The stored meal time must use ASCII digits in the form yyyy/MM/dd HH:mm, or the pattern
        // fails.
        assertTrue(status_compoment.eat_v, status_compoment.eat_v.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void addFamilyMemberStoresNewPerson() throws Exception {
        open();
        // textView106 on the user tab starts adding a person. ProfileJobsTest.answerPages fills
        // its pages.
        tab(0).findViewById(R.id.textView106).performClick();
        ProfileJobsTest.answerPages(false);
        // The new person is stored second, with the ID TestBackend.ID + "-2", and the screen
        // returns to more_compoment.
        assertEquals(TestBackend.ID + "-2", Common.get_array_valuebykey("ID_array")[1]);
        assertEquals("Amy", Common.get_array_valuebykey("UserName_array")[1]);
        assertTrue(MainActivity.main_view.getChildAt(0) instanceof more_compoment);
    }

    @Test
    public void switchPersonReloadsRecords() throws Exception {
        String[] f = {"4", TestBackend.ID + "-2", "0", "0", "0", "-1", "-1", "0", "-1", "160", "55", "1990/01/01", "2", "9", "9",
                "0", "Amy", "70", "0", "0", "1", "3", "0-0-0-0", "0", "0", "3", "0", "0", "0", "0"};
        // Adds Amy as person 1 and gives her one record, so switching to her has a record to show.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        String amy = Common.get_array_valuebykey("UserNo_array")[1];
        TestBackend.server.addRecord(amy, new Date(), BackendServer.syntheticEcg(90, 30), "1");
        open();
        tab(0).findViewById(R.id.textView97).performClick();
        View pop = top();
        // dismissed before the replies: the person stays
        ((ViewGroup) pop.findViewById(R.id.data_ll)).getChildAt(1).performClick();
        pop.performClick();
        TestBackend.settle();
        assertEquals(0, Common.global_PersonIndex);
        MainActivity.main_view.getChildAt(0).findViewById(R.id.textView97).performClick();
        pop = top();
        ((ViewGroup) pop.findViewById(R.id.data_ll)).getChildAt(1).performClick();
        TestBackend.settle();
        assertEquals(1, Common.global_PersonIndex);
        assertNull(pop.getParent());
        View home = tab(2);
        assertTrue(text(home, R.id.textView30).endsWith("Amy"));
        assertEquals(Common.get_array_valuebykey(amy + "_MeasureTime_array")[0], text(home, R.id.textView404));
        // Amy has exactly one record, which shows that her own history was loaded rather than
        // merged with another person's.
        assertEquals(1, Common.get_array_valuebykey(amy + "_MeasureTime_array").length);
    }

    @Test
    public void sugarTabShowsReadings() throws Exception {
        open();
        View sugar = tab(3);
        assertTrue(sugar instanceof sugar_compoment);
        ViewGroup rows = sugar.findViewById(R.id.data_view);
        // The sugar tab lists three rows for the logged-in user, newest first, matching
        // MeasureTime index 0.
        assertEquals(3, rows.getChildCount());
        assertEquals(Common.get_array_valuebykey(no + "_MeasureTime_array")[0], text(rows.getChildAt(0), R.id.textView259));
    }
}
