/*
 * Drives the sign-up side of the app through Robolectric against TestBackend: registering a phone
 * number, the profile pages shown after sign-up or at first launch, one question page's option
 * dimming, and the forgotten-password pages. The pages find one another through static fields in
 * Common and user1_compoment, such as global_us1 and global_nus2, which each page sets when it
 * opens. The tests read those fields right after the click that opens a page, so their step order
 * follows the app's page order. Every check ends on a toast, a stored array in Common, or a view's
 * parent becoming null once the app removes it.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import compoment.country_compoment;
import compoment.nuser4_compoment;
import compoment.pop_select_compoment;
import compoment.user1_compoment;
import compoment.user2_compoment;

// issue 9: registration, the first-run profile, the forgotten password
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Each test gets a new TestBackend holding one known account, so register has a taken number
     * to refuse and forgotPassword has an account to send the SMS to. "accept" and Common.onlypw
     * are static or stored settings that outlive a test, so they are set again here before any
     * activity is built.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.server.addAccount(TestBackend.ID, TestBackend.PASSWORD, "Demo");
        Common.set_valuebykey("accept", "1");
        Common.onlypw = false;
    }

    /**
     * Stopping the backend lets the next setUp start an empty one, so accounts made by one test
     * are not seen by the next.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Ids are clicked in the order given, so a page's answers come before its textView106 click.
     * An id missing from the page gives null and fails the test with a NullPointerException.
     */
    static void click(View page, int... ids) {
        for (int id : ids) page.findViewById(id).performClick();
    }

    /**
     * The cast to TextView also covers EditText fields, because EditText extends TextView.
     */
    static void text(View page, int id, String s) {
        ((TextView) page.findViewById(id)).setText(s);
    }

    /**
     * The settle runs first so a reply that raises the toast has arrived. The expected text is
     * read from the string resource by name, so the check holds in any app language.
     */
    static void assertToast(String name) throws Exception {
        TestBackend.settle();
        assertEquals(Common.getStringResourceByName(name), ShadowToast.getTextOfLatestToast());
    }

    // user1 then nuser2 ... nuser9, one answer each, the last click saves
    static void answerPages(boolean blankGout) throws Exception {
        text(Common.global_us1, R.id.editTextTextPersonName10, "Amy");
        text(Common.global_us1, R.id.editTextTextPersonName12, "40");
        text(Common.global_us1, R.id.editTextTextPersonName13, "165");
        text(Common.global_us1, R.id.editTextTextPersonName14, "60");
        click(Common.global_us1, R.id.girl_view, R.id.textView106);
        click(Common.global_nus2.view, R.id.HeartQ_view1, R.id.textView106);
        click(Common.global_nus3.view, R.id.HBPQ_view1, R.id.SBPQ_view1, R.id.DBPQ_view1, R.id.textView106);
        click(Common.global_nus4.view, R.id.SugarQ_view1, R.id.EarlyQ_view1, R.id.AfterEatQ_view2, R.id.MedicineQ_view1, R.id.LowBSQ_view1, R.id.textView106);
        if (blankGout) {
            click(Common.global_nus4_1.view, R.id.textView106);
            assertToast("nostatus_text");
        }
        click(Common.global_nus4_1.view, R.id.HeartQ_view1, R.id.textView106);
        click(Common.global_nus4_2.view, R.id.HeartQ_view1, R.id.textView106);
        click(Common.global_nus5.view, R.id.textView106);
        click(Common.global_nus6.view, R.id.SomkeQ_view1, R.id.textView106);
        click(Common.global_nus7.view, R.id.DrinkQ_view1, R.id.textView106);
        click(Common.global_nus7_1.view, R.id.DrinkQ_view1, R.id.textView106);
        click(Common.global_nus8.view, R.id.SportQ_view1, R.id.textView106);
        click(Common.global_nus8_1.view, R.id.SleepTimeQ_view2, R.id.textView106);
        click(Common.global_nus9.view, R.id.SleepTimeQ_view1, R.id.textView106);
        TestBackend.settle();
    }

    // the account as the backend now holds it
    static void assertStored(String name, String gout, String water) {
        assertEquals(name, Common.get_array_valuebykey("UserName_array")[0]);
        assertEquals("165", Common.get_array_valuebykey("Height_array")[0]);
        assertEquals(gout, Common.get_array_valuebykey("isgoutQ_array")[0]);
        assertEquals(water, Common.get_array_valuebykey("waterQ_array")[0]);
        assertEquals("4", Common.get_array_valuebykey("SleepTime_array")[0]);
    }

    // the country picker (Simplified Chinese names), a registered phone refused, a new one registered and logged in
    @Test
    public void register() throws Exception {
        // setup() runs create, start and resume, so the login page's click handlers are in place
        // before the clicks below.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.register_text).performClick();
        View u0 = Common.global_us0;
        // The language is set before the picker opens, so the picker builds its rows with the
        // Simplified Chinese names checked below.
        Common.set_valuebykey("language", "zh");
        click(u0, R.id.editTextTextPersonName5);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is added as the last child of the content view, so it is read from the end.
        pop_select_compoment pop = (pop_select_compoment) content.getChildAt(content.getChildCount() - 1);
        assertEquals("中国", ((country_compoment) pop.data_view.getChildAt(0)).countryname_TV.getText().toString());
        ((country_compoment) pop.data_view.getChildAt(1)).bg_LL.performClick();
        pop.ok_button.performClick();
        assertEquals("+886", ((TextView) u0.findViewById(R.id.editTextTextPersonName5)).getText().toString());

        // "1234" is refused locally as error_phone. "912345678" is the number forgotPassword uses
        // for TestBackend.ID's account, so the server refuses it as account_repeat.
        text(u0, R.id.editTextTextPersonName8, "1234");
        click(u0, R.id.textView370);
        assertToast("error_phone");
        text(u0, R.id.editTextTextPersonName8, "912345678");
        click(u0, R.id.textView370);
        assertToast("account_repeat");
        // This new number is accepted, and the settle lets the reply open the first profile page
        // before answerPages reads global_us1.
        text(u0, R.id.editTextTextPersonName8, "900000001");
        click(u0, R.id.textView370);
        TestBackend.settle();
        answerPages(false);
        // The final save of the profile pages starts MainActivity, recorded by the shadow as the
        // next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The id joins "rd", the country code digits and the phone: "+886" and "900000001" give
        // "rd886900000001".
        assertEquals("rd886900000001", Common.get_valuebykey("id"));
        assertStored("Amy", "1", "2");
        // The password passed is the last eight digits of the registered phone. A result of 1 is
        // what a working password returns in forgotPassword, where the refused one returns 3.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{"rd886900000001", "00000001"}, h)));
        ViewGroup main = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        TestBackend.settle();
        boolean greeted = false;
        // The greeting overlay's position among the content children is not fixed, so every child
        // is checked and the results are OR-ed together.
        for (int i = 0; i < main.getChildCount(); i++) greeted |= main.getChildAt(i) instanceof compoment.registerok_compoment;
        assertTrue(greeted);
    }

    // no height: the profile covers the app, starts blank (even after another person's answers), saves and goes away
    @Test
    public void firstRunProfile() throws Exception {
        // All 30 fields are "-1" except index 1, the id, so the stored user has no height and
        // MainActivity must show the profile at launch.
        String[] f = new String[30];
        Arrays.fill(f, "-1");
        f[1] = "rd886900000002";
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetUserByID(f, h)));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{f[1]}, h)));
        // These static answers are left set as if from another person, and the first submit below
        // must still find a blank name. The nickname error proves the page did not start from
        // leftover state.
        user1_compoment.isgoutQ = user1_compoment.othermedQ = user1_compoment.coffeeQ = user1_compoment.waterQ = "1";
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        View u1 = Common.global_us1;
        // The profile page's root view is the activity's decor view, which shows it covers
        // MainActivity itself rather than opening another activity.
        assertSame(m.getWindow().getDecorView(), u1.getRootView());
        click(u1, R.id.textView106);
        assertToast("NickNameError_STR");
        answerPages(true);
        // After the save both the first and the last profile page are detached, and main_Height
        // now holds the height typed on the first page.
        assertNull(u1.getParent());
        assertNull(Common.global_nus9.view.getParent());
        assertEquals("165", Common.get_valuebykey("main_Height"));
        assertStored("Amy", "1", "2");
    }

    // the sugar page: Q4 "no diabetes" dims the after-meal options past 10, "type 2" makes them selectable
    // again; the health form reopened keeps the stored COVID answers
    @Test
    public void answersFollowQ4AndStay() {
        // The statics are set before the page is built because nuser4_compoment is constructed
        // with them. "-1" leaves each question unanswered.
        user1_compoment.Birthday_v = "1980/01/01";
        user1_compoment.Q4_v = user1_compoment.EarlySugar_v = user1_compoment.AfterEat_v = user1_compoment.medicine_v = user1_compoment.islowbs_v = "-1";
        View q = new nuser4_compoment(Common.global_activity);
        click(q, R.id.SugarQ_view0);
        // The tolerance is 0, so the alpha must be exactly 0.2 when dimmed and exactly 1 when
        // selectable.
        assertEquals(0.2f, q.findViewById(R.id.AfterEatQ_view3).getAlpha(), 0);
        click(q, R.id.SugarQ_view1);
        assertEquals(1f, q.findViewById(R.id.AfterEatQ_view3).getAlpha(), 0);
        user1_compoment.iscovid19_v = user1_compoment.iscovid19vaccine_v = "1";
        // Building the health form must leave the stored COVID answers as "1" instead of clearing
        // them.
        new user2_compoment(Common.global_activity);
        assertEquals("1", user1_compoment.iscovid19_v);
        assertEquals("1", user1_compoment.iscovid19vaccine_v);
    }

    // forgot password: the SMS code (on the phone only) within 3 minutes, checked by the server, two equal
    // passwords of 8 or more, then the new password logs in
    @Test
    public void forgotPassword() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // textView197 opens the first forgotten-password page, which sets Common.global_pw1.
        a.findViewById(R.id.textView197).performClick();
        View p1 = Common.global_pw1;
        text(p1, R.id.editTextTextPersonName5, "+886");
        text(p1, R.id.editTextTextPersonName8, "912345678");
        // Sending the number asks the server for an SMS code, and the settle lets the reply open
        // the code page, global_pw2.
        click(p1, R.id.textView175);
        TestBackend.settle();
        View p2 = Common.global_pw2;
        assertEquals(View.GONE, p2.findViewById(R.id.textView277).getVisibility());
        // The code sent to the phone has 6 characters and differs from Http_Post.Code, so the app
        // cannot pass by comparing with a value it holds itself.
        assertTrue(TestBackend.server.sms(TestBackend.ID).length() == 6 && !TestBackend.server.sms(TestBackend.ID).equals(Http_Post.Code));
        text(p2, R.id.editTextTextPersonName8, "x");
        click(p2, R.id.textView175);
        assertToast("error_code");
        text(p2, R.id.editTextTextPersonName8, TestBackend.server.sms(TestBackend.ID));
        // the code was sent 181 s ago
        Field sent = p2.getClass().getDeclaredField("timestamp");
        sent.setAccessible(true);
        sent.set(p2, (Long) sent.get(p2) - 181);
        click(p2, R.id.textView175);
        assertToast("over3min");
        // textView276 asks for a new code, and the settle waits for it. The SMS is then read again
        // because the new code replaces the old one.
        click(p2, R.id.textView276);
        TestBackend.settle();
        text(p2, R.id.editTextTextPersonName8, TestBackend.server.sms(TestBackend.ID));
        click(p2, R.id.textView175);
        TestBackend.settle();
        View p3 = Common.global_pw3;
        // This page reports its errors in textView196 rather than as a toast, so the text is
        // compared directly.
        TextView error = p3.findViewById(R.id.textView196);
        text(p3, R.id.editTextTextPersonName16, "newpass99");
        text(p3, R.id.editTextTextPersonName17, "newpass98");
        click(p3, R.id.textView175);
        assertEquals(Common.getStringResourceByName("pw_incorrect"), error.getText().toString());
        // The two entries match, but "short" has five characters, under the minimum of 8, so it is
        // refused with Api_Error_Code_47.
        text(p3, R.id.editTextTextPersonName16, "short");
        text(p3, R.id.editTextTextPersonName17, "short");
        click(p3, R.id.textView175);
        assertEquals(Common.getStringResourceByName("Api_Error_Code_47"), error.getText().toString());
        text(p3, R.id.editTextTextPersonName16, "newpass99");
        text(p3, R.id.editTextTextPersonName17, "newpass99");
        click(p3, R.id.textView175);
        // On success all three pages are detached. The server then refuses the old password with 3
        // and accepts "newpass99" with 1.
        assertToast("Api_Error_Code_01");
        assertNull(p1.getParent());
        assertNull(p2.getParent());
        assertNull(p3.getParent());
        assertEquals(3, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID, TestBackend.PASSWORD}, h)));
        assertEquals(1, TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID, "newpass99"}, h)));
    }
}
