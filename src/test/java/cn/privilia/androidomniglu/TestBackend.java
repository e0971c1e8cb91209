/*
 * Shared static state for the Robolectric tests. One BackendServer at a time lives in the static
 * server field, and start() always stops the previous one first. start() resets the Common and
 * Http_Post statics an earlier test may have left. call and settle drive the paused main looper
 * until Http_Post.pending reaches zero, so a test can treat each request as synchronous.
 */
package cn.privilia.androidomniglu;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Test helper: the backend stand-in (stubs/backend) in-process, and waiting for Http_Post replies
 * under Robolectric's paused main looper.
 * <ul>
 * <li>{@code start()}: a fresh server on a free port, Common's "server_url" pointing at it
 *     (Common.global_activity becomes a new plain Activity; no request is left pending).</li>
 * <li>{@code server}: the running BackendServer (addAccount, addRecord, syntheticEcg, notice ...).</li>
 * <li>{@code login()}: the account {@link #ID} / {@link #PASSWORD} ("Demo") with 3 records of today,
 *     logged in with post_LoginByID and its history loaded; returns its UserNo.</li>
 * <li>{@code settle()}: idles the main looper until every Http_Post request has been answered and
 *     its Handler has run, chained requests included (20 s at most).</li>
 * <li>{@code call(h -> Http_Post.post_X(..., h))}: runs one request, settles, returns its arg1.</li>
 * </ul>
 */
public class TestBackend {
    public static final String ID = "rd886912345678", PASSWORD = "12345678";
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        stop();
        // Picasso takes its Context from this provider. Its authority follows Picasso's own
        // applicationId + ".com.squareup.picasso" pattern.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "cn.privilia.androidomniglu.com.squareup.picasso");
        // this test's own application and a clean slate, whatever an earlier test left
        Common.global_activity = Robolectric.buildActivity(Activity.class).setup().get();
        Common.global_PersonIndex = 0;
        // Zeroed so settle() does not wait for a request from an earlier test that the stopped
        // server will never answer.
        Http_Post.pending.set(0);
        Http_Post.reading_view = null;
        // Port 0 lets the OS pick a free port. url() then reads the port actually bound.
        server = BackendServer.start(0);
        Common.set_valuebykey("server_url", server.url());
        return server;
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    public static String login() throws Exception {
        if (server == null) start();
        String no = server.addAccount(ID, PASSWORD, "Demo");
        // Three records at 3, 2 and 1 minutes ago, with 75, 70 and 65 bpm (60 + 5 × i) and meal
        // "1". The oldest has the fastest beat.
        for (int i = 3; i >= 1; i--)
            server.addRecord(no, new Date(System.currentTimeMillis() - i * 60000L), BackendServer.syntheticEcg(60 + 5 * i, 30), "1");
        int login = call(h -> Http_Post.post_LoginByID(new String[]{ID}, h));
        int history = call(h -> Http_Post.post_HistoryByUserNos(new ArrayList<>(Arrays.asList(no)), h));
        // Both requests must return code 1. Otherwise the test stops here rather than on an empty
        // screen later.
        if (login != 1 || history != 1) throw new AssertionError("login " + login + ", history " + history);
        return no;
    }

    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs every Handler that is due. Such a Handler may start a chained request,
            // which raises pending again, so pending is checked only after the idle.
            shadowOf(getMainLooper()).idle();
            if (Http_Post.pending.get() == 0) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply from Http_Post");
            // The short sleep lets the HTTP threads answer before the next idle. The 20 s deadline
            // ends a wait for a reply that never comes.
            Thread.sleep(5);
        }
    }

    public static int call(Consumer<Handler> request) throws InterruptedException {
        final List<Integer> codes = new ArrayList<>();
        // The Handler is on the paused main looper, so its messages are delivered only while
        // settle() idles it.
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.arg1);
            }
        });
        settle();
        // Exactly one message is required. None, or a second one from a chained reply, fails with
        // the list of arg1 values.
        if (codes.size() != 1) throw new AssertionError("messages: " + codes);
        return codes.get(0);
    }
}
