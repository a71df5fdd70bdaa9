/* Stand-in for xUtils 3's @Event (not served by any registry). */
package org.xutils.view.annotation;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    /**
     * Unlike xUtils, there is no type member, so only click listeners are bound.
     */
    int[] value();
}
