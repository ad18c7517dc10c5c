/*
 * An empty DRM event type that carries no data of its own.
 */
package drm;

public class DrmEvent {
}
