/*
 * Mutable static screen width and height, shared across the whole app.
 */
package com.galravio.application;

public class Resource {
    public static int ScreenWidth;
    public static int ScreenHeight;
}
