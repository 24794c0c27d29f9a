/*
 * Checks favourites end to end: items added from a category screen's long-press dialog must show
 * in the second tab of the Live TV or Movies tab fragment, play when tapped, and disappear when
 * removed there or on their own list. Category screens are launched directly with the "name" and
 * "Id" extras a tile sends, while MainActivity keeps running, so the tabs pick up changes through
 * the stored favourites and a pause/resume or a tab selection. The grid helpers fragment, row and
 * titles come from MoviesTest; holdRow, waitFor, idle and server are inherited. One test stores a
 * movie without links straight into FavoriteStore to check the fallback report link.
 */
package krakenstream.player;

import static krakenstream.player.MoviesTest.fragment;
import static krakenstream.player.MoviesTest.row;
import static krakenstream.player.MoviesTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melmera.activities.MainActivity;
import com.melmera.activities.TVPlayActivity;
import com.melmera.interfaces.FavouriteChannelFragment;
import com.melmera.interfaces.FavouriteMovieFragment;
import com.melmera.interfaces.HomeTabsFragment;
import com.melmera.interfaces.LiveTvItemFragment;
import com.melmera.interfaces.MainTabFragment;
import com.melmera.interfaces.MovieItemFragment;

import app.channel.db.FavoriteStore;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesTest extends AppTest {

    /** "Always" chose the in-app player before, so a tap plays without the chooser. */
    @Before
    public void savedPlayer() {
        // commit writes the preference synchronously, before any activity of the test reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Always Ask", "0").commit();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aFavouriteChannelShowsInItsTabPlaysAndIsRemoved() {
        MainActivity main = startMain();
        waitFor(() -> fragment(main, FavouriteChannelFragment.class) != null);
        // Before anything is added, the channel tab shows its not-found view.
        assertEquals(View.VISIBLE, emptyView(fragment(main, FavouriteChannelFragment.class), R.id.not_found_channel));

        LiveTvItemFragment channels = Robolectric.buildActivity(LiveTvItemFragment.class,
                open(LiveTvItemFragment.class, "Sports", "3")).setup().get();
        // Category "Sports" with id "3" holds one channel.
        waitFor(() -> titles(channels.recyclerView).equals(List.of("Sports Arena")));
        // Under the xhdpi qualifier the size is converted to sp; it must be 14 sp here and again
        // in the favourites tab.
        assertEquals(14, titleSize(channels.recyclerView), 0.01);
        addFavourite(channels.recyclerView, "Sports Arena");

        selectFavouritesTab(fragment(main, MainTabFragment.class));
        // The Supplier looks the fragment up on every call, so each check uses whichever instance
        // is attached at that moment.
        Supplier<FavouriteChannelFragment> favourites = () -> fragment(main, FavouriteChannelFragment.class);
        waitFor(() -> titles(favourites.get().recyclerView).equals(List.of("Sports Arena")));
        assertEquals(View.GONE, emptyView(favourites.get(), R.id.not_found_channel));
        assertEquals(14, titleSize(favourites.get().recyclerView), 0.01);

        // The path is relative; playAndRemove prefixes the test server's address.
        playAndRemove(main, favourites.get().recyclerView, "Sports Arena", "/live/sportsarena.mp4");
        assertEquals(View.VISIBLE, emptyView(favourites.get(), R.id.not_found_channel));
    }

    @Test
    public void aFavouriteMovieShowsInItsTabPlaysAndIsRemoved() {
        MainActivity main = startMain();
        MoviesTest.openMovies(main);
        waitFor(() -> fragment(main, FavouriteMovieFragment.class) != null);
        // Before anything is added, the movie tab shows its not-found view.
        assertEquals(View.VISIBLE, emptyView(fragment(main, FavouriteMovieFragment.class), R.id.not_found_movies));

        MovieItemFragment movies = Robolectric.buildActivity(MovieItemFragment.class,
                open(MovieItemFragment.class, "Comedy", "5")).setup().get();
        waitFor(() -> titles(movies.recyclerView).size() == 2);
        addFavourite(movies.recyclerView, "The Lost Umbrella");

        // Movie tabs live in HomeTabsFragment, while channel tabs live in MainTabFragment.
        selectFavouritesTab(fragment(main, HomeTabsFragment.class));
        Supplier<FavouriteMovieFragment> favourites = () -> fragment(main, FavouriteMovieFragment.class);
        waitFor(() -> titles(favourites.get().recyclerView).equals(List.of("The Lost Umbrella")));
        assertEquals(View.GONE, emptyView(favourites.get(), R.id.not_found_movies));

        playAndRemove(main, favourites.get().recyclerView, "The Lost Umbrella", "/vod/lostumbrella.mp4");
        assertEquals(View.VISIBLE, emptyView(favourites.get(), R.id.not_found_movies));
    }

    @Test
    public void aFavouriteMovieStoredWithoutLinksIsReportedAsLinkOne() {
        // A movie row with only an id and a title, and no links, goes into the "video" table
        // before the app starts.
        ContentValues movie = new ContentValues();
        movie.put("id", "204");
        movie.put("title", "The Lost Umbrella");
        new FavoriteStore(RuntimeEnvironment.getApplication()).insert("video", movie, null);
        MainActivity main = startMain();
        MoviesTest.openMovies(main);
        waitFor(() -> fragment(main, HomeTabsFragment.class) != null);
        selectFavouritesTab(fragment(main, HomeTabsFragment.class));
        idle(); // the tab's list is built again
        Supplier<RecyclerView> grid = () -> fragment(main, FavouriteMovieFragment.class).recyclerView;
        waitFor(() -> titles(grid.get()).size() == 1);

        holdRow(row(grid.get(), "The Lost Umbrella")).findViewById(R.id.option_report).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.issue)).setText("No sound");
        report.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.reports().size() == 1);
        // With no stored links the report falls back to "LINK 1", and a movie is keyed by video_id
        // instead of channel_id.
        assertEquals(Map.of("video_id", "204", "report_link", "LINK 1", "report", "No sound"), server.reports().get(0));
    }

    @Test
    public void favouritesRemovedOnTheirListsAreGoneFromTheTabsOnReturn() {
        // The controller is kept so MainActivity can be paused and resumed after removals.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LiveTvItemFragment channels = Robolectric.buildActivity(LiveTvItemFragment.class,
                open(LiveTvItemFragment.class, "Sports", "3")).setup().get();
        MovieItemFragment movies = Robolectric.buildActivity(MovieItemFragment.class,
                open(MovieItemFragment.class, "Comedy", "5")).setup().get();
        waitFor(() -> titles(channels.recyclerView).size() == 1 && titles(movies.recyclerView).size() == 2);
        addFavourite(channels.recyclerView, "Sports Arena");
        addFavourite(movies.recyclerView, "The Lost Umbrella");

        waitFor(() -> fragment(main, MainTabFragment.class) != null);
        selectFavouritesTab(fragment(main, MainTabFragment.class));
        Supplier<RecyclerView> channelTab = () -> fragment(main, FavouriteChannelFragment.class).recyclerView;
        waitFor(() -> titles(channelTab.get()).size() == 1);
        // The removal happens on the category screen; pausing and resuming MainActivity comes
        // before the tab is expected to be empty.
        removeFavourite(channels.recyclerView, "Sports Arena");
        controller.pause().resume();
        waitFor(() -> titles(channelTab.get()).isEmpty());

        MoviesTest.openMovies(main);
        selectFavouritesTab(fragment(main, HomeTabsFragment.class));
        // Same pause and resume step as for channels, now for the movie tab.
        idle(); // the page, already showing the movie, re-attaches
        Supplier<RecyclerView> movieTab = () -> fragment(main, FavouriteMovieFragment.class).recyclerView;
        waitFor(() -> titles(movieTab.get()).size() == 1);
        removeFavourite(movies.recyclerView, "The Lost Umbrella");
        controller.pause().resume();
        waitFor(() -> titles(movieTab.get()).isEmpty());
    }

    private static Intent open(Class<? extends Activity> screen, String name, String id) {
        // The same extras a category tile puts on its intent: "name" becomes the screen's title
        // and "Id" picks the category.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name).putExtra("Id", id);
    }

    private static void addFavourite(RecyclerView grid, String title) {
        // The add item is looked up in what holdRow returns for the row with this title.
        holdRow(row(grid, title)).findViewById(R.id.option_add_favourite).performClick();
    }

    private static void removeFavourite(RecyclerView grid, String title) {
        holdRow(row(grid, title)).findViewById(R.id.option_remove_favourite).performClick();
    }

    private static void selectFavouritesTab(Fragment tabs) {
        ((TabLayout) tabs.getView().findViewById(R.id.main_tabLayout)).getTabAt(1).select();
    }

    /** Binds the grid again, now that its first title is laid out on one line, and returns that title's size in sp. */
    private static float titleSize(RecyclerView grid) {
        // Rebinding and then idling lays the rows out again before the first child is read.
        grid.getAdapter().notifyDataSetChanged();
        idle();
        TextView title = grid.getChildAt(0).findViewById(R.id.text);
        // For example, 28 px at xhdpi, where scaledDensity is 2 at the default font scale, gives
        // 14 sp.
        return title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity;
    }

    private static int emptyView(Fragment favourites, int id) {
        // Returns the visibility constant of the fragment's empty-state view, e.g. View.GONE while
        // a favourite is listed.
        return favourites.getView().findViewById(id).getVisibility();
    }

    /** Taps the favourite (played through a search by its title), then removes it there. */
    private void playAndRemove(MainActivity main, RecyclerView grid, String title, String path) {
        row(grid, title).performClick();
        // Playback starts asynchronously, so the test waits until an activity is queued before
        // taking it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(TVPlayActivity.class.getName(), play.getComponent().getClassName());
        // The played URL is the test server's address plus the given path.
        assertEquals("http://localhost:" + server.port() + path, play.getStringExtra("videoUrl"));

        removeFavourite(grid, title);
        // Removing from the favourites tab itself empties its list with no pause/resume.
        waitFor(() -> titles(grid).isEmpty());
    }
}
