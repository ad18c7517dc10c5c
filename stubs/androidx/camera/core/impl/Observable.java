// Stand-in for the camera library's observable value; only its observer side is used.
package androidx.camera.core.impl;

public interface Observable<T> {
    interface Observer<T> {
        void onNewData(T value);
    }
}
