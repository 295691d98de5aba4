/*
 * Listens for offerwall events and turns SDK credit callbacks into PluginManager rewards. It keeps
 * the last total the SDK reported so that running totals can be turned into per-call amounts. Init
 * success asks for the current balance, and that balance arrives through onOfferwallAdCredited.
 * Closing the offerwall reports success, a show failure reports failure, and a failed credit query
 * reports no reward.
 */
package com.torlerio.pluginmanager.plugins.supersonic;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

@SuppressWarnings("deprecation")
public class OfferwallListener implements com.supersonic.mediationsdk.sdk.OfferwallListener {
	private static final String TAG = "SupersonicOfferwallListener";

	/**
	 * Last totalCredits value reported by the SDK. -1 means no total has been seen yet, so the
	 * first running total is only recorded and never paid out.
	 */
	private int mTotalCredits = -1;

	@SuppressLint("LongLogTag")
	private void logTest(String info) {
		if (PluginManagerKeys.isTestMode()) {
			Log.d(TAG, info);
		}
	}

	@Override
	public void onOfferwallInitSuccess() {
		logTest("onOfferwallInitSuccess");
		SupersonicFactory.getInstance().getOfferwallCredits();
	}

	@Override
	public void onOfferwallInitFail(SupersonicError error) {
		logTest("onOfferwallInitFail: " + error.getErrorMessage());
	}

	@Override
	public void onOfferwallOpened() {
		logTest("onOfferwallOpened");
	}

	@Override
	public void onOfferwallShowFail(SupersonicError error) {
		logTest("onOfferwallShowFail: " + error.getErrorMessage());
		PluginManager.onFailOfferwall();
	}

	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		logTest( "onOfferwallAdCredited credits: " + Integer.toString(credits)
				+ " totalCredits: " + Integer.toString(totalCredits)
				+ " totalCreditsFlag: " + Boolean.toString(totalCreditsFlag) );

		// Example with the flag set: the first call with credits 50 pays 0, because the stored
		// total is -1. A later call with credits 70, after a previous totalCredits of 50, pays 70
		// - 50 = 20.
		if ( totalCreditsFlag ) {	// credits holds a running total
			if ( mTotalCredits == -1 ) {
				credits = 0;
			} else {
				credits -= mTotalCredits;
			}
		}

		// The total is stored even when nothing is paid, so the baseline always follows the latest
		// report. A difference of zero or less is ignored.
		mTotalCredits = totalCredits;
		if ( credits > 0 ) {
			logTest( "onOfferwallAdCredited awarded credits: " + Integer.toString(credits) );
			PluginManager.onOfferwallReward(true, credits);
		} else {
			logTest( "onOfferwallAdCredited ignored" );
		}

		// true is returned on every path, including calls whose credits were ignored.
		return true;
	}

	@Override
	public void onGetOfferwallCreditsFail(SupersonicError error) {
		logTest("onGetOfferwallCreditsFail: " + error.getErrorMessage());
		PluginManager.onOfferwallReward(false, 0);	// No reward
	}

	@Override
	public void onOfferwallClosed() {
		logTest("onOfferwallClosed");
		PluginManager.onSuccessOfferwall();
	}

}
