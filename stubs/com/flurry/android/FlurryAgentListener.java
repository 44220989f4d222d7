// Stand-in for Flurry analytics' session listener (not served here).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
