// Stand-in for the camera library's ImageProxy: one camera frame, closed when its user is done with it.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {

    int getWidth();

    int getHeight();

    Bitmap toBitmap();

    @Override
    void close();
}
