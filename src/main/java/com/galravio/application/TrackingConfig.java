/*
 * Shared settings: a download folder on external storage and mutable SMTP settings that SendMail
 * reads each time it sends.
 */
package com.galravio.application;

import android.os.Environment;

public class TrackingConfig {
    /**
     * Computed once, when the class loads, from the external storage directory at that moment.
     */
    public static final String DOCUMENT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/galravio/";

    public static String MAIL_HOST = "smtp.example.com";
    public static int MAIL_PORT = 25;
    public static String MAIL_USER = "app@example.com";
    public static String MAIL_PASSWORD = "";
    public static String MAIL_TO = "service@example.com";
}
