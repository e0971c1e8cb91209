/*
 * End-to-end tests of the article and human screens in a MainActivity talking to TestBackend. Each
 * test starts the backend and logs in before any activity exists, and stops it afterwards. start()
 * then builds MainActivity and settles. list() reaches the article list through the More tab, and
 * titles() reads the title of each row. Values are checked through view ids, so every test must
 * call start() before text(), list() or titles().
 */
package cn.privilia.androidomniglu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import compoment.articlelist_compoment;

/** Issue 12: the start-up pop-up, the article list, an article, the language pick, human_compoment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleJobsTest {
    /**
     * Set by start(); null until then.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    void start() throws Exception {
        // With a height stored, MainActivity opens without the profile form covering the views the
        // tests click.
        Common.set_valuebykey("main_Height", "170"); // no profile form on top
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets pending backend replies and posted UI work finish before the views are read.
        TestBackend.settle();
    }

    String text(int id) {
        // Throws if the view is absent; tests check absence with assertNull on findViewById
        // instead.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // the list as the More tab's Articles row opens it
    articlelist_compoment list() throws Exception {
        main.findViewById(R.id.constraintLayout41).performClick();
        TestBackend.settle();
        main.findViewById(R.id.articles_cl).performClick();
        // The screen just opened is the last child added to MainActivity.main_view.
        return (articlelist_compoment) MainActivity.main_view.getChildAt(MainActivity.main_view.getChildCount() - 1);
    }

    ArrayList<String> titles(articlelist_compoment l) {
        ViewGroup v = l.findViewById(R.id.article_view);
        ArrayList<String> t = new ArrayList<>();
        for (int i = 0; i < v.getChildCount(); i++) t.add(((TextView) v.getChildAt(i).findViewById(R.id.textView65)).getText().toString());
        return t;
    }

    @Test
    public void popupShowsPickedArticleAndOpensIt() throws Exception {
        // Only index 1 is flagged, so the pop-up must show the second English article, "Sleep
        // well".
        Common.set_array_valuebykey("en_ArticleList_ispop", new ArrayList<>(Arrays.asList("0", "1", "0")));
        start();
        assertEquals("Sleep well", text(R.id.textView421));
        // Opening the article removes the pop-up and shows the same article's title and body;
        // textView108 then closes it.
        main.findViewById(R.id.textView459).performClick();
        assertNull(main.findViewById(R.id.textView421));
        assertEquals("Sleep well", text(R.id.textView420));
        assertEquals("Regular sleep improves heart rate variability.", text(R.id.textView455));
        main.findViewById(R.id.textView108).performClick();
        assertNull(main.findViewById(R.id.textView420));
    }

    @Test
    public void listShowsTagsAndImages() throws Exception {
        start();
        articlelist_compoment l = list();
        assertEquals(Arrays.asList("Walk after meals", "Sleep well", "Drink water"), titles(l));
        ViewGroup tags = l.findViewById(R.id.tag_view);
        ArrayList<String> t = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) t.add(((TextView) tags.getChildAt(i).findViewById(R.id.textView63)).getText().toString());
        // "All" comes first, followed by the tags the articles carry.
        assertEquals(Arrays.asList("All", "sport", "sugar", "sleep", "diet"), t);

        // images from the backend, with rounded (transparent) corners
        ImageView img = l.findViewById(R.id.article_view).findViewById(R.id.textView64);
        // Images arrive asynchronously: up to 400 rounds, each a 10 ms real sleep plus 50 ms of
        // looper time, until a BitmapDrawable is set. If it never arrives, the cast below fails.
        for (int i = 0; i < 400 && !(img.getDrawable() instanceof BitmapDrawable); i++) { Thread.sleep(10); shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); }
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // Unsigned shift by 24 leaves the alpha byte: the corner pixel is fully transparent (0),
        // and a pixel 2 px below the top middle is opaque (0xFF).
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, b.getPixel(b.getWidth() / 2, 2) >>> 24);
    }

    @Test
    public void languagePicksTheList() throws Exception {
        start();
        // Each language key selects its own article list; "th" yields the English title, and the
        // test expects that.
        String[][] cases = {{"tw", "飯後散步"}, {"zh", "饭后散步"}, {"th", "Walk after meals"}};
        for (String[] c : cases) {
            Common.set_valuebykey("language", c[0]);
            // The list is reopened for every language, so it is built after the new setting is
            // stored.
            assertEquals(c[1], titles(list()).get(0));
        }
    }

    @Test
    public void humanLoadsSavesAndRefusesEmpty() throws Exception {
        // Stores the human record for the test ID before the app starts; 1 is the handler's
        // success code.
        assertEquals(1, TestBackend.call(h -> Http_Post.post_SetHuman(TestBackend.ID, "95", "118", "76", h)));
        Common.set_valuebykey("id", TestBackend.ID);
        start();
        articlelist_compoment l = list();
        // Six clicks on textView659 bring up the human form, prefilled with the stored id.
        for (int i = 0; i < 6; i++) l.findViewById(R.id.textView659).performClick();
        assertEquals(TestBackend.ID, ((EditText) main.findViewById(R.id.editTextTextPersonName19)).getText().toString());
        main.findViewById(R.id.button10).performClick();
        ((EditText) main.findViewById(R.id.editTextTextPersonName19)).setText("rd886900000009"); // edited before the reply
        TestBackend.settle();
        assertEquals("名字: Demo", text(R.id.textView660));
        // The values sent as "95", "118", "76" come back in editTextNumber5, 3 and 4.
        assertEquals("118", text(R.id.editTextNumber3));
        assertEquals("76", text(R.id.editTextNumber4));
        assertEquals("95", text(R.id.editTextNumber5));

        ((EditText) main.findViewById(R.id.editTextNumber3)).setText("125");
        main.findViewById(R.id.button11).performClick();
        TestBackend.settle();
        assertEquals(1, TestBackend.call(h -> Http_Post.post_GetHuman(TestBackend.ID, h)));
        // The edited value is read back from the backend, not from the form.
        assertEquals("125", Http_Post.human_SBP);

        ((EditText) main.findViewById(R.id.editTextNumber4)).setText("");
        main.findViewById(R.id.button11).performClick();
        TestBackend.settle();
        // An empty field is refused with a toast and nothing is sent, so the stored value stays
        // 76.
        assertEquals("舒張壓錯誤", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestBackend.call(h -> Http_Post.post_GetHuman(TestBackend.ID, h)));
        assertEquals("76", Http_Post.human_DBP);
    }
}
