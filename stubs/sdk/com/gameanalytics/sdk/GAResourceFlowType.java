// Stand-in of the GameAnalytics SDK for this project, not the real SDK.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
