/* Stand-in of the Supersonic SDK for this project (not the real SDK): the offerwall listener. */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface OfferwallListener {
    void onOfferwallInitSuccess();
    void onOfferwallInitFail(SupersonicError error);
    void onOfferwallOpened();
    void onOfferwallShowFail(SupersonicError error);
    /** Credits granted since the last report; totalCreditsFlag: credits is a running total. */
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
    void onGetOfferwallCreditsFail(SupersonicError error);
    void onOfferwallClosed();
}
