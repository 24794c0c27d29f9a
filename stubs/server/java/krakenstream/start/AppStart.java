/*
 * The start: a stand-in for the device that hosts the app. It starts the API server stand-in on
 * this machine, points ApiConfig.baseUrl at it, launches MainActivity under Robolectric, idles the
 * main looper until the live categories show, prints what the screen shows and writes a PNG of it
 * (target/start.png). Run it with the README's start command; the normal test run leaves it out.
 */
package krakenstream.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melmera.activities.MainActivity;
import com.melmera.util.ApiConfig;
import com.squareup.picasso.PicassoProvider;

import krakenstream.player.R;
import krakenstream.server.ApiServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        ApiConfig.baseUrl = server.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView grid = null;
        // A device's main looper runs by itself, but Robolectric's paused looper runs posted work
        // only when idled, so this idles it up to 200 times with 50 ms sleeps (about 10 s) to let
        // the server's replies arrive and the grid fill.
        for (int i = 0; i < 200 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            grid = activity.findViewById(R.id.recyclerView);
        }
        View screen = activity.getWindow().getDecorView();
        // Lays the window out at a fixed 1080 by 1920 pixels, because no real display sets its
        // size here.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.main_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            System.out.println("Grid item: " + ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText());
        }
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer item: " + drawer.getItem(i).getTitle());
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
        server.stop();
    }
}
