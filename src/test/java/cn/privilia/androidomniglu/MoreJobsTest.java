/*
 * Checks, through Robolectric and TestBackend, what the More tab opens and what its actions store.
 * Each test logs in, builds MainActivity and starts on the More tab. Helpers click, settle pending
 * requests and read texts. The tests cover language and unit changes, and how sugar values read
 * under different number formats. They also cover articles, profile editing, the mood
 * questionnaire, the password change, the account QR code, expert reports and logout. Most checks
 * read back Common's stored values or the backend's answers, not just the screen.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;

import compoment.articlelist_compoment;
import compoment.expert_compoment;
import compoment.user4_compoment;

/** Issue 10: the More tab and what it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    /**
     * Built anew in each setUp.
     */
    MainActivity a;
    /**
     * The user number login returns. khmerKeepsSugarPairsReadable stores records under it.
     */
    String no;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        no = TestBackend.login();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        // constraintLayout41 opens the More tab. unitSwitchChangesSugarValues clicks it again to
        // come back after visiting Records.
        click(R.id.constraintLayout41);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        // Both static flags are set back to false, so later tests start without them.
        Common.onlypw = false;
        Common.onlyeq = false;
    }

    /**
     * Every click is followed by settle, so any request it starts is answered before the test
     * reads the screen.
     */
    void click(int id) throws Exception {
        a.findViewById(id).performClick();
        TestBackend.settle();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the label from the first child of a More row container.
     */
    String row(int id) {
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The item index picks the language from the list. Item 0 shows 繁體中文, item 2 stores "en", and
     * the Khmer test uses item 3. The positive button applies the choice, and settle waits for the
     * relabelled screens.
     */
    void language(int item) throws Exception {
        click(R.id.language_cl);
        shadowOf(dialog()).clickOnItem(item);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
    }

    /**
     * A RecyclerView only creates row views once it has been measured and laid out. Laying it out
     * at 1080x1920 lets getChildAt return rows.
     */
    RecyclerView list() {
        RecyclerView rv = a.findViewById(R.id.mRecycleView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void languageSwitchRelabelsMoreAndTabs() throws Exception {
        language(0);
        assertEquals("編輯個人資料", row(R.id.edit_cl));
        assertEquals("更多", text(R.id.bottext5_text));
        // Item 0 must also show its own name as the chosen language.
        assertEquals("繁體中文", text(R.id.textView90));
        language(2);
        assertEquals("Edit profile", row(R.id.edit_cl));
        assertEquals("More", text(R.id.bottext5_text));
        // The choice is stored under "language", which lets it persist.
        assertEquals("en", Common.get_valuebykey("language"));
    }

    // Khmer changes the texts, not the number format: the Records tab's sugar pair still reads its own "8.4";
    // on a device whose numbers have a decimal comma it reads its own "8,4"
    @Test
    public void khmerKeepsSugarPairsReadable() throws Exception {
        // Adds one record for the user, so the Records tab has exactly one bar with a sugar pair.
        TestBackend.server.addRecord(no, new Date(), BackendServer.syntheticEcg(70, 30), "3");
        language(3);
        assertEquals("ច្រើនទៀត", text(R.id.bottext5_text));
        // The format locale is saved, so the finally block can restore it after each pass, even
        // one that fails.
        Locale format = Locale.getDefault(Locale.Category.FORMAT);
        // The first pass uses the current format locale. The second uses Locale.GERMANY, whose
        // numbers use a decimal comma, so "8,4" has to parse as 8.4.
        for (Locale device : new Locale[]{format, Locale.GERMANY}) {
            Locale.setDefault(Locale.Category.FORMAT, device);
            try {
                click(R.id.bottom1_cl);
                // 300 ms of looper time lets the Records tab finish drawing its bars.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                assertEquals(1, ((ViewGroup) a.findViewById(R.id.bar_rl)).getChildCount());
                // Parses with the same default format locale the screen used. A dot value shown
                // under a comma locale would therefore misparse or fail.
                NumberFormat n = NumberFormat.getInstance();
                double hungry = n.parse(text(R.id.textView363)).doubleValue(), eat = n.parse(text(R.id.textView364)).doubleValue();
                // textView362 must equal the after-meal value minus the fasting value. Each figure
                // is shown rounded to one decimal, so 0.051 allows for rounding: for example 8.4 -
                // 5.2 shown as 3.2.
                assertEquals(eat - hungry, n.parse(text(R.id.textView362)).doubleValue(), 0.051);
            } finally {
                Locale.setDefault(Locale.Category.FORMAT, format);
            }
        }
    }

    // the Articles row: a tag and a search narrow the list, an article opens, six taps on the title open the reference values, a tab leaves
    @Test
    public void articlesRowOpensTheList() throws Exception {
        click(R.id.articles_cl);
        // The article list is stacked as the last child of main_view, above the More page.
        View l = MainActivity.main_view.getChildAt(MainActivity.main_view.getChildCount() - 1);
        assertTrue(l instanceof articlelist_compoment);
        ViewGroup tags = l.findViewById(R.id.tag_view), articles = l.findViewById(R.id.article_view);
        assertEquals(3, articles.getChildCount());
        // The fourth tag cuts the list from three articles to one. The first tag, clicked next,
        // brings the list back before the search.
        tags.getChildAt(3).findViewById(R.id.textView63).performClick();
        assertEquals(1, articles.getChildCount());
        tags.getChildAt(0).findViewById(R.id.textView63).performClick();
        ((EditText) l.findViewById(R.id.editTextTextPersonName18)).setText("water");
        // textView47 runs the search for "water", which leaves one article.
        l.findViewById(R.id.textView47).performClick();
        assertEquals(1, articles.getChildCount());
        articles.findViewById(R.id.content_cl).performClick();
        assertEquals("Drink water", text(R.id.textView420));
        // Looks for the tag chips inside the article title's parent, so the chips on the article
        // list are not picked by mistake.
        ViewGroup chips = ((View) a.findViewById(R.id.textView420).getParent()).findViewById(R.id.tag_view);
        assertEquals("diet", ((TextView) chips.getChildAt(0).findViewById(R.id.textView63)).getText().toString());
        click(R.id.textView108);
        // Taps the list's title (textView659) six times. editTextTextPersonName19 existing
        // afterwards shows that the reference values page opened.
        for (int i = 0; i < 6; i++) l.findViewById(R.id.textView659).performClick();
        assertNotNull(a.findViewById(R.id.editTextTextPersonName19));
        click(R.id.bottom1_cl);
        // Switching to the Records tab must take the article list out of the view tree.
        assertNull(l.getParent());
    }

    @Test
    public void unitSwitchChangesSugarValues() throws Exception {
        // unset is mmol/L everywhere: the label and the record list agree
        assertEquals("mmol/L", text(R.id.textView91));
        click(R.id.bottom1_cl);
        // The text has the form "<value> <unit>". The first row is read before the unit changes
        // and again after.
        String mmol = ((TextView) list().getChildAt(0).findViewById(R.id.sugar_text)).getText().toString();
        assertTrue(mmol, mmol.endsWith(" mmol/L"));
        click(R.id.constraintLayout41);
        // With no stored unit, unit_cl toggles from mmol/L to mg/dL.
        click(R.id.unit_cl);
        assertEquals("mg/dL", text(R.id.textView91));
        click(R.id.bottom1_cl);
        String mg = ((TextView) list().getChildAt(0).findViewById(R.id.sugar_text)).getText().toString();
        assertTrue(mg, mg.endsWith(" mg/dL"));
        // The two readings must agree under the factor 18 within 0.051. For example, 151.2 mg/dL /
        // 18 = 8.4 mmol/L.
        assertEquals(Double.parseDouble(mg.split(" ")[0]) / 18, Double.parseDouble(mmol.split(" ")[0]), 0.051);
    }

    @Test
    public void editedProfileIsSavedAndKeepsMood() throws Exception {
        // The mood score the login stores for the account holder is "3". Saving the profile must
        // leave it unchanged.
        assertEquals("3", Common.get_array_valuebykey("mood_array")[0]);
        click(R.id.edit_cl);
        ViewGroup content = a.findViewById(android.R.id.content);
        ((EditText) a.findViewById(R.id.editTextTextPersonName10)).setText("Edited");
        // Counted after edit_cl has already stacked the first edit page. This is why pages - 1
        // below means every edit page has closed.
        int pages = content.getChildCount();
        // user1 and the 12 nuser pages, each "next" stacks the following one; nuser9 saves
        for (int i = 0; i < 13; i++)
            content.getChildAt(content.getChildCount() - 1).findViewById(R.id.textView106).performClick();
        TestBackend.settle();
        assertEquals(pages - 1, content.getChildCount());
        assertEquals("Edited", Common.get_array_valuebykey("UserName_array")[0]);
        // Besides the stored name, the More page's name label (textView75) must show the edited
        // name.
        assertEquals("Edited", text(R.id.textView75));
        assertEquals("3", Common.get_array_valuebykey("mood_array")[0]);
    }

    @Test
    public void moodQuestionnaireIsSavedOnlyWhenFinished() throws Exception {
        click(R.id.eq_cl);
        for (int q = 1; q <= 8; q++)
            a.findViewById(a.getResources().getIdentifier("Q" + q + "_view2", "id", a.getPackageName())).performClick();
        click(R.id.textView106);
        // With Q9 open, submitting shows not_finish and must store nothing.
        assertEquals(Common.getStringResourceByName("not_finish"), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.Q9_view1).performClick();
        click(R.id.textView106);
        // All nine answers lead to a stored score of "17", and the questionnaire leaves main_view.
        assertEquals("17", Common.get_array_valuebykey("mood_array")[0]);
        assertEquals(1, MainActivity.main_view.getChildCount());
        assertFalse(MainActivity.main_view.getChildAt(0) instanceof user4_compoment);
    }

    @Test
    public void passwordChangeThenLogsInWithNewPassword() throws Exception {
        click(R.id.reset_cl);
        ((EditText) a.findViewById(R.id.editTextTextPersonName16)).setText("newpass99");
        ((EditText) a.findViewById(R.id.editTextTextPersonName17)).setText("newpass99");
        // Both fields hold the same new password. Submitting must close the page, and the assert
        // below checks that textView175 is gone.
        click(R.id.textView175);
        assertNull(a.findViewById(R.id.textView175));
        // Asks the backend directly: the new password logs in (1) and the old one is refused (3).
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID, "newpass99"}, h)));
        assertEquals(3, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID, TestBackend.PASSWORD}, h)));
    }

    @Test
    public void qrEncodesAccountId() throws Exception {
        click(R.id.textView84);
        // The QR code is the ImageView's background, not its source, so the bitmap is read from
        // there.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView19)).getBackground()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Copies the pixels into a ZXing luminance source, binarizes them and decodes them as a QR
        // code. The decoded text must be TestBackend.ID.
        String got = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(TestBackend.ID, got);
    }

    // the selected person's expert reports: none for the account holder; a family member's, listed and opened
    @Test
    public void expertListShowsReportsAndOpensOne() throws Exception {
        click(R.id.expert_cl);
        // The account holder has no reports, so opening the list shows only the nodata_text toast.
        assertEquals(Common.getStringResourceByName("nodata_text"), ShadowToast.getTextOfLatestToast());
        String[] f = {"4", TestBackend.ID + "-2", "0", "0", "0", "-1", "-1", "0", "-1", "160", "55", "1990/01/01", "2", "9", "9",
                "0", "Amy", "70", "0", "0", "1", "3", "0-0-0-0", "0", "0", "3", "0", "0", "0", "0"};
        // Adds a second person whose ID is TestBackend.ID + "-2" and whose name is "Amy". This
        // person becomes index 1 in UserNo_array.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        String amy = Common.get_array_valuebykey("UserNo_array")[1];
        // With no delay, the report is ready as soon as the project is sent.
        TestBackend.server.expertDelayMs = 0;
        String fileId = TestBackend.server.addRecord(amy, new Date(), BackendServer.syntheticEcg(80, 30), "1");
        // Sends Amy's record with argument "4". The history load that follows fills Amy's local
        // arrays, and the list's time is checked against them.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SendProject(new String[]{fileId, "4"}, h)));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(amy)), h)));
        // Selecting person 1 makes the expert list read Amy's reports.
        Common.global_PersonIndex = 1;
        click(R.id.expert_cl);
        RecyclerView rv = list();
        assertEquals(1, rv.getAdapter().getItemCount());
        TextView time = rv.getChildAt(0).findViewById(R.id.textView93);
        assertEquals(Common.get_array_valuebykey(amy + "_MeasureTime_array")[0], time.getText().toString());
        // Tapping the measure time opens the report and stacks expert_compoment above the list.
        time.performClick();
        TestBackend.settle();
        assertTrue(MainActivity.main_view.getChildAt(MainActivity.main_view.getChildCount() - 1) instanceof expert_compoment);
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        // Stores the ID, so the test can tell whether logout keeps it or clears it.
        Common.set_valuebykey("id", TestBackend.ID);
        click(R.id.logout_cl);
        // The neutral choice returns to login and marks "ismore" as "1" but keeps the ID. The
        // positive choice, next, clears the ID to "".
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestBackend.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The activity finishes itself as it opens LoginActivity.
        assertTrue(a.isFinishing());
        assertEquals("1", Common.get_valuebykey("ismore"));
        assertEquals(TestBackend.ID, Common.get_valuebykey("id"));
        click(R.id.logout_cl);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Common.get_valuebykey("id"));
    }
}
