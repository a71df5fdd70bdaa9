/*
 * Keeps the running Application in a static for code without a Context; it is null until onCreate
 * runs.
 */
package com.galravio.application;

import android.app.Application;

public class TrackingApplication extends Application {

    private static TrackingApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static TrackingApplication getApplication() {
        return application;
    }
}
