/*
 * Stand-in for the support library's KeyEventCompat, which AndroidX dropped. The vertical view
 * pager (relocated to AndroidX by the build) calls these on TAB keys; they hand on to KeyEvent.
 */
package androidx.core.view;

import android.view.KeyEvent;

public final class KeyEventCompat {
    private KeyEventCompat() {
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }
}
