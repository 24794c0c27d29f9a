/*
 * Exercises the settings screen the way a user does, by clicking rows of its preference list. The
 * first test lets MainActivity's live and movie tabs save their category names to the
 * "com.melmera" prefs. It then opens settings from the drawer, checks that the hide lists offer
 * exactly those names, and checks the toolbar's password dialog. The second test seeds a cached
 * file, then checks the default player list, the launch switch and the cache row, with their
 * summaries and saved values. Both tests depend on settingsOf and click idling the main looper, so
 * fragment commits and listener updates are visible before the asserts.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.melmera.activities.MainActivity;
import com.melmera.activities.SettingActivity;
import com.melmera.interfaces.SettingFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Test
    public void settingsListTheSavedCategoriesAndTheirLockAsksForThePassword() {
        MainActivity main = startMain();
        SharedPreferences saved = main.getSharedPreferences("com.melmera", Context.MODE_PRIVATE);
        // The live and movie category tabs save the names the settings offer to hide.
        waitFor(() -> saved.getString("channel_country", null) != null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.id_movie));
        // Opening the movie tab is what saves movie_category here, so it must happen before
        // settings is opened.
        waitFor(() -> saved.getString("movie_category", null) != null);

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.id_setting));
        // The activity is built from the Intent the drawer item started, so SettingActivity
        // receives the same extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingFragment settings = settingsOf(Robolectric.buildActivity(SettingActivity.class, opened).setup().get());
        // The entries are exactly the saved names: three live categories here, and two movie
        // categories below.
        assertArrayEquals(new CharSequence[] {"USA", "UK", "Sports"},
                ((MultiSelectListPreference) settings.findPreference("Hide Countries")).getEntries());
        assertArrayEquals(new CharSequence[] {"Action", "Comedy"},
                ((MultiSelectListPreference) settings.findPreference("Hide Categories")).getEntries());
        Preference lock = settings.findPreference("lock");
        // After one click the lock row's summary reads the key_lock string.
        click(settings, lock);
        assertEquals(main.getString(R.string.key_lock), lock.getSummary().toString());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.setting, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.tx_password);
        password.setText("4321");
        dialog.findViewById(R.id.btn_ok).performClick();
        // A wrong password shows a toast, starts nothing and leaves the dialog open for another
        // try.
        assertEquals("Password is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        password.setText("1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The accepted password starts SettingActivity and closes the dialog.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void defaultPlayerLaunchSwitchAndCacheShowAndKeepTheirState() throws IOException {
        // The 2048 bytes are written before the activity starts, so the cache row's summary
        // measures them: formatFileSize(2048) at first, formatFileSize(0) once the click below has
        // deleted the file.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/tile.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingFragment settings = settingsOf(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        ListPreference player = (ListPreference) settings.findPreference("Always Ask");
        // While nothing is saved, the summary shows the key's own text, "Always Ask".
        // PlayChannelTest's chooser writes this same key.
        assertEquals("Always Ask", player.getSummary().toString());
        click(settings, player);
        // Item 3 of the list stores the value "3". idle then lets the change listener update the
        // summary.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("MX Player", player.getSummary().toString());
        assertEquals("3", prefs.getString("Always Ask", null));

        SwitchPreference launch = (SwitchPreference) settings.findPreference("launch");
        // Each click flips the switch. The saved boolean and the "On"/"Off" summary follow it.
        click(settings, launch);
        assertTrue(prefs.getBoolean("launch", false));
        assertEquals("On", launch.getSummary().toString());
        click(settings, launch);
        assertFalse(prefs.getBoolean("launch", true));
        assertEquals("Off", launch.getSummary().toString());

        Preference cache = settings.findPreference("cache");
        assertEquals(Formatter.formatFileSize(activity, 2048), cache.getSummary().toString());
        click(settings, cache);
        assertFalse(cached.exists());
        assertEquals(Formatter.formatFileSize(activity, 0), cache.getSummary().toString());
    }

    private static SettingFragment settingsOf(SettingActivity activity) {
        // idle lets the fragment transaction commit so findFragmentById can find it. The platform
        // getFragmentManager is used, not a support one.
        idle();
        return (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
    }

    /** Clicks the preference's row in the settings list, as a tap does. */
    private static void click(SettingFragment settings, Preference preference) {
        // android.R.id.list is the ListView of the platform preference screen. Its adapter items
        // are the Preference objects themselves.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity, since the same Preference instance sits in the adapter.
            if (list.getAdapter().getItem(i) == preference) {
                // No row view is passed. The list's item click listener acts on the position
                // alone.
                list.performItemClick(null, i, i);
            }
        }
        // Runs the work the click posted, so summaries and prefs are up to date when the caller
        // asserts.
        idle();
    }
}
