package platform;

import resize.ResizeCallback;

/** The host's platform views; any method may throw IllegalStateException. */
public interface PlatformViewHandler {
    void clearFocus(int viewId);

    void disposeView(int viewId);

    void onTouch(TouchEvent event);

    void resizeView(ResizeRequest request, ResizeCallback callback);

    void setDirection(int viewId, int direction);

    void synchronizeToNativeViewHierarchy(boolean yes);

    void offsetView(int viewId, double top, double left);

    void createHybridView(CreationRequest request);

    /** The texture id, or -2 when the view fell back to hybrid mode. */
    long createView(CreationRequest request);
}
