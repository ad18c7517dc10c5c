/*
 * Carries the arguments for creating one platform view: its id and type, position and size, layout
 * direction, display mode and encoded creation parameters, all fixed at construction.
 */
package platform;

import java.nio.ByteBuffer;

/** displayMode: 1 texture with virtual fallback, 2 texture with hybrid fallback, 3 hybrid only. */
public class CreationRequest {
    public final int id;
    public final String viewType;
    public final double top;
    public final double left;
    public final double width;
    public final double height;
    public final int direction;
    public final int displayMode;
    /**
     * The buffer is kept as passed, so reading it with relative gets moves the position the caller
     * also sees.
     */
    public final ByteBuffer params;

    public CreationRequest(int id, String viewType, double top, double left, double width, double height,
            int direction, int displayMode, ByteBuffer params) {
        this.id = id;
        this.viewType = viewType;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.displayMode = displayMode;
        this.params = params;
    }
}
