/*
 * Robolectric tests of MainActivity's trend tab against a BackendServer started fresh for each
 * test. A test seeds accounts and records on TestBackend.server, logs in through Http_Post, opens
 * the trend tab and picks panels from the trend menu. It then checks text views, visible chart
 * dots and band counts against the arrays Common cached from the replies. ITEMS and PANELS are
 * parallel: choosing ITEMS[i] must leave a single panel of class PANELS[i]. idle() is called after
 * every click because replies and delayed UI work only run when the paused main looper is driven.
 */
package cn.privilia.androidomniglu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import backend.BackendServer;
import compoment.bp_compoment;
import compoment.fatigue_compoment;
import compoment.health_compoment;
import compoment.history_compoment;
import compoment.hr_compoment;
import compoment.presure_compoment;
import compoment.prq_compoment;
import compoment.sugar_compoment;
import compoment.sugarlist_compoment;
import compoment.tired_compoment;

/** Issue 8: the trend tab and its metric panels, on records the backend stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {
    /**
     * The order matters to the tests. Index 0 is the HbA1c list, 1 the sugar chart and 2 the blood
     * pressure panel. From index 2 on, the panels show band counts.
     */
    static final int[] ITEMS = {R.id.textView231, R.id.textView233, R.id.textView235, R.id.textView237, R.id.textView241,
            R.id.textView243, R.id.textView245, R.id.textView424, R.id.textView547};
    static final Class<?>[] PANELS = {sugarlist_compoment.class, sugar_compoment.class, bp_compoment.class, health_compoment.class,
            hr_compoment.class, presure_compoment.class, tired_compoment.class, prq_compoment.class, fatigue_compoment.class};
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        // Cleared so the static no longer holds this test's activity after it ends.
        Common.global_activity = null;
    }

    static void idle() throws Exception {
        TestBackend.settle();
        // settle() runs only what is due now. idleFor then moves the looper clock 2 s ahead, so
        // anything posted with a delay of up to 2 s also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // MainActivity, then the trend tab of the bottom bar
    void openTrendTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.bottom2_cl).performClick();
        idle();
        // The tab must be visible before panel() reads its first child.
        assertEquals(View.VISIBLE, history_compoment.global_trend_view.getVisibility());
    }

    static View panel() {
        // Child 0 is the current panel. The main test checks there is only ever one child.
        return history_compoment.global_trend_view.getChildAt(0);
    }

    // the panel's selector button, then an item of the trend menu
    View choose(int item) throws Exception {
        panel().findViewById(R.id.editTextTextPersonName6).performClick();
        // The menu item is looked up on the whole activity, not inside the panel that opened the
        // menu.
        main.findViewById(item).performClick();
        idle();
        return panel();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int counts(View p) {
        int sum = 0;
        for (int id : new int[]{R.id.l1_count_text, R.id.l2_count_text, R.id.l3_count_text, R.id.l4_count_text, R.id.l5_count_text}) {
            View t = p.findViewById(id);
            // Band texts a panel lacks are skipped, so panels with fewer than five bands still
            // sum. A text that is not an integer makes parseInt throw.
            if (t != null) sum += Integer.parseInt(((TextView) t).getText().toString());
        }
        return sum;
    }

    // dots drawn in a chart's data area (the hidden marker aside)
    static int dots(View p) {
        ViewGroup data = (ViewGroup) ((ViewGroup) p.findViewById(R.id.linechart_ll)).getChildAt(0);
        int n = 0;
        for (int i = 0; i < data.getChildCount(); i++)
            if (data.getChildAt(i) instanceof ImageView && data.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void eachPanelOpensFromTheMenuAndDrawsTheRecords() throws Exception {
        String no = TestBackend.login();
        openTrendTab();
        // Read before the loop; the keys are per UserNo.
        String[] sys = Common.get_array_valuebykey(no + "_BPc_sys_array"), dia = Common.get_array_valuebykey(no + "_BPc_dia_array");
        for (int i = 0; i < ITEMS.length; i++) {
            View p = choose(ITEMS[i]);
            assertEquals(PANELS[i], p.getClass());
            assertEquals(1, history_compoment.global_trend_view.getChildCount());
            if (i == 0) {
                // this week's estimated HbA1c, and today ticked
                String[] values = Common.get_array_valuebykey(no + "_value_array");
                // The last entry of the cached _value_array is the newest of the twelve weeks
                // BackendServer.sugarList returns.
                assertEquals(values[values.length - 1] + "%", text(p, R.id.textView266));
                assertTrue(p.findViewById(R.id.sugarCheck7_text).getBackground() != null);
                continue;
            }
            // One dot per record: 3 records give 3 dots. The blood pressure panel (i == 2) draws a
            // systolic and a diastolic dot for each, so 3 × 2 = 6.
            assertEquals(i == 2 ? 6 : 3, dots(p));
            // Each of the 3 records falls in exactly one band, so the counts sum to 3.
            if (i > 1) assertEquals(3, counts(p));
        }
        View bp = choose(R.id.textView235);
        // The first row of data_view must show index 0 of the cached systolic and diastolic
        // arrays.
        assertEquals("SBP " + sys[0] + "   /   DBP " + dia[0], text(((ViewGroup) bp.findViewById(R.id.data_view)).getChildAt(0), R.id.textView266));
        // This panel's four l*_count_texta bands also account for all 3 records.
        assertEquals(3, Integer.parseInt(text(bp, R.id.l1_count_texta)) + Integer.parseInt(text(bp, R.id.l2_count_texta))
                + Integer.parseInt(text(bp, R.id.l3_count_texta)) + Integer.parseInt(text(bp, R.id.l4_count_texta)));
    }

    @Test
    public void sugarPanelPairsFiltersAndFollowsTheUnit() throws Exception {
        String no = TestBackend.login();
        // A fourth record measured now, with meal "3" (an after-meal state in
        // BackendServer.analyse). The account then has three fasting readings and, as the newest,
        // one after-meal reading.
        TestBackend.server.addRecord(no, new Date(), BackendServer.syntheticEcg(70, 30), "3");
        // Set before the tab opens, so the panel's first drawing uses mg/dL.
        Common.set_valuebykey("unit", "mg/dL");
        openTrendTab();
        String[] bs = Common.get_array_valuebykey(no + "_BSc_array");
        View p = panel();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.nodata_view).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.nopair_cl).getVisibility());
        // the newest fasting reading paired with the after-meal one
        View pair = ((ViewGroup) p.findViewById(R.id.bar_rl)).getChildAt(0);
        assertEquals(bs[1], text(pair, R.id.textView363));
        assertEquals(bs[0], text(pair, R.id.textView364));
        // The pair shows the fasting value bs[1], the after-meal value bs[0] and their difference.
        // For example, 150 and 110 give "40".
        assertEquals("" + (Integer.parseInt(bs[0]) - Integer.parseInt(bs[1])), text(pair, R.id.textView362));
        assertEquals(bs[0] + " mg/dL", text(((ViewGroup) p.findViewById(R.id.data_view)).getChildAt(0), R.id.textView266));
        assertEquals("mg/dL", text(p, R.id.textView327));
        // All four records are drawn while the filter is on "all".
        assertEquals(4, dots(p));
        // the meal filter: all, then fasting only
        assertEquals(Common.getStringResourceByName("all_text"), text(p, R.id.textView437));
        p.findViewById(R.id.textView437).performClick();
        // Item 1 of the filter dialog keeps only the three meal "1" records, so one dot
        // disappears.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(3, dots(p));

        Common.set_valuebykey("unit", "mmol/L");
        // A panel chosen again is built anew, so it picks up the unit just changed.
        p = choose(R.id.textView233);
        DecimalFormat df = new DecimalFormat("##0.0");
        // mmol/L is mg/dL divided by 18 with one decimal. For example, 150 gives 150 / 18 = 8.33,
        // shown as "8.3".
        assertEquals(df.format(Double.parseDouble(bs[0]) / 18.0) + " mmol/L", text(((ViewGroup) p.findViewById(R.id.data_view)).getChildAt(0), R.id.textView266));
        assertEquals(df.format(Double.parseDouble(bs[0]) / 18.0), text(((ViewGroup) p.findViewById(R.id.bar_rl)).getChildAt(0), R.id.textView364));
        assertEquals("mmol/L", text(p, R.id.textView355));
        assertEquals("mmol/L", text(p, R.id.textView327));
    }

    // twelve weeks of high sugar: the bands below the HbA1c axis are left out, the others fit in it
    @Test
    public void highWeeksDrawOnlyTheBandsOnTheAxis() throws Exception {
        // No login() here, so the account has no records yet. BsEdit without AfterMeal sets its
        // fasting reference (noEatBS) to 200 mg/dL.
        String no = TestBackend.server.addAccount(TestBackend.ID, TestBackend.PASSWORD, "Demo");
        assertEquals(1, TestBackend.call(h -> Http_Post.post_BsEdit(new String[]{"0", "200", no}, h)));
        for (int w = 0; w < 12; w++)
            TestBackend.server.addRecord(no, new Date(System.currentTimeMillis() - w * 7 * 24 * 3600 * 1000L - 60000), BackendServer.syntheticEcg(70, 30), "1");
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID}, h)));
        openTrendTab();
        ViewGroup bands = choose(ITEMS[0]).findViewById(R.id.block_cl);
        assertTrue(bands.getChildCount() > 0);
        for (int i = 0; i < bands.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bands.getChildAt(i).getLayoutParams();
            // A band with zero height or a negative top margin would lie outside the axis, so
            // every band drawn must have neither.
            assertTrue(lp.height > 0 && lp.topMargin >= 0);
        }
    }

    @Test
    public void personWithoutRecordsGetsTheEmptyState() throws Exception {
        // An ID different from TestBackend.ID, so this account gets addAccount's profile and no
        // records.
        String id = "rd886900000001";
        String no = TestBackend.server.addAccount(id, TestBackend.PASSWORD, "Empty");
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{id}, h)));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h)));
        openTrendTab();
        View p = panel();
        assertEquals(View.VISIBLE, p.findViewById(R.id.nodata_view).getVisibility());
        assertEquals(0, ((ViewGroup) p.findViewById(R.id.data_view)).getChildCount());
        // The empty state leaves no data rows and no chart in the panel.
        assertEquals(0, ((ViewGroup) p.findViewById(R.id.chart_cl)).getChildCount());
        // every other panel, built by the trend menu, shows zero counts
        main.addContentView(new compoment.trend_compoment(main), new ViewGroup.LayoutParams(-1, -1));
        for (int i = 2; i < ITEMS.length; i++) {
            main.findViewById(ITEMS[i]).performClick();
            idle();
            assertEquals(0, counts(panel()));
            assertEquals(0, dots(panel()));
            // The selector reopens the menu for the next item. After the last item nothing
            // follows, so it is not clicked.
            if (i < ITEMS.length - 1) panel().findViewById(R.id.editTextTextPersonName6).performClick();
        }
    }
}
