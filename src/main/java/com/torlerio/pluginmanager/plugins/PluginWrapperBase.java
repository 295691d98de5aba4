/*
 * Supplies the default behaviour shared by every ad-network wrapper. It stores the activity handed
 * over at the first lifecycle callback and leaves the other lifecycle hooks empty. It answers
 * every show, cache and availability query with a failure, so a subclass only overrides the ad
 * types its network supports.
 */
package com.torlerio.pluginmanager.plugins;

import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.torlerio.pluginmanager.PluginManager;
import com.torlerio.pluginmanager.PluginManagerKeys;

public abstract class PluginWrapperBase implements AWMainActivity.LifecycleListener {
    protected AWMainActivity mActivity;

    @Override
    public void preOnCreate(final AWMainActivity activity) {
        assert activity != null;
        mActivity = activity;
    }

    @Override
    public void onCreate(final AWMainActivity activity) { }

    @Override
    public void onStart() { }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() { }

    public void setup() { }

    /**
     * This is the default for a network without interstitials: the caller gets FAILED rather than
     * an exception, and the video and offerwall variants behave the same way.
     */
    public int showInterstitial(String placement) {
        return PluginManager.AdShowCode.FAILED.value;
    }

    public int showVideo(String placement) {
        return PluginManager.AdShowCode.FAILED.value;
    }

    public int showOfferwall(String placement) {
        return PluginManager.AdShowCode.FAILED.value;
    }

    public int cacheInterstitial(String placement) {
        return PluginManager.CacheCode.FAILED.value;
    }

    public int cacheVideo(String placement) {
        return PluginManager.CacheCode.FAILED.value;
    }

    public int cacheOfferwall(String placement) {
        return PluginManager.CacheCode.FAILED.value;
    }

    public boolean hasInterstitial(String placement) {
        return false;
    }

    public boolean hasVideo(String placement) {
        return false;
    }

    public boolean hasOfferwall(String placement) {
        return false;
    }

    /**
     * Debug output is gated on the global test-mode flag, so subclasses can log freely without it
     * appearing outside test mode.
     */
    protected void logTest(String tag, String message) {
        if (PluginManagerKeys.isTestMode()) {
            Log.d(tag, message);
        }
    }

}
