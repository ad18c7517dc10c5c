/*
 * Asks for the platform view with this id to be resized to the given width and height.
 */
package platform;

public class ResizeRequest {
    public final int viewId;
    public final double width;
    public final double height;

    public ResizeRequest(int viewId, double width, double height) {
        this.viewId = viewId;
        this.width = width;
        this.height = height;
    }
}
