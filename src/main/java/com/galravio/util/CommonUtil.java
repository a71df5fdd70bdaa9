/*
 * Static helpers: screen size from the display metrics and a private preferences file named
 * config. The preferences are reached through TrackingApplication, so they work only after the
 * application's onCreate. It also has version lookup and numeric comparison, the current process
 * name, and downloads into TrackingConfig's document folder.
 */
package com.galravio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.galravio.application.TrackingApplication;
import com.galravio.application.TrackingConfig;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static SharedPreferences getPreferences() {
        return TrackingApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Only Boolean is special-cased; any other type is read as a String. A missing key gives false
     * or an empty string, and a stored non-String value under the String path would throw
     * ClassCastException.
     */
    public static Object getPreference(String key, Class<?> type) {
        if (type == Boolean.class) {
            return getPreferences().getBoolean(key, false);
        }
        return getPreferences().getString(key, "");
    }

    public static void setPreferences(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // 每段四位：1.10.0 > 1.9.9
    public static long getVersionCode(String versionName) {
        // Padding with ".0.0.0" guarantees at least four parts, and parts after the fourth are
        // ignored. Each part gets four decimal digits. Example: "1.10.0" builds 1, 10010,
        // 100100000, 1001000000000, while "1.9.9" ends at 1000900090000, so 1.10.0 ranks higher. A
        // blank or non-numeric part throws NumberFormatException.
        String[] parts = (versionName.trim() + ".0.0.0").split("\\.");
        long code = 0;
        for (int i = 0; i < 4; i++) {
            code = code * 10000 + Long.parseLong(parts[i].trim());
        }
        return code;
    }

    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this pid among the running processes; if none matches, the package name is
        // returned instead.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static void DownLoadFile(String url, String name, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        // name is appended directly to the folder path, so it must be a bare file name; progress
        // and the saved file reach the callback.
        params.setSaveFilePath(TrackingConfig.DOCUMENT_FILE_PATH + name);
        x.http().get(params, callback);
    }
}
