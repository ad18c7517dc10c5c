/*
 * Carries one pointer event for a platform view, with fields named after those of Android's
 * MotionEvent: timing, action, pointer data, modifier and button state, precision and source, all
 * fixed at construction.
 */
package platform;

public class TouchEvent {
    public final int viewId, action, pointerCount, metaState, buttonState, deviceId, edgeFlags, source, flags;
    /**
     * The times are Numbers rather than longs, so both Integer and Long values fit.
     */
    public final Number downTime, eventTime;
    public final Object pointerProperties, pointerCoords;
    public final float xPrecision, yPrecision;
    public final long motionEventId;

    /**
     * The argument order differs from the field order: downTime and eventTime come right after
     * viewId, and motionEventId comes last.
     */
    public TouchEvent(int viewId, Number downTime, Number eventTime, int action, int pointerCount,
            Object pointerProperties, Object pointerCoords, int metaState, int buttonState, float xPrecision,
            float yPrecision, int deviceId, int edgeFlags, int source, int flags, long motionEventId) {
        this.viewId = viewId;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.pointerCount = pointerCount;
        this.pointerProperties = pointerProperties;
        this.pointerCoords = pointerCoords;
        this.metaState = metaState;
        this.buttonState = buttonState;
        this.xPrecision = xPrecision;
        this.yPrecision = yPrecision;
        this.deviceId = deviceId;
        this.edgeFlags = edgeFlags;
        this.source = source;
        this.flags = flags;
        this.motionEventId = motionEventId;
    }
}
