/*
 * Declares the integer codes and native entry points that connect Java ad and analytics code to
 * native code. Each enum constant carries an int value so it can cross the native boundary as a
 * plain number. The static native methods report outcomes to the native side for banners,
 * interstitials, videos, offerwalls and more-games screens, and also cover cache results, sound
 * muting and config lookups.
 */
package com.torlerio.pluginmanager;

public class PluginManager
{
    public enum Plugin
    {
        /**
         * UNKNOWN holds 0, so the numbered networks run from 1 to 18 in declaration order. The
         * value field, not ordinal(), is what stays tied to each constant if the list is
         * reordered.
         */
        UNKNOWN(0),

        ADCOLONY(1),
        ADMOB(2),
        APPLOVIN(3),
        CHARTBOOST(4),
        FAN(5),
        FLURRYADS(6),
        IAD(7),
        INMOBI(8),
        LEADBOLT(9),
        MDOTM(10),
        MNECTAR(11),
        NATIVEX(12),
        PLAYHAVEN(13),
        SUPERSONIC(14),
        TAPJOY(15),
        UNITYADS(16),
        VUNGLE(17),
        CROSSPROMO(18);

        private Plugin(int value)
        {
            this.value = value;
        }

        public int value;
    }

    public enum CacheCode
    {
        /**
         * FAILED is the only negative code, so a sign check separates failure from the three
         * non-failure states.
         */
        FAILED(-1),
        CACHED(0),
        CACHING_STARTED(1),
        CACHING_IN_PROGRESS(2);

        private CacheCode(int value)
        {
            this.value = value;
        }

        public int value;
    }

    public enum AdShowCode
    {
        FAILED(-1),
        EMPTY(0),
        LOADING(1);

        private AdShowCode(int value)
        {
            this.value = value;
        }

        public int value;
    }

    public enum SequenceType
    {
        ADS(0),
        BANNERS(1),
        VIDEOS(2),
        MORE_GAMES(3),
        OFFERWALLS(4);

        private SequenceType(int value)
        {
            this.value = value;
        }

        public int value;
    }

    public static native void onSuccessBanner();
    public static native void onFailBanner();
    public static native void onCancelBanner();

    public static native void onSuccessAd();
    public static native void onFailAd();
    public static native void onCancelAd();
    public static native boolean shouldCancelAd();

    public static native void onSuccessVideo();
    public static native void onFailVideo();
    public static native void onCancelVideo();
    public static native boolean shouldCancelVideo();
    public static native void onVideoReward(boolean complete, int reward);

    /**
     * Both arguments are plain ints, so enum constants cross as their value field; for example,
     * Plugin.VUNGLE arrives as 17.
     */
    public static native void onCacheSuccess(int plugin, int type);
    public static native void onCacheFail(int plugin, int type);

    public static native void onSuccessOfferwall();
    public static native void onFailOfferwall();
    public static native void onCancelOfferwall();
    public static native void onOfferwallReward(boolean success, int virtualCurrencyAmount);

    public static native void onSuccessMoreGames();
    public static native void onFailMoreGames();
    public static native void onCancelMoreGames();

    public static native void muteSound();
    public static native void unmuteSound();

    public static native void setWillLeaveApplication(boolean willLeave);

    /**
     * Looks up a string by key in native config, with a caller-supplied fallback passed alongside
     * the key.
     */
    public static native String getStringFromConfig(String key, String defaultValue);
}
