/*
 * Exercises the navigation drawer entries of MainActivity by calling onNavigationItemSelected with
 * the menu item, as select does, and checks the dialogs, intents, visibility changes and back
 * steps each entry leads to. The share and website entries use details served by the test server,
 * so the first check waits until the static MainActivity.appShareText holds the server's address.
 * Another test clears the static websiteUrl by reflection and cuts the network to show that the
 * website entry starts nothing. The last test walks back presses from an open drawer through
 * Movies to Live TV and then to finishing.
 */
package krakenstream.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melmera.activities.MainActivity;
import com.melmera.interfaces.HomeTabsFragment;
import com.melmera.interfaces.MainTabFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    /**
     * Calls the activity's handler directly with the item found in the drawer menu, with no tap
     * and no drawer animation.
     */
    private static void select(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    @Test
    public void requestNeedsMessageThenNameAndIsPostedToTheServer() {
        MainActivity main = startMain();
        select(main, R.id.id_request);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request Channel", shadowOf(dialog).getTitle().toString());
        EditText name = dialog.findViewById(R.id.chanelname);
        EditText message = dialog.findViewById(R.id.messagechanel);
        View ok = dialog.findViewById(R.id.btn_ok);

        // The message is checked before the name: a name alone toasts "Message is empty", and a
        // message without a name toasts "Channel name is empty"; the dialog stays open until both
        // are filled.
        name.setText("Cartoon Box");
        ok.performClick();
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());
        name.setText("");
        message.setText("Please add it");
        ok.performClick();
        assertEquals("Channel name is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Cartoon Box");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // The request is posted in the background; once the success toast shows, the first
        // recorded request holds both fields under the form's keys.
        waitFor(() -> "Your request sent successfully!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> request = server.requests().get(0);
        assertEquals("Cartoon Box", request.get("channel_req_name"));
        assertEquals("Please add it", request.get("channel_req_mes"));
    }

    @Test
    public void shareWebsiteFeedbackDisclaimerAndReportInfoUseTheServersTextAndLinks() {
        MainActivity main = startMain();
        // The test server's root address, with its port, is what the app details hand out as the
        // website.
        String site = "http://localhost:" + server.port() + "/";
        // appShareText is static; selecting share before it holds the server text would put a
        // different text in the intent.
        waitFor(() -> ("Watch live TV and movies: " + site).equals(MainActivity.appShareText));

        select(main, R.id.id_share_app);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Watch live TV and movies: " + site, share.getStringExtra(Intent.EXTRA_TEXT));

        select(main, R.id.id_website);
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(site, website.getDataString());

        select(main, R.id.id_feedback);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Feedback", shadowOf(feedback).getTitle().toString());
        // The positive button starts a chooser; its wrapped EXTRA_INTENT is the email intent,
        // carrying a single feedback address.
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"feedback@orbitplay.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        select(main, R.id.id_disclaimer);
        assertEquals("Disclaimer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        select(main, R.id.id_report);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reporting Channel", shadowOf(report).getTitle().toString());
        // The report entry only explains in a dialog how to report, with text mentioning a long
        // press.
        assertTrue(shadowOf(report).getMessage().toString().contains("long press"));
    }

    @Test
    public void offlineTheWebsiteOpensNothingAndEntriesShowOrHideTheDrawerAndAds() throws Exception {
        // No active network, which is set before the activity starts.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // As on a fresh start: no app details have arrived.
        Field website = MainActivity.class.getDeclaredField("websiteUrl");
        // websiteUrl is a static field, so it is set with a null target to put it in the state
        // before any details arrive.
        website.setAccessible(true);
        website.set(null, null);
        MainActivity main = startMain();
        select(main, R.id.id_website);
        // With no address and no network, the website entry starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        View nav = main.findViewById(R.id.nav_view);
        // The disclaimer entry hides the navigation view, and the movie entry shows it again along
        // with the static ad container.
        select(main, R.id.id_disclaimer);
        assertEquals(View.GONE, nav.getVisibility());
        select(main, R.id.id_movie);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.adContainer.getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenReturnsFromMoviesToLiveTvThenFinishes() {
        MainActivity main = startMain();
        select(main, R.id.id_movie);
        idle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back only closes the drawer and leaves Movies showing.
        main.onBackPressed();
        // The drawer slides shut over the next frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the looper has run one second, computeScroll lets the drawer finish settling, so
        // isDrawerOpen reports the closed state.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof HomeTabsFragment);

        // The second back replaces HomeTabsFragment with MainTabFragment and does not finish.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof MainTabFragment);
        assertFalse(main.isFinishing());

        // The third back, already on Live TV, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Whatever fragment now fills fragment_container, or null if none.
     */
    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
