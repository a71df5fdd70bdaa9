/* Stand-in for xUtils 3's @ContentView (not served by any registry). */
package org.xutils.view.annotation;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
