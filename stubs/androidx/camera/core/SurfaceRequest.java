// Stand-in for the camera library's request for a surface to draw into.
package androidx.camera.core;

public final class SurfaceRequest {
}
