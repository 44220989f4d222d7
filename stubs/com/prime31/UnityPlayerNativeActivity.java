// Stand-in for the engine's player activity (not rebuilt here): a plain Activity that renders
// nothing.
package com.prime31;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
