// Stand-in for the Vungle SDK's play options (not served here).
package com.vungle.warren;

public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
