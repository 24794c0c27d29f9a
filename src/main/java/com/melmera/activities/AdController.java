/*
 * Runs a waterfall of interstitial and inline banner ads over four ad SDKs for one Activity.
 * initAds picks the network orders by language, configures each SDK, builds the banner views and
 * requests the first banner. Each display request takes the network at a cursor in a list and
 * advances the cursor; when a request throws or its listener reports a failure, the listener calls
 * the chooser again, so the next network is tried until the list runs out. Static timestamps limit
 * how often interstitial cycles and banner refreshes may start, and updateAdsConfig can replace
 * the lists and delays at runtime. The display methods rely on objects that initAds creates.
 */
package com.melmera.activities;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.enums.AdSize;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.vo.AdsVO;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import krakenstream.player.R;

/**
 * SDK objects, listeners and cursors live on the instance, while the network lists, their counts,
 * the delays and the timestamps are static, so they outlive the Activity and every instance shares
 * them.
 */
public class AdController {

    private StartAppAd startAppAd;
    private StartAppListener startAppListener;
    private StartAppAdEventListener startAppAdEventListener;
    private BannerView appNextBanner;
    private Interstitial appNextInterstitial;
    /**
     * Placement, app and zone IDs that initAds, initializeBanners and the display methods pass to
     * the SDKs.
     */
    private String APPNEXT_BANNER_ID = "YOUR_APPNEXT_BANNER_ID";
    private String APPNEXT_INTERSTITIAL_ID = "YOUR_APPNEXT_INTERSTITIAL_ID";
    private String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    private String AD_COLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private String AD_COLONY_INTERSTITIAL_ID ="YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
    private String AD_COLONY_BANNER_ID ="YOUR_ADCOLONY_BANNER_ZONE_ID";
    private String CLOUDMOBI_INTERSTITIAL_ID = "YOUR_CLOUDMOBI_INTERSTITIAL_ID";
    private String CLOUDMOBI_BANNER_ID = "YOUR_CLOUDMOBI_BANNER_ID";
    private boolean isSplash = true;
    String LANG = "us";
    private AppNextInterstitialAdListeners appNextInterstitialListener;
    private AppNextBannerListener appNextBannerListener;
    private AdColonyFullScreenListener adColonyFullScreennListener;
    /**
     * Ordered network names for interstitials; the chooser acts only on "STARTAPP", "APPNEXT",
     * "ADCOLONY" and "CLOUDMOBI". Any other name still advances the cursor but starts no request,
     * so no callback carries the waterfall on from that entry.
     */
    public static List<String> NETWORK_FLOW;
    public static List<String> BANNERS_NETWORK_FLOW;
    /**
     * Cached list sizes used as the cursor bounds; initAds and updateAdsConfig recompute them
     * whenever they assign a list, which keeps the bounds in step with the lists.
     */
    public static int NETWORK_COUNT;
    public static int BANNERS_NETWORK_COUNT;
    /**
     * Time of the latest interstitial start or ad event. displayFullScreenAd compares it with the
     * delay below, and the listeners move it forward on open, click and close, so the gap is
     * counted from the latest event the user saw.
     */
    public static Date lastTimeInterstitial = null;
    /**
     * Minimum number of seconds between interstitial cycles; updateAdsConfig replaces it only with
     * a positive value.
     */
    public static int DELAY_BETWENN_ADS_SECONDS = 40;
    /**
     * Time the banner was last refreshed, checked against DELAY_BANNER_REFRESH seconds in
     * refreshBanner; it stays null until initAds runs, and refreshBanner does nothing while it is
     * null.
     */
    public static Date lastTimeBannerRefresh = null;
    public static int DELAY_BANNER_REFRESH = 30;
    /**
     * Index of the next network to try in each flow; each new cycle resets it to 0, and every
     * attempt post-increments it.
     */
    private int currentInterstitialAdNetwork = 0;
    private int currentBannerAdNetwork = 0;
    /**
     * Static flag read once in initAds; it defaults to false, so StartApp's splash is disabled
     * unless this is set to true before initAds runs.
     */
    public static boolean STARTAPP_SPLASH;
    Activity activity;
    /**
     * Container that the banner listeners empty and refill with the loaded banner view.
     */
    RelativeLayout sdkXInlineBannerLayout;
    Banner startAppBanner;
    private boolean bannerClosed = false;
    /**
     * Screen width in density-independent pixels, filled in by setScreenWidth.
     */
    private int screenWidth = 0;
    public AdController(Activity activity) {
        this.activity = activity;
    }




    public void setOnSplashAd() {
        Log.e("testad", "STARTAPP TRUE");
        this.isSplash = true;
    }

    public void setOffSplashAd() {
        Log.e("testad", "STARTAPP FALSE");
        this.isSplash = false;
    }

    /**
     * Divides the pixel width by the density, e.g. 1080 px at density 3.0 gives 360. Any exception
     * is swallowed, which leaves screenWidth at its previous value, 0 at first.
     */
    private void setScreenWidth(){
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float density = activity.getResources().getDisplayMetrics().density;
            screenWidth = (int)(displayMetrics.widthPixels / density);
        }catch (Exception e){

        }
    }

    /**
     * Order matters: the flows are set up first, then the SDKs, then the banner views; the
     * container lookup comes before the first banner request, and the timestamps are set last.
     */
    public void initAds(){

        LANG = AdUtil.getLanguage(activity.getApplicationContext());
        // The lists are chosen only while they are null, so a later initAds call, for example from
        // a new Activity, keeps the lists already in place, including any that updateAdsConfig
        // set.
        if (NETWORK_FLOW == null) {
            NETWORK_FLOW = AdUtil.chooseAdNetworkByLang(LANG);
            NETWORK_COUNT = NETWORK_FLOW.size();
        }
        if (BANNERS_NETWORK_FLOW == null) {
            BANNERS_NETWORK_FLOW = AdUtil.chooseBannersAdNetworkByLang(LANG);
            BANNERS_NETWORK_COUNT = BANNERS_NETWORK_FLOW.size();
        }

        //setting screen width
        setScreenWidth();

        Log.e("testad", "Network FLOW:");
        for(String n : NETWORK_FLOW){
            Log.e("testad", n);
        }

        Log.e("testad", "Banners Network FLOW:");
        for(String n : BANNERS_NETWORK_FLOW){
            Log.e("testad", n);
        }

        Log.e("testad", "LANG: " + LANG);

        // These GDPR options are handed to AdColony.configure together with the app ID and both
        // zone IDs.
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setGDPRConsentString("1")
                .setGDPRRequired(true);
        AdColony.configure(activity, appOptions, AD_COLONY_APP_ID, AD_COLONY_INTERSTITIAL_ID, AD_COLONY_BANNER_ID);
        adColonyFullScreennListener = new AdColonyFullScreenListener();

        StartAppSDK.init(activity, STARTAPP_APP_ID, true);

        StartAppSDK.setUserConsent(activity,
                "pas",
                System.currentTimeMillis(),
                true);

        // StartApp's splash is disabled unless STARTAPP_SPLASH was set before this call.
        if (!STARTAPP_SPLASH){
            StartAppAd.disableSplash();
        }

        startAppAd = new StartAppAd(activity);
        startAppListener = new StartAppListener();
        startAppAdEventListener= new StartAppAdEventListener();


        Appnext.init(activity);
        Appnext.setParam("consent", "true");

        // The interstitial is built once per initAds call, and one listener object is registered
        // for the loaded, clicked, closed and error callbacks.
        appNextInterstitial = new Interstitial(activity, APPNEXT_INTERSTITIAL_ID);
        appNextInterstitialListener = new AppNextInterstitialAdListeners();
        appNextInterstitial.setOnAdLoadedCallback(appNextInterstitialListener);
        appNextInterstitial.setOnAdClickedCallback(appNextInterstitialListener);
        appNextInterstitial.setOnAdClosedCallback(appNextInterstitialListener);
        appNextInterstitial.setOnAdErrorCallback(appNextInterstitialListener);


        // The CloudMobi SDK is initialised with the interstitial ID. The consent upload's success
        // and failure callbacks are both empty, so its outcome does not affect the waterfall.
        ZcoupSDK.initialize(activity, CLOUDMOBI_INTERSTITIAL_ID);
        ZcoupSDK.uploadConsent(activity, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
            }

            @Override
            public void onGetDataFailed(String message) {
            }
        });
        ZcoupSDK.setSchema(true);


        // The Activity's layout must already be set and contain this id; otherwise the field is
        // null when a banner listener tries to add a view.
        sdkXInlineBannerLayout = activity.findViewById(R.id.inlineBannerLayout);
        initializeBanners();

        chooseAndDisplayInlineBanner();


        // start one hour in the past so the first interstitial is not delayed
        if (lastTimeInterstitial == null) lastTimeInterstitial = new Date( System.currentTimeMillis()- (3600*1000));
        // The banner clock starts now because a banner was just requested above, so the first
        // refreshBanner call waits a full DELAY_BANNER_REFRESH.
        if (lastTimeBannerRefresh == null) lastTimeBannerRefresh = new Date();


    }

    /**
     * Creates new StartApp and Appnext banner views and a new Appnext listener on every call;
     * refreshBanner calls it so that each refresh loads into new view objects.
     */
    public void initializeBanners(){

        startAppBanner = new Banner(activity);

        appNextBanner = new BannerView(activity);
        appNextBanner.setPlacementId(APPNEXT_BANNER_ID);
        appNextBanner.setBannerSize(BannerSize.BANNER);

        appNextBannerListener = new AppNextBannerListener();
        appNextBanner.setBannerListener(appNextBannerListener);
    }

    /**
     * Reads the entry at the cursor and then increments it, so a failure callback that calls back
     * in tries the following entry. With the flow [APPNEXT, STARTAPP], the cursor goes 0→1 and
     * Appnext loads; on adError it goes 1→2 and StartApp loads; if that also fails, 2 equals the
     * count and the else branch runs.
     */
    private void chooseAndDisplayInterstitial(){
        if (currentInterstitialAdNetwork < NETWORK_COUNT){
            Log.e("testad", "WYSWIETLAM REKLAME: " + NETWORK_FLOW.get(currentInterstitialAdNetwork));
            String network =  NETWORK_FLOW.get(currentInterstitialAdNetwork++);
            switch (network){
                case "STARTAPP":
                    displayStartAppFullScreen();
                    break;
                case "APPNEXT":
                    displayAppNextFullScreen();
                    break;
                case "ADCOLONY":
                    displayAdColonyInterstitial();
                    break;
                case "CLOUDMOBI":
                    displayCloudmobiInterstitial();
                    break;
            }

            // When bannerClosed is set, an interstitial attempt also restarts the banner waterfall
            // from its first network and clears the flag.
            if(bannerClosed) {
                currentBannerAdNetwork = 0;
                chooseAndDisplayInlineBanner();
                bannerClosed = false;
            }
        } else {
            Log.e("testads", "NO ADS SETTING DATA");
            // Once the list is exhausted, the clock is moved back a day (86400 s), so the next
            // displayFullScreenAd passes any delay below that and starts a new cycle straight
            // away.
            lastTimeInterstitial = new Date( System.currentTimeMillis()- (86400*1000));
        }
    }


    /**
     * Uses the same post-increment cursor as the interstitial chooser. Once the list is exhausted,
     * the cursor resets to 0 without a request, so no further banner is tried until refreshBanner
     * or an interstitial attempt with bannerClosed set starts the list again.
     */
    private void chooseAndDisplayInlineBanner(){
        if (currentBannerAdNetwork < BANNERS_NETWORK_COUNT){
            String network =  BANNERS_NETWORK_FLOW.get(currentBannerAdNetwork++);
            switch (network){
                case "STARTAPP":
                    displayInlineBannerStartApp();
                    break;
                case "APPNEXT":
                    displayInlineBannerAppNext();
                    break;
                case "ADCOLONY":
                    displayInlineBannerAdColony();
                    break;
                case "CLOUDMOBI":
                    displayInlineCloudmobiBanner();
                    break;
            }
        } else {
            currentBannerAdNetwork = 0;
        }
    }

    /**
     * Loading is asynchronous, and StartAppAdEventListener.onReceiveAd shows the ad. Only an
     * exception thrown by loadAd itself moves on to the next network here.
     */
    public void displayStartAppFullScreen() {
        try {
            Log.e("testad", "Loading StartApp FullScreen AD");
            startAppAd.loadAd(startAppAdEventListener);
        } catch (Exception e){
            chooseAndDisplayInterstitial();
        }
    }


    /**
     * Gate for a new interstitial cycle. With a delay of 40, a last time 25 s ago does nothing; 45
     * s ago resets the cursor, stamps the time and starts the waterfall. The stamp comes before
     * the chooser, so repeated calls while an ad is loading are held off. Any exception is
     * swallowed.
     */
    public void displayFullScreenAd() {
        try {
            Date now = new Date();

            if (lastTimeInterstitial != null) {
                long diff = now.getTime() - lastTimeInterstitial.getTime();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                Log.e("testad", "TRY SHOW AD, DIFF: " + seconds);
                if (seconds >= DELAY_BETWENN_ADS_SECONDS) {
                    currentInterstitialAdNetwork = 0;
                    lastTimeInterstitial = new Date();
                    chooseAndDisplayInterstitial();
                }
            } else {
                Log.e("testad", "JUST SHOW AD");
                currentInterstitialAdNetwork = 0;
                lastTimeInterstitial = new Date();
                chooseAndDisplayInterstitial();
            }
        } catch (Exception e){}
    }

    /**
     * Once the delay has passed, rebuilds the banner views, restarts from the first banner network
     * and stamps the time after the request starts. For example, with a delay of 30, a call 29 s
     * after the last refresh does nothing.
     */
    public void refreshBanner(){
        if (lastTimeBannerRefresh != null) {
            Date now = new Date();
            long diff = now.getTime() - lastTimeBannerRefresh.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            Log.e("testad", "BANNER AD, DIFF: " + seconds);
            if (seconds >= DELAY_BANNER_REFRESH) {
                currentBannerAdNetwork = 0;
                initializeBanners();
                chooseAndDisplayInlineBanner();
                lastTimeBannerRefresh = new Date();
            }
        }
    }

    /**
     * Handles the result of the StartApp load. The ad is shown only when startAppAd exists and
     * reports ready; every other outcome falls through to the next network.
     */
    class StartAppAdEventListener implements com.startapp.sdk.adsbase.adlisteners.AdEventListener {
        @Override
        public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    Log.e("testad", "loading StartApp FullScreen Ad successfull. Showing AD");
                    startAppAd.showAd(startAppListener);
                    lastTimeInterstitial = new Date();
                } else {
                    chooseAndDisplayInterstitial();
                }
            } else {
                chooseAndDisplayInterstitial();
            }
        }

        @Override
        public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            Log.e("testad", "startApp AD not loaded (onFailedToReceivedAd) => try to run next network");
            chooseAndDisplayInterstitial();
        }
    };


    /**
     * Each display, hide and click event pushes lastTimeInterstitial forward, and adNotDisplayed
     * continues the waterfall instead.
     */
    class StartAppListener implements AdDisplayListener {
        @Override
        public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
            lastTimeInterstitial = new Date();
            Log.e("testad", "startApp adHidden");
        }

        @Override
        public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
            Log.e("testad", "show Ad StartApp");
            lastTimeInterstitial = new Date();
        }

        @Override
        public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
            lastTimeInterstitial = new Date();
            Log.e("testad", "startApp adClicked");
        }

        @Override
        public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
            Log.e("testad", "startApp AD not displayed => try to run next network");
            chooseAndDisplayInterstitial();
        }
    }


    /**
     * Attaches a new listener for each load and requests a 320x50 ad into the Banner created by
     * initializeBanners.
     */
    public void displayInlineBannerStartApp(){
        startAppBanner.setBannerListener(new StartAppInlineBannerListener());
        startAppBanner.loadAd(320,50);
    }

    class StartAppInlineBannerListener implements com.startapp.sdk.ads.banner.BannerListener {
        @Override
        public void onReceiveAd(View view) {
            Log.e("testad", "STARTAPP Inline Banner load succesfull.");
            // The container gets a wrap-content height, and its old children are removed first, so
            // only one banner is shown at a time.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sdkXInlineBannerLayout.setLayoutParams(layoutParams);
            sdkXInlineBannerLayout.removeAllViews();
            sdkXInlineBannerLayout.addView(startAppBanner);
        }

        @Override
        public void onFailedToReceiveAd(View view) {
            Log.e("testad", "STARTAPP Inline Banner load Failed.");
            chooseAndDisplayInlineBanner();
        }

        @Override
        public void onImpression(View view) {

        }

        @Override
        public void onClick(View view) {

        }
    }


    /**
     * Loads asynchronously; failures reach adError on the shared listener, and synchronous
     * exceptions move on to the next network here.
     */
    public void displayAppNextFullScreen(){
        try {
            Log.e("testad", "Loading Appnext FullScreen AD");
            appNextInterstitial.loadAd();
        } catch (Exception e){
            chooseAndDisplayInterstitial();
        }
    }

    class AppNextInterstitialAdListeners implements OnAdLoaded,  OnAdClicked, OnAdClosed, OnAdError {

        @Override
        public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

        }

        @Override
        public void adError(String s) {
            // The next network is requested before the error is logged; the string match below
            // affects only the log message.
            chooseAndDisplayInterstitial();
            switch (s) {
                case "Connection Error":
                    Log.e("appnext", "Appnext interstitial connection error");
                    break;
                case "No Ads":
                    Log.e("appnext", "Apppext interstitial no fill");
                    break;
                default:
                    Log.e("appnext", "AppNext interstitial error: " + s);
            }
        }

        @Override
        public void onAdClosed() {
            lastTimeInterstitial = new Date();
        }

        @Override
        public void adClicked() {
            lastTimeInterstitial = new Date();
        }
    }


    /**
     * A new BannerAdRequest is made on each call; a load failure reaches
     * AppNextBannerListener.onError, which moves on to the next banner network.
     */
    public void displayInlineBannerAppNext() {
        appNextBanner.loadAd(new BannerAdRequest());
    }


    class AppNextBannerListener extends BannerListener {
        @Override
        public void onError(AppnextError error) {
            // The base handler runs before the waterfall advances.
            super.onError(error);
            chooseAndDisplayInlineBanner();
            Log.e("testad", "AppNext Inline Banner load failed. Reason: " + error);
        }

        @Override
        public void onAdLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

        }
    }


    /**
     * The result arrives on adColonyFullScreennListener, where onRequestNotFilled continues the
     * waterfall.
     */
    public void displayAdColonyInterstitial(){
        try {
            Log.e("testad", "Loading AdColony FullScreen AD");
            AdColony.requestInterstitial(AD_COLONY_INTERSTITIAL_ID, this.adColonyFullScreennListener);
        } catch (Exception e){
            chooseAndDisplayInterstitial();
        }
    }

    /**
     * Opened, clicked and closed events restamp lastTimeInterstitial before deferring to the base
     * class.
     */
    class AdColonyFullScreenListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            lastTimeInterstitial = new Date();
            super.onClicked(ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            lastTimeInterstitial = new Date();

            super.onClosed(ad);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            lastTimeInterstitial = new Date();

            super.onOpened(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            Log.e("testads", "AdColony Failed");
            // The next network is requested before the base handler runs.
            chooseAndDisplayInterstitial();

            super.onRequestNotFilled(zone);
        }
    }

    /**
     * The result arrives on adColonyInlineBannerListener; a not-filled result advances to the next
     * banner network.
     */
    public void displayInlineBannerAdColony(){
        AdColony.requestAdView(AD_COLONY_BANNER_ID, adColonyInlineBannerListener, AdColonyAdSize.BANNER);
    }




    /**
     * This field is initialised when the object is constructed, so it already exists when initAds
     * first requests a banner.
     */
    AdColonyAdViewListener adColonyInlineBannerListener = new AdColonyAdViewListener(){
        public void onRequestFilled(AdColonyAdView ad){

        }
        public void onRequestNotFilled(AdColonyZone zone){
            Log.e("testad", "ADCOLONY Banner Inline load failed");
            chooseAndDisplayInlineBanner();
            super.onRequestNotFilled(zone);
        }
    };


    /**
     * An empty list or a non-positive delay keeps the current value, e.g. delay_ads_new 0 leaves
     * 40 in place, while the counts are always recomputed from whichever lists remain. The
     * arguments must not be null, and NETWORK_FLOW must already be set when an empty list is
     * passed, or size() throws NullPointerException. The cursors are not reset, so a running cycle
     * continues at its current index in the new list.
     */
    public void updateAdsConfig(List<String> network_flow_new,List<String> banners_flow_new,  int delay_ads_new, int delay_banner_refresh_new){
        if (network_flow_new.size() > 0){
            NETWORK_FLOW = network_flow_new;
        }
        NETWORK_COUNT = NETWORK_FLOW.size();

        if (banners_flow_new.size() > 0){
            BANNERS_NETWORK_FLOW = banners_flow_new;
        }
        BANNERS_NETWORK_COUNT = BANNERS_NETWORK_FLOW.size();

        if (delay_ads_new > 0) DELAY_BETWENN_ADS_SECONDS = delay_ads_new;

        if (delay_banner_refresh_new > 0) DELAY_BANNER_REFRESH = delay_banner_refresh_new;

        Log.e("testads", "New network FLOW:");
        for(String n : NETWORK_FLOW){
            Log.e("testads", n);
        }

        Log.e("testads", "New banners network FLOW:");
        for(String n : BANNERS_NETWORK_FLOW){
            Log.e("testads", n);
        }

        Log.e("testads", "New Interstitial Delay: " + DELAY_BETWENN_ADS_SECONDS);
        Log.e("testads", "New Banners Delay: " + DELAY_BANNER_REFRESH);

    }





    /**
     * A new listener is created for each preload, and the listener decides whether to show the ad
     * or move on.
     */
    public void displayCloudmobiInterstitial() {
        try {
            Log.e("testad", "Loading CloudMobi FullScreen AD");
            ZcoupSDK.preloadInterstitialAd(activity, CLOUDMOBI_INTERSTITIAL_ID, new CloudMobiInterstitialListener());
        } catch (Exception e){
            chooseAndDisplayInterstitial();
        }
    }


    /**
     * onReceiveAdSucceed shows the ad only when it is non-null, loaded and reported available by
     * the SDK; otherwise the next network is tried.
     */
    class CloudMobiInterstitialListener extends AdEventListener {
        @Override
        public void onReceiveAdVoSucceed(AdsVO adsVO) {

        }

        @Override
        public void onReceiveAdSucceed(ZCNative zad) {
            if (zad != null && zad.isLoaded()){
                Log.e("testad", "loading cloudmobi FullScreen Ad successfull. Showing AD");
                if(ZcoupSDK.isInterstitialAvailable(zad)) {
                    ZcoupSDK.showInterstitialAd(zad);
                    lastTimeInterstitial = new Date();
                }
                else {
                    chooseAndDisplayInterstitial();
                }
            } else {
                chooseAndDisplayInterstitial();
            }
        }

        @Override
        public void onReceiveAdFailed(ZCNative zad) {
            Log.e("testad", "cloudMobi AD not displayed => try to run next network");
            chooseAndDisplayInterstitial();
        }

        @Override
        public void onAdClosed(ZCNative zad) {
            lastTimeInterstitial = new Date();
        }
        @Override
        public void onAdClicked(ZCNative zad) {
            lastTimeInterstitial = new Date();
        }

        @Override
        public void onLandPageShown(ZCNative zad) {
        }
    }

    /**
     * Requests a 320x50 banner; a result with a null ad or a failure advances to the next banner
     * network.
     */
    public void displayInlineCloudmobiBanner() {
        Log.e("test", "Loading Cloudmobi Banner");
        ZcoupSDK.getBannerAd(activity, CLOUDMOBI_BANNER_ID, AdSize.AD_SIZE_320X50, new CloudmobiBannerListener());
    }
        class CloudmobiBannerListener extends AdEventListener {
        @Override
        public void onReceiveAdVoSucceed(AdsVO adsVO) {

        }

        @Override
        public void onReceiveAdSucceed(ZCNative zad) {
            if (zad != null){
                // Converts 50 dp to pixels for the container height; at density 2.75 that is
                // 137.5, which Math.round makes 138.
                int bannerHeightPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeightPixels);
                sdkXInlineBannerLayout.setLayoutParams(layoutParams);
                sdkXInlineBannerLayout.removeAllViews();
                sdkXInlineBannerLayout.addView(zad);
            } else {
                chooseAndDisplayInlineBanner();
            }
        }

        @Override
        public void onReceiveAdFailed(ZCNative zad) {
            Log.e("testad", "CLOUDMOBI Inline Banner load failed.");
            chooseAndDisplayInlineBanner();
        }

        @Override
        public void onAdClosed(ZCNative zad) {
        }
        @Override
        public void onAdClicked(ZCNative zad) {
        }

        @Override
        public void onLandPageShown(ZCNative zad) {
        }
    }


}
