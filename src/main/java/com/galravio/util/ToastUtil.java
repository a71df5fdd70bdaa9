/*
 * Short toasts shown through the application context; no Context is needed, but the application
 * must already be created.
 */
package com.galravio.util;

import android.widget.Toast;

import com.galravio.application.TrackingApplication;

public class ToastUtil {

    public static void showShort(String message) {
        Toast.makeText(TrackingApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(TrackingApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
