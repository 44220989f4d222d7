// Stand-in for Facebook Audience Network's Ad (not served here): the members the project calls.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
