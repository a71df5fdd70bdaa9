/* Stand-in for xUtils 3's @ViewInject (not served by any registry). */
package org.xutils.view.annotation;

import java.lang.annotation.*;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
