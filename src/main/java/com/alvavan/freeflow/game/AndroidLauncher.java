/*
 * Hosts the libGDX game in a full-screen activity and shows AdMob ads beside and over it. onCreate
 * builds the game view inside the layout, registers this activity as the game's ActionListener and
 * creates the ad objects. onResume then requests the full-screen ads, and the banner loads once at
 * creation. The game asks for a full-screen ad through onAction, which hands the work to the UI
 * thread through the shared handler.
 */
package com.alvavan.freeflow.game;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flowdots.connectfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.alvavan.flowfreeprime.game.ActionListener;
import com.alvavan.flowfreeprime.game.MainGame;

public class AndroidLauncher extends AndroidApplication implements ActionListener {

	private InterstitialAd interstitialAd;
	private RewardedVideoAd videoAd;
	private Handler handler;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate, so it is bound to the main looper; onAction posts through it
		// because game callbacks may arrive off the UI thread, and ad objects must be shown from
		// the UI thread.
		handler = new Handler();
		// Request Full Screen Window
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Request Full Screen Display
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		setContentView(R.layout.activity_main_game);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Two samples per pixel gives 2x multisample antialiasing on the game surface.
		config.numSamples = 2;

		// Setup instance of MainGame
		MainGame game = new MainGame();
		// Registered before the view exists, so the game can call onAction as soon as it starts
		// running.
		game.setActionListener(this);

		// Convert MainGame as View.
		View view = initializeForView(game, config);

		// Add view to the layout.
		LinearLayout gameViewLayout = findViewById(R.id.container_game_board);
		gameViewLayout.addView(view);

		// Setup ads.
		interstitialAd = new InterstitialAd(this);
		videoAd = MobileAds.getRewardedVideoAdInstance(this);
		// The ad unit must be set before the first loadAd call in onResume.
		interstitialAd.setAdUnitId(App.AD_INTERSTITIAL_ID);

		loadBannerAds();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, so an ad that was already shown and used up is
		// requested again.
		loadInterstitialAd();
		loadVideoAd();
	}

	private void loadVideoAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		videoAd.loadAd(App.AD_VIDEO_ID, adRequest);
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequest);
	}

	// Hide navigation button as user interact with app.
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Reapplied each time focus returns, because the system can bring the bars back while the
		// window is unfocused. Sticky immersive mode shows them only briefly after a swipe.
		if (hasFocus) {
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	@Override
	public void setActionListener(ActionListener listener) {

	}

	@Override
	public void onAction(int action, Object data) {
		// Action codes other than these two do nothing.
		switch (action) {
			// Show interstitial ads, falling back to video ads.
			case ACTION_SHOW_INTERSTITIAL_ADS:
				handler.post(() -> {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else if (videoAd.isLoaded()) {
						videoAd.show();
					} else {
						Log.d("TAG", "Fullscreen ads not loaded yet.");
					}
				});
				break;

			// Show video ads, falling back to interstitial ads.
			case ACTION_SHOW_VIDEO_ADS:
				handler.post(() -> {
					if (videoAd.isLoaded()) {
						videoAd.show();
					} else if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Log.d("TAG", "Fullscreen ads not loaded yet.");
					}
				});
				break;
		}
	}

	/**
	 * The banner is built in code and added to the ad container, with a fixed size and unit id set
	 * before loading.
	 */
	private void loadBannerAds() {
		LinearLayout gameAdsView = findViewById(R.id.container_ads);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(App.AD_BANNER_ID);
		gameAdsView.addView(adView);

		Bundle extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
	}
}
