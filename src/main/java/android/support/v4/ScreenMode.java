/*
 * Declares five int codes, 0 through 4, on an annotation that is kept only in source.
 */
package android.support.v4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScreenMode {
    int TYPE_THROWS = 0;
    int TYPE_DEFAULT = 1;
    int TYPE_EXTENDS = 2;
    int TYPE_FINALLY = 3;
    int TYPE_PACKAGE = 4;
}
