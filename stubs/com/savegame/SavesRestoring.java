// Stand-in for the save-restoring helper that the game's build bundles (not in this repository).
// It copies every file under the assets folder savegame/ into the app's data directory at the
// same relative path, and leaves a file that is already there alone, so a bundled save is put in
// place once and a player's progress is never overwritten.
package com.savegame;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoring {
    private static final String ASSET_DIR = "savegame";

    public static void DoSmth(Context context) {
        try {
            restore(context.getAssets(), ASSET_DIR, new File(context.getApplicationInfo().dataDir));
        } catch (IOException e) {
            Log.e("SavesRestoring", "restoring saves failed", e);
        }
    }

    private static void restore(AssetManager assets, String dir, File target) throws IOException {
        for (String name : assets.list(dir)) {
            String path = dir + "/" + name;
            File out = new File(target, name);
            if (assets.list(path).length > 0) {
                restore(assets, path, out);
            } else if (!out.exists()) {
                out.getParentFile().mkdirs();
                try (InputStream in = assets.open(path); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                Log.i("SavesRestoring", "restored " + out);
            }
        }
    }
}
