// Stand-in for Flurry analytics (not served here): build starts a session for the key and tells
// the listener through the main looper; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FlurryAgent {

    public static class Builder {
        private boolean logEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub only logs and posts onSessionStarted, while Flurry starts a real analytics
         * session.
         */
        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.i("FlurryAgent", "session started for " + apiKey);
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onSessionStarted);
            }
        }
    }
}
