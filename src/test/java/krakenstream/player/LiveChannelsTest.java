/*
 * Follows a category tile from MainActivity into LiveTvItemFragment by replaying the started
 * intent, then checks the toolbar title, the channel rows with their category label, and that the
 * toolbar search filters the grid and collapsing it restores the list. showing waits for an exact
 * row count between the steps.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melmera.activities.MainActivity;
import com.melmera.interfaces.LiveTvItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveChannelsTest extends LiveTvTest {

    @Test
    public void categoryTileOpensItsChannelsAndTheToolbarSearchesThem() {
        MainActivity main = showing(startMain(), 3);
        row(main, 0).findViewById(R.id.rootLayoutCategory).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveTvItemFragment.class.getName(), intent.getComponent().getClassName());

        // USA holds two channels, News 24 and Retro TV.
        LiveTvItemFragment activity = showing(Robolectric.buildActivity(LiveTvItemFragment.class, intent).setup().get(), 2);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("USA", toolbar.getTitle().toString());
        assertEquals("News 24", text(row(activity, 0)));
        assertEquals("Retro TV", text(row(activity, 1)));
        assertEquals("USA", ((TextView) row(activity, 0).findViewById(R.id.textCategory)).getText().toString());

        MenuItem search = toolbar.getMenu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("london", true);
        showing(activity, 1);
        assertEquals("London Live", text(row(activity, 0)));

        // Collapsing the search brings back the two USA rows.
        search.collapseActionView();
        showing(activity, 2);
        assertEquals("News 24", text(row(activity, 0)));
    }
}
