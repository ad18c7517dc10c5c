/*
 * Starts a drawable's animation when it is Animatable; any other drawable is left untouched.
 */
package biometric;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public final class AnimationUtil {
    public static void start(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
