/*
 * Starts MainActivity and polls until the grid exists, has an adapter and holds three categories.
 * It then checks that the first tile reads USA and that the action bar title is Orbit Play.
 */
package krakenstream.player;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmera.activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheLiveCategoriesOfTheServer() {
        MainActivity activity = startMain();
        waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3;
        });
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals("USA", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Orbit Play", activity.getSupportActionBar().getTitle().toString());
    }
}
