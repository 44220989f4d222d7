// Stand-in for the Unity engine's player (not rebuilt here): logs each message the engine's
// scripts would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * In Unity this calls the method on the named GameObject; here it only logs.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
