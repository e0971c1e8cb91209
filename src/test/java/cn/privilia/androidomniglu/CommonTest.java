/*
 * Checks Common's key-value store and string lookup, with a fresh Robolectric activity as the
 * global context for each test.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    @Before
    public void setUp() {
        Common.global_activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // missing key -> "", missing array -> empty, a stored list comes back in order
    @Test
    public void store() {
        assertEquals("", Common.get_valuebykey("nokey"));
        assertEquals(0, Common.get_array_valuebykey("noarr").length);
        Common.set_array_valuebykey("medicine_array", new ArrayList<>(Arrays.asList("b", "a", "c")));
        assertArrayEquals(new String[]{"b", "a", "c"}, Common.get_array_valuebykey("medicine_array"));
    }

    // strings follow the stored language; an absent name gives the name back
    @Test
    public void language() {
        // Checked before any language is set: a name with no resource comes back unchanged.
        assertEquals("Api_Error_Code_1234", Common.getStringResourceByName("Api_Error_Code_1234"));
        Common.set_valuebykey("language", "tw");
        // set_language must follow each stored language for the lookup to switch.
        Common.set_language();
        String tw = Common.getStringResourceByName("common_yes_text");
        Common.set_valuebykey("language", "th");
        Common.set_language();
        String th = Common.getStringResourceByName("common_yes_text");
        Common.set_valuebykey("language", "en");
        Common.set_language();
        String en = Common.getStringResourceByName("common_yes_text");
        // Checks the script rather than exact words: CJK for tw, the Thai block for th, and
        // printable ASCII only for en.
        assertTrue(tw, tw.matches(".*[\\u4e00-\\u9fff].*"));
        assertTrue(th, th.matches(".*[\\u0e00-\\u0e7f].*"));
        assertTrue(en, en.matches("[\\x20-\\x7e]+"));
    }
}
