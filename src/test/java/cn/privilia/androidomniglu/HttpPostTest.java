/*
 * Tests Http_Post calls against TestBackend, which is started and logged in before each test, with
 * the user number kept in no. Every call goes through TestBackend.call, which returns the
 * handler's result code, and its effects are read back from the arrays Common stores.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import backend.BackendServer;
import compoment.status_compoment;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTest {
    String no;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        no = TestBackend.login();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    static String[] arr(String key) {
        return Common.get_array_valuebykey(key);
    }

    // found: the account is cached; unknown ID 2, wrong password 3
    @Test
    public void login() throws Exception {
        assertEquals(no, Common.get_valuebykey("main_UserNo"));
        assertArrayEquals(new String[]{"Demo"}, arr("UserName_array"));
        assertEquals(arr("UserNo_array").length, arr("isgoutQ_array").length);
        assertEquals(3, arr("en_ArticleList_title").length);
        assertTrue(arr("tw_ArticleList_image")[0].startsWith(TestBackend.server.url()));
        // Sends a one-element array, the ID alone, as does a QR login.
        assertEquals(2, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{"rd0000"}, h)));
        assertEquals(3, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID, "wrong"}, h)));
    }

    // the record screen's arrays: parallel, newest first; the sugar list marks today
    @Test
    public void records() throws Exception {
        String[] time = arr(no + "_MeasureTime_array");
        assertEquals(3, time.length);
        // The first time is later than the last: records are stored newest first.
        assertTrue(time[0].compareTo(time[2]) > 0);
        // Every field in Http_Post.RECORD has its own array of the same length; f names the field
        // if a count is off.
        for (String f : Http_Post.RECORD) assertEquals(f, 3, arr(no + "_" + f + "_array").length);
        assertEquals("75", arr(no + "_HeartRate_array")[2]);
        // Stripping ".00" lets both "0" and "0.00" pass.
        assertEquals("0", Common.get_valuebykey(no + "_Lastdiff_mean").replace(".00", ""));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SugarList(no, h)));
        assertTrue(Common.get_valuebykey(no + "_day7").endsWith("-1"));
        assertEquals(12, arr(no + "_value_array").length);
    }

    // an upload becomes the newest record; a flat file fails with its EE code
    @Test
    public void upload() throws Exception {
        // meal_v is a static that the upload reads, so it must be set before the call; it comes
        // back as the new record's meal status.
        status_compoment.meal_v = "3";
        String file = Base64.getEncoder().encodeToString(BackendServer.syntheticEcg(90, 30));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_UploadLp4Tiger(file, h)));
        // Three records become four, with the upload at index 0.
        assertEquals(4, arr(no + "_FileID_array").length);
        assertEquals("90", arr(no + "_HeartRate_array")[0]);
        assertEquals("3", arr(no + "_mealstatus_array")[0]);
        // 15000 zero bytes: a file with no signal in it.
        String flat = Base64.getEncoder().encodeToString(new byte[15000]);
        assertEquals(12, TestBackend.call(h -> Http_Post.post_UploadLp4Tiger(flat, h)));
        assertEquals("EE0500", Http_Post.global_errorcode);
    }

    // a new ID registers (password: last 8 characters); 30 fields add a member, 26 keep fields 26-29
    @Test
    public void register() throws Exception {
        String[] f = new String[30];
        // Every field is "1"; f[1] is the ID, whose last 8 characters, "12345678", become the
        // password.
        Arrays.fill(f, "1");
        f[1] = "rd85512345678";
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{"rd85512345678", "12345678"}, h)));
        // Registering a second ID with the same form is expected to add a second member.
        f[1] = "rd85512345678-2";
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        String[] g = Arrays.copyOf(f, 26);
        g[25] = "20";
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(g, h)));
        assertArrayEquals(new String[]{"1", "20"}, arr("mood_array"));
        assertArrayEquals(new String[]{"1", "1"}, arr("waterQ_array"));
    }

    // a note lands at its record's index; a deleted record leaves the arrays
    @Test
    public void noteAndDelete() throws Exception {
        String id = arr(no + "_FileID_array")[1];
        // The record's file id goes last; the note lands at that record's index, 1.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_UpdateNote(new String[]{"1", "A", "2", "fine", id}, h)));
        assertEquals("fine", arr(no + "_notes_array")[1]);
        assertEquals(1, TestBackend.call(h -> Http_Post.post_DeleteRecords(new ArrayList<>(Arrays.asList(id)), h)));
        assertEquals(2, arr(no + "_notes_array").length);
        // The deleted record's graph is refused with code 5.
        assertEquals(5, TestBackend.call(h -> Http_Post.post_ECGGraph(id, h)));
    }

    @Test
    public void networkFailure() throws Exception {
        // With the server stopped the request can't connect: the call returns 100 and reading_view
        // is never set.
        TestBackend.stop();
        assertEquals(100, TestBackend.call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h)));
        assertNull(Http_Post.reading_view);
    }
}
