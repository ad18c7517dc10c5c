/*
 * Provides the shared ErrorResult of type 2, which gives up.
 */
package upstream;

public final class LoadErrorAction {
    public static final ErrorResult NO_RETRY = new ErrorResult(2, -9223372036854775807L, false);
}
