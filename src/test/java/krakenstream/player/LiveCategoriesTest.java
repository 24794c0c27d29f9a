/*
 * Covers the Live TV category grid on MainActivity: countries hidden through the "Hide Countries"
 * preference set, the offline view with its retry button, and the VPN button. The tests build or
 * start MainActivity themselves and use showing, row and text from LiveTvTest to wait for and read
 * the grid. The served categories are USA, UK and Sports, in that order.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.melmera.activities.MainActivity;
import com.melmera.util.ApiConfig;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LiveCategoriesTest extends LiveTvTest {

    @Test
    public void hiddenCountriesAreLeftOutAndComeBackOnResume() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("Hide Countries", Set.of("UK")).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // UK is hidden, so two of the three categories are shown.
        MainActivity activity = showing(controller.get(), 2);
        assertEquals("USA", text(row(activity, 0)));
        assertEquals("Sports", text(row(activity, 1)));
        // The settings offer every live category, hidden or not.
        assertEquals("[\"USA\",\"UK\",\"Sports\"]", activity.getSharedPreferences("com.melmera", Context.MODE_PRIVATE)
                .getString("channel_country", null));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putStringSet("Hide Countries", Set.of("USA", "Sports")).commit();
        // pause then resume reads the preference again; with USA and Sports hidden, only UK
        // remains.
        controller.pause().resume();
        showing(activity, 1);
        assertEquals("UK", text(row(activity, 0)));
    }

    @Test
    public void offlineStartShowsNoConnectionAndRetryLoadsAfterAFailure() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = startMain();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_connection).getVisibility());
        // Offline, no adapter is set on the grid at all.
        assertNull(grid(activity).getAdapter());

        // baseUrl is static, so it is saved here and restored before the second retry.
        String api = ApiConfig.baseUrl;
        // A path the server does not serve makes the retried load fail, which shows the not-found
        // layout.
        ApiConfig.baseUrl = "http://localhost:" + server.port() + "/missing";
        activity.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> activity.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE);

        ApiConfig.baseUrl = api;
        activity.findViewById(R.id.btn_retry).performClick();
        // With the working address all three categories load and both error views are hidden.
        showing(activity, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_connection).getVisibility());
    }

    @Test
    public void vpnButtonOffersTheInstalledVpnAppsOrAsksForOne() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = startMain();
        idle();
        View vpnButton = activity.findViewById(R.id.btn_vpn);
        vpnButton.performClick();
        // No installed launcher app answers the VPN lookup yet, so the button only toasts and
        // starts nothing.
        assertEquals("Install any one VPN service provider app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An activity with a MAIN and LAUNCHER filter is registered so the package manager lists
        // an installed app for the button to offer.
        ComponentName vpn = new ComponentName("org.example.securevpn", "org.example.securevpn.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(vpn);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(vpn, launcher);
        vpnButton.performClick();
        // The button wraps the app's launch intent in a chooser; the inner intent names the app's
        // package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("org.example.securevpn",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }
}
