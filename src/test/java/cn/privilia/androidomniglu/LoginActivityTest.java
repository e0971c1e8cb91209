/*
 * Login flows against TestBackend, with the Demo account added but not logged in. open() builds
 * LoginActivity, optionally with the terms already accepted. assertEntered settles and checks that
 * MainActivity was started, the login screen is finishing, the id is stored and device is "0". The
 * static LoginActivity fields (phone_edit, user_edit, pass_edit and others) point at the views of
 * the most recently opened activity, so a test writes them right after its own open().
 */
package cn.privilia.androidomniglu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import compoment.country_compoment;
import compoment.pop_select_compoment;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.server.addAccount(TestBackend.ID, TestBackend.PASSWORD, "Demo");
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    static LoginActivity open(boolean accepted) {
        // With false, accept keeps whatever is stored, so acceptTerms clears it by hand before its
        // second open.
        if (accepted) Common.set_valuebykey("accept", "1");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    // the app was entered: MainActivity started, the account remembered, a device model chosen
    static void assertEntered(Activity a, String id) throws Exception {
        TestBackend.settle();
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // checked only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(id, Common.get_valuebykey("id"));
        assertEquals("0", Common.get_valuebykey("device")); // the measure screen reads it as a number
    }

    static void assertToast(String name) throws Exception {
        TestBackend.settle();
        // The expected text comes from the same resource lookup, so the check holds in any
        // language.
        assertEquals(Common.getStringResourceByName(name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptTerms() {
        LoginActivity a = open(false);
        // Accepting stores "1" and removes the terms view, and declining finishes the activity.
        a.findViewById(R.id.textView389).performClick();
        assertEquals("1", Common.get_valuebykey("accept"));
        assertNull(a.findViewById(R.id.textView389));
        Common.set_valuebykey("accept", "");
        LoginActivity b = open(false);
        b.findViewById(R.id.textView390).performClick();
        assertTrue(b.isFinishing());
    }

    // the picker writes "Name +code"; wrong password and unknown phone are reported
    @Test
    public void phoneLogin() throws Exception {
        LoginActivity a = open(true);
        // The picker's "Name +code" format is written by hand here in place of a pick.
        LoginActivity.phonecode_text.setText("Taiwan +886");
        LoginActivity.phone_edit.setText("912345678");
        LoginActivity.phonepw_edit.setText("wrong");
        a.findViewById(R.id.login_text).performClick();
        // A wrong password reports code 03 and an unknown phone reports 02, the same split as the
        // API's result codes 3 and 2.
        assertToast("Api_Error_Code_03");
        LoginActivity.phone_edit.setText("900000000");
        a.findViewById(R.id.login_text).performClick();
        assertToast("Api_Error_Code_02");
        assertFalse(a.isFinishing());
        LoginActivity.phone_edit.setText("912345678");
        LoginActivity.phonepw_edit.setText(TestBackend.PASSWORD);
        a.findViewById(R.id.login_text).performClick();
        assertEntered(a, TestBackend.ID);
        assertEquals(0, Common.global_PersonIndex);
    }

    @Test
    public void projectLogin() throws Exception {
        TestBackend.server.addAccount("omni01", "pw000001", "Project");
        LoginActivity a = open(true);
        // Switches to the user and password form that user_edit and pass_edit belong to.
        a.findViewById(R.id.projectlogin_text).performClick();
        LoginActivity.user_edit.setText("omni01");
        LoginActivity.pass_edit.setText("pw000001");
        a.findViewById(R.id.login_text).performClick();
        assertEntered(a, "omni01");
        assertEquals("Project", Common.get_valuebykey("main_UserName"));
    }

    // scan_compoment hands the decoded text to login(id)
    @Test
    public void qrLogin() throws Exception {
        // Granted before open, so that the scan button shows the scanner at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity a = open(true);
        a.findViewById(R.id.scan_text).performClick();
        ZXingScannerView zx = a.findViewById(R.id.zx_view);
        // The result handler is private, so reflection hands the decoded ID to it as the camera
        // would.
        Field f = ZXingScannerView.class.getDeclaredField("mResultHandler");
        f.setAccessible(true);
        ((ZXingScannerView.ResultHandler) f.get(zx)).handleResult(new Result(TestBackend.ID, null, null, BarcodeFormat.QR_CODE));
        assertNull(a.findViewById(R.id.zx_view));
        assertEntered(a, TestBackend.ID);
    }

    // More's logout "remember" comes back to the form once; the remembered account then logs in by itself
    @Test
    public void logoutRemember() throws Exception {
        // Logs in through the API and stores the id, so MainActivity starts as an account that is
        // already logged in.
        TestBackend.call(h -> Http_Post.post_LoginByID(new String[]{TestBackend.ID}, h));
        Common.set_valuebykey("id", TestBackend.ID);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle();
        // Index 4 is the More tab, which holds the logout row.
        m.bottom_action(4);
        m.findViewById(R.id.logout_cl).performClick();
        // The neutral button is the logout option that remembers the account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestBackend.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
        LoginActivity a = open(true);
        TestBackend.settle();
        // The first open after logout stays on the form and clears ismore.
        assertFalse(a.isFinishing());
        assertEquals("", Common.get_valuebykey("ismore"));
        // A second open then logs the remembered account in by itself.
        assertEntered(open(true), TestBackend.ID);
    }

    // on a phone screen the picker's rows (the default first too) scroll above OK: a row is chosen and confirmed
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void countryPickerFitsPhone() {
        LoginActivity a = open(true);
        LoginActivity.phonecode_text.performClick();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The picker is added as the last child of the content view.
        pop_select_compoment pop = (pop_select_compoment) content.getChildAt(content.getChildCount() - 1);
        // Row 0 is the default entry and row 1 is the one picked.
        country_compoment first = (country_compoment) pop.data_view.getChildAt(0), row = (country_compoment) pop.data_view.getChildAt(1);
        assertTrue(onScreen(first.countryname_TV) && onScreen(row.countryname_TV) && onScreen(pop.ok_button));
        row.bg_LL.performClick();
        pop.ok_button.performClick();
        assertEquals("Taiwan +886", LoginActivity.phonecode_text.getText().toString());
        // data_view belongs to the picker, so its absence shows the pop-up closed on OK.
        assertNull(a.findViewById(R.id.data_view));
    }

    static boolean onScreen(View v) {
        Rect r = new Rect();
        // True only when the view is fully shown: the visible height must equal the view's own
        // height and be non-zero, so a clipped or empty view fails.
        return v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.height() > 0;
    }
}
