/*
 * Checks the toolbar search on the live tab and on the movie tab. The submit helper expands the
 * search item, submits the text and waits until the SearchFragment list has an adapter. Each test
 * then polls for the result titles, collapses the search and checks which tab fragment took its
 * place. The fragment and titles helpers come from MoviesTest; the @After hook clears the static
 * SearchFragment.isActive flag between tests.
 */
package krakenstream.player;

import static krakenstream.player.MoviesTest.fragment;
import static krakenstream.player.MoviesTest.titles;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melmera.activities.MainActivity;
import com.melmera.interfaces.HomeTabsFragment;
import com.melmera.interfaces.MainTabFragment;
import com.melmera.interfaces.SearchFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SearchTest extends AppTest {

    /** Collapsing the search leaves the static flag set; the next test's MainActivity must not see it. */
    @After
    public void endSearch() {
        SearchFragment.isActive = false;
    }

    @Test
    public void searchOnTheLiveTabShowsChannelsAndCollapsesBackToTheLiveTabs() {
        MainActivity main = startMain();
        MenuItem search = submit(main, "news");
        // Polls because results arrive later. "news" must match News 24 and nothing else.
        waitFor(() -> titles(fragment(main, SearchFragment.class).recyclerView).equals(List.of("News 24")));

        search.collapseActionView();
        waitFor(() -> fragment(main, SearchFragment.class) == null);
        // Collapsing on the live tab brings back MainTabFragment.
        assertNotNull(fragment(main, MainTabFragment.class));
    }

    @Test
    public void searchOnTheMovieTabShowsMoviesAndCollapsesBackToTheMovieTabs() {
        MainActivity main = startMain();
        MoviesTest.openMovies(main);
        MenuItem search = submit(main, "umbrella");
        waitFor(() -> titles(fragment(main, SearchFragment.class).recyclerView).equals(List.of("The Lost Umbrella")));

        search.collapseActionView();
        waitFor(() -> fragment(main, SearchFragment.class) == null);
        // Collapsing on the movie tab brings back HomeTabsFragment and not MainTabFragment, which
        // shows the search returns to the tab it came from.
        assertNotNull(fragment(main, HomeTabsFragment.class));
        assertNull(fragment(main, MainTabFragment.class));
    }

    /** Expands the toolbar's search item and submits the text. */
    private static MenuItem submit(MainActivity main, String text) {
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The item is expanded first so its SearchView is attached. Passing true to setQuery
        // submits the text as if it were entered.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, true);
        // Waits for both the fragment and its adapter, so callers can read the recyclerView
        // without meeting a null adapter.
        waitFor(() -> fragment(main, SearchFragment.class) != null
                && fragment(main, SearchFragment.class).recyclerView.getAdapter() != null);
        return search;
    }
}
