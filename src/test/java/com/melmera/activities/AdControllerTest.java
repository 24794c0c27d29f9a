/*
 * Tests AdController's interstitial and banner waterfalls, reading which networks were tried from
 * the log tags "testad" and "testads". Each test starts MainActivity against the local server and
 * moves AdController's static last-shown times to steer its delay check. It then clears the log
 * and drives the activity's controller, main.ads.
 */
package com.melmera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import krakenstream.player.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The ad stand-ins answer every load with no fill, so each waterfall runs to its end. */
public class AdControllerTest extends AppTest {

    /** The networks AdController logs, in order, for messages that start with the prefix. */
    private static List<String> logged(String prefix) {
        // Keeps log order and strips the prefix, so the result lines up with the network list it
        // is compared against.
        return ShadowLog.getLogsForTag("testad").stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length())).collect(Collectors.toList());
    }

    @Test
    public void interstitialsTryTheNetworksInOrderOnceAndNotAgainWithinTheDelay() {
        MainActivity main = startMain();
        idle();
        List<String> flow = AdUtil.chooseAdNetworkByLang(AdUtil.getLanguage(main));
        // Setting the last interstitial to one second beyond the delay ago makes the first call
        // eligible to show.
        AdController.lastTimeInterstitial = new Date(System.currentTimeMillis() - (AdController.DELAY_BETWENN_ADS_SECONDS + 1) * 1000L);
        ShadowLog.clear();

        main.ads.displayFullScreenAd();
        // The second call comes before the looper runs. Each network still appears exactly once,
        // and the "testads" message appears once, so the second call adds no second waterfall.
        main.ads.displayFullScreenAd();
        idle();
        assertEquals(flow, logged("WYSWIETLAM REKLAME: "));
        assertEquals(1, ShadowLog.getLogsForTag("testads").stream().filter(log -> log.msg.equals("NO ADS SETTING DATA")).count());

        // With every network tried, the clock goes back a day, so the next call starts over.
        main.ads.displayFullScreenAd();
        idle();
        // The repeat run adds one more entry per network, so the total doubles.
        assertEquals(2 * flow.size(), logged("WYSWIETLAM REKLAME: ").size());
    }

    @Test
    public void bannersTryTheNetworksInOrderOnceAndRefreshOnlyAfterTheDelay() {
        MainActivity main = startMain();
        idle();
        // A refresh time of now is still inside DELAY_BANNER_REFRESH, so the first refreshBanner
        // must log nothing that mentions Banner.
        AdController.lastTimeBannerRefresh = new Date();
        ShadowLog.clear();
        main.ads.refreshBanner();
        idle();
        assertTrue(ShadowLog.getLogsForTag("testad").stream().noneMatch(log -> log.msg.contains("Banner")));

        // Moved back one second past the delay, the refresh runs the whole banner waterfall.
        AdController.lastTimeBannerRefresh = new Date(System.currentTimeMillis() - (AdController.DELAY_BANNER_REFRESH + 1) * 1000L);
        main.ads.refreshBanner();
        idle();
        // Only failure messages are kept, and each is reduced to its first word in upper case. The
        // order of those names must match the banner list chosen for the device language.
        List<String> failed = ShadowLog.getLogsForTag("testad").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("Banner") && msg.toLowerCase().contains("load failed"))
                .map(msg -> msg.substring(0, msg.indexOf(' ')).toUpperCase()).collect(Collectors.toList());
        assertEquals(AdUtil.chooseBannersAdNetworkByLang(AdUtil.getLanguage(main)), failed);
    }
}
