/*
 * Checks what MainActivity does with the get_details reply from the local server and with its
 * update check. The first test clears fields the reply fills, waits until the update link appears,
 * and then checks values in ApiConfig, Analytics, AdSettings and MainActivity. The second runs the
 * update check synchronously, first with the installed version equal to the server's and then with
 * an older one, and follows the update screen to the link it opens.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melmera.activities.AdController;
import com.melmera.activities.AdUtil;
import com.melmera.activities.MainActivity;
import com.melmera.activities.UpdateActivity;
import com.melmera.util.AdSettings;
import com.melmera.util.Analytics;
import com.melmera.util.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class AppDetailsTest extends AppTest {

    @Test
    public void appDetailsFillTheAdAndAppSettings() {
        // These statics outlive a single test, so they are reset first. Otherwise the asserts
        // below could pass on values left by an earlier test.
        ApiConfig.bannerAdEnabled = false;
        ApiConfig.bannerAdId = null;
        Analytics.flurryClick = 0;
        AdSettings.combineClick = 0;
        ApiConfig.interstitialCatAdClick = 0;
        startMain();
        String site = "http://localhost:" + server.port() + "/";
        // Polls for up to about 10 s, and the other fields are checked only after the link has
        // appeared.
        waitFor(() -> (site + "update").equals(MainActivity.updateAppLink));

        assertTrue(ApiConfig.bannerAdEnabled);
        assertEquals("banner-1", ApiConfig.bannerAdId);
        assertEquals(3, Analytics.flurryClick);
        assertEquals(3, AdSettings.combineClick);
        // The share text ends with the site root, which is this test's server address.
        assertEquals("Watch live TV and movies: " + site, MainActivity.appShareText);
        assertEquals("publisher-1", ApiConfig.publisherId);
        assertEquals(3, ApiConfig.interstitialCatAdClick);
    }

    @Test
    public void updateCheckKeepsItsDefaultsAndUpdateOpensOnlyForAnotherVersion() {
        // The update check runs on the calling thread, so it has ended when the start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String link = "http://localhost:" + server.port() + "/update";
        MainActivity same = startMain();
        waitFor(() -> link.equals(MainActivity.updateAppLink));
        // With equal versions, no screen starts and no dialog shows, while NETWORK_FLOW still
        // takes the language's interstitial list.
        assertEquals("1.0", MainActivity.appVersion);
        assertNull(shadowOf(same).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(AdUtil.chooseAdNetworkByLang(AdUtil.getLanguage(same)), AdController.NETWORK_FLOW);

        // An older install (versionName 0.9) is sent to the update screen.
        Context context = RuntimeEnvironment.getApplication();
        // Changing the versionName that Robolectric's package manager reports makes the next
        // MainActivity see an older install.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
        MainActivity older = startMain();
        waitFor(() -> shadowOf(older).peekNextStartedActivity() != null);
        Intent intent = shadowOf(older).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the captured intent. Its description comes from
        // MainActivity.updateDescription, which the server reply filled.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("Faster channel lists and bug fixes.", ((TextView) update.findViewById(R.id.update_description)).getText().toString());
        // performClick runs the listener synchronously, so the ACTION_VIEW intent for the server's
        // update link is already recorded.
        update.findViewById(R.id.btn_update).performClick();
        Intent open = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }
}
