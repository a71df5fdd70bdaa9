/*
 * Makes the status bar translucent so content draws under it, then pushes the given view's content
 * down by the status bar height, read from the system dimension resource.
 */
package com.galravio.widget;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class ImmersedStatusbarUtils {

    /**
     * 状态栏透明，view顶部留出状态栏的高度
     */
    public static void initAfterSetContentView(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system lacks that resource, the id is 0 and no padding is added; each call adds
        // the height again on top of the current top padding.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
