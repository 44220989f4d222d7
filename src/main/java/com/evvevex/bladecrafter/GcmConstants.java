/*
 * Extra keys shared by the scheduling and receiving code, plus the package name and the activity
 * opened by a tapped notification.
 */
package com.evvevex.bladecrafter;

public class GcmConstants {
	// Notification intent constants

    static final String NTitle = "Title";
    static final String NMsg = "Message";
    static final String NTicker = "tickerText";

    //////////////////////////////////////

    static final String PNAME = "com.evvevex.bladecrafter";
    static final Class<?> LauncherClass = MainActivity.class;
}
