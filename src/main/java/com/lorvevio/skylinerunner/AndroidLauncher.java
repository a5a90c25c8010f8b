/*
 * Starts the game on Android and supplies two platform services, full-screen interstitial ads and
 * in-app purchases. onCreate builds the libGDX configuration and hides the system bars. It then
 * creates the Google Play billing purchase manager and stores it in a static field of GameApp,
 * before handing initialize a new GameApp that gets this activity as its Command. The game asks
 * for an ad by calling execute, which moves to the UI thread to show the cached ad and request the
 * next one. Restored purchases are written to SaveData, and the ad setting also goes to
 * GameApp.adsEnabled, so the saved state and the in-memory flag agree.
 */
package com.lorvevio.skylinerunner;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.lorvevio.skylinerunner.scene.Command;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.lorvevio.skylinerunner.data.SaveData;

import java.util.Map;

/**
 * Android entry point: starts the game and handles interstitial ads and in-app purchases.
 */
public class AndroidLauncher extends AndroidApplication implements Command {

    /**
     * We keep a reference to the decor view to turn on the immersive view.
     */
    private View decorView;

    /**
     * Hides the status and navigation bars and lays content out behind them, so the game draws
     * over the whole screen. SYSTEM_UI_FLAG_IMMERSIVE exists only from KitKat (API 19), hence the
     * version check; on older devices the bars stay visible. decorView must be assigned before
     * this runs, as onCreate does.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * The most recently loaded ad, or null while none is ready; the load callback sets it, and it
     * is cleared when a load fails.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shows the loaded ad if there is one and requests the next one straight away. It then resets
     * GameApp's ads-since-last counter to zero and adds one to the interstitial count. With no ad
     * ready, nothing is shown and the counters stay as they are; a load is still started, so a
     * later call can succeed. This must run on the UI thread, which is why it is reached through
     * execute.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            loadInterstitialAd();
            GameApp.adsSinceLast = 0;
            GameApp.interstitialCount += 1;
            GameApp.previousAdTime = GameApp.lastAdTime;
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            loadInterstitialAd();
        }
    }

    /**
     * Starts an asynchronous load and returns before the ad arrives; the callback later stores the
     * ad in interstitialAd, or sets it to null on failure.
     */
    private void loadInterstitialAd() {
        // Request a new interstitial ad
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("AndroidLauncher", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("AndroidLauncher", "onAdLoaded");
                    }
                });
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }
            });
        }
    }

    /**
     * Command hook called by the game. Showing an ad must happen on the Android UI thread, so the
     * call is posted there with runOnUiThread, whatever thread the game calls from.
     */
    @Override
    public void execute() {
        runOnUiThread(this::showInterstitialAd);
    }

    /**
     * Order matters here: GameApp.purchaseManager is set before initialize, so it is already
     * present when GameApp's render checks it to restore purchases after loading. Billing install
     * and ads setup follow, and the first ad load starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        // The decor view is fetched before hideSystemUi, which uses it.
        decorView = getWindow().getDecorView();
        hideSystemUi();

        GameApp.purchaseManager = new PurchaseManagerGoogleBilling(this);
        initialize(new GameApp(this), config);

        final PurchaseManagerConfig pmc = new PurchaseManagerConfig();
        // Both products are entitlements, bought once and kept, and their identifier strings must
        // match the ones handleRestore compares against.
        pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads"));
        pmc.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("skin_king_pig"));
        GameApp.purchaseManager.install(new PurchaseObserver() {
            // Install results and billing errors are ignored, and the game carries on the same way
            // whether or not billing is available.
            @Override
            public void handleInstall() {
            }

            @Override
            public void handleInstallError(Throwable e) {
            }

            // A completed purchase only logs its identifier and sets GameApp.purchasedAny; the
            // saved ownership changes happen in handleRestore.
            @Override
            public void handlePurchase(Transaction transaction) {
                Log.d("TAG", String.format("Purchased: %s",
                        transaction.getIdentifier() ));
                GameApp.purchasedAny = true;
            }
            // Treats the restored list as complete: every entitlement found is granted, and every
            // one missing is revoked. Example: a list holding only skin_king_pig marks character 2
            // as owned; adsPurchased stays false, so ads are switched back on. An empty array
            // revokes both.
            @Override
            public void handleRestore(Transaction[] transactions) {
                Log.d("TAG", String.format("Totally %d purchased products",
                        transactions.length));
                boolean adsPurchased = false;
                boolean skinPurchased = false;
                for (Transaction transaction : transactions) {
                    if (transaction.getIdentifier().equals("remove_ads")) {
                        SaveData.getInstance().setAdsEnabled(false);
                        GameApp.adsEnabled = false;
                        adsPurchased = true;
                    }
                    if (transaction.getIdentifier().equals("skin_king_pig")) {
                        SaveData.getInstance().saveCharacterOwned(2, true);
                        skinPurchased = true;
                    }
                }
                if (!adsPurchased) {
                    SaveData.getInstance().setAdsEnabled(true);
                    GameApp.adsEnabled = true;
                }
                if (!skinPurchased) {
                    SaveData.getInstance().saveCharacterOwned(2, false);
                }
            }
            @Override
            public void handleRestoreError(Throwable e) {
            }
            @Override
            public void handlePurchaseError(Throwable e) {
            }

            @Override
            public void handlePurchaseCanceled() {
            }
        }, pmc, true);

        // Initialises the ads SDK; the callback only logs each adapter's description and latency.
        MobileAds.initialize(this, initializationStatus -> {
            // Get a map of the status of multiple adapters in the AdapterStatus that is included
            // in the InitializationStatus.
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

            // Log the description and latency of each adapter.
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                Log.d("MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status.getDescription(), status.getLatency()));
            }
        });
        // The first ad is requested at startup so one can be ready by the time execute is first
        // called.
        loadInterstitialAd();
    }
}
