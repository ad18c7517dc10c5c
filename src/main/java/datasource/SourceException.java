package datasource;

import java.io.IOException;

public class SourceException extends IOException {
    /** The error code of a read position out of range; such loads are not retried. */
    public static final int POSITION_OUT_OF_RANGE = 2008;
    public final int errorCode;

    public SourceException(int errorCode) {
        this.errorCode = errorCode;
    }
}
