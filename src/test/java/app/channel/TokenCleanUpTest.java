package app.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import app.channel.model.StreamLink;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import krakenstream.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenCleanUpTest {

    /** The URL the token_link reply text turns the link into (a default player is set, so no chooser). */
    private static String resolve(Activity activity, String reply) {
        StreamLink link = new StreamLink("1", "LINK 1", "http://tv/a.m3u8", "t", "");
        TokenHandler handler = new TokenHandler(new ChannelAdapter(activity, new ArrayList<>(), R.layout.item_channel), "t", link);
        new TokenLinkHandler(handler).onSuccess(200, null, reply.getBytes(StandardCharsets.UTF_8));
        return link.getUrl();
    }

    @Test
    public void charactersAt10_22_34_46And58FromTheEndAreRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("Always Ask", "0").commit();
        String sixty = "0123456789".repeat(6);
        // Sixty digits lose five. Counting the last character as 0, offsets 58, 46, 34, 22 and 10
        // are indices 1, 13, 25, 37 and 49. Those hold the digits 1, 3, 5, 7 and 9, which leaves
        // 55 characters.
        assertEquals("http://tv/a.m3u8" + "0234567890124567890123467890123456890123456780123456789", resolve(activity, sixty));
        // With eleven characters, only offset 10 exists, at index 0, so "a" goes. With ten
        // characters, no offset falls inside the text, so the next case appends it unchanged.
        assertEquals("http://tv/a.m3u8bcdefghijk", resolve(activity, "abcdefghijk"));
        assertEquals("http://tv/a.m3u8abcdefghij", resolve(activity, "abcdefghij"));
    }
}
