/*
 * Covers the Movies section: opening it from the drawer, the category grid's column count in
 * landscape, categories hidden through "Hide Categories", retry after an offline start, a
 * category's movie list with its search, and playing a movie that has two links. The static
 * helpers openMovies, fragment, titles and row are also used by FavouritesTest. fragment searches
 * nested fragment managers, because the movie grids sit inside tab fragments. The served movie
 * categories are Action (Id "4") and Comedy (Id "5").
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melmera.activities.MainActivity;
import com.melmera.activities.TVPlayActivity;
import com.melmera.interfaces.MovieItemFragment;
import com.melmera.interfaces.MoviesFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MoviesTest extends AppTest {

    @Test
    public void drawerMoviesShowsTheVodCategories() {
        MainActivity main = startMain();
        MoviesFragment movies = openMovies(main);
        assertEquals(List.of("Action", "Comedy"), titles(movies.recyclerView));
        assertEquals("Movies", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheGridHasAColumnPer180dp() {
        MoviesFragment movies = openMovies(startMain());
        // The landscape screen is 470dp wide.
        assertEquals(2, ((GridLayoutManager) movies.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void hiddenCategoriesAreLeftOutUntilShownAgain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putStringSet("Hide Categories", Set.of("Comedy")).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MoviesFragment movies = openMovies(controller.get(), 1);
        assertEquals(List.of("Action"), titles(movies.recyclerView));

        PreferenceManager.getDefaultSharedPreferences(controller.get())
                .edit().putStringSet("Hide Categories", Set.of()).commit();
        controller.pause().resume();
        waitFor(() -> titles(movies.recyclerView).size() == 2);
    }

    @Test
    public void offlineRetryLoadsTheCategoriesAndHidesNoConnection() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Offline, no categories load, so zero is the count to wait for.
        MoviesFragment movies = openMovies(startMain(), 0);
        View noConnection = movies.getView().findViewById(R.id.no_connection);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        movies.getView().findViewById(R.id.btn_retry).performClick();
        waitFor(() -> titles(movies.recyclerView).size() == 2);
        assertEquals(View.GONE, noConnection.getVisibility());
    }

    @Test
    public void aMovieCategoryOpensItsMoviesAndTheirSearch() {
        MainActivity main = startMain();
        row(openMovies(main).recyclerView, "Action").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieItemFragment.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("Id"));
        assertEquals("Action", intent.getStringExtra("name"));

        MovieItemFragment screen = Robolectric.buildActivity(MovieItemFragment.class, intent).setup().get();
        waitFor(() -> titles(screen.recyclerView).equals(List.of("Night Chase", "Desert Run")));
        MenuItem search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("umbrella", true);
        waitFor(() -> titles(screen.recyclerView).equals(List.of("The Lost Umbrella")));
        search.collapseActionView();
        waitFor(() -> titles(screen.recyclerView).equals(List.of("Night Chase", "Desert Run")));
    }

    @Test
    public void aMovieWithTwoLinksPlaysThePickedLinkWithItsToken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieItemFragment.class)
                .putExtra("name", "Action").putExtra("Id", "4");
        MovieItemFragment screen = Robolectric.buildActivity(MovieItemFragment.class, intent).setup().get();
        waitFor(() -> titles(screen.recyclerView).size() == 2);
        row(screen.recyclerView, "Night Chase").performClick();

        // A movie with two links first shows a picker titled with its name.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("We have got multiple keys for Night Chase. Please select one",
                ((TextView) picker.findViewById(R.id.stream_dialog_title)).getText().toString());
        // Item 0 picks the first link.
        shadowOf((ListView) picker.findViewById(R.id.stream_list_view)).performItemClick(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        chooser.findViewById(R.id.vitamo).performClick();
        // The vitamo view is clicked and then the negative button, after which TVPlayActivity is
        // the next started activity.
        chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(TVPlayActivity.class.getName(), play.getComponent().getClassName());
        // The expected URL is the server's address with the picked link's path and its query
        // parameters.
        assertEquals("http://localhost:" + server.port() + "/vod/nightchase.m3u8?auth=7d3f9b1e5c&ts=1767225600&sig=0a9b8c",
                play.getStringExtra("videoUrl"));
    }

    /** Chooses Movies in the drawer and waits for the movie categories (both unless told otherwise). */
    static MoviesFragment openMovies(MainActivity main) {
        // Both Action and Comedy are expected by default.
        return openMovies(main, 2);
    }

    static MoviesFragment openMovies(MainActivity main, int categories) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.id_movie));
        // The fragment must exist and its grid must show exactly the expected number of
        // categories.
        waitFor(() -> fragment(main, MoviesFragment.class) != null
                && titles(fragment(main, MoviesFragment.class).recyclerView).size() == categories);
        return fragment(main, MoviesFragment.class);
    }

    /** The first added fragment of the type, searched through the child fragment managers. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first, in the order getFragments returns: a fragment of the type wins before its
        // own children are searched.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Only fragments with a host are searched within, since getChildFragmentManager throws
            // on a fragment not attached to a host.
            T inner = f.getHost() != null ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        // null when no fragment of the type is added anywhere in the tree.
        return null;
    }

    /** The titles of the rows the grid shows. */
    static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // With no adapter the list is empty even if the grid has children; otherwise only laid-out
        // rows are counted, not every adapter item.
        for (int i = 0; grid.getAdapter() != null && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    /** The row with this title (its root is the clickable layout). */
    static View row(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.text)).getText().toString().equals(title)) {
                return child;
            }
        }
        // A missing title fails the test with the title named, instead of returning null.
        throw new AssertionError("no row " + title);
    }
}
