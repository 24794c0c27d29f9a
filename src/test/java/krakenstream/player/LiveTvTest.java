/*
 * Shared helpers for Live TV tests: openCategory launches the channel screen with a tile's extras,
 * and showing, grid, row and text wait for and read the recyclerView grid of any activity. The
 * tests call showing before row, because row reads laid-out children by index.
 */
package krakenstream.player;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmera.interfaces.LiveTvItemFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the channels of a category the way a category tile does, with the extras "name" and "Id". */
public abstract class LiveTvTest extends AppTest {

    /**
     * rows is the number of channels the category is expected to hold; the call waits until they
     * are all shown.
     */
    protected LiveTvItemFragment openCategory(String id, String name, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTvItemFragment.class)
                .putExtra("name", name).putExtra("Id", id);
        return showing(Robolectric.buildActivity(LiveTvItemFragment.class, intent).setup().get(), rows);
    }

    /** Waits until the activity's grid shows the given number of rows. */
    protected static <A extends Activity> A showing(A activity, int rows) {
        // Both the adapter's item count and the grid's child count must match, so items that exist
        // but are not yet laid out do not count.
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getItemCount() == rows
                && grid(activity).getChildCount() == rows);
        return activity;
    }

    protected static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    protected static View row(Activity activity, int position) {
        // position is a child index, so it reaches only rows that are laid out and returns null
        // past the last one.
        return grid(activity).getChildAt(position);
    }

    protected static String text(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }
}
