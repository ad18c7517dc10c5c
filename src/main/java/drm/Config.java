/*
 * An empty DRM configuration type with no fields or methods.
 */
package drm;

public class Config {
}
