/*
 * Deletes every file in the app's shared_prefs folder and ignores each delete's result. A missing
 * folder makes listFiles return null, and then nothing happens.
 */
package com.galravio.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 删除 /data/data/包名/shared_prefs 下的文件
     */
    public static void cleanSharedPreference(Context context) {
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
