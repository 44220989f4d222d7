/*
 * Launcher activity built on the Unity player activity; it calls SavesRestoring.DoSmth before the
 * parent's onCreate and offers a package-installed check.
 */
package com.evvevex.bladecrafter;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prime31.UnityPlayerNativeActivity;
import com.savegame.SavesRestoring;

public class MainActivity extends UnityPlayerNativeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavesRestoring.DoSmth(this);


        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException.
     */
    public boolean IsAppInstalled( String strPackageName )
    {
        boolean iOut = true;

        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo( strPackageName, PackageManager.GET_ACTIVITIES );
            iOut = true;
        } catch( PackageManager.NameNotFoundException e ) {
            // 앱을 설치하지 않았으면
            iOut = false;
            e.printStackTrace();

        }
        return iOut;

    }
}
