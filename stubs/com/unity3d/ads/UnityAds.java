// Stand-in for Unity Ads (not served here): how a shown video finished.
package com.unity3d.ads;

public final class UnityAds {
    /**
     * Unity Ads also has ERROR here; this stub lacks it.
     */
    public enum FinishState {
        SKIPPED,
        COMPLETED
    }
}
