/*
 * Base for Robolectric tests that talk to a real local ApiServer. Before each test it starts a
 * server, points the static ApiConfig.baseUrl at it and registers Picasso's provider, and after
 * each test it stops the server. Helpers start MainActivity, drain the main looper, poll for a
 * condition, and long-press a row in two ways.
 */
package krakenstream.player;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melmera.activities.MainActivity;
import com.melmera.util.ApiConfig;
import com.squareup.picasso.PicassoProvider;

import krakenstream.server.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against its own API server stand-in on a free port, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        // The server comes up on a free port so tests do not clash, and url() gives the address it
        // actually bound.
        server = ApiServer.start(0);
        ApiConfig.baseUrl = server.url();
        // Registers the provider that Picasso.get() takes its context from, which screens that
        // load images need.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where loopj answers, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds of idle plus a 50 ms sleep bound the wait at about 10 s. The sleep gives
        // loopj's worker threads real time to answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout ends as a failed assertion instead of a silent return.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Holds the row by the remote's select key and then by touch, each past the long-press timeout, and returns the
     * options dialog that the second opens. Neither may also click the row: after a second, no player has started.
     */
    protected static Dialog holdRow(View row) {
        // The row needs focus to receive the key events dispatched below.
        row.setFocusableInTouchMode(true);
        assertTrue(row.requestFocus());
        long t = SystemClock.uptimeMillis();
        // A down with repeat 0, a second down at +500 ms with repeat 1 and FLAG_LONG_PRESS, then
        // an up: this is how a held select key arrives.
        row.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        row.dispatchKeyEvent(new KeyEvent(t, t + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS));
        row.dispatchKeyEvent(new KeyEvent(t, t + 700, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        // The key hold opens a dialog of its own. It is dismissed and cleared so that
        // getLatestDialog at the end returns the dialog from the touch.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper by a full second passes the long-press timeout while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The one-element array lets the lambda count its calls, so the wait ends after 20 polls,
        // about one second.
        int[] polls = {0};
        waitFor(() -> ++polls[0] >= 20); // a click's server answer would have come by now
        // peek leaves any started intent in place; null means neither hold started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }
}
