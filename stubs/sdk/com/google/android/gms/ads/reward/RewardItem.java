// Stand-in of the Google Mobile Ads SDK (AdMob) for this project, not the real SDK.
package com.google.android.gms.ads.reward;

/** What a watched rewarded video grants; the project reads nothing from it. */
public interface RewardItem {
}
