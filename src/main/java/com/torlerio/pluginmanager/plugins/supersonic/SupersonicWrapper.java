/*
 * Singleton adapter that drives the ad SDK for rewarded video, interstitials and an offerwall on
 * behalf of PluginManager. setup() starts a worker thread that resolves a user id and then
 * initializes all three ad types with it. Until that thread finishes, mSupersonic is set but no
 * listener is attached. The listener classes call back through getInstance() to refresh the cached
 * video availability and the interstitial init state. Most public methods are synchronized on the
 * instance, so those callbacks do not interleave with plugin calls. Cache and show methods report
 * results as PluginManager code values.
 */
package com.torlerio.pluginmanager.plugins.supersonic;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.a.a_2;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class SupersonicWrapper extends PluginWrapperBase {
	private static final String TAG = "SupersonicWrapper";

	/**
	 * NO until an interstitial init callback arrives, then OK or FAILED. cacheInterstitial
	 * branches on this value.
	 */
	private enum InterstitialInit { NO, OK, FAILED }
	private InterstitialInit mInterstitialInit = InterstitialInit.NO;

	/**
	 * Created lazily by getInstance. onDestroy clears it, so the next getInstance builds a fresh
	 * wrapper with default state.
	 */
	static private SupersonicWrapper mInstance;
	public static synchronized SupersonicWrapper getInstance() {
		if ( mInstance == null ) {
			mInstance = new SupersonicWrapper();
		}
		return mInstance;
	}

	private Supersonic mSupersonic;
	private boolean isInitialized = false;

	@Override
	public void onResume() {
		if ( mSupersonic != null ) {
			mSupersonic.onResume(mActivity);
			// Credits are queried again on each resume, but only after initWithUserId has finished
			// the offerwall setup.
			if ( isInitialized ) {
				mSupersonic.getOfferwallCredits();
			}
		}
	}

	@Override
	public void onPause() {
		if ( mSupersonic != null ) {
			mSupersonic.onPause(mActivity);
		}
	}

	/**
	 * Resets only the interstitial state and drops the singleton reference. The SDK object itself
	 * is not released here.
	 */
	@Override
	public synchronized void onDestroy() {
		mInterstitialInit = InterstitialInit.NO;
		mInstance = null;
	}

	@Override
	public void setup() {
		mSupersonic = SupersonicFactory.getInstance();

		// Configuration is applied here, before the init calls that run later on the worker
		// thread.
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
		if ( PluginManagerKeys.isTestMode() && PluginManagerKeys.isSupersonicDebugMode() ) {
			SupersonicConfig.getConfigObj().setDebugMode( 1 );
		}

		// getAdvertisingIdInfo blocks and must not run on the main thread, so the id lookup and
		// all init calls happen on this worker thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Getting Advertising id
				String id_advertising = Settings.Secure.getString(
						mActivity.getContentResolver(), Settings.Secure.ANDROID_ID );
				// Order of the fallbacks: the Android ID first, "UNKNOWN" if that is null, then
				// the advertising id whenever Play services returns info. If one of the caught
				// exceptions is thrown, the earlier value is kept.
				if ( id_advertising == null ) {
					id_advertising = "UNKNOWN";
				}
				try {
					AdvertisingIdClient.Info idInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(mActivity);
					if ( idInfo != null ) {
						id_advertising = idInfo.getId();
					}
				} catch (IOException | GooglePlayServicesNotAvailableException
						| GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}

				initWithUserId( id_advertising );
			}
		});
		t.start();
	}

	/**
	 * Returns the flag that updateVideoAvailability last computed, not a live SDK query. It
	 * changes only when cacheVideo or a VideoListener callback refreshes it.
	 */
	@Override
	public synchronized boolean hasVideo(String placement) {
		return isRewardedVideoAvailable;
	}

	@Override
	public synchronized boolean hasInterstitial(String placement) {
		return mSupersonic != null	&& mSupersonic.isInterstitialReady();
	}

	@Override
	public synchronized boolean hasOfferwall(String placement) {
		return mSupersonic != null	&& mSupersonic.isOfferwallAvailable();
	}

	@Override
	public synchronized int cacheVideo(String placement) {
		updateVideoAvailability();
		return isRewardedVideoAvailable?
				PluginManager.CacheCode.CACHED.value : PluginManager.CacheCode.FAILED.value;
	}

	/**
	 * Before the init callback, the request is remembered in mCacheInterstitial and
	 * CACHING_STARTED is returned; the init callback then loads the ad or reports a cache failure.
	 * After OK, a ready ad returns CACHED. Otherwise a load starts, and InterstitialListener
	 * reports the result.
	 */
	@Override
	public synchronized int cacheInterstitial(String placement) {
		if ( mInterstitialInit == InterstitialInit.FAILED || mSupersonic == null ) {
			return PluginManager.CacheCode.FAILED.value;
		}

		if ( mInterstitialInit == InterstitialInit.NO ) {
			mCacheInterstitial = true;
			return PluginManager.CacheCode.CACHING_STARTED.value;
		}

		if ( mSupersonic.isInterstitialReady() ) {
			return PluginManager.CacheCode.CACHED.value;
		} else {
			mSupersonic.loadInterstitial();
			return PluginManager.CacheCode.CACHING_STARTED.value;
		}
	}

	@Override
	public synchronized int cacheOfferwall(String placement) {
		return mSupersonic != null	&& mSupersonic.isOfferwallAvailable()?
				PluginManager.CacheCode.CACHED.value : PluginManager.CacheCode.FAILED.value;
	}

	/**
	 * A null or empty placement falls back to a default placement name for each ad type. LOADING
	 * only means the show call was made; the outcome comes later through the listeners.
	 */
	@Override
	public synchronized int showVideo(String placement) {
		if ( mSupersonic != null && mSupersonic.isRewardedVideoAvailable() ) {
			mSupersonic.showRewardedVideo(TextUtils.isEmpty(placement)?
					"DefaultRewardedVideo" : placement);
			return PluginManager.AdShowCode.LOADING.value;
		}

		return PluginManager.AdShowCode.FAILED.value;
	}

	@Override
	public synchronized int showInterstitial(String placement) {
		if ( mSupersonic != null && mSupersonic.isInterstitialReady() ) {
			mSupersonic.showInterstitial(TextUtils.isEmpty(placement)?
					"DefaultInterstitial" : placement);
			return PluginManager.AdShowCode.LOADING.value;
		}

		return PluginManager.AdShowCode.FAILED.value;
	}

	@Override
	public synchronized int showOfferwall(String placement) {
		if ( mSupersonic != null && mSupersonic.isOfferwallAvailable() ) {
			mSupersonic.showOfferwall(TextUtils.isEmpty(placement)?
					"DefaultOfferWall" : placement);
			return PluginManager.AdShowCode.LOADING.value;
		}

		return PluginManager.AdShowCode.FAILED.value;
	}

	@SuppressLint("LongLogTag")
	private void logTest(String info) {
		if ( PluginManagerKeys.isTestMode() ) {
			Log.d(TAG, info);
		}
	}

	/**
	 * Runs on the setup thread. Each ad type gets its listener before its init call, so no early
	 * callback is lost. isInitialized is set last, so onResume queries credits only after the
	 * offerwall init.
	 */
	private synchronized void initWithUserId( String id_advertising ) {
		// Video
		a_2.a().a(mActivity);
		mSupersonic.setRewardedVideoListener(new VideoListener());
		mSupersonic.initRewardedVideo(mActivity
				, PluginManagerKeys.getSupersonicAppKey(), id_advertising );
		// Computed right after the init call. VideoListener computes it again whenever
		// availability changes.
		updateVideoAvailability();

		// Interstitial
		mInterstitialInit = InterstitialInit.NO;
		mSupersonic.setInterstitialListener(new InterstitialListener());
		mSupersonic.initInterstitial(mActivity
				, PluginManagerKeys.getSupersonicAppKey(), id_advertising );

		// Offerwall
		mSupersonic.setOfferwallListener(new OfferwallListener());
		mSupersonic.initOfferwall(mActivity
				, PluginManagerKeys.getSupersonicAppKey(), id_advertising );
		mSupersonic.getOfferwallCredits();
		isInitialized   = true;

		logTest("Supersonic initialized with user id: " + id_advertising);
	}

	/**
	 * Cached availability that hasVideo and cacheVideo read. Only updateVideoAvailability writes
	 * it.
	 */
	private boolean isRewardedVideoAvailable = false;
	synchronized void updateVideoAvailability() {
		isRewardedVideoAvailable = mSupersonic != null
				&& mSupersonic.isRewardedVideoAvailable();
		logTest("updateVideoAvailability: "
				+ (isRewardedVideoAvailable ? "true" : "false") );
	}

	/**
	 * Set when a cache request arrives before interstitial init finishes. Both init callbacks
	 * consume it and clear it.
	 */
	private boolean mCacheInterstitial;
	synchronized void onInterstitialInitSuccess() {
		mInterstitialInit = InterstitialInit.OK;
		if ( mCacheInterstitial ) {
			// If an ad is already ready, no load is issued and nothing is reported from here.
			if ( !mSupersonic.isInterstitialReady() ) {
				mSupersonic.loadInterstitial();
			}
		}
		mCacheInterstitial = false;
	}

	synchronized void onInterstitialInitFail() {
		mInterstitialInit = InterstitialInit.FAILED;
		// A pending cache request is answered with a cache failure for the ADS sequence. Without a
		// pending request, the failure is only recorded in mInterstitialInit.
		if ( mCacheInterstitial ) {
			PluginManager.onCacheFail( PluginManager.Plugin.SUPERSONIC.value,
					PluginManager.SequenceType.ADS.value );
		}
		mCacheInterstitial = false;
	}
}
