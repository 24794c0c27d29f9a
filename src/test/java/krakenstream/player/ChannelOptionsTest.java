/*
 * Drives the two option menus of a live channel row, the long-press dialog and the options popup,
 * and checks what each choice does to the favourite store, the row's heart icon, the toasts and
 * the report posted to the test server. Every test first opens category "1" (USA) through
 * openCategory, which waits for two rows, so row 0 is the channel with id 101 and row 1 the one
 * with id 102. options and popup are the shared helpers that open each menu. The report checks
 * read posted reports back from server.reports() in the order they arrived.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.melmera.activities.ReportChannelActivity;
import com.melmera.interfaces.LiveTvItemFragment;

import app.channel.db.FavoriteStore;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelOptionsTest extends LiveTvTest {

    /** Long-presses the row and returns the options dialog it opens. */
    private static Dialog options(View row) {
        // performLongClick opens the dialog and getLatestDialog returns it; the isShowing check
        // makes the helper fail at once if the press left no showing dialog.
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void longPressAddsAndRemovesTheFavourite() {
        LiveTvItemFragment activity = openCategory("1", "USA", 2);
        View news = row(activity, 0);
        View heart = news.findViewById(R.id.channel_favorite);
        // The heart starts GONE, but after removal it is INVISIBLE, so the two states are asserted
        // as different constants.
        assertEquals(View.GONE, heart.getVisibility());

        Dialog dialog = options(news);
        // Add and remove are exclusive: only the item matching the current favourite state is
        // visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.option_remove_favourite).getVisibility());
        dialog.findViewById(R.id.option_add_favourite).performClick();
        // A new FavoriteStore is built for each check, so the assertions read what the click
        // stored for id 101, not state held by the row.
        assertTrue(new FavoriteStore(activity).isFavorite("101"));
        assertEquals("News 24", new FavoriteStore(activity).getFavouriteChannels().get(0).getTitle());
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        // The menu is opened a second time and now shows only the remove item, since 101 is a
        // favourite.
        dialog = options(news);
        assertEquals(View.GONE, dialog.findViewById(R.id.option_add_favourite).getVisibility());
        dialog.findViewById(R.id.option_remove_favourite).performClick();
        assertFalse(new FavoriteStore(activity).isFavorite("101"));
        assertEquals(View.INVISIBLE, heart.getVisibility());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportNeedsAMessageAndPostsTheChannelsLink() {
        LiveTvItemFragment activity = openCategory("1", "USA", 2);
        options(row(activity, 0)).findViewById(R.id.option_report).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // OK with an empty message only toasts and leaves the report dialog open, so nothing is
        // posted yet.
        report.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please Enter Issues Message", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        ((Spinner) report.findViewById(R.id.spinner1)).setSelection(1);
        ((EditText) report.findViewById(R.id.issue)).setText("Picture freezes");
        report.findViewById(R.id.btn_ok).performClick();
        assertFalse(report.isShowing());
        // The report is posted in the background, so the thank-you toast is awaited before the
        // server's first report is read.
        waitFor(() -> "Thank you, your report has been received.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Map.of("channel_id", "101", "report_link", "LINK 2", "report", "Picture freezes"),
                server.reports().get(0));

        // A channel without several links (Retro TV has none) reports "LINK 1" and shows no link spinner.
        options(row(activity, 1)).findViewById(R.id.option_report).performClick();
        report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, report.findViewById(R.id.spinner1).getVisibility());
        ((EditText) report.findViewById(R.id.issue)).setText("No sound");
        report.findViewById(R.id.btn_ok).performClick();
        // No toast is awaited here; a second recorded report is the signal that the post arrived.
        waitFor(() -> server.reports().size() == 2);
        assertEquals(Map.of("channel_id", "102", "report_link", "LINK 1", "report", "No sound"), server.reports().get(1));
    }

    /** Opens the row's options popup and clicks its visible item at the given position. */
    private static void popup(View row, int position) {
        // The options icon inside the row opens a popup window, unlike a long press on the row,
        // which opens a dialog.
        row.findViewById(R.id.textViewOptions).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a container whose first child
        // is the list, and both shapes are handled.
        ListView items = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // idle runs before the children are read so that getChildAt(position) finds laid-out rows.
        idle();
        // position is passed as both the item position and its id.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    @Test
    public void popupAddsTheFavouriteAndReportsOnItsOwnScreen() {
        LiveTvItemFragment activity = openCategory("1", "USA", 2);
        // In the popup, position 0 adds the favourite and position 1 opens reporting on its own
        // screen instead of a dialog.
        popup(row(activity, 0), 0);
        assertTrue(new FavoriteStore(activity).isFavorite("101"));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        popup(row(activity, 0), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("News 24", intent.getStringExtra("cName"));
        // The started intent is replayed into a real ReportChannelActivity, which gets the channel
        // name through "cName".
        ReportChannelActivity report = Robolectric.buildActivity(ReportChannelActivity.class, intent).setup().get();
        report.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please Enter Issues Message", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.issue)).setText("Wrong logo");
        report.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.reports().size() == 1);
        // No link is picked on this screen, and the report carries "LINK 1" for channel 101.
        assertEquals(Map.of("channel_id", "101", "report_link", "LINK 1", "report", "Wrong logo"), server.reports().get(0));
        // After a successful post the report screen finishes itself.
        assertTrue(report.isFinishing());
    }
}
