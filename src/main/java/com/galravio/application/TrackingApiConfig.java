/*
 * Mutable update-check URL; the tests repoint it at MockWebServer.
 */
package com.galravio.application;

/**
 * 接口地址
 */
public class TrackingApiConfig {
    public static String BOYUN_UPDATE_URL = "http://update.example.com/cloud_xlyk/version.xml";
}
