/*
 * Drives playing a live channel from start to end. The test opens a category and taps the News 24
 * row. Because that channel has two links, a picker dialog opens; the test picks one link, then a
 * player tile in the chooser alert that follows, and checks the Intent that was started. The
 * helpers must run in the order pickLink, then chooser, because chooser waits for the alert that
 * only a link pick brings up. The negative button plays once. The positive button also saves the
 * player as the default, so the next play skips the chooser.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmera.activities.TVPlayActivity;
import com.melmera.activities.VideoPlayActivity;
import com.melmera.interfaces.LiveTvItemFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayChannelTest extends LiveTvTest {
    /**
     * The suffix expected on the m3u8 link only. The mp4 link at picker position 1 plays with
     * nothing appended, as the later asserts show.
     */
    private static final String TOKEN_T1 = "?token=5f1c9a7e3b2d4f6081a2c3d4e5f60718&expires=1767225600&user=viewer";

    /** Taps News 24 (two links) and picks the link at the position in the link picker. */
    private LiveTvItemFragment pickLink(int position) {
        // Row 0 is News 24. Its two links make a tap open the link picker instead of playing at
        // once.
        LiveTvItemFragment activity = openCategory("1", "USA", 2);
        row(activity, 0).performClick();
        pickFromPicker(position);
        return activity;
    }

    private static void pickFromPicker(int position) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // Checking the title first makes sure the latest dialog is the link picker and not some
        // other dialog, before a row of it is clicked.
        assertEquals("We have got multiple keys for News 24. Please select one",
                ((TextView) picker.findViewById(R.id.stream_dialog_title)).getText().toString());
        ListView links = picker.findViewById(R.id.stream_list_view);
        // performItemClick needs the row view, so the adapter builds it here with no view to
        // reuse. The position is passed both as the position and as the id.
        links.performItemClick(links.getAdapter().getView(position, null, links), position, position);
    }

    private static AlertDialog chooser() {
        // Polls because the chooser may appear only after the pick has returned.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        idle(); // runs the show listener that binds the buttons
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String url(String path) {
        // Built from the port the local test server bound, so the expected links match whatever
        // port it got.
        return "http://localhost:" + server.port() + path;
    }

    @Test
    public void m3u8LinkGetsItsTokenAndPlaysOnceInThePickedPlayer() {
        LiveTvItemFragment activity = pickLink(0);
        AlertDialog chooser = chooser();

        // No tile picked: both buttons warn and the dialog stays.
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Please select a player", ShadowToast.getTextOfLatestToast());
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count of 2 means each button showed its own warning toast: one from the negative
        // click and one from the positive click.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(chooser.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the vitamo tile picked, the negative button plays this once in TVPlayActivity, with
        // the token suffix appended to the m3u8 link.
        chooser.findViewById(R.id.vitamo).performClick();
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url("/live/news24.m3u8") + TOKEN_T1, play.getStringExtra("videoUrl"));
        assertFalse(chooser.isShowing());
        // The negative button saves nothing, so no default player key is written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("Always Ask"));
    }

    @Test
    public void alwaysSavesTheDefaultPlayerAndTheNextPlayUsesIt() {
        LiveTvItemFragment activity = pickLink(1);
        AlertDialog chooser = chooser();
        // The android tile plus the positive button saves "2" under "Always Ask" and shows the
        // hint about settings.
        chooser.findViewById(R.id.android).performClick();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Video player can be changed in the app settings", ShadowToast.getTextOfLatestToast());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("Always Ask", null));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url("/live/news24.mp4"), play.getStringExtra("videoUrl"));

        // The second play goes through the saved default, so no chooser is awaited. The started
        // activity is polled for directly.
        row(activity, 0).performClick();
        pickFromPicker(0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The saved player still gets the m3u8 link with its token appended.
        assertEquals(url("/live/news24.m3u8") + TOKEN_T1, play.getStringExtra("videoUrl"));
        // The same alert object as before proves that no new chooser was built.
        assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void externalPlayerStartsWhenInstalledAndIsAskedForOtherwise() {
        LiveTvItemFragment activity = pickLink(1);
        AlertDialog chooser = chooser();
        chooser.findViewById(R.id.mxplayer).performClick();
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Without the package installed, the mxplayer tile opens an alert about the missing player
        // and starts nothing.
        assertEquals("MX Player is not installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo mxPlayer = new PackageInfo();
        mxPlayer.packageName = "com.mxtech.videoplayer.ad";
        // Registers the package with Robolectric's package manager so the app's installed check
        // passes on the next try.
        shadowOf(activity.getPackageManager()).installPackage(mxPlayer);
        // The play starts again from the row because the earlier chooser has been replaced by the
        // not-installed alert.
        row(activity, 0).performClick();
        pickFromPicker(1);
        chooser = chooser();
        chooser.findViewById(R.id.mxplayer).performClick();
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // An external player gets an ACTION_VIEW Intent aimed at its package, with the link as the
        // data URI rather than as the videoUrl extra.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.mxtech.videoplayer.ad", play.getPackage());
        assertEquals(url("/live/news24.mp4"), play.getDataString());
    }

    @Test
    public void selectKeysOnAChannelRowPlayLikeATap() {
        LiveTvItemFragment activity = openCategory("1", "USA", 2);
        View news = row(activity, 0);
        // In Robolectric's touch mode a view must be focusable in touch mode, or requestFocus
        // returns false.
        news.setFocusableInTouchMode(true);
        assertTrue(news.requestFocus());
        // Each key must act like a tap, sending DOWN then UP, and must open the picker on its own.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER}) {
            assertTrue(news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing());
            pickFromPicker(1);
            AlertDialog chooser = chooser();
            assertTrue(chooser.isShowing());
            chooser.dismiss();
            // Dismissing and resetting the alert makes the next pass's chooser() wait for a fresh
            // alert instead of returning this one.
            ShadowAlertDialog.reset();
        }
    }
}
