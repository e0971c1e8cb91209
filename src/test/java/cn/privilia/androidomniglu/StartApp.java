/*
 * Starts the app in-process for a one-off look at the login screen: TestBackend is started,
 * LoginActivity is launched, its terms are accepted through textView389, and the drawn window is
 * written as a PNG. NATIVE graphics mode makes Robolectric draw real pixels into the Bitmap. The
 * settle lets the acceptance's reply update the screen before it is drawn.
 */
package cn.privilia.androidomniglu;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -q test -Dtest=StartApp): the backend stand-in in-process,
 * LoginActivity launched and its terms accepted, the screen saved to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestBackend.start();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.textView389).performClick();
        TestBackend.settle();
        View v = a.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which setup() produced.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // If the basedir property is unset, the string joins to "null/target/login.png", relative
        // to the working directory.
        File f = new File(System.getProperty("basedir") + "/target/login.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestBackend.stop();
        assertTrue(f.length() > 0);
    }
}
