/*
 * Hosts the libGDX game in an Android activity and connects it to ads, consent, a games service
 * and billing. onCreate puts the game view in a RelativeLayout, starts a games-service sign-in
 * check and a consent update, and installs the billing purchase manager with two entitlement
 * offers. initBanner adds the banner to that same layout and starts the interstitial load, and it
 * does its work at most once per activity because of the bannerInitialized flag. showLeaderboard
 * turns a level mode into a leaderboard name and opens that leaderboard through the games client.
 */
package com.lorvevio.jumpcity;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import apicalls.ApiCall;

import runners.InitRunnable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import consent.ConsentInformation;
import consent.ConsentManager;
import consent.ConsentRequestHelper;

import ads.AdRequest;
import ads.AdSize;
import ads.BannerAdView;
import ads.LoadAdError;

import games.GamesClient;
import games.GamesClientFactory;
import games.LeaderboardRequest;
import games.ServiceLocator;

import game.AppInitializer;
import game.BannerAdListener;
import game.ConsentListener;
import game.InitCompleteListener;
import game.JumpCityGame;
import game.ModuleOptions;

import adsdk.MobileAdsInitializer;

import config.GameConfig;

import tasks.ResultListener;

import platform.PlatformServices;

/** Launches the Android application. */
public class AndroidLauncher extends AndroidApplication implements PlatformServices {
	/**
	 * Built in initBanner, and loadInterstitial then reuses it, so it is null until initBanner has
	 * run.
	 */
	public AdRequest adRequest;

	public BannerAdView bannerAd;
	public InterstitialAd interstitialAd;
	public View decorView;
	public View gameView;

	/**
	 * onCreate checks canRequestAds on it before setting up the banner.
	 */
	public ConsentInformation consentInformation;

	/**
	 * Guards initBanner. getAndSet checks and marks in one atomic step, so the first call sees
	 * false and proceeds, and every later call sees true and returns.
	 */
	public final AtomicBoolean bannerInitialized = new AtomicBoolean(false);
	/**
	 * When false, showLeaderboard requests a sign-in before opening a leaderboard; this class
	 * never sets it to true.
	 */
	public boolean dataLoaded = false;
	/**
	 * Created in onCreate. initBanner needs this layout and the params below, so it can only run
	 * after onCreate has built them.
	 */
	public RelativeLayout layout;
	public RelativeLayout.LayoutParams layoutParams;
	/**
	 * Modes 0 to 2 share the hard leaderboard, and modes 3 to 5 each have their own. Any other
	 * mode returns an empty string, which showLeaderboard takes to mean that there is no
	 * leaderboard; for example mode 1 gives the hard board and mode 7 gives "".
	 */
	public final String getLeaderboardName(int levelMode){
		switch (levelMode) {
			case 0:
			case 1:
			case 2:
				return getString(R.string.leaderboard_leaderboard__hard);
			case 3:
				return getString(R.string.leaderboard_leaderboard__ninja);
			case 4:
				return getString(R.string.leaderboard_leaderboard__hard_shuriken_mode);
			case 5:
				return getString(R.string.leaderboard_leaderboard__ninja_shuriken_mode);
			default:
				return "";
		}
	}
	public final void initBanner(){
		if(bannerInitialized.getAndSet(true)) return;
		MobileAdsInitializer.getInstance().initialize(this, null);
		bannerAd = new BannerAdView(this);
		bannerAd.setVisibility(View.GONE);
		bannerAd.setAdUnitId("BANNER_AD_UNIT_ID");
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdListener(new BannerAdListener());
		// The banner goes on top of the full-screen game view with the top-aligned params, and
		// then the layout is set again as the content view.
		layout.addView(bannerAd,layoutParams);
		setContentView(layout);
		AdRequest.AdRequestBuilder adsrequestBuilder = new AdRequest.AdRequestBuilder();
		adRequest = new AdRequest(adsrequestBuilder);
		bannerAd.loadAd(adRequest);

		// The interstitial load uses the adRequest built just above, so it has to come after it.
		loadInterstitial();

	}
	public final void loadInterstitial(){
		InterstitialAd.load(this, "INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				Log.i("AndroidLauncher", loadAdError.details.toString());
				// Cleared on failure, so a null interstitialAd means no ad is ready to show.
				interstitialAd = null;
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd_g) {
				interstitialAd = interstitialAd_g;
				Log.i("AndroidLauncher", "onAdLoaded");
			}
		});
		// The full-screen callback is attached only if an interstitial is already held when this
		// line runs.
		if(interstitialAd != null) {
			interstitialAd.setFullScreenContentCallback(new com.google.android.gms.internal.drive.h_2() {
				@Override
				public final void b() {
					// Called when fullscreen content is dismissed.
					Log.d("TAG", "The ad was dismissed.");
				}

				@Override
				public final void d() {
					// Called when fullscreen content failed to show.
					Log.d("TAG", "The ad failed to show.");
				}

				@Override
				public final void f() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					interstitialAd = null;
					Log.d("TAG", "The ad was shown.");
				}
			});
		}
	}
	@Override
	public final void showLeaderboard(int levelMode) {
		// The sign-in request does not block: the leaderboard request below is issued right away
		// either way.
		if (!dataLoaded){
			// Sign in to the games service first
			ServiceLocator.ensureInitialized();
			ServiceLocator.ensureInitialized();
			AtomicReference instanceRef = ServiceLocator.instance;
			GamesClient gamesClient = GamesClientFactory.create(((ServiceLocator) instanceRef.get()).component);
			ServiceLocator.ensureInitialized();
			GamesClientFactory.create(((ServiceLocator) instanceRef.get()).component);
			gamesClient.signIn();
		}
		String leaderboardName = getLeaderboardName(levelMode);
		// An empty name means the mode has no leaderboard, so nothing is opened.
		if(!leaderboardName.isEmpty()) {
			ServiceLocator.ensureInitialized();
			ServiceLocator.ensureInitialized();
			GamesClient gamesClient = GamesClientFactory.create(((ServiceLocator) ServiceLocator.instance.get()).component);
			LeaderboardRequest leaderboardRequest = new LeaderboardRequest(leaderboardName);
			// The execute call returns a task. Only on success is the returned Intent started, and
			// its result comes back to the activity's onActivityResult with request code 9004.
			gamesClient.execute(new ApiCall(24, leaderboardRequest))
					.addOnSuccessListener(
							new ResultListener<Intent>() {
								@Override
								public void onResult(Intent result) {
									startActivityForResult(result, 9004);
								}
							});
		}
	}

	@Override
	public final void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locator must be initialized with this context before any GamesClient is created from
		// its component.
		ServiceLocator.initialize(this);
		ServiceLocator.ensureInitialized();
		ServiceLocator.ensureInitialized();
		AtomicReference instanceRef = ServiceLocator.instance;
		GamesClient gamesClient = GamesClientFactory.create(((ServiceLocator) instanceRef.get()).component);
		ServiceLocator.ensureInitialized();
		GamesClientFactory.create(((ServiceLocator) instanceRef.get()).component);
		// The authentication check runs asynchronously, and InitCompleteListener receives its
		// outcome along with this activity.
		gamesClient.isAuthenticated()
				.addOnCompleteListener(new InitCompleteListener(this));
		AndroidApplicationConfiguration AndroidApplicationConfig = new AndroidApplicationConfiguration();
		AndroidApplicationConfig.useAccelerometer = false;
		AndroidApplicationConfig.useCompass = false;
		AndroidApplicationConfig.useImmersiveMode = true;
		decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(3846);
		// Kept in a static field on JumpCityGame and installed with its offers further below.
		JumpCityGame.purchaseManager = new PurchaseManagerGoogleBilling(this);

		gameView = initializeForView(new JumpCityGame(this),AndroidApplicationConfig);
		layout = new RelativeLayout(this);
		layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		setContentView(layout);

		GameConfig.GameConfigBuilder gameConfigBuilder = new GameConfig.GameConfigBuilder();
		final GameConfig gameConfig = new GameConfig(gameConfigBuilder);
		ConsentInformation consentInformation = ConsentManager.from(this).getConsentInformation();
		this.consentInformation = consentInformation;
		AppInitializer appInitializer = new AppInitializer(this);
		ModuleOptions moduleOptions = new ModuleOptions(0);
		// updateRequested is set while holding the consent information's lock, before the request
		// is handed to the helper's executor.
		synchronized (consentInformation.lock) {
			consentInformation.updateRequested = true;
		}
		// Run the consent update request on the helper's executor
		ConsentRequestHelper requestHelper = consentInformation.helper;
		InitRunnable initRunnable = new InitRunnable(requestHelper, this, gameConfig, appInitializer, moduleOptions, 1);
		requestHelper.executor.execute(initRunnable);
		// If the consent information already allows ad requests, the banner is set up now; the
		// guard in initBanner stops any later call from repeating that setup.
		if (this.consentInformation.canRequestAds()) {
			initBanner();
		}
		PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();
		purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads"));
		purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("skin_king_pig"));
		// Both offers are entitlements, and PurchaseListener's restore handler looks for these
		// same two identifiers.
		JumpCityGame.purchaseManager.install(new PurchaseListener(), purchaseManagerConfig, true);

		final ConsentListener can = new ConsentListener();
		// initBanner also calls this initializer, with a null listener; here it gets a
		// ConsentListener.
		MobileAdsInitializer.getInstance().initialize(this, can);
	}
	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
